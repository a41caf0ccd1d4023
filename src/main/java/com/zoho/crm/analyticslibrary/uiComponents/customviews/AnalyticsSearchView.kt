/*
 * Wraps an inflated search layout in a ConstraintLayout. Tapping the placeholder can hide it,
 * focus the edit text and raise the keyboard. The rounded border changes colour with focus, and a
 * close icon shows only while the trimmed text is not empty. Each edit is trimmed and passed to
 * Listener.onTextChanged, and the keyboard search action passes non-empty text to
 * onSearchActionTriggered. Every constructor runs initAttributes, which styles the background and
 * attaches all listeners, so the lazy binding is inflated during construction. clearFocus puts the
 * view back into its placeholder state.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.AnalyticsSearchviewBinding
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

class AnalyticsSearchView : ConstraintLayout {

    var listener: Listener? = null

    var onFocusChange: ((Boolean) -> Unit)? = null

    /**
     * Inflated into this view on first access, which happens in initAttributes while the view is
     * constructed; every other member reaches the layout through it.
     */
    private val binding by lazy {
        AnalyticsSearchviewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    val editText by lazy {
        binding.editText
    }

    /**
     * Setting this overwrites the edit text hint. A hint from XML is written straight to the edit
     * text and is not stored here, so this property stays empty until it is set in code.
     */
    var hint = ""
        set(value) {
            field = value
            binding.editText.hint = value
        }

    /**
     * onClicked decides whether a placeholder tap focuses the field: false blocks it, while true
     * or no listener lets it go ahead. onTextChanged receives trimmed text, but
     * onSearchActionTriggered receives the untrimmed field text.
     */
    interface Listener {
        fun onClicked(): Boolean
        fun onTextChanged(value: String)
        fun onSearchActionTriggered(value: String)
    }

    constructor(context: Context) : super(context) { initAttributes(null) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(attrs, defStyleAttr)
    }

    /**
     * Reads android:hint only when attrs are given. It then builds a background with an 8 dp
     * corner radius and a 1 dp stroke in the inactive colour. The focus listener later recolours
     * this same drawable through a GradientDrawable cast.
     */
    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int = 0) {
        attrs?.let {
            context.obtainStyledAttributes(
                it,
                R.styleable.AnalyticsSearchView,
                defStyleAttr,
                0
            ).apply {
                binding.editText.hint =
                    getString(R.styleable.AnalyticsSearchView_android_hint)
                recycle()
            }
        }

        binding.root.run{ background = GradientDrawable().apply {
            setColor(context.getContextThemeWrapper().getAttributeColor(R.attr.searchViewBackground))
            cornerRadius = CommonUtils.dpToPx(8f).toFloat()
            setStroke(
                CommonUtils.dpToPx(1),
                context.getContextThemeWrapper().getAttributeColor(R.attr.searchInActiveBorderColor)
            )
        }}

        attachListeners()
    }

    private fun attachListeners() {
        binding.editText.apply {
            // Swaps the stroke between the active and inactive theme colours at the same 1 dp
            // width, then passes the focus state on to onFocusChange.
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    (binding.root.background as? GradientDrawable)?.apply {
                        setStroke(CommonUtils.dpToPx(1), context.getContextThemeWrapper().getAttributeColor(R.attr.searchActiveBorderColor))
                    }
                } else {
                    (binding.root.background as? GradientDrawable)?.apply {
                        setStroke(CommonUtils.dpToPx(1), context.getContextThemeWrapper().getAttributeColor(R.attr.searchInActiveBorderColor))
                    }
                }

                // The search icon collapses while the field has no focus
                binding.searchIcon.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = when(hasFocus) {
                        true -> 1
                        else -> 0
                    }
                }
                onFocusChange?.invoke(hasFocus)
            }
        }

        binding.placeHolder.setOnClickListener {
            // With a null listener the comparison is true, so the tap still focuses the field.
            if (listener?.onClicked() != false) {
                focusSearchView()
            }
        }

        binding.editText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {
                val valueStr = value?.trim()?.toString() ?: ""
                // Whitespace-only input such as "  " trims to "" and is wiped from the field. That
                // setText re-enters this watcher with empty text, so the listener gets the empty
                // value from the nested call and then again from this one.
                if (valueStr == "" && value.toString() != "") {
                    binding.editText.setText(valueStr)
                }

                binding.closeIcon.isVisible = valueStr != ""

                listener?.onTextChanged(valueStr)
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })

        binding.closeIcon.setOnClickListener {
            binding.editText.setText("")
        }

        // Returns true for every action id, so all editor actions are consumed. Only
        // IME_ACTION_SEARCH with non-empty text hides the keyboard and notifies the listener.
        binding.editText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (binding.editText.text.toString() != "") {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(binding.root.windowToken, 0)
                    listener?.onSearchActionTriggered(textView.text?.toString() ?: "")
                }
            }
            true
        }
    }

    /**
     * Shows the placeholder and empties the text before focus is dropped. Emptying the text goes
     * through the text watcher, which hides the close icon.
     */
    override fun clearFocus() {
        binding.placeHolder.isVisible = true
        binding.editText.setText("")
        binding.editText.clearFocus()
        super.clearFocus()
    }

    /**
     * Does the reverse of clearFocus. It requests focus, asks for the soft keyboard with
     * SHOW_IMPLICIT and hides the placeholder.
     */
    fun focusSearchView() {
        binding.editText.apply {
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(binding.editText, InputMethodManager.SHOW_IMPLICIT)
        }
        binding.placeHolder.isVisible = false
    }

    /**
     * Goes through the text watcher, so the listener receives the trimmed value and the close icon
     * updates.
     */
    fun setText(text: String) {
        binding.editText.setText(text)
    }

    fun setTypeFace(typeFace: Typeface) {
        binding.editText.setTypeface(typeFace)
    }
}
