/*
 * Shows a list of documents and handles taps on them. One of the two companion factories fills the
 * arguments bundle, and the lazy properties read it back. Those values are handed to the
 * Koin-built DocumentsViewModel. initView binds the views and observes the view model: screen
 * states switch between progress, list and the refresh view, and document events open
 * DocumentDetailsScreen.
 */
package ru.velnevan.app.ui.documents

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.documents.details.DocumentDetailsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentsScreen : MvvmScreen<DocumentsViewModel>(R.layout.s_documents) {

  /**
   * Bundle.getLong gives 0 for a missing key, so these are null whenever their key is absent.
   */
  private val productId: Long? by lazy { arguments?.takeIf { it.containsKey(ARG_PRODUCT_ID) }?.getLong(ARG_PRODUCT_ID) }
  private val partnerId: Long? by lazy { arguments?.takeIf { it.containsKey(ARG_PARTNER_ID) }?.getLong(ARG_PARTNER_ID) }
  private val slotId: Long? by lazy { arguments?.takeIf { it.containsKey(ARG_SLOT_ID) }?.getLong(ARG_SLOT_ID) }
  /**
   * A missing source becomes an empty string rather than null, because the view model takes a
   * non-null String.
   */
  private val documentsSource: String by lazy { arguments?.getString(ARG_DOCUMENTS_SOURCE) ?: "" }
  private val filter: String? by lazy { arguments?.getString(ARG_TYPE) }

  /**
   * Вью
   */

  private var bBack: ImageView? = null
  private var rvDocuments: ListWidget? = null
  private var vRefresh: RefreshView? = null

  override val viewModel by viewModel<DocumentsViewModel> {
    // These go in the same order as the first five constructor parameters of DocumentsViewModel.
    // The lazy argument reads above first run here, when viewModel is first accessed.
    parametersOf(productId, partnerId, slotId, documentsSource, filter)
  }

  override fun initView(view: View) {
    bBack = view.findViewById(R.id.bBack)
    rvDocuments = view.findViewById(R.id.rvDocuments)
    vRefresh = view.findViewById(R.id.vRefresh)
    bBack?.setOnClickListener { screensManager.closeTopScreen() }

    // The refresh view serves as the error state with a retry action, so it swaps back to the list
    // before reloading.
    vRefresh?.setOnItemClickedCallback {
      showError(show = false)
      viewModel.loadDocuments()
    }

    viewModel.apply {
      observe(screenState) { state ->
        when (state) {
          is ScreenState.Loading -> handleScreenStateLoading()
          is ScreenState.Content -> {
            showDocuments(state.items)
          }
          is ScreenState.Error -> showError(true)
        }
      }
      observe(screenEvent) { event ->
        when (event) {
          is ScreenEvent.Document -> showDocument(event.item)
        }
      }
    }
  }

  private fun showError(show: Boolean) {
    // showError(true) hides rvDocuments and shows vRefresh, and showError(false) does the
    // opposite.
    val viewForHide = if (show) rvDocuments else vRefresh
    val viewForShow = if (show) vRefresh else rvDocuments
    goneAndShowAnimation(
      listOf(viewForHide),
      listOf(viewForShow),
      300L,
      300L
    )
  }

  private fun showDocuments(list: List<WidgetItem>) {
    rvDocuments?.setDataHideProgress(list)
  }

  private fun handleScreenStateLoading() {
    rvDocuments?.setProgressAndItems(true)
  }

  private fun showDocument(document: DocumentPresModel) {
    // Reached only for documents the view model found to have no URL.
    screensManager.showScreen(DocumentDetailsScreen.newInstance(document.id, document.title))
  }

  companion object {

    private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
    private const val ARG_PARTNER_ID = "ARG_PARTNER_ID"
    private const val ARG_TYPE = "ARG_TYPE"
    private const val ARG_DOCUMENTS_SOURCE = "ARG_DOCUMENTS_SOURCE"
    private const val ARG_SLOT_ID = "ARG_SLOT_ID"
    /**
     * A fresh fragment has null arguments, so the bundle is built here. The slot id is put only
     * when it is non-null, which leaves the key absent and the property null otherwise.
     */
    fun newInstance(source: String, slotId: Long?): DocumentsScreen {
      return DocumentsScreen().apply {
        if (arguments == null) {
          arguments = bundleOf(ARG_DOCUMENTS_SOURCE to source).apply {
            slotId?.let {
              putLong(ARG_SLOT_ID, it)
            }
          }
        }
      }
    }

    fun typeOfferOrProgram(
      productId: Long?, partnerId: Long?, type: String?, source: String,
    ): DocumentsScreen {
      return DocumentsScreen().apply {
        if (arguments == null) {
          // bundleOf stores the type even when it is null, and getString then gives null for
          // filter. The ids are put only when present.
          arguments = bundleOf(ARG_TYPE to type, ARG_DOCUMENTS_SOURCE to source).apply {
            partnerId?.let { putLong(ARG_PARTNER_ID, it) }
            productId?.let { putLong(ARG_PRODUCT_ID, it) }
          }
        }
      }
    }

  }

}
