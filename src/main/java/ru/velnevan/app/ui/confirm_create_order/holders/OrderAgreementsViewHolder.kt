/*
 * Renders the agreement row, which has a check icon and a caption. The accepted flag lives in the
 * holder, and bind paints it. Each tap on the icon flips the flag, repaints it and passes the new
 * value to onAgreementsAccepted, while a tap elsewhere on the row calls onShowAgreements.
 */
package ru.velnevan.app.ui.confirm_create_order.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.R
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class OrderAgreementsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_order_item_agreement, parent, false)
), KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()
    private val tvConfirm = itemView.findViewById<TextView>(R.id.tvConfirm)
    private val bAccept = itemView.findViewById<ImageView>(R.id.bAccept)

    public var onAgreementsAccepted: ((Boolean) -> Unit) = {}
    public var onShowAgreements: (() -> Unit) = {}

    /**
     * Starts as true, so the checkbox first appears checked.
     */
    public var isAccept = true

    /**
     * The caption comes from the translation cache with its first character uppercased. Listeners
     * are set again on each bind, so they always call the callbacks the holder holds at that
     * moment.
     */
    public fun bind() {
        showAcceptAgreements()
        tvConfirm.text = translationInteractor.findTranslationInCache("confirm.order.confirm.text.2")
            .replaceFirstChar { it.uppercase() }
        bAccept.setOnClickListener {
            toggleAcceptAgreements()
            onAgreementsAccepted.invoke(isAccept)
        }
        itemView.setOnClickListener { onShowAgreements.invoke() }
    }

    private fun toggleAcceptAgreements() {
        isAccept = !isAccept
        showAcceptAgreements()
    }

    /**
     * A checked flag shows the success icon, and an unchecked one shows the empty outlined oval.
     */
    private fun showAcceptAgreements() {
        if (isAccept) bAccept.setImageResource(ru.velnevan.base.R.drawable.ic_success_3c3c3c)
        else bAccept.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
    }
}
