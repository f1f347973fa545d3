/*
 * One no-argument call; it returns nothing to the caller.
 */
package ru.velnevan.app.services.support_contacts

interface ContactsService {
    fun showContactsSelector()
}
