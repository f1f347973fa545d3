package ru.velnevan.app.ui.dialogs.rate

import androidx.fragment.app.FragmentManager
import ru.velnevan.app.ui.dialogs.InfoDialogFragment

/**
 * Asks whether to give up rating a consultation. The listener gets 1 for yes and 0 for no.
 */
class RateDialogFragment : InfoDialogFragment() {

    override val titleCode = "rate.close.dialog.title"
    override val contentCode = "rate.close.dialog.description"
    override val positiveCode = "rate.close.dialog.yes"
    override val negativeCode = "rate.close.dialog.no"

    /** Kept on the instance only, like BasicDialog's listener. */
    private var onMenuItemClickListener: ((Int) -> Unit)? = null

    override fun onAction(action: Int) {
        onMenuItemClickListener?.invoke(action)
    }

    companion object {
        fun show(fragmentManager: FragmentManager?, onMenuItemClickListener: ((Int) -> Unit)? = null) {
            if (fragmentManager == null) return
            RateDialogFragment().apply {
                this.onMenuItemClickListener = onMenuItemClickListener
            }.show(fragmentManager, "")
        }
    }
}
