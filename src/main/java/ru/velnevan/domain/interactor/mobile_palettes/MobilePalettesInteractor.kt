package ru.velnevan.domain.interactor.mobile_palettes

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.ColorCodes

/**
 * Colours of the server palette. findColor gives null for a colour the server did not send, and
 * the caller then uses its own.
 */
interface MobilePalettesInteractor {
    fun getColorsFromServer(): Flow<Boolean>
    fun findColor(code: ColorCodes): Int?
}
