/*
 * Reads and writes CommunicationType by name, and an unrecognized name reads as null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.CommunicationType

class ChoiceTypeGsonTypeAdapter : EnumGsonTypeAdapter<CommunicationType>(CommunicationType.values())
