package ru.velnevan.views.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupAnswer

/**
 * A question of a telecheckup form that FormViewGroup collects an answer from.
 */
interface TelecheckAnswersProvider {

    fun setQuestionId(questionId: Long)

    fun getAnswer(): TelecheckupAnswer?
}
