/*
 * Maps a laboratory to its widget model, showing the network name when there is one and the
 * laboratory's own name otherwise.
 */
package ru.velnevan.app.ui.lab_analyses

import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.widgets.laboratory.LaboratoryPresModel

class LaboratoryToPresModelMapper {
    fun map(from: AnalysisLaboratory) = LaboratoryPresModel(
        from.id,
        from.picture,
        from.networkName ?: from.name,
        from.address,
        from.workTime
    )
}
