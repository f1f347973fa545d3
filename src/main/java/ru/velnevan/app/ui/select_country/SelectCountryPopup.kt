/*
 * Shows countries from SelectCountryViewModel in a bottom sheet and passes the tapped one to a
 * callback set by the caller. The view model's screenState moves the list widget from progress to
 * rows. Its one-shot country event asks screensManager to close screens up to this popup class,
 * then calls the callback.
 */
package ru.velnevan.app.ui.select_country

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Country
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget

/**
 * Bottom sheet with the countries of phone numbers; the chosen one goes to the callback given
 * by setOnCountrySelected, after the sheet is closed.
 */
class SelectCountryPopup : MvvmBottomSheetFragment<SelectCountryViewModel>() {
    override val contentLayoutId: Int = R.layout.p_select_country

    override val viewModel: SelectCountryViewModel by viewModel()

    /**
     * Starts as a no-op, so a country picked before setOnCountrySelected is called is dropped.
     */
    private var onCountrySelected: (Country) -> Unit = {}

    /**
     * The field is read when the event arrives, so the callback can be set any time before the
     * tap.
     */
    fun setOnCountrySelected(listener: (Country) -> Unit) {
        onCountrySelected = listener
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val lwCountries = view.findViewById<ListWidget>(R.id.lwCountries)
        view.findViewById<DrImageView>(R.id.bClose).setOnClickListener { screensManager.closeTopScreen() }

        with(viewModel) {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> lwCountries.setProgressAndItems(true)
                    is ScreenState.Content -> lwCountries setDataHideProgress it.items
                }
            }
            observe(onCountrySelected) {
                screensManager.closeUntil(SelectCountryPopup::class.java, true)
                this@SelectCountryPopup.onCountrySelected(it)
            }
        }
    }
}
