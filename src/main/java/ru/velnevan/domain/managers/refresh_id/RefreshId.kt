package ru.velnevan.domain.managers.refresh_id

/**
 * Remembers the id the user chose last in a list, such as a cancellation reason.
 */
interface RefreshId {
    fun refreshId(id: Int)
}
