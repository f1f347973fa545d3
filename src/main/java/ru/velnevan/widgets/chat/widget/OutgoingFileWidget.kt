/*
 * Binds a file the user sent: an icon for its type, the file name, date and sender, a bubble in
 * the palette's LEAD2 colour, and the delivery status icons. A tap anywhere on the bubble goes to
 * the model's onClick; what happens to the file is left to that callback.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

internal class OutgoingFileWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_chat_outgoing_file_message, this)
    }

    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val tvName: TextView = findViewById(R.id.tvName)
    private val vgTextContainer: ViewGroup = findViewById(R.id.vgTextContainer)
    private val vgDateAndOwnerNameContainer: ViewGroup = findViewById(R.id.vgDateAndOwnerNameContainer)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.OutgoingFile
        // DOC, PDF, XLS and DICOM get their own icons; every other FileType value takes the
        // unknown-file icon.
        ivIcon.setImageResource(
            when (item.fileType) {
                ChatFile.FileType.DOC -> ru.velnevan.utils.R.drawable.ic_file_doc
                ChatFile.FileType.PDF -> ru.velnevan.utils.R.drawable.ic_file_pdf
                ChatFile.FileType.XLS -> ru.velnevan.utils.R.drawable.ic_file_xls
                ChatFile.FileType.DICOM -> ru.velnevan.utils.R.drawable.ic_file_dicom
                else -> ru.velnevan.utils.R.drawable.ic_file_unknown
            }
        )
        tvTitle.text = item.fileName
        tvDate.text = item.date
        tvName.text = item.owner.name
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        // Looks up the four status views inside this widget, so w_chat_outgoing_file_message must
        // contain all of them. Exactly one is shown for SENDING, SENT, READ or FAILED, and none
        // for UNKNOWN.
        showOutgoingStatus(this, item.status)
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
        // The listener is replaced on every bind, so a recycled view never calls a previous row's
        // callback.
        vgTextContainer.setOnClickListener { item.onClick(item) }
    }
}
