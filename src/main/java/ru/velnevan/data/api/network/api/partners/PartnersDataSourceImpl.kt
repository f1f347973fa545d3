/*
 * Loads partner support contacts, the logo and the about-us content from PartnersApi. All six
 * methods share one shape: the call runs through executeWithResponse, the wrapper's data is
 * returned on success, and a plain Exception is thrown when the call fails or the data is null.
 * None of them takes arguments or keeps state between calls.
 */
package ru.velnevan.data.api.network.api.partners

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs
import ru.velnevan.data.api.network.models.PartnerLogo
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

class PartnersDataSourceImpl(
    private val partnersApi: PartnersApi
) : PartnersDataSource, RetrofitDataSource {

    override fun loadSupportPhones(): List<SupportPhone> {
        executeWithResponse { partnersApi.getPartnersContacts() }
            .run {
                if (success) {
                    return data ?: throw Exception()
                } else {
                    throw Exception()
                }
            }
    }

    override fun loadSupportEmails(): List<SupportMail> {
        executeWithResponse { partnersApi.getPartnersEmails() }
            .run {
                if (success) {
                    return data ?: throw Exception()
                } else {
                    throw Exception()
                }
            }
    }

    override fun loadSupportSocials(): List<SupportSocial> {
        executeWithResponse { partnersApi.getPartnersSocials() }
            .run {
                if (success) {
                    return data ?: throw Exception()
                } else {
                    throw Exception()
                }
            }
    }

    /**
     * Returns one PartnerLogo object rather than a list. A list loader above can succeed with an
     * empty list, but here null data is the only empty case, and it throws.
     */
    override fun loadedLogo(): PartnerLogo {
        executeWithResponse { partnersApi.getPartnersLogo() }
            .run {
                if (success) {
                    return data ?: throw Exception()
                } else {
                    throw Exception()
                }
            }
    }

    override fun loadedInfoAboutUs(): InfoAboutUs {
        executeWithResponse { partnersApi.getPartnerAbout() }
            .run {
                if (success) {
                    return data ?: throw Exception()
                } else {
                    throw Exception()
                }
            }
    }

    override fun loadedAvailableAboutUs(): AvailableInfoAboutUs {
        executeWithResponse { partnersApi.getPartnerAvailableAbout() }
            .run {
                if (success) {
                    return data ?: throw Exception()
                } else {
                    throw Exception()
                }
            }
    }
}
