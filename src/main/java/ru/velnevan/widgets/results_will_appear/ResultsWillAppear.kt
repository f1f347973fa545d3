package ru.velnevan.widgets.results_will_appear

import ru.velnevan.widgets.base.ItemData

/**
 * The note, in place of the result files, that they will appear later. Its row is a fixed text.
 */
object ResultsWillAppear : ItemData
