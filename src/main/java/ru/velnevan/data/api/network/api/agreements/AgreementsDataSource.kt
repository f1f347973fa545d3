/*
 * Declares loading a Newsletter and setting it from a Boolean flag.
 */
package ru.velnevan.data.api.network.api.agreements

import ru.velnevan.data.api.network.models.Newsletter

interface AgreementsDataSource {
    fun loadNewsletter(): Newsletter
    fun setNewsletter(value: Boolean): Boolean
}
