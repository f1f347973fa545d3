/*
 * Specializes BaseResponse with a single FileMetadata as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.FileMetadata

class GetUserFilesIdResponseBody : BaseResponse<FileMetadata>()
