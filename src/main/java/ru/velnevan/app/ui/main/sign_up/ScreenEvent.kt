package ru.velnevan.app.ui.main.sign_up

import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.data.api.network.models.ConsultationResults

sealed class ScreenEvent {
    /**
     * The whole story strip and the index of the tapped story.
     */
    class Stories(val story: List<Story>, val index: Int) : ScreenEvent()
    class WebView(
        val title: String,
        val link: String,
        val newHeaders: HashMap<String, String>? = null
    ) : ScreenEvent()

    /**
     * The document of a consultation to accept before its chat opens.
     */
    class Document(val documentId: String, val consultationId: Long, val chatId: Long) : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
    class Chat(val chatId: Long, val orderId: Long) : ScreenEvent()
    class ConsultationResult(val consultationId: Long) : ScreenEvent()
    class InfoPopup(val imageUrl: String, val orderId: Long) : ScreenEvent()
    class Symptom(val title: String, val link: String) : ScreenEvent()
    class Review(val item: ConsultationResults) : ScreenEvent()
}
