package ru.velnevan.widgets.image

import ru.velnevan.widgets.base.ItemData

/**
 * A picture across the top of a page; a null image shows the placeholder.
 */
class ImagePresModel(val image: String?) : ItemData
