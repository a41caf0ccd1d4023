/*
 * Draws a three-option bottom tab bar whose middle slot is a circular bubble that grows and
 * shrinks, with a matching notch cut into the bar's top edge under it. selectOption1 and
 * selectOption2 start animateBubble, which on each frame updates bubbleRadius, resizes the three
 * containers and the selected icon, and calls invalidate. onDraw then rebuilds the notch geometry
 * through updateControlPoints and updateBubblePath, draws shadow, bar and circle, and re-pins the
 * selected icon with applyConstraints. onSizeChanged must run first to set the sizes that all of
 * this reads. selectedState, option1Active and option2Active decide which of the two select calls
 * may start an animation.
 */
package com.zoho.crm.analyticslibrary.uiComponents.tabLayouts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticslibrary.data.CommonUtils

import java.lang.ref.WeakReference

/**
 * Children are the selected icon and a horizontal row of three vertical containers; container 2
 * holds only a label, while containers 1 and 3 hold an icon over a label.
 */
class BubbleTabView(context: Context) : ConstraintLayout(context) {
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedBubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bubblePath = Path()
    private val shadowPath = Path()
    /**
     * These views are built lazily, but init touches all of them, so each exists once construction
     * ends.
     */
    private val mParentContainer by lazy {
        newContainer()
    }
    private val mContainer1 by lazy {
        newContainer()
    }
    private val mContainer2 by lazy {
        newContainer()
    }
    private val mContainer3 by lazy {
        newContainer()
    }
    private val mIconImageView1 by lazy {
        newIconView()
    }
    private val mIconImageView3 by lazy {
        newIconView()
    }
    private val mSelectedIconImageView by lazy {
        newIconView()
    }
    private val mLabelView1 by lazy {
        newLabelView()
    }
    private val mLabelView2 by lazy {
        newLabelView()
    }
    private val mLabelView3 by lazy {
        newLabelView()
    }
    /**
     * Reused on every draw; applyConstraints clones the current layout into it before changing it.
     */
    private val constraintSet = ConstraintSet()

    var labelTypeFace: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                mLabelView1.typeface = value
                mLabelView2.typeface = value
                mLabelView3.typeface = value
            }
        }
    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp), and a null value leaves
     * the current sizes unchanged.
     */
    var labelTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                mLabelView1.setTextSize(it)
                mLabelView2.setTextSize(it)
                mLabelView3.setTextSize(it)
            }
        }
    var labelTextColor: Int = Color.BLACK
        set(value) {
            field = value
            mLabelView1.setTextColor(value)
            mLabelView2.setTextColor(value)
            mLabelView3.setTextColor(value)
        }
    var label1: String = ""
        set(value) {
            field = value
            mLabelView1.text = value
        }
    var label2: String = ""
        set(value) {
            field = value
            mLabelView2.text = value
        }
    var label3: String = ""
        set(value) {
            field = value
            mLabelView3.text = value
        }
    var icon1: Drawable? = null
        set(value) {
            field = value
            value?.let {
                mIconImageView1.setImageDrawable(it)
            }
        }
    var icon3: Drawable? = null
        set(value) {
            field = value
            value?.let {
                mIconImageView3.setImageDrawable(it)
            }
        }
    var selectedIcon2: Drawable? = null
        set(value) {
            field = value
            mSelectedIconImageView.setImageDrawable(value)
        }
    /**
     * Applied only to the middle label, by selectOption1; selectOption2 puts labelTextColor back.
     */
    var selectedLabelColor: Int? = null

    /**
     * These are read when the click happens, so reassigning one later changes what the next click
     * runs.
     */
    var option1OnClick: (() -> Unit)? = null
    var option2OnClick: (() -> Unit)? = null
    var option3OnClick: (() -> Unit)? = null

    var selectedBubbleColor: Int = Color.WHITE
        set(value) {
            field = value
            selectedBubblePaint.color = value
        }
    var layoutColor: Int = Color.WHITE
        set(value) {
            field = value
            bubblePaint.color = value
        }
    /**
     * The gradient is built from the current width and height, so a value set before layout gets
     * zero-sized coordinates; updateBubblePath rebuilds the same shader before every draw.
     */
    var shadowColor: Int = Color.GRAY
        set(value) {
            field = value
            // The gradient runs from full color at y = 2 × height up to transparent at y = 0, so
            // inside the view the bottom edge only reaches the halfway blend.
            shadowPaint.shader = LinearGradient(
                (width / 2).toFloat(), height * 2.toFloat(), (width / 2).toFloat(), 0f,
                field, Color.TRANSPARENT,
                Shader.TileMode.CLAMP
            )
        }

    /**
     * Current circle radius in pixels, driven by the animator between 0 and bubbleHeight.
     */
    private var bubbleRadius = 0f
    /**
     * Replaced in onSizeChanged by 30% of the view height; it is both the fully raised radius and
     * the selected icon's largest side.
     */
    private var bubbleHeight = 70f
    private var tabWidth = 0f
    /**
     * Y of the bar's top edge and of the circle's center, set to 40% of the height.
     */
    private var curveBaseY = 0f
    private var shadowOffset = 0f

    /**
    Index 0 -- default state
    Index 1 -- bubble rising - while option1 is being selected
    Index 2 -- bubble falling - while option2 is being selected
     */
    private var selectedState = 0
    /**
     * Starting with option1Active true and the bubble at 0 means only selectOption1 can act first.
     */
    private var option1Active = true // Enable/Disable option1
    private var option2Active = false // Enable/Disable option2
    /**
     * Holds the latest animation so that a new select call can cancel a run that is still going.
     */
    private lateinit var mImageAnimator: ValueAnimator

    /**
     * Points along the notch, recomputed from bubbleRadius on every draw.
     */
    private val leftEdgePoint = Points(0f, 0f)

    private val peakPoint = Points(0f, 0f)

    private val rightEdgePoint = Points(0f, 0f)

    private val leftControl1 = Points(0f, 0f)
    private val leftControl2 = Points(0f, 0f)
    private val rightControl1 = Points(0f, 0f)
    private val rightControl2 = Points(0f, 0f)

    init {
        bubblePaint.style = Paint.Style.FILL_AND_STROKE
        selectedBubblePaint.style = Paint.Style.FILL_AND_STROKE
        bubblePaint.color = layoutColor
        shadowPaint.style = Paint.Style.FILL_AND_STROKE
        // The color never shows, because updateBubblePath assigns a gradient shader that takes its
        // place before any draw.
        shadowPaint.color = Color.RED
        selectedBubblePaint.color = selectedBubbleColor
        // A ViewGroup skips onDraw by default; giving it a background clears that flag, so the
        // bubble drawing runs.
        setBackgroundColor(Color.TRANSPARENT)
        mParentContainer.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        mParentContainer.orientation = LinearLayout.HORIZONTAL
        // Child views must exist before the click listeners are attached to them.
        addChildViews()
        attachClickListeners()
    }

    private fun attachClickListeners() {
        mContainer1.setOnClickListener {
            WeakReference(option1OnClick).get()?.invoke()
        }
        mContainer2.setOnClickListener {
            WeakReference(option2OnClick).get()?.invoke()
        }
        mContainer3.setOnClickListener {
            WeakReference(option3OnClick).get()?.invoke()
        }
        // Tapping the raised bubble icon runs the same callback as tapping the middle container.
        mSelectedIconImageView.setOnClickListener {
            WeakReference(option2OnClick).get()?.invoke()
        }
    }

    private fun addChildViews() {
        mContainer1.addView(mIconImageView1).run {
            mContainer1.addView(mLabelView1)
        }
        // The middle slot carries only a label; when the bubble is up, its icon is
        // mSelectedIconImageView, which sits outside the row.
        mContainer2.addView(mLabelView2)
        mContainer3.addView(mIconImageView3).run {
            mContainer3.addView(mLabelView3)
        }
        // Children draw after this view's onDraw, so the icon and the row appear above the painted
        // bar and circle.
        addView(mSelectedIconImageView)
        addView(mParentContainer)
        mParentContainer.addView(mContainer1).run {
            mParentContainer.addView(mContainer2)
        }.run {
            mParentContainer.addView(mContainer3)
        }
    }

    /**
     * Collapses the bubble from bubbleHeight to 0. If neither condition holds, it only invokes
     * onAnimationEnd at once, so callers always get the callback on that path.
     */
    fun selectOption2(onAnimationEnd: (() -> Unit)? = null) {
        // selectedState 1 means a rise is still running, so this call can reverse it before it
        // settles.
        if ((selectedState == 1 || option2Active)) {
            selectedState = 2

            mLabelView2.setTextColor(labelTextColor)
            animateBubble(
                bubbleHeight,
                0f,
                onAnimationEnd

            )
        } else onAnimationEnd?.invoke()
    }

    /**
     * A disabled option keeps its views but fades icon and label to 30% opacity and blocks clicks
     * on its container.
     */
    fun setOption1Enabled(enabled: Boolean) {
        mContainer1.isEnabled = enabled
        if (enabled) {// Opaqueness while disabling
            mIconImageView1.alpha = 1f
            mLabelView1.alpha = 1f
        } else {
            mIconImageView1.alpha = 0.3f
            mLabelView1.alpha = 0.3f
        }
    }

    /**
     * Unlike options 1 and 3, this does not fade any view, but it does block selectOption1, which
     * checks that container 2 is enabled.
     */
    fun setOption2Enabled(enabled: Boolean) {
        mContainer2.isEnabled = enabled
    }

    fun setOption3Enabled(enabled: Boolean) {
        mContainer3.isEnabled = enabled
        if (enabled) {
            mIconImageView3.alpha = 1f
            mLabelView3.alpha = 1f
        } else {
            mIconImageView3.alpha = 0.3f
            mLabelView3.alpha = 0.3f
        }
    }

    /**
     * Raises the bubble from 0 to bubbleHeight and tints the middle label. It runs only while the
     * bubble is resting down or still falling, and only with container 2 enabled; otherwise it
     * invokes onAnimationEnd straight away.
     */
    fun selectOption1(onAnimationEnd: (() -> Unit)? = null) {
        if (((selectedState == 2 || option1Active) && mContainer2.isEnabled)) {
            selectedState = 1
            selectedLabelColor?.let {
                mLabelView2.setTextColor(it)
            }
            animateBubble(
                0f,
                bubbleHeight,
                onAnimationEnd
            )
        } else onAnimationEnd?.invoke()
    }

    /**
     * Every frame sets the radius, the container widths and the icon size from one animated value;
     * the settling branch resets selectedState and swaps the two active flags.
     */
    private fun animateBubble(
        startValue: Float,
        endValue: Float,
        onAnimationEnd: (() -> Unit)?
    ) {
        // Cancelling the old run before replacing it keeps two animators from writing the same
        // radius and widths; a cancelled run never reaches its end branch, so its onAnimationEnd
        // is not invoked.
        if (::mImageAnimator.isInitialized && mImageAnimator.isRunning) {
            mImageAnimator.cancel()
        }
        mImageAnimator = ValueAnimator.ofFloat(startValue, endValue)
        mImageAnimator.apply {
            if (isRunning) {
                cancel()
            }
            duration = 200
            addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Float

                bubbleRadius = animatedValue
                invalidate() // Re-draw the view with the new radius

                // Middle width scales with the radius. Example: width 900 gives tabWidth 300 and
                // height 200 gives bubbleHeight 60; at value 30 the middle slot is 150 wide and
                // each side (900 − 150) / 2 = 375.
                val widthPercentage = (animatedValue / bubbleHeight) * 100
                val newWidth = ((tabWidth * widthPercentage) / 100).toInt()
                mContainer2.layoutParams.width = newWidth
                // At value 0 the sides are width / 2 each and the middle is empty, which matches
                // the layout set in onSizeChanged.
                mContainer1.layoutParams.width = (width - newWidth) / 2
                mContainer3.layoutParams.width = (width - newWidth) / 2
                // The selected icon grows with the radius until its side equals the circle radius,
                // then shrinks back to nothing when the bubble is fully down.
                mSelectedIconImageView.layoutParams.let {
                    it.height = animatedValue.toInt()
                    it.width = animatedValue.toInt()
                }
                // This branch is reached only on a frame whose value equals the end value exactly,
                // which is where the state is settled.
                if (animatedValue == endValue) {
                    selectedState = 0
                    // After a rise, only selectOption2 is allowed; after a fall, only
                    // selectOption1.
                    option2Active =
                        endValue == bubbleHeight // option2 is active when the bubble is at its peak
                    option1Active = endValue == 0f

                    onAnimationEnd?.invoke()
                    mImageAnimator.removeAllListeners()
                }
            }
            start()
        }
    }

    /**
     * Each view gets a generated id because ConstraintSet refers to children by id.
     */
    private fun newContainer(): LinearLayout {
        val container = LinearLayout(context)
        container.id = View.generateViewId()
        container.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        return container
    }

    /**
     * A 25dp square with 4dp margins above and below.
     */
    private fun newIconView(): ImageView {
        val imageView = ImageView(context)
        imageView.id = View.generateViewId()
        imageView.layoutParams = LayoutParams(CommonUtils.dpToPx(25), CommonUtils.dpToPx(25)).apply {
            setMargins(0, CommonUtils.dpToPx(4), 0, CommonUtils.dpToPx(4))
        }
        return imageView
    }

    /**
     * Labels are one line, centered, and start in the current labelTextColor.
     */
    private fun newLabelView(): TextView {
        val labelView = TextView(context)
        labelView.id = View.generateViewId()
        labelView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, CommonUtils.dpToPx(0), 0, CommonUtils.dpToPx(4))
        }
        labelView.maxLines = 1
        labelView.setTextColor(labelTextColor)
        labelView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        return labelView
    }

    /**
     * Runs on every draw; it copies the current constraints, changes them and writes them back to
     * this layout.
     */
    private fun applyConstraints() {
        constraintSet.clone(this)

        // Constraints for mParentContainer
        constraintSet.connect(
            mParentContainer.id,
            ConstraintSet.BOTTOM,
            id,
            ConstraintSet.BOTTOM
        )

        // Constraints for mSelectedIconImageView
        constraintSet.centerHorizontally(mSelectedIconImageView.id, id)
        // The top margin of curveBaseY and the bottom margin of height − curveBaseY meet at one
        // line, so the icon stays centered on the circle's center as it grows.
        constraintSet.connect(
            mSelectedIconImageView.id,
            ConstraintSet.TOP,
            id,
            ConstraintSet.TOP,
            curveBaseY.toInt()
        )
        constraintSet.connect(
            mSelectedIconImageView.id,
            ConstraintSet.BOTTOM,
            id,
            ConstraintSet.BOTTOM,
            height - curveBaseY.toInt()
        )

        constraintSet.applyTo(this) // Apply constraints to the current layout
    }

    /**
     * With radius r and center midX, the notch spans midX ± 2.67r at y = curveBaseY and dips to
     * curveBaseY + 1.2r at its middle. Example: r 60, midX 450, base 80 gives edges 290 and 610
     * and a low point at y 152. At r 0 every point falls on (midX, curveBaseY), so the edge is
     * flat.
     */
    private fun updateControlPoints() {
        val midX = (width / 2).toFloat()

        // Update base curve points based on bubbleRadius
        leftEdgePoint.apply {
            x = midX - bubbleRadius * 2 - bubbleRadius / 3 - bubbleRadius / 3
            y = curveBaseY
        }

        peakPoint.apply {
            x = (width / 2).toFloat()
            // The r × 0.2 term is cut to a whole number before it is added.
            y = curveBaseY + bubbleRadius + (bubbleRadius * 0.2).toInt()
        }

        rightEdgePoint.apply {
            x = midX + bubbleRadius * 2 + bubbleRadius / 3 + bubbleRadius / 3
            y = curveBaseY
        }

        // Dynamic Bezier control points
        leftControl1.apply {
            // With r 60 this is 290 + 60 + 20 + 15 = 385, on the base line; rightControl2 mirrors
            // it at 515.
            x = leftEdgePoint.x + bubbleRadius + bubbleRadius / 3 + bubbleRadius / 4
            y = leftEdgePoint.y
        }

        leftControl2.apply {
            // This is peak.x − r, which is 390 for r 60, level with the low point, so the curve
            // meets the bottom of the notch flat.
            x = peakPoint.x - 2 * bubbleRadius + bubbleRadius
            y = peakPoint.y
        }

        rightControl1.apply {
            x = peakPoint.x + 2 * bubbleRadius - bubbleRadius
            y = peakPoint.y
        }

        rightControl2.apply {
            x = rightEdgePoint.x - (bubbleRadius / 3 + bubbleRadius + bubbleRadius / 4)
            y = rightEdgePoint.y
        }
    }

    /**
     * Both closed paths follow the bar's top edge and notch, then run down to the bottom corners;
     * the shadow copy is raised by shadowOffset so that its blur shows just above the bar.
     */
    private fun updateBubblePath() {
        val leftControl1 = leftControl1
        val leftControl2 = leftControl2
        val rightControl1 = rightControl1
        val rightControl2 = rightControl2
        bubblePath.reset()

        // Start from the left of the view
        bubblePath.moveTo(0f, curveBaseY)

        // Draw the left base line
        bubblePath.lineTo(leftEdgePoint.x, leftEdgePoint.y)

        // Draw the left part of the bubble curve with two control points for flatter curves
        bubblePath.cubicTo(
            leftControl1.x, leftControl1.y,   // First control point (left side)
            leftControl2.x, leftControl2.y,   // Second control point (left side)
            peakPoint.x, peakPoint.y          // Peak in the middle
        )

        // Draw the right part of the bubble curve with two control points for flatter curves
        bubblePath.cubicTo(
            rightControl1.x, rightControl1.y, // First control point (right side)
            rightControl2.x, rightControl2.y, // Second control point (right side)
            rightEdgePoint.x, rightEdgePoint.y  // Right base of the bubble
        )

        // Draw the right base of the bubble
        bubblePath.lineTo(width.toFloat(), curveBaseY)

        // Complete the bubble shape
        bubblePath.lineTo(width.toFloat(), height.toFloat())
        bubblePath.lineTo(0f, height.toFloat())
        bubblePath.close()

        // Same outline as the bar, with every point on the top edge moved up by shadowOffset; the
        // bottom corners stay put.
        shadowPath.reset()

        // Start from the left of the view
        shadowPath.moveTo(0f, curveBaseY - shadowOffset)

        // Draw the left base line
        shadowPath.lineTo(leftEdgePoint.x, leftEdgePoint.y - shadowOffset)

        // Draw the left part of the bubble curve with two control points for flatter curves
        shadowPath.cubicTo(
            leftControl1.x, leftControl1.y - shadowOffset,   // First control point (left side)
            leftControl2.x, leftControl2.y - shadowOffset,   // Second control point (left side)
            peakPoint.x, peakPoint.y - shadowOffset          // Peak in the middle
        )

        // Draw the right part of the bubble curve with two control points for flatter curves
        shadowPath.cubicTo(
            rightControl1.x, rightControl1.y - shadowOffset, // First control point (right side)
            rightControl2.x, rightControl2.y - shadowOffset, // Second control point (right side)
            rightEdgePoint.x, rightEdgePoint.y - shadowOffset  // Right base of the bubble
        )

        // Draw the right base of the bubble
        shadowPath.lineTo(width.toFloat(), curveBaseY - shadowOffset)

        // Complete the bubble shape
        shadowPath.lineTo(width.toFloat(), height.toFloat())
        shadowPath.lineTo(0f, height.toFloat())
        shadowPath.close()

        shadowPaint.shader = LinearGradient(
            (width / 2).toFloat(), height * 2.toFloat(), (width / 2).toFloat(), 0f,
            shadowColor, Color.TRANSPARENT,
            Shader.TileMode.CLAMP
        )
        // The blur softens the shadow edge by 15 pixels.
        shadowPaint.maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
    }

    /**
     * Geometry is rebuilt from bubbleRadius on every frame, so one invalidate from the animator is
     * all a redraw needs.
     */
    override fun onDraw(canvas: Canvas) {
        // Update control points based on bubbleRadius
        updateControlPoints()

        // Update the path with the new control points
        updateBubblePath()

        // Draw the bubble
        canvas.drawPath(shadowPath, shadowPaint)
        // The bar is painted after the shadow, so only the strip the shadow rises above stays
        // visible.
        canvas.drawPath(bubblePath, bubblePaint)

        // Draw the top circle using radius
        canvas.drawCircle((width / 2).toFloat(), curveBaseY, bubbleRadius, selectedBubblePaint)
        // The constraints are applied after drawing so that the icon stays pinned to curveBaseY.
        applyConstraints()
    }

    /**
     * Runs its setup only while tabWidth is 0, so later size changes keep the first sizes; a view
     * narrower than 3 pixels leaves tabWidth at 0 and repeats it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (tabWidth.toInt() == 0) {
            // Example: height 200 gives bubbleHeight 60, curveBaseY 80 and shadowOffset 4; width
            // 900 gives tabWidth 300.
            bubbleHeight = (height * 0.3).toFloat()
            curveBaseY = height * 0.4f
            shadowOffset = height * 0.02f // Scale factor to adjust shadow offset
            tabWidth = (width / 3).toFloat()

            mSelectedIconImageView.layoutParams.height = 0
            mSelectedIconImageView.layoutParams.width = 0
            // The starting layout is the collapsed state: sides take half the width each and the
            // middle container is 0 wide.
            mContainer1.layoutParams = LinearLayout.LayoutParams(width / 2, LayoutParams.WRAP_CONTENT)
            mContainer2.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
            mContainer3.layoutParams = LinearLayout.LayoutParams(width / 2, LayoutParams.WRAP_CONTENT)
        }
    }
}
