/*
 * Specializes BaseResponse with a single EsiaData as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.EsiaData

class GetEsiaAuthResponseBody : BaseResponse<EsiaData>()
