/*
 * Views that WidgetAdapter binds; setData receives each row's ItemData and casts it inside.
 */
package ru.velnevan.widgets.base

interface Widget {
    fun setData(item: ItemData)
}
