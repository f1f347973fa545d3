/*
 * Partner rows with optional icon and title, plus the add row.
 */
package ru.velnevan.app.ui.select_partner

sealed class PartnersListItem {
    class Partner(val id: Long, val icon: String?, val title: String?) : PartnersListItem()
    object AddPartner : PartnersListItem()
}
