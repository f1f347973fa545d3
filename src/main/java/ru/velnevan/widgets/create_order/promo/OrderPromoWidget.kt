/*
 * Shows a promo code field that sends typed codes to the bound PromoPressModel for checking and
 * displays the outcome. setData wires up three things: a paste button, a TextWatcher that calls
 * onPromo and shows the loader, and a checkPromo callback through which the model reports the
 * result. The view moves between an idle state (goneAll), a loading state (showLoader) and a
 * result state (showActivateResult). Each state toggles the same paste icon, loader and message
 * groups.
 */
package ru.velnevan.widgets.create_order.promo

import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.create_order.PromoPressModel

class OrderPromoWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * When no clipboard service is found this is null, and the paste button then sets an empty
     * text.
     */
    private val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    private var etPromoCode: TranslatedEditTextDrView? = null
    private var pbCheckPromoCode: LoaderDrView? = null
    private var ivInsert: AppCompatImageView? = null
    private var vgPromoError: LinearLayout? = null
    private var vgPromoSuccess: LinearLayout? = null
    /**
     * Kept so the next setData can detach it; otherwise rebinding would stack watchers and send
     * each edit to earlier models as well.
     */
    private var promoWatcher: TextWatcher? = null

    init {
        inflate(context, R.layout.w_order_promo, this)

        etPromoCode = findViewById(R.id.etPromoCode)
        pbCheckPromoCode = findViewById(R.id.pbCheckPromoCode)
        ivInsert = findViewById(R.id.ivInsert)
        vgPromoError = findViewById(R.id.vgPromoError)
        vgPromoSuccess = findViewById(R.id.vgPromoSuccess)
    }


    /**
     * Each call replaces the paste listener and text watcher and attaches a checkPromo callback to
     * the given model.
     */
    override fun setData(item: ItemData) {
        item as PromoPressModel
        // The old watcher is detached before the setText below, and the new one is attached only
        // afterwards, so restoring a saved code does not start a new check.
        promoWatcher?.let { etPromoCode?.removeTextChangedListener(it) }
        promoWatcher = null

        if (!item.code.isNullOrBlank()) {
            etPromoCode?.setText(item.code)
            // A code already stored on the model counts as activated, so the field and paste
            // button are locked and the success block is shown.
            showActivateResult(value = true)
        }

        ivInsert?.setOnClickListener {
            val data = clipboardManager?.primaryClip
            // Pasting goes through the watcher, so a clip of four or more characters is checked at
            // once, and an empty clipboard clears the field.
            etPromoCode?.setText(data?.getItemAt(0)?.text ?: "")
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Codes of 4+ characters are sent for checking
                if (s.toString().length >= 4) {
                    item.onPromo(s.toString())
                    showLoader()
                } else {
                    goneAll()
                }
            }
        }
        promoWatcher = watcher
        etPromoCode?.addTextChangedListener(watcher)

        // The model calls this with the check result. goneAll first hides the loader and restores
        // the paste icon, then the result state is applied on top.
        item.checkPromo = {
            goneAll()
            showActivateResult(value = it)
        }
    }

    /**
     * This is the idle state. It leaves the field's enabled flag untouched, so a field locked by a
     * successful result stays locked.
     */
    internal fun goneAll() {
        ivInsert?.visible()
        etPromoCode?.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
        pbCheckPromoCode?.gone()
        vgPromoError?.gone()
        vgPromoSuccess?.gone()
    }

    /**
     * The loader takes the paste icon's place while a check runs.
     */
    internal fun showLoader() {
        ivInsert?.gone()
        pbCheckPromoCode?.visible()
        vgPromoError?.gone()
        vgPromoSuccess?.gone()
    }

    /**
     * For true, editing and paste are locked and the success group shows in LEAD3. For false,
     * editing stays open and the text turns ACCENT3; for example, value=false leaves vgPromoError
     * visible and vgPromoSuccess gone.
     */
    private fun showActivateResult(value: Boolean) {
        etPromoCode?.setEnabled(!value)
        ivInsert?.isEnabled = !value
        vgPromoError?.goneIf(value)
        vgPromoSuccess?.goneIf(!value)

        etPromoCode?.setTextColor(
            if (value)
                PaletteUtils.findColor(context, ColorCodes.LEAD3)
            else
                PaletteUtils.findColor(context, ColorCodes.ACCENT3)
        )
    }
}
