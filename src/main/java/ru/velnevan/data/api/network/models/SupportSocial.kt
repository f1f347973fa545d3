/*
 * A support social network link: url and network name, empty by default.
 */
package ru.velnevan.data.api.network.models

data class SupportSocial(
    val url: String = "",
    val socialName: String = ""
)
