/*
 * One no-argument call; it returns nothing to the caller.
 */
package ru.velnevan.app.services.support_emails

interface ShowSupportEmailsService {
    fun showSupportEmailsSelector()
}
