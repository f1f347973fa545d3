/*
 * Drives the form for creating a medical card: it binds the layout's views, colours the photo
 * circle and the ready button from the theme palette, and forwards every edit or tap to
 * CreateMedcardViewModel. Data flows one way: text watchers and click listeners push values into
 * the view model, and observers on its LiveData push the photo, the ready-button state and the
 * picker labels back into the views. Birthday, gender and relationship are never typed here; their
 * labels change only through those observers. The Confirm event is the only path to the next step,
 * where the confirmation popup receives the collected CreateMedcard.
 */
package ru.velnevan.app.ui.create_medcard

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.bumptech.glide.Glide

import java.io.File

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.confirm.ConfirmCreateMedcardPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.TextViewWithTitleDrView

class CreateMedcardScreen : MvvmScreen<CreateMedcardViewModel>(R.layout.s_create_medcard) {

    override val viewModel: CreateMedcardViewModel by viewModel()

    /**
     * The view references stay null until initView runs, and every later use goes through ?. so a
     * missing view is skipped.
     */
    private var bBack: ImageView? = null
    private var bReady: TextView? = null

    private var vgPhotoContainer: ViewGroup? = null
    private var etSurname: EditTextWithTitleDrView? = null
    private var etName: EditTextWithTitleDrView? = null
    private var etLastName: EditTextWithTitleDrView? = null
    private var tvBirthday: TextViewWithTitleDrView? = null
    private var tvGender: TextViewWithTitleDrView? = null
    private var tvRelationship: TextViewWithTitleDrView? = null
    private var etAddress: EditTextWithTitleDrView? = null

    private var ivPhotoIcon: ImageView? = null
    private var ivPhoto: ImageView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bReady = view.findViewById(R.id.bReady)
        vgPhotoContainer = view.findViewById(R.id.vgPhotoContainer)
        etSurname = view.findViewById(R.id.etSurname)
        etName = view.findViewById(R.id.etName)
        etLastName = view.findViewById(R.id.etLastName)
        tvBirthday = view.findViewById(R.id.tvBirthday)
        tvGender = view.findViewById(R.id.tvGender)
        tvRelationship = view.findViewById(R.id.tvRelationship)
        etAddress = view.findViewById(R.id.etAddress)
        ivPhotoIcon = view.findViewById(R.id.ivPhotoIcon)
        ivPhoto = view.findViewById(R.id.ivPhoto)

        vgPhotoContainer?.let {
            // The ripple uses the LEAD2 colour with alpha 51 of 255, about 20% opacity, over a
            // LEAD1 oval. With a null mask the ripple is clipped to that oval.
            it.background = RippleDrawable(
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(PaletteUtils.findColor(it.context, ColorCodes.LEAD2), 51)),
                GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(PaletteUtils.findColor(it.context, ColorCodes.LEAD1))
                },
                null
            )
        }

        // The camera icon takes the same LEAD2 colour as the ripple, so it stands out against the
        // LEAD1 circle.
        ivPhotoIcon?.setTintColor(PaletteUtils.findColor(requireContext(), ColorCodes.LEAD2))

        // The ready button is styled from two palette codes. Whether it is enabled is left to the
        // readyButtonEnabled observer below.
        bReady?.setThemeBackground(
            ColorCodes.LEAD2,
            ColorCodes.COAL2
        )

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        // The keyboard is closed first. sendConfirmation itself only emits a Confirm event, and
        // the popup opens later through the screenEvent observer.
        bReady?.setOnClickListener {
            hideSoftwareKeyboard()
            viewModel.sendConfirmation()
        }

        // Tapping the photo circle starts the picker. The chosen file comes back through emcPhoto
        // and refreshPhoto, not through a return value.
        vgPhotoContainer?.setOnClickListener {
            viewModel.changePhoto()
        }

        // The view model is given the whole field text after every edit, so its draft always
        // mirrors the field and the ready state is recomputed on each keystroke.
        etSurname?.input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onSurnameChanged(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        etName?.input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onNameChanged(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        etLastName?.input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onLastNameChanged(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        // These three fields only open pickers owned by the view model. Their text is written back
        // by the refresh methods, so gender and relationship labels can change without a tap here.
        tvBirthday?.setOnClickListener {
            viewModel.onSelectBirthdayClicked()
        }
        tvGender?.setOnClickListener {
            viewModel.onSelectGenderClicked()
        }
        tvRelationship?.setOnClickListener {
            viewModel.onSelectRelationshipsClicked()
        }
        etAddress?.input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onAddressChanged(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // Observers are registered after all listeners, and each receives LiveData's current
        // value, so on a fresh view model the labels start empty and the button starts disabled.
        observe(viewModel.emcPhoto, ::refreshPhoto)
        observe(viewModel.readyButtonEnabled, ::setReadyButtonEnabled)
        observe(viewModel.birthdayDate, ::refreshBirthdayDate)
        observe(viewModel.gender, ::refreshGender)
        observe(viewModel.relationships, ::refreshRelationships)

        // Each event is delivered once: a recreated view does not receive it again.
        observe(viewModel.screenEvent) {
            // ScreenEvent has one handled case here, and Confirm carries the draft object that the
            // view model built.
            when(it) {
                is ScreenEvent.Confirm -> {
                    showConfirmScreen(it.data)
                }
            }
        }
    }

    private fun setReadyButtonEnabled(enabled: Boolean) {
        bReady?.isEnabled = enabled
    }

    /**
     * Gets a nullable file because emcPhoto starts as null before any photo is picked.
     */
    private fun refreshPhoto(photo: File?) {
        ivPhoto?.apply {
            // The first clear cancels any load still bound to this view, so an older picked photo
            // cannot land after a newer one. The image is decoded at the view's current width and
            // height and cropped to a circle to match the oval container.
            Glide.with(context).clear(this)
            Glide.with(context)
                .load(photo)
                .override(width, height)
                .circleCrop()
                .into(this)
        }
    }

    /**
     * Blank after a gender change, because the view model resets relationships to an empty string
     * then.
     */
    private fun refreshRelationships(relationship: String) {
        tvRelationship?.text = relationship
    }

    private fun refreshBirthdayDate(birthday: String) {
        tvBirthday?.text = birthday
    }

    private fun refreshGender(gender: String) {
        tvGender?.text = gender
    }

    /**
     * The popup is built from the draft and shown on top through the inherited screensManager.
     * Closing it is left to that popup.
     */
    private fun showConfirmScreen(data: CreateMedcard) {
        ConfirmCreateMedcardPopup.newInstance(data).also {
            screensManager.showScreen(it)
        }
    }

}
