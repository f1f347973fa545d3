package ru.velnevan.widgets

import android.content.Context
import android.view.View
import android.widget.PopupMenu

/**
 * The long-press menu of an incoming message: answer it or copy it.
 */
fun Context.createMenu(view: View, onAnswerSelected: () -> Unit, onCopySelected: () -> Unit) {
    PopupMenu(this, view).apply {
        menuInflater.inflate(R.menu.menu_answer_chat, menu)
        setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.bAnswer -> onAnswerSelected()
                R.id.bCopy -> onCopySelected()
            }
            true
        }
        show()
    }
}
