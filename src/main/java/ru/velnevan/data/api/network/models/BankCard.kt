/*
 * Bank card entry whose equality and hash depend on id alone.
 */
package ru.velnevan.data.api.network.models

class BankCard (
    val id:Long? = null,
    val cardNumber:String? = null,
    val current:Boolean = false,
    val cardType:String? = null,
    val icon:String? = null
){
    override fun toString(): String {
        return "BankCard(id=$id, cardNumber='$cardNumber', current='$current', cardType='$cardType', icon='$icon')"
    }
    /**
     * Cards with the same id are equal even if number, type or current flag differ, and two cards
     * with null ids are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (javaClass != other?.javaClass) return false

        other as BankCard

        if (id != other.id) return false

        return true
    }

    /**
     * Hashes only id to stay consistent with equals; a null id gives 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
