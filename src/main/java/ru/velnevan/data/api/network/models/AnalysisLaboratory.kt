/*
 * Laboratory record mapped by Gson, with every field nullable and defaulting to null, so a missing
 * JSON key leaves that field empty.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class AnalysisLaboratory (
    val id: Long? = null,
    val name: String? = null,
    val picture: String? = null,
    val address: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    @SerializedName("metro")
    val stations: List<MetroStation>? = null,
    val workTime: String? = null,
    val networkId: Int? = null,
    val networkName: String? = null,
    val currency: String? = null,
    val price: Int? = null,
    val priceFormat: String? = null
)
