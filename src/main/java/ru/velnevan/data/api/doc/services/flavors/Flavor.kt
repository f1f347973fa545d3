/*
 * Enumerates three flavor identifiers, each paired with a matching uppercase string value.
 */
package ru.velnevan.data.api.doc.services.flavors

enum class Flavor(val value: String) {
    OMS("OMS"),
    FRANCHISE("FRANCHISE"),
    B2C("B2C")
}
