package ru.velnevan.data.api.network.models

/**
 * A laboratory where a telecheckup's research can be done.
 */
data class Laboratory(
    val id: Long = 0,
    val name: String? = null,
    val address: String? = null,
    val picture: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val workTime: String? = null,
    val price: String? = null
)
