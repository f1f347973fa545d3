/*
 * Keeps the chosen server host in the HostsRepository shared-preferences file and returns the host
 * list passed in at construction. getCurrentHost reads the stored key and falls back to the
 * default set in init when nothing has been saved; changeCurrentHost overwrites that key, so the
 * next read returns the new host.
 */
package ru.velnevan.data.api.network.managers

import android.content.Context
import ru.velnevan.utils.editSharedPrefs
import ru.velnevan.utils.getSharedPrefs

class HostsManagerImpl (
    private val context: Context,
    private val availableHosts: List<String> = emptyList()
) : HostsManager {

    private val currentHost: String

    init {
        currentHost = "main-host.example"
    }

    override fun getAllHosts(): List<String> {
        // Returns a copy, so callers cannot change the list held here.
        return this.availableHosts.toList()
    }

    override fun getCurrentHost(): String {
        return context.getSharedPrefs(FILE_NAME).getString(PREF_CURRENT_HOST, currentHost)
            ?: "test-host.example"
    }

    override fun changeCurrentHost(newHost: String) {
        context.editSharedPrefs(FILE_NAME) {
            it.putString(PREF_CURRENT_HOST, newHost)
        }
    }

    companion object {
        private const val FILE_NAME = "HostsRepository"
        private const val PREF_CURRENT_HOST = "PREF_CURRENT_HOST"
    }
}
