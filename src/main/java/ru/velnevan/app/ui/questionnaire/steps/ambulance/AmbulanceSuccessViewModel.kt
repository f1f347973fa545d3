package ru.velnevan.app.ui.questionnaire.steps.ambulance

import androidx.lifecycle.ViewModel

/**
 * The popup only says the request was passed on; it has no state.
 */
class AmbulanceSuccessViewModel : ViewModel()
