package ru.velnevan.domain.interactor.resales

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType

/**
 * Offers (resale cards) shown on the home feed and among the user's records.
 */
interface ResalesInteractor {

    /**
     * Emitted when a card was closed.
     */
    val onResalesSharedFlow: MutableSharedFlow<Unit>

    /**
     * Loads the cards and keeps them for getAll.
     */
    fun getResalesBanners(): Flow<List<ResaleCard>>

    /**
     * The kept cards for one screen, without a request.
     */
    fun getAll(screenType: ScreenType): List<ResaleCard>

    /**
     * Closes a card: it is dropped at once and the server is told in the background.
     */
    fun setResalesBanner(id: Long)
}
