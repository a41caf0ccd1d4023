/*
 * Draws a rounded card whose fill, touch ripple and children are clipped to a custom path, with an
 * elevated shadow drawable painted behind it. onMeasure rebuilds the path from the measured size,
 * and the radius, isExpandable and forceExpand setters rebuild it and redraw. When the card is
 * expandable but not forced open, the bottom edge gets a notch that rises into the card at its
 * centre. A touch grows a circle from the touch point toward the farthest corner, and on release
 * the parent's performClick runs, deferred until the animation ends if it is still running.
 */
package com.zoho.crm.forecasts.presentation.customviews

import com.google.android.material.shape.MaterialShapeDrawable
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginEnd
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import kotlin.math.hypot
import kotlin.math.roundToInt

class ForecastDataCustomCardView : ConstraintLayout {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getAttributeColor(R.attr.componentCardBackgroundColor)
    }

    private val path = Path()
    /**
     * Height of the bottom notch: its tip sits this far above the bottom edge.
     */
    private val depth: Float = 16.dpInF
    /**
     * Half-width of the notch, measured on each side of the horizontal centre along the bottom
     * edge.
     */
    private val diff = 20.dp
    /**
     * True with forceExpand false adds the notch; every change rebuilds the path because it is
     * only rebuilt on measure or by these setters.
     */
    var isExpandable: Boolean = false
        set(value) {
            field = value
            invalidatePath()
            invalidate()
        }
    /**
     * When true, suppresses the notch even if isExpandable is set.
     */
    var forceExpand: Boolean = false
        set(value) {
            field = value
            invalidatePath()
            invalidate()
        }
    var radius: Float = 16.dpInF
        set(value) {
            field = value
            invalidatePath()
            invalidate()
        }
    /**
     * Amount cut from the shadow drawable's bounds; initAttributes replaces it with the elevation
     * in whole pixels when attributes are given.
     */
    private var drawableInsetFactor: Int = 28.dp
    private var cardElevation: Float = 28.dpInF

    private var ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color=context.getAttributeColor(R.attr.forecastRippleColor)
        style = Paint.Style.FILL
        // Uses 80% of the theme colour's own alpha, so an alpha of 200 becomes 160; this
        // assignment must follow the colour one, which would otherwise reset alpha.
        alpha=(Color.alpha(context.getAttributeColor(R.attr.forecastRippleColor))*0.8).roundToInt()
    }
    private var rippleRadius =16.dpInF
    private var rippleStartX = 0f
    private var rippleStartY = 0f
    private var maxRippleRadius = 0f
    /**
     * Only gates drawing the circle; touch tracking and the parent click still happen when false.
     */
    var showRippleOnClick : Boolean = false
    private var rippleAnimator: ValueAnimator? = null
    /**
     * Tells the animation-end listener whether the finger is still down, so a held press keeps the
     * full circle visible.
     */
    private var isInTouch:Boolean = false
    private var drawRipple:Boolean = false
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Down, up and cancel are consumed and return true, so the rest of the gesture keeps
        // arriving here; other actions go to the superclass.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                 isInTouch = true
                 startRippleEffect(event.x,event.y)
            }

            MotionEvent.ACTION_UP -> {
                isInTouch =false
                cancelRippleEffect(true)
            }
            MotionEvent.ACTION_CANCEL -> {
                isInTouch =false
                cancelRippleEffect()
            }
            else->return super.onTouchEvent(event)
        }

        return true
    }

    /**
     * Sets maxRippleRadius to the distance from the touch to the farthest view corner plus 4dp, so
     * the full circle covers the view; a 300x100 view touched at (50,50) gives hypot(250,50) ≈ 255
     * plus 4dp.
     */
    private fun calculateRadius(touchX:Float,touchY:Float){
        val viewRect = RectF(
            0f, 0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat()
        )

        val corners: List<PointF> = listOf(
            PointF(viewRect.left,  viewRect.top),     // Top-left
            PointF(viewRect.right, viewRect.top),     // Top-right
            PointF(viewRect.left,  viewRect.bottom),  // Bottom-left
            PointF(viewRect.right, viewRect.bottom)   // Bottom-right
        )

        val distances: List<Float> = corners.map { corner ->
            hypot(touchX - corner.x, touchY - corner.y)
        }
        // The start radius is 30% of the value maxRippleRadius still holds from the previous
        // touch, because it is recomputed on the next line; on the first touch this is 0.
        rippleRadius = maxRippleRadius*0.3f
         maxRippleRadius = (distances.maxOrNull() ?: 0f)+4.dp


    }
    private fun startRippleEffect(touchX: Float , touchY: Float){
        // Clears any earlier animator before the new radii and centre are set.
        resetRippleEffect()
        calculateRadius(touchX,touchY)
        rippleStartX = touchX
        rippleStartY = touchY
        drawRipple=true

        // Grows the circle from the start radius to maxRippleRadius over 250 ms, redrawing on each
        // frame.
        rippleAnimator = ValueAnimator.ofFloat( rippleRadius,maxRippleRadius ).apply {
            duration = 250
            addUpdateListener { valueAnimator ->
                rippleRadius = valueAnimator.animatedValue as Float
                invalidate()
            }
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                   // Clears the circle only if the finger has already lifted; otherwise it stays
                   // at full size until up or cancel.
                   if(!isInTouch) {resetRippleEffect()
                       invalidate()}

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

            })
        }
        rippleAnimator?.start()
    }




    /**
     * Release during the animation defers the parent click to its end; release after it finished
     * clicks and resets at once; cancel resets without clicking; with no animator it resets and
     * clicks only on release.
     */
    private fun cancelRippleEffect(isClicked:Boolean = false){
        if(rippleAnimator != null) {
           if(isClicked){
               if (rippleAnimator?.isRunning == true) {
                   rippleAnimator?.addListener(object : Animator.AnimatorListener{
                       override fun onAnimationStart(animator: Animator) {

                       }

                       override fun onAnimationEnd(animator: Animator) {
                           (parent as? ViewGroup)?.performClick()

                       }

                       override fun onAnimationCancel(animator: Animator) {

                       }

                       override fun onAnimationRepeat(animator: Animator) {

                       }

                   })

               }else  {
                   (parent as? ViewGroup)?.performClick()
                   resetRippleEffect()}
           }else{
               resetRippleEffect()
           }
        } else{
            resetRippleEffect()
            if(isClicked) (parent as? ViewGroup)?.performClick()
        }
    }

    private fun resetRippleEffect(){
        // Cancelling a started animator also fires its onAnimationEnd listeners, including any
        // deferred parent click added above.
        rippleAnimator?.cancel()
        rippleAnimator = null
        rippleRadius  = 16.dpInF
        drawRipple=false
        invalidate()
    }

    // Elevated card background drawn behind the clipped card path
    private fun getDrawable(): Drawable {
        // Built anew on every draw; the transparent fill leaves only the shadow visible, and the
        // compat mode has the drawable render its own shadow.
        return MaterialShapeDrawable.createWithElevationOverlay(context, cardElevation).apply {
            fillColor = (ColorStateList.valueOf(Color.TRANSPARENT))
            setCornerSize(radius)
            shadowCompatibilityMode = MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS
        }
    }

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        // Without attributes, the 28dp defaults for elevation and inset stay in place.
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ForecastDataCustomCardView,
            defStyleAttr,
            0
        )
        cardElevation = typedArray.getDimension(
            R.styleable.ForecastDataCustomCardView_cardElevation,
            cardElevation
        )
        // The shadow inset follows the elevation, truncated to whole pixels.
        drawableInsetFactor = cardElevation.toInt()
        typedArray.recycle()
    }

    /**
     * Traces the outline clockwise from the top-left, rounding each corner with a quadratic curve
     * whose control point is the corner itself; the top sits at the layout top margin and the left
     * edge at marginEnd.
     */
    private fun invalidatePath() {
        path.rewind()
        val x: Float = measuredWidth / 2.0f
        val endX = measuredWidth.toFloat()
        val top = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.toFloat() ?: 0f
        val endY: Float = measuredHeight.toFloat()
        val end = marginEnd.toFloat()


        path.moveTo(radius, top)
        path.lineTo(endX - radius, top)
        path.quadTo(endX, top, endX, top + radius)
        path.lineTo(endX, endY - radius)
        path.quadTo(endX, endY, endX - radius, endY)
        // With width 200 and diff 20 px, the edge runs to x=120, curves up to (100, endY-depth),
        // then back down to (80, endY); diff/2 and diff/3 use integer division.
        if (isExpandable && !forceExpand) {

            path.lineTo(x + diff, endY)
            path.cubicTo(

                x + diff / 2, endY,
                x + (diff - diff / 3), endY - depth,
                x,
                endY - depth
            )
            path.cubicTo(

                x - (diff - diff / 3), endY - depth,
                x - diff / 2,
                endY,
                x - diff,
                endY,
            )
        }
        path.lineTo(end + radius, endY)
        path.quadTo(end, endY, end, endY - radius)
        path.lineTo(end, top + radius)
        path.quadTo(end, top, end + radius, top)
        path.close()


    }

    /**
     * Order matters: shadow first, then the path fill, then the clip, so the ripple and children
     * are confined to the card shape.
     */
    override fun dispatchDraw(canvas: Canvas) {
        getDrawable().apply {
            this.setBounds(
                0,
                0,
                width - (drawableInsetFactor - drawableInsetFactor / 4),
                height - drawableInsetFactor,
            )
            draw(canvas)
        }
        canvas.drawPath(path, paint)
        canvas.clipPath(path)
        if(drawRipple && showRippleOnClick) canvas.drawCircle(rippleStartX,rippleStartY,rippleRadius,ripplePaint)
        super.dispatchDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The path depends on the measured size, so it is rebuilt after every measure pass.
        invalidatePath()
    }
}
