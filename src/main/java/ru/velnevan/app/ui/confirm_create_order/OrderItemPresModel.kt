package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.data.api.network.models.Communication

/**
 * Rows of the order confirmation list.
 */
sealed class OrderItemPresModel {

    /**
     * A row with a picture: from imageUrl when isImageFromUrl, else imagePlaceholderRes.
     */
    class InfoPresModel(
        val imageUrl: String?,
        val imagePlaceholderRes: Int?,
        val title: String,
        val subTitle: String?,
        val isImageFromUrl: Boolean = true,
        val isClickable: Boolean = true,
        val isTitleBold: Boolean = false
    ) : OrderItemPresModel()

    class CommunicationsPresModel(val items: List<Communication>) : OrderItemPresModel()

    object AgreementPresModel : OrderItemPresModel()
}
