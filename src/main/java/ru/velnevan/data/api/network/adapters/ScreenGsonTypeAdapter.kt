/*
 * ScreenType reads from its name in any case; unmatched names give null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ScreenType

class ScreenGsonTypeAdapter : EnumGsonTypeAdapter<ScreenType>(ScreenType.values())
