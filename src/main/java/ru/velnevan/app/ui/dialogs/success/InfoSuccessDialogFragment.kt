/*
 * Fills InfoDialogFragment with the success keys and the success image. Its single button only
 * closes the dialog, because onAction is not overridden.
 */
package ru.velnevan.app.ui.dialogs.success

import androidx.fragment.app.FragmentManager
import ru.velnevan.app.ui.dialogs.InfoDialogFragment

/**
 * Tells that a request was sent, as after a second opinion request.
 */
class InfoSuccessDialogFragment : InfoDialogFragment() {

    override val titleCode = "success.dialog.title"
    override val contentCode = "success.dialog.description"
    override val positiveCode = "success.dialog.button"
    override val imageRes = ru.velnevan.base.R.drawable.ic_success

    companion object {
        fun show(fragmentManager: FragmentManager?) {
            // Nothing is shown when no FragmentManager is given.
            if (fragmentManager == null) return
            InfoSuccessDialogFragment().show(fragmentManager, "")
        }
    }
}
