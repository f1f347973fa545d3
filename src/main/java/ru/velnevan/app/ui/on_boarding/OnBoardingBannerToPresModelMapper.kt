/*
 * Maps onboarding banners, in order, to page models that also carry their first and last position.
 */
package ru.velnevan.app.ui.on_boarding

import ru.velnevan.data.api.network.models.OnBoardingBanner

class OnBoardingBannerToPresModelMapper() {

    fun map(from: List<OnBoardingBanner>) = from.mapIndexed { index, banner ->
        banner.let {
            OnBoardingPagePresModel(
                id = it.id,
                photo = it.image,
                title = it.title,
                description = it.subtitle,
                isLast = index == from.lastIndex,
                isFirst = index == 0
            )
        }
    }
}
