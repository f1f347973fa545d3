package ru.velnevan.data.api.network.models

/**
 * A telecheckup program; currentStep is null once every step is done.
 */
data class Telecheckup(
    val id: Long = 0,
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
    val countSteps: Int? = null,
    val currentStepInList: Int? = null,
    val currentStep: TelecheckupStep? = null,
    val categories: List<Category?>? = null
) {
    data class Category(val name: String? = null)
}
