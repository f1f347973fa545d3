/*
 * Fetches a doctor's reviews and maps each into a review list item, publishing Loading, Content or
 * Error through screenState; loading starts on creation and again on every loadReviews call.
 */
package ru.velnevan.app.ui.doctor_reviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.doctor.review.DoctorReviewItem
import ru.velnevan.widgets.doctor.review.DoctorReviewPresModel

class DoctorReviewsViewModel(
    private val doctorId: Long,
    private val doctorsInteractor: DoctorsInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        loadReviews()
    }

    fun loadReviews() {
        // Posted before the request so a retry from Error shows progress again.
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getReviews(doctorId),
                { reviews ->
                    _screenState.postValue(ScreenState.Content(reviews.map {
                        DoctorReviewItem(DoctorReviewPresModel(
                            name = it.name.orEmpty(),
                            subtitle = listOfNotNull(it.date?.formatTo("dd.MM.yyyy"), it.estimation?.let { mark -> "★ $mark" })
                                .joinToString(" · "),
                            text = it.text.orEmpty()
                        ))
                    }))
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }
}
