/*
 * Specializes BaseResponse with a single Answer, separate from the answer variant.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Answer

class PostSymptomCheckerInitResponseBody : BaseResponse<Answer>()
