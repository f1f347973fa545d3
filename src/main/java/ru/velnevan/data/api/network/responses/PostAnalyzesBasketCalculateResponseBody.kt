/*
 * Specializes BaseResponse with a single BasketCalculate as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BasketCalculate

class PostAnalyzesBasketCalculateResponseBody : BaseResponse<BasketCalculate>()
