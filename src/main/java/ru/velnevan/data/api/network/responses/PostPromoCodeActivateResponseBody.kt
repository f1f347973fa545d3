/*
 * Specializes BaseResponse with a single PromoCodeActivate as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.PromoCodeActivate

class PostPromoCodeActivateResponseBody : BaseResponse<PromoCodeActivate>()
