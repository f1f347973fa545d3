package ru.velnevan.app.ui.telecheckup.steps.researches

/**
 * The rows of a research step. File and LetterOfGuarantee are downloaded as name.extension.
 */
sealed class ResearchPresModel {
    class Header(val title: String) : ResearchPresModel()
    class Laboratory(val name: String?, val address: String?) : ResearchPresModel()
    class LetterOfGuarantee(val url: String, val name: String, val extension: String, val hint: String) : ResearchPresModel()
    class AnalysesDescription(val title: String) : ResearchPresModel()
    class Analysis(val name: String) : ResearchPresModel()
    class File(val url: String, val name: String, val extension: String) : ResearchPresModel()
}
