/*
 * Fetches the on-boarding banner list through the Retrofit helper and returns its data, throwing a
 * bare Exception when the call is unsuccessful or comes back without data.
 */
package ru.velnevan.data.api.network.api.on_boarding

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.OnBoardingBanner

class OnBoardingDataSourceImpl(
    private val onBoardingApi: OnBoardingApi
) : OnBoardingDataSource, RetrofitDataSource {
    override fun loadOnBoardingBanners(): List<OnBoardingBanner> {
        executeWithResponse {
            onBoardingApi.getOnBoarding()
        }.run {
            if (success) {
                return data ?: throw Exception()
            } else {
                throw Exception()
            }
        }
    }
}
