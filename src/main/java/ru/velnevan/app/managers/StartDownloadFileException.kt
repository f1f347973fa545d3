package ru.velnevan.app.managers

/** A download or save that could not start: no permission, no folder. */
class StartDownloadFileException(message: String) : Exception(message)
