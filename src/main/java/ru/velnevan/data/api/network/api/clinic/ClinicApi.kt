/*
 * Declares the clinic endpoints. They read and set a clinic, search clinics and read the filter
 * settings.
 */
package ru.velnevan.data.api.network.api.clinic

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostClinicRequestBody
import ru.velnevan.data.api.network.requests.PostClinicsRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetClinicFilterSettingsResponseBody
import ru.velnevan.data.api.network.responses.GetClinicResponseBody
import ru.velnevan.data.api.network.responses.PostClinicsResponseBody

interface ClinicApi {

    /**
     * Singular path, read here with GET.
     */
    @GET("clinic")
    fun getClinic(): Call<GetClinicResponseBody>

    /**
     * Posts to the same singular path as the GET, and the reply is EmptyResponseBody.
     */
    @POST("clinic")
    fun postClinic(@Body body: PostClinicRequestBody): Call<EmptyResponseBody>

    /**
     * Plural path, separate from clinic. The search criteria go in the body rather than the query.
     */
    @POST("clinics")
    fun postClinics(@Body body: PostClinicsRequestBody): Call<PostClinicsResponseBody>

    /**
     * A parameterless GET for the filter settings.
     */
    @GET("clinic/filter-settings")
    fun getClinicFilterSettings(): Call<GetClinicFilterSettingsResponseBody>
}
