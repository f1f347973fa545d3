/*
 * Declares one call, named for loading and saving colours, that returns a list of palette info.
 */
package ru.velnevan.data.api.network.api.mobile_palettes

import ru.velnevan.data.api.network.models.PaletteInfo

interface MobilePalettesDataSource {
    fun loadAndSaveColors(): List<PaletteInfo>
}
