/*
 * Shows a text popup inside a parent ViewGroup that grows from zero size at a screen point and
 * later shrinks back to zero. expandAtPosition first anchors the view with a ConstraintSet from
 * the touch x/y minus the parent offsets given to setParentCoordinates. It then animates width and
 * height up to a measured target. prevData skips the work when the same point and text are
 * requested again. A main-thread handler can call shrink after displayDuration, and shrink or
 * shrinkWithoutAnimation resets the flags so the next expand runs.
 */
package com.zoho.crm.charts.tooltip

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

@SuppressLint("ViewConstructor")
internal class ToolTip(private val mParent: ViewGroup) :
    AppCompatTextView(mParent.context) {
    private var mLeftStart: Int = 0
    /**
     * The screen is split into bands. With a width of 1080 px, x in [0,432) anchors the popup's
     * left edge and x in [648,1080) anchors its right edge. Anything else, including the middle
     * band, is centred around x.
     */
    private val mLeftEnd: Int = (context.resources.displayMetrics.widthPixels * .4f).toInt()
    private val mRightStart: Int = (context.resources.displayMetrics.widthPixels * .6f).toInt()
    private val mRightEnd: Int = context.resources.displayMetrics.widthPixels
    var viewWidth: Int = 0
    /**
     * Holds the x, y and text of the last expansion. It is cleared on every shrink so the next
     * expandAtPosition is never skipped.
     */
    private var prevData: Triple<Int, Int, String>? = null
    var displayDuration: Long? = null
    private val mShrinkHandler = Handler(Looper.getMainLooper())
    private val mShrinkRunnable = Runnable { shrink() }

    var popupBackgroundColor: Int = Color.WHITE
    var popupBackgroundBorderColor: Int = Color.BLACK
    var expandDuration: Long = 200L
        set(value) {
            field = value
        }
    var shrinkDuration: Long = 200L
        set(value) {
            field = value
        }

    var isShrunk = true
        private set

    init {
        id = View.generateViewId()
        // A zero-by-zero size keeps the popup invisible until expand animates it. The generated id
        // lets ConstraintSet refer to this view.
        layoutParams = ConstraintLayout.LayoutParams(0, 0)
        gravity = Gravity.LEFT
        elevation = 10F
    }

    var isExpanded: Boolean = false
        private set

    private var parentY = 0
    private var parentX = 0

    private fun animateSize(
        startWidth: Int,
        endWidth: Int,
        startHeight: Int,
        endHeight: Int,
        duration: Long
    ) {
        // Animate width
        val widthAnimator = ValueAnimator.ofInt(startWidth, endWidth)
        widthAnimator.duration = duration
        // While the popup grows from zero height, the text is held to one line. The limit is
        // lifted once either animator reaches its end value.
        maxLines = if (height == 0) 1 else Int.MAX_VALUE
        // Width and height run as two independent animators with the same duration. Each one
        // writes its own layoutParams field and requests layout on every frame.
        widthAnimator.addUpdateListener { animation ->
            val animatedValue: Int = animation.animatedValue as Int
            layoutParams.width = animatedValue
            requestLayout()
            if (animatedValue == endWidth) {
                ellipsize = null
                maxLines = Int.MAX_VALUE
            }
        }
        widthAnimator.start()

        // Animate height
        val heightAnimator = ValueAnimator.ofInt(startHeight, endHeight)
        heightAnimator.duration = duration
        heightAnimator.addUpdateListener { animation ->
            val animatedValue: Int = animation.animatedValue as Int
            layoutParams.height = animatedValue
            requestLayout()
            if (animatedValue == endHeight) {
                ellipsize = null
                maxLines = Int.MAX_VALUE
            }
        }
        heightAnimator.start()
    }

    private fun expand() {
        // This first pass measures the text at exactly the screen width, so the width equals the
        // screen width and the height is the wrapped height. The second pass measures the natural
        // one-line size. If the text fits on one line (for example 400 px wide on a 1080 px
        // screen), the one-line size is used; otherwise the popup is screen-wide at its wrapped
        // height.
        measure(
            MeasureSpec.makeMeasureSpec(
                context.resources.displayMetrics.widthPixels,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val endWidth: Int = measuredWidth
        val endHeight: Int = measuredHeight
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val expandWidth = measuredWidth
        val expandHeight = measuredHeight

        // Add rounded corners and border
        val borderWidth = 2
        val drawable = GradientDrawable()
        drawable.cornerRadius = 8f
        drawable.setColor(popupBackgroundColor)
        drawable.setStroke(borderWidth, popupBackgroundBorderColor)
        background = drawable

        ellipsize = TextUtils.TruncateAt.END
        animateSize(
            0, if (endWidth <= expandWidth) endWidth else expandWidth, 0, if (endWidth <= expandWidth) endHeight else expandHeight, expandDuration
        )
        // Any pending shrink is cancelled before a new one is scheduled, so only the latest
        // expansion's timer applies. If displayDuration is null, the popup stays open until shrink
        // is called.
        mShrinkHandler.removeCallbacks(mShrinkRunnable)
        displayDuration?.let {
            mShrinkHandler.postDelayed(mShrinkRunnable, it.toLong())
        }
    }

    private val actionBarHeight: Int
        get() {
            val tv = TypedValue()
            // Returns the theme's action bar size in pixels, or 0 if the theme does not define it.
            return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            } else 0
        }

    private val statusBarHeight: Int
        get() {
            // Looks up the platform status bar height dimension by name, returning 0 if the
            // resource is not found.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

    private fun setCoOrdinates(x: Int, y: Int) {
        // Nothing is positioned when the parent is not a ConstraintLayout.
        if (mParent is ConstraintLayout) {
            val set: ConstraintSet = ConstraintSet()

            measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val measuredWidth = measuredWidth
            // This is the shift that centres the popup over the touched item. For example, a 300
            // px popup over a 100 px item gives 100, and a popup narrower than the item is not
            // shifted.
            var visiblePartWidth: Int = (measuredWidth - viewWidth) / 2
            if (visiblePartWidth < 0) {
                visiblePartWidth = 0
            }

            // The top margin converts screen y into parent coordinates, so setParentCoordinates
            // must already have been called.
            set.connect(
                id,
                ConstraintSet.TOP,
                mParent.id,
                ConstraintSet.TOP,
                y - parentY + paddingTop
            )
            if (x < mLeftEnd && mLeftStart <= x) {
                set.connect(id, ConstraintSet.LEFT, mParent.id, ConstraintSet.LEFT, x - parentX - paddingLeft)
            } else if (x < mRightEnd && mRightStart <= x) {
                // The right margin is the distance from the popup's right edge to the screen edge.
                // With x = 800, parentX = 0 and width 200 on a 1080 px screen, the margin is 80.
                set.connect(id, ConstraintSet.RIGHT, mParent.id, ConstraintSet.RIGHT, mRightEnd - (x - parentX + measuredWidth))
            } else {
                set.connect(
                    id,
                    ConstraintSet.LEFT,
                    mParent.id,
                    ConstraintSet.LEFT,
                    x - parentX - paddingLeft - visiblePartWidth
                )
                set.connect(
                    id,
                    ConstraintSet.RIGHT,
                    mParent.id,
                    ConstraintSet.RIGHT,
                    mRightEnd - (x + paddingLeft + measuredWidth + paddingRight) + visiblePartWidth
                )
            }
            set.applyTo(mParent)
        }
    }

    private fun setShrinkConstraints(measuredWidth: Int) {
        val x: Int = prevData?.first ?: 0
        val y: Int = prevData?.second ?: 0
        // Uses the same positioning rules as setCoOrdinates, but with the size computed by shrink.
        // In the middle band only the left edge is constrained.
        var visiblePartWidth: Int = (measuredWidth - viewWidth) / 2
        if (visiblePartWidth < 0) {
            visiblePartWidth = 0
        }
        // The cast throws for other parents, so shrink calls this only after checking the parent
        // type.
        val constraintLayout = mParent as ConstraintLayout
        val set: ConstraintSet = ConstraintSet()
        set.connect(
            id,
            ConstraintSet.TOP,
            mParent.id,
            ConstraintSet.TOP,
            y - parentY + paddingTop
        )
        if (x < mLeftEnd && mLeftStart <= x) {
            set.connect(id, ConstraintSet.LEFT, mParent.id, ConstraintSet.LEFT, x - parentX - paddingLeft)
        } else if (x < mRightEnd && mRightStart <= x) {
            set.connect(id, ConstraintSet.RIGHT, mParent.id, ConstraintSet.RIGHT, mRightEnd - (x - parentX + measuredWidth))
        } else {
            set.connect(
                id,
                ConstraintSet.LEFT,
                mParent.id,
                ConstraintSet.LEFT,
                x - parentX - paddingLeft - visiblePartWidth
            )
        }
        set.applyTo(constraintLayout)
    }

    fun expandAtPosition(x: Int, y: Int) {
        // A repeat call with the same point and text leaves the popup as it is, and no new shrink
        // timer is started.
        if (prevData == null || prevData != Triple(x, y, text.toString())) {
            setCoOrdinates(x, y)
            expand()
            isExpanded = true
            isShrunk = false
        }
        prevData = Triple(x, y, text.toString())
    }

    fun setParentCoordinates(x: Int, y: Int) {
        parentX = x
        parentY = y
    }

    fun shrink() {
        // Returns early unless the popup is open. This also makes a delayed shrink harmless after
        // the popup has already been closed.
        if (isShrunk || !isExpanded) return
        measure(
            MeasureSpec.makeMeasureSpec(
                context.resources.displayMetrics.widthPixels,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val endWidth: Int = measuredWidth
        val endHeight: Int = measuredHeight
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val expandWidth = measuredWidth
        val expandHeight = measuredHeight

        // Recomputes the same target size that expand chose, so the shrink animation starts from
        // the size the popup currently has.
        val finalWidth = if (endWidth <= expandWidth) { endWidth } else { expandWidth }
        val finalHeight = if (endWidth <= expandWidth) { endHeight } else { expandHeight }

        if(mParent is ConstraintLayout) {
            setShrinkConstraints(finalWidth)
        }

        ellipsize = TextUtils.TruncateAt.END
        animateSize(
            finalWidth, 0, finalHeight, 0, shrinkDuration
        )
        // The flags and prevData are reset right away, before the animation finishes, so
        // expandAtPosition may start a new expansion mid-shrink.
        isExpanded = false
        isShrunk = true
        prevData = null
    }

    fun shrinkWithoutAnimation() {
        if (isShrunk || isExpanded.not()) return
        measure(
            MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED
            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // Collapses to zero at once. A delayed shrink still pending afterwards returns early
        // because isShrunk is now true.
        layoutParams.width = 0
        layoutParams.height = 0
        requestLayout()
        isExpanded = false
        isShrunk = true
        prevData = null
    }
}
