/*
 * Specializes BaseResponse with a single DiscountCoupon, a distinct named type.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DiscountCoupon

class PostShopProductsDiscountCouponCheckResponseBody : BaseResponse<DiscountCoupon>()
