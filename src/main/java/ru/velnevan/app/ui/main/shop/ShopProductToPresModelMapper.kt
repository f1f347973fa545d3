/*
 * Converts a network shop product summary into a shop product presentation model, with the prices
 * as formatted text plus currency sign. When the price is exactly zero, a translated label read
 * from the cache through the injected translation interactor replaces the number.
 */
package ru.velnevan.app.ui.main.shop

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatPrice
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.product.shop.ShopProductPresModel

class ShopProductToPresModelMapper: KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()


    fun map(from: ShopProductShortInfo): ShopProductPresModel {

        val title = from.title
        val description = from.description
        val price = if (from.price.value == 0.0f) {
            val zeroValue = translationInteractor
                .findTranslationInCache("shop.product.card.price")

            // Upper-cases only the first character, so a cached "abc" becomes "Abc"; an empty
            // label is returned unchanged.
            if (zeroValue.isNotEmpty()) zeroValue[0].toString().uppercase()+zeroValue.substring(1) else zeroValue

        } else from.price.value.toInt().toString().formatPrice()+" "+from.price.currencySign

        val oldPrice = from.oldPrice?.run { value.toInt().toString().formatPrice()+" "+currencySign }
        // The badge colour falls back to #FFFFFF unless the string contains a # sign, so a null
        // colour or a bare "FF0000" both give white.
        val badge = from.badge?.run { ShopProductPresModel.Badge(text, (if (color?.contains("#") == true) color ?: "#FFFFFF" else "#FFFFFF").parseColor()) }

        return ShopProductPresModel(
            id = from.id,
            imageUrl = from.imageUrl,
            title = title,
            shortDescription = description,
            price = price,
            oldPrice = oldPrice,
            badge = badge,
            priceValue = from.price.value
        )
    }

}
