/*
 * Authorizes the application with its fixed login and password and stores the returned access
 * token in the session, so later requests can use it; the call throws when success is explicitly
 * false or data is missing.
 */
package ru.velnevan.data.api.network.api.app

import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.requests.PostAuthRequestBody

class AppDataSourceImpl(
    private val appApi: AppApi,
    private val session: UserSession
) : AppDataSource, RetrofitDataSource {

    /** Уникальные ключи приложения */
    private val login = "anonymous"
    private val password = "APP_PASSWORD_PLACEHOLDER"

    /**
     * Идентификация / авторизация приложения
     * (Получение токена приложения для дальнейшей работы).
     */
    override fun authorizeApplication(): AuthData {
        val response = executeWithResponse {
            appApi.postAuth(
                PostAuthRequestBody(
                    login = login, password = password
                )
            )
        }
        if (response.success == false) throw Exception()
        // apply returns the AuthData itself, so the token is stored only when it is non-null,
        // while data without a token is still returned.
        return response.data?.apply {
            accessToken?.let { session.setTokenApp(it) }
        } ?: throw Exception()
    }

}
