/*
 * Lists the outside screens a caller can open without handling intents or activity references.
 */
package ru.velnevan.app.managers.activities

interface StartActivitiesManager {
    fun openEsia()
    fun openPhoneApp(phone: String)
    fun openBrowser(url: String)
    fun showLocationOnMap(latitude: Double, longitude: Double)
    fun openAppSendMail(mail: String)
    fun openSettingsLocation()
    fun openSettingsNotifications()
}
