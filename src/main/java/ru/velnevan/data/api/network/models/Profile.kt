/*
 * User profile with all fields nullable by default; only avatar is reassignable.
 */
package ru.velnevan.data.api.network.models

class Profile(
    val id: Long? = null,
    var avatar: String? = null,
    val name: String? = null,
    val email: String? = null,
    val secondName: String? = null,
    val middleName: String? = null,
    val phone: String? = null,
    val partnerId: String? = null
)
