/*
 * Declares the document endpoints. They list the consultation documents and the agreements, fetch
 * one agreement as HTML or PDF, and accept agreements. Documents are addressed by a String
 * publicId in the path.
 */
package ru.velnevan.data.api.network.api.document

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostDocumentAgreementsRequestBody
import ru.velnevan.data.api.network.requests.PostDocumentConsultationRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetDocumentAgreementsPublicIdHtmlResponseBody
import ru.velnevan.data.api.network.responses.GetDocumentAgreementsPublicIdPdfResponseBody
import ru.velnevan.data.api.network.responses.GetDocumentAgreementsResponseBody
import ru.velnevan.data.api.network.responses.PostDocumentConsultationAgreementsResponseBody

interface DocumentApi {

    /**
     * The consultation criteria go in the body, and a typed list comes back.
     */
    @POST("document/consultation-agreements")
    fun postDocumentConsultationAgreements(
        @Body body: PostDocumentConsultationRequestBody
    ): Call<PostDocumentConsultationAgreementsResponseBody>

    /**
     * All three filters are optional, and null ones are left out of the query.
     */
    @GET("document/agreements")
    fun getDocumentAgreements(
        @Query("productId") productId: Long?,
        @Query("partnerId") partnerId: Long?,
        @Query("type") type: String?
    ): Call<GetDocumentAgreementsResponseBody>

    /**
     * publicId is a String path segment that Retrofit URL-encodes, and a null consultationId is
     * omitted.
     */
    @GET("document/agreements/{publicId}/html")
    fun getDocumentAgreementsPublicIdHtml(
        @Path("publicId") publicId: String,
        @Query("consultationId") consultationId: Long?
    ): Call<GetDocumentAgreementsPublicIdHtmlResponseBody>

    /**
     * Same shape as the HTML call, differing only in the final pdf segment and the response type.
     */
    @GET("document/agreements/{publicId}/pdf")
    fun getDocumentAgreementsPublicIdPdf(
        @Path("publicId") publicId: String,
        @Query("consultationId") consultationId: Long?
    ): Call<GetDocumentAgreementsPublicIdPdfResponseBody>

    /**
     * Acceptance goes in the body, and the reply is EmptyResponseBody.
     */
    @POST("document/agreements")
    fun postDocumentAgreements(
        @Body body: PostDocumentAgreementsRequestBody
    ): Call<EmptyResponseBody>
}
