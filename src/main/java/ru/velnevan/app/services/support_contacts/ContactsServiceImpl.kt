/*
 * Builds and shows a popup that lists the user's support contacts from the session: social links,
 * phone numbers and email addresses, followed by a separate cancel group. Each contact becomes a
 * DialogItemPresModel. Its code holds the URL, number or address, and its buttonCode marks the
 * contact's kind. The selection callback switches on that buttonCode to open a browser, a dialer
 * or a mail app through StartActivitiesManager. Calling showContactsSelector builds the items and
 * hands the popup to ScreensManager.
 */
package ru.velnevan.app.services.support_contacts

import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ContactsServiceImpl(
    private val screensManager: ScreensManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val palettesInteractor: MobilePalettesInteractor,
    private val translationInteractor: TranslationInteractor,
) : ContactsService {

    /**
     * The three contact lists are read from userSession once, when the service is created, not on
     * each showContactsSelector call.
     */
    private val listSupportSocials = userSession.supportSocials
    private val listSupportMails = userSession.supportEmails
    private val listSupportPhone = userSession.supportPhones


    override fun showContactsSelector() {

        val popup = ItemsPopup()
        val socialItems: List<DialogItemPresModel> = listSupportSocials.map { mapSocialsToDialogItem(it) }
        val phoneItems: List<DialogItemPresModel> = listSupportPhone.map { mapPhoneToDialogItem(it) }
        // Only the final mail item gets isLast = true: with three mails at indexes 0, 1 and 2,
        // only index 2 equals size - 1. Social and phone items never set it, so if there are no
        // mails, no item in the first group is marked last.
        val mailItems: List<DialogItemPresModel> = listSupportMails.mapIndexed { index, mail ->
            mapMailToDialogItem(
                mail,
                index == listSupportMails.size - 1
            )
        }

        // The popup order is fixed: socials, then phones, then mails, all in one group.
        val listAllItems: List<DialogItemPresModel> = socialItems + phoneItems + mailItems

        popup.setItems(listOf(DialogItemsGroup(listAllItems)) + listOf(generateCancelButtonGroup()))
        // The cancel item has no buttonCode, so no branch matches and selecting it opens nothing.
        // An item whose code is null is skipped the same way by the let calls.
        popup.onItemSelected = {
            when (it.buttonCode) {
                ITEM_CODE_SOCIAL -> it.code?.let { url -> startActivitiesManager.openBrowser(url) }
                ITEM_CODE_MAIL -> it.code?.let { mail -> startActivitiesManager.openAppSendMail(mail) }
                ITEM_CODE_CALL -> it.code?.let { phone -> startActivitiesManager.openPhoneApp(phone) }
            }
        }
        screensManager.showScreen(popup)
    }


    private fun mapSocialsToDialogItem(supportSocial: SupportSocial): DialogItemPresModel {

        return DialogItemPresModel(code = supportSocial.url, title = supportSocial.socialName, textColor = palettesInteractor.findColor(ColorCodes.POLLAR6), buttonCode = ITEM_CODE_SOCIAL)

    }

    private fun mapPhoneToDialogItem(supportPhone: SupportPhone): DialogItemPresModel {
        return DialogItemPresModel(title = supportPhone.name, code = supportPhone.phone, textColor = palettesInteractor.findColor(ColorCodes.POLLAR6), buttonCode = ITEM_CODE_CALL)
    }

    private fun mapMailToDialogItem(supportMail: SupportMail, isLast: Boolean): DialogItemPresModel {
        return DialogItemPresModel(code = supportMail.email, title = supportMail.name, textColor = palettesInteractor.findColor(ColorCodes.POLLAR6), isLast = isLast, buttonCode = ITEM_CODE_MAIL)
    }


    private fun generateCancelButtonGroup(): DialogItemsGroup {
        // The cancel entry puts its constant in code, uses a different palette color from the
        // contact items and is flagged as a button.
        return DialogItemsGroup(listOf(DialogItemPresModel(code = ITEM_CODE_CANCEL, title = translationInteractor.findTranslationInCache("contacts.cancel"), textColor = palettesInteractor.findColor(ColorCodes.POLLAR5), isLast = true, isButton = true)))
    }

    companion object {
        private const val ITEM_CODE_MAIL = "ITEM_CODE_MAIL"
        private const val ITEM_CODE_CALL = "ITEM_CODE_CALL"
        private const val ITEM_CODE_SOCIAL = "ITEM_CODE_SOCIAL"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
    }

}
