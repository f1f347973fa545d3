/*
 * Turns network order, basket, discount, bank card and medcard data into the presentation models
 * of the order-creation screen. Each method is a separate conversion with no state shared between
 * calls: nullable models go in and display strings come out. Time slots are formatted through
 * DateTimeFormatterManager, the description for slot-less orders comes from
 * TranslationInteractor's cache, and the current medcard is read from MedcardsManager at call
 * time.
 */
package ru.velnevan.app.ui.create_order

import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.Discount
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.choice_communication.CommunicationPresModel
import ru.velnevan.widgets.create_order.BankCardsData
import ru.velnevan.widgets.create_order.OrderBankCardPresModel
import ru.velnevan.widgets.create_order.OrderInfoPressModel
import ru.velnevan.widgets.create_order.OrderMedcardSelectPresModel
import ru.velnevan.widgets.create_order.SelectInfoPresModel

class CreateOrderMapper(
    private val medcardsManager: MedcardsManager,
    private val dateTimeFormatter: DateTimeFormatterManager,
    private val translationInteractor: TranslationInteractor,
) {
    /**
     * Ids are list positions, so the first communication gets id 0. Every item whose type equals
     * selectChoiceType is marked selected, so several can be selected at once.
     */
    fun map(
        from: List<Communication>,
        selectChoiceType: CommunicationType,
    ): List<CommunicationPresModel> {
        val list = mutableListOf<CommunicationPresModel>()
        from.forEachIndexed { index, communication ->
            list.add(
                map(
                    communication,
                    index,
                    communication.type == selectChoiceType,
                ),
            )
        }
        return list
    }

    fun map(
        from: Communication,
        index: Int,
        isSelect: Boolean,
    ) = CommunicationPresModel(
        id = index,
        type = from.type,
        imageUrl = from.imageUrl,
        title = from.title,
        isSelect = isSelect,
    )

    /**
     * A non-null discount wins: the amounts come from it, and the discount label is "- " plus
     * priceDiff plus oldPrice's last element. For example, priceDiff 200 and oldPrice "1000 ₽"
     * give "- 200 ₽". Without a discount and with no basketInfo, both amounts are empty strings.
     * Otherwise amount is pay.amount, falling back to payInfo.amount, and oldAmount is
     * pay.oldAmount.
     */
    fun mapBasketInfo(
        from: OrderInfo?,
        basketInfo: BasketInfo?,
        discount: Discount?,
    ): OrderInfoPressModel {
        if (discount != null) {
            val newPrice = discount.newPrice
            val oldPrice = discount.oldPrice
            val price = "- ${discount.priceDiff} ${discount.oldPrice?.last()}"
            return OrderInfoPressModel(
                amount = newPrice,
                oldAmount = oldPrice,
                discount = price,
                additionalInfo = from?.payInfo?.text,
            )
        } else {
            val newPrice = if (basketInfo == null) "" else from?.pay?.amount ?: from?.payInfo?.amount
            val oldPrice = if (basketInfo != null) from?.pay?.oldAmount else ""
            return OrderInfoPressModel(
                amount = newPrice,
                oldAmount = oldPrice,
                additionalInfo = from?.payInfo?.text,
            )
        }
    }

    fun map(
        from: OrderInfo?,
        messageError: String?,
    ): SelectInfoPresModel {
        // A missing or empty doctor makes the title the specialization alone and sets isDuty to
        // true.
        val doctorInfo =
            if (from?.to?.doctor.isNullOrEmpty()) {
                null
            } else {
                from?.to?.doctor?.split(" ")
            }
        val surname: String? = doctorInfo?.get(0)
        val nameInitial: String? = doctorInfo?.getOrNull(1)?.first()?.uppercase()
        var patronymicInitial = ""
        // Words are split on single spaces. With fewer than three words, get(2) throws, which
        // leaves the patronymic initial empty. For "Ivanov ivan petrovich" the name becomes
        // "Ivanov I. P.".
        try {
            patronymicInitial = doctorInfo?.get(2)?.first()?.uppercase() + "."
        } catch (_: Exception) {
            // the patronymic is optional
        }
        var doctorName: String? = "$surname ${nameInitial?.let { "$it." }.orEmpty()} $patronymicInitial"

        val priceOrDoctor: String? =
            if (from?.to?.doctor.isNullOrEmpty()) {
                from?.to?.specialization
            } else {
                // Joins specialization and name with a comma, dropping a null specialization. trim
                // removes the trailing space left when there is no patronymic, as in "Therapist,
                // Ivanov I.".
                listOfNotNull(from?.to?.specialization, doctorName)
                    .joinToString(separator = ", ")
                    .trim()
            }
        val secondMessage: String? =
            if (from?.to?.showTimeSlot == true) {
                val day = from.to?.doctorTimeSlot?.slotDate?.let(dateTimeFormatter::toHumanReadableDay)
                val time = from.to?.doctorTimeSlot?.slotDate?.let {
                    dateTimeFormatter.toHumanReadableFormat(it, true, DateTimeFormatterManager.MonthForm.SECOND)
                }
                val timeFrom = from.to?.doctorTimeSlot?.slotTimeFrom?.formatTo("HH:mm")
                val timeTo = from.to?.doctorTimeSlot?.slotTimeTo?.formatTo("HH:mm")
                "$day, $time, $timeFrom-$timeTo"
            } else {
                translationInteractor.findTranslationInCache("confirm.order.duty.description")
            }
        return SelectInfoPresModel(
            imageUrl = from?.to?.photo,
            title = priceOrDoctor,
            description = secondMessage,
            isDuty = from?.to?.doctor.isNullOrEmpty(),
            messageError = messageError,
            additionalInfo = from?.to?.additionalInfo,
        )
    }

    fun mapCurrentMedcard(): OrderMedcardSelectPresModel {
        // Uses the first medcard flagged current; if none is flagged, the title is an empty
        // string.
        val medcard = medcardsManager.getMedcards().find { it.current }
        val title =
            listOfNotNull(
                medcard?.name,
                medcard?.lastName,
            ).joinToString(separator = " ").trim()
        return OrderMedcardSelectPresModel(
            title = title,
        )
    }

    fun map(from: List<BankCard>): BankCardsData {
        val bankCards = mutableListOf<OrderBankCardPresModel>()
        from.forEach { card ->
            bankCards.add(
                map(card),
            )
        }
        return BankCardsData(bankCards)
    }

    /**
     * Shows only the last four characters of the number behind a mask, e.g. "••••1234".
     */
    fun map(from: BankCard) =
        OrderBankCardPresModel(
            id = from.id,
            current = from.current,
            imageUrl = from.icon,
            title = "••••${from.cardNumber?.takeLast(4)}",
        )

    /**
     * Describes the clinic, using its icon, its name as the title and its address as the
     * description.
     */
    fun map(from: OrderInfo?) =
        SelectInfoPresModel(
            imageUrl = from?.clinic?.icon,
            title = from?.clinic?.name,
            description = from?.clinic?.address,
        )

    /**
     * Uses the same day, date and time format as the time-slot description. When a clinic is
     * present, its address is appended on a new line after a space.
     */
    fun mapResultText(from: OrderInfo?): String {
        val day = from?.to?.doctorTimeSlot?.slotDate?.let(dateTimeFormatter::toHumanReadableDay)
        val time = from?.to?.doctorTimeSlot?.slotDate?.let {
            dateTimeFormatter.toHumanReadableFormat(it, true, DateTimeFormatterManager.MonthForm.SECOND)
        }
        val timeFrom = from?.to?.doctorTimeSlot?.slotTimeFrom?.formatTo("HH:mm")
        val timeTo = from?.to?.doctorTimeSlot?.slotTimeTo?.formatTo("HH:mm")
        val address = from?.clinic?.let { "\n ${it.address}" } ?: ""
        return "$day, $time, $timeFrom-$timeTo$address"
    }
}
