/*
 * A page for a step. It shows the step image and title from the arguments and one themed button
 * whose action the host supplies. Arguments are read in initView each time the view is created.
 */
package ru.velnevan.app.ui.telecheckup.steps.unavailable

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground

/**
 * A step the user has not reached yet; the button goes back.
 */
class UnavailableStepFragment : BaseFragment(R.layout.f_telecheckup_unavailable) {

    /**
     * This is a no-op until setOnActionButtonClicked is called, so a tap before then does nothing.
     */
    private var onActionButtonClicked: () -> Unit = {}

    fun setOnActionButtonClicked(action: () -> Unit) {
        onActionButtonClicked = action
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val ivImage: ImageView? = view.findViewById(R.id.ivImage)
        val tvTitle: TextView? = view.findViewById(R.id.tvTitle)
        val bAction: TextView? = view.findViewById(R.id.bAction)

        // A null image URL skips loading, so the image view stays as the layout defines it.
        arguments?.getString(ARG_STEP_IMAGE)?.let { image -> ivImage?.let { Glide.with(it).load(image).centerCrop().into(it) } }
        tvTitle?.text = arguments?.getString(ARG_STEP_TITLE)
        bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bAction?.setOnClickListener { onActionButtonClicked() }
    }

    companion object {
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_TITLE = "ARG_STEP_TITLE"

        /**
         * Both values may be null: putString stores null, and getString then returns null.
         */
        fun newInstance(stepImage: String?, stepTitle: String?) = UnavailableStepFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_STEP_IMAGE, stepImage)
                putString(ARG_STEP_TITLE, stepTitle)
            }
        }
    }
}
