/*
 * Specializes BaseResponse with a single DiscountCoupon as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DiscountCoupon

class PostOrdersDiscountCouponCheckResponseBody : BaseResponse<DiscountCoupon>()
