/*
 * Declares loading the list of relationships from the server.
 */
package ru.velnevan.data.api.network.api.relationships

import ru.velnevan.data.api.network.models.Relationship

interface RelationshipsDataSource {
    fun loadRelationshipsFromServer(): List<Relationship>
}
