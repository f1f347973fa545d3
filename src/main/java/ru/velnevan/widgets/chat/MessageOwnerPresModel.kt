/*
 * Author of a chat row; widgets show its name, and incoming text rows its avatar.
 */
package ru.velnevan.widgets.chat

class MessageOwnerPresModel(
    val avatar: String?,
    val name: String
)
