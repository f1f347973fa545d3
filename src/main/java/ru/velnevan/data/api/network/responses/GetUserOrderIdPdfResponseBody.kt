/*
 * Specializes BaseResponse with a single Document as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Document

class GetUserOrderIdPdfResponseBody : BaseResponse<Document>()
