package ru.velnevan.data.api.network.models

/**
 * A profile field the server asks for at registration; items are the choices of a picker field.
 */
data class ProfileField(
    val code: String = "",
    val name: String? = null,
    val value: String? = null,
    val required: Boolean = false,
    val items: List<Item>? = null
) {
    data class Item(
        val id: Long = 0,
        val name: String = ""
    )
}
