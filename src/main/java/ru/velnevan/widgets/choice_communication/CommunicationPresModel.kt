/*
 * Data that CommunicationWidget binds; every field but isSelect is nullable, and isSelect can
 * change after creation.
 */
package ru.velnevan.widgets.choice_communication

import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.widgets.base.ItemData

class CommunicationPresModel(
    val id: Int? = null,
    val type: CommunicationType? = null,
    val imageUrl: String? = null,
    val title: String? = null,
    var isSelect: Boolean = false,
) : ItemData {

    /**
     * Does nothing until assigned.
     */
    var onClick: (CommunicationPresModel) -> Unit = {}

}
