/*
 * Specializes BaseResponse with a list of PaletteInfo as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.PaletteInfo

class GetMobilePalettesResponseBody : BaseResponse<List<PaletteInfo>>()
