/*
 * A full-screen radio-button picker. init inflates the layout, registers a destroy observer on the
 * hosting activity, then builds one button per option and checks the one whose text equals
 * currentOption. Checking a button stores its text in currentOption. Cancel and apply forward to
 * the listener, and activity destruction reports the current option through onDestroyCalled. The
 * context must be an AppCompatActivity. The listener must be set before any of these callbacks
 * fire; only the five-argument constructor sets it before init.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.FilterOptionsBinding
import com.zoho.crm.analyticslibrary.theme.FontManager

internal class ZCRMAOptionsView : ConstraintLayout {

    private var title: String = ""
    private var currentOption: String = ""
    private var options: List<String> = emptyList()
    internal lateinit var binding: FilterOptionsBinding
    internal lateinit var listener: OnOptionSelectListener
    private var lifecycleObserver: DefaultLifecycleObserver? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Fields are assigned before init because setOptions reads them. The other constructors run
     * init with an empty title and no options, so no buttons are built.
     */
    constructor(context: Context, title: String, options: List<String>, currentOption: String, listener: OnOptionSelectListener) : super(context) {
        this.title = title
        this.currentOption = currentOption
        this.options = options
        this.listener = listener
        init()
    }


    private fun setOptions() {
        binding.title.text = title
        binding.title.typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        // This stays 0 until a button's text matches currentOption.
        var checkedId = 0
        options.forEach { option ->
            val radioButton = RadioButton(context).apply {
                id = View.generateViewId()
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(CommonUtils.dpToPx(8), CommonUtils.dpToPx(8), CommonUtils.dpToPx(8), CommonUtils.dpToPx(8))
                buttonTintList = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    ),
                    intArrayOf(
                        getAttributeColor(context,R.attr.un_selected_option_color),
                        ContextCompat.getColor(context, R.color.selected_option_color),
                    )
                )
                text = option
                textSize = 16F
                setTextColor(getAttributeColor(context, R.attr.primaryTextColor))
                typeface = FontManager.getFont(context, FontManager.Style.Regular)

                // currentOption is updated only when a button becomes checked, so unchecking the
                // old button never clears it.
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        currentOption = option
                    }
                }
            }
            // If several options have the same text, the last match wins.
            if (radioButton.text.toString() == currentOption) checkedId = radioButton.id
            binding.options.addView(radioButton)
            // This runs on every pass of the loop, re-checking the latest matched id after each
            // button is added.
            binding.options.check(checkedId)
        }
        binding.cancelButton.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.cancelButton.setOnClickListener { listener.onCancelled() }
        binding.applyButton.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        // If the user changed nothing, the option passed in at construction is what gets applied.
        binding.applyButton.setOnClickListener { listener.onApplyClicked(currentOption) }
    }

    fun init() {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        binding = FilterOptionsBinding.inflate(LayoutInflater.from(context), this, true)

        // This throws ClassCastException when the context is not an AppCompatActivity, for example
        // a wrapped themed context.
        val activityLifecycleOwner: LifecycleOwner = context as AppCompatActivity
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                val activityLifecycleOwner: LifecycleOwner = context as AppCompatActivity
                // The observer removes itself before notifying, so onDestroyCalled fires at most
                // once per registration.
                activityLifecycleOwner.lifecycle.removeObserver(this)
                listener.onDestroyCalled(currentOption)
                super.onDestroy(owner)
            }
        }
        lifecycleObserver = observer
        activityLifecycleOwner.lifecycle.addObserver(observer)
        setOptions()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This re-registers after a detach. LifecycleRegistry ignores an observer that is already
        // added, so the first attach after init adds nothing new.
        lifecycleObserver?.let { (context as AppCompatActivity).lifecycle.addObserver(it) }
    }

    override fun onDetachedFromWindow() {
        // While detached, the view does not receive onDestroyCalled.
        lifecycleObserver?.let { (context as AppCompatActivity).lifecycle.removeObserver(it) }
        super.onDetachedFromWindow()
    }
}
