/*
 * Specializes BaseResponse with a list of plain strings as its type argument.
 */
package ru.velnevan.data.api.network.responses

class GetDoctorsIdCalendarResponseBody : BaseResponse<List<String>>()
