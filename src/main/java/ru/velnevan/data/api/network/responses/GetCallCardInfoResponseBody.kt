/*
 * Envelope whose data is the CallPartner behind the call card.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.CallPartner

class GetCallCardInfoResponseBody : BaseResponse<CallPartner>()
