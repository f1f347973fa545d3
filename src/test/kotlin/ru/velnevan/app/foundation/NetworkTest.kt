/*
 * Checks two network behaviours through objects taken from GlobalContext. First, the app's Gson
 * reads dates, date-times and times in several text formats and writes each type back in one fixed
 * form. Second, a user call made with an expired token still succeeds because the token is
 * refreshed.
 */
package ru.velnevan.app.foundation

import com.google.gson.Gson
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.koin.core.context.GlobalContext
import ru.velnevan.app.AppTest
import ru.velnevan.app.Backend
import ru.velnevan.app.awaitThat
import ru.velnevan.data.api.UserSession

class NetworkTest : AppTest() {

    @Test
    fun `dates in each format the app's Gson lists are read`() {
        val gson = GlobalContext.get().get<Gson>()
        // Wraps the value in quotes so Gson parses a JSON string literal rather than a bare token.
        fun <T> read(json: String, type: Class<T>): T = gson.fromJson("\"$json\"", type)
        val day = LocalDate(2024, 3, 5)
        listOf("2024-03-05", "2024-03-05T10:11:12.123456Z", "05.03.2024").forEach {
            assertEquals(it, day, read(it, LocalDate::class.java))
        }
        val time = LocalDateTime(2024, 3, 5, 10, 11, 12)
        listOf("05.03.2024 10:11:12", "2024-03-05T10:11:12.000000Z", "2024-03-05 10:11:12").forEach {
            assertEquals(it, time, read(it, LocalDateTime::class.java))
        }
        assertEquals(LocalTime(9, 30), read("09:30:00", LocalTime::class.java))
        assertEquals(LocalTime(9, 30), read("09:30", LocalTime::class.java))
        assertEquals("\"2024-03-05\"", gson.toJson(day))
        assertEquals("\"05.03.2024 10:11:12\"", gson.toJson(time))
        // A format outside the listed ones must fail with IllegalArgumentException instead of
        // yielding some other date.
        assertThrows(IllegalArgumentException::class.java) { read("5 March 2024", LocalDate::class.java) }
    }

    @Test
    fun `an expired user token is refreshed and the user's call still succeeds`() {
        val phone = Backend.logIn()
        timezoneConfirmed()
        val activity = startApp()
        val session = GlobalContext.get().get<UserSession>()
        // Kept so the refresh can be proved by the token having changed after the call.
        val token = session.getUserToken()
        Backend.server.expireUserTokens()

        // The settings popup loads the profile with the expired token; the refresh lets it through.
        val popup = activity.openSettings().requireView()
        // Only the digits are compared, so any spacing or punctuation the popup puts in the phone
        // still matches the logged-in number as a suffix.
        awaitThat { popup.texts().any { it.isShown && it.text.filter(Char::isDigit).endsWith(phone) } }
        assertNotEquals(token, session.getUserToken())
    }
}
