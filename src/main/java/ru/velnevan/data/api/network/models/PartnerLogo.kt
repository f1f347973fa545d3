/*
 * Wraps one partner logo image reference, which may be null.
 */
package ru.velnevan.data.api.network.models

data class PartnerLogo(
    val logo: String? = null
)
