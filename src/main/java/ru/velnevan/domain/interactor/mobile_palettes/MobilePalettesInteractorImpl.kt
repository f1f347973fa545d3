/*
 * Loads the palette from the data source, keeps the entries it can map to a ColorCodes value and a
 * parsed colour in a shared map, and answers findColor lookups from that map.
 */
package ru.velnevan.domain.interactor.mobile_palettes

import android.graphics.Color
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePalettesDataSource
import ru.velnevan.data.api.network.models.ColorCodes

class MobilePalettesInteractorImpl(
    private val mobilePalettesDataSource: MobilePalettesDataSource
) : MobilePalettesInteractor {

    /**
     * Guarded by its own lock because loading and findColor may run on different threads.
     */
    private val colors = mutableMapOf<ColorCodes, Int>()

    /**
     * Entries with an unknown code or an unparsable colour are skipped.
     */
    override fun getColorsFromServer(): Flow<Boolean> = flow {
        val palette = mobilePalettesDataSource.loadAndSaveColors()
        val loaded = palette.mapNotNull { info ->
            val code = ColorCodes.values().firstOrNull { it.code.equals(info.code, ignoreCase = true) }
            // A null or unparsable colour string gives null here instead of throwing.
            val color = info.color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            if (code != null && color != null) code to color else null
        }
        // The map is replaced as a whole under the lock, so findColor never sees a half-filled
        // palette. If two entries map to one code, the later entry wins.
        synchronized(colors) {
            colors.clear()
            colors.putAll(loaded)
        }
        // True only if at least one colour was usable. On false the map is now empty, and every
        // findColor returns null.
        emit(loaded.isNotEmpty())
    }

    override fun findColor(code: ColorCodes): Int? = synchronized(colors) { colors[code] }
}
