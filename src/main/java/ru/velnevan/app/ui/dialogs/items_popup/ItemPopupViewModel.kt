package ru.velnevan.app.ui.dialogs.items_popup

import androidx.lifecycle.ViewModel

/**
 * ItemsPopup keeps its items and listener on the fragment, so its view model holds nothing.
 */
class ItemPopupViewModel : ViewModel()
