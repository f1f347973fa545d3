/*
 * Converts telecheckup network models into list presentation models. The step caption is built
 * from the current step, or from a cached translated completion text when there is no current
 * step. The translation interactor is injected lazily through Koin.
 */
package ru.velnevan.app.ui.main.records.archive

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.telecheckup.TelechackupPresModel

class TelechackupToPresModelMapper : KoinComponent {
    private val translationsRepository: TranslationInteractor by inject()

    fun map(from: List<Telecheckup>): List<TelechackupPresModel> = from.mapNotNull {
        createTelecheckup(it)
    }

    private fun createTelecheckup(m: Telecheckup) = TelechackupPresModel(
        id = m.id,
        type = m.currentStep?.type,
        status = m.currentStep?.completeStatus,
        title = m.title,
        titleStep = if (m.currentStep != null) {
            "${m.currentStepInList}/${m.countSteps} ${m.currentStep?.title ?: ""}"
        } else {
            translationsRepository.findTranslationInCache("my.orders.completed.successfully")
        },
        description = m.description ?: "",
        countSteps = m.countSteps,
        currentStepInList = m.currentStepInList,
        category = m.categories?.firstOrNull()?.name ?: ""
    )
}
