/*
 * The kinds of call a CallSettings can start. CALL is the only one and also the default.
 */
package ru.velnevan.data.api.network.models

enum class CallFlag {
    CALL
}
