package ru.velnevan.widgets.review

import ru.velnevan.widgets.base.ItemData

/**
 * A finished consultation waiting for the user's review: a tap opens the evaluation, the close
 * button asks whether to skip it.
 */
class ReviewPresModel(
    val orderId: Long,
    val doctorName: String?,
    val doctorPhoto: String?,
    val specialization: String?,
    val date: String?
) : ItemData {
    var onClick: (ReviewPresModel) -> Unit = {}
    var onClose: (ReviewPresModel) -> Unit = {}
}
