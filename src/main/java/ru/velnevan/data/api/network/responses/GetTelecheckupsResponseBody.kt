/*
 * Specializes BaseResponse with a list of Telecheckup, a distinct named type.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Telecheckup

class GetTelecheckupsResponseBody : BaseResponse<List<Telecheckup>>()
