/*
 * The two kinds a notification can be marked with, DEFAULT or URGENT.
 */
package ru.velnevan.app.android.notifications

enum class NotificationType {
    DEFAULT,
    URGENT
}
