/*
 * Request body listing the medcard (emc) ids for a shop product.
 */
package ru.velnevan.data.api.network.requests

data class PostShopProductIdEmcRequestBody(
    val emcIdList: List<Long>
)
