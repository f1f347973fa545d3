/*
 * Exposes the onboarding banners as one shared cold flow property. Every collection calls
 * loadOnBoardingBanners again and emits its list unchanged.
 */
package ru.velnevan.domain.interactor.on_boarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingDataSource
import ru.velnevan.data.api.network.models.OnBoardingBanner

class OnBoardingInteractorImpl(
    private val onBoardingDataSource: OnBoardingDataSource
) : OnBoardingInteractor {

    override val onBoardingBanners: Flow<List<OnBoardingBanner>> = flow {
        emit(onBoardingDataSource.loadOnBoardingBanners())
    }
}
