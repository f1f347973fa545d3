/*
 * Wraps the medcard endpoints behind MedcardDataSource, and runs each request through
 * executeWithResponse. The reads return the response data and throw a bare Exception on failure or
 * missing data. The writes and deletes report success as a boolean through checkForSuccess.
 * Loading the full list also hands it to MedcardsManager, so the manager's copy follows the last
 * successful fetch.
 */
package ru.velnevan.data.api.network.api.medcard

import java.io.File

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.requests.PostMedcardCurrentRequestBody
import ru.velnevan.data.api.network.requests.PostMedcardRequestBody

class MedcardDataSourceImpl(
    private val medcardApi: MedcardApi,
    private val medcardsManager: MedcardsManager,
) : MedcardDataSource, RetrofitDataSource {

    override fun loadMedcardFromServer(medcardId: Long): Medcard =
        executeWithResponse { medcardApi.getMedcardId(medcardId) }.run {
            if (success.not()) throw Exception()
            data ?: throw Exception()
        }

    /**
     * Posts a body with only the id, photo and file name set, so the same endpoint updates the
     * photo of an existing card.
     */
    override fun changePhoto(medcardId: Long, newPhoto: File): Boolean {
        return checkForSuccess(executeWithResponse {
            medcardApi.postMedcard(
                PostMedcardRequestBody(
                    id = medcardId,
                    photo = newPhoto,
                    fileName = newPhoto.name
                )
            )
        })
    }

    /**
     * No id is sent, so this post creates a card rather than updating one.
     */
    override fun createMedcard(medcard: CreateMedcard): Boolean {
        return checkForSuccess(executeWithResponse {
            medcardApi.postMedcard(
                PostMedcardRequestBody(
                    photo = medcard.photo,
                    fileName = medcard.photo?.name,
                    relationship = medcard.relationship!!.id,
                    sex = medcard.sex!!.code,
                    lastName = medcard.surname,
                    name = medcard.name,
                    middleName = medcard.lastName,
                    birthday = medcard.birthday,
                )
            )
        })
    }

    /**
     * A successful response with data is saved to medcardsManager before it is returned. If data
     * is null, nothing is saved and the call throws.
     */
    override fun loadMedcardsFromServer(): List<Medcard> =
        executeWithResponse { medcardApi.getMedcard() }.run {
            if (success.not()) throw Exception()
            data?.let {
                medcardsManager.saveMedcards(it)
            }
            data ?: throw Exception()
        }

    override fun deleteMedcard(id: Long): Boolean {
        return checkForSuccess(executeWithResponse { medcardApi.deleteMedcardId(id) })
    }


    /**
     * The request body carries only the chosen card's id.
     */
    override fun changeCurrentMedcard(id: Long): Boolean {
        return checkForSuccess(executeWithResponse {
            medcardApi.postMedcardCurrent(PostMedcardCurrentRequestBody(id))
        })
    }

}
