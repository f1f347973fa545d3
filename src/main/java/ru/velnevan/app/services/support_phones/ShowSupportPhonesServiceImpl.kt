/*
 * Shows a popup of support phone numbers and dials the one the user picks. The number list is
 * fixed when the service is constructed: it comes from the session, or from two built-in entries
 * when the session list is empty and the flavor check passes. showSupportPhonesSelector stacks
 * three groups: a header, the phones and a cancel button. On a phone pick it logs an analytics
 * event chosen by the caller's MetricType and then opens the phone app with the item's code, which
 * holds the phone string.
 */
package ru.velnevan.app.services.support_phones

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ShowSupportPhonesServiceImpl(
    private val screensManager: ScreensManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val translationInteractor: TranslationInteractor,
    private val themeRepository: MobilePalettesInteractor
) : ShowSupportPhonesService {


    companion object {
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_CONTACT = "ITEM_CODE_CANCEL"
    }

    /**
     * Read once when the service is built, so the choice in list below is made at that point, not
     * on each popup.
     */
    private val listSupportPhone = userSession.supportPhones

    // Built-in numbers for the "doc" flavor when the session provides none
    private val list = if (listSupportPhone.isEmpty() && FlavorConfig.DOC.value == "doc")
        listOf(
            SupportPhone(53, "8 800 555 01 01", "Звонок оператору"),
            SupportPhone(66, "+7 (000) 555-01-02", "Звонок из-за Рубежа"),
        )
    else
        listSupportPhone

    override fun showSupportPhonesSelector(type: MetricType?) {
        val popup = ItemsPopup().apply {
            // Group order is header, phones, cancel; only the final phone gets isLast, e.g. with
            // three phones only index 2 does. With no phones the middle group is still added, but
            // it is empty.
            setItems(
                listOf(generateHeaderGroup()) +
                        list
                            .mapIndexed { i, phone -> mapSupportPhoneToDialogItem(phone, i == list.size - 1) }
                            .let { DialogItemsGroup(it) }
                            .let { listOf(it) } +
                        listOf(generateCancelButtonGroup())
            )
            onItemSelected = onItemSelected@{
                // The header and the cancel button both carry ITEM_CODE_CANCEL, and
                // ITEM_CODE_CONTACT holds the same string. Picking either one returns here, with
                // no analytics event and no dialing.
                if (it.code == ITEM_CODE_CANCEL || it.code == ITEM_CODE_CONTACT) return@onItemSelected
                // A null or unlisted type logs only the generic CALL_SUPPORT event without the
                // phone name; for the two screen types a null title is sent as an empty string.
                when (type) {
                    MetricType.SCREEN_ENTER_PHONE -> AnalyticalService.trackEvent(
                        MetricType.SCREEN_ENTER_PHONE.value,
                        MetricType.KEY_SUPPORT_CALL.value,
                        it.title ?: ""
                    )

                    MetricType.SCREEN_REGISTRATION -> AnalyticalService.trackEvent(
                        MetricType.SCREEN_REGISTRATION.value,
                        MetricType.KEY_SUPPORT_CALL_REGISTRATION.value,
                        it.title ?: ""
                    )

                    else -> AnalyticalService.trackEvent(MetricType.CALL_SUPPORT.value)
                }
                // The code is the phone string set in mapSupportPhoneToDialogItem. If it is null,
                // dialing is skipped, though the event above has already been logged.
                startActivitiesManager.openPhoneApp(it.code ?: return@onItemSelected)
            }
        }
        screensManager.showScreen(popup)
    }

    /**
     * Uses the cancel code, so tapping the header is ignored by the selection handler.
     */
    private fun generateHeaderGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            listOf(
                DialogItemPresModel(
                    code = ITEM_CODE_CANCEL,
                    title = translationInteractor.findTranslationInCache("support.contact"),
                    textColor = themeRepository.findColor(ColorCodes.POLLAR5),
                    isLast = true,
                    isHeader = true,
                )
            )
        )
    }

    private fun generateCancelButtonGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            listOf(
                DialogItemPresModel(
                    code = ITEM_CODE_CANCEL,
                    title = translationInteractor.findTranslationInCache("support.cancel"),
                    isLast = true,
                    isButton = true,
                )
            )
        )
    }

    /**
     * code carries the number passed to openPhoneApp, and title is the caption the user sees.
     */
    private fun mapSupportPhoneToDialogItem(supportPhone: SupportPhone, isLast: Boolean = false) = DialogItemPresModel(
        code = supportPhone.phone,
        title = supportPhone.name,
        isLast = isLast,
    )
}
