/*
 * A titled document url of a product, Serializable for Java serialization.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

data class ProductDocument(
    val title: String? = null,
    val url: String? = null
) : Serializable
