/*
 * Asks the backend whether this app build must be updated and, if so, shows a dialog. checkUpdate
 * reads the device model and OS release, then launches on a background scope and sends them in
 * UpdateData with fixed app version and type strings. The resulting flow goes to flowHandler,
 * whose success lambda shows the dialog when needUpdate is set. Confirming opens the returned
 * link, or the store page when there is no link.
 */
package ru.velnevan.app.services.update

import android.content.Context
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.UpdateData
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.update.UpdateInteractor
import ru.velnevan.utils.IntentUtils
import ru.velnevan.widgets.button_dialog.ButtonDialog

class UpdateServiceImpl(
    private val context: Context,
    private val dialogsManager: DialogsManager,
    private val updateInteractor: UpdateInteractor,
    private val translationInteractor: TranslationInteractor,
) : UpdateService {

    /**
     * SupervisorJob keeps one failed check from cancelling the scope, so later checkUpdate calls
     * can still launch. Dispatchers.Default keeps the request off the main thread.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun checkUpdate(profile: Profile) {
        val clientId = profile.id
        val model = Build.MODEL
        val osVersion: String = Build.VERSION.RELEASE
        managerScope.launch {
            updateInteractor
                .getCheckUpdate(
                    UpdateData(
                        userId = clientId,
                        appVersion = "3.0.4",
                        appTypeOs = "android",
                        appVersionOs = osVersion,
                        appType = "doc",
                        appDevice = model
                    )
                ).let {
                    flowHandler(
                        this,
                        it,
                        {
                            // When needUpdate is false, nothing is shown.
                            if (it.needUpdate) {
                                // When forceUpdate is true, the skip label is null and the flag is
                                // passed on, so only the update button is offered. Otherwise the
                                // dialog has both update and skip buttons.
                                dialogsManager.showBasicDialog(
                                    translationInteractor.findTranslationInCache(
                                        "dialog.title"
                                    ),
                                    translationInteractor.findTranslationInCache(
                                        "dialog.android.description"
                                    ),
                                    translationInteractor.findTranslationInCache(
                                        "dialog.update"
                                    ),
                                    if (it.forceUpdate) null else translationInteractor.findTranslationInCache(
                                        "dialog.skip"
                                    ),
                                    it.forceUpdate
                                ) { info ->
                                    // action 1 is the update button
                                    if (info.action == ButtonDialog.DEFAULT_ACTION_YES) {
                                        // A null updateLink becomes an empty string, which
                                        // onDeeplink turns into the store page for the fixed
                                        // package id.
                                        onDeeplink(it.updateLink ?: "")
                                    }
                                }
                            }
                        }
                    )
                }
        }
    }


    /**
     * A non-empty url opens through IntentUtils.openChromeTabsWith; an empty one opens the store
     * listing for the hard-coded package name.
     */
    private fun onDeeplink(url: String) {
        if (url.isNotEmpty()) {
            IntentUtils.openChromeTabsWith(context, url)
        } else {
            IntentUtils.openAppGooglePlayIntent("ru.velnevan.doc")
        }
    }
}
