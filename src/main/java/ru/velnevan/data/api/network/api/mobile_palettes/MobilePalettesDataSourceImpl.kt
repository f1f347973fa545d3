package ru.velnevan.data.api.network.api.mobile_palettes

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.PaletteInfo

/**
 * Fetches palette info from the server and returns it. Despite the method name, nothing is stored
 * here.
 */
class MobilePalettesDataSourceImpl(
    private val themeApi: MobilePalettesApi,
) : MobilePalettesDataSource, RetrofitDataSource {

    override fun loadAndSaveColors(): List<PaletteInfo> =
        executeWithResponse { themeApi.getMobilePalettes() }.run {
            // An unsuccessful response, or one with null data, throws a bare Exception.
            if (success.not()) throw Exception()
            data ?: throw Exception()
        }
}
