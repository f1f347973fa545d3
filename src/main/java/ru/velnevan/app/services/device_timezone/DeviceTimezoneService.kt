/*
 * One call, checkTimezone, taking no arguments and returning nothing.
 */
package ru.velnevan.app.services.device_timezone

interface DeviceTimezoneService {
    fun checkTimezone()
}
