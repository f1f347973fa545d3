/*
 * Envelope whose data is the user's Newsletter consent state.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Newsletter

class GetAgreementsAdvertisingResponseBody : BaseResponse<Newsletter>()
