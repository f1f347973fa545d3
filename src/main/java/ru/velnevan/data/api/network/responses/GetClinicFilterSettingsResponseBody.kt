/*
 * Envelope whose data is the ClinicFilterRanges for the clinic filter.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ClinicFilterRanges

class GetClinicFilterSettingsResponseBody : BaseResponse<ClinicFilterRanges>()
