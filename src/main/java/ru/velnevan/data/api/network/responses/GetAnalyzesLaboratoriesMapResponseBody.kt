/*
 * Envelope whose data is a list of AnalysisLaboratory items for the map.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalysisLaboratory

class GetAnalyzesLaboratoriesMapResponseBody : BaseResponse<List<AnalysisLaboratory>>()
