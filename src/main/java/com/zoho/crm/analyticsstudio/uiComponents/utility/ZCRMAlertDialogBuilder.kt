/*
 * Builds alert dialogs that swap the stock title and message for themed TextViews, give the window
 * a rounded background from a theme colour and recolour the positive and negative buttons. Each
 * builder keeps one title view and one message view and reuses them, so setTitle and setMessage
 * detach the view before attaching it again. create and show both adjust the message padding from
 * whether the title view has a parent, then style the window and buttons once the base builder has
 * produced the dialog. show also returns null, showing nothing, when the context chain leads to a
 * destroyed activity.
 */
package com.zoho.crm.analyticsstudio.uiComponents.utility

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.theme.FontManager

class ZCRMAlertDialogBuilder : AlertDialog.Builder {

    /**
     * One instance per builder, reused by every setTitle call; create and show read its parent, so
     * it is always built by then.
     */
    private val titleView: TextView by lazy { initTitleView() }
    private val messageView: TextView by lazy { initMessageView() }

    /**
     * Without a theme id the dialog uses R.style.dialogTheme; the second constructor lets the
     * caller pick one.
     */
    constructor(context: Context) : super(context, R.style.dialogTheme)
    constructor(context: Context, resId: Int) : super(context, resId)

    override fun setTitle(titleId: Int): ZCRMAlertDialogBuilder = setTitle(context.getString(titleId))
    override fun setTitle(title: CharSequence?): ZCRMAlertDialogBuilder {
        titleView.text = title
        // Android refuses to add a view that already has a parent, so a second setTitle would fail
        // without this detach.
        titleView.removeViewFromParent()
        // A null title leaves the detached view unattached, so no custom title is passed on.
        title?.let { setCustomTitle(titleView) }
        return this
    }

    override fun setMessage(messageId: Int): ZCRMAlertDialogBuilder = setMessage(context.getString(messageId))

    override fun setMessage(message: CharSequence?): ZCRMAlertDialogBuilder {
        messageView.text = message
        messageView.removeViewFromParent()
        // Message and loading layout share setView, so whichever of setMessage and
        // setLoadingLayout is called last is the one kept.
        message?.let { setView(messageView) }
        return this
    }

    fun setButton(whichButton: Int, textId: Int, listener: ((DialogInterface) -> Unit)? = null): ZCRMAlertDialogBuilder {
        return setButton(whichButton, context.getString(textId), listener)
    }

    fun setButton(whichButton: Int, text: String, listener: ((DialogInterface) -> Unit)? = null): ZCRMAlertDialogBuilder {
        // Adapts the one-argument lambda to OnClickListener and drops the button index; a null
        // listener gives a button with no callback.
        val clickListener = listener?.let { DialogInterface.OnClickListener { dialog, _ -> it.invoke(dialog) } }
        // Any value other than the three DialogInterface button constants is ignored, and the
        // builder comes back unchanged.
        when (whichButton) {

            DialogInterface.BUTTON_POSITIVE -> setPositiveButton(text, clickListener)

            DialogInterface.BUTTON_NEGATIVE -> setNegativeButton(text, clickListener)

            DialogInterface.BUTTON_NEUTRAL -> setNeutralButton(text, clickListener)
        }
        return this
    }

    /**
     * Only narrows the return type so chained calls keep this builder's own methods.
     */
    override fun setCancelable(cancelable: Boolean): ZCRMAlertDialogBuilder {
        super.setCancelable(cancelable)
        return this
    }

    /**
     * A new drawable on each call, filled with the theme's alertDialogBackgroundColor and rounded
     * by 8dp.
     */
    private fun getBackground(): Drawable = GradientDrawable().apply {
        setColor(context.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.alertDialogBackgroundColor))
        cornerRadius = CommonUtils.dpToPx(8f)
    }

    /**
     * A LinearLayout is horizontal by default, so the text, when requested, sits beside the
     * progress bar; with false only the bar is added.
     */
    private fun getLoadingLayout(withLoadingText: Boolean): LinearLayout {
        return LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.TRANSPARENT)
            gravity = Gravity.CENTER
            elevation = 0F

            addView(ChartProgressBar(this.context).apply {
                id = View.generateViewId()
                // getDimension returns pixels as a float, truncated here to whole pixels for the
                // margins.
                val margin = resources.getDimension(R.dimen.common_margin).toInt()
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(margin, margin, margin, margin)
                }
                setPadding(CommonUtils.dpToPx(4), CommonUtils.dpToPx(8), CommonUtils.dpToPx(4), CommonUtils.dpToPx(8))
            })

            if (withLoadingText) {
                addView(TextView(this.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    textSize = 16f
                    typeface = FontManager.getFont(this.context, FontManager.Style.Regular)
                    setPadding(CommonUtils.dpToPx(4), CommonUtils.dpToPx(8), CommonUtils.dpToPx(4), CommonUtils.dpToPx(8))
                    setTextColor(this.context.getAttributeColor(R.attr.textColor))

                    text = context.getString(R.string.changeOrgLoading)
                })
            }
        }
    }

    /**
     * Top padding is 0 so the message sits right under a title; create and show raise it to 16dp
     * when the title view has no parent.
     */
    private fun initMessageView(): TextView = TextView(context).apply {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(CommonUtils.dpToPx(16), CommonUtils.dpToPx(0), CommonUtils.dpToPx(16), CommonUtils.dpToPx(8))
        // getDimension already returns pixels, so the unit is PX; the default SP unit would scale
        // the size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.alertMsg))
        setTextColor(context.getAttributeColor(R.attr.textColor))
        typeface = FontManager.getFont(context, FontManager.Style.Regular)
        elevation = 0f
    }

    private fun initTitleView(): TextView = TextView(context).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.alertTitle))
        setTextColor(context.getAttributeColor(R.attr.textColor))
        // Bottom padding is 0, leaving the gap between title and message to the message view's own
        // padding.
        setPadding(CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(0))
        typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
    }

    /**
     * Assumes any parent is a ViewGroup, which the cast requires.
     */
    private fun View.removeViewFromParent() {
        if (this.parent != null) {
            (this.parent as ViewGroup).removeView(this)
        }
    }

    /**
     * getButton can give null, which the safe calls skip; the neutral button keeps its theme
     * styling.
     */
    private fun setButtonStyles(alertDialog: AlertDialog) {
        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryBlue))
        positiveButton?.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.setTextColor(ContextCompat.getColor(context, R.color.dialogTextRed))
        negativeButton?.typeface = FontManager.getFont(context, FontManager.Style.Regular)
    }

    override fun create(): AlertDialog {
        // Without a custom title the message needs its own top padding
        if (titleView.parent == null) {
            messageView.setPadding(
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(8)
            )
        }
        // Window and buttons belong to the built dialog, so styling happens only after
        // super.create.
        return super.create().apply {
            window?.setBackgroundDrawable(getBackground())
            setButtonStyles(this)
        }
    }

    /**
     * Defaults to a bare progress bar; true adds the changeOrgLoading text next to it.
     */
    fun setLoadingLayout(withLoadingText: Boolean = false): ZCRMAlertDialogBuilder {
        setView(getLoadingLayout(withLoadingText))
        return this
    }

    /**
     * Returns a nullable dialog, unlike the base method, so callers must handle the
     * destroyed-activity case.
     */
    override fun show(): AlertDialog? {
        // Nothing is shown for an already destroyed activity
        // The builder's context wraps the activity in a ContextThemeWrapper, so the chain is walked.
        generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()?.let {
            if (it.isDestroyed) {
                return null
            }
        }
        // Same padding rule as in create, applied before the base show builds the dialog.
        if (titleView.parent == null) {
            messageView.setPadding(
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(8)
            )
        }
        // The base show goes through create, so the background and button styles are applied again
        // here on the dialog that is already showing.
        return super.show().apply {
            window?.setBackgroundDrawable(getBackground())
            setButtonStyles(this)
        }
    }
}
