// Stand-in for the app's backend, for tests and local runs: the home feed (blocks, stories,
// banners, resale cards), on-boarding and the partner's contacts and "about us".
package ru.velnevan.stubs.server

internal fun StubServer.contentRoutes() {
    route("GET", "main-screen") { catalog.list("mainScreen") }
    route("GET", "banners") { catalog.list("banners") }
    route("GET", "on-boarding", Access.APP) { catalog.list("onBoarding") }

    route("GET", "stories") { r -> catalog.list("stories").map { it.with("viewed" to (it.long("id") in r.account.viewedStories)) } }
    route("POST", "stories/{id}/viewed") { r ->
        r.account.viewedStories += catalog.require("stories", r.pathLong("id"), "story").long("id")!!
        null
    }

    // Cards not yet viewed; a card about an order names the user's latest order.
    route("GET", "resales/banners") { r ->
        val lastOrder = state.orders.values.lastOrNull { it.account === r.account }
        catalog.list("resales").filter { it.long("id") !in r.account.viewedResales }
            .map { it.with("orderId" to lastOrder?.id) }
    }
    route("POST", "resales/banner/{id}/view") { r ->
        r.account.viewedResales += catalog.require("resales", r.pathLong("id"), "resale card").long("id")!!
        null
    }

    route("GET", "partners/contacts", Access.APP) { catalog.obj("partner").get("phones") }
    route("GET", "partners/emails", Access.APP) { catalog.obj("partner").get("emails") }
    route("GET", "partners/socials", Access.APP) { catalog.obj("partner").get("socials") }
    route("GET", "partners/logo", Access.APP) { catalog.obj("partner").get("logo") }
    route("GET", "partner/about", Access.APP) { catalog.obj("partner").get("about") }
    route("GET", "partner/available-about", Access.APP) {
        obj("available" to (catalog.obj("partner").objAt("about")?.str("text") != null))
    }
}
