/*
 * The kinds of order that Consultation.type holds.
 */
package ru.velnevan.data.api.network.models

enum class ConsultationType {
    CONSULTATION,
    DUTY_CONSULTATION,
    CLINIC,
    LABORATORY
}
