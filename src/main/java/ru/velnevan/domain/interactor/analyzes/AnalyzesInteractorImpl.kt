/*
 * Wraps the analyses data source in cold flows: each collection makes one source call and emits
 * its single result. Collecting a laboratory map load also replaces an in-memory laboratory list,
 * which the cache lookups read. The lookups therefore see only what the last collected map load
 * returned. Basket add and remove can broadcast the new basket on a shared flow, and payment
 * signals a second shared flow, so other observers can react to changes made elsewhere.
 */
package ru.velnevan.domain.interactor.analyzes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSource
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort

class AnalyzesInteractorImpl(private val analyzesDataSource: AnalyzesDataSource) :
    AnalyzesInteractor {

    /**
     * Filled only while a flow from getAnalyzesLaboratoriesMap is collected. It is empty until
     * then.
     */
    private val cachedLaboratories = mutableListOf<AnalysisLaboratory>()

    /**
     * Has no replay or buffer, so emit suspends until every current subscriber takes the value. A
     * value emitted with no subscribers is dropped.
     */
    private val _onAnalysisBasketSharedFlow = MutableSharedFlow<AnalyzesBasket>()
    override val onAnalysisBasketSharedFlow: SharedFlow<AnalyzesBasket> =
        _onAnalysisBasketSharedFlow.asSharedFlow()

    private val _onLaboratorySharedFlow = MutableSharedFlow<Unit>()
    override val onLaboratorySharedFlow: SharedFlow<Unit> =
        _onLaboratorySharedFlow.asSharedFlow()

    /**
     * Unlike the two read-only flows above, this one is handed out as mutable, so any holder can
     * emit into it.
     */
    override val onAnalysisBasketMutableSharedFlow: MutableSharedFlow<AnalyzesBasket> =
        MutableSharedFlow()

    override fun getAnalyzesGroups(): Flow<List<AnalysisGroup>> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesGroups())
        }
    }

    override fun getAnalyzes(groupId: Long?, title: String?): Flow<List<Analysis>> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzes(groupId, title))
        }
    }

    /**
     * Each collection hits the source again. A null viewport is passed through unchanged.
     */
    override fun getAnalyzesLaboratoriesMap(mapViewPort: MapViewPort?): Flow<List<AnalysisLaboratory>> {
        return flow {
            val result = analyzesDataSource.loadedAnalyzesLaboratoriesMap(mapViewPort)
            // Clearing before adding makes the cache hold exactly the latest result, not an
            // accumulation across map moves.
            cachedLaboratories.clear()
            cachedLaboratories.addAll(result)
            emit(result)
        }
    }

    override fun getLaboratoryFromCache(laboratoryId: Long): AnalysisLaboratory? {
        return cachedLaboratories.firstOrNull { it.id == laboratoryId }
    }

    /**
     * Returns a snapshot copy, so callers never see later reloads. An empty cache yields null
     * rather than an empty list.
     */
    override fun getLaboratoriesFromCache(): List<AnalysisLaboratory>? {
        return if (cachedLaboratories.isNotEmpty()) {
            cachedLaboratories.toList()
        } else null
    }

    override fun postAnalysisBasket(id: Long, subscribe: Boolean): Flow<AnalyzesBasket> {
        return flow {
            val basket = analyzesDataSource.postAnalysisBasket(id)
            // With subscribe true, the broadcast happens before the caller's own emit. The
            // caller's collector therefore waits until all basket subscribers have received the
            // new basket.
            if (subscribe) _onAnalysisBasketSharedFlow.emit(basket)
            emit(basket)
        }
    }

    override fun deleteAnalysisBasket(id: Long, subscribe: Boolean): Flow<AnalyzesBasket> {
        return flow {
            val basket = analyzesDataSource.deleteAnalysisBasket(id)
            if (subscribe) _onAnalysisBasketSharedFlow.emit(basket)
            emit(basket)
        }
    }

    override fun getAnalyzesBasket(): Flow<AnalyzesBasket> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesBasket())
        }
    }

    override fun getAnalyzesBasketShort(): Flow<AnalyzesBasket> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesBasketShort())
        }
    }

    override fun getAnalysisDetails(id: Long): Flow<AnalysisDetails> {
        return flow {
            emit(analyzesDataSource.loadedAnalysisDetails(id))
        }
    }

    override fun postAnalyzesPaymentConfirm(id: Long): Flow<AnalyzesOrder> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesPaymentConfirm(id))
        }
    }

    override fun postAnalyzesBasketCalculate(id: Long): Flow<BasketCalculate> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesBasketCalculate(id))
        }
    }

    override fun postAnalyzesPayment(id: Long): Flow<AnalyzesOrder> {
        return flow {
            val order = analyzesDataSource.loadedAnalyzesPayment(id)
            // The lists of orders reload with the new laboratory visit.
            _onLaboratorySharedFlow.emit(Unit)
            // The order reaches this collector only after every laboratory subscriber has taken
            // the signal.
            emit(order)
        }
    }

    override fun getAnalyzesOrderId(id: Long): Flow<AnalyzesOrder> {
        return flow {
            emit(analyzesDataSource.loadedAnalyzesOrderId(id))
        }
    }
}
