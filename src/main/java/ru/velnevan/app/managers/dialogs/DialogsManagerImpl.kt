/*
 * Routes each DialogsManager request to a dialog fragment or a top snackbar hosted by one
 * activity. init must run before any show method, because reading the lateinit mActivityWeakRef
 * earlier throws UninitializedPropertyAccessException. The activity is held weakly, so every show
 * method first resolves it and does nothing if it has been collected. The error paths build their
 * text from the throwable, trying a server error payload first. The error dialog can also send an
 * analytics event whether or not the dialog could be shown.
 */
package ru.velnevan.app.managers.dialogs

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.dialogs.info_decline_review.InfoDeclineDialogFragment
import ru.velnevan.app.ui.dialogs.info_review_assistant.InfoReviewAssistantDialogFragment
import ru.velnevan.app.ui.dialogs.input.BasicDialogInputFragment
import ru.velnevan.app.ui.dialogs.order_error.OrderErrorDialogFragment
import ru.velnevan.app.ui.dialogs.rate.RateDialogFragment
import ru.velnevan.app.ui.dialogs.success.InfoSuccessDialogFragment
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.MESSAGE_STRINGS
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.views.snackbar.showTopSnackbarError
import ru.velnevan.views.snackbar.showTopSnackbarWarning
import ru.velnevan.widgets.button_dialog.ButtonDialog

class DialogsManagerImpl : DialogsManager, KoinComponent {

    /**
     * Injected lazily through Koin and read only by showMessageErrorDialog, for its close-button
     * title.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Weak so this manager does not keep a destroyed activity alive. Each show method calls get()
     * and skips the UI when it returns null.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>

    /**
     * Replaces any earlier reference, so the activity passed last hosts all later dialogs and
     * snackbars. After the activity is recreated, call this again with the new instance.
     */
    fun init(activity: AppCompatActivity) {
        mActivityWeakRef = WeakReference(activity)
    }

    /**
     * Shown as a warning-styled top snackbar. The error snackbars below use the error style.
     */
    override fun showNotification(text: String, duration: Int) {
        mActivityWeakRef.get()?.let { activity ->
            activity.showTopSnackbarWarning(text)
        }
    }

    override fun showInfoDialog(
        title: String,
        content: String,
        positiveActionTitle: String?,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)?
    ) {
        // No negative title or force is passed, so BasicDialog applies its own defaults for those.
        mActivityWeakRef.get()?.let { activity ->
            BasicDialog.show(
                activity.supportFragmentManager,
                title,
                content,
                positiveActionTitle,
                onMenuItemClickListener = onMenuItemClickListener
            )
        }
    }

    override fun showBasicDialog(
        title: String,
        content: String,
        positiveActionTitle: String?,
        negativeActionTitle: String?,
        force: Boolean,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)?
    ) {
        // Forwards every argument, with force controlling how BasicDialog.show treats the request.
        mActivityWeakRef.get()?.let { activity ->
            BasicDialog.show(
                activity.supportFragmentManager,
                title,
                content,
                positiveActionTitle,
                negativeActionTitle,
                onMenuItemClickListener = onMenuItemClickListener,
                force = force
            )
        }
    }

    override fun showRateDialog(
        onMenuItemClickListener: ((Int) -> Unit)?
    ) {
        // Only the callback is forwarded. The Int it receives is chosen inside RateDialogFragment.
        mActivityWeakRef.get()?.let { activity ->
            RateDialogFragment.show(
                activity.supportFragmentManager,
                onMenuItemClickListener = onMenuItemClickListener,
            )
        }
    }

    override fun showInputDialog(
        title: String,
        content: String,
        inputText: String,
        inputMask: String,
        inputType: Int,
        positiveActionTitle: String?,
        negativeActionTitle: String?,
        onMenuItemClickListener: ((ButtonDialog, inputValue:String) -> Unit)?
    ) {
        // Arguments are forwarded positionally in interface order, so the parameter lists here and
        // in BasicDialogInputFragment.show must stay aligned.
        mActivityWeakRef.get()?.let { activity ->
            BasicDialogInputFragment.show(
                activity.supportFragmentManager,
                title,
                content,
                inputText,
                inputMask,
                inputType,
                positiveActionTitle,
                negativeActionTitle,
                onMenuItemClickListener = onMenuItemClickListener,
            )
        }
    }

    /**
     * Example: if throwable.message parses to a body with data.error.message "X", "X" is shown. A
     * null message becomes the string "null" before parsing. When parsing fails and the message is
     * null, the text comes from MESSAGE_STRINGS[code]. If that lookup is also null, the outer
     * toString yields "null".
     */
    override fun showMessageErrorDialog(
        throwable: Throwable,
        code: StringCodes,
        duration: Int,
        type: MetricType?,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)?,
        force: Boolean
    ) {
        // Server error message first, then the throwable's own message, then the code's fallback
        val message = (throwable.message.toString().toErrorResponse()?.data?.error?.message
            ?: throwable.message
            ?: MESSAGE_STRINGS[code]).toString()

        // The dialog is untitled. Its positive button text comes from the translation cache under
        // "dialog.error.close".
        mActivityWeakRef.get()?.let { activity ->
            BasicDialog.show(
                activity.supportFragmentManager,
                title = "",
                content = message,
                positiveActionTitle = translationInteractor.findTranslationInCache("dialog.error.close"),
                onMenuItemClickListener = onMenuItemClickListener,
                force = force
            )
        }


        // Tracked only for SCREEN_ENTER_PHONE, with the shown message as the event value. This
        // runs even when the activity was gone and no dialog appeared.
        if (type == MetricType.SCREEN_ENTER_PHONE) {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_PHONE.value,
                MetricType.KEY_ERROR_ENTER_PHONE.value,
                message
            )
        }
    }

    /**
     * imageRes is forwarded unchanged, and null leaves the image choice to BasicDialog.
     */
    override fun showMessage(
        title: String,
        content: String,
        positiveActionTitle: String?,
        negativeActionTitle: String?,
        force: Boolean,
        imageRes: Int?,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)?
    ) {
        // The same BasicDialog as showBasicDialog, with an optional image.
        mActivityWeakRef.get()?.let { activity ->
            BasicDialog.show(
                activity.supportFragmentManager,
                title,
                content,
                positiveActionTitle,
                negativeActionTitle,
                onMenuItemClickListener = onMenuItemClickListener,
                force = force,
                imageRes = imageRes
            )
        }
    }

    /**
     * Uses the same message chain as showMessageErrorDialog, but the fallback is always
     * StringCodes.ERROR_REQUEST.
     */
    override fun showThrowableSnackbar(throwable: Throwable) {
        // Server error message first, then the throwable's own message, then the generic fallback
        val message = (throwable.message.toString().toErrorResponse()?.data?.error?.message
            ?: throwable.message
            ?: MESSAGE_STRINGS[StringCodes.ERROR_REQUEST]).toString()

        mActivityWeakRef.get()?.let { activity ->
            activity.showTopSnackbarError(message)
        }
    }

    /**
     * The caller's text is shown as is, with no error-payload parsing.
     */
    override fun showMessageErrorSnackbar(message: String) {
        mActivityWeakRef.get()?.let { activity ->
            activity.showTopSnackbarError(message)

        }
    }

    /**
     * Fixed-content dialog that needs only the fragment manager.
     */
    override fun showInfoDeclineDialog() {
        mActivityWeakRef.get()?.let { activity ->
            InfoDeclineDialogFragment.show(activity.supportFragmentManager)
        }
    }

    /**
     * Fixed-content dialog that needs only the fragment manager.
     */
    override fun showInfoReviewDialog() {
        mActivityWeakRef.get()?.let { activity ->
            InfoReviewAssistantDialogFragment.show(activity.supportFragmentManager)
        }
    }

    /**
     * Fixed-content dialog that needs only the fragment manager.
     */
    override fun showInfoSuccessDialog() {
        mActivityWeakRef.get()?.let { activity ->
            InfoSuccessDialogFragment.show(activity.supportFragmentManager)
        }
    }

    /**
     * A null title is passed through for OrderErrorDialogFragment to handle.
     */
    override fun showOrderErrorDialog(title: String?) {
        mActivityWeakRef.get()?.let { activity ->
            OrderErrorDialogFragment.show(activity.supportFragmentManager, title)
        }
    }


}
