/*
 * Hosts an inflated privacy alert layout, sets its fonts, and wires its review and close buttons
 * to the optional onReviewClicked and onCloseClicked callbacks. The binding property is
 * initialised before the init block runs, so setTypeFace and setListener can reach the inflated
 * views. Card color changes are forwarded to the layout root and also used to tint the close
 * button.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.privacyAlert

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.databinding.PrivacyAlertLayoutBinding

class PrivacyPrompt : ConstraintLayout {

    var onCloseClicked: (() -> Unit)? = null

    var onReviewClicked: (() -> Unit)? = null

    private val binding =
        PrivacyAlertLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var cardBackgroundColor: Int = Color.GRAY

    init {
        clipChildren = false
        clipToPadding = false
        setBackgroundColor(Color.TRANSPARENT)
        setTypeFace()
        setListener()
    }

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {
        binding.apply {
            reviewBtn.setOnClickListener {
                onReviewClicked?.invoke()
            }
            closeBtn.setOnClickListener {
                onCloseClicked?.invoke()
            }
            // Returning true consumes every touch that reaches the root, so touches on empty areas
            // of the prompt do not fall through to views underneath.
            root.setOnTouchListener { _, _ ->
                true
            }
        }
    }

    private fun setTypeFace(){
        binding.apply {
            reviewBtn.typeface = context.semiBoldTypeface
            privacyContent.typeface = context.regularTypeface
            privacyTitle.typeface = context.semiBoldTypeface
        }
    }

    fun getCardBackgroundColor(): Int = cardBackgroundColor

    fun setCardBackgroundColor(value: Int) {
        cardBackgroundColor = value
        binding.apply {
            root.setCardBackgroundColor(value)
            closeBtn.background?.apply {
                // The filter multiplies by black, which zeroes the background's own RGB, and then
                // adds the card color. The close button background therefore takes the card color
                // while keeping its alpha.
                colorFilter = LightingColorFilter(Color.BLACK, cardBackgroundColor)
            }
        }
    }
}
