/*
 * Maps a communication channel to its widget model, using the list position as the id.
 */
package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.widgets.choice_communication.CommunicationPresModel

class CommunicationMapper {

    /**
     * Whether the channel is selected is decided by the caller and copied here unchanged.
     */
    fun map(from: Communication, index: Int, isSelect: Boolean) = CommunicationPresModel(
        id = index,
        type = from.type,
        imageUrl = from.imageUrl,
        title = from.title,
        isSelect = isSelect,
    )
}
