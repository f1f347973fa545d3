package ru.velnevan.widgets.analyzes.analysis_title

import ru.velnevan.widgets.base.ItemData

/**
 * The name of one research of an analyses order.
 */
class AnalysisTitlePresModel(val name: String?) : ItemData
