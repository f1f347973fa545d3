package ru.velnevan.data.api.network.models

/**
 * The card offering the assistant's help in finding a doctor.
 */
data class HelpFindingCard(
    val title: String? = null,
    val description: String? = null,
    val buttonText: String? = null,
    val image: String? = null
)
