/*
 * Turns an analyses order into the info rows shown when confirming it: patient first, then
 * laboratory, then payment. Each row is built only when its source is non-null, and listOfNotNull
 * drops the others, so an order with none of them gives an empty list.
 */
package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.AnalyzesOrder

class LabInfoToPresModelMapper {

    fun map(from: AnalyzesOrder): List<OrderItemPresModel.InfoPresModel> {
        // With no patient photo, the URL becomes empty and isImageFromUrl is false. The payment
        // placeholder is used only when the icon is null or blank. For example, cardType "Visa"
        // and cardNumber "1234567812345678" give the subtitle "Visa 12345678"; with both null it
        // is a single space.
        return listOfNotNull(
            from.emc?.let { patient ->
                OrderItemPresModel.InfoPresModel(
                    imageUrl = patient.photo.orEmpty(),
                    imagePlaceholderRes = R.drawable.ic_avatar_placeholder,
                    title = patient.name.orEmpty(),
                    subTitle = patient.relationShip,
                    isImageFromUrl = !patient.photo.isNullOrEmpty()
                )
            },
            from.laboratory?.let { laboratory ->
                OrderItemPresModel.InfoPresModel(
                    imageUrl = laboratory.picture,
                    imagePlaceholderRes = R.drawable.ic_doctor_avatar_placeholder,
                    title = laboratory.name.orEmpty(),
                    subTitle = laboratory.address,
                    isClickable = false
                )
            },
            from.pay?.let { pay ->
                OrderItemPresModel.InfoPresModel(
                    imageUrl = pay.icon,
                    imagePlaceholderRes = if (pay.icon.isNullOrBlank()) R.drawable.ic_value else null,
                    title = pay.totalPriceFormat.orEmpty(),
                    subTitle = "${pay.cardType.orEmpty()} ${pay.cardNumber.orEmpty().takeLast(8)}",
                    isTitleBold = true
                )
            }
        )
    }
}
