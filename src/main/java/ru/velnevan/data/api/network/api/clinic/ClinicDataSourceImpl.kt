/*
 * Queries partners, clinics and filter ranges through clinicApi and switches the partner by id.
 * The list and range calls throw a bare Exception when a reply is unsuccessful or has no data,
 * while changePartner returns a Boolean from checkForSuccess.
 */
package ru.velnevan.data.api.network.api.clinic

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.Partner
import ru.velnevan.data.api.network.requests.PostClinicRequestBody
import ru.velnevan.data.api.network.requests.PostClinicsRequestBody

class ClinicDataSourceImpl(
	private val clinicApi: ClinicApi
) : ClinicDataSource, RetrofitDataSource {

	override fun getAll(): List<Partner> {
		return executeWithResponse {
			clinicApi.getClinic()
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	override fun changePartner(id: Long): Boolean {
		return checkForSuccess(
			executeWithResponse {
				clinicApi.postClinic(PostClinicRequestBody(id))
			}
		)
	}

	/**
	 * A null mapViewPort leaves all four corner coordinates null, and a null corner nulls only its
	 * own pair; specializationId is sent as given, even when null.
	 */
	override fun getClinics(mapViewPort: MapViewPort?, specializationId: Long?): List<Clinic> {
		return executeWithResponse {
			clinicApi.postClinics(
				PostClinicsRequestBody(
					specializationId = specializationId,
					topLeftLng = mapViewPort?.topLeftCorner?.lng,
					topLeftLat = mapViewPort?.topLeftCorner?.lat,
					bottomRightLng = mapViewPort?.bottomRightCorner?.lng,
					bottomRightLat = mapViewPort?.bottomRightCorner?.lat
				)
			)
		}.apply {
			// A reply with success true but null data still throws through the elvis after apply.
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}

	override fun getFilterRanges(): ClinicFilterRanges {
		return executeWithResponse {
			clinicApi.getClinicFilterSettings()
		}.apply {
			if (!success) throw Exception()
		}.data ?: throw Exception()
	}
}
