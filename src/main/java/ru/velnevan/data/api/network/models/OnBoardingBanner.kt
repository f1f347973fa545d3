/*
 * An onboarding banner: image, title and subtitle, each possibly absent.
 */
package ru.velnevan.data.api.network.models

data class OnBoardingBanner(
    val id: Long = 0,
    val image: String? = null,
    val title: String? = null,
    val subtitle: String? = null
)
