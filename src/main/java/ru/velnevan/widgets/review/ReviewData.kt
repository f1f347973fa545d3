/*
 * Carries the review cards that one review strip shows.
 */
package ru.velnevan.widgets.review

import ru.velnevan.widgets.base.ItemData

class ReviewData(val list: List<ReviewPresModel>) : ItemData
