/*
 * Wraps an optional Discount in BaseResponse; by default data is null and success is false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Discount

class PostOrdersDiscountCouponResponseBody (
    success: Boolean = false,
    data: Discount? = null
) : BaseResponse<Discount>(data, success)
