/*
 * Supplies the Flavor for FlavorsProvider: the getter resolves the constant B2C by name.
 */
package ru.velnevan.data.api.doc.services.flavors

class FlavorsProviderImpl : FlavorsProvider {

    override val flavor: Flavor
        get() = Flavor.valueOf("B2C")

}
