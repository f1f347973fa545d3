/*
 * Declares loading the types of consultations as reception type models.
 */
package ru.velnevan.data.api.network.api.reception

import ru.velnevan.data.api.network.models.ReceptionType

interface ReceptionDataSource {
    fun loadTypesOfConsultations(): List<ReceptionType>
}
