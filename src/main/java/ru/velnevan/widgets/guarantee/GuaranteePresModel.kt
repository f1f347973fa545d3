package ru.velnevan.widgets.guarantee

import ru.velnevan.widgets.base.ItemData

/**
 * A guarantee letter; a tap downloads its file. Constructors take the mapper's names (fileUrl,
 * fileTitle, fileExtension); the download reads them as url, name and extension.
 */
class GuaranteePresModel(
    fileUrl: String,
    fileTitle: String,
    fileExtension: String,
    val description: String
) : ItemData {
    val url = fileUrl
    val name = fileTitle
    val extension = fileExtension
    var onClick: (GuaranteePresModel) -> Unit = {}
}
