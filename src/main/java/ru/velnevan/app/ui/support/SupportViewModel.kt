/*
 * Builds the support screen's state from the phone numbers already held in the user session,
 * without any loading request. Each phone goes through the mapper into a title widget whose click
 * opens the phone app, using that widget's title as the number.
 */
package ru.velnevan.app.ui.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.text_title.TitleItemWidget

class SupportViewModel internal constructor(
    private val startActivitiesManager: StartActivitiesManager,
    userSession: UserSession,
    private val supportPhoneToPresModelMapper: SupportPhoneToPresModelMapper,
) : ViewModel() {

    /**
     * Starts as Loading, so an observer attached before the posted Content arrives sees the
     * progress state first.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        val supportPhones = userSession.supportPhones
        _screenState.postValue(ScreenState.Content(mapData(supportPhones)))
    }

    private fun mapData(phones: List<SupportPhone>): List<WidgetItem> {
        val result = mutableListOf<WidgetItem>()
        for ((position: Int, phone: SupportPhone) in phones.withIndex()) {
            // The second argument marks only the final phone: with three phones, only position 2
            // gets true.
            val phoneModel = supportPhoneToPresModelMapper.map(phone, position == phones.size - 1)

            phoneModel.onClick = {
                it.title?.let { phoneTitle -> onSupportPhoneClicked(phoneTitle) }
            }

            result.add(TitleItemWidget(phoneModel))
        }
        return result
    }

    private fun onSupportPhoneClicked(phone: String) {
        startActivitiesManager.openPhoneApp(phone)
    }
}
