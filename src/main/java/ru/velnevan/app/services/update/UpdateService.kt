/*
 * Takes a Profile to check against; nothing is returned to callers.
 */
package ru.velnevan.app.services.update

import ru.velnevan.data.api.network.models.Profile

interface UpdateService {
    fun checkUpdate(profile: Profile)
}
