/*
 * Declares loading the main screen as a list of blocks.
 */
package ru.velnevan.data.api.network.api.main_screen

import ru.velnevan.data.api.network.models.BlockSignUpScreen

interface MainScreenDataSource {
    fun loadMainScreen(): List<BlockSignUpScreen>
}
