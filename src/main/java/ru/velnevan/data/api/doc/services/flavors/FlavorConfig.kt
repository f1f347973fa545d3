/*
 * Enumerates configuration variants, each paired with a lowercase string value; unlike Flavor, its
 * constant names and string values differ in case.
 */
package ru.velnevan.data.api.doc.services.flavors

enum class FlavorConfig(val value: String) {
    OMS("oms"),
    FRANCHISE("franchise"),
    AZER("azer"),
    DOC("doc"),
    KAZ("kaz"),
    KAPLIFE("kaplife"),
    RSS("rss"),
    MCDK("mcdk"),
    PROTEC("protec"),
    RENZH("renzh"),
    IVANOVO("ivanovo"),
    SOVCOM("sovcom"),
    ABSOLUTE("absolute")
}
