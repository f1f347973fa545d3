/*
 * Loads active banners from BannersApi and throws when the response's success flag is explicitly
 * false or its data is null; an empty list passes through unchanged.
 */
package ru.velnevan.data.api.network.api.banners

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Banner

class BannersDataSourceImpl(
    private val bannersApi: BannersApi
) : BannersDataSource, RetrofitDataSource {

    /**
     * Получений списка активных баннеров.
     */
    override fun loadBanners(): List<Banner> {
        val response = executeWithResponse {
            bannersApi.getBanners()
        }
        if (response.success == false) throw Exception()
        return response.data ?: throw Exception()
    }

}
