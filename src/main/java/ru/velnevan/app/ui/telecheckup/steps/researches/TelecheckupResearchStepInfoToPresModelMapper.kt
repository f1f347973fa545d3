/*
 * Builds the research step's rows in a fixed order: laboratory, guarantee letter, preparation,
 * analyses, then files. Each section appears only when its data is present, and headers and labels
 * come from cached translations.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class TelecheckupResearchStepInfoToPresModelMapper(
    private val translationInteractor: TranslationInteractor
) {

    fun map(from: TelecheckupResearchStepInfo): List<ResearchPresModel> = buildList {
        from.laboratory?.let {
            add(ResearchPresModel.Header(translationInteractor.findTranslationInCache("telecheckup.researches.laboratory")))
            add(ResearchPresModel.Laboratory(it.name, it.address))
        }
        from.guaranteeLetter?.let {
            // The title is split at its last dot, so report.pdf gives name report and extension
            // pdf. With no dot, the whole title is the name and the extension is empty.
            add(ResearchPresModel.LetterOfGuarantee(it.url, it.title.substringBeforeLast('.'), it.title.substringAfterLast('.', ""),
                it.descriptionFile ?: translationInteractor.findTranslationInCache("telecheckup.researches.letter.hint")))
        }
        // Only a translated label goes into the row; the preparation info itself is not passed on.
        from.analysisPrepareInfo?.let {
            add(ResearchPresModel.AnalysesDescription(translationInteractor.findTranslationInCache("telecheckup.researches.prepare")))
        }
        // A null or empty list adds nothing, not even its header.
        from.researches?.takeIf { it.isNotEmpty() }?.let { researches ->
            add(ResearchPresModel.Header(translationInteractor.findTranslationInCache("telecheckup.researches.title")))
            researches.forEach { add(ResearchPresModel.Analysis(it.name.orEmpty())) }
        }
        from.files?.takeIf { it.isNotEmpty() }?.let { files ->
            add(ResearchPresModel.Header(translationInteractor.findTranslationInCache("telecheckup.researches.files")))
            files.forEach { add(ResearchPresModel.File(it.url, it.title.substringBeforeLast('.'), it.title.substringAfterLast('.', ""))) }
        }
    }
}
