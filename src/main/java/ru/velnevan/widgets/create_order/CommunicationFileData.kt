/*
 * Wraps a list of communication options; onClick receives the chosen CommunicationType and does
 * nothing until replaced.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.choice_communication.CommunicationPresModel

class CommunicationFileData constructor(
    val list: List<CommunicationPresModel>
) : ItemData {

    var onClick: (type: CommunicationType) -> Unit = {}
}
