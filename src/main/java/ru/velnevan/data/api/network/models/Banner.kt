/*
 * A banner with a title, an image and a link; id defaults to 0.
 */
package ru.velnevan.data.api.network.models

data class Banner(
    val id: Long = 0,
    val title: String? = null,
    val image: String? = null,
    val link: String? = null
)
