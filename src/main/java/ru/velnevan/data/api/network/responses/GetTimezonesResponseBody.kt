/*
 * Specializes BaseResponse with a list of Timezone as its type argument.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Timezone

class GetTimezonesResponseBody : BaseResponse<List<Timezone>>()
