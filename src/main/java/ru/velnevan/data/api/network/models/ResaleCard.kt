package ru.velnevan.data.api.network.models

/**
 * An offer shown on the screen named by viewScreen; link is a deep link ("dr://…") or a web page.
 */
data class ResaleCard(
    val id: Long = 0,
    val type: ResaleType? = null,
    val viewScreen: ScreenType? = null,
    val orderId: Long? = null,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val price: String? = null,
    val link: String? = null
)
