/*
 * Envelope whose data is a list of analysis groups, possibly null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalysisGroup

class GetAnalyzesGroupsResponseBody : BaseResponse<List<AnalysisGroup>>()
