/*
 * Converts a list of Telecheckup objects into TelechackupPresModel items in the same order. Each
 * item copies the id, counts and title. It builds a step label from the current step, or uses a
 * cached translation when there is no current step. Null text becomes an empty string.
 */
package ru.velnevan.app.ui.main.my_notes

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.telecheckup.TelechackupPresModel

class TelechackupToPresModelMapper : KoinComponent {

  private val translationsRepository by inject<TranslationInteractor>()

  fun map(from: List<Telecheckup>): List<TelechackupPresModel> {
    val result = mutableListOf<TelechackupPresModel>()
    // An empty input gives an empty list.
    from.forEach { result.add(createTelecheckup(it)) }
    return result
  }

  private fun createTelecheckup(telecheckup: Telecheckup): TelechackupPresModel {
    // With a current step, the label is position/count plus the step title, for example "2/5
    // Anamnesis". A null step title leaves only "2/5 ".
    return TelechackupPresModel(
      id = telecheckup.id,
      type = telecheckup.currentStep?.type,
      status = telecheckup.currentStep?.completeStatus,
      title = telecheckup.title,
      titleStep = if (telecheckup.currentStep != null) {
        "${telecheckup.currentStepInList}/${telecheckup.countSteps} " + (telecheckup.currentStep?.title
          ?: "")
      } else {
        // No current step gives the completed text from the translation cache.
        translationsRepository.findTranslationInCache("my.orders.completed.successfully")
      },
      description = telecheckup.description ?: "",
      countSteps = telecheckup.countSteps,
      currentStepInList = telecheckup.currentStepInList,
      category = telecheckup.categories.let {
        // A null or empty category list, or a null first name, gives "". Otherwise only the first
        // category's name is used.
        if (it.isNullOrEmpty()) ""
        else it.first()?.name ?: ""
      },
    )
  }
}
