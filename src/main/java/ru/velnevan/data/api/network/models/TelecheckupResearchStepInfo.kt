package ru.velnevan.data.api.network.models

/**
 * A research step: how to prepare, the chosen laboratory (null until chosen) and the files.
 */
data class TelecheckupResearchStepInfo(
    val analysisPrepareInfo: String? = null,
    val laboratory: Laboratory? = null,
    val researches: List<Researches>? = null,
    val guaranteeLetter: FileMetadata? = null,
    val files: List<FileMetadata>? = null
)
