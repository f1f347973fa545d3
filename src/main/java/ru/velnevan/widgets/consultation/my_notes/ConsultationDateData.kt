package ru.velnevan.widgets.consultation.my_notes

import ru.velnevan.widgets.base.ItemData

/**
 * The date heading above the consultations of one day.
 */
class ConsultationDateData(val date: String) : ItemData
