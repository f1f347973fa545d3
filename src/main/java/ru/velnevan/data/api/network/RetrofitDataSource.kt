package ru.velnevan.data.api.network

import retrofit2.Call

/**
 * Runs Retrofit calls for the data sources, blocking the calling thread.
 */
interface RetrofitDataSource {

    /**
     * Returns the parsed body of a 2xx answer. Any other answer, or one without a body, throws an
     * Exception whose message is the raw error body (the JSON read by toErrorResponse).
     */
    fun <T> executeWithResponse(block: () -> Call<T>): T {
        val response = block().execute()
        if (!response.isSuccessful) throw Exception(response.errorBody()?.string())
        return response.body() ?: throw Exception()
    }
}
