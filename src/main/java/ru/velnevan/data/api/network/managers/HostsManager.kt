package ru.velnevan.data.api.network.managers

/**
 * The backend hosts; the current one is the base URL of the Retrofit client.
 */
interface HostsManager {
    fun getAllHosts(): List<String>
    fun getCurrentHost(): String
    fun changeCurrentHost(newHost: String)
}
