/*
 * Converts TelecheckupStatus by constant name; an unknown name reads as null, not an error.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.TelecheckupStatus

class TelecheckupCompleteStatusGsonTypeAdapter : EnumGsonTypeAdapter<TelecheckupStatus>(TelecheckupStatus.values())
