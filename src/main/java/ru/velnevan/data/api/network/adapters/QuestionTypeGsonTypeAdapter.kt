/*
 * Reads QuestionType by name in any case; unknown names give null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.QuestionType

class QuestionTypeGsonTypeAdapter : EnumGsonTypeAdapter<QuestionType>(QuestionType.values())
