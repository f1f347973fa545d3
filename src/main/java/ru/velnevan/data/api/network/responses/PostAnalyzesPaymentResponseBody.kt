/*
 * Specializes BaseResponse with a single AnalyzesOrder, separate from the confirm variant.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesOrder

class PostAnalyzesPaymentResponseBody : BaseResponse<AnalyzesOrder>()
