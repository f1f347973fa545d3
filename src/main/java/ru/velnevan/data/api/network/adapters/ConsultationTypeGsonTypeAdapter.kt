/*
 * Maps ConsultationType by constant name, and an unmatched string reads as null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ConsultationType

class ConsultationTypeGsonTypeAdapter : EnumGsonTypeAdapter<ConsultationType>(ConsultationType.values())
