/*
 * Declares the symptom-checker steps: init from text, answer by id and text, recommendations by
 * id, and sending the contact to insurance, which returns a Boolean.
 */
package ru.velnevan.data.api.network.api.symptom_checker

import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result

interface SymptomCheckerDataSource {
    fun symptomCheckerInit(text: String): Answer
    fun symptomCheckerAnswer(id: String, text: String): Answer
    fun symptomCheckerRecommendations(id: String): Result
    fun symptomCheckerSendContactToInsurance(id: String): Boolean
}
