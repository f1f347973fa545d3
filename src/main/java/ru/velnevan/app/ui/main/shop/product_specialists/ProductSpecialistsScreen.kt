/*
 * Screen that lists the specialists for one shop product, passing the product id from its
 * arguments into the view model as a Koin parameter. initView binds the back button and the list
 * widget, then observes the view model's screen state. Loading switches the list to its progress
 * display, and Content hands the items to the list and hides progress.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ProductSpecialistsScreen
    : MvvmScreen<ProductSpecialistsViewModel>(R.layout.s_product_specialists) {

    private var rvSpecializations: ListWidget? = null
    private var bBack: ImageView? = null



    companion object{
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"

        fun newInstance(productId: Long) = ProductSpecialistsScreen().apply {
            // A new bundle holding the product id is created only when no bundle is set yet; an
            // existing one is kept unchanged.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_PRODUCT_ID, productId)
            }
        }
    }

    // Read lazily on first use by the view model factory. Bundle.getLong returns 0 for a missing
    // key, so this is null only when there is no bundle at all.
    private val productId: Long? by lazy { arguments?.getLong(ARG_PRODUCT_ID) }

    override val viewModel: ProductSpecialistsViewModel by viewModel { parametersOf(productId) }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvSpecializations = view.findViewById(R.id.rvSpecializations)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        observe(this, viewModel.screenState) {
            when(it){
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshSpecialists(it.items)
            }
        }
    }

    private fun refreshSpecialists(list: List<WidgetItem>) {
        rvSpecializations?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvSpecializations?.setProgressAndItems(true)
    }
}
