/*
 * Envelope whose data is a list of banners, possibly null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Banner

class GetBannersResponseBody : BaseResponse<List<Banner>>()
