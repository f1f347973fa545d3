package ru.velnevan.data.api.network.models

/**
 * A card offering a phone call (an ambulance, a partner's line); the texts may hold HTML.
 */
data class CallPartner(
    val title: String? = null,
    val subTitle: String? = null,
    val description: String? = null,
    val buttonText: String? = null,
    val phone: String? = null
)
