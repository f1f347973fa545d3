package ru.velnevan.app.ui.complete_consultation_review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the typed review; onMessageSaved gets it when the popup is done with it.
 */
class CompleteConsultationReviewViewModel : ViewModel() {

    var onMessageSaved: (String) -> Unit = {}

    private val _buttonEnable = MutableLiveData(false)
    val buttonEnable: LiveData<Boolean> = _buttonEnable

    fun onMessageChanged(text: String) {
        _buttonEnable.value = text.isNotBlank()
        onMessageSaved(text)
    }

    fun resetMessage() = onMessageChanged("")
}
