/*
 * Exposes the user's bank card operations from BankApi: listing cards, choosing the current one,
 * getting binding info, checking whether a card can be added, and deleting one. Loaders throw when
 * success is explicitly false or data is null. The actions that change state return
 * checkForSuccess of the response instead of data.
 */
package ru.velnevan.data.api.network.api.bank

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind
import ru.velnevan.data.api.network.requests.DeleteBankCardsRequestBody
import ru.velnevan.data.api.network.requests.PostBankCardsCurrentRequestBody

class BankDataSourceImpl(
    private val bankApi: BankApi
) : BankDataSource, RetrofitDataSource {

    /**
     * Получение списка всех банковских карт пользователя
     */
    override fun loadBankCardsFromServer(): List<BankCard> {
        val response = executeWithResponse {
            bankApi.getBankCards()
        }
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * Установка текущей банковской карты пользователя.
     */
    override fun setBankCardCurrent(id: Long): Boolean = checkForSuccess(
        executeWithResponse {
            bankApi.postBankCardsCurrent(
                PostBankCardsCurrentRequestBody(
                    id = id
                )
            )
        }
    )

    /**
     * Получение информации об очередной банковской карте для привязки.
     */
    override fun getBankCardsBind(): BankCardsBind {
        val response = executeWithResponse {
            bankApi.getBankCardsBind()
        }
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * Returns only the Boolean from checkForSuccess; any data in the response is not read.
     */
    override fun getBankCardsCheckAdd(): Boolean =
        checkForSuccess(
            executeWithResponse {
                bankApi.getBankCardsCheckAdd()
            }
        )

    /**
     * Удаление банковской карты пользователя
     */
    override fun deleteBankCard(id: Long): Boolean = checkForSuccess(
        executeWithResponse {
            bankApi.deleteBankCards(
                DeleteBankCardsRequestBody(
                    id = id
                )
            )
        }
    )

}
