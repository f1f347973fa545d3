/*
 * Declares loading the banner list directly, without a Call.
 */
package ru.velnevan.data.api.network.api.banners

import ru.velnevan.data.api.network.models.Banner

interface BannersDataSource {
    fun loadBanners(): List<Banner>
}
