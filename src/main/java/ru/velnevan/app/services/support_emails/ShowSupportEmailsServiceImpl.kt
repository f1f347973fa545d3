/*
 * Shows a popup of support email addresses made of a header, one group with an item per address,
 * and a cancel button. The addresses come from the session; for the doc flavor with no session
 * addresses, a built-in pair is used instead. Choosing an address records a CALL_SUPPORT analytics
 * event and then opens a mail app with that address through StartActivitiesManager.
 */
package ru.velnevan.app.services.support_emails

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ShowSupportEmailsServiceImpl(
    private val screensManager: ScreensManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val translationsRepository: TranslationInteractor,
    private val themeRepository: MobilePalettesInteractor,
) : ShowSupportEmailsService {

    private val listSupportMails = userSession.supportEmails

    // Built-in fallback addresses for the doc flavor when the session has none
    private val list = if (listSupportMails.isEmpty() && "doc" == FlavorConfig.DOC.value) listOf(
        SupportMail(id = 4, name = "Написать Руководителю Компании", email = "director@mail.example"),
        SupportMail(id = 1, name = "Почта службы поддержки", email = "support@mail.example")
    ) else listSupportMails


    override fun showSupportEmailsSelector() {
        val popup = ItemsPopup()

        // isLast marks only the final address; with two addresses, only index 1 gets it.
        val items = list
            .mapIndexed { index, mail -> mapSupportMailToDialogItem(mail, isLast = index == list.size - 1) }

        popup.setItems(listOf(generateHeaderGroup()) + listOf(DialogItemsGroup(items)) + listOf(generateCancelButtonGroup()))
        // Items are told apart only by code. Any code other than the two constants is treated as
        // an address, so tracking runs first. A null code still records the event but opens no
        // mail app.
        popup.onItemSelected = {
            if (it.code != ITEM_CODE_CANCEL && it.code != ITEM_CODE_CONTACT) {
                AnalyticalService.trackEvent(MetricType.CALL_SUPPORT.value)
                it.code?.let { mail -> startActivitiesManager.openAppSendMail(mail) }
            }
        }
        screensManager.showScreen(popup)
    }

    private fun generateHeaderGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            listOf(
                DialogItemPresModel(
                    code = ITEM_CODE_CONTACT, title = translationsRepository.findTranslationInCache("support.mail.contact"),
                    textColor = themeRepository.findColor(ColorCodes.POLLAR5), isLast = true, isHeader = true
                )
            )
        )
    }

    /**
     * Unlike the header, the cancel button sets no text color.
     */
    private fun generateCancelButtonGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            listOf(
                DialogItemPresModel(code = ITEM_CODE_CANCEL, title = translationsRepository.findTranslationInCache("support.mail.cancel"), isLast = true, isButton = true)
            )
        )
    }


    /**
     * Address items carry no buttonCode or color, so selection relies only on code holding the
     * email address.
     */
    private fun mapSupportMailToDialogItem(supportMail: SupportMail, isLast: Boolean): DialogItemPresModel {
        return DialogItemPresModel(
            title = supportMail.name, code = supportMail.email, isLast = isLast
        )
    }


    companion object {
        private const val ITEM_CODE_CONTACT = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
    }


}
