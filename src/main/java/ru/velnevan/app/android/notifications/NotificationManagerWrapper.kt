/*
 * Defines how the app builds, posts and cancels notifications without depending on the platform
 * NotificationManager. Each builder takes a NotificationType to choose its channel. Callers pass
 * the finished builder and an integer code to notify, and later use the same code to cancel it.
 */
package ru.velnevan.app.android.notifications

import android.app.PendingIntent
import androidx.core.app.NotificationCompat

interface NotificationManagerWrapper {
    fun getBuilderWithDefaults(
        type: NotificationType = NotificationType.DEFAULT,
        title: String? = null,
        message: String? = null,
        showBadge: Boolean = true,
        group: String? = null,
    ): NotificationCompat.Builder

    /**
     * Unlike getBuilderWithDefaults, title, message and the click PendingIntent are required here.
     */
    fun getBuilderCustom(
        type: NotificationType = NotificationType.DEFAULT,
        title: String,
        message: String,
        showBadge: Boolean = true,
        group: String? = null,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder

    fun notify(code: Int, builder: NotificationCompat.Builder)

    /**
     * The flags value is applied to the built notification.
     */
    fun notify(code: Int, builder: NotificationCompat.Builder, flags: Int)

    fun cancel(code: Int)

    fun cancelAll()
}
