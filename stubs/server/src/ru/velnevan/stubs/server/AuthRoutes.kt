// Stand-in for the app's backend, for tests and local runs: app token, guest and phone log-in,
// token refresh, health check, translations, palettes and the other lists the start needs.
package ru.velnevan.stubs.server

internal fun StubServer.authRoutes() {
    val app = catalog.obj("app")

    route("POST", "auth", Access.NONE) { r ->
        if (r.str("login") != app.str("login") || r.str("password") != app.str("password")) {
            throw ApiError(401, "Unknown application")
        }
        obj("accessToken" to state.issueAppToken())
    }

    route("GET", "healthcheck", Access.NONE) { null }

    route("POST", "user/auth/anonymous", Access.APP) {
        authData(state.openSession(state.newAccount(null)))
    }

    route("POST", "user/refresh", Access.APP) { r -> authData(state.refresh(r.requireStr("token"))) }

    // One endpoint for both steps: a phone alone sends a code, a phone with codeSMS logs in.
    route("POST", "phone/auth", Access.APP) { r ->
        val phone = normalizePhone(r.requireStr("phone"))
        if (phone.length < 10) throw ApiError(422, "Wrong phone number")
        val code = r.str("codeSMS")
        if (code == null) {
            state.sendSmsCode(phone)
            obj()
        } else {
            state.checkSmsCode(phone, code)
            val account = state.accountByPhone(phone)
            r.bool("newsletterStatus")?.let { account.newsletter = it }
            authData(state.openSession(account))
        }
    }

    // Confirmation of a phone during registration.
    route("POST", "phone/send-code") { r ->
        val phone = normalizePhone(r.requireStr("phone"))
        state.sendSmsCode(phone)
        obj()
    }

    route("POST", "phone/confirmation") { r ->
        val phone = normalizePhone(r.requireStr("phone"))
        state.checkSmsCode(phone, r.requireStr("smsCode"))
        if (!r.account.anonymous && r.account.phone != phone) {
            if (state.accounts.any { it.phone == phone }) throw ApiError(409, "The phone belongs to another user")
            r.account.phone = phone
        }
        null
    }

    route("GET", "esia/auth", Access.APP) { obj("url" to catalog.obj("esia").str("url")) }

    route("GET", "translations", Access.APP) { r -> translations(r.query("locale") ?: r.locale) }

    route("GET", "mobile-palettes", Access.APP) { catalog.list("palettes") }
    route("GET", "locale", Access.APP) { catalog.list("languages") }
    route("GET", "countries", Access.APP) { catalog.list("countries") }
}

private fun StubServer.authData(session: Session) = obj(
    "accessToken" to session.access,
    "refreshToken" to session.refresh,
)

/**
 * The texts of a language; a key it lacks, and an unknown or missing locale, get the text of the
 * first language of data.json.
 */
private fun StubServer.translations(locale: String?) = catalog.obj("translations").let { all ->
    val base = all.entrySet().firstOrNull()?.value?.asJsonObject ?: obj()
    val own = all.getAsJsonObject(locale ?: "") ?: return@let base
    base.deepCopy().apply { own.entrySet().forEach { (key, text) -> add(key, text) } }
}
