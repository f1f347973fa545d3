/*
 * One-shot navigation events: Detail opens a group's analyses; Details opens one analysis.
 */
package ru.velnevan.app.ui.groups_analyzes

import ru.velnevan.widgets.analyzes.groups_analyzes.AnalysisGroupPresModel

sealed class ScreenEvent {
    class Detail(val item: AnalysisGroupPresModel) : ScreenEvent()
    class Details(val id: Long, val title: String) : ScreenEvent()
}
