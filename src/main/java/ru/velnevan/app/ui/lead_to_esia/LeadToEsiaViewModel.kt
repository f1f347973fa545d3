package ru.velnevan.app.ui.lead_to_esia

import androidx.lifecycle.ViewModel

/**
 * LeadToEsiaPopup only shows a text and opens the ESIA sign-in, so its view model holds nothing.
 */
class LeadToEsiaViewModel : ViewModel()
