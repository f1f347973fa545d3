package ru.velnevan.app.ui.main.shop.product_specialists

import kotlinx.coroutines.flow.FlowCollector

import ru.velnevan.data.api.network.models.Specialization

// Maps each emitted list of specializations to presentation models before passing it on.
class SpecializationsPresModelCollector<R>(
    private val collector: FlowCollector<List<*>?>,
    private val model: ProductSpecialistsViewModel
): FlowCollector<List<Specialization>?> {
    /**
     * A null list is passed on as null. Otherwise every item goes through the view model's mapper.
     */
    override suspend fun emit(value: List<Specialization>?) {
        collector.emit(value?.map { model.specializationToPresModelMapper.map(it) })
    }

}
