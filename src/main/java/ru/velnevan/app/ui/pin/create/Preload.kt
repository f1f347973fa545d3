package ru.velnevan.app.ui.pin.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

/**
 * Loads the signed-in user's medcards into MedcardsManager in the view model's scope, so the main
 * screen finds them without waiting. Returns at once.
 */
fun preloadInBackground(viewModel: ViewModel) {
    val medcardInteractor: MedcardInteractor = KoinJavaComponent.get(MedcardInteractor::class.java)
    val medcardsManager: MedcardsManager = KoinJavaComponent.get(MedcardsManager::class.java)
    viewModel.viewModelScope.launch {
        flowHandler(medcardInteractor.getMedcards()) { medcardsManager.saveMedcards(it) }
    }
}
