/*
 * Mutable clinic search filter; callers set fields directly and add ids to degrees and categories.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

class ClinicFilterSettings (
    var specializationId: Long? = null,
    var appointmentTypeId: Long? = null,
    var clinicId: Long? = null,
    var isNearest: Boolean = false,
    var minPrice: Int? = null,
    var maxPrice: Int? = null,
    var date: LocalDate? = null,
    var startTime: LocalTime? = null,
    var endTime: LocalTime? = null,
    var experience: Long? = null,
    val degrees: MutableList<Long> = mutableListOf(),
    val categories: MutableList<Long> = mutableListOf(),
    var chatAssistantAvailable: Boolean = false
) {
    /**
     * True when any price, date, time, experience, degree or category filter is set;
     * specialization, appointment type, clinic, isNearest and chatAssistantAvailable are ignored,
     * so setting only isNearest returns false.
     */
    fun hasFilter(): Boolean {
        return minPrice != null || maxPrice != null || date != null || startTime != null || endTime != null || experience != null || degrees.isNotEmpty() || categories.isNotEmpty()
    }
}
