package ru.velnevan.data.api.network.models

/**
 * What the update check is told about the app and the device.
 */
data class UpdateData(
    val userId: Long?,
    val appVersion: String,
    val appTypeOs: String,
    val appVersionOs: String,
    val appType: String,
    val appDevice: String
)
