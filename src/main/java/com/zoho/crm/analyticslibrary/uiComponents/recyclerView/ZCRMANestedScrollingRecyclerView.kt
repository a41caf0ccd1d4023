/*
 * A RecyclerView that serves as a nested-scroll parent for vertical scrolling and uses what a
 * nested child reports to decide who gets each touch. onNestedScrollAccepted and onNestedScroll
 * record the child as nestedScrollTarget, store its latest deltas and set the dragging or
 * unable-to-scroll flags. While a target is set, dispatchTouchEvent sends the event once with
 * interception turned off, and sends it again when needed. onInterceptTouchEvent tells this list's
 * own parent whether it may take the gesture. onStopNestedScroll clears all of this state before
 * the next gesture.
 */
package com.zoho.crm.analyticslibrary.uiComponents.recyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class ZCRMANestedScrollingRecyclerView : RecyclerView {
    /**
     * Set only during the first pass of dispatchTouchEvent while a target exists, so
     * onInterceptTouchEvent returns false and the child gets the event.
     */
    private var skipsTouchInterception: Boolean = false
    private var nestedScrollTarget: View? = null
    /**
     * True once the child reported vertical distance it could not consume before it had consumed
     * any, which triggers the second dispatch pass.
     */
    private var nestedScrollTargetWasUnableToScroll = false
    /**
     * Latched by the first consumed vertical delta, after which onNestedScroll stops changing the
     * flags until a reset.
     */
    private var nestedScrollTargetIsBeingDragged = false
    /**
     * Latest deltas from onNestedScroll; only the dy pair is read by the interception logic.
     */
    private var dyConsumed: Int = 0
    private var dyUnconsumed: Int = 0
    private var dxConsumed: Int = 0
    private var dxUnconsumed: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onStopNestedScroll(child: View) {
        onStopNestedScroll()
        super.onStopNestedScroll(child)
    }

    /**
     * Public so callers can reset the state without a child view; the override above calls it
     * before the framework's own handling.
     */
    fun onStopNestedScroll() {
        nestedScrollTarget = null
        nestedScrollTargetIsBeingDragged = false
        nestedScrollTargetWasUnableToScroll = false
        dyConsumed = 0
        dyUnconsumed = 0
        dxConsumed = 0
        dxUnconsumed = 0
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        this.dyConsumed = dyConsumed
        this.dyUnconsumed = dyUnconsumed
        this.dxConsumed = dxConsumed
        this.dxUnconsumed = dxUnconsumed
        nestedScrollTarget = target
        // Example: a child already at its top reports dyConsumed 0 and dyUnconsumed 12, so it is
        // marked unable to scroll and its parent may intercept again; a later dyConsumed of 5 is
        // ignored until a reset.
        if (!nestedScrollTargetIsBeingDragged) {
            if (dyConsumed != 0) {
                nestedScrollTargetIsBeingDragged = true
                nestedScrollTargetWasUnableToScroll = false
            } else if (dyUnconsumed != 0) {
                nestedScrollTargetWasUnableToScroll = true
                target.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val target = nestedScrollTarget
        if (target != null) {
            skipsTouchInterception = true
        }

        // The target is captured before dispatch, so clearing the flag afterward still applies
        // even if a stop callback nulls the field during dispatch.
        var handled = super.dispatchTouchEvent(ev)
        if (target != null) {
            skipsTouchInterception = false

            // Dispatch again so this list can handle the event when the nested child could not scroll
            if (!handled || nestedScrollTargetWasUnableToScroll) {
                handled = super.dispatchTouchEvent(ev)
            }
        }
        return handled
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Each interception check also hides the soft keyboard for this window.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(windowToken, 0)
        // && binds tighter than ||; with dyConsumed 8 and dyUnconsumed 0 the parent is kept out,
        // while dyUnconsumed 4 lets it intercept.
        if (skipsTouchInterception || dyConsumed != 0 && dyUnconsumed == 0) {
            parent.requestDisallowInterceptTouchEvent(true)
        } else {
            parent.requestDisallowInterceptTouchEvent(false)
        }
        return if (skipsTouchInterception) false else super.onInterceptTouchEvent(e)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        // Only vertical nested scrolls are accepted; a horizontal-only scroll gets false, and this
        // list never becomes its parent.
        return nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        if ((axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            nestedScrollTarget = target
            nestedScrollTargetIsBeingDragged = false
            nestedScrollTargetWasUnableToScroll = false
        }
        super.onNestedScrollAccepted(child, target, axes)
    }
}
