package ru.velnevan.data.api.network.requests

data class PostUserFilesCreateRequestBody(
    val files: List<FileInfo>
) {
    /**
     * base64 is the file content; type is the code of the file type.
     */
    data class FileInfo(
        val name: String?,
        val type: String?,
        val base64: String?,
        val mime: String?,
        val fileName: String?
    )
}
