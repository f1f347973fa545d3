/*
 * Declares the analyses contract: analysis lists, groups and details, a laboratory map, basket
 * reads and edits, basket calculation, payment, confirmation and order lookup, each returned as a
 * Flow. Two laboratory cache getters return at once instead, and shared flows carry laboratory and
 * basket events to listeners.
 */
package ru.velnevan.domain.interactor.analyzes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort

interface AnalyzesInteractor {

    /**
     * Both filters default to null, so a bare call passes neither a group nor a title.
     */
    fun getAnalyzes(
        groupId: Long? = null,
        title: String? = null
    ): Flow<List<Analysis>>

    fun getAnalysisDetails(id: Long): Flow<AnalysisDetails>

    /**
     * The viewport defaults to null, so callers may omit it.
     */
    fun getAnalyzesLaboratoriesMap(mapViewPort: MapViewPort? = null): Flow<List<AnalysisLaboratory>>

    fun getAnalyzesGroups(): Flow<List<AnalysisGroup>>

    fun getAnalyzesBasket(): Flow<AnalyzesBasket>

    fun getAnalyzesBasketShort(): Flow<AnalyzesBasket>

    /**
     * subscribe defaults to true, so only callers wanting false pass it.
     */
    fun postAnalysisBasket(id: Long, subscribe: Boolean = true): Flow<AnalyzesBasket>

    fun deleteAnalysisBasket(id: Long, subscribe: Boolean = true): Flow<AnalyzesBasket>

    /**
     * Returns directly instead of through a Flow; its type permits null.
     */
    fun getLaboratoriesFromCache(): List<AnalysisLaboratory>?

    /**
     * A laboratory that is not cached comes back as null.
     */
    fun getLaboratoryFromCache(laboratoryId: Long): AnalysisLaboratory?

    val onLaboratorySharedFlow: SharedFlow<Unit>

    val onAnalysisBasketSharedFlow: SharedFlow<AnalyzesBasket>

    /**
     * Typed as mutable, so any holder of this interface can emit basket values, not only the
     * implementation.
     */
    val onAnalysisBasketMutableSharedFlow: MutableSharedFlow<AnalyzesBasket>

    fun postAnalyzesBasketCalculate(id: Long): Flow<BasketCalculate>

    fun postAnalyzesPayment(id: Long): Flow<AnalyzesOrder>

    fun postAnalyzesPaymentConfirm(id: Long): Flow<AnalyzesOrder>

    fun getAnalyzesOrderId(id: Long): Flow<AnalyzesOrder>
}
