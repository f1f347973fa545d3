/*
 * Envelope whose data is the user's list of bank cards.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BankCard

class GetBankCardsResponseBody : BaseResponse<List<BankCard>>()
