/*
 * Fills InfoDialogFragment with the review-decline keys: one button, no image, and no action
 * beyond closing.
 */
package ru.velnevan.app.ui.dialogs.info_decline_review

import androidx.fragment.app.FragmentManager
import ru.velnevan.app.ui.dialogs.InfoDialogFragment

/**
 * Tells that the consultation review was declined.
 */
class InfoDeclineDialogFragment : InfoDialogFragment() {

    override val titleCode = "rate.decline.dialog.title"
    override val contentCode = "rate.decline.dialog.description"
    override val positiveCode = "rate.decline.dialog.button"

    companion object {
        fun show(fragmentManager: FragmentManager?) {
            // With a null manager there is nowhere to show the dialog, so nothing happens.
            if (fragmentManager == null) return
            InfoDeclineDialogFragment().show(fragmentManager, "")
        }
    }
}
