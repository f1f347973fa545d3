/*
 * Envelope whose data is the CreateOrder of an automatic basket payment.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.CreateOrder

class GetBasketAutoPayResponseBody : BaseResponse<CreateOrder>()
