/*
 * Retrofit calls that read partner data: support phone contacts, emails, social links and the
 * logo, plus the about text and the list of about sections that are available. All six are
 * parameterless GETs with their own response body types. Each returned Call must be executed
 * before anything is sent.
 */
package ru.velnevan.data.api.network.api.partners

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetPartnerAboutResponseBody
import ru.velnevan.data.api.network.responses.GetPartnerAvailableAboutResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersContactsResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersEmailsResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersLogoResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersSocialsResponseBody

interface PartnersApi {

    @GET("partners/contacts")
    fun getPartnersContacts(): Call<GetPartnersContactsResponseBody>

    @GET("partners/emails")
    fun getPartnersEmails(): Call<GetPartnersEmailsResponseBody>

    @GET("partners/socials")
    fun getPartnersSocials(): Call<GetPartnersSocialsResponseBody>

    @GET("partners/logo")
    fun getPartnersLogo(): Call<GetPartnersLogoResponseBody>

    /**
     * The two about endpoints sit under the partner/ prefix, while the other four sit under
     * partners/.
     */
    @GET("partner/about")
    fun getPartnerAbout(): Call<GetPartnerAboutResponseBody>

    @GET("partner/available-about")
    fun getPartnerAvailableAbout(): Call<GetPartnerAvailableAboutResponseBody>
}
