// Stand-in for the app's backend, for tests and local runs: profile, profile fields, files,
// notifications, newsletter, timezone, region, push tokens and the update check.
package ru.velnevan.stubs.server

import com.google.gson.JsonObject
import java.util.Base64

internal fun StubServer.userRoutes() {
    route("GET", "user/profile") { r -> profile(r.account) }

    route("GET", "user/fields") { r ->
        catalog.list("profileFields").map { it.with("value" to r.account.fields[it.str("code")]) }
    }

    // The body is a map of field code to value; unknown codes are refused.
    route("POST", "user/fields") { r ->
        requireUser(r.account)
        val codes = catalog.list("profileFields").mapNotNull { it.str("code") }.toSet()
        r.body.entrySet().forEach { (code, value) ->
            if (code !in codes) throw ApiError(422, "Unknown profile field $code")
            r.account.fields[code] = value.asString
        }
        ownMedcard(r.account)
        null
    }

    route("POST", "profile/email") { r ->
        requireUser(r.account)
        val email = r.requireStr("email")
        if (!EMAIL.matches(email)) throw ApiError(422, "Wrong e-mail")
        r.account.fields["email"] = email
        null
    }

    route("GET", "user/files") { r -> r.account.files }
    route("GET", "user/files/types") { catalog.list("fileTypes") }
    route("GET", "user/files/{id}") { r -> file(r.account, r.pathLong("id")) }

    route("POST", "user/files/create") { r ->
        requireUser(r.account)
        val files = r.body.listAt("files")
        if (files.isEmpty()) throw ApiError(422, "No files")
        files.forEach { f ->
            val bytes = decodeBase64(f.str("base64"))
            val name = f.str("name") ?: f.str("fileName") ?: "file"
            // The title is the name without its extension, which the app adds from the mime type on
            // download; a chat attachment keeps it in its name.
            val extension = Regex("\\.\\w+$").find(name)?.value.orEmpty()
            r.account.files += obj(
                "id" to state.nextId(),
                "title" to name.removeSuffix(extension),
                "extension" to extension,
                "url" to storeBlob(bytes, f.str("mime") ?: "application/octet-stream"),
                "mime" to f.str("mime"),
                "size" to bytes.size,
                "uploadedAt" to java.time.LocalDate.now().toString(),
                "type" to fileType(f.get("type")),
            )
        }
        null
    }

    route("POST", "user/files/update/{id}") { r ->
        val file = file(r.account, r.pathLong("id"))
        file.with("title" to r.requireStr("title"))
        r.body.objAt("fileType")?.let { file.with("type" to fileType(it.get("id") ?: it.get("code"))) }
        null
    }

    route("DELETE", "user/files/delete/{id}") { r ->
        r.account.files.remove(file(r.account, r.pathLong("id")))
        null
    }

    route("GET", "user/notifications") { r -> r.account.notifications }

    route("POST", "user/notifications") { r ->
        val ids = r.longs("ids").toSet()
        r.account.notifications.filter { it.long("id") in ids }.forEach { it.with("isRead" to true) }
        null
    }

    route("GET", "agreements/advertising") { r -> obj("isEnable" to r.account.newsletter) }

    route("POST", "agreements/advertising") { r ->
        r.account.newsletter = r.bool("advertising") ?: throw ApiError(422, "Field advertising is required")
        null
    }

    route("GET", "timezones") { catalog.list("timezones") }

    route("GET", "timezone/user") { r ->
        val id = r.account.timezoneId ?: catalog.list("timezones").first().long("id")!!
        catalog.require("timezones", id, "timezone")
    }

    route("POST", "timezone") { r ->
        val id = r.requireLong("id")
        catalog.require("timezones", id, "timezone")
        r.account.timezoneId = id
        null
    }

    route("GET", "region", Access.APP) { catalog.list("regions") }

    route("POST", "region") { r ->
        val region = catalog.require("regions", r.requireLong("id"), "region")
        r.account.regionId = region.long("id")
        region
    }

    route("POST", "firebase/token") { r -> savePushToken(r, "push") }
    route("POST", "firebase/set-token-voip") { r -> savePushToken(r, "voip") }

    // Compares the app's version with the latest and the lowest supported one in data.json.
    route("POST", "update/check", Access.APP) { r ->
        val app = catalog.obj("app")
        val version = r.str("appVersion") ?: throw ApiError(422, "Field appVersion is required")
        obj(
            "needUpdate" to (compareVersions(version, state.latestAppVersion ?: app.str("latestVersion")!!) < 0),
            "forceUpdate" to (compareVersions(version, app.str("minVersion")!!) < 0),
            "updateLink" to app.str("updateLink"),
        )
    }

    route("POST", "second-opinion") { r ->
        requireUser(r.account)
        val medcard = medcard(r.account, r.requireLong("emcId"))
        r.longs("file").forEach { file(r.account, it) }
        val description = r.requireStr("description")
        r.account.secondOpinions += obj("emcId" to medcard.long("id"), "description" to description, "files" to r.longs("file"))
        state.notify(r.account, "Второе мнение", "Запрос по медкарте ${medcard.str("name")} принят: $description")
        null
    }
}

private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

fun requireUser(account: Account) {
    if (account.anonymous) throw ApiError(403, "Log in to do this")
}

internal fun StubServer.profile(account: Account) = obj(
    "id" to account.id,
    "avatar" to account.avatar,
    "name" to account.fields["name"],
    "secondName" to account.fields["surname"],
    "middleName" to account.fields["middleName"],
    "email" to account.fields["email"],
    "phone" to account.phone?.let { "+$it" },
    "partnerId" to account.partnerId?.toString(),
)

internal fun file(account: Account, id: Long): JsonObject =
    account.files.firstOrNull { it.long("id") == id } ?: throw ApiError(404, "No file with id $id")

private fun StubServer.fileType(value: com.google.gson.JsonElement?): JsonObject? {
    val types = catalog.list("fileTypes")
    return when {
        value == null || value.isJsonNull -> null
        value.isJsonObject -> value.asJsonObject.long("id")?.let { id -> types.firstOrNull { it.long("id") == id } }
        value.asJsonPrimitive.isNumber -> types.firstOrNull { it.long("id") == value.asLong }
        else -> types.firstOrNull { it.str("code") == value.asString }
    } ?: throw ApiError(422, "Unknown file type $value")
}

fun decodeBase64(data: String?): ByteArray {
    if (data.isNullOrEmpty()) throw ApiError(422, "The file has no content")
    return runCatching { Base64.getMimeDecoder().decode(data.substringAfter("base64,")) }
        .getOrElse { throw ApiError(422, "The file content is not Base64") }
}

private fun StubServer.savePushToken(r: Request, kind: String): Any? {
    val token = r.requireStr("token")
    state.pushTokens["$kind:${r.account.id}"] = r.body.deepCopy().with("token" to token)
    return null
}

private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
