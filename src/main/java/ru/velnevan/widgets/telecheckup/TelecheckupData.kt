/*
 * Carries the telecheckup cards that one strip shows.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.base.ItemData

class TelecheckupData(val list: List<TelechackupPresModel>) : ItemData
