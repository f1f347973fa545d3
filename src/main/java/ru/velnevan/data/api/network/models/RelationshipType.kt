package ru.velnevan.data.api.network.models

/**
 * Whether a medcard is the user's own (I) or a dependant's.
 */
enum class RelationshipType {
    I,
    CHILD
}
