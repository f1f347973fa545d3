/*
 * Specializes BaseResponse with a single BasketInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BasketInfo

class PostBasketAddDutySlotResponseBody : BaseResponse<BasketInfo>()
