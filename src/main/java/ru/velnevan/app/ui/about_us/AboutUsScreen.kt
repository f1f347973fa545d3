/*
 * Shows an "about us" text loaded by AboutUsViewModel, reacting to its screenState stream. Loading
 * swaps the description for a full-screen loader, Content fills the description with HTML and
 * swaps back, and Error swaps the loader for a refresh view. Tapping refresh reverses that swap
 * before asking the view model to load again. Views are looked up once in initView and held as
 * nullable fields.
 */
package ru.velnevan.app.ui.about_us

import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class AboutUsScreen : MvvmScreen<AboutUsViewModel>(R.layout.s_about_us) {

    override val viewModel by viewModel<AboutUsViewModel>()

    private var bBack: DrImageView? = null

    private var tvDescription: TranslatableTextDrView? = null

    private var vgFullScreenLoader: LoaderDrView? = null

    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // Scrolling movement lets the description scroll within its own bounds until content
        // arrives.
        tvDescription?.movementMethod = ScrollingMovementMethod()
        // Retry first passes false to showError, so the refresh view goes in the first list and
        // the loader in the second, then triggers a new load.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadInfoAboutUs()
        }

        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> showAboutUsText(screenState.text)
                is ScreenState.Error -> showError(true)
            }
        }
    }

    /**
     * With value true the loader is passed in the first list and the refresh view in the second;
     * false reverses them, both times with explicit 300 and 300 arguments.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) vgFullScreenLoader else vRefresh),
            listOf(if (value) vRefresh else vgFullScreenLoader), 300, 300
        )
    }

    /**
     * Same swap pattern as showError, but between description and loader, using the default
     * animation arguments.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) tvDescription else vgFullScreenLoader),
            listOf(if (value) vgFullScreenLoader else tvDescription)
        )
    }

    private fun showAboutUsText(text: String) {
        tvDescription?.setHtmlText(text)
        // Link movement replaces the scrolling movement from initView so links in the HTML respond
        // to taps.
        tvDescription?.movementMethod = LinkMovementMethod.getInstance();
        // The link colour is applied only when the screen still has a context.
        context?.let { context ->
            tvDescription?.setLinkTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        }
        // Passing false puts the loader in the first list and the description in the second.
        handleScreenStateLoading(false)
    }
}
