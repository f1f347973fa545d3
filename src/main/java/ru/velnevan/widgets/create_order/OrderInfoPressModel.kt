/*
 * Order amount details as optional strings; onDiscount receives the whole model and is a no-op by
 * default.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class OrderInfoPressModel constructor(
    val amount: String? = null,
    val oldAmount: String? = null,
    val discount: String? = null,
    val additionalInfo: String? = null
) : ItemData {

    var onDiscount: (data: OrderInfoPressModel) -> Unit = {}
}
