/*
 * A guarantee letter row in the file layout. It shows an extension icon, the file name and a hint
 * line, and a tap passes the bound letter to the action from setOnClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel
import ru.velnevan.utils.MimeTypesUtils

class LetterOfGuaranteeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_file, parent, false)
) {
    private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
    private var onClicked: (ResearchPresModel.LetterOfGuarantee) -> Unit = {}

    fun setOnClicked(action: (ResearchPresModel.LetterOfGuarantee) -> Unit) {
        onClicked = action
    }

    fun bind(item: ResearchPresModel.LetterOfGuarantee) {
        ivIcon.setImageResource(MimeTypesUtils.getIconForExtension(item.extension))
        tvTitle.text = item.name
        // The hint is the letter's own file description or, when that is null, a translated
        // default chosen by the mapper.
        tvDescription.text = item.hint
        // This is rebound each time, so a recycled row never reports an older letter.
        itemView.setOnClickListener { onClicked(item) }
    }
}
