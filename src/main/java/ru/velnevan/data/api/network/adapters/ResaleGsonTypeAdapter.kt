/*
 * ResaleType is read by name, any case; no match reads as null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ResaleType

class ResaleGsonTypeAdapter : EnumGsonTypeAdapter<ResaleType>(ResaleType.values())
