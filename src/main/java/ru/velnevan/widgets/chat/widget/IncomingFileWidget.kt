/*
 * Shows an incoming chat message that carries a file: the owner's avatar, name and date, the file
 * title in a tinted bubble, and an icon that follows the message's download status. Tapping a
 * downloaded file passes the message to its onClick. Tapping one not yet downloaded marks it as
 * downloading and swaps the icon for the progress bar. After that swap, downloadFile fetches the
 * file through FileInteractor in a background coroutine. The result is always written to the model
 * that started the download. It is copied to the shown model and icon only when boundItem still
 * has the same id, so setData must run before any click.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.file.FileInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.DownloadStatus
import ru.velnevan.widgets.createMenu

class IncomingFileWidget(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Widget, KoinComponent {

    /**
     * Resolved through Koin from the widget's KoinComponent scope, and only on first use.
     */
    private val fileInteractor: FileInteractor by inject()
    /**
     * Because of the SupervisorJob, one download that fails does not cancel other downloads
     * started from this widget.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // The message this widget currently shows
    private var boundItem: ChatMessagePresModel.IncomingFile? = null

    // The layout has to be inflated before the views below are looked up
    init {
        inflate(context, R.layout.w_chat_incoming_file_message, this)
    }

    private val vgAvatarWrapper: ViewGroup =
        findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView =
        findViewById(R.id.ivAvatarPlaceholder)
    private val ivOwnerAvatar: ImageView =
        findViewById(R.id.ivOwnerAvatar)
    private val ivIcon: ImageView =
        findViewById(R.id.ivIcon)
    private val pbLoadFile: MaterialProgressBar =
        findViewById(R.id.pbLoadFile)
    private val tvTitle: TextView =
        findViewById(R.id.tvTitle)
    private val vgTextContainer: ViewGroup =
        findViewById(R.id.vgTextContainer)
    private val tvOwnerName: TextView =
        findViewById(R.id.tvOwnerName)
    private val tvDate: TextView =
        findViewById(R.id.tvDate)
    private val vgDateAndOwnerNameContainer: ViewGroup =
        findViewById(R.id.vgDateAndOwnerNameContainer)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.IncomingFile
        boundItem = item
        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        // The old drawable is cleared first because the avatar is loaded only when it is non-null.
        // Without this, an owner with no avatar would show the picture left from the message bound
        // before.
        ivOwnerAvatar.setImageDrawable(null)
        if (item.owner.avatar != null) Glide.with(context)
            .load(item.owner.avatar)
            .override(40.dp(context))
            .circleCrop()
            .into(ivOwnerAvatar)
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)

        // Each status decides which of the icon and the progress bar is visible. Arrow on a round
        // background: not downloaded. File-type icon with no background: downloaded. Progress bar:
        // downloading.
        when (item.downloadingStatus) {
            DownloadStatus.NOT_DOWNLOADED -> {
                ivIcon.visible()
                pbLoadFile.gone()
                ivIcon.setImageResource(ru.velnevan.base.R.drawable.ic_arrow_down)
                ivIcon.setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_coal6)
            }
            DownloadStatus.DOWNLOADED -> {
                ivIcon.visible()
                pbLoadFile.gone()
                // DOC, PDF, XLS and DICOM have their own icons, and every other file type gets the
                // unknown-file icon. downloadFile repeats this mapping.
                val imageRes = when (item.fileType) {
                    ChatFile.FileType.DOC -> ru.velnevan.utils.R.drawable.ic_file_doc
                    ChatFile.FileType.PDF -> ru.velnevan.utils.R.drawable.ic_file_pdf
                    ChatFile.FileType.XLS -> ru.velnevan.utils.R.drawable.ic_file_xls
                    ChatFile.FileType.DICOM -> ru.velnevan.utils.R.drawable.ic_file_dicom
                    else -> ru.velnevan.utils.R.drawable.ic_file_unknown
                }
                ivIcon.setImageResource(imageRes)
                ivIcon.background = null
            }
            DownloadStatus.DOWNLOADING -> {
                ivIcon.gone()
                pbLoadFile.visible()
            }
        }
        tvTitle.text = item.fileName
        // A new drawable is built on each bind, so this message's corner radii never affect other
        // bubbles.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)

        vgTextContainer.setOnClickListener {
            // A tap while the status is DOWNLOADING matches neither branch and does nothing.
            // Setting that status before the animation therefore stops a second tap from starting
            // a second download.
            if (item.downloadingStatus == DownloadStatus.DOWNLOADED) {
                item.onClick(item)
            } else if (item.downloadingStatus == DownloadStatus.NOT_DOWNLOADED) {
                // The icon fades out and the bar fades in over 150 ms each. The status changes at
                // once; the download starts only after the animation ends.
                item.downloadingStatus = DownloadStatus.DOWNLOADING
                goneAndShowAnimation(listOf(ivIcon), listOf(pbLoadFile), 150L, 150L) {
                    downloadFile(item)
                }
            }
        }
        // Returning true consumes the long press, so the click listener does not fire as well.
        vgTextContainer.setOnLongClickListener {
            context.createMenu(vgTextContainer,
                { item.onAnswerClick(item) },
                { item.onCopyClick(item) }
            )
            true
        }
    }

    private fun downloadFile(item: ChatMessagePresModel.IncomingFile) {
        managerScope.launch {
            // The second argument joins id and file name. For example, id 42 with "report.pdf"
            // gives "42_report.pdf".
            flowHandler(fileInteractor.downloadFile(item.fileUrl, "${item.id}_${item.fileName}"),
                { file ->
                    item.downloadingStatus =
                        if (file != null) DownloadStatus.DOWNLOADED else DownloadStatus.NOT_DOWNLOADED
                    item.localFile = file
                    // The widget may have been rebound meanwhile: to another message, or to this
                    // message's new model, which then takes the result.
                    val shown = boundItem
                    if (shown == null || shown.id != item.id) return@flowHandler
                    // The rebound model has the same id but may be a different object. Copying the
                    // status and file keeps it in step with this result.
                    shown.downloadingStatus = item.downloadingStatus
                    shown.localFile = file
                    ivIcon.apply {
                        val imageRes = when (item.fileType) {
                            ChatFile.FileType.DOC -> ru.velnevan.utils.R.drawable.ic_file_doc
                            ChatFile.FileType.PDF -> ru.velnevan.utils.R.drawable.ic_file_pdf
                            ChatFile.FileType.XLS -> ru.velnevan.utils.R.drawable.ic_file_xls
                            ChatFile.FileType.DICOM -> ru.velnevan.utils.R.drawable.ic_file_dicom
                            else -> ru.velnevan.utils.R.drawable.ic_file_unknown
                        }
                        // On success the file-type icon appears without a background. On failure
                        // the arrow and its round background come back, just as setData draws
                        // them.
                        if (file != null) {
                            setImageResource(imageRes)
                            background = null
                        } else {
                            setImageResource(ru.velnevan.base.R.drawable.ic_arrow_down)
                            setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_coal6)
                        }
                    }
                    // This reverses the click animation and hides the bar again, whatever the
                    // result.
                    goneAndShowAnimation(listOf(pbLoadFile), listOf(ivIcon), 150L, 150L)
                })
        }
    }
}
