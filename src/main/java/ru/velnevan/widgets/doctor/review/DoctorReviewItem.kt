/*
 * Pairs a DoctorReviewPresModel with the layout w_item_doctor_review as one WidgetItem.
 */
package ru.velnevan.widgets.doctor.review

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class DoctorReviewItem(override val itemData: DoctorReviewPresModel) : WidgetItem {
    override val res = R.layout.w_item_doctor_review
}
