/*
 * RegistrationFlow travels as its constant name; "-" in read names means "_".
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.RegistrationFlow

class RegistrationFlowGsonTypeAdapter : EnumGsonTypeAdapter<RegistrationFlow>(RegistrationFlow.values())
