/*
 * Envelope whose data is the AnalysisDetails of one analysis.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalysisDetails

class GetAnalyzesIdResponseBody : BaseResponse<AnalysisDetails>()
