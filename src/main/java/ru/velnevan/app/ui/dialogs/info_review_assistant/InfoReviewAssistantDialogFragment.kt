/*
 * Fills InfoDialogFragment with the assistant-review keys and the success image. Its single button
 * only closes the dialog.
 */
package ru.velnevan.app.ui.dialogs.info_review_assistant

import androidx.fragment.app.FragmentManager
import ru.velnevan.app.ui.dialogs.InfoDialogFragment

/**
 * Thanks for a review of the chat assistant.
 */
class InfoReviewAssistantDialogFragment : InfoDialogFragment() {

    override val titleCode = "review.assistant.dialog.title"
    override val contentCode = "review.assistant.dialog.description"
    override val positiveCode = "review.assistant.dialog.button"
    /**
     * Setting imageRes makes the base class show this image instead of hiding the view.
     */
    override val imageRes = ru.velnevan.base.R.drawable.ic_success

    companion object {
        fun show(fragmentManager: FragmentManager?) {
            if (fragmentManager == null) return
            InfoReviewAssistantDialogFragment().show(fragmentManager, "")
        }
    }
}
