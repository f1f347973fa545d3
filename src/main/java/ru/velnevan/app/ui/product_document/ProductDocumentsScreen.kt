/*
 * Lists the documents of a product. newInstance stores the list in the arguments, and the screen
 * reads it back lazily and hands it to its view model. The view model's state then switches the
 * list widget between progress and items. A back tap closes the top screen.
 */
package ru.velnevan.app.ui.product_document

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.view.View
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import java.io.Serializable

class ProductDocumentsScreen : MvvmScreen<ProductDocumentsViewModel>(R.layout.s_product_documents) {
  /**
   * On API 33+ the list is read with Serializable as its class, then cast without a check to a
   * list of documents. A missing argument gives an empty list.
   */
  @Suppress("UNCHECKED_CAST")
  private val documents: List<ProductDocument> by lazy {
    when {
      SDK_INT >= TIRAMISU -> arguments?.getSerializable(
        ARG_DOCUMENTS,
        Serializable::class.java
      )

      else -> @Suppress("DEPRECATION") arguments?.getSerializable(ARG_DOCUMENTS)
    } as List<ProductDocument>? ?: listOf()
  }

  override val viewModel: ProductDocumentsViewModel by viewModel {
    parametersOf(documents)
  }

  private var bBack: DrImageView? = null
  private var rvDocuments: ListWidget? = null

  override fun initView(view: View) {
    bBack = view.findViewById(R.id.bBack)
    rvDocuments = view.findViewById(R.id.rvDocuments)

    bBack?.setOnClickListener { screensManager.closeTopScreen() }

    observe(viewModel.screenState) { screenState ->
      when (screenState) {
        is ScreenState.Content -> showDocuments(screenState.items)
        is ScreenState.Loading -> handleScreenStateLoading()
      }
    }
  }

  private fun showDocuments(documents: List<WidgetItem>) {
    rvDocuments?.setDataHideProgress(documents)
  }

  private fun handleScreenStateLoading() {
    rvDocuments?.setProgressAndItems(true)
  }

  companion object {
    private const val ARG_DOCUMENTS = "ARG_DOCUMENTS"

    fun newInstance(documents: List<ProductDocument>) =
      ProductDocumentsScreen().apply {
        // bundleOf stores a list as Serializable, so the list passed in must be Serializable at
        // runtime.
        arguments = bundleOf(ARG_DOCUMENTS to documents)
      }
  }
}
