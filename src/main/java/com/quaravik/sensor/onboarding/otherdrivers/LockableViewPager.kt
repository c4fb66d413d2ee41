/*
 * A ViewPager that can refuse swipes in one direction or in all directions, as set through
 * setAllowedSwipeDirection (default ALL). Both the intercept and touch paths ask shouldAllowTouch
 * first; a refused event returns false and never reaches ViewPager, so the page cannot move that
 * way.
 */
package com.quaravik.sensor.onboarding.otherdrivers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import onboarding.drivers.SwipeDirection

class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * The x of the last ACTION_DOWN, the fixed point that every later move is measured from.
     */
    private var lastTouchX: Float = 0.toFloat()
    private var allowedSwipeDirection: SwipeDirection = SwipeDirection.ALL


    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        this.allowedSwipeDirection = direction
    }

    private fun shouldAllowTouch(ev: MotionEvent): Boolean {
        if (allowedSwipeDirection == SwipeDirection.ALL) return true

        if (allowedSwipeDirection == SwipeDirection.NONE) return false

        // Moves are compared to this down position, not to the previous move: down at x=100 and
        // then a move at x=140 gives diffX=40.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.x
            return true
        }

        if (ev.action == MotionEvent.ACTION_MOVE) {
            try {
                val diffX = ev.x - lastTouchX

                // With RIGHT, a positive diffX such as 40 is refused; with LEFT, a negative one
                // is. Moves the other way, and UP or CANCEL events, fall through to true.
                if (diffX > 0 && allowedSwipeDirection == SwipeDirection.RIGHT) {
                    // Swipe from left to right detected
                    return false
                } else if (diffX < 0 && allowedSwipeDirection == SwipeDirection.LEFT) {
                    // Swipe from right to left detected
                    return false
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.shouldAllowTouch(event)) {
            super.onInterceptTouchEvent(event)
        } else false

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.shouldAllowTouch(event)) {
            super.onTouchEvent(event)
        } else false

    }
}
