package ru.velnevan.domain.managers.permissions

/**
 * Asks the user for runtime permissions; onRequestResult gets the request code and whether all
 * of them were granted.
 */
interface AndroidPermissionsManager {
    fun requestPermissions(
        requestCode: Int,
        onRequestResult: (requestCode: Int, granted: Boolean) -> Unit,
        permissions: List<String>
    )
}
