/*
 * Single entry point keyed by an order id, returning nothing.
 */
package ru.velnevan.app.services.dialog_cancel

interface DialogOverwritingManager {
    fun showDialogOverwriting(orderId: Long)
}
