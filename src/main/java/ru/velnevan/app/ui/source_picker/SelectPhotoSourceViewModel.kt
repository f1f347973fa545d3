package ru.velnevan.app.ui.source_picker

import androidx.lifecycle.ViewModel

/**
 * The popup only reports the chosen source to its caller; there is no state to keep.
 */
class SelectPhotoSourceViewModel : ViewModel()
