/*
 * Update check body with the same fields as UpdateData, but here every one is nullable.
 */
package ru.velnevan.data.api.network.requests

data class PostUpdateCheckRequestBody(
    val userId: Long?,
    val appVersion: String?,
    val appTypeOs: String?,
    val appVersionOs: String?,
    val appType: String?,
    val appDevice: String?
)
