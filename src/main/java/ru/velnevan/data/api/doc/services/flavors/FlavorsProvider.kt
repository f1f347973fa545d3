/*
 * Declares one read-only Flavor value that each implementing class must supply.
 */
package ru.velnevan.data.api.doc.services.flavors

interface FlavorsProvider {
    val flavor: Flavor
}
