/*
 * Renames a user file and sets its file type.
 */
package ru.velnevan.data.api.network.requests

data class PostUserFilesUpdateIdRequestBody(
    val title: String,
    val fileType: FileType
) {
    /**
     * A file type given by id, code and title, each nullable.
     */
    data class FileType(
        val id: Long?,
        val code: String?,
        val title: String?
    )
}
