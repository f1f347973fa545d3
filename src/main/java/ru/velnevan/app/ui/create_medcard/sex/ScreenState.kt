/*
 * The sex screen is Loading, or it is Content holding the drum's values in list order.
 */
package ru.velnevan.app.ui.create_medcard.sex

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<DrumRecyclerViewAdapter.Model.Value>) : ScreenState()
}
