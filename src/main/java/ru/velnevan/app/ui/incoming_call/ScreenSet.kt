package ru.velnevan.app.ui.incoming_call

import ru.velnevan.data.api.network.models.CallSettings

/**
 * The call is accepted with these settings.
 */
sealed class ScreenSet {
    class Content(val item: CallSettings) : ScreenSet()
}
