/*
 * Holds the tab count, three, which matches the three positions TabBinderImpl maps.
 */
package ru.velnevan.app.ui.main

enum class TabType(val value: Int) {
    TABS_COUNT(3)
}
