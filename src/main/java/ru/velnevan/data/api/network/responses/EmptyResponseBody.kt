package ru.velnevan.data.api.network.responses

/**
 * For answers whose data is never read; only success matters.
 */
class EmptyResponseBody : BaseResponse<Any>()
