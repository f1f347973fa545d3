/*
 * Declares loading the list of on-boarding banners from the network.
 */
package ru.velnevan.data.api.network.api.on_boarding

import ru.velnevan.data.api.network.models.OnBoardingBanner

interface OnBoardingDataSource {
    fun loadOnBoardingBanners(): List<OnBoardingBanner>
}
