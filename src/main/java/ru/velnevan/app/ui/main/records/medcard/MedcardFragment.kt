/*
 * Shows the medcard screen, with a horizontal medcard list, a list of file types and entry points
 * to the medcard info popup, medcard editing and the consultation and telecheckup archives.
 * initView binds the views and then subscribes to the view model's screen state and one-off
 * events. Loading state swaps the content for a loader. Content state fills both lists and swaps
 * back. A Files event opens the files screen for the given code.
 */
package ru.velnevan.app.ui.main.records.medcard

import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.BuildConfig
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.files.FilesScreen
import ru.velnevan.app.ui.main.medcards.MedcardsScreen
import ru.velnevan.app.ui.main.records.archive.ArchiveScreen
import ru.velnevan.app.ui.main.records.medcard_info.MedcardInfoPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class MedcardFragment : MvvmScreen<MedcardViewModel>(R.layout.f_medcard) {

    override val viewModel: MedcardViewModel by viewModel()

    /**
     * These view references stay null until initView runs, so every use goes through safe calls.
     */
    private var vgContent: NestedScrollView? = null
    private var vgConsultation: LinearLayout? = null
    private var vgTelecheckups: LinearLayout? = null
    private var vgMedcard: LinearLayout? = null
    private var lwMedcards: ListWidget? = null
    private var ivEdite: DrImageView? = null
    private var lwFilesType: ListWidget? = null
    private var vLoader: LoaderDrView? = null
    private var vDivider: DrView? = null

    override fun initView(view: View) {
        vgContent = view.findViewById(R.id.vgContent)
        vgMedcard = view.findViewById(R.id.vgMedcard)
        lwMedcards = view.findViewById(R.id.lwMedcards)
        ivEdite = view.findViewById(R.id.ivEdite)
        vgConsultation = view.findViewById(R.id.vgConsultation)
        vgTelecheckups = view.findViewById(R.id.vgTelecheckups)
        lwFilesType = view.findViewById(R.id.lwFilesType)
        vLoader = view.findViewById(R.id.vLoader)
        vDivider = view.findViewById(R.id.vDivider)
        lwMedcards?.toHorizontalMedcard()

        vgMedcard?.setOnClickListener {
            screensManager.showScreen(MedcardInfoPopup())
        }
        ivEdite?.setOnClickListener {
            screensManager.showScreen(MedcardsScreen())
        }

        vgConsultation?.setOnClickListener {
            screensManager.showScreen(ArchiveScreen.newInstance())
        }

        vgTelecheckups?.setOnClickListener {
            // This opens the same archive screen as the consultation entry, but it is created with
            // false.
            screensManager.showScreen(ArchiveScreen.newInstance(false))
        }

        // In the AZER build flavor, the telecheckup entry and its divider are hidden, so that
        // archive cannot be opened from here.
        if (FlavorConfig.AZER.value == BuildConfig.FLAVOR) {
            vDivider?.gone()
            vgTelecheckups?.gone()
        }

        // Subscriptions are made only after every view is looked up, so the state and event
        // handlers find them assigned.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> screenContent(it.medcards, it.files)
                is ScreenState.Error -> {}
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Files -> showScreenFiles(it.code)
            }
        }
    }

    private fun showScreenFiles(code: String) {
        screensManager.showScreen(
            FilesScreen.newInstance(
                fileCode = code
            )
        )
    }

    /**
     * Both lists are filled before the loader is swapped out, so the content appears already
     * populated.
     */
    private fun screenContent(medcards: List<WidgetItem>, files: List<WidgetItem>) {
        lwMedcards?.setDataHideProgress(medcards)
        lwFilesType?.setDataHideProgress(files)
        handleScreenStateLoading(false)
    }

    /**
     * When value is true, vgContent goes in the first list and vLoader in the second; when it is
     * false, they swap places. Both calls use the same pair of 150 timings.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) vgContent else vLoader),
            listOf(if (value) vLoader else vgContent),
            150L,
            150L
        )
    }
}
