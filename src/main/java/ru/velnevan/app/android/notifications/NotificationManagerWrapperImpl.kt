/*
 * Implements notification building and posting over the system NotificationManager. Construction
 * creates the default and urgent channels on Android 8 and later. Every builder call first
 * resolves its channel through createChannel, which returns early when the channel already exists.
 * getBuilderWithDefaults makes standard text notifications, while getBuilderCustom fills two
 * RemoteViews layouts, sets the default notification sound and an alarm category. notify builds
 * the Notification and posts it under the given code.
 */
package ru.velnevan.app.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ru.velnevan.base.R

class NotificationManagerWrapperImpl(
    private val context: Context,
) : NotificationManagerWrapper {

    private val manager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The channels are made on construction with their importance. One that exists already keeps
     * its settings: the app cannot change a channel's importance after it is created.
     */
    init {
        recreateChannels()
    }

    private fun getDefaultNotificationIcon() =
        R.drawable.ic_notification_small

    /**
     * The channel is resolved before the builder because NotificationCompat.Builder takes the
     * channel id in its constructor.
     */
    override fun getBuilderWithDefaults(
        type: NotificationType,
        title: String?,
        message: String?,
        showBadge: Boolean,
        group: String?,
    ): NotificationCompat.Builder {

        val channelId = createChannel(type, showBadge = showBadge)

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setTicker(message)
            .setColor(ContextCompat.getColor(context, R.color.lead_2))
            .setSmallIcon(getDefaultNotificationIcon())  //Iнициализация дефолтной пиктограммы уведомления
            .setContentTitle(
                if (title.isNullOrBlank()) context.getString(
                    ru.velnevan.app.R.string.app_name
                ) else title
            )  //Установка заголовка уведомления (по умолчанию отображается при свайпе)
            .setAutoCancel(true)  //Автоматически закрывать уведомление по клику
            .setGroup(group ?: DEFAULT_GROUP_ID)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroupSummary(true)

        //Установка вибрации для pre android 8
        if (Build.VERSION.SDK_INT < 26) {

            // The pattern alternates off and on times starting with a delay: wait 500 ms, vibrate
            // 500 ms, wait 500 ms, vibrate 500 ms.
            builder.setVibrate(
                longArrayOf(
                    VIBRATION_DURATION,
                    VIBRATION_DURATION,
                    VIBRATION_DURATION,
                    VIBRATION_DURATION
                )
            )
        }

        //Установка приоритета уведомления для pre android 8
        builder.priority = NotificationCompat.PRIORITY_MAX


        // The ticker is set even when the message is null, but content text and the expanding
        // BigTextStyle are set only for a non-blank message.
        if (!message.isNullOrBlank()) {
            builder.setContentText(message)
            //Установка многострочности для длинных сообщений уведомлений
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        return builder
    }

    /**
     * Both the content and the custom content view come from separate layouts filled with the same
     * title, message and click intent.
     */
    override fun getBuilderCustom(
        type: NotificationType,
        title: String,
        message: String,
        showBadge: Boolean,
        group: String?,
        pendingIntent: PendingIntent,
    ): NotificationCompat.Builder {

        val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val channelId = createChannel(type, showBadge = showBadge)

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
            .setContent(initNotificationContent(title, message, pendingIntent))
            .setCustomContentView(initNotificationContentView(title, message, pendingIntent))
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setGroupSummary(true)


        //Установка вибрации для pre android 8
        if (Build.VERSION.SDK_INT < 26) {
            // Here vibration starts at once: 1000 ms on, 500 ms off, 1000 ms on.
            builder.setVibrate(longArrayOf(0, 1000, 500, 1000))
        }

        //Установка приоритета уведомления для pre android 8
        builder.priority = NotificationCompat.PRIORITY_MAX

        //Установка звука уведомления
        builder.setSound(ringtoneUri)

        return builder
    }


    override fun notify(code: Int, builder: NotificationCompat.Builder) {
        manager.notify(code, builder.build())
    }

    /**
     * Assigning flags replaces every flag the builder set, so FLAG_AUTO_CANCEL or others are lost
     * unless the caller includes them.
     */
    override fun notify(code: Int, builder: NotificationCompat.Builder, flags: Int) {
        val notification = builder.build()
        notification.flags = flags
        manager.notify(code, notification)
    }

    override fun cancel(code: Int) {
        manager.cancel(code)
    }

    override fun cancelAll() {
        manager.cancelAll()
    }

    /**
     * Returns the channel id to use for the type; on Android below 8 every type gets
     * DEFAULT_CHANNEL_ID because channels do not exist there.
     */
    private fun createChannel(
        notificationType: NotificationType,
        importance: Int? = null,
        showBadge: Boolean = true
    ): String {

        if (Build.VERSION.SDK_INT < 26) return DEFAULT_CHANNEL_ID

        val channelId = when (notificationType) {
            NotificationType.DEFAULT -> DEFAULT_CHANNEL_ID
            NotificationType.URGENT -> URGENT_CHANNEL_ID
        }

        // An existing channel is returned as it is, so the importance and showBadge arguments take
        // effect only when this call creates the channel.
        if (manager.getNotificationChannel(channelId) != null) return channelId

        val channelName = when (notificationType) {
            NotificationType.DEFAULT -> "Системные сообщения"
            NotificationType.URGENT -> "Системные сообщения (срочные)"
        }

        // The builders never pass importance, so a channel first created by them would get
        // IMPORTANCE_DEFAULT; recreateChannels runs first in init, so it sets the first
        // importance.
        val channelImportance = importance ?: NotificationManager.IMPORTANCE_DEFAULT

        val channel = NotificationChannel(
            channelId,
            channelName,
            channelImportance
        )

        with(channel) {
            enableVibration(true)
            vibrationPattern = longArrayOf(
                VIBRATION_DURATION,
                VIBRATION_DURATION,
                VIBRATION_DURATION,
                VIBRATION_DURATION
            )
            // showBadge from the first creating call sticks: the init calls use the default true,
            // so later showBadge = false from a builder has no effect on a channel that already
            // exists.
            setShowBadge(showBadge)
            enableLights(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        manager.createNotificationChannel(channel)
        return channelId
    }

    /**
     * Runs only from init, before any builder call, so both channel ids are registered with the
     * importance values passed here.
     */
    private fun recreateChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel that exists is kept as it is (createChannel returns early): deleting it
            // would cancel its notifications, and the system restores its settings when it is
            // made again.
            createChannel(NotificationType.DEFAULT, 3)
            createChannel(NotificationType.URGENT, 5)
        }
    }

    /**
     * Fills the layout passed to setContent: launcher icon, title and subtitle text, and a tap on
     * the card sends the given intent.
     */
    private fun initNotificationContent(
        title: String?,
        subTitle: String?,
        intent: PendingIntent,
    ): RemoteViews {
        val remoteNotificationViews = RemoteViews(
            context.packageName,
            ru.velnevan.app.R.layout.v_notifications_content
        )
        with(remoteNotificationViews) {
            setImageViewResource(ru.velnevan.app.R.id.ivIcon, R.mipmap.ic_launcher)
            setTextViewText(ru.velnevan.app.R.id.tvTitle, title)
            setTextViewText(ru.velnevan.app.R.id.tvMessage, subTitle)
            setOnClickPendingIntent(ru.velnevan.app.R.id.vgNotificationCard, intent)
        }
        return remoteNotificationViews
    }

    /**
     * Same filling as initNotificationContent but for the custom content layout, so both views
     * show identical data and click behaviour.
     */
    private fun initNotificationContentView(
        title: String?,
        subTitle: String?,
        intent: PendingIntent,
    ): RemoteViews {

        val remoteNotificationViews = RemoteViews(
            context.packageName,
            ru.velnevan.app.R.layout.v_notifications_custom_content
        )

        with(remoteNotificationViews) {
            setImageViewResource(ru.velnevan.app.R.id.ivIcon, R.mipmap.ic_launcher)
            setTextViewText(ru.velnevan.app.R.id.tvTitle, title)
            setTextViewText(ru.velnevan.app.R.id.tvMessage, subTitle)
            setOnClickPendingIntent(ru.velnevan.app.R.id.vgNotificationCard, intent)
        }
        return remoteNotificationViews
    }

    /**
     * Channel ids are the keys the system stores channels under; changing one makes a new channel
     * rather than updating the existing one.
     */
    private companion object {
        const val DEFAULT_CHANNEL_ID = "ru.velnevan.doc.default.notification.id"
        const val URGENT_CHANNEL_ID = "ru.velnevan.doc.urgent.notification.id"

        const val DEFAULT_GROUP_ID = "ru.velnevan.doc.group.id"

        /**
         * Used for each step of the vibration pattern, both on the channel and on the pre-Android
         * 8 builder.
         */
        const val VIBRATION_DURATION = 500L
    }
}
