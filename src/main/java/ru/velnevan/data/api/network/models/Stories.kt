package ru.velnevan.data.api.network.models

/**
 * One story of the home feed with its slides.
 */
data class Stories(
    val id: Int = 0,
    val title: String? = null,
    val preview: String? = null,
    val viewed: Boolean = false,
    val slides: List<Slide>? = null
) {
    data class Slide(
        val image: String? = null,
        val title: String? = null,
        val text: String? = null,
        val buttonText: String? = null,
        val link: String? = null
    )
}
