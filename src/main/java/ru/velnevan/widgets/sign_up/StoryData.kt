/*
 * Carries the story previews that one stories strip shows.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

class StoryData(val list: List<StoryPresModel>) : ItemData
