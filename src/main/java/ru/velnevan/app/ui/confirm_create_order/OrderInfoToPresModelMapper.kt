/*
 * Builds the rows of the order confirmation list from the order info and the available channels.
 * listOfNotNull drops every row whose source is missing, so the rows keep a fixed order but any of
 * them may be absent. The agreement row is the exception: it is always present and always last.
 * The time slot row is skipped only when showTimeSlot is false, so a null counts as shown.
 */
package ru.velnevan.app.ui.confirm_create_order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.R
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

class OrderInfoToPresModelMapper : KoinComponent {

    /**
     * Resolved from Koin lazily, on first use in map.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * Doctor, time slot, clinic and price rows (each only when known), then the channels of
     * communication (when any) and the agreement row.
     */
    fun map(from: OrderInfo, communications: List<Communication>): List<OrderItemPresModel> =
        listOfNotNull(
            from.to?.let {
                // Without a doctor name the specialization becomes the title and additionalInfo
                // the subtitle. With a name, the specialization moves down to the subtitle.
                OrderItemPresModel.InfoPresModel(
                    imageUrl = it.photo,
                    imagePlaceholderRes = R.drawable.ic_doctor_avatar_placeholder,
                    title = it.doctor ?: it.specialization.orEmpty(),
                    subTitle = if (it.doctor == null) it.additionalInfo else it.specialization
                )
            },
            from.to?.doctorTimeSlot?.takeIf { from.to.showTimeSlot != false }?.let { slot ->
                OrderItemPresModel.InfoPresModel(
                    imageUrl = null,
                    imagePlaceholderRes = R.drawable.ic_value,
                    title = slot.slotDate?.let { dateTimeFormatter.toHumanReadableFormat(it) }.orEmpty(),
                    subTitle = slot.slotTimeFrom?.formatTo("HH:mm"),
                    isImageFromUrl = false
                )
            },
            from.clinic?.let {
                // A clinic without a name still gets a row, with an empty title.
                OrderItemPresModel.InfoPresModel(
                    imageUrl = it.icon,
                    imagePlaceholderRes = R.drawable.placeholder_clinic_icon,
                    title = it.name.orEmpty(),
                    subTitle = it.address
                )
            },
            (from.pay?.amount ?: from.payInfo?.amount)?.let {
                // The row appears when either amount exists, and pay's amount wins. The title is
                // payInfo's text when present, else that amount. For an amount of "1000" with no
                // text, the title is "1000" and the subtitle is pay's old amount.
                OrderItemPresModel.InfoPresModel(
                    imageUrl = null,
                    imagePlaceholderRes = R.drawable.ic_value,
                    title = from.payInfo?.text ?: it,
                    subTitle = from.pay?.oldAmount,
                    isImageFromUrl = false,
                    isTitleBold = true
                )
            },
            communications.takeIf { it.isNotEmpty() }?.let { OrderItemPresModel.CommunicationsPresModel(it) },
            OrderItemPresModel.AgreementPresModel
        )
}
