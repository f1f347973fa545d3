/*
 * Envelope whose data is a list of analyses, possibly null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Analysis

class GetAnalyzesResponseBody : BaseResponse<List<Analysis>>()
