/*
 * Bridges the seven-part combined source to the sign-up screen's widget flow: each incoming tuple
 * is unpacked, its parts are cast to their model types and handed to SignUpViewModel, which stores
 * the profile, refreshes the medcard widgets and builds the widget list that is re-emitted
 * downstream.
 */
package ru.velnevan.app.ui.main.sign_up

import kotlinx.coroutines.flow.FlowCollector

import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.Review
import ru.velnevan.data.api.network.models.Stories
import ru.velnevan.utils.Source7
import ru.velnevan.widgets.base.WidgetItem

internal class LoadedFullContentCollector(
    private val collector: FlowCollector<List<WidgetItem>>,
    private val viewModel: SignUpViewModel
) : FlowCollector<Source7<*, *, *, *, *, *, *>> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Source7<*, *, *, *, *, *, *>) {
        val (profile, medcards, block, storyCards, card, resales, reviews) = value
        viewModel.run {
            // The profile must be stored before mapDataMedcards runs, because the greeting and the
            // analytics profile built there read userProfile.
            userProfile = profile as Profile
            updateService.checkUpdate(profile)
            mapDataMedcards(medcards as List<Medcard>)

            val mappedWidgetItem = mapData(
                block = block as List<BlockSignUpScreen>,
                storyCards = storyCards as List<Stories>,
                card = card as List<ConsultationCard>,
                resales = resales as List<ResaleCard>,
                reviews = reviews as List<Review>
            )

            collector.emit(mappedWidgetItem)
        }

    }
}
