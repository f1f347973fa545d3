/*
 * Maps ConsultationDetails.Channel to and from its name, and an unmatched name gives null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ConsultationDetails

class ConsultationDetailsChannelGsonTypeAdapter : EnumGsonTypeAdapter<ConsultationDetails.Channel>(ConsultationDetails.Channel.values())
