package ru.velnevan.widgets.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.recycler_view_decorations.MarginAroundHorizontalListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenHorizontalListDecoration
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R

/**
 * A vertical list of [WidgetItem] rows with a progress and an empty message, placed in layouts
 * by class name. The to* functions change its arrangement.
 */
class ListWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val rv: RecyclerView
    private val progress: View
    private val empty: TextView
    private val adapter = WidgetAdapter()
    private var snapHelper: PagerSnapHelper? = null

    /**
     * False until the first data arrives, so the empty message is not shown before loading.
     */
    private var loaded = false

    init {
        inflate(context, R.layout.w_list, this)
        rv = findViewById(R.id.items)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    infix fun setDataHideProgress(list: List<WidgetItem>) {
        loaded = true
        adapter.setItems(list)
        progress.gone()
        rv.visible()
        refreshEmpty()
    }

    /**
     * Shows the progress instead of the rows when [show] is true, the rows when false.
     */
    fun setProgressAndItems(show: Boolean) {
        progress.goneIf(!show)
        rv.goneIf(show)
        empty.gone()
    }

    /**
     * Replaces the rows, keeping the scroll position and the progress as they are.
     */
    fun updateItems(list: List<WidgetItem>) {
        adapter.setItems(list)
        refreshEmpty()
    }

    fun remove(item: WidgetItem) {
        adapter.remove(item)
        refreshEmpty()
    }

    /**
     * The text shown in place of the rows when the data set is empty.
     */
    fun emptyItemsMessage(text: String) {
        empty.text = text
        refreshEmpty()
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        rv.addItemDecoration(decoration)
    }

    /**
     * A horizontal row. When [full] the list scrolls page by page, one item at a time.
     */
    fun toHorizontal(full: Boolean = true) {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        if (full && snapHelper == null) {
            snapHelper = PagerSnapHelper().also { it.attachToRecyclerView(rv) }
        }
    }

    /**
     * A horizontal row of cards [space] dp apart. When [owner] the list also keeps that space
     * before the first card and after the last; otherwise the enclosing layout does.
     */
    fun toHorizontalCard(space: Int, owner: Boolean) {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.addItemDecoration(
            if (owner) MarginAroundHorizontalListDecoration(space.dp(context))
            else MarginBetweenHorizontalListDecoration(space.dp(context))
        )
    }

    fun toGrid(spanCount: Int) {
        rv.layoutManager = GridLayoutManager(context, spanCount)
    }

    /**
     * The strip of medcard chips; the first chip's own layout gives the leading margin.
     */
    fun toHorizontalMedcard() {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Messages stack from the bottom, as in a chat.
     */
    fun toChat() {
        // The chat mapper gives the newest message first: it goes at the bottom.
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
    }

    /**
     * Sets the messages and scrolls to the newest, the first one.
     */
    fun setDataHideProgressForChat(list: List<WidgetItem>) {
        setDataHideProgress(list)
        if (list.isNotEmpty()) rv.scrollToPosition(0)
    }

    private fun refreshEmpty() {
        empty.goneIf(!loaded || adapter.items.isNotEmpty() || empty.text.isNullOrEmpty())
    }
}
