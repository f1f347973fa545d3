/*
 * Compares the device time zone with the one the user accepted and, through dialogs, offers the
 * region-selection screen. Two shared-preference values carry state between calls: a flag that is
 * set once the first dialog is answered, and the last seen zone id. checkTimezone shows the first
 * dialog until the flag is set, and on every later call it compares the stored id with the current
 * one. The id is written only on that later path. So on the first call after confirmation it is
 * still null, no change is reported and the current zone is simply saved. Changes are detected
 * from the call after that.
 */
package ru.velnevan.app.services.device_timezone

import android.content.Context

import java.util.TimeZone

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.editSharedPrefs
import ru.velnevan.utils.getSharedPrefs
import ru.velnevan.utils.logD
import ru.velnevan.widgets.button_dialog.ButtonDialog

class DeviceTimezoneServiceImpl(
    private val context: Context,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val screensManager: ScreensManager
) : DeviceTimezoneService {

    override fun checkTimezone() {
        if (!isFirstTimezoneConfirmed()) {
            showConfirmTimezoneDialogIfNeed()
        } else {
            startCheckIsTimeZoneChanged()
        }
    }

    private fun startCheckIsTimeZoneChanged() {
        val hasChangeTimeZone = isDeviceTimezoneChanged()
        if (hasChangeTimeZone) {
            dialogsManager.showBasicDialog(
                content = translationInteractor.findTranslationInCache("timezone.dialog.text"),
                positiveActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.yes"),
                negativeActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.no"),
            ) { itemInfo ->
                if (itemInfo.action == ButtonDialog.DEFAULT_ACTION_YES) {
                    // Yes means the user wants a different zone, so the records menu is opened and
                    // then the region-selection screen is shown.
                    mainScreenContentService.openMenu(Menu.RECORDS)
                    screensManager.showScreen(SelectTimezoneRegionScreen())
                }
            }
        }
        // This write sits outside the answer callback and runs whether or not a change was found.
        // So after a No the new zone is still stored, and the same change is not raised again.
        updateLastDeviceTimezone()
    }

    private fun getDeviceTimezone(): String {
        // The id is a zone name such as Europe/Moscow, and a plain string comparison of it decides
        // whether the zone changed.
        return TimeZone.getDefault().id
    }

    private fun isDeviceTimezoneChanged(): Boolean {
        val savedTimezone = context.getSharedPrefs(PREFS_FILE_NAME).getString(
            PARAM_TIMEZONE,
            null
        )
        val currentTimezone = getDeviceTimezone()
        logD(LOG_TAG, "Saved timezone: $savedTimezone")
        logD(LOG_TAG, "Device timezone: $currentTimezone")
        // When no id is stored yet, the zone counts as unchanged rather than changed.
        return if (savedTimezone == null) {
            false
        } else {
            savedTimezone != currentTimezone
        }
    }

    private fun updateLastDeviceTimezone() {
        context.editSharedPrefs(PREFS_FILE_NAME) { it.putString(PARAM_TIMEZONE, getDeviceTimezone()) }
    }

    private fun showConfirmTimezoneDialogIfNeed() {
        dialogsManager.showBasicDialog(
            title = translationInteractor.findTranslationInCache("doctor.profile.timezone.title"),
            content = translationInteractor.findTranslationInCache("timezone.dialog.initial.message"),
            positiveActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.yes"),
            negativeActionTitle = translationInteractor.findTranslationInCache("timezone.dialog.button.no"),
        ) { itemInfo ->
            if (itemInfo.action == ButtonDialog.DEFAULT_ACTION_NO) {
                mainScreenContentService.openMenu(Menu.RECORDS)
                screensManager.showScreen(SelectTimezoneRegionScreen())
            }
            // The flag is set for every answer the callback receives, so this first dialog is not
            // shown again.
            context.editSharedPrefs(PREFS_FILE_NAME) { it.putBoolean(PARAM_FIRST_TIMEZONE_CONFIRMED, true) }
        }
    }

    private fun isFirstTimezoneConfirmed(): Boolean =
        context.getSharedPrefs(PREFS_FILE_NAME).getBoolean(PARAM_FIRST_TIMEZONE_CONFIRMED, false)

    companion object {
        private const val LOG_TAG = "DeviceTimezoneService"
        private const val PREFS_FILE_NAME = "DeviceTimezoneService"
        private const val PARAM_TIMEZONE = "PARAM_TIMEZONE"
        private const val PARAM_FIRST_TIMEZONE_CONFIRMED = "PARAM_FIRST_TIMEZONE_CONFIRMED"
    }
}
