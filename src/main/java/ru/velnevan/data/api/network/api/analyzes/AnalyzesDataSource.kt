package ru.velnevan.data.api.network.api.analyzes

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort

/**
 * Contract for the analyses backend. Each method either returns the unwrapped payload or throws,
 * and the non-null return types mean it never hands back null. Null arguments mean "no filter", so
 * loadedAnalyzes() with no arguments and loadedAnalyzesLaboratoriesMap() with no viewport fetch
 * unfiltered results.
 */
interface AnalyzesDataSource {

    /**
     * Получение всех групп анализов
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesGroups(): List<AnalysisGroup>

    /**
     * Получение списка анализов
     * */
    @Throws(Exception::class)
    fun loadedAnalyzes(
        groupId: Long? = null,
        title: String? = null
    ): List<Analysis>

    /**
     * Получение лабораторий из карты
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesLaboratoriesMap(
        mapViewPort: MapViewPort? = null
    ): List<AnalysisLaboratory>

    /**
     * Добавление анализа в корзину
     * */
    @Throws(Exception::class)
    fun postAnalysisBasket(
        id: Long
    ): AnalyzesBasket

    /**
     * Удалить анализ из корзины
     * */
    @Throws(Exception::class)
    fun deleteAnalysisBasket(
        id: Long
    ): AnalyzesBasket

    /**
     * Получение корзины с услугами
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesBasket(): AnalyzesBasket

    /**
     * Получение короткой корзины
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesBasketShort(): AnalyzesBasket

    /**
     * Получение информации об анализе
     * */
    @Throws(Exception::class)
    fun loadedAnalysisDetails(
        id: Long
    ): AnalysisDetails

    /**
     * Получение информации для оплаты
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesPaymentConfirm(
        id: Long
    ): AnalyzesOrder

    /**
     * Расчет корзины
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesBasketCalculate(
        id: Long
    ): BasketCalculate

    /**
     * Оплата корзины с анализами
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesPayment(
        id: Long
    ): AnalyzesOrder

    /**
     * Получение всех данных по ID заказа
     * */
    @Throws(Exception::class)
    fun loadedAnalyzesOrderId(
        id: Long
    ): AnalyzesOrder
}
