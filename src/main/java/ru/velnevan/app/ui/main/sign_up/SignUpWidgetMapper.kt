/*
 * Each map function takes one server model, or a list of them, and returns the model a widget
 * draws. mapBlocks is the only one that calls another: it maps every card through mapCard. The
 * palette and the date formatter come from Koin lazily on first use, so creating the mapper with a
 * plain constructor works once Koin is running.
 */
package ru.velnevan.app.ui.main.sign_up

import android.graphics.Color
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.Review
import ru.velnevan.data.api.network.models.Stories
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.tryParseColor
import ru.velnevan.widgets.consultation.sign_up.ConsultationPresModel
import ru.velnevan.widgets.medcard.sign_up.MedcardPresModel
import ru.velnevan.widgets.review.ReviewPresModel
import ru.velnevan.widgets.sign_up.BlockSignUpData
import ru.velnevan.widgets.sign_up.CardPresModel
import ru.velnevan.widgets.sign_up.StoryPresModel

/**
 * Turns the home feed's server data into its widgets' models. Colours the server leaves out come
 * from the palette.
 */
class SignUpWidgetMapper : KoinComponent {

    /**
     * Asked for every fixed colour; paletteColor turns a missing entry into grey.
     */
    private val mobilePalettesInteractor by inject<MobilePalettesInteractor>()
    private val dateTimeFormatter by inject<DateTimeFormatterManager>()

    /**
     * The current card's chip is drawn in the lead colour, the others in a pale one.
     */
    fun mapMedcard(from: Medcard) = MedcardPresModel(
        id = from.id,
        name = from.name.orEmpty(),
        color = paletteColor(if (from.current) ColorCodes.LEAD1 else ColorCodes.POLLAR5)
    )

    /**
     * Builds the full story that the viewer opens. Every frame is marked as a picture, and a slide
     * without an image gets an empty url. A story with no slides gets no frames.
     */
    fun mapStory(from: Stories) = Story(
        id = from.id,
        title = from.title,
        frames = from.slides.orEmpty().map {
            Story.Frame(
                imageUrl = it.image.orEmpty(),
                isVideo = false,
                title = it.title,
                text = it.text,
                buttonText = it.buttonText,
                link = it.link
            )
        }
    )

    /**
     * Only the strip preview of a story; its slides are left to mapStory.
     */
    fun mapStories(from: Stories) = StoryPresModel(
        id = from.id,
        title = from.title,
        imageUrl = from.preview
    )

    /**
     * active is true only when the server sends true; null counts as inactive.
     */
    fun mapConsultation(from: ConsultationCard) = ConsultationPresModel(
        orderId = from.orderId,
        chatId = from.chatId,
        documentId = from.documentId,
        status = from.status,
        idsConfirmed = from.idsConfirmed,
        imageUrl = from.imageUrl,
        title = from.title,
        description = from.description,
        active = from.active == true
    )

    /**
     * Block order is kept. A block whose cards list is missing keeps null cards rather than an
     * empty list.
     */
    fun mapBlocks(from: List<BlockSignUpScreen>) = from.map { block ->
        BlockSignUpData(
            title = block.title,
            cards = block.cards?.map { mapCard(it) }
        )
    }

    /**
     * A review without a date keeps a null date. Otherwise the formatter's review form is used.
     */
    fun mapReviews(from: List<Review>) = from.map {
        ReviewPresModel(
            orderId = it.orderId,
            doctorName = it.doctorName,
            doctorPhoto = it.doctorPhoto,
            specialization = it.specialization,
            date = it.date?.let { date -> dateTimeFormatter.toHumanReadableReviews(date) }
        )
    }

    /**
     * Card texts always use the palette's coal shades, and price and currency stay null. The
     * background is the server colour if tryParseColor reads it, else a pale palette shade. A
     * missing link becomes empty.
     */
    private fun mapCard(from: BlockSignUpScreen.Card) = CardPresModel(
        title = from.title,
        textColor = paletteColor(ColorCodes.COAL1),
        subtitle = from.description,
        subtitleColor = paletteColor(ColorCodes.COAL3),
        price = null,
        currency = null,
        backgroundColor = from.color.tryParseColor() ?: paletteColor(ColorCodes.POLLAR2),
        pictures = from.image,
        link = from.link.orEmpty(),
        size = from.size
    )

    /**
     * Color.GRAY when the palette has no colour for the code.
     */
    private fun paletteColor(code: ColorCodes): Int = mobilePalettesInteractor.findColor(code) ?: Color.GRAY
}
