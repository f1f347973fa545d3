package ru.velnevan.data.api.network.responses

/**
 * The envelope of every answer: {"success": Boolean, "data": T}. Gson fills both fields, so a
 * missing "success" reads as false.
 */
open class BaseResponse<T>(
    val data: T? = null,
    val success: Boolean = false
)
