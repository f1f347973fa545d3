/*
 * Request body adding a duty slot to the basket; medcardId may be null.
 */
package ru.velnevan.data.api.network.requests

data class PostBasketAddDutySlotRequestBody(
    val medcardId: Long?,
    val specializationId: Long
)
