/*
 * Download state that IncomingFile and OutgoingFile keep mutably as downloadingStatus.
 */
package ru.velnevan.widgets.chat

enum class DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED
}
