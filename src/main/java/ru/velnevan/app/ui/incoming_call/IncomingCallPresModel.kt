/*
 * Doctor's photo (may be null), full name and specialization for the ringing screen.
 */
package ru.velnevan.app.ui.incoming_call

class IncomingCallPresModel(
    val avatar: String?,
    val fullName: String,
    val callType: String
)
