package ru.velnevan.data.api.network.models

import java.io.File
import java.io.Serializable
import org.joda.time.LocalDate

/**
 * The new medcard as the user fills it in, step by step.
 */
data class CreateMedcard(
    var photo: File? = null,
    var surname: String = "",
    var name: String = "",
    var lastName: String = "",
    var birthday: LocalDate? = null,
    var sex: Gender? = null,
    var relationship: Relationship? = null,
    var address: String = ""
) : Serializable
