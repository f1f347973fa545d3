/*
 * Holds the last id given to refreshId; null until the first call.
 */
package ru.velnevan.domain.managers.refresh_id

class RefreshIdImpl : RefreshId {

    var lastId: Int? = null
        private set

    override fun refreshId(id: Int) {
        lastId = id
    }
}
