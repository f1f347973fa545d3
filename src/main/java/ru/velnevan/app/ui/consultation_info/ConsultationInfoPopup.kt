/*
 * Shows a bottom sheet with a doctor's details for one order. newInstance puts an image URL and an
 * order id into the arguments. The order id goes to the view model through Koin, and the URL is
 * drawn only as a small rounded icon. initView binds the views and observes the view model's
 * screen state. Loading shows the loader, while Content fills the avatar and texts and then hides
 * the loader.
 */
package ru.velnevan.app.ui.consultation_info

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ConsultationInfoPopup : MvvmBottomSheetFragment<ConsultationInfoViewModel>() {
	private var lvContent: LinearLayout? = null
	private var bDoctorDetails: LinearLayout? = null
	private var vgIconWrapper: FrameLayout? = null
	private var ivAvatarPlaceholder: DrImageView? = null
	private var ivAvatar: AppCompatImageView? = null
	private var ivImageIcon: AppCompatImageView? = null
	private var tvName: TranslatableTextDrView? = null
	private var tvSpecializationAndExp: TranslatableTextDrView? = null
	private var lvInfo: LinearLayout? = null
	private var ivClose: AppCompatImageView? = null
	private var pbLoader: LoaderDrView? = null

	/**
	 * Used only for the small icon in showDoctorInfo, not for the avatar.
	 */
	private val imageUrl by lazy { arguments?.getString(ARG_IMAGE_URL) }
	/**
	 * Lazy, so it is read from the arguments when the view model is first created; it is null if
	 * the fragment has no arguments.
	 */
	private val orderId by lazy { arguments?.getLong(ARG_ORDER_ID) }
	/**
	 * The order id is passed as the view model's construction parameter.
	 */
	override val viewModel: ConsultationInfoViewModel by viewModel {
		parametersOf(orderId)
	}
	override val contentLayoutId: Int = R.layout.p_consultation_info

	override fun initView(view: View, savedInstanceState: Bundle?) {
		view.apply {
			lvContent = findViewById(R.id.lvContent)
			bDoctorDetails = findViewById(R.id.bDoctorDetails)
			vgIconWrapper = findViewById(R.id.vgIconWrapper)
			ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
			ivAvatar = findViewById(R.id.ivAvatar)
			ivImageIcon = findViewById(R.id.ivImageIcon)
			tvName = findViewById(R.id.tvName)
			tvSpecializationAndExp = findViewById(R.id.tvSpecializationAndExp)
			lvInfo = findViewById(R.id.lvInfo)
			ivClose = findViewById(R.id.ivClose)
			pbLoader = findViewById(R.id.pbLoader)
		}

		// Close hides only the info block; the sheet itself stays open.
		ivClose?.setOnClickListener {
			lvInfo?.gone()
		}

		observe(viewModel.screenState) { screenState ->
			when (screenState) {
				is ScreenState.Loading -> {
					showLoader(true)
				}

				is ScreenState.Content -> {
					showDoctorInfo(screenState.item)
				}
			}
		}
	}

	override fun applyTheme() {
		with(PaletteUtils) {
			// Without a context both calls are skipped and null is set.
			vgIconWrapper?.background = context?.let { drawableOval(it, ColorCodes.LEAD1) }
			ivAvatarPlaceholder?.setTintColor(context?.let { findColor(it, ColorCodes.LEAD2) })
		}
	}

	private fun showDoctorInfo(it: DoctorPresModel) {
		ivAvatar?.apply {
			// Cleared first so an earlier avatar does not stay on screen when the new item has
			// none.
			setImageDrawable(null)
			it.avatar?.let { avatarUrl ->
				Glide.with(context)
					.load(avatarUrl)
					.override(128.dp(context))
					.circleCrop()
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(this)
			}
		}

		// Both texts are set even when null, replacing any earlier values.
		tvName?.setText(it.name)
		tvSpecializationAndExp?.setText(it.specializationAndExp)

		ivImageIcon?.apply {
			setImageDrawable(null)
			imageUrl?.let { imageUrl ->
				Glide.with(context)
					.load(imageUrl)
					.override(40.dp(context))
					.transform(
						CenterCrop(),
						RoundedCorners(3.dp(context))
					)
					.into(this)
			}
		}

		showLoader(false)
	}

	private fun showLoader(visible: Boolean) {
		// While loading nothing is hidden and the loader is shown; otherwise only the loader is
		// hidden.
		val (gone, show) = if (visible)
			listOf<View?>() to listOf<View?>(pbLoader)
		else
			listOf<View?>(pbLoader) to listOf<View?>()

		// The callback runs in both states, so the peek height is re-measured and the content is
		// made visible after each change.
		goneAndShowAnimation(gone, show, 300, 300) {
			refreshPeekHeight()
			lvContent?.visible()
		}
	}

	companion object {
		private const val ARG_IMAGE_URL = "ARG_IMAGE_URL"
		private const val ARG_ORDER_ID = "ARG_ORDER_ID"

		fun newInstance(imageUrl: String?, orderId: Long) = ConsultationInfoPopup().apply {
			// A freshly created fragment has no arguments, so a new bundle is built here.
			arguments = arguments ?: Bundle().apply {
				putString(ARG_IMAGE_URL, imageUrl)
				putLong(ARG_ORDER_ID, orderId)
			}
		}
	}
}
