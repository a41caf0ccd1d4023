/*
 * Builds a full-width error screen as a vertical stack: an empty band, a constraint area, and a
 * lower empty band, with band heights taken from the display height. The constraint area holds an
 * icon, a message, an optional link line and a pill-shaped button. The constructor forces the lazy
 * child views into existence, adds them, and links them into an evenly spread vertical chain with
 * each one centred horizontally. Callers then fill and style the children through nullable
 * properties, whose setters push non-null values into the matching view, and receive button taps
 * through onClick.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticslibrary.data.CommonUtils

internal class ErrorView(context: Context): LinearLayout(context) {

    private val mIcon by lazy { initIconView() }
    private val mMessage by lazy { initMsgView() }
    private val mButton by lazy { initLogoutView() }
    /**
     * Built by the same factory as the message, so it shares its layout params and centring. It
     * starts hidden and becomes visible only when linkText is set.
     */
    private val mSwitchPortalView by lazy { initMsgView() }

    /**
     * These three setters take an explicit TypedValue unit, unlike the textSize properties below,
     * which use sp.
     */
    fun setButtonTextSize(unit: Int, size: Float) {
        mButton.setTextSize(unit, size)
    }

    fun setLinkTextSize(unit: Int, size: Float) {
        mSwitchPortalView.setTextSize(unit, size)
    }

    fun setMessageTextSize(unit: Int, size: Float) {
        mMessage.setTextSize(unit, size)
    }

    /**
     * Read at tap time by the button's click listener, so it may be set after construction. While
     * it is null, a tap does nothing.
     */
    var onClick: (() -> Unit)? = null

    init {
        this.id = View.generateViewId()
        orientation = VERTICAL
        val topSpace = Space(context).apply {
            id = View.generateViewId()
            // Heights are fractions of the screen height. With 2000 px, the top band is 440 px,
            // the constraint area 1200 px and the bottom band 150 px.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,(resources.displayMetrics.heightPixels * 0.22).toInt())
        }
        val bottomSpace = Space(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,(resources.displayMetrics.heightPixels * 0.075).toInt())
        }
        mSwitchPortalView.visibility = View.GONE
        val layout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (resources.displayMetrics.heightPixels * 0.6).toInt())
            addView(mIcon)
            addView(mMessage)
            addView(mSwitchPortalView)
            addView(mButton)

            // Cloning after addView copies the children's current params. The ids from
            // generateViewId let the set refer to each child, and applyTo writes the constraints
            // back.
            ConstraintSet().run {
                clone(this@apply)
                centerHorizontally(mIcon.id, this@apply.id)

                centerHorizontally(mMessage.id, this@apply.id)

                centerHorizontally(mButton.id, this@apply.id)

                centerHorizontally(mSwitchPortalView.id, this@apply.id)

                // CHAIN_SPREAD spreads icon, message, link and button evenly, top to bottom, over
                // the free height of the area. While the link line is GONE it collapses to no
                // height.
                createVerticalChain(this@apply.id,ConstraintSet.TOP,this@apply.id,ConstraintSet.BOTTOM,intArrayOf(mIcon.id,mMessage.id,mSwitchPortalView.id,mButton.id),null,ConstraintSet.CHAIN_SPREAD)

                applyTo(this@apply)
            }
        }
        addView(topSpace)
        addView(layout)
        addView(bottomSpace)
    }

    private fun initIconView() = ImageView(context).apply {
        this.id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(CommonUtils.dpToPx(120), CommonUtils.dpToPx(98))
    }

    private fun initLogoutView() = TextView(context).apply {
        this.id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // Eight radii, an x and a y for each corner, give 100 px rounded corners. With no inner
        // shape the drawable is filled, white until buttonBackgroundColor is set.
        background = ShapeDrawable(RoundRectShape(floatArrayOf(100F,100F,100F,100F,100F,100F,100F,100F),null,null)).apply {
            paint.color = Color.WHITE
        }
        setPadding(CommonUtils.dpToPx(20),CommonUtils.dpToPx(10),CommonUtils.dpToPx(20),CommonUtils.dpToPx(10))
        gravity = Gravity.CENTER
        setOnClickListener { onClick?.invoke() }
    }

    private fun initMsgView() = TextView(context).apply {
        this.id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    var icon: Drawable? = null
        set(value) {
            // Each setter stores the value and pushes it to its view only when it is non-null. A
            // null leaves the view showing whatever it had before.
            field = value
            field?.apply { mIcon.setImageDrawable(field) }
        }

    var message: String? = null
        set(value) {
            field = value
            field?.apply { mMessage.text = this }
        }

    var buttonText: String? = null
        set(value) {
            field = value
            field?.apply { mButton.text = this }
        }

    var linkText: String? = null
        set(value) {
            field = value
            field?.apply {
                // A non-null link reveals the hidden link line. A later null leaves it visible
                // with the old text.
                mSwitchPortalView.visibility = View.VISIBLE
                mSwitchPortalView.text = field
            }
        }

    var buttonBackgroundColor: Int? = null
        set(value) {
            field = value
            // Replaces the button's drawable with a new one of the same rounded shape in the given
            // color.
            field?.let { color -> mButton.background = ShapeDrawable(RoundRectShape(floatArrayOf(100F,100F,100F,100F,100F,100F,100F,100F),null,null)).apply {
                paint.color = color
            } }
        }

    var buttonTextColor: Int? = null
        set(value) {
            field = value
            field?.apply { mButton.setTextColor(this) }
        }

    var buttonTextSize: Float? = null
        set(value) {
            field = value
            // The textSize property reads the value in sp units.
            field?.apply { mButton.textSize = this }
        }

    var messageTextColor: Int? = null
        set(value) {
            field = value
            field?.apply { mMessage.setTextColor(this) }
        }

    var messageTextSize: Float? = null
        set(value) {
            field = value
            field?.apply { mMessage.textSize = this }
        }

    var messageTypeface: Typeface? = null
        set(value) {
            field = value
            field?.apply { mMessage.typeface = this }
        }

    var buttonTypeface: Typeface? = null
        set(value) {
            field = value
            field?.apply { mButton.typeface = this }
        }

    var linkTextColor: Int? = null
        set(value) {
            field = value
            field?.apply { mSwitchPortalView.setTextColor(this) }
        }

    var linkTextSize: Float? = null
        set(value) {
            field = value
            field?.apply { mSwitchPortalView.textSize = this }
        }

    var linkTypeface: Typeface? = null
        set(value) {
            field = value
            field?.apply { mSwitchPortalView.typeface = this }
        }
}
