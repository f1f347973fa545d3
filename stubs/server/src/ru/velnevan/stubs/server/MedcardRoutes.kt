// Stand-in for the app's backend, for tests and local runs: medcards (the user's own and the
// dependants'), relationships, sexes, and the stored pictures and files.
package ru.velnevan.stubs.server

import com.google.gson.JsonObject

internal fun StubServer.medcardRoutes() {
    route("GET", "medcard") { r -> r.account.medcards }
    route("GET", "medcard/{id}") { r -> medcard(r.account, r.pathLong("id")) }

    // One endpoint: with an id it changes the photo of that medcard, without one it creates a medcard.
    route("POST", "medcard") { r ->
        requireUser(r.account)
        val photo = r.str("photo")?.let { storeBlob(decodeBase64(it), "image/jpeg") }
        val id = r.long("id")
        if (id != null) {
            medcard(r.account, id).with("photo" to photo)
            return@route null
        }
        val relationship = catalog.require("relationships", r.requireLong("relationship"), "relationship")
        val sex = catalog.list("sexes").firstOrNull { it.str("code") == r.str("sex") }
            ?: throw ApiError(422, "Unknown sex ${r.str("sex")}")
        val birthday = r.requireStr("birthday")
        r.account.medcards += newMedcard(
            r.requireStr("name"), r.str("lastName"), r.str("middleName"), birthday,
            sex.long("id"), relationship, photo
        )
        null
    }

    route("DELETE", "medcard/{id}") { r ->
        val medcard = medcard(r.account, r.pathLong("id"))
        if (medcard.objAt("relationship")?.long("id") == OWN_RELATIONSHIP) throw ApiError(409, "Your own medcard cannot be deleted")
        r.account.medcards.remove(medcard)
        if (medcard.bool("current") == true) r.account.medcards.firstOrNull()?.with("current" to true)
        null
    }

    route("POST", "medcard/current") { r ->
        val medcard = medcard(r.account, r.requireLong("id"))
        r.account.medcards.forEach { it.with("current" to false) }
        medcard.with("current" to true)
        null
    }

    route("GET", "relationships", Access.APP) { catalog.list("relationships") }
    route("GET", "sex/list", Access.APP) { catalog.list("sexes") }

    route("GET", "blobs/{key}", Access.NONE) { r ->
        val (type, bytes) = state.blobs[r.path("key")] ?: throw ApiError(404, "No such file")
        RawResponse(type, bytes)
    }
}

const val OWN_RELATIONSHIP = 1L

internal fun medcard(account: Account, id: Long): JsonObject =
    account.medcards.firstOrNull { it.long("id") == id } ?: throw ApiError(404, "No medcard with id $id")

/** The current medcard, else the first; orders are made for it. */
internal fun currentMedcard(account: Account): JsonObject =
    account.medcards.firstOrNull { it.bool("current") == true } ?: account.medcards.firstOrNull()
        ?: throw ApiError(409, "Fill in the profile first")

private fun StubServer.newMedcard(
    name: String, lastName: String?, middleName: String?, birthday: String, genderId: Long?,
    relationship: JsonObject, photo: String?,
): JsonObject {
    val date = parseDate(birthday) ?: throw ApiError(422, "Wrong birthday $birthday")
    return obj(
        "id" to state.nextId(),
        "photo" to photo,
        "name" to name,
        "lastName" to lastName,
        "middleName" to middleName,
        "birthday" to date.toString(),
        "genderId" to genderId,
        "isAdult" to (java.time.Period.between(date, java.time.LocalDate.now()).years >= 18),
        "current" to false,
        "isLockConsultations" to false,
        "relationship" to relationship,
    )
}

/** The user's own medcard follows the profile: made once the profile has a name and a birthday. */
internal fun StubServer.ownMedcard(account: Account) {
    val f = account.fields
    val name = f["name"] ?: return
    val birthday = f["birthday"] ?: return
    val gender = f["gender"]?.toLongOrNull()
    val own = account.medcards.firstOrNull { it.objAt("relationship")?.long("id") == OWN_RELATIONSHIP }
    if (own == null) {
        val relationship = catalog.require("relationships", OWN_RELATIONSHIP, "relationship")
        account.medcards.add(0, newMedcard(name, f["surname"], f["middleName"], birthday, gender, relationship, null)
            .with("current" to true))
    } else {
        own.with("name" to name, "lastName" to f["surname"], "middleName" to f["middleName"], "genderId" to gender)
        parseDate(birthday)?.let { own.with("birthday" to it.toString()) }
    }
}

/** Reads "yyyy-MM-dd" or "dd.MM.yyyy", the date formats the app sends. */
fun parseDate(text: String): java.time.LocalDate? = runCatching { java.time.LocalDate.parse(text.take(10)) }.getOrNull()
    ?: runCatching { java.time.LocalDate.parse(text, java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")) }.getOrNull()

internal fun StubServer.storeBlob(bytes: ByteArray, type: String): String {
    val key = state.newToken()
    state.blobs[key] = type to bytes
    return "${baseUrl}blobs/$key"
}
