/*
 * Maps NotificationEventType to and from JSON by constant name; an unknown name reads as null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.NotificationEventType

class NotificationEventTypeGsonTypeAdapter : EnumGsonTypeAdapter<NotificationEventType>(NotificationEventType.values())
