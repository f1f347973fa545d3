/*
 * Maps between bottom-tab item ids, Menu entries and tab positions, and builds the fragment for
 * each position. getPositionByItemId and getPositionByItem translate in opposite directions
 * between item ids and Menu. getFragmentByPosition compares the position with Menu ordinals, so
 * the Menu declaration order decides which fragment each position gets. The chat and records tabs
 * read the user session on every call, so their fragment depends on session state at that moment.
 */
package ru.velnevan.app.ui.main

import androidx.fragment.app.Fragment
import ru.velnevan.app.R
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.main.chat_assistant.ChatMainFragment
import ru.velnevan.app.ui.main.records.RecordsScreen
import ru.velnevan.app.ui.main.sign_up.SignUpMainFragment
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.Menu

class TabBinderImpl(
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession
) : TabBinder {

    /**
     * Any id other than the three tab ids throws IllegalAccessException instead of returning a
     * default.
     */
    override fun getPositionByItemId(itemId: Int): Menu {
        return when (itemId) {
            R.id.tHome -> Menu.HOME
            R.id.tChat -> Menu.CHAT
            R.id.tRecords -> Menu.RECORDS
            else -> throw IllegalAccessException("Unknown itemId: $itemId")
        }
    }

    override fun getFragmentByPosition(position: Int): Fragment {
        return when (position) {
            Menu.HOME.ordinal -> SignUpMainFragment()
            // When chat is unavailable, a plain empty Fragment is returned, so the tab still has a
            // page but it shows nothing.
            Menu.CHAT.ordinal -> if (userSession.isChatAvailable()) {
                ChatMainFragment()
            } else {
                Fragment()
            }
            Menu.RECORDS.ordinal -> {
                // Unauthorized users get a suggestion wrapper whose two texts are looked up in the
                // translation cache.
                if (!userSession.isAuthorized()) {
                    AuthorizationSuggestWrapperFragment.newInstance(
                        translationInteractor.findTranslationInCache("authorize.suggest.my.order.text"),
                        translationInteractor.findTranslationInCache("tab.bar.my.orders"),
                        false
                    )
                } else {
                    RecordsScreen()
                }
            }
            else -> throw IllegalAccessException("Unknown position: $position")
        }
    }

    /**
     * The when covers every Menu entry with no else branch, so a new Menu entry will not compile
     * until it is mapped here.
     */
    override fun getPositionByItem(menu: Menu): Int =
        when(menu) {
            Menu.HOME -> R.id.tHome
            Menu.CHAT -> R.id.tChat
            Menu.RECORDS -> R.id.tRecords
        }
}
