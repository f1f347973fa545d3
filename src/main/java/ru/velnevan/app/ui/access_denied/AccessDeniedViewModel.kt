package ru.velnevan.app.ui.access_denied

import androidx.lifecycle.ViewModel

/**
 * The popup has no state of its own: it only leads to the app's system settings.
 */
class AccessDeniedViewModel : ViewModel()
