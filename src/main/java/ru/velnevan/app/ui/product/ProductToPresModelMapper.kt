/*
 * Turns a network Product into the strings and widget models the product screen shows. It prefers
 * the full name and the discounted price, and prefixes both dates with cached translations.
 */
package ru.velnevan.app.ui.product

import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel
import ru.velnevan.widgets.specialist.SpecialistPresModel
import ru.velnevan.widgets.tree_title.ThreeTitlePresModel

class ProductToPresModelMapper(private val translationInteractor: TranslationInteractor) {

    fun map(from: Product) = ProductPresModel(
        imageUrl = from.imageUrl,
        description = from.nameFull ?: from.name,
        price = from.priceWithDiscount ?: from.price,
        services = from.services.orEmpty().map {
            // Each service becomes three titles: its info, then its available and used counts as
            // text.
            ThreeTitlePresModel(it.info, it.available.toString(), it.used.toString())
        },
        allowedSpecializations = from.specializations.orEmpty().map { SpecialistPresModel(it.id, it.name, it.photo) },
        allowedDoctors = from.doctors.orEmpty().map(::mapDoctor),
        purchaseDateTime = translationInteractor.findTranslationInCache("product.date.start") + " " + from.dateStart.formatTo(DATE),
        expireDateTime = translationInteractor.findTranslationInCache("product.date.finish") + " " + from.dateFinish.formatTo(DATE)
    )

    fun mapDoctor(from: Product.AllowedDoctor) = ProductDoctorPresModel(
        id = from.id,
        avatar = from.photo,
        name = from.fio,
        rating = from.estimation ?: 0f,
        liked = from.isFavorite,
        // The server may leave the nearest slot out although the model declares it.
        nearestSlot = (from.nearestSlot as org.joda.time.LocalDateTime?)?.formatTo("dd.MM.yyyy HH:mm"),
        price = from.price
    )

    private companion object {
        const val DATE = "dd.MM.yyyy"
    }
}
