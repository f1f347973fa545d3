package ru.velnevan.app.ui.support

import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.widgets.text_title.TitlePresModel

/**
 * The row shows the number itself, which a tap dials.
 */
class SupportPhoneToPresModelMapper {

    fun map(phone: SupportPhone, isLast: Boolean): TitlePresModel = TitlePresModel(phone.phone, isLast)
}
