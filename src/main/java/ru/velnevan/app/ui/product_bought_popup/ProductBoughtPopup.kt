/*
 * Shows a bottom sheet for a bought product. The product comes in through the fragment arguments
 * and is handed to the view model. The view model's state and events then drive the sheet. The
 * Content state fills the image, title and description. The Product event closes screens up to
 * this popup class and opens the product screen for the given product and order ids. View
 * references are looked up in initView, so they stay null until then and every use goes through a
 * safe call.
 */
package ru.velnevan.app.ui.product_bought_popup

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.product.ProductScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp

class ProductBoughtPopup : MvvmBottomSheetFragment<ProductBoughtViewModel>() {

  /**
   * Read once from the arguments. On API 33+ the typed lookup is used and older APIs use the
   * untyped one. The final safe cast turns a missing or mismatched value into null.
   */
  private val product: Product? by lazy {
    when {
      SDK_INT >= TIRAMISU -> arguments?.getSerializable(ARG_PRODUCT, Product::class.java)
      else -> @Suppress("DEPRECATION") arguments?.getSerializable(ARG_PRODUCT) as Product?
    } as? Product
  }

  /**
   * The product, possibly null, is the view model's construction parameter, so the arguments must
   * be set before the view model is first used.
   */
  override val viewModel: ProductBoughtViewModel by viewModel { parametersOf(product) }

  private var bClose: ImageView? = null
  private var bOk: TextView? = null
  private var ivImage: ImageView? = null
  private var tvTitle: TextView? = null
  private var tvDescription: TextView? = null

  override val contentLayoutId = R.layout.p_product_bought

  override fun initView(view: View, savedInstanceState: Bundle?) {
    bClose = view.findViewById(R.id.bClose)
    bOk = view.findViewById(R.id.bOk)
    ivImage = view.findViewById(R.id.ivImage)
    tvTitle = view.findViewById(R.id.tvTitle)
    tvDescription = view.findViewById(R.id.tvDescription)

    bClose?.setOnClickListener { screensManager.closeTopScreen() }
    bOk?.setOnClickListener { viewModel.onOkClicked() }

    observe(viewModel.screenState) { screenState ->
      when (screenState) {
        is ScreenState.Content -> refreshProduct(screenState.item)
        is ScreenState.Loading -> return@observe /* Nothing */
      }
    }

    observe(viewModel.screenEvent) { screenEvent ->
      when (screenEvent) {
        is ScreenEvent.Product ->
          showProductScreen(screenEvent.productId, screenEvent.orderId)
      }
    }
  }

  override fun applyTheme() {
    bOk?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
  }

  private fun refreshProduct(model: ProductPresModel) {
    ivImage?.let {
      // The image is requested at 88dp converted to pixels for this context and cropped to a
      // circle. The same placeholder is shown while loading, after a failed load and when the url
      // is null.
      Glide.with(requireContext())
        .load(model.url)
        .override(88.dp(it.context))
        .circleCrop()
        .transition(DrawableTransitionOptions.withCrossFade())
        .placeholder(ru.velnevan.base.R.drawable.placeholder_bought_product)
        .error(ru.velnevan.base.R.drawable.placeholder_bought_product)
        .fallback(ru.velnevan.base.R.drawable.placeholder_bought_product)
        .into(it)
    }

    tvTitle?.text = model.title
    tvDescription?.text = model.description

    refreshPeekHeight()
  }

  private fun showProductScreen(productId: Long, orderId: Long) {
    screensManager.closeUntil(ProductBoughtPopup::class.java, true)
    screensManager.showScreen(ProductScreen.newInstance(productId, orderId))
  }

  companion object {
    private const val ARG_PRODUCT = "ARG_PRODUCT"

    fun newInstance(product: Product) = ProductBoughtPopup().apply {
      arguments = arguments ?: Bundle().apply { putSerializable(ARG_PRODUCT, product) }
    }
  }
}
