/*
 * Specializes BaseResponse with a single Timezone as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Timezone

class GetTimezoneUserResponseBody : BaseResponse<Timezone>()
