/*
 * Envelope whose data is a HelpFindingCard from the assistant help call.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.HelpFindingCard

class GetAssistantHelpResponseBody : BaseResponse<HelpFindingCard>()
