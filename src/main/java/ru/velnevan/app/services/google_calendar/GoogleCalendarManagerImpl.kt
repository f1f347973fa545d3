/*
 * Adds a booked consultation to the device calendar. checkPermission stores the slot's
 * specialization, doctor, date and times in fields, then asks for calendar read and write
 * permissions. On a grant it creates a local calendar and opens the calendar app's prefilled
 * insert screen; on refusal it shows AccessDeniedPopup. init must be called with an activity
 * first, because the insert screen is started from it. getCalendars is a separate provider query
 * and is not called from this flow.
 */
package ru.velnevan.app.services.google_calendar

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.TimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import ru.velnevan.app.R
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.access_denied.AccessDeniedPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.CalendarData
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager

class GoogleCalendarManagerImpl(
    private val context: Context,
    private val permissionsManager: AndroidPermissionsManager,
    private val dialogsManager: DialogsManager,
    private val screensManager: ScreensManager,
) : GoogleCalendarManager {
    /**
     * Held weakly so this manager does not keep the activity from being collected. Must be set
     * through init before insertEvent runs.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>
    fun init(activity: AppCompatActivity) {
        mActivityWeakRef = WeakReference(activity)
    }

    companion object {
        /**
         * Passed to the permission request and compared again in its callback, so only the answer
         * to this request adds the event.
         */
        private const val REQUEST_GOOGLE_CALENDAR_PERMISSIONS_CODE = 111010111
    }

    /**
     * Slot data copied by the last checkPermission call and read later by insertEvent and the time
     * helpers. Until that call, these hold empty text and the current date and time.
     */
    private var specialization: String = ""
    private var doctor: String = ""
    private var slotDate: LocalDate = LocalDate.now()
    private var slotTimeFrom: LocalTime = LocalTime.now()
    private var slotTimeTo: LocalTime = LocalTime.now()

    override fun checkPermission(calendar: CalendarData) {
        specialization = calendar.specialization
        doctor = calendar.doctor
        slotDate = LocalDate.parse(calendar.slotDate)
        slotTimeFrom = LocalTime.parse(calendar.slotTimeFrom)
        slotTimeTo = LocalTime.parse(calendar.slotTimeTo)
        val permissions = listOf(
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
        )
        // The event is added only when the code matches and the grant succeeds; anything else
        // shows the access-denied popup. The calendar is created before the event screen opens.
        permissionsManager.requestPermissions(REQUEST_GOOGLE_CALENDAR_PERMISSIONS_CODE, { code, isSuccess ->
            if (code == REQUEST_GOOGLE_CALENDAR_PERMISSIONS_CODE && isSuccess) {
                createCalendar()
                insertEvent()
            } else {
                screensManager.showScreen(AccessDeniedPopup())
            }
        }, permissions)
    }

    override fun getCalendars(): List<ListCalendars> {
        val calendars: MutableList<ListCalendars> = ArrayList()
        // The column order here fixes the index constants below: id 0, name 1, account name 2,
        // account type 3. Changing one without the other reads the wrong column.
        val EVENT_PROJECTION: Array<String> = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )
        val PROJECTION_ID_INDEX = 0
        val PROJECTION_DISPLAY_NAME_INDEX = 1
        val PROJECTION_ACCOUNT_NAME_INDEX = 2
        val PROJECTION_ACCOUNT_TYPE_INDEX = 3
        val selection =
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " = " + "700"

        val cur =
            context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                EVENT_PROJECTION,
                selection,
                null,
                CalendarContract.Calendars._ID + " ASC"
            )

        // Rows are returned by ascending id, filtered to access level 700. A null cursor gives an
        // empty list, and a null name becomes an empty string.
        if (cur != null) {
            while (cur.moveToNext()) {
                val calendar = ListCalendars()
                calendar.id = cur.getLong(PROJECTION_ID_INDEX)
                calendar.name = if (cur.isNull(PROJECTION_DISPLAY_NAME_INDEX)) {
                    ""
                } else {
                    cur.getString(PROJECTION_DISPLAY_NAME_INDEX) ?: ""
                }
                calendar.accountName = cur.getString(PROJECTION_ACCOUNT_NAME_INDEX)
                calendar.accountType = cur.getString(PROJECTION_ACCOUNT_TYPE_INDEX)
                calendars.add(calendar)
            }
        }
        cur?.close()
        return calendars
    }

    /**
     * Inserts a visible, synced local calendar that is owned by and named after the app, in the
     * default time zone. Returns the new row's URI, or null.
     */
    override fun createCalendar(): Uri? {
        val values = ContentValues()
        values.put(
            CalendarContract.Calendars.ACCOUNT_NAME,
            context.getString(R.string.app_name)
        )
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
        values.put(
            CalendarContract.Calendars.NAME,
            context.getString(R.string.app_name)
        )
        values.put(
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            context.getString(R.string.app_name)
        )
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#449837"))
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        values.put(
            CalendarContract.Calendars.OWNER_ACCOUNT,
            context.getString(R.string.app_name)
        )
        values.put(
            CalendarContract.Calendars.CALENDAR_TIME_ZONE,
            TimeZone.getDefault().id
        )
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.VISIBLE, 1)

        // The provider accepts writes to the calendars table only from a sync adapter. For that
        // reason, the account name and type passed as query parameters must match those in the
        // values.
        var uri = CalendarContract.Calendars.CONTENT_URI
        uri = uri.buildUpon()
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_NAME,
                context.getString(R.string.app_name)
            )
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                "LOCAL"
            )
            .appendQueryParameter(
                CalendarContract.CALLER_IS_SYNCADAPTER,
                "true"
            )
            .build()

        return context.contentResolver.insert(uri, values)
    }


    /**
     * This does not write the event itself. It sends an ACTION_INSERT intent to the calendar app,
     * which shows a prefilled editor for the user to save.
     */
    override fun insertEvent() {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, getCurrentTimeStart())
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, getCurrentTimeEnd())
            .putExtra(CalendarContract.Events.TITLE, "Консультация $specialization онлайн")
            .putExtra(CalendarContract.Events.DESCRIPTION, "$specialization $doctor")
            .putExtra(CalendarContract.Events.EVENT_LOCATION, "Online")
            .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            .putExtra(
                CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_BUSY
            )
        // Any exception from startActivity, such as no app handling the intent, shows the
        // snackbar. If the activity has been collected, get() returns null and nothing happens.
        try {
            mActivityWeakRef.get()?.startActivity(intent)
        } catch (ex: Exception) {
            dialogsManager.showMessageErrorSnackbar("Приложение Google Calendar не найдено")
        }
    }

    /**
     * Joda months run 1–12, while java.util.Calendar months run 0–11, hence the minus one: March
     * (3) becomes 2. The end uses slotTimeTo's hour and minute with seconds set to 0, in the
     * default time zone also sent as EVENT_TIMEZONE.
     */
    private fun getCurrentTimeEnd(): Long {
        val cal = Calendar.getInstance()
        cal.set(
            slotDate.year,
            slotDate.monthOfYear - 1,
            slotDate.dayOfMonth,
            slotTimeTo.hourOfDay,
            slotTimeTo.minuteOfHour,
            0
        )
        return cal.time.time
    }

    /**
     * Works like getCurrentTimeEnd but uses slotTimeFrom. A 9:30 start sets hour 9, minute 30 and
     * second 0 on the slot date and returns epoch milliseconds.
     */
    private fun getCurrentTimeStart(): Long {
        val cal = Calendar.getInstance()
        cal.set(
            slotDate.year,
            slotDate.monthOfYear - 1,
            slotDate.dayOfMonth,
            slotTimeFrom.hourOfDay,
            slotTimeFrom.minuteOfHour,
            0
        )
        return cal.time.time
    }

}
