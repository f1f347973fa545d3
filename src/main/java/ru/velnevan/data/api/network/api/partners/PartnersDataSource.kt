/*
 * Declares loaders for partner support data: the phone, email and social lists, the logo, the
 * about-us info and the available about-us info. They match the six PartnersApi endpoints one to
 * one, in the same order.
 */
package ru.velnevan.data.api.network.api.partners

import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs
import ru.velnevan.data.api.network.models.PartnerLogo
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

interface PartnersDataSource {
    fun loadSupportPhones(): List<SupportPhone>
    fun loadSupportEmails(): List<SupportMail>
    fun loadSupportSocials(): List<SupportSocial>
    fun loadedLogo(): PartnerLogo
    fun loadedInfoAboutUs(): InfoAboutUs
    fun loadedAvailableAboutUs(): AvailableInfoAboutUs
}
