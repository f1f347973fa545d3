/*
 * Turns a failed Retrofit call into an ErrorResponseBody by reading the HTTP error body and
 * parsing it with Gson. Every break along that chain yields null rather than throwing.
 */
package ru.velnevan.data.api.doc.utils

import com.google.gson.Gson
import retrofit2.HttpException
import retrofit2.Response
import ru.velnevan.data.api.network.responses.ErrorResponseBody

/**
 * Only an HttpException with a response and error body gets parsed; any other Throwable returns
 * null.
 */
fun Throwable.toErrorResponse(): ErrorResponseBody? {
    return (this as? HttpException)?.response()?.toErrorResponse()
}

private fun Response<*>.toErrorResponse(): ErrorResponseBody? {
    return this.errorBody()?.string().toErrorResponse()
}

/**
 * Parse failures are caught and turned into null, so malformed JSON never reaches the caller.
 */
fun String?.toErrorResponse(): ErrorResponseBody? {
    return try {
        Gson().fromJson(this, ErrorResponseBody::class.java)
    } catch (e: Exception) {
        null
    }
}
