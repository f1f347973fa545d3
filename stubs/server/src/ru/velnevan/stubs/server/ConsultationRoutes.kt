// Stand-in for the app's backend, for tests and local runs: the user's consultations (lists,
// details, results, reviews), the chat with the doctor, video-call rooms, the chat assistant and
// the symptom checker.
package ru.velnevan.stubs.server

import com.google.gson.JsonObject

internal fun StubServer.consultationRoutes() {
    route("GET", "user/orders") { r ->
        val status = r.query("status")
        val medcardId = r.queryLong("medcardId")
        userOrders(r.account, ORDER_LIST_KINDS).filter { medcardId == null || it.json.long("medcardId") == medcardId }
            .map { consultation(it) }
            .filter { status == null || it.str("status").equals(status, ignoreCase = true) }
    }
    route("GET", "user/orders/scheduled") { r ->
        userOrders(r.account, ORDER_LIST_KINDS).filter { consultationStatus(it) in SCHEDULED }.map { consultation(it) }
    }
    route("GET", "user/orders/finished") { r ->
        userOrders(r.account, ORDER_LIST_KINDS).filter { consultationStatus(it) !in SCHEDULED }.map { consultation(it) }
    }
    route("GET", "user/order/{id}") { r -> consultationDetails(state.order(r.account, r.pathLong("id"))) }
    route("GET", "user/orders/{id}/result") { r ->
        val order = state.order(r.account, r.pathLong("id"))
        if (order.json.str("conclusion") == null) throw ApiError(404, "The doctor has not written a conclusion yet")
        val doctor = doctorOf(order)
        val spec = specializationOf(order)
        val slot = order.json.objAt("slot")
        obj(
            "id" to order.id, "doctor" to obj("photo" to doctor?.str("photo"), "fio" to doctor?.str("fullName")),
            "specialization" to obj("id" to spec?.long("id"), "name" to (spec?.str("name") ?: "")),
            "slot" to obj("date" to (slot?.str("slotDate") ?: order.json.str("createdAt")?.let { parseDate(it).toString() }),
                "timeFrom" to (slot?.str("slotTimeFrom") ?: "00:00:00")),
            "conclusion" to order.json.str("conclusion"), "recommendations" to order.json.get("recommendations"),
            "files" to order.json.get("resultFiles"),
        )
    }
    route("GET", "user/order/{id}/pdf") { r ->
        val order = state.order(r.account, r.pathLong("id"))
        val conclusion = order.json.str("conclusion") ?: throw ApiError(404, "The doctor has not written a conclusion yet")
        obj("title" to "Заключение №${order.id}", "content" to pdfOf("Conclusion ${order.id}: $conclusion"), "mime" to "application/pdf")
    }
    route("GET", "user/orders/record-card") { r ->
        userOrders(r.account).filter { it.id !in r.account.viewedRecordCards && it.status != "CANCELED" }.map { order ->
            val spec = specializationOf(order)
            obj(
                "orderId" to order.id, "chatId" to order.json.long("chatId"), "status" to consultationStatus(order),
                "active" to (consultationStatus(order) == "CONNECTED"), "title" to spec?.str("name"),
                "description" to doctorOf(order)?.str("fullName"), "imageUrl" to (doctorOf(order)?.str("photo") ?: ""),
                // The consultation's agreement, to accept before the chat opens.
                "documentId" to catalog.list("documents").firstOrNull { it.str("type") == "consultation" }?.str("publicId"),
                "idsConfirmed" to (order.json.get("acceptedDocuments") != null),
            )
        }
    }
    route("POST", "user/orders/record-card/{orderId}/view") { r ->
        r.account.viewedRecordCards += state.order(r.account, r.pathLong("orderId")).id
        null
    }
    // A review is asked for each finished consultation until it is given or closed.
    route("GET", "user/reviews") { r ->
        userOrders(r.account).filter {
            consultationStatus(it) in listOf("ENDED", "FILLED") && it.json.get("review") == null && it.json.bool("reviewClosed") != true
        }.map { order ->
            obj("orderId" to order.id, "doctorName" to doctorOf(order)?.str("fullName"), "doctorPhoto" to doctorOf(order)?.str("photo"),
                "specialization" to specializationOf(order)?.str("name"), "date" to order.json.objAt("slot")?.str("slotDate"))
        }
    }
    route("POST", "user/review/close") { r ->
        state.order(r.account, r.requireLong("orderId")).json.with("reviewClosed" to true)
        null
    }
    route("POST", "user/orders/{id}/review") { r -> review(r, "review") }
    route("POST", "user/assistant/{id}/review") { r -> review(r, "assistantReview") }

    route("GET", "chat/message/get-list-paginated2") { r ->
        val chatId = r.queryLong("chatId") ?: throw ApiError(422, "Query chatId is required")
        chatOwner(r.account, chatId)
        val limit = r.queryLong("limit")?.toInt() ?: 50
        val from = r.query("messageIdFrom")
        val all = state.chatMessages[chatId] ?: emptyList<JsonObject>()
        // Newest first; with messageIdFrom, the page of older messages before it.
        val newestFirst = all.reversed()
        val start = from?.let { id -> newestFirst.indexOfFirst { it.str("realMessageId") == id } + 1 } ?: 0
        newestFirst.drop(start).take(limit)
    }
    route("GET", "chat/token") { r ->
        val chatId = r.queryLong("chatId") ?: throw ApiError(422, "Query chatId is required")
        chatOwner(r.account, chatId)
        val token = state.newToken()
        state.chatTokens[token] = r.account to chatId
        obj("token" to token, "url" to sockets.baseUrl + "chat/$chatId")
    }
    route("POST", "user/files/chat/{chatId}/attach") { r ->
        val chatId = r.pathLong("chatId")
        chatOwner(r.account, chatId)
        r.longs("filesIds").map { file(r.account, it) }.forEach { f ->
            addChatMessage(chatId, r.account, null, obj("name" to f.str("title") + f.str("extension").orEmpty(), "path" to f.str("url"),
                "fileType" to f.str("mime"), "thumbnail" to ""), null)
        }
        null
    }
    route("POST", "chat/message/photo") { r ->
        val chatId = r.requireLong("chatId")
        chatOwner(r.account, chatId)
        val bytes = decodeBase64(r.str("data"))
        val name = r.str("fileName") ?: "file"
        val mime = r.str("mime")?.takeIf { it.contains('/') } ?: guessMime(name)
        addChatMessage(chatId, r.account, null, obj("name" to name, "path" to storeBlob(bytes, mime),
            "fileType" to mime, "thumbnail" to ""), r.str("uniqueId"))
        null
    }

    route("POST", "telemed/join") { r ->
        val order = state.order(r.account, r.requireLong("consultationId"))
        if (!order.paid) throw ApiError(409, "The consultation is not paid")
        if (consultationStatus(order) != "CONNECTED") throw ApiError(409, "The consultation has not started")
        val room = "room-${order.id}"
        obj("roomId" to room, "clientId" to state.newToken().take(8), "wssUrl" to sockets.baseUrl + "telemed/ws",
            "byeUrl" to "${baseUrl}telemed/bye/$room", "isInitiator" to false, "iceServers" to emptyList<Any>())
    }
    route("POST", "telemed/bye/{roomId}") { r ->
        val id = r.path("roomId").removePrefix("room-").toLongOrNull() ?: throw ApiError(404, "No such room")
        state.order(r.account, id).json.with("callEndedAt" to nowDateTime())
        null
    }
    route("GET", "call-card-info/{id}") { r -> catalog.require("callCards", r.pathLong("id"), "call card") }

    // The assistant is open to users who bought a product with the assistant role.
    route("GET", "assistant/chat-allowed") { r -> obj("allowed" to (assistantOrder(r.account) != null)) }
    route("GET", "assistant/chat-data") { r ->
        val order = assistantOrder(r.account) ?: throw ApiError(403, "The assistant is not available")
        obj("chatId" to order.json.long("chatId"), "orderId" to order.id, "name" to catalog.obj("assistant").str("name"),
            "photo" to catalog.obj("assistant").str("photo"))
    }
    route("GET", "assistant/help") { catalog.obj("assistant").objAt("help") }
    route("POST", "assistant/confirmation-request-doctor") { r ->
        val spec = catalog.require("specializations", r.requireLong("specializationId"), "specialization")
        val clinic = r.long("clinicId")?.let { catalog.require("clinics", it, "clinic") }
        obj("specialization" to spec.str("name"), "clinic" to clinic?.str("name"), "doctor" to r.str("doctor"),
            "date" to r.str("date"), "timeFrom" to r.str("timeFrom"), "timeTo" to r.str("timeTo"),
            "time" to listOfNotNull(r.str("timeFrom"), r.str("timeTo")).joinToString("–").ifEmpty { null },
            "address" to clinic?.str("address"), "clinicIcon" to clinic?.str("icon"), "price" to spec.str("price"),
            "receptionType" to catalog.find("receptionTypes", if (clinic != null) 2 else 1)?.str("name"),
            "medcard" to r.account.medcards.firstOrNull { it.bool("current") == true }?.str("name"))
    }
    route("POST", "assistant/create-request-doctor") { r ->
        requireUser(r.account)
        val order = assistantOrder(r.account) ?: throw ApiError(403, "The assistant is not available")
        val spec = catalog.require("specializations", r.requireLong("specializationId"), "specialization")
        addChatMessage(order.json.long("chatId")!!, r.account, "Запрос на запись к специалисту: ${spec.str("name")}", null, null)
        null
    }

    route("POST", "symptom-checker/init") { r ->
        val id = state.newToken()
        state.symptomSessions[id] = mutableListOf(r.requireStr("text"))
        symptomAnswer(id)
    }
    route("POST", "symptom-checker/answer") { r ->
        val id = r.requireStr("sessionId")
        val answers = state.symptomSessions[id] ?: throw ApiError(404, "No such session")
        answers += r.requireStr("text")
        symptomAnswer(id)
    }
    route("GET", "symptom-checker/recommendations") { r ->
        val id = r.query("sessionId") ?: throw ApiError(422, "Query sessionId is required")
        val answers = state.symptomSessions[id] ?: throw ApiError(404, "No such session")
        val checker = catalog.obj("symptomChecker")
        if (answers.size <= checker.listAt("questions").size) throw ApiError(409, "The questionnaire is not finished")
        // The first result whose condition the complaint or an answer meets; the last one has none.
        val result = checker.listAt("results").first { res ->
            res.str("ifComplaint")?.let { answers.first().contains(it, ignoreCase = true) }
                ?: res.str("ifAnswer")?.let { it in answers.drop(1) }
                ?: true
        }
        obj("type" to result.str("type"), "title" to result.str("title"), "description" to result.str("description"),
            "specializationId" to result.long("specializationId"),
            "specializationName" to result.long("specializationId")?.let { (catalog.find("specializations", it) ?: catalog.find("dutySpecializations", it))?.str("name") },
            "sessionId" to id, "complaint" to answers.first())
    }
    route("POST", "symptom-checker/send-contact-to-insurance") { r ->
        val id = r.requireStr("sessionId")
        if (id !in state.symptomSessions) throw ApiError(404, "No such session")
        requireUser(r.account)
        state.notify(r.account, "Страховая компания", "Ваши контакты переданы, с вами свяжутся")
        null
    }
}

/** The user's orders of these kinds, newest first; the lists of orders give lab-analyses orders too. */
internal fun StubServer.userOrders(account: Account, kinds: List<String> = listOf("consultation")) =
    state.orders.values.filter { it.account === account && it.kind in kinds }.reversed()

private val ORDER_LIST_KINDS = listOf("consultation", "analyses")

private val SCHEDULED = listOf("NEW", "WAITING", "CONNECTED", "ANALYZES_AWAITING", "ANALYZES_PLACED")

internal fun StubServer.doctorOf(order: Order) = order.json.long("doctorId")?.let { catalog.find("doctors", it) }

internal fun StubServer.specializationOf(order: Order) = order.json.long("specializationId")?.let {
    catalog.find("specializations", it) ?: catalog.find("dutySpecializations", it)
}

private fun StubServer.emcOf(order: Order): JsonObject? =
    order.json.long("medcardId")?.let { id -> order.account.medcards.firstOrNull { it.long("id") == id } }

internal fun StubServer.consultation(order: Order): JsonObject {
    val doctor = doctorOf(order)
    val spec = specializationOf(order)
    val slot = order.json.objAt("slot")
    val emc = emcOf(order)
    val type = catalog.find("appointmentTypes", order.json.long("appointmentTypeId") ?: 0)
    // A lab-analyses order is a visit to its laboratory.
    val lab = order.json.long("laboratoryId")?.takeIf { order.kind == "analyses" }?.let { catalog.find("laboratories", it) }
    return obj(
        "id" to order.id, "chatId" to order.json.long("chatId"),
        "type" to if (lab != null) "LABORATORY" else if (order.json.bool("duty") == true) "DUTY_CONSULTATION" else if (type?.long("receptionTypeId") == CLINIC_RECEPTION) "CLINIC" else "CONSULTATION",
        "laboratory" to lab?.let { obj("id" to it.long("id"), "name" to it.str("name"), "address" to it.str("address"),
            "icon" to it.str("picture"), "workingTime" to it.str("workTime")) },
        "status" to consultationStatus(order),
        "slotDate" to (slot?.str("slotDate") ?: java.time.LocalDate.now().toString()),
        "slotTimeFrom" to slot?.str("slotTimeFrom"), "slotTimeTo" to slot?.str("slotTimeTo"),
        "doctorFake" to (doctor == null),
        "doctor" to obj("id" to (doctor?.long("id") ?: 0), "fullName" to doctor?.str("fullName"), "photo" to doctor?.str("photo")),
        "slotSpecialization" to obj("id" to (spec?.long("id") ?: 0), "name" to (spec?.str("name") ?: "")),
        "emc" to obj("id" to (emc?.long("id") ?: 0), "name" to emc?.str("name"), "lastName" to emc?.str("lastName"),
            "middleName" to emc?.str("middleName"), "photo" to emc?.str("photo")),
    )
}

private fun StubServer.consultationDetails(order: Order): JsonObject {
    val doctor = doctorOf(order)
    val spec = specializationOf(order)
    val slot = order.json.objAt("slot")
    val emc = emcOf(order)
    val type = catalog.find("appointmentTypes", order.json.long("appointmentTypeId") ?: 0)
    val clinic = doctor?.long("clinicId")?.let { catalog.find("clinics", it) }
    return obj(
        "id" to order.id, "chatId" to order.json.long("chatId"), "status" to consultationStatus(order),
        "channel" to order.json.str("channel")?.uppercase(),
        "specializationId" to (spec?.long("id") ?: 0), "specializationName" to (spec?.str("name") ?: ""),
        "isDuty" to (order.json.bool("duty") == true), "isAssistant" to false, "isPaid" to order.paid,
        "doctorFake" to (doctor == null), "canRepeatOrder" to (doctor != null), "canNotClosed" to false,
        "doctor" to obj("id" to (doctor?.long("id") ?: 0), "firstName" to doctor?.str("firstName"),
            "middleName" to doctor?.str("middleName"), "lastName" to doctor?.str("lastName"), "photo" to doctor?.str("photo"),
            "experience" to doctor?.long("experience"), "isFavorite" to (doctor?.long("id") in order.account.favoriteDoctors)),
        "emc" to obj("id" to (emc?.long("id") ?: 0), "name" to emc?.str("name"), "lastName" to emc?.str("lastName")),
        "slot" to obj("slotDate" to slot?.str("slotDate"), "slotTimeFrom" to slot?.str("slotTimeFrom"),
            "slotTimeTo" to slot?.str("slotTimeTo"), "price" to order.json.str("price"),
            "isFree" to (order.json.str("price") == "0"), "receptionTypeId" to (type?.long("receptionTypeId") ?: 0)),
        "clinic" to obj("name" to clinic?.str("name"), "address" to clinic?.str("address")),
    )
}

const val CLINIC_RECEPTION = 2L

private fun StubServer.review(r: Request, field: String): Any? {
    val order = state.order(r.account, r.pathLong("id"))
    val estimate = r.requireLong("estimate")
    if (estimate !in 1..5) throw ApiError(422, "The estimate must be from 1 to 5")
    order.json.add(field, r.body.deepCopy())
    return null
}

private fun StubServer.chatOwner(account: Account, chatId: Long): Order =
    state.orders.values.firstOrNull { it.account === account && it.json.long("chatId") == chatId }
        ?: throw ApiError(404, "No chat with id $chatId")

private fun StubServer.assistantOrder(account: Account): Order? = state.orders.values.firstOrNull { o ->
    o.account === account && o.kind == "product" && o.paid &&
        catalog.find("products", o.json.long("productId") ?: 0)?.bool("roleAssistant") == true
}

/**
 * Adds a message from the user ([account]) or, with a null account, from the service (a
 * [service] row: a "visible-service" line, a "buttonPayOrder" button…) or, with a null service too,
 * from the doctor [name].
 */
internal fun StubServer.addChatMessage(
    chatId: Long, account: Account?, text: String?, file: JsonObject?, uniqueId: String?,
    service: String? = "visible-service", name: String? = null, serviceData: Map<String, Any?>? = null,
) {
    val id = state.nextId()
    val message = obj(
        "id" to id, "realMessageId" to (uniqueId ?: id.toString()), "userId" to account?.id,
        "userType" to if (account != null) "client" else if (service != null) "service" else "doctor",
        "name" to (account?.fields?.get("name") ?: name),
        "message" to text, "serviceMessage" to if (account == null) service else null, "serviceData" to serviceData,
        "dateInsert" to nowDateTime(), "read" to false, "file" to file,
    )
    state.chatMessages.getOrPut(chatId) { mutableListOf() } += message
    sockets.chatMessage(chatId, message)
}

private fun StubServer.symptomAnswer(id: String): JsonObject {
    val answers = state.symptomSessions[id]!!
    val questions = catalog.obj("symptomChecker").listAt("questions")
    val next = questions.getOrNull(answers.size - 1)
    return obj("sessionId" to id, "question" to next?.str("question"), "answers" to next?.get("answers"), "isFinal" to (next == null))
}

fun guessMime(name: String): String = when (name.substringAfterLast('.').lowercase()) {
    "png" -> "image/png"
    "jpg", "jpeg" -> "image/jpeg"
    "pdf" -> "application/pdf"
    else -> "application/octet-stream"
}
