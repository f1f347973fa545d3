/*
 * Declares loading resale banner cards and setting a banner by its id.
 */
package ru.velnevan.data.api.network.api.resales

import ru.velnevan.data.api.network.models.ResaleCard

interface ResalesDataSource {
    fun loadedResalesBanners(): List<ResaleCard>
    fun setResalesBanner(id: Long): Boolean
}
