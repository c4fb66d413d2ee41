/*
 * Makes a NestedScrollView the nested-scrolling parent of a vertical RecyclerView, so this view
 * and the list share one vertical scroll. Before the list moves, onNestedPreScroll lets this view
 * scroll first in two cases: the gesture is upward and the list's first item is flush with its
 * top, or the gesture is downward and this view can still scroll down. In every other case the
 * pre-scroll is passed up to this view's own nested parent. Distance the list leaves unused
 * reaches onNestedScroll; this view takes what it can and dispatches the remainder upward.
 * Accepting a nested scroll starts this view's own upward nested scroll, and stopping ends it, so
 * the dispatch calls have a parent to reach.
 */
package com.quaravik.sensor.baseui.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.NestedScrollingParent2
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomScrollView(context: Context, attrs: AttributeSet)
    : NestedScrollView(context, attrs), NestedScrollingParent2 {

    /**
     * Records the axes accepted in onNestedScrollAccepted, so getNestedScrollAxes can report them.
     */
    private val nestedScrollingHelper = NestedScrollingParentHelper(this)

    /**
     * canScrollVertically(1) is false once no content lies further down, which includes content
     * that fits without scrolling.
     */
    private fun isAtBottom(nsv: NestedScrollView): Boolean =
         !nsv.canScrollVertically(1)

    private fun isFirstItemAtTop(rv: RecyclerView): Boolean {
        // The cast throws ClassCastException for any other layout manager.
        val layoutManager = rv.layoutManager as LinearLayoutManager
        // The !! holds because position 0 is the first visible item, so its view exists; top == 0
        // means it is flush, so a list scrolled 10px into item 0 gives top -10 and false.
        return layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findViewByPosition(0)!!.top == 0
    }

    override fun getNestedScrollAxes(): Int = nestedScrollingHelper.nestedScrollAxes

    /**
     * scrollBy clamps at the scroll range, so the real movement is measured; with dyUnconsumed 50
     * and 20px of room, myConsumed is 20 and 30 is dispatched upward.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        val prevScrollY = scrollY
        scrollBy(0, dyUnconsumed)
        val myConsumed = scrollY - prevScrollY
        dispatchNestedScroll(0, myConsumed, 0, dyUnconsumed - myConsumed, null, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // The infix and binds tighter than !=, so this tests the vertical bit of axes.
        return axes and View.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes)
        startNestedScroll(View.SCROLL_AXIS_VERTICAL, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nestedScrollingHelper.onStopNestedScroll(target, type)
        stopNestedScroll(type)
    }

    // Consume the scroll here while the list sits at its top (scrolling up) or this view can still scroll down
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        target as RecyclerView
        val hiddenTop = dy < 0 && isFirstItemAtTop(target)
        val canShow = dy > 0 && !isAtBottom(this)
        if (hiddenTop || canShow) {
            val prevScrollY = scrollY
            scrollBy(0, dy)
            // Only the distance this view actually moved is reported as consumed; the list gets the rest.
            consumed[1] = scrollY - prevScrollY
        } else {
            // This view scrolls nothing here, so consumed carries only what its own parent takes.
            dispatchNestedPreScroll(dx, dy, consumed, null, type)
        }
    }
}
