// Stand-in for the app's backend, for tests and local runs: lab analyses (catalogue, basket,
// laboratories, orders), the shop and the user's products, and telecheckups. Orders stay unpaid
// until the test's markOrderPaid.
package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate

internal fun StubServer.analysesRoutes() {
    route("GET", "analyzes-groups") { catalog.list("analysisGroups") }
    route("GET", "analyzes") { r ->
        val group = r.queryLong("group-id")
        val text = r.query("query")?.lowercase()
        catalog.list("analyses").filter { a ->
            (group == null || a.long("groupId") == group) && (text == null || a.str("name")!!.lowercase().contains(text))
        }.map { it.with("inBasket" to (it.long("id") in r.account.analysesBasket)) }
    }
    route("GET", "analyzes/{id}") { r ->
        catalog.require("analyses", r.pathLong("id"), "analysis").let { it.with("prepareInfo" to it.str("preparation")) }
    }
    route("GET", "analyzes/laboratories/map") { r ->
        val box = listOf("topLeftLatitude", "topLeftLongitude", "bottomRightLatitude", "bottomRightLongitude")
            .map { r.query(it)?.toDoubleOrNull() }
        val price = analysesPrice(r.account)
        catalog.list("laboratories").filter { l ->
            box.any { it == null } || run {
                val lat = l.str("latitude")!!.toDouble()
                val lng = l.str("longitude")!!.toDouble()
                lat in minOf(box[0]!!, box[2]!!)..maxOf(box[0]!!, box[2]!!) && lng in minOf(box[1]!!, box[3]!!)..maxOf(box[1]!!, box[3]!!)
            }
        }.map { it.with("price" to price, "priceFormat" to "$price ₽") }
    }
    route("GET", "analyzes/basket") { r -> analysesBasket(r.account) }
    route("GET", "analyzes/basket-short") { r -> analysesBasket(r.account) }
    route("POST", "analyzes/basket") { r ->
        r.account.analysesBasket += catalog.require("analyses", r.requireLong("id"), "analysis").long("id")!!
        analysesBasket(r.account)
    }
    route("DELETE", "analyzes/basket") { r ->
        r.account.analysesBasket -= r.requireLong("id")
        analysesBasket(r.account)
    }
    route("POST", "analyzes/basket/calculate") { r ->
        val lab = catalog.require("laboratories", r.requireLong("id"), "laboratory")
        val price = analysesPrice(r.account)
        obj("laboratory" to lab, "price" to price, "priceFormat" to "$price ₽", "analyzes" to basketAnalyses(r.account))
    }
    route("POST", "analyzes/payment/confirm-data") { r ->
        val lab = catalog.require("laboratories", r.requireLong("id"), "laboratory")
        analysesOrder(null, lab, basketAnalyses(r.account), currentMedcard(r.account), analysesPrice(r.account), false)
    }
    route("POST", "analyzes/payment") { r ->
        requireUser(r.account)
        val lab = catalog.require("laboratories", r.requireLong("id"), "laboratory")
        if (r.account.analysesBasket.isEmpty()) throw ApiError(409, "The basket is empty")
        val order = Order(state.nextId(), r.account, "analyses", obj(
            "laboratoryId" to lab.long("id"), "analysisIds" to r.account.analysesBasket.toList(),
            "medcardId" to currentMedcard(r.account).long("id"), "price" to analysesPrice(r.account), "createdAt" to nowDateTime(),
        ))
        state.orders[order.id] = order
        r.account.analysesBasket.clear()
        analysesOrderOf(order)
    }
    route("GET", "analyzes/order/{id}") { r -> analysesOrderOf(state.order(r.account, r.pathLong("id"))) }
}

private fun StubServer.basketAnalyses(account: Account) = account.analysesBasket.mapNotNull { catalog.find("analyses", it) }

private fun StubServer.analysesPrice(account: Account): Int = basketAnalyses(account).sumOf { it.int("price") ?: 0 }

private fun StubServer.analysesBasket(account: Account): JsonObject {
    val price = analysesPrice(account)
    return obj("items" to basketAnalyses(account), "totalPrice" to price, "totalPriceFormat" to "$price ₽")
}

private fun StubServer.analysesOrderOf(order: Order): JsonObject = analysesOrder(
    order.id, catalog.require("laboratories", order.json.long("laboratoryId")!!),
    order.json.longs("analysisIds").mapNotNull { catalog.find("analyses", it) },
    order.account.medcards.firstOrNull { it.long("id") == order.json.long("medcardId") }, order.json.int("price") ?: 0, order.paid,
)

private fun analysesOrder(id: Long?, lab: JsonObject, analyses: List<JsonObject>, emc: JsonObject?, price: Int, paid: Boolean) = obj(
    "orderId" to id, "laboratory" to lab,
    "researches" to analyses.map { obj("id" to it.long("id"), "name" to it.str("name")) },
    "prepareInfo" to analyses.mapNotNull { it.str("preparation") }.distinct().joinToString("\n"),
    "files" to emptyList<Any>(), "price" to price, "priceFormat" to "$price ₽",
    "emc" to emc?.let { obj("photo" to it.str("photo"), "name" to listOfNotNull(it.str("lastName"), it.str("name")).joinToString(" "),
        "relationShip" to it.objAt("relationship")?.str("name")) },
    "pay" to obj("totalPriceFormat" to "$price ₽", "paid" to paid),
)

internal fun StubServer.shopRoutes() {
    route("GET", "shop/check") { catalog.obj("shop") }
    route("GET", "shop/products/categories") { catalog.list("productCategories") }
    route("GET", "shop/products") { r ->
        val category = r.queryLong("categoryId")
        catalog.list("products").filter { category == null || it.long("categoryId") == category }.map { p ->
            val price = p.objAt("priceData")!!
            val sign = price.objAt("currency")?.str("symbol")
            obj("id" to p.long("id"), "title" to p.str("name"), "description" to p.str("description"), "imageUrl" to p.str("imageUrl"),
                "price" to obj("value" to price.get("priceRetail"), "currencySign" to sign),
                "oldPrice" to obj("value" to price.get("priceBase"), "currencySign" to sign).takeIf { price.get("priceBase") != price.get("priceRetail") },
                "badge" to p.get("badge"))
        }
    }
    route("GET", "shop/products/{id}") { r ->
        val p = catalog.require("products", r.pathLong("id"), "product")
        obj("id" to p.long("id"), "partnerId" to p.long("partnerId"), "nameFull" to p.str("nameFull"), "imageUrl" to p.str("imageUrl"),
            "htmlDescription" to p.str("htmlDescription"), "duration" to p.long("duration"), "priceData" to p.get("priceData"),
            "badge" to p.get("badge"), "specializations" to p.listAt("specializations").isNotEmpty())
    }
    route("GET", "shop/products/{id}/specializations") { r ->
        val ids = catalog.require("products", r.pathLong("id"), "product").listAt("specializations").mapNotNull { it.long("id") }
        catalog.list("specializations").filter { it.long("id") in ids }
    }
    route("GET", "shop/products/{id}/emc-for-update") { r -> productMedcards(r.account, state.order(r.account, r.pathLong("id"))) }
    // Before buying: the medcards the product can cover.
    route("GET", "shop/products/{id}/emc") { r ->
        val p = catalog.require("products", r.pathLong("id"), "product")
        obj("maxCount" to (p.long("maxEmc") ?: 1), "selectedIds" to emptyList<Long>(), "medcards" to r.account.medcards)
    }
    route("POST", "shop/product/{id}/emc") { r ->
        val order = state.order(r.account, r.pathLong("id"))
        val ids = r.longs("emcIdList").onEach { medcard(r.account, it) }
        order.json.add("emcIds", ids.toJson())
        productOf(order)
    }
    route("POST", "shop/products/buy-info") { r ->
        val p = catalog.require("products", r.requireLong("productId"), "product")
        productPrice(p, r.str("promoCode")).with("bankCard" to r.long("bankCardId")?.let { id ->
            r.account.bankCards.firstOrNull { it.long("id") == id } ?: throw ApiError(404, "No bank card with id $id")
        })
    }
    route("POST", "shop/products/discount-coupon/check") { r ->
        val p = catalog.require("products", r.requireLong("productId"), "product")
        coupon(r.requireStr("code"), productPrice(p, null).long("price")!!)
    }
    route("POST", "shop/products/buy") { r ->
        requireUser(r.account)
        val p = catalog.require("products", r.requireLong("productId"), "product")
        val price = productPrice(p, r.str("promoCode"))
        val emcIds = r.longs("emcIdList").onEach { medcard(r.account, it) }
        val order = Order(state.nextId(), r.account, "product", obj(
            "productId" to p.long("id"), "emcIds" to emcIds, "price" to price.long("priceDiscount"),
            "bankCardId" to r.long("bankCardId"), "dateStart" to LocalDate.now().toString(), "chatId" to state.nextId(),
        ))
        order.paid = price.long("priceDiscount") == 0L
        state.orders[order.id] = order
        productOf(order)
    }
    // The user's products: bought and paid.
    route("GET", "products") { r ->
        state.orders.values.filter { it.account === r.account && it.kind == "product" && it.paid }.map { o ->
            val p = catalog.require("products", o.json.long("productId")!!)
            obj("id" to p.long("id"), "orderId" to o.id, "name" to p.str("name"), "typeId" to p.long("typeId"))
        }.filter { r.query("type") != "isProduct" || it.long("typeId") != TYPE_CHECKUP }
    }
    route("GET", "products/{id}/{order_id}") { r ->
        val orderId = r.pathLong("order_id")
        if (orderId == 0L) catalog.require("products", r.pathLong("id"), "product").with("orderId" to 0, "IsMyProduct" to false)
        else productOf(state.order(r.account, orderId))
    }

    telecheckupRoutes()
}

private const val TYPE_CHECKUP = 2L

private fun StubServer.productPrice(p: JsonObject, promo: String?): JsonObject {
    val price = p.objAt("priceData")!!.get("priceRetail").asFloat.toLong()
    promo?.let { promoCode(it).long("productId") }?.let { if (it != p.long("id")) throw ApiError(404, "The promo code is not valid for this product") }
    return promo?.let { coupon(it, price) } ?: obj("price" to price.toString(), "priceDiscount" to price.toString(), "isFree" to (price == 0L))
}

private fun StubServer.productMedcards(account: Account, order: Order): JsonObject {
    val p = catalog.require("products", order.json.long("productId")!!)
    return obj("maxCount" to (p.long("maxEmc") ?: 1), "selectedIds" to order.json.get("emcIds"), "medcards" to account.medcards)
}

/** The bought product as the app shows it: its order, dates and the doctors with their nearest slot. */
private fun StubServer.productOf(order: Order): JsonObject {
    val p = catalog.require("products", order.json.long("productId")!!)
    val start = LocalDate.parse(order.json.str("dateStart"))
    val doctors = catalog.list("doctors").filter { d -> p.listAt("doctors").any { it.long("id") == d.long("id") } }.map { d ->
        val next = nextSlot(d)
        obj("id" to d.long("id"), "photo" to d.str("photo"), "fio" to d.str("fullName"), "estimation" to d.get("estimation"),
            "isFavorite" to (d.long("id") in order.account.favoriteDoctors), "price" to d.str("price"),
            "nearestSlot" to next?.let { "${LocalDate.parse(it.str("slotDate")).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"))} ${it.str("slotTimeFrom")!!.take(5)}:00" })
    }
    return p.with("orderId" to order.id, "IsMyProduct" to order.paid, "dateStart" to start.toString(),
        "dateFinish" to start.plusDays(p.long("duration") ?: 0).toString(), "doctors" to doctors,
        "isPaid" to order.paid, "paymentUrl" to if (order.paid) null else "${baseUrl}billing/pay?order=${order.id}")
}

/** Telecheckups come with a paid checkup product; a step's id is the order id times 100 plus its index. */
private fun StubServer.telecheckupRoutes() {
    route("GET", "telecheckups") { r -> telecheckupOrders(r.account).filter { !complete(it) }.map { telecheckup(it) } }
    route("GET", "telecheckups/completed") { r -> telecheckupOrders(r.account).filter { complete(it) }.map { telecheckup(it) } }
    route("GET", "telecheckup/{id}/steps") { r -> steps(telecheckupOrder(r.account, r.pathLong("id"))) }
    route("GET", "telecheckups/steps/{id}/questionnaire/question-list") { r -> questions(r) }
    route("GET", "telecheckups/steps/{id}/questionnaire/question-list/v2") { r ->
        val (_, s) = step(r, "QUESTIONNAIRE")
        obj("title" to s.str("title"), "description" to s.str("description"), "questions" to questions(r))
    }
    route("POST", "telecheckups/steps/{id}/questionnaire/question-list/answers") { r ->
        val (order, s) = step(r, "QUESTIONNAIRE")
        val answers = r.body.listAt("answers")
        s.listAt("questions").filter { it.bool("required") == true }.forEach { q ->
            if (answers.none { it.long("questionId") == q.long("id") && (it.get("answers") as? JsonArray)?.any { a -> a.asString.isNotBlank() } == true })
                throw ApiError(422, "Answer the question «${q.str("title")}»")
        }
        r.account.telecheckupAnswers[r.pathLong("id")] = obj(*answers.map { it.long("questionId").toString() to it.get("answers") }.toTypedArray())
        completeStep(order, r.pathLong("id"))
        null
    }
    route("POST", "telecheckups/steps/{stepId}/research/laboratory-list") { r ->
        val (_, s) = step(r, "RESEARCH", "stepId")
        catalog.list("laboratories").filter { s.longs("laboratoryIds").isEmpty() || it.long("id") in s.longs("laboratoryIds") }
    }
    route("POST", "telecheckups/steps/{id}/research") { r ->
        val (order, _) = step(r, "RESEARCH")
        val lab = catalog.require("laboratories", r.requireLong("laboratoryId"), "laboratory")
        order.json.add("lab${r.pathLong("id")}", lab.get("id"))
        // The laboratory's letter of guarantee for this checkup, a document the user downloads.
        order.json.addProperty("letter${r.pathLong("id")}", storeBlob("Гарантийное письмо: ${lab.str("name")}, заказ №${order.id}".toByteArray(), "application/pdf"))
        completeStep(order, r.pathLong("id"))
        null
    }
    route("GET", "telecheckups/steps/{id}/research") { r ->
        val (order, s) = step(r, "RESEARCH")
        obj("title" to s.str("title"), "researches" to s.get("researches"), "analysisPrepareInfo" to s.str("analysisPrepareInfo"),
            "laboratory" to order.json.long("lab${r.pathLong("id")}")?.let { catalog.find("laboratories", it) },
            "guaranteeLetter" to order.json.str("letter${r.pathLong("id")}")?.let { obj("title" to "Гарантийное письмо.pdf", "url" to it, "mime" to "application/pdf") })
    }
    route("GET", "telecheckups/steps/{id}/consultation/order-list") { r ->
        val (order, s) = step(r, "CONSULTATION")
        obj("title" to s.str("title"), "specializationId" to s.long("specializationId"), "description" to s.str("description"),
            "specializationName" to s.long("specializationId")?.let { catalog.find("specializations", it)?.str("name") },
            "consultations" to state.orders.values.filter { it.json.long("telecheckupStepId") == r.pathLong("id") }.map { consultation(it) },
            "telecheckupId" to order.id)
    }
    route("GET", "telecheckups/steps/{id}/consultation/doctor-list") { r ->
        val (_, s) = step(r, "CONSULTATION")
        catalog.list("doctors").filter { s.long("specializationId") in it.longs("specializationIds") }.map { doctorShort(r.account, it) }
    }
    route("POST", "telecheckups/steps/{id}/consultation/doctor/{doctorId}") { r ->
        step(r, "CONSULTATION")
        val doctor = catalog.require("doctors", r.pathLong("doctorId"), "doctor")
        catalog.list("appointmentTypes").filter { it.long("id") in doctor.longs("appointmentTypeIds") }
            .map { obj("appointmentType" to it, "price" to "0", "nextSlot" to nextSlot(doctor)) }
    }
    route("POST", "telecheckups/steps/{id}/consultation/order/confirm") { r ->
        step(r, "CONSULTATION")
        val (doctor, slot) = slotById(r.requireLong("slotId"))
        obj("to" to obj("specialization" to catalog.find("specializations", r.requireLong("specializationId"))?.str("name"),
            "doctor" to doctor.str("fullName"), "photo" to doctor.str("photo"), "showTimeSlot" to true, "doctorTimeSlot" to slot),
            "payInfo" to obj("amount" to "0", "text" to "Входит в телечекап"))
    }
    // The consultation of a step is paid by the checkup product.
    route("POST", "telecheckups/steps/{id}/consultation/order") { r ->
        val (telecheckup, _) = step(r, "CONSULTATION")
        val (doctor, slot) = slotById(r.requireLong("slotId"))
        if (slot.bool("isFree") != true) throw ApiError(409, "The time is already taken")
        val order = Order(state.nextId(), r.account, "consultation", obj(
            "slotId" to slot.long("id"), "slot" to slot, "doctorId" to doctor.long("id"),
            "specializationId" to r.requireLong("specializationId"), "appointmentTypeId" to r.requireLong("appointmentTypeId"),
            "medcardId" to currentMedcard(r.account).long("id"), "price" to "0", "chatId" to state.nextId(),
            "telecheckupStepId" to r.pathLong("id"), "createdAt" to nowDateTime(),
        ))
        order.paid = true
        state.orders[order.id] = order
        completeStep(telecheckup, r.pathLong("id"))
        obj("orderId" to order.id, "isPaid" to true, "price" to "0")
    }
}

private fun StubServer.telecheckupOrders(account: Account) = state.orders.values.filter {
    it.account === account && it.kind == "product" && it.paid &&
        catalog.find("products", it.json.long("productId") ?: 0)?.objAt("telecheckup") != null
}

private fun StubServer.telecheckupOrder(account: Account, id: Long): Order =
    telecheckupOrders(account).firstOrNull { it.id == id } ?: throw ApiError(404, "No telecheckup with id $id")

private fun StubServer.definition(order: Order) = catalog.require("products", order.json.long("productId")!!).objAt("telecheckup")!!

private fun completed(order: Order) = order.json.longs("completedSteps")

private fun StubServer.complete(order: Order) = completed(order).size >= definition(order).listAt("steps").size

private fun completeStep(order: Order, stepId: Long) {
    if (stepId !in completed(order)) order.json.add("completedSteps", (completed(order) + stepId).toJson())
}

private fun StubServer.steps(order: Order): List<JsonObject> {
    val done = completed(order)
    var currentGiven = false
    return definition(order).listAt("steps").mapIndexed { i, s ->
        val id = order.id * 100 + i
        val status = when {
            id in done -> "COMPLETE"
            !currentGiven -> "CURRENT".also { currentGiven = true }
            else -> "NEXT"
        }
        obj("id" to id, "title" to s.str("title"), "image" to s.str("image"), "type" to s.str("type"), "completeStatus" to status)
    }
}

private fun StubServer.telecheckup(order: Order): JsonObject {
    val def = definition(order)
    val steps = steps(order)
    val current = steps.indexOfFirst { it.str("completeStatus") == "CURRENT" }
    return obj("id" to order.id, "title" to def.str("title"), "description" to def.str("description"), "image" to def.str("image"),
        "countSteps" to steps.size, "currentStepInList" to if (current < 0) steps.size else current + 1,
        "currentStep" to steps.getOrNull(current), "categories" to def.get("categories"))
}

/** The questions of the questionnaire step in the path, each with the answers given to it. */
private fun StubServer.questions(r: Request): List<JsonObject> {
    val given = r.account.telecheckupAnswers[r.pathLong("id")]
    return step(r, "QUESTIONNAIRE").second.listAt("questions").map { it.with("answers" to given?.get(it.long("id").toString())) }
}

/** The telecheckup order and the step definition of the step in the path, which must be of [type]. */
private fun StubServer.step(r: Request, type: String, param: String = "id"): Pair<Order, JsonObject> {
    val stepId = r.pathLong(param)
    val order = telecheckupOrder(r.account, stepId / 100)
    val s = definition(order).listAt("steps").getOrNull((stepId % 100).toInt()) ?: throw ApiError(404, "No step with id $stepId")
    if (s.str("type") != type) throw ApiError(409, "Step $stepId is not a ${type.lowercase()} step")
    return order to s
}
