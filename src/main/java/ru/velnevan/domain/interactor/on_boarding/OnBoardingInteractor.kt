/*
 * Declares the onboarding banners as a flow property for callers to collect.
 */
package ru.velnevan.domain.interactor.on_boarding

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.OnBoardingBanner

interface OnBoardingInteractor {
    val onBoardingBanners: Flow<List<OnBoardingBanner>>
}
