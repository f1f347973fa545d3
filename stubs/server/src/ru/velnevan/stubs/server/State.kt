// Stand-in for the app's backend, for tests and local runs: the state it keeps in memory
// (tokens, accounts and everything a user creates). Callers hold the State's lock.
package ru.velnevan.stubs.server

import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

/** A user: a guest (no phone) or one who logged in by phone. Lists hold the JSON the app reads. */
class Account(val id: Long, var phone: String?) {
    val anonymous: Boolean get() = phone == null

    /** Values of the profile fields by code (user/fields), the e-mail among them. */
    val fields = LinkedHashMap<String, String>()
    var avatar: String? = null
    var newsletter = false
    var timezoneId: Long? = null
    var partnerId: Long? = null
    var regionId: Long? = null

    val medcards = mutableListOf<JsonObject>()
    val files = mutableListOf<JsonObject>()
    val bankCards = mutableListOf<JsonObject>()
    val notifications = mutableListOf<JsonObject>()
    val favoriteDoctors = linkedSetOf<Long>()
    val viewedStories = mutableSetOf<Long>()
    val viewedResales = mutableSetOf<Long>()
    val viewedRecordCards = mutableSetOf<Long>()
    val telecheckupAnswers = HashMap<Long, JsonObject>()
    /** Second-opinion requests: medcard, description and file ids. */
    val secondOpinions = mutableListOf<JsonObject>()
    val telecheckupLaboratories = HashMap<Long, Long>()

    /** The consultation basket: the slot chosen before an order is made. */
    var basket: JsonObject? = null
    var basketPromoCode: String? = null

    /** The number of bank cards when a bind started; check-add answers yes once there are more. */
    var cardsAtBind = Int.MAX_VALUE

    /** Promo codes this account has activated; each works once. */
    val usedPromoCodes = mutableSetOf<String>()

    /** Ids of analyses in the analyses basket. */
    val analysesBasket = linkedSetOf<Long>()
}

class Session(val account: Account, val access: String, val refresh: String, var expiresAt: Long)

/** An order of any kind; [json] is what the app reads, [paid] flips only through the billing hook. */
class Order(val id: Long, val account: Account, val kind: String, val json: JsonObject) {
    var paid = false
    var status: String = "NEW"
}

class State(val catalog: Catalog) {

    val appTokens = mutableSetOf<String>()
    val accounts = mutableListOf<Account>()
    val sessions = mutableListOf<Session>()
    val smsCodes = HashMap<String, String>()
    val orders = LinkedHashMap<Long, Order>()
    val chatMessages = HashMap<Long, MutableList<JsonObject>>()
    /** Tokens of the chat sockets (chat/token): whose, and for which chat. */
    val chatTokens = HashMap<String, Pair<Account, Long>>()
    val symptomSessions = HashMap<String, MutableList<String>>()
    val pushTokens = HashMap<String, JsonObject>()
    /** A version released after data.json's latest one (StubServer.releaseAppVersion). */
    var latestAppVersion: String? = null
    /** Uploaded pictures and files by key: content type and bytes. */
    val blobs = HashMap<String, Pair<String, ByteArray>>()

    private var lastId = 1000L

    fun nextId(): Long = ++lastId

    fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

    fun issueAppToken(): String = newToken().also { appTokens += it }

    fun openSession(account: Account): Session =
        Session(account, newToken(), newToken(), System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MS)
            .also { sessions += it }

    /** The account of a user token; 401 when it is missing, unknown or expired, so the app refreshes. */
    fun accountFor(accessToken: String?): Account {
        if (accessToken == null) throw ApiError(401, "The user token is missing")
        val session = sessions.firstOrNull { it.access == accessToken }
            ?: throw ApiError(401, "The user token is not valid")
        if (session.expiresAt <= System.currentTimeMillis()) throw ApiError(401, "The user token has expired")
        return session.account
    }

    /** Swaps a refresh token for a new pair; the old pair stops working. */
    fun refresh(refreshToken: String): Session {
        val old = sessions.firstOrNull { it.refresh == refreshToken }
            ?: throw ApiError(401, "The refresh token is not valid")
        sessions -= old
        return openSession(old.account)
    }

    fun expireAccessTokens() = sessions.forEach { it.expiresAt = 0 }

    fun newAccount(phone: String?): Account = Account(nextId(), phone).also { accounts += it }

    fun accountByPhone(phone: String): Account =
        accounts.firstOrNull { it.phone == phone } ?: newAccount(phone)

    /** A new 4-digit code for [phone], written to the log as an SMS gateway would send it. */
    fun sendSmsCode(phone: String): String {
        val code = Random.nextInt(0, 10000).toString().padStart(4, '0')
        smsCodes[phone] = code
        StubServer.log("SMS to +$phone: code $code")
        return code
    }

    /** Checks and uses up the code; a wrong one is error 312, as the app expects. */
    fun checkSmsCode(phone: String, code: String) {
        if (smsCodes[phone] == null || smsCodes[phone] != code) throw ApiError(400, "Wrong code", WRONG_CODE)
        smsCodes.remove(phone)
    }

    fun order(account: Account, id: Long): Order =
        orders[id]?.takeIf { it.account === account } ?: throw ApiError(404, "No order with id $id")

    fun markPaid(orderId: Long): Boolean {
        val order = orders[orderId] ?: return false
        order.paid = true
        return true
    }

    fun notify(account: Account, title: String, text: String, event: String? = null, orderId: Long? = null) {
        account.notifications.add(0, obj(
            "id" to nextId(), "title" to title, "text" to text, "isRead" to false,
            "date" to nowDateTime(), "eventType" to event, "orderId" to orderId,
        ))
    }

    companion object {
        const val ACCESS_TOKEN_LIFETIME_MS = 60 * 60 * 1000L
        const val WRONG_CODE = 312
    }
}

/** "dd.MM.yyyy HH:mm:ss", one of the LocalDateTime formats the app reads. */
fun nowDateTime(): String = java.time.LocalDateTime.now().withNano(0)
    .format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"))
