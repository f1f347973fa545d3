/*
 * The kind of a telecheckup step, as held in TelecheckupStep.type.
 */
package ru.velnevan.data.api.network.models

enum class TelecheckupType {
    QUESTIONNAIRE,
    RESEARCH,
    CONSULTATION
}
