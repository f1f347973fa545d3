package ru.velnevan.app.ui.call_popup

/**
 * The texts of a call card and the phone number to dial, all optional.
 */
class CallPresModel(
    val title: String?,
    val subTitle: String?,
    val description: String?,
    val buttonText: String?,
    val phone: String?
)
