/*
 * Declares checking for an update from update data, returning an update check.
 */
package ru.velnevan.data.api.network.api.update

import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData

interface UpdateDataSource {
    fun getCheckUpdate(data: UpdateData): UpdateCheck
}
