/*
 * Fetches the main screen blocks from the server and returns them as a list. It throws a bare
 * Exception when the response is unsuccessful or its data is null.
 */
package ru.velnevan.data.api.network.api.main_screen

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.BlockSignUpScreen

class MainScreenDataSourceImpl(
    private val mainScreenApi: MainScreenApi,
) : MainScreenDataSource, RetrofitDataSource {

    override fun loadMainScreen(): List<BlockSignUpScreen> =
        executeWithResponse { mainScreenApi.getMainScreen() }.run {
            // Both the failure path and the null-data path throw the same untyped Exception.
            if (success.not()) throw Exception()
            data ?: throw Exception()
        }
}
