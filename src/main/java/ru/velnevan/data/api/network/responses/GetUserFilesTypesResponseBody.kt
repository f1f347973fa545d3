/*
 * Specializes BaseResponse with a list of FileType as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.FileType

class GetUserFilesTypesResponseBody : BaseResponse<List<FileType>>()
