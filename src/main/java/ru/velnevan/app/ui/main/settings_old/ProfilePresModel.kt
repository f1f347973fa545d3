/*
 * Holds the mapped profile data that SettingsMainViewModel builds and posts inside
 * ScreenState.Content. Products form a sealed list so that the add row can follow the real items.
 * The partner is null when there is no clinic, and the medcard block pairs the first card's name
 * with the widget items.
 */
package ru.velnevan.app.ui.main.settings_old

import ru.velnevan.widgets.base.WidgetItem

/**
 * Everything the profile screen shows. available tells whether the partner has an "about us" page.
 */
class ProfilePresModel(
    val available: Boolean?,
    val profileBlock: ProfileBlock,
    val productItems: List<ProductListItem>,
    val partner: PartnerBlock?,
    val medcards: Medcard,
    val timezone: CurrentTimezone,
    val newsletter: Newsletter
) {

    class ProfileBlock(val phone: String?, val email: String?)

    sealed class ProductListItem {

        class ProductItem(val id: Long, val orderId: Long?, val name: String) : ProductListItem()

        object AddProductItem : ProductListItem()
    }

    class PartnerBlock(val id: Long, val avatar: String?, val name: String)

    class Medcard(val firstMedcardName: String?, val medcards: List<WidgetItem>)

    class CurrentTimezone(val name: String)

    class Newsletter(val isEnable: Boolean)
}
