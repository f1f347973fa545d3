/*
 * Network model of a product, deserialized with Gson; only the IsMyProduct field carries an
 * explicit JSON name. It and every nested type implement Serializable, so the whole object graph
 * can be serialized together. Price derives the current and old price from priceBase and
 * priceRetail alone, so its price and discount fields are not used by those helpers.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * Serializable with its nested types, so a Product can go into fragment arguments.
 */
class Product(
    val id: Long,
    val orderId: Long,
    val partnerId: Long,
    @SerializedName("IsMyProduct") val isMyProduct: Boolean,
    val name: String?,
    val nameFull: String?,
    val imageUrl: String?,
    val priceData: Price,
    val description: String?,
    val htmlDescription: String?,
    val badge: Badge?,
    val price: String?,
    val priceWithDiscount: String?,
    val dateStart: LocalDate,
    val dateFinish: LocalDate,
    val duration: Int,
    val services: List<Service>?,
    val specializations: List<AllowedSpecialization>?,
    val doctors: List<AllowedDoctor>?,
    val typeId: Int,
    val servicesDescriptions: List<ServiceDescription>?,
    val roleAssistant: Boolean,
    val documents: List<ProductDocument>
) : Serializable {

    class Service(
        val info: String,
        val available: Int,
        val used: Int
    ) : Serializable

    class Price(
        val priceBase: Float,
        val priceRetail: Float,
        val price: Float,
        val discount: Float,
        val currency: Currency
    ) : Serializable {
        /**
         * Exact float inequality, so any difference counts as a discount: base 1000 and retail 800
         * give true, equal values give false.
         */
        fun hasDiscount() = priceBase != priceRetail
        /**
         * Gives priceRetail when the two differ, otherwise priceBase; with base 1000 and retail
         * 800 this returns 800.
         */
        fun getCurrentPrice() = if (hasDiscount()) priceRetail else priceBase
        /**
         * Null when the prices match, so callers get no old price rather than a copy of the
         * current one.
         */
        fun getOldPrice() = if (hasDiscount()) priceBase else null

        class Currency(val symbol: String) : Serializable
    }

    class ServiceDescription(
        val productName: String,
        val service: Service,
        val dateStart: LocalDate,
        val dateFinish: LocalDate
    ) : Serializable

    class AllowedSpecialization(val id: Long, val name: String?, val photo: String?) : Serializable

    class AllowedDoctor(
        val id: Long,
        val photo: String?,
        val fio: String,
        val estimation: Float?,
        val isFavorite: Boolean,
        val price: String,
        val nearestSlot: LocalDateTime
    ) : Serializable

    /**
     * Integer codes grouped under type names; nothing in this class reads them.
     */
    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_CHECKUP = 2
        const val TYPE_SUBSCRIBE = 3
    }
}
