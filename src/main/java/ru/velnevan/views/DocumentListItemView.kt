/*
 * Shows one downloadable document as a horizontal row inflated from a layout. The model setter
 * pushes the name, the description and a type icon into the child views, choosing the icon from
 * the text after the name's last dot. Assigning model is how the row is refreshed.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.goneIf

/**
 * One document row: the file type icon, the name and an optional second line.
 */
class DocumentListItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    /**
     * url is where the file is downloaded from; the icon follows the extension of name.
     */
    data class Model(
        val name: String,
        val url: String,
        val description: String? = null
    )

    private val ivIcon: ImageView
    private val tvName: TranslatableTextDrView
    private val tvDescription: TranslatableTextDrView

    var model: Model? = null
        set(value) {
            field = value
            // substringAfterLast with an empty default gives "" when there is no dot: "report.pdf"
            // gives "pdf" and "readme" gives "". A null model passes null.
            ivIcon.setImageResource(MimeTypesUtils.getIconForContains(value?.name?.substringAfterLast('.', "")))
            tvName.text = value?.name
            tvDescription.text = value?.description
            // goneIf hides the second line when the description is null or empty.
            tvDescription.goneIf(value?.description.isNullOrEmpty())
        }

    init {
        inflate(context, R.layout.v_document_list_item, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvName = findViewById(R.id.tvName)
        tvDescription = findViewById(R.id.tvDescription)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = PaletteUtils.drawableContext(context, ColorCodes.COAL2, 12)
    }
}
