/*
 * Turns network order data (laboratory, file metadata, researches, the order itself) into
 * presentation models for the analysis-order screen widgets. Each method stands alone and keeps no
 * state; the only shared parts are two Koin-injected helpers, one for cached translations and one
 * for file sizes. Mime types decide a file's extension, icon and image flag, and "tmp" is the
 * extension used when a mime type has no mapping.
 */
package ru.velnevan.app.ui.analyzes_order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.Researches
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.analyzes.analysis_title.AnalysisTitlePresModel
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.guarantee.GuaranteePresModel
import ru.velnevan.widgets.image.ImagePresModel
import ru.velnevan.widgets.laboratory.LaboratoryPresModel
import ru.velnevan.widgets.prepare_info.PrepareInfoPresModel
import ru.velnevan.widgets.price.PricePresModel

class AnalyzesToPresModelMapper : KoinComponent{

    /**
     * Resolved lazily by Koin on first use, so the Koin graph must provide these before
     * mapGuarantee or mapFiles runs.
     */
    private val translationInteractor: TranslationInteractor by inject()
    private val fileSizeFormatter: FileSizeFormatterManager by inject()

    fun mapImage() = ImagePresModel(null)

    fun mapLaboratory(from: AnalysisLaboratory) = LaboratoryPresModel(
        from.id,
        from.picture,
        from.networkName,
        from.address,
        from.workTime
    )

    /**
     * When the file has no own description, the cached translation for the researches letter hint
     * is shown instead.
     */
    fun mapGuarantee(from: FileMetadata) = GuaranteePresModel(
        fileUrl = from.url,
        fileTitle = from.title,
        fileExtension = MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp",
        description = from.descriptionFile ?: translationInteractor.findTranslationInCache("telecheckup.researches.letter.hint")
    )

    fun mapDescription(from: String) = PrepareInfoPresModel(from)

    /**
     * Builds a new list on every call in input order; an empty input gives an empty list.
     */
    fun mapFiles(from: List<FileMetadata>): MutableList<FilePresModel> {
        val files = arrayListOf<FilePresModel>()
        for (file in from) {
            // Upload date is shown as day.month.year, and a file without a type gets an empty type
            // title.
            files.add(
                element = FilePresModel(
                    id = file.id,
                    url = file.url,
                    iconRes = MimeTypesUtils.getIconForMimeType(file.mime),
                    name = file.title,
                    extension = MimeTypesUtils.getExtensionsForMimeType(file.mime) ?: "tmp",
                    date = file.uploadedAt.formatTo("dd.MM.yyyy"),
                    size = fileSizeFormatter.format(file.size),
                    type = file.type?.title ?: "",
                    isImage = MimeTypesUtils.isImage(file.mime)
                )
            )
        }
        return files
    }

    /**
     * One title model per research, keeping input order.
     */
    fun mapAnalyzes(from: List<Researches>): MutableList<AnalysisTitlePresModel> {
        val analyzes = mutableListOf<AnalysisTitlePresModel>()
        from.forEach {
            analyzes.add(AnalysisTitlePresModel(it.name))
        }
        return analyzes
    }

    /**
     * An order without a formatted price shows an empty total rather than null.
     */
    fun mapPrice(from: AnalyzesOrder) = PricePresModel(
        totalPrice = from.priceFormat ?: ""
    )

}
