package ru.velnevan.data.api.network.responses

/**
 * The body of a failed answer: {"success": false, "data": {"error": {"message": …, "code": …}}}.
 */
class ErrorResponseBody : BaseResponse<ErrorResponseBody.Data>() {
    class Data(
        val error: Error?
    )

    class Error(
        val message: String?,
        val code: Int?
    )
}
