/*
 * Specializes BaseResponse with a list of Notification as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Notification

class GetUserNotificationsResponseBody : BaseResponse<List<Notification>>()
