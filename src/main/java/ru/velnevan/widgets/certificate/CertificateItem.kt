package ru.velnevan.widgets.certificate

import ru.velnevan.widgets.base.ItemData

/**
 * A doctor's certificate; a tap reports its position in the list.
 */
class CertificateItem(
    val image: Any?,
    val name: String,
    val position: Int
) : ItemData {
    var onClick: (Int) -> Unit = {}
}
