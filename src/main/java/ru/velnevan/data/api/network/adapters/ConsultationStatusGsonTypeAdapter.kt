/*
 * Reads and writes ConsultationStatus by name, and an unknown name becomes null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ConsultationStatus

class ConsultationStatusGsonTypeAdapter : EnumGsonTypeAdapter<ConsultationStatus>(ConsultationStatus.values())
