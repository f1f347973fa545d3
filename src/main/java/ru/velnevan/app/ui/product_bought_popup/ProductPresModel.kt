/*
 * What the bought-product popup shows: an image url, a title and a description.
 */
package ru.velnevan.app.ui.product_bought_popup

class ProductPresModel(
    val url: String?,
    val title: String?,
    val description: String?
)
