/*
 * Declares bank card operations. Cards are chosen by a Long id, and three of the methods return
 * Boolean instead of a model.
 */
package ru.velnevan.data.api.network.api.bank

import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind

interface BankDataSource {
    fun loadBankCardsFromServer(): List<BankCard>
    fun setBankCardCurrent(id: Long): Boolean
    fun getBankCardsBind(): BankCardsBind
    fun getBankCardsCheckAdd(): Boolean
    fun deleteBankCard(id: Long): Boolean
}
