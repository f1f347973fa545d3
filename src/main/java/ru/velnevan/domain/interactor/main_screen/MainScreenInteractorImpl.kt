/*
 * Exposes the home-feed blocks as one cold flow property. The same Flow object is shared, yet
 * every collection runs loadMainScreen again.
 */
package ru.velnevan.domain.interactor.main_screen

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.main_screen.MainScreenDataSource
import ru.velnevan.data.api.network.models.BlockSignUpScreen

class MainScreenInteractorImpl(
    private val mainScreenDataSource: MainScreenDataSource
) : MainScreenInteractor {

    override val mainScreen: Flow<List<BlockSignUpScreen>> = flow {
        emit(mainScreenDataSource.loadMainScreen())
    }
}
