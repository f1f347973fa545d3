/*
 * Each decoration reads the item's adapter position and sets one side of the offset rect;
 * RecyclerView clears the rect first, so sides left alone stay at zero.
 */
package ru.velnevan.utils.recycler_view_decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
 * Item decorations that add space in pixels. "Between" ones space the items apart, Top and Bottom
 * ones pad the start and the end of the list, Around pads both ends and the gaps.
 */

private fun RecyclerView.positionOf(view: View) = getChildAdapterPosition(view)

/**
 * Compares with the adapter's current item count: with 5 items position 4 is the last.
 */
private fun RecyclerView.isLast(view: View) = positionOf(view) == (adapter?.itemCount ?: 0) - 1

class MarginBetweenVerticalListDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and views with no position (NO_POSITION, -1) get no top space; with 8 px,
        // each later item sits 8 px below the one before.
        if (parent.positionOf(view) > 0) outRect.top = space
    }
}

class MarginBetweenHorizontalListDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.positionOf(view) > 0) outRect.left = space
    }
}

class MarginAroundHorizontalListDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first item gets space on both sides and every other item only on its right, so the
        // gaps match the end padding: 3 items with 8 px give 8, 8, 8, 8.
        if (parent.positionOf(view) == 0) outRect.left = space
        outRect.right = space
    }
}

class MarginTopListDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.positionOf(view) == 0) outRect.top = space
    }
}

class MarginBottomListDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.isLast(view)) outRect.bottom = space
    }
}
