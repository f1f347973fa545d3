package ru.velnevan.domain.interactor.main_screen

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.BlockSignUpScreen

/**
 * The blocks of the home feed that the server builds.
 */
interface MainScreenInteractor {
    val mainScreen: Flow<List<BlockSignUpScreen>>
}
