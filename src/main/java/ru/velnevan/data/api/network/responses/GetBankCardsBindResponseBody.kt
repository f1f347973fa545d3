/*
 * Envelope whose data is the BankCardsBind of the card binding call.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BankCardsBind

class GetBankCardsBindResponseBody : BaseResponse<BankCardsBind>()
