/*
 * Draws a wheel centred on the bottom edge of the screen and places one icon per adaptor entry at
 * equal angles on an orbit around that centre. Each icon is positioned by ConstraintSet margins
 * rather than drawn on the canvas. A transparent overlay child receives every touch: dragging
 * turns all icons together, releasing snaps them into fixed slots, and a quick tap turns the
 * touched enabled icon to the top slot. When a snap or turn ends, the tag of the icon in the top
 * slot is sent to chartTypeListener. Slot angles are built in init, but positions and layout wait
 * for the first onDraw. isEnabled serves as the open/closed flag for collapse, expand and the
 * touch handler.
 */
package com.zoho.crm.analyticslibrary.uiComponents.radialMenu.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ZTheme
import com.zoho.crm.analyticslibrary.uiComponents.radialMenu.adapter.RadialMenuAdaptor
import com.zoho.crm.analyticslibrary.view.IEventListener

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Icons are indexed by positions from imageDataList, adaptor.totalViews and adaptor.tags, so these
 * three must line up index by index.
 */
class RadialMenu(
    parentView: ViewGroup,
    private val adaptor: RadialMenuAdaptor
) : ConstraintLayout(adaptor.context) {

    companion object {
        /**
         * Mutable so placeOnOrbit can write a position into an existing instance.
         */
        data class Coordinates(var x: Float, var y: Float)
    }

    /**
     * Both factors are 0.5: one halves the screen width to get the wheel centre, and both halve
     * iconSize to turn a centre point into a top-left margin.
     */
    private val centerYFactor: Float = 0.5F
    private val centerXFactor: Float = 0.5F
    /**
     * Radius of the stroked ring that marks the top slot, at 10% of the screen width.
     */
    private val dotRadius: Float
    private val iconSize: Int
    private var strokeWidth: Float = 4f
    /**
     * Last pointer position, used for drag deltas and the moved-too-far check. It is zeroed after
     * each snap.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Position of the latest ACTION_DOWN inside the wheel. handleTap compares it with the lift
     * point.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Set by the first drag outside the wheel so that drag snaps only once. An inside move or up
     * clears it.
     */
    private var isRotating: Boolean = false

    /**
     * Current centre point of each icon, indexed like icons. The first draw puts the same
     * instances here and in defaultCoOrdinateList, so entries are replaced and never mutated in
     * place, which keeps the slot positions fixed.
     */
    private val coOrdinateList: ArrayList<Coordinates> = ArrayList()
    /**
     * Centre point of each slot, fixed after the first draw. Only findNearestIndex reads it.
     */
    private var defaultCoOrdinateList: ArrayList<Coordinates> = ArrayList()
    /**
     * Current angle of each icon by icon index, kept in 0..360. defaultAngleList holds the slot
     * angles in ascending order from 0.
     */
    private var currentAngleList: ArrayList<Float> = ArrayList()
    private var defaultAngleList: ArrayList<Float> = ArrayList()
    private var angleStep: Float = 0f

    /**
     * Time of the latest ACTION_DOWN. A release within 100 ms of it counts as a tap.
     */
    private var lastTouchTime = 0L

    /**
     * Shared by layoutIcons and every animation frame. Each connect adds to the margins already
     * stored.
     */
    val constraintSet: ConstraintSet = ConstraintSet()

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val glowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var chartTypeListener: IEventListener? = null

    private val icons: ArrayList<LinearLayout> = ArrayList()

    private val mTypeIndicator: TextView by lazy { createTypeIndicator() }

    /**
     * Invisible full-size overlay. Touch dispatch follows elevation, so at 20 it sits above the
     * icons and below the centre view at 25, which still gets its clicks.
     */
    private val forgroundLayout: ConstraintLayout by lazy {
        ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            alpha = 0F
            elevation = 20F
            setOnTouchListener { _, event ->
                handleTouch(event)
            }
        }
    }

    /**
     * The icon whose current angle equals slot 0 exactly. This relies on snaps copying angles
     * straight from defaultAngleList. A disabled icon still returns its tag, but first flashes the
     * not-supported message.
     */
    private val currentViewTag: String? get() {
        if (currentAngleList.indexOf(defaultAngleList[0]) > -1) {
            val selectedView = icons[currentAngleList.indexOf(defaultAngleList[0])]
            if (!selectedView.isEnabled) {
                CommonUtils.animateAlpha(mTypeIndicator, 0f, 1f, 1000L)
                CommonUtils.animateAlpha(mTypeIndicator, 1f, 0f, 1000L)
                mTypeIndicator.text = context.getString(R.string.notSupportedType)
            }
            return selectedView.tag.toString()
        }
        return null
    }

    // Angle 0 is at the top of the orbit and grows clockwise
    private fun placeOnOrbit(coordinates: Coordinates, angle: Float): Coordinates {
        // Example: centerX 540 and orbitRadius 410.4 on a 1080 px screen give angle 90 the point
        // (950.4, screenHeight), level with the centre on the right.
        coordinates.x = (centerX + Math.cos(Math.toRadians(angle.toDouble() - 90)) * orbitRadius).toFloat()
        coordinates.y = (screenHeight + Math.sin(Math.toRadians(angle.toDouble() - 90)) * orbitRadius).toFloat()
        return coordinates
    }

    private fun animateToPosition(
        fromAngle: Float,
        toAngle: Float,
        imageViewPosition: Int,
        duration: Long,
        integer: Int? = null,
        action: (() -> Unit)? = null
    ) {
        // One instance is reused for every frame and stored in coOrdinateList, so that entry
        // follows the running animation.
        val placementPel = Coordinates(0f, 0f)
        // Shift the end angle by 360 where needed so the rotation crosses the 0/360 mark in the given direction
        val rotate2 = if (integer != 0) {
            if (fromAngle >= 180 && toAngle in 0f..(fromAngle - 180)) {
                ValueAnimator.ofFloat(fromAngle, 360 + toAngle)
            } else if (fromAngle > 180 && toAngle == 0f) {
                ValueAnimator.ofFloat(fromAngle, 360f)
            } else {
                ValueAnimator.ofFloat(fromAngle, toAngle)
            }
        } else {
            if (fromAngle <= 180 && toAngle > 180) {
                ValueAnimator.ofFloat(fromAngle, toAngle - 360)
            } else {
                ValueAnimator.ofFloat(fromAngle, toAngle)
            }
        }

        rotate2.duration = duration
        rotate2.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            placeOnOrbit(placementPel, value)
            // Clears any translation so the margins alone decide the icon's place.
            icons[imageViewPosition].translationX = 0f
            icons[imageViewPosition].translationY = 0f
            icons[imageViewPosition].animate().setDuration(duration).withLayer().start()
            // Top-left margin is the orbit point minus half the icon size, so the icon's centre
            // sits on the orbit.
            constraintSet.connect(
                icons[imageViewPosition].id,
                ConstraintSet.TOP,
                id,
                ConstraintSet.TOP,
                (placementPel.y - iconSize * centerYFactor).toInt() + 1
            )
            constraintSet.connect(
                icons[imageViewPosition].id,
                ConstraintSet.LEFT,
                id,
                ConstraintSet.LEFT,
                (placementPel.x - iconSize * centerXFactor).toInt() + 1
            )
            // Applied on every frame, so each step of the animation re-lays out the view.
            constraintSet.applyTo(this@RadialMenu)
            coOrdinateList[imageViewPosition] = placementPel
        }
        rotate2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Callers use this to notify the listener only after motion ends.
                action?.invoke()
            }
        })
        rotate2.start()
    }

    /**
     * Linear scan for the slot nearest by straight-line distance. Ties keep the earlier slot, and
     * 0 is returned if no slot is within 99999 px.
     */
    private fun findNearestIndex(coordinates: Coordinates): Int {
        var ref = 99999.0
        var i = 0

        for (base in defaultCoOrdinateList) {
            val dist = Math.pow((base.x - coordinates.x).toDouble(), 2.0).toFloat() + Math.pow(
                (base.y - coordinates.y).toDouble(),
                2.0
            ).toFloat()
            val temp = Math.sqrt(dist.toDouble())
            if (ref > temp) {
                ref = temp
                i = defaultCoOrdinateList.indexOf(base)
            }
        }
        return i
    }

    /**
     * Taken from display metrics, not the view's size. All geometry treats (centerX, screenHeight)
     * as the wheel centre.
     */
    private val screenWidth: Float
    private val screenHeight: Float

    /**
     * Pixels of horizontal drag that turn the wheel by one angleStep.
     */
    private var swipeSensitivity: Int = 0

    private var innerRadius: Float = 0f
    private var centerX: Float = 0f
    private var outerRadius: Float = 0f
    private var orbitRadius: Float = 0f

    init {
        // Both sizes scale with screen width: the dot ring is 10% and each icon box is 17%.
        dotRadius = resources.displayMetrics.widthPixels * 0.1F
        iconSize = (resources.displayMetrics.widthPixels * 0.17F).toInt()

        // Example: 6 views give a 60° step.
        angleStep = 360f / adaptor.totalViews
        lastTouchTime = SystemClock.elapsedRealtime()
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels.toFloat()
        screenHeight = displayMetrics.heightPixels.toFloat()

        // Example: a 1080 px width and 6 views give 1080 / 3 = 360 px per step.
        swipeSensitivity = (screenWidth / (adaptor.totalViews * 0.5)).toInt()

        // On a 1080 px width: innerRadius 216, centerX and outerRadius 540, and orbitRadius 540 −
        // 324 × 0.4 = 410.4.
        innerRadius = (screenWidth * centerXFactor) * 0.4f
        centerX = screenWidth * centerXFactor
        outerRadius = centerX
        orbitRadius = outerRadius - (outerRadius - innerRadius) * 0.4F

        id = View.generateViewId()
        setBackgroundColor(Color.TRANSPARENT)

        // Each icon is a vertical box with a 25 dp image above a white label.
        for (i in 0..(adaptor.imageDataList.size - 1)) {
            icons.add(
                LinearLayout(context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                    orientation = LinearLayout.VERTICAL
                    addView(
                        ImageView(context).apply {
                            id = View.generateViewId()
                            setImageBitmap(adaptor.imageDataList[i].bitmap)
                            layoutParams = LinearLayout.LayoutParams(
                                CommonUtils.dpToPx(25F).toInt(),
                                CommonUtils.dpToPx(25F).toInt()
                            )
                        }
                    )

                    addView(
                        TextView(context).apply {
                            id = View.generateViewId()
                            text = adaptor.imageDataList[i].tag
                            layoutParams = LinearLayout.LayoutParams(-1, -2)
                            textSize = 12f
                            typeface = FontManager.getTypeface(context, FontManager.Style.Regular)
                            setTextColor(Color.WHITE)
                            gravity = Gravity.CENTER
                        }
                    )

                    gravity = Gravity.CENTER
                    // Unselected entries are dimmed and disabled. A tap cannot centre them, but a
                    // drag can still bring them to the top slot.
                    if (adaptor.imageDataList[i].selected) {
                        alpha = 1f
                        isEnabled = true
                    } else {
                        alpha = 0.5f
                        isEnabled = false
                    }
                    // The tag is what currentViewTag reports and what animateToCenter looks up in
                    // adaptor.tags.
                    tag = adaptor.imageDataList[i].tag
                }
            )
            addView(icons[i])
        }
        // Cloned after the icons are added so the set holds their ids.
        constraintSet.clone(this)
        var trackingIndex = 0f
        // The 361 bound keeps 360 out as a duplicate of 0. Example: a step of 60 gives 0, 60, …,
        // 300, six slots.
        while (trackingIndex <= 360) {
            if (trackingIndex + angleStep < 361) {
                currentAngleList.add(trackingIndex)
                defaultAngleList.add(trackingIndex)
            }

            trackingIndex += angleStep
        }
        // Raised above the overlay so taps on the centre view collapse the menu.
        adaptor.rootLayout.elevation = 25F
        addView(adaptor.rootLayout)
        adaptor.rootLayout.setOnClickListener {
            collapse()
        }

        // Added last so it covers the whole wheel.
        addView(forgroundLayout)
    }

    /**
     * Draws, around the bottom-centre point, a blurred glow disc, a slightly smaller gradient
     * disc, the top-slot ring and the inner ring. The gradient endpoints are the two
     * adaptor.dimensions values taken as colours.
     */
    private fun drawRings(canvas: Canvas) {
        glowPaint.shader = LinearGradient(
            0f,
            0f,
            screenWidth,
            0f,
            adaptor.dimensions.first.toInt(),
            adaptor.dimensions.second.toInt(),
            Shader.TileMode.CLAMP
        )
        glowPaint.style = Paint.Style.FILL
        glowPaint.alpha = 70
        glowPaint.maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
        // At 0.55 × width, the glow extends slightly past the 0.54 × width fill.
        canvas.drawCircle(centerX, screenHeight, screenWidth * 0.55f, glowPaint)
        fillPaint.shader = LinearGradient(
            0f,
            0f,
            screenWidth,
            0f,
            adaptor.dimensions.first.toInt(),
            adaptor.dimensions.second.toInt(),
            Shader.TileMode.CLAMP
        )
        fillPaint.style = Paint.Style.FILL
        canvas.drawCircle(centerX, screenHeight, screenWidth * 0.54f, fillPaint)

        strokePaint.color = Color.WHITE
        strokePaint.alpha = 150
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        // At y = screenHeight − orbitRadius, this ring circles the top slot where the selected
        // icon rests.
        canvas.drawCircle(
            centerX,
            screenHeight - outerRadius + (outerRadius - innerRadius) * 0.4F,
            dotRadius,
            strokePaint
        )

        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.alpha = 50
        strokePaint.strokeWidth = strokeWidth

        // The faint inner ring sits just around the centre view.
        canvas.drawCircle(centerX, screenHeight, innerRadius, strokePaint)
    }

    /**
     * Starts GONE, is tinted with the theme's indicator colour and has a fixed 150 dp width.
     */
    private fun createTypeIndicator(): TextView {

        val textView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(CommonUtils.dpToPxInt(150), -2)

            val typeIndicatorBgDrawable = ContextCompat.getDrawable(context, R.drawable.type_indicator)
            typeIndicatorBgDrawable?.colorFilter =
                LightingColorFilter(Color.BLACK, ZTheme.detailPageTheme.typeIndicatorColor)
            background = typeIndicatorBgDrawable

            elevation = 20f
            setTextColor(Color.WHITE)
            visibility = View.GONE
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.detailedPageDurationTypeIndicator)
            )
            typeface = FontManager.getTypeface(context, FontManager.Style.Regular)
            setPadding(0, 50, 0, 50)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        return textView
    }

    /**
     * True when the point lies within half a screen width of the bottom-centre point, the visible
     * wheel.
     */
    private fun isInsideCircle(coordinates: Coordinates): Boolean {
        val distance = sqrt(((coordinates.x - screenWidth * centerXFactor).toDouble().pow(2.0)) + ((coordinates.y - screenHeight).toDouble().pow(2.0)))
        return distance <= screenWidth * centerXFactor
    }

    /**
     * Snaps using icon 0's position: icon i goes to slot (k + i) mod n, where k is the slot
     * nearest icon 0, so order and spacing are kept. Example: with n = 6 and k = 2, icon 4 goes to
     * slot 0.
     */
    private fun moveToNearestposition() {
        val tempIndex = findNearestIndex(coOrdinateList[0])

        for (points in 0..(defaultCoOrdinateList.size - 1)) {
            val previousValue = currentAngleList[points]
            animateToPosition(previousValue, defaultAngleList[(tempIndex + points) % defaultCoOrdinateList.size], points, 100L, null) {
                // Only the last icon's animation end notifies the listener, once per snap.
                if (points == defaultCoOrdinateList.size-1) {
                    currentViewTag?.let { chartTypeListener?.onEvent(it) }
                }
            }
            // Updated before the animation ends, so later touches start from the target angles.
            currentAngleList[points] = defaultAngleList[(tempIndex + points) % defaultCoOrdinateList.size]
        }
    }

    /**
     * Turns the wheel so the given icon lands in slot 0 and the rest follow in order. Example:
     * with index 2 and n = 6, icon 3 goes to 60° and icon 1 to 300°.
     */
    private fun animateToCenter(view: View) {
        var index = adaptor.tags.indexOf(view.tag)
        var rotate = 0

        // An icon at 180° or more turns toward larger angles through 360, and any other icon turns
        // toward smaller angles.
        if (currentAngleList[index] >= 180) {
            rotate = 1
        }
        for (points in 0..(defaultCoOrdinateList.size - 1)) {
            val previousValue = currentAngleList[(index + points) % defaultCoOrdinateList.size]
            animateToPosition(previousValue, defaultAngleList[points], (index + points) % defaultCoOrdinateList.size, 600L, rotate) {
                if (points == defaultCoOrdinateList.size-1) {
                    currentViewTag?.let { chartTypeListener?.onEvent(it) }
                }
            }
            currentAngleList[(index + points) % defaultCoOrdinateList.size] = defaultAngleList[points]
        }
    }

    /**
     * Called on release. It returns true after a snap and false after a tap.
     */
    private fun handleTap(event: MotionEvent): Boolean {
        // A lift more than 20 px from the down point on either axis counts as a drag, so the wheel
        // snaps.
        if (abs(downX - event.x) !in 0f..20f || abs(downY - event.y) !in 0f..20f) {
            lastX = 0f
            lastY = 0f
            moveToNearestposition()
            return true
        }

        val timeDifference = abs(lastTouchTime - SystemClock.elapsedRealtime())
        if (abs(lastX - event.x) !in 0f..20f || abs(lastY - event.y) !in 0f..20f) {
            lastX = 0f
            lastY = 0f
            moveToNearestposition()
            return true
        }

        // A release within 100 ms of the down counts as a tap. A slower press only snaps.
        if (timeDifference < 100) {
            downX = 0f
            downY = 0f
            // Half a step either side of the touch counts as a hit. Example: a 60° step gives
            // ±30°. defaultAngleList needs at least two slots.
            val targetAngle = ((defaultAngleList[0] + defaultAngleList[1]) / 2)
            // The touch angle is measured from the top of the wheel, clockwise, around the
            // bottom-centre point. Example: a touch as far right of centre as it is above the
            // bottom gives 45°, and the mirrored touch on the left gives 315°.
            val angle = if (event.x - (screenWidth * centerXFactor) > 0) {
                Math.toDegrees(atan(((event.x - (screenWidth * centerXFactor)) / (screenHeight - event.y)).toDouble()).toFloat().toDouble())
            } else {
                (360 - Math.toDegrees(atan(((centerX - event.x) / (screenHeight - event.y)).toDouble()).toFloat().toDouble()))
            }
            // Only the first icon in range is considered. If it is disabled, nothing turns.
            for (iconAngle in currentAngleList) {
                if (iconAngle.toDouble() >= (angle - targetAngle) && iconAngle.toDouble() <= (angle + targetAngle)) {
                    val span = icons[currentAngleList.indexOf(iconAngle)]
                    if (span.isEnabled) {
                        animateToCenter(icons[currentAngleList.indexOf(iconAngle)])
                    }
                    break
                }
            }
            return false
        }
        lastX = 0f
        lastY = 0f
        moveToNearestposition()

        return true
    }

    /**
     * Returns false while the menu is collapsed, so touches go elsewhere. Otherwise it consumes
     * every event.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        if (this.isEnabled) {
            val point = Coordinates(event.x, event.y)
            if (isInsideCircle(point)) {
                // A point below the screen height is handled at once as a release.
                if (event.y > screenHeight * centerYFactor * 2) {
                    handleTap(event)
                } else {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            lastX = event.x
                            lastY = event.y
                            downX = event.x
                            downY = event.y
                            lastTouchTime = SystemClock.elapsedRealtime()
                        }
                        MotionEvent.ACTION_MOVE -> {
                            for (angle in currentAngleList) {
                                // Example: a 60° step, a 360 px sensitivity and a 72 px drag to
                                // the left give a change of −12°.
                                var newAngle = angle + (angleStep * (event.x - lastX)) / swipeSensitivity
                                // Kotlin's % keeps the sign, so an angle can turn negative here.
                                // The stored angle adds 360 back, for example −2 becomes 358.
                                newAngle %= 360
                                val placementPel = coOrdinateList[currentAngleList.indexOf(angle)].copy()
                                coOrdinateList[currentAngleList.indexOf(angle)] = placeOnOrbit(placementPel, newAngle)
                                // A leftward drag animates toward smaller angles and a rightward
                                // drag toward larger ones.
                                if (lastX - event.x > 0) {
                                    animateToPosition(angle, newAngle, currentAngleList.indexOf(angle), 50L, 0)
                                } else {
                                    animateToPosition(angle, newAngle, currentAngleList.indexOf(angle), 50L, 1)
                                }
                                currentAngleList[currentAngleList.indexOf(angle)] = if (newAngle < 0) {
                                    newAngle + 360
                                } else {
                                    newAngle
                                }
                            }
                            lastX = event.x
                            lastY = event.y
                            isRotating = false
                        }
                        MotionEvent.ACTION_UP -> {
                            handleTap(event)
                            isRotating = false
                        }
                    }
                }
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchTime = SystemClock.elapsedRealtime()
                    }
                    // The first drag outside the wheel snaps the icons.
                    MotionEvent.ACTION_MOVE -> {
                        if (!isRotating){
                            moveToNearestposition()
                            isRotating = true
                        }
                        lastX = event.x
                        lastY = event.y
                        val currentX = lastX
                        val currentY = lastY
                        if (currentX == 0.0f && currentY == 0.0f){
                            collapse()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        lastX = 0f
                        lastY = 0f
                        // A quick tap outside the wheel, lifted within 100 ms of its down, closes
                        // the menu.
                        if (abs(lastTouchTime - SystemClock.elapsedRealtime()) < 100){
                            collapse()
                        }
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Places every icon's top-left margin at its current centre minus half the icon size.
     */
    private fun layoutIcons() {
        for (i in 0..(adaptor.totalViews -1)) {
            constraintSet.connect(
                icons[i].id,
                ConstraintSet.TOP,
                id,
                ConstraintSet.TOP,
                (coOrdinateList[i].y - iconSize * centerYFactor).toInt()
            )
            constraintSet.connect(
                icons[i].id,
                ConstraintSet.LEFT,
                id,
                ConstraintSet.LEFT,
                (coOrdinateList[i].x - iconSize * centerXFactor).toInt()
            )
        }
        constraintSet.applyTo(this)
    }

    /**
     * Makes the centre view twice innerRadius wide and innerRadius tall, centred horizontally.
     * Example: a 2000 px height and innerRadius 216 give a top margin of 0.47 × 3784 ≈ 1778.
     */
    private fun layoutCenterButton() {
        adaptor.rootLayout.layoutParams = ConstraintLayout.LayoutParams(
            (innerRadius * 2).toInt(),
            innerRadius.toInt()
        )

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(
            adaptor.rootLayout.id,
            ConstraintSet.TOP,
            id,
            ConstraintSet.TOP,
            (0.47f * (screenHeight - innerRadius + screenHeight)).toInt()
        )
        constraintSet.connect(
            adaptor.rootLayout.id,
            ConstraintSet.LEFT,
            id,
            ConstraintSet.LEFT
        )
        constraintSet.connect(
            adaptor.rootLayout.id,
            ConstraintSet.RIGHT,
            id,
            ConstraintSet.RIGHT
        )
        constraintSet.connect(
            adaptor.rootLayout.id,
            ConstraintSet.BOTTOM,
            id,
            ConstraintSet.BOTTOM
        )
        constraintSet.applyTo(this)
    }

    /**
     * Adds the indicator, centres it horizontally and places it 1.5 times its measured height
     * above the top of the wheel.
     */
    private fun layoutTypeIndicator() {
        addView(mTypeIndicator)
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.centerHorizontally(mTypeIndicator.id, id)
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        mTypeIndicator.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val typeIndicatorHeight = mTypeIndicator.measuredHeight + (mTypeIndicator.measuredHeight * 0.5).toInt()
        constraintSet.connect(
            mTypeIndicator.id,
            ConstraintSet.TOP,
            id,
            ConstraintSet.TOP,
            (screenHeight - screenWidth * centerXFactor - typeIndicatorHeight).toInt()
        )
        constraintSet.applyTo(this)
    }

    override fun onDraw(canvas: Canvas) {
        // First draw: compute the icon positions and lay out the child views
        if (coOrdinateList.isEmpty()) {
            for (angle in currentAngleList) {
                val coordinates = Coordinates(0f, 0f)
                placeOnOrbit(coordinates, angle)
                coOrdinateList.add(coordinates)
                defaultCoOrdinateList.add(coordinates)
            }
            layoutTypeIndicator()
            layoutCenterButton()
            layoutIcons()
            // The opening reveal runs from the bottom-left corner, after the first layout is in
            // place.
            CommonUtils.circularReveal(
                this@RadialMenu,
                0,
                screenHeight.toInt(),
                0f,
                screenWidth
            )
        }
        drawRings(canvas)
    }

    /**
     * Turns every icon whose tag matches to the top slot, with the same animation a tap uses.
     */
    fun setIconAsSelected(tag: String) {
        for ((index, icon) in adaptor.imageDataList.withIndex()) {
            if (icon.tag == tag) {
                animateToCenter(icons[index])
            }
        }
    }

    /**
     * Ignored when already collapsed. It disables touch handling and the centre view's clicks,
     * then runs the reveal with expand's two float arguments swapped, over 250 ms.
     */
    fun collapse() {
        if (isEnabled) {
            isEnabled = false
            adaptor.rootLayout.isClickable = false
            CommonUtils.circularReveal(
                this@RadialMenu,
                0,
                screenHeight.toInt(),
                screenWidth,
                0f,
                250L
            )
        }
    }

    /**
     * Ignored when already open. It re-enables touch handling and the centre view's clicks before
     * the reveal starts.
     */
    fun expand() {
        if (!isEnabled) {
            isEnabled = true
            adaptor.rootLayout.isClickable = true
            CommonUtils.circularReveal(
                this@RadialMenu,
                0,
                screenHeight.toInt(),
                0f,
                screenWidth,
                250L
            )
        }
    }
}
