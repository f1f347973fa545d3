/*
 * Envelope of the basket delete call; its data is an AnalyzesBasket.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesBasket

class DeleteAnalyzesBasketResponseBody : BaseResponse<AnalyzesBasket>()
