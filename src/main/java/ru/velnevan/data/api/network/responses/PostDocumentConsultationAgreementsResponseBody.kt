/*
 * Specializes BaseResponse with a list of DocumentShortInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DocumentShortInfo

class PostDocumentConsultationAgreementsResponseBody : BaseResponse<List<DocumentShortInfo>>()
