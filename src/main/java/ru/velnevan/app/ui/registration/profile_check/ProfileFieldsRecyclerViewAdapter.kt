/*
 * Shows a list of profile fields as either text rows or editable input rows, and passes taps and
 * edits to two callback properties that the owner assigns. getItemViewType maps each model subtype
 * to a view-type constant, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * passes the model to that holder's bind. A new value for a text row comes back through
 * refreshFieldValue, which changes the model object in place and redraws that one row. Input rows
 * report each edit through onFieldChanged and leave the model unchanged.
 */
package ru.velnevan.app.ui.registration.profile_check

import android.text.TextWatcher
import android.view.ViewGroup

import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.RecyclerView

import com.redmadrobot.inputmask.MaskedTextChangedListener

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.TextViewWithTitleDrView
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ProfileFieldsRecyclerViewAdapter : BaseDataAdapter<ProfileFieldPresModel, RecyclerView.ViewHolder>() {

    /**
     * Called with a Text field's code, but only for rows that are both editable and required. The
     * empty default makes taps do nothing until the owner assigns a handler.
     */
    var onFieldClicked: ((code: String) -> Unit) = { }
    /**
     * Called after each text change in an Input row, with the field code and the whole current
     * text. It is not called for the value set during bind, because the watcher is attached after
     * setText.
     */
    var onFieldChanged: ((code: String, value: String) -> Unit) = { _, _ -> }

    /**
     * This when covers every model subtype, so a new subtype needs its own view type here and a
     * matching branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (data[position]) {
            is ProfileFieldPresModel.Text -> VIEW_TYPE_TEXT
            is ProfileFieldPresModel.Input -> VIEW_TYPE_INPUT
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_TEXT -> TextViewHolder(parent)
            VIEW_TYPE_INPUT -> InputViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    /**
     * The is-checks skip binding when the holder type does not match the model, so a mismatched
     * pair stays as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val field = data[position]) {
            is ProfileFieldPresModel.Text -> {
                if (holder is TextViewHolder) holder.bind(field)
            }
            is ProfileFieldPresModel.Input -> {
                if (holder is InputViewHolder) holder.bind(field)
            }
        }
    }

    /**
     * Only Text fields are searched, so an Input with the same code is never matched, and the
     * first matching Text is used. The index comes from the full data list: a Text after two
     * inputs at index 3 gives position 3.
     */
    fun refreshFieldValue(code: String, value: String) {
        val field = data.filterIsInstance<ProfileFieldPresModel.Text>()
            .firstOrNull { it.code == code }
        val position = data.indexOf(field as ProfileFieldPresModel)
        field.value = value
        notifyItemChanged(position)
    }

    inner class TextViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextViewWithTitleDrView(parent.context)) {

        /**
         * The view is built in code with no XML parent, so full-width, wrap-content layout params
         * are set here once per holder.
         */
        init {
            with(itemView as TextViewWithTitleDrView) {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setHintColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
            }
        }

        /**
         * Holders are recycled, so both branches set the colours and the click listener
         * explicitly. Clearing the listener stops a reused row from firing a tap for the field it
         * showed before.
         */
        fun bind(model: ProfileFieldPresModel.Text) {
            (itemView as TextViewWithTitleDrView).apply {
                title = model.title
                text = model.value
                alpha = if (model.editable) 1f else 0.5f

                // Only fields that are editable and required get the accent title and the tap
                // handler. An editable but optional field uses the disabled colours but stays at
                // full opacity.
                if (model.editable && model.required) {
                    setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR6))
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.ACCENT2))
                    setOnClickListener { onFieldClicked(model.code) }
                } else {
                    setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                    setOnClickListener(null)
                }
            }
        }
    }

    inner class InputViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(EditTextWithTitleDrView(parent.context)) {

        /**
         * Both watchers are kept so that a recycled holder can detach the previous field's
         * listeners before binding a new field. Otherwise edits would also be reported under the
         * old field's code and mask.
         */
        private var maskedListener: MaskedTextChangedListener? = null
        private var fieldTextWatcher: TextWatcher? = null

        init {
            with(itemView as EditTextWithTitleDrView) {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setHintColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR6))
            }
        }

        fun bind(model: ProfileFieldPresModel.Input) {
            (itemView as EditTextWithTitleDrView).apply {
                setTitle(model.title)

                if (model.required) {
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.ACCENT2))
                } else {
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                }

                input.run {
                    // The old watchers are removed before setText, so loading the new value
                    // neither fires onFieldChanged for the previous code nor passes through the
                    // previous mask.
                    maskedListener?.run { removeTextChangedListener(this) }
                    fieldTextWatcher?.run { removeTextChangedListener(this) }
                    // The text is set through the wrapping view (this@apply), not on the inner
                    // input directly.
                    this@apply.setText(model.value)

                    val mask = model.mask
                    if (mask != null) {
                        // A mask listener is attached only when the model has a mask, and no value
                        // listener is passed to it.
                        maskedListener = MaskedTextChangedListener(mask, this, null).also { addTextChangedListener(it) }
                    }

                    // The core-ktx addTextChangedListener returns the watcher it created, and that
                    // watcher is stored so the next bind can remove it.
                    fieldTextWatcher = addTextChangedListener(afterTextChanged = {
                        onFieldChanged(model.code, it.toString())
                    })
                }
            }
        }
    }

    companion object {

        /**
         * Any two distinct ints work as view types. They only need to differ from each other.
         */
        private const val VIEW_TYPE_TEXT = 1
        private const val VIEW_TYPE_INPUT = 2
    }
}
