/*
 * Receives every non-null MainActivity intent that carries no call settings.
 */
package ru.velnevan.app.managers.deeplinks.resolver

import android.content.Intent

interface DeepLinkResolver {
    fun resolve(intent: Intent)
}
