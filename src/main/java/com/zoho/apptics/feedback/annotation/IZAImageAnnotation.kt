/*
 * Displays an image with drawn annotations and hands its state, drawing and touch handling to a
 * view model scoped to the hosting activity. Construction wires that view model with a gesture
 * detector, the screen metrics and the styled attributes. Each layout pass then asks it to load
 * the image from imageUri, and each draw asks it to paint the annotations. Touches and confirmed
 * single taps go to the view model and are followed by invalidate so the result is redrawn.
 * Because the provider is keyed to the activity, every such view in one activity shares the same
 * view model.
 */
package com.zoho.apptics.feedback.annotation

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProvider
import annotator.AnnotationRepository
import annotator.AnnotationViewModelFactory
import feedback.R
import logging.AppticsLogger

/**
 * IZAImageAnnotation is a view used to annotate an image with scribble, arrow and rectangle shapes.
 * **/

class IZAImageAnnotation(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var viewModel: IZAImageAnnotationViewModel

    var imageUri: Uri? = null
    internal val displayMetrics = DisplayMetrics()
    var bitmapFromUriError: () -> Unit = { }

    init {
        val factory = AnnotationViewModelFactory(AnnotationRepository())
        // The context must be an AppCompatActivity, or these casts throw; the view model outlives
        // the view across configuration changes.
        viewModel = ViewModelProvider(context as AppCompatActivity, factory).get(IZAImageAnnotationViewModel::class.java)
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        viewModel.setGestureDetector(GestureDetectorCompat(context, TapGestureListener()))
        viewModel.initialize(context)

        // The view model keeps this TypedArray, and onLayout recycles it, so it stays readable
        // until the first layout.
        viewModel.setAttributes(context.theme.obtainStyledAttributes(attrs, R.styleable.IZAImageAnnotation, 0, 0))
    }

    fun clearAnnotations() {
        viewModel.clear()
        invalidate()
    }

    fun setEditable(isEditable: Boolean) {
        viewModel.setEditable(isEditable, displayMetrics)
    }

    fun getBitmapOfZAImageAnnotation():Bitmap?{
        // Passing this view's draw lets the view model render the whole view, image and
        // annotations, into the bitmap it returns.
        return viewModel.getBitmap(displayMetrics, ::draw)
    }

    override fun onDraw(canvas: Canvas) {
        viewModel.drawAnnotations(canvas, bitmapFromUriError)
        super.onDraw(canvas)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewModel.loadImage(this, imageUri, bitmapFromUriError)
        // onLayout can run many times, and recycling the same TypedArray again throws; this catch
        // only logs that.
        try {
            val typedArray = viewModel.getTypedArray()
            typedArray?.recycle()
        } catch (e: Exception) {
            AppticsLogger.d("AppticsFeedback:\n " + e.stackTraceToString())
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewModel.onTouch(event)
        invalidate()
        // Every touch is consumed, so parent views never receive this view's gestures.
        return true
    }

    fun setArrowPaintProperties(color: Int) {
        viewModel.getArrowPaint().run {
            setColor(color)
            style = Paint.Style.FILL
        }
    }

    fun setRectanglePaintProperties(color: Int) {
        viewModel.getRectanglePaint().run {
            setColor(color)
            style = Paint.Style.STROKE
        }
    }


    fun setScribblePaintProperties(color: Int) {
        viewModel.getScribblePaint().run {
            setColor(color)
            style = Paint.Style.STROKE
        }
    }

    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            viewModel.onSingleTap(event)
            invalidate()
            return true
        }

    }
}
