/*
 * Binds an AnalysisPresModel to a catalogue row with its title, price and time to done, and an add
 * or a delete basket button. Only one of those buttons is ever visible. setData writes the texts
 * and button state, then routes taps to the model's callbacks. The button taps also change the
 * model's isInBasket, so a later rebind of the same model shows the same state.
 */
package ru.velnevan.widgets.analyzes.analysis

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AnalysisWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * Must stay above the findViewById fields: initializers run in order, and before inflation the
     * lookups return null and the non-null fields throw.
     */
    init {
        inflate(context, R.layout.w_analysis_item, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvPrice: TextView = findViewById(R.id.tvPrice)
    private val tvTimeToDone: TextView = findViewById(R.id.tvTimeToDone)
    private val tvAddBasket: TextView = findViewById(R.id.tvAddBasket)
    private val tvDeleteBasket: TextView = findViewById(R.id.tvDeleteBasket)

    override fun setData(item: ItemData) {
        item as AnalysisPresModel
        tvTitle.text = item.name
        tvPrice.text = item.priceFormatted
        tvTimeToDone.text = item.timeToDone
        showBasketState(item.isInBasket)

        setOnClickListener { item.onClick(item.id, item.name) }
        // Flips the model and the buttons before calling back, so the row stays right even if
        // nothing rebinds it.
        tvAddBasket.setOnClickListener {
            item.isInBasket = true
            showBasketState(true)
            item.onAddClick(item.id)
        }
        tvDeleteBasket.setOnClickListener {
            item.isInBasket = false
            showBasketState(false)
            item.deleteClick(item.id)
        }
    }

    private fun showBasketState(inBasket: Boolean) {
        tvAddBasket.goneIf(inBasket)
        tvDeleteBasket.goneIf(!inBasket)
    }
}
