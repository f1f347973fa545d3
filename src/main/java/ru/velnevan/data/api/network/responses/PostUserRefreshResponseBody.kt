/*
 * Specializes BaseResponse with a single AuthData, separate from the login variants.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AuthData

class PostUserRefreshResponseBody : BaseResponse<AuthData>()
