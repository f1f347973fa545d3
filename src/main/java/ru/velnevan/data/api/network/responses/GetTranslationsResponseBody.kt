/*
 * Specializes BaseResponse with a String-to-String map as its type argument.
 */
package ru.velnevan.data.api.network.responses

class GetTranslationsResponseBody : BaseResponse<Map<String, String>>()
