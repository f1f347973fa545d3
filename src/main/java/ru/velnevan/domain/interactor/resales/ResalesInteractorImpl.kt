/*
 * Caches resale banners loaded from ResalesDataSource so getAll can filter them by screen type
 * without a request. setResalesBanner drops a banner from the cache at once. It then reports that
 * banner to the server on an IO scope and signals onResalesSharedFlow.
 */
package ru.velnevan.domain.interactor.resales

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ru.velnevan.data.api.network.api.resales.ResalesDataSource
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType

class ResalesInteractorImpl(
    private val resalesDataSource: ResalesDataSource
) : ResalesInteractor {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Guarded by its own monitor because callers and the flow may run on different threads. It is
     * empty until the first load, so getAll returns an empty list before then.
     */
    private val cachedBanners = mutableListOf<ResaleCard>()

    override val onResalesSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getResalesBanners(): Flow<List<ResaleCard>> = flow {
        val banners = resalesDataSource.loadedResalesBanners()
        synchronized(cachedBanners) {
            cachedBanners.clear()
            cachedBanners.addAll(banners)
        }
        emit(banners)
    }

    override fun getAll(screenType: ScreenType): List<ResaleCard> =
        synchronized(cachedBanners) { cachedBanners.filter { it.viewScreen == screenType } }

    override fun setResalesBanner(id: Long) {
        synchronized(cachedBanners) { cachedBanners.removeAll { it.id == id } }
        scope.launch {
            // runCatching swallows a failed call, so the signal below is sent even when the server
            // call failed.
            runCatching { resalesDataSource.setResalesBanner(id) }
            onResalesSharedFlow.emit(Unit)
        }
    }
}
