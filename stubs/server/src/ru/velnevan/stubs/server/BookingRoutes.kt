// Stand-in for the app's backend, for tests and local runs: specialisations, doctors and their
// slots, the basket, consultation orders (payment stays with the billing hook), cancellation,
// promo codes, communication channels, bank cards, clinics and legal documents.
package ru.velnevan.stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

internal fun StubServer.bookingRoutes() {
    route("GET", "specializations", Access.APP) { r ->
        val type = r.queryLong("receptionTypeId")
        catalog.list("specializations").filter { s -> type == null || type in s.longs("receptionTypeIds") }
    }
    route("GET", "reference/specializations", Access.APP) { r ->
        val id = r.queryLong("id")
        catalog.list("specializations").filter { id == null || it.long("id") == id }
    }
    route("GET", "duty-specializations", Access.APP) { catalog.list("dutySpecializations") }
    route("GET", "specialization/{id}", Access.APP) { r ->
        val spec = catalog.require("specializations", r.pathLong("id"), "specialization")
        catalog.list("appointmentTypes").filter { it.long("id") in spec.longs("appointmentTypeIds") }
    }
    route("GET", "reception/type-list", Access.APP) { catalog.list("receptionTypes") }

    route("GET", "doctors") { r -> findDoctors(r, expert = false) }
    route("GET", "expert-doctors") { r -> findDoctors(r, expert = true) }
    route("GET", "doctors/by-full-name") { r ->
        catalog.list("doctors").sortedBy { it.str("fullName") }.map { doctorShort(r.account, it) }
    }
    route("GET", "doctors/{id}") { r ->
        val doctor = catalog.require("doctors", r.pathLong("id"), "doctor")
        doctor.with("isFavorite" to (doctor.long("id") in r.account.favoriteDoctors), "nextSlot" to nextSlot(doctor))
    }
    route("GET", "doctors/{id}/review") { r ->
        catalog.require("doctors", r.pathLong("id"), "doctor").listAt("reviews")
    }
    route("POST", "doctors/{id}/reception-types") { r ->
        val doctor = catalog.require("doctors", r.pathLong("id"), "doctor")
        val spec = r.requireLong("specializationId")
        if (spec !in doctor.longs("specializationIds")) throw ApiError(404, "The doctor has no such specialization")
        val type = r.long("receptionTypeId")
        catalog.list("appointmentTypes").filter { it.long("id") in doctor.longs("appointmentTypeIds") }
            .filter { type == null || it.long("receptionTypeId") == type }
            .map {
                val clinic = catalog.find("clinics", doctor.long("clinicId") ?: 0)
                obj("receptionTypeId" to it.long("receptionTypeId"), "receptionTypeName" to catalog.find("receptionTypes", it.long("receptionTypeId") ?: 0)?.str("name"),
                    "appointmentTypeId" to it.long("id"), "appointmentTypeName" to it.str("name"),
                    "clinicId" to clinic?.long("id"), "clinicName" to clinic?.str("name"), "price" to doctor.str("price"))
            }
    }
    route("GET", "doctors/{id}/calendar") { r ->
        val doctor = catalog.require("doctors", r.pathLong("id"), "doctor")
        scheduleDays(doctor).filter { day -> slots(doctor, day).any { it.bool("isFree") == true } }.map { it.toString() }
    }
    route("GET", "doctors/{doctorId}/slots") { r ->
        val doctor = catalog.require("doctors", r.pathLong("doctorId"), "doctor")
        val date = parseDate(r.query("date") ?: throw ApiError(422, "Query date is required"))
            ?: throw ApiError(422, "Wrong date")
        // Only the free slots: one taken by an order (or already past) is not offered.
        slots(doctor, date).filter { it.bool("isFree") == true }
    }
    route("POST", "expert-request/{id}") { r ->
        requireUser(r.account)
        val doctor = catalog.require("doctors", r.pathLong("id"), "doctor")
        if (doctor.bool("isExpert") != true) throw ApiError(409, "The doctor is not an expert")
        state.notify(r.account, "Запрос эксперту", "Заявка к врачу ${doctor.str("fullName")} принята")
        null
    }
    route("POST", "favorite/doctor/add") { r ->
        catalog.require("doctors", r.requireLong("doctorId"), "doctor")
        r.account.favoriteDoctors += r.requireLong("doctorId")
        null
    }
    route("POST", "favorite/doctor/del") { r ->
        r.account.favoriteDoctors -= r.requireLong("doctorId")
        null
    }

    // The basket holds one slot (or a duty request) until an order is made from it.
    route("POST", "basket/add-slot") { r ->
        requireUser(r.account)
        val slotId = r.requireLong("slotId")
        val (doctor, slot) = slotById(slotId)
        if (slot.bool("isFree") != true) throw ApiError(409, "The time is already taken")
        val spec = catalog.require("specializations", r.requireLong("specializationId"), "specialization")
        val type = catalog.require("appointmentTypes", r.requireLong("appointmentTypeId"), "appointment type")
        r.account.basketPromoCode = null
        r.account.basket = obj(
            "slotId" to slotId, "doctorId" to doctor.long("id"), "specializationId" to spec.long("id"),
            "appointmentTypeId" to type.long("id"), "medcardId" to currentMedcard(r.account).long("id"),
        )
        basketInfo(r.account)
    }
    route("POST", "basket/add-duty-slot") { r ->
        requireUser(r.account)
        val spec = catalog.require("dutySpecializations", r.requireLong("specializationId"), "duty specialization")
        val medcardId = r.long("medcardId")?.let { medcard(r.account, it).long("id") } ?: currentMedcard(r.account).long("id")
        r.account.basketPromoCode = null
        r.account.basket = obj("duty" to true, "specializationId" to spec.long("id"), "medcardId" to medcardId)
        basketInfo(r.account)
    }
    route("POST", "basket/clean") { r ->
        r.account.basket = null
        r.account.basketPromoCode = null
        null
    }
    route("GET", "basket/pay") { r -> createOrderFromBasket(r.account, r.query("orderId")) }
    route("GET", "basket/auto-pay") { r -> createOrderFromBasket(r.account, null) }

    route("GET", "orders/confirm-info") { r ->
        val orderId = r.query("orderId")?.toLongOrNull()
        if (orderId != null) orderInfo(state.order(r.account, orderId).json)
        else orderInfo(basketOrThrow(r.account).deepCopy().with("price" to basketInfo(r.account).str("priceDiscount")))
    }
    route("POST", "orders/discount-coupon/check") { r -> coupon(r.requireStr("code"), basketPrice(r.account)) }
    route("POST", "orders/discount-coupon") { r ->
        val code = r.requireStr("promoCode")
        val coupon = coupon(code, basketPrice(r.account))
        r.account.basketPromoCode = code
        obj("newPrice" to "${coupon.str("priceDiscount")} ₽", "oldPrice" to "${coupon.str("price")} ₽",
            "priceDiff" to (coupon.str("price")!!.toLong() - coupon.str("priceDiscount")!!.toLong()).toString())
    }
    route("POST", "orders/cancel") { r ->
        val order = state.order(r.account, r.requireLong("orderId"))
        if (order.status == "CANCELED") throw ApiError(409, "The order is already canceled")
        if (consultationStatus(order) !in listOf("NEW", "WAITING")) throw ApiError(409, "The consultation can no longer be canceled")
        order.status = "CANCELED"
        obj("orderId" to order.id, "canceled" to true, "refund" to order.paid)
    }
    route("GET", "orders/cancel-reason-list") { catalog.list("cancelReasons") }
    // The app cancels a booking by giving its reason: the order is cancelled with it.
    route("POST", "orders/{id}/cancel-reason") { r ->
        val order = state.order(r.account, r.pathLong("id"))
        if (consultationStatus(order) !in listOf("NEW", "WAITING")) throw ApiError(409, "The consultation can no longer be canceled")
        order.json.with("cancelReason" to r.requireStr("text"))
        order.status = "CANCELED"
        null
    }

    route("GET", "communication-methods") { catalog.list("communicationMethods") }
    route("POST", "communication-methods/create") { r ->
        val order = state.order(r.account, r.requireLong("orderId"))
        val type = r.requireStr("type")
        if (catalog.list("communicationMethods").none { it.str("type") == type }) throw ApiError(422, "Unknown channel $type")
        order.json.with("channel" to type)
        null
    }

    route("POST", "promo-code/check") { r -> unusedPromoCode(r.account, r.requireStr("code")); null }
    // A product's code gives the user that product: an order paid by the code itself.
    route("POST", "promo-code/activate") { r ->
        requireUser(r.account)
        val promo = unusedPromoCode(r.account, r.requireStr("code"))
        r.account.usedPromoCodes += promo.str("code")!!.uppercase()
        val product = promo.long("productId")?.let { catalog.require("products", it, "product") }
        val order = product?.let {
            Order(state.nextId(), r.account, "product", obj(
                "productId" to it.long("id"), "emcIds" to listOf(currentMedcard(r.account).long("id")), "price" to 0,
                "dateStart" to java.time.LocalDate.now().toString(), "chatId" to state.nextId(), "promoCode" to promo.str("code"),
            )).also { o -> o.paid = true; state.orders[o.id] = o }
        }
        obj("code" to promo.str("code"), "productId" to product?.long("id"), "productName" to product?.str("name"), "orderId" to order?.id,
            "message" to (product?.let { "«${it.str("name")}» activated" } ?: "The promo code is activated"))
    }

    route("GET", "bank-cards") { r -> r.account.bankCards }
    route("POST", "bank-cards/current") { r ->
        val card = bankCard(r.account, r.requireLong("id"))
        r.account.bankCards.forEach { it.with("current" to false) }
        card.with("current" to true)
        null
    }
    route("DELETE", "bank-cards") { r ->
        val card = bankCard(r.account, r.requireLong("id"))
        r.account.bankCards.remove(card)
        if (card.bool("current") == true) r.account.bankCards.firstOrNull()?.with("current" to true)
        null
    }
    // A card is bound at the billing service; here only a test's bindBankCard() adds one.
    route("GET", "bank-cards/bind") { r ->
        requireUser(r.account)
        r.account.cardsAtBind = r.account.bankCards.size
        obj("url" to "${baseUrl}billing/bind?user=${r.account.id}")
    }
    route("GET", "bank-cards/check-add") { r ->
        if (r.account.bankCards.size <= r.account.cardsAtBind) throw ApiError(404, "No card was added")
        null
    }

    route("GET", "clinic") { r ->
        catalog.list("partners").map { it.with("current" to (it.long("id") == r.account.partnerId)) }
    }
    route("POST", "clinic") { r ->
        r.account.partnerId = catalog.require("partners", r.requireLong("id"), "partner").long("id")
        null
    }
    route("POST", "clinics") { r ->
        val spec = r.long("specializationId")
        val box = listOf("topLeftLat", "topLeftLng", "bottomRightLat", "bottomRightLng").map { r.str(it)?.toDoubleOrNull() }
        catalog.list("clinics").filter { c -> spec == null || spec in c.longs("specializationIds") }
            .filter { c -> box.any { it == null } || inBox(c, box[0]!!, box[1]!!, box[2]!!, box[3]!!) }
    }
    route("GET", "clinic/filter-settings") { catalog.obj("clinicFilterSettings") }

    route("POST", "document/consultation-agreements") { catalog.list("documents").filter { it.str("type") == "consultation" } }
    route("GET", "document/agreements", Access.APP) { r ->
        val type = r.query("type")
        catalog.list("documents").filter { type == null || it.str("type") == type }
    }
    route("GET", "document/agreements/{publicId}/html", Access.APP) { r ->
        val doc = document(r.path("publicId"))
        obj("title" to doc.str("title"), "html" to doc.str("html"), "content" to doc.str("html"))
    }
    route("GET", "document/agreements/{publicId}/pdf", Access.APP) { r ->
        val doc = document(r.path("publicId"))
        obj("title" to doc.str("title"), "content" to pdfOf(doc.str("title") ?: ""), "mime" to "application/pdf")
    }
    route("POST", "document/agreements") { r ->
        document(r.requireStr("publicId"))
        state.order(r.account, r.requireLong("consultationId")).json.add("acceptedDocuments",
            obj("publicId" to r.requireStr("publicId")))
        null
    }
}

fun JsonObject.longs(name: String): List<Long> =
    (get(name) as? com.google.gson.JsonArray)?.map { it.asLong } ?: emptyList()

private val TIME = DateTimeFormatter.ofPattern("HH:mm:ss")
fun time(t: LocalTime): String = t.format(TIME)

/** The days a doctor receives: the next scheduleDays days from today, without the days off. */
internal fun scheduleDays(doctor: JsonObject): List<LocalDate> {
    val schedule = doctor.objAt("schedule") ?: return emptyList()
    val daysOff = schedule.longs("daysOff").map { it.toInt() }
    return (0 until (schedule.int("days") ?: 14)).map { LocalDate.now().plusDays(it.toLong()) }
        .filter { it.dayOfWeek.value !in daysOff }
}

/**
 * The slots of a day, made from the doctor's schedule. A slot's id encodes doctor, day and index,
 * so it can be read back without storing slots; a slot is taken while an uncanceled order holds it.
 */
internal fun StubServer.slots(doctor: JsonObject, day: LocalDate): List<JsonObject> {
    if (day !in scheduleDays(doctor)) return emptyList()
    val s = doctor.objAt("schedule")!!
    val from = LocalTime.parse(s.str("from"))
    val to = LocalTime.parse(s.str("to"))
    val minutes = s.long("minutes") ?: 30
    val now = LocalDateTime.now()
    val taken = state.orders.values.filter { it.status != "CANCELED" }.mapNotNull { it.json.long("slotId") }.toSet()
    val result = mutableListOf<JsonObject>()
    var start = from
    var index = 0
    while (!start.plusMinutes(minutes).isAfter(to) && index < 100) {
        val id = (doctor.long("id")!! * 100_000 + day.toEpochDay()) * 100 + index
        result += obj(
            "id" to id, "slotId" to id, "doctorId" to doctor.long("id"), "slotDate" to day.toString(),
            "slotTimeFrom" to time(start), "slotTimeTo" to time(start.plusMinutes(minutes)),
            "timeFrom" to time(start), "timeTo" to time(start.plusMinutes(minutes)),
            "price" to doctor.str("price"), "isFree" to (id !in taken && LocalDateTime.of(day, start).isAfter(now)),
        )
        start = start.plusMinutes(minutes)
        index++
    }
    return result
}

internal fun StubServer.slotById(slotId: Long): Pair<JsonObject, JsonObject> {
    val doctor = catalog.find("doctors", slotId / 100 / 100_000) ?: throw ApiError(404, "No slot with id $slotId")
    val day = LocalDate.ofEpochDay(slotId / 100 % 100_000)
    val slot = slots(doctor, day).firstOrNull { it.long("id") == slotId } ?: throw ApiError(404, "No slot with id $slotId")
    return doctor to slot
}

internal fun StubServer.nextSlot(doctor: JsonObject): JsonObject? {
    val type = catalog.list("appointmentTypes").firstOrNull { it.long("id") in doctor.longs("appointmentTypeIds") }
    return scheduleDays(doctor).asSequence().flatMap { slots(doctor, it) }.firstOrNull { it.bool("isFree") == true }
        ?.with("receptionTypeId" to type?.long("receptionTypeId"), "receptionTypeName" to type?.str("name"))
}

internal fun StubServer.doctorShort(account: Account, doctor: JsonObject): JsonObject {
    val spec = doctor.longs("specializationIds").firstOrNull()?.let { catalog.find("specializations", it) }
    return doctor.with("doctorId" to doctor.long("id"), "specializationId" to spec?.long("id"), "specializationName" to spec?.str("name"),
        "isFavorite" to (doctor.long("id") in account.favoriteDoctors), "nextSlot" to nextSlot(doctor))
}

/** Applies the search text and every filter the app sends. */
private fun StubServer.findDoctors(r: Request, expert: Boolean): List<JsonObject> {
    val text = r.query("query")?.lowercase()
    val spec = r.queryLong("specializationId")
    val type = r.queryLong("appointmentId")
    val clinic = r.queryLong("clinicId")
    val priceFrom = r.queryLong("priceFrom")
    val priceTo = r.queryLong("priceTo")
    val date = r.query("date")?.let { parseDate(it) }
    val timeFrom = r.query("timeFrom")?.let { LocalTime.parse(it) }
    val timeTo = r.query("timeTo")?.let { LocalTime.parse(it) }
    val experience = r.queryLong("experienceFrom")
    val degrees = r.queries("degrees").map { it.toLong() }
    val categories = r.queries("categories").map { it.toLong() }
    return catalog.list("doctors").filter { d ->
        (!expert || d.bool("isExpert") == true) &&
            (text == null || d.str("fullName")!!.lowercase().contains(text)) &&
            (spec == null || spec in d.longs("specializationIds")) &&
            (type == null || type in d.longs("appointmentTypeIds")) &&
            (clinic == null || d.long("clinicId") == clinic) &&
            (priceFrom == null || (d.str("price")?.toLongOrNull() ?: 0) >= priceFrom) &&
            (priceTo == null || (d.str("price")?.toLongOrNull() ?: 0) <= priceTo) &&
            (experience == null || (d.long("experience") ?: 0) >= experience) &&
            (degrees.isEmpty() || d.long("degreeId") in degrees) &&
            (categories.isEmpty() || d.long("categoryId") in categories) &&
            (date == null && timeFrom == null && timeTo == null || freeSlotMatches(d, date, timeFrom, timeTo))
    }.map { doctorShort(r.account, it) }
}

private fun StubServer.freeSlotMatches(d: JsonObject, date: LocalDate?, from: LocalTime?, to: LocalTime?): Boolean =
    scheduleDays(d).filter { date == null || it == date }.flatMap { slots(d, it) }.any {
        val start = LocalTime.parse(it.str("slotTimeFrom"))
        it.bool("isFree") == true && (from == null || !start.isBefore(from)) && (to == null || !start.isAfter(to))
    }

private fun basketOrThrow(account: Account): JsonObject = account.basket ?: throw ApiError(409, "The basket is empty")

/** The price before any discount: the doctor's or the duty specialisation's price. */
private fun StubServer.basketPrice(account: Account): Long {
    val basket = basketOrThrow(account)
    return if (basket.bool("duty") == true) {
        catalog.require("dutySpecializations", basket.long("specializationId")!!).str("price")?.toLongOrNull() ?: 0
    } else {
        catalog.require("doctors", basket.long("doctorId")!!).str("price")?.toLongOrNull() ?: 0
    }
}

internal fun StubServer.promoCode(code: String): JsonObject =
    catalog.list("promoCodes").firstOrNull { it.str("code").equals(code, ignoreCase = true) }
        ?: throw ApiError(404, "The promo code is not valid")

private fun StubServer.unusedPromoCode(account: Account, code: String): JsonObject =
    promoCode(code).also { if (it.str("code")!!.uppercase() in account.usedPromoCodes) throw ApiError(409, "The promo code has already been used") }

/** A percent discount from data.json applied to [price]. */
internal fun StubServer.coupon(code: String, price: Long): JsonObject {
    val percent = promoCode(code).long("percent") ?: 0
    val discounted = price - price * percent / 100
    return obj("code" to code, "isValid" to true, "discount" to "$percent%", "price" to price.toString(),
        "priceDiscount" to discounted.toString(), "isFree" to (discounted == 0L))
}

private fun StubServer.basketInfo(account: Account): JsonObject {
    val price = basketPrice(account)
    val final = account.basketPromoCode?.let { coupon(it, price).str("priceDiscount")!!.toLong() } ?: price
    return obj("price" to price.toString(), "priceDiscount" to final.toString(), "isFree" to (final == 0L),
        "promoCode" to account.basketPromoCode)
}

/** What the confirmation screen shows about a basket or an order: whom, when, where and the price. */
private fun StubServer.orderInfo(source: JsonObject): JsonObject {
    val spec = source.long("specializationId")?.let {
        catalog.find("specializations", it) ?: catalog.find("dutySpecializations", it)
    }
    val doctor = source.long("doctorId")?.let { catalog.find("doctors", it) }
    val slot = source.long("slotId")?.let { runCatching { slotById(it).second }.getOrNull() }
        ?: source.objAt("slot")
    val price = source.str("price") ?: doctor?.str("price") ?: spec?.str("price")
    return obj(
        "to" to obj(
            "specialization" to spec?.str("name"), "doctor" to doctor?.str("fullName"), "photo" to doctor?.str("photo"),
            "showTimeSlot" to (slot != null), "doctorTimeSlot" to slot?.let {
                obj("slotId" to it.long("id"), "slotDate" to it.str("slotDate"), "slotTimeFrom" to it.str("slotTimeFrom"), "slotTimeTo" to it.str("slotTimeTo"))
            },
        ),
        // Only a visit (reception type 2) takes place at the doctor's clinic.
        "clinic" to doctor?.long("clinicId")?.takeIf { inClinic(source) }?.let { catalog.find("clinics", it) },
        "pay" to obj("amount" to price, "oldAmount" to (doctor?.str("price") ?: spec?.str("price")).takeIf { it != price }),
        "payInfo" to obj("amount" to price, "text" to price?.let { "$it ₽" }),
    )
}

/**
 * Makes an order from the basket, for the current medcard and bank card. The billing service does
 * not charge here: the order stays unpaid until the test's markOrderPaid.
 */
private fun StubServer.createOrderFromBasket(account: Account, orderId: String?): JsonObject {
    requireUser(account)
    orderId?.toLongOrNull()?.let { id -> return createOrderAnswer(state.order(account, id)) }
    val basket = basketOrThrow(account)
    val slot = basket.long("slotId")?.let { slotById(it).second }
    if (slot != null && slot.bool("isFree") != true) throw ApiError(409, "The time is already taken")
    val info = basketInfo(account)
    val order = Order(state.nextId(), account, "consultation", basket.deepCopy().with(
        "slot" to slot, "price" to info.str("priceDiscount"), "bankCardId" to
            account.bankCards.firstOrNull { it.bool("current") == true }?.long("id"),
        "createdAt" to nowDateTime(), "chatId" to state.nextId(),
    ))
    state.orders[order.id] = order
    account.basket = null
    account.basketPromoCode = null
    if (info.bool("isFree") == true) order.paid = true
    state.notify(account, "Запись создана", "Заказ №${order.id} ожидает оплаты", orderId = order.id)
    if (!order.paid) addChatMessage(order.json.long("chatId")!!, null, "Оплатите консультацию", null, null,
        service = "buttonPayOrder", serviceData = mapOf("orderId" to order.id.toString()))
    return createOrderAnswer(order)
}

private fun StubServer.createOrderAnswer(order: Order) = obj(
    "orderId" to order.id, "isPaid" to order.paid, "price" to order.json.str("price"),
    "documentPublicId" to catalog.list("documents").firstOrNull { it.str("type") == "consultation" }?.str("publicId"),
    "doctor" to doctorOf(order)?.str("fullName"),
    "slot" to order.json.objAt("slot")?.let { obj("slotDate" to it.str("slotDate"), "slotTimeFrom" to it.str("slotTimeFrom")) },
    "clinic" to doctorOf(order)?.long("clinicId")?.takeIf { inClinic(order.json) }?.let { catalog.find("clinics", it) },
    "paymentUrl" to if (order.paid) null else "${baseUrl}billing/pay?order=${order.id}",
)

private fun StubServer.inClinic(order: JsonObject) =
    order.long("appointmentTypeId")?.let { catalog.find("appointmentTypes", it) }?.long("receptionTypeId") == CLINIC_RECEPTION

/** The status the app shows, from the order's payment, cancellation and the clock. */
internal fun consultationStatus(order: Order): String {
    if (order.kind == "analyses") return when {
        order.status == "CANCELED" -> "ANALYZES_CANCELED"
        order.paid -> "ANALYZES_PLACED"
        else -> "ANALYZES_AWAITING"
    }
    if (order.status == "CANCELED") return "CANCELED"
    val slot = order.json.objAt("slot")
    if (!order.paid) return "NEW"
    // Started by the doctor (StubServer.startConsultation): on until ended or concluded.
    if (order.json.str("startedAt") != null) return when {
        order.json.str("conclusion") != null -> "FILLED"
        order.json.str("endedAt") != null -> "ENDED"
        else -> "CONNECTED"
    }
    if (slot == null) return if (order.json.str("conclusion") != null) "FILLED" else "WAITING"
    val date = LocalDate.parse(slot.str("slotDate"))
    val start = LocalDateTime.of(date, LocalTime.parse(slot.str("slotTimeFrom")))
    val end = LocalDateTime.of(date, LocalTime.parse(slot.str("slotTimeTo")))
    val now = LocalDateTime.now()
    return when {
        now.isBefore(start) -> "WAITING"
        now.isBefore(end) -> "CONNECTED"
        order.json.str("conclusion") != null -> "FILLED"
        else -> "ENDED"
    }
}

private fun bankCard(account: Account, id: Long) =
    account.bankCards.firstOrNull { it.long("id") == id } ?: throw ApiError(404, "No bank card with id $id")

private fun StubServer.document(publicId: String) =
    catalog.list("documents").firstOrNull { it.str("publicId") == publicId } ?: throw ApiError(404, "No document $publicId")

private fun inBox(c: JsonObject, topLat: Double, topLng: Double, bottomLat: Double, bottomLng: Double): Boolean {
    val lat = c.str("latitude")?.toDoubleOrNull() ?: return false
    val lng = c.str("longitude")?.toDoubleOrNull() ?: return false
    return lat in minOf(topLat, bottomLat)..maxOf(topLat, bottomLat) && lng in minOf(topLng, bottomLng)..maxOf(topLng, bottomLng)
}

/** A one-page PDF with [title], Base64-encoded, for the document and conclusion downloads. */
fun pdfOf(title: String): String {
    val text = title.filter { it.code < 128 }.replace("(", "").replace(")", "")
    val content = "BT /F1 14 Tf 40 800 Td ($text) Tj ET"
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${content.length} >>\nstream\n$content\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
    )
    val sb = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = sb.length
    sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
    sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return java.util.Base64.getEncoder().encodeToString(sb.toString().toByteArray(Charsets.ISO_8859_1))
}
