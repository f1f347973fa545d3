/*
 * Declares the app's user-facing messages: short notifications, info, basic and input dialogs, a
 * rate prompt, error dialogs and snackbars, and several fixed-content dialogs. Default arguments
 * let callers pass only the values that differ. Button callbacks receive the ButtonDialog, except
 * the rate prompt, which passes an Int, and the input dialog, which also passes a String
 * inputValue.
 */
package ru.velnevan.app.managers.dialogs

import android.widget.Toast
import ru.velnevan.analytics.MetricType
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.widgets.button_dialog.ButtonDialog

interface DialogsManager {

    fun showNotification(text: String, duration: Int = Toast.LENGTH_SHORT)
    /**
     * Takes only a positive action title, with no negative title or force flag, unlike
     * showBasicDialog and showMessage.
     */
    fun showInfoDialog(
        title: String = "",
        content: String = "",
        positiveActionTitle: String? = null,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)? = null
    )

    fun showRateDialog(
        onMenuItemClickListener: ((Int) -> Unit)? = null
    )

    fun showMessage(
        title: String = "",
        content: String = "",
        positiveActionTitle: String? = null,
        negativeActionTitle: String? = null,
        force: Boolean = false,
        imageRes: Int? = null,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)? = null
    )

    fun showBasicDialog(
        title: String = "",
        content: String = "",
        positiveActionTitle: String? = null,
        negativeActionTitle: String? = null,
        force: Boolean = false,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)? = null
    )

    /**
     * The callback gets the dialog together with the inputValue String, so the caller reads the
     * entered value there and not from the dialog.
     */
    fun showInputDialog(
        title: String = "",
        content: String = "",
        inputText: String = "",
        inputMask: String = "",
        inputType: Int = 0,
        positiveActionTitle: String? = null,
        negativeActionTitle: String? = null,
        onMenuItemClickListener: ((ButtonDialog, inputValue:String) -> Unit)? = null
    )

    /**
     * The code picks the fallback text used when the throwable yields no message. The type can
     * trigger an analytics event in the implementation. The duration defaults to
     * Toast.LENGTH_LONG, where showNotification defaults to Toast.LENGTH_SHORT.
     */
    fun showMessageErrorDialog(
        throwable: Throwable,
        code: StringCodes,
        duration: Int = Toast.LENGTH_LONG,
        type: MetricType? = null,
        onMenuItemClickListener: ((ButtonDialog) -> Unit)? = null,
        force: Boolean = false
    )

    fun showThrowableSnackbar(throwable: Throwable)

    fun showMessageErrorSnackbar(message: String)

    fun showInfoDeclineDialog()

    fun showInfoReviewDialog()

    fun showInfoSuccessDialog()

    fun showOrderErrorDialog(title: String? = null)

}
