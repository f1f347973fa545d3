package ru.velnevan.data.api.network.models

/**
 * A block of cards on the home feed, built by the server.
 */
data class BlockSignUpScreen(
    val id: Long = 0,
    val title: String? = null,
    val cards: List<Card>? = null
) {
    /**
     * size is the card's form on screen: "long", "short" or "tall".
     */
    data class Card(
        val id: Long = 0,
        val size: String? = null,
        val title: String? = null,
        val description: String? = null,
        val image: String? = null,
        val color: String? = null,
        val link: String? = null
    )
}
