/*
 * TelecheckupType is read by name, "-" as "_"; unknown names give null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.TelecheckupType

class TelecheckupTypeGsonTypeAdapter : EnumGsonTypeAdapter<TelecheckupType>(TelecheckupType.values())
