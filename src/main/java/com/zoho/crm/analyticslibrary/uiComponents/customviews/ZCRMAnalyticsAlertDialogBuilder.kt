/*
 * Builds alert dialogs whose title and message are custom styled TextViews rather than the
 * platform's, and which can show a progress-bar loading layout as the dialog's content. setTitle
 * and setMessage reuse two lazily created views, detaching them from any earlier parent before
 * attaching them again, since a View can have only one parent. show skips dialogs whose Activity
 * is destroyed. It then applies a rounded, theme-coloured window background, widens the message
 * padding when a title is present, and colours the positive and negative buttons. create also
 * applies the button styling.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.utility.ChartProgressBar
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

open class ZCRMAnalyticsAlertDialogBuilder : AlertDialog.Builder{

    private var loadingLayout : View? = null
    /**
     * The one-argument form reads the dialog theme from the R.attr.dialogTheme attribute of the
     * wrapped context. Both forms pass the context through getContextThemeWrapper first.
     */
    constructor(context: Context) : super(getContextThemeWrapper(context), getAttributeValue(getContextThemeWrapper(context), R.attr.dialogTheme)) {
    }

    constructor(context: Context, theme: Int) : super(getContextThemeWrapper(context), theme) {
    }

    /**
     * Created on first use and kept for the builder's lifetime, so repeated setTitle or setMessage
     * calls update the same views.
     */
    protected val titleView : TextView by lazy { initTitleView() }
    protected val messageView : TextView by lazy { initMessageView() }

    /**
     * Any whichButton other than positive, negative or neutral is ignored. A null listener gives
     * the button no click handler, and the Kotlin lambda is wrapped as a
     * DialogInterface.OnClickListener.
     */
    fun setButton(whichButton: Int, text: String, listener: (() -> Unit)? = null): ZCRMAnalyticsAlertDialogBuilder {
        when (whichButton) {
            DialogInterface.BUTTON_POSITIVE -> setPositiveButton(text, listener?.let { DialogInterface.OnClickListener { _, _ -> it.invoke() } })
            DialogInterface.BUTTON_NEGATIVE -> setNegativeButton(text, listener?.let { DialogInterface.OnClickListener { _, _ -> it.invoke() } })
            DialogInterface.BUTTON_NEUTRAL -> setNeutralButton(text, listener?.let { DialogInterface.OnClickListener { _, _ -> it.invoke() } })
        }
        return this
    }

    fun setButton(whichButton: Int, @StringRes textId: Int, listener: (() -> Unit)? = null): ZCRMAnalyticsAlertDialogBuilder {
        val buttonText = context.getString(textId)
        return setButton(whichButton, buttonText, listener)
    }

    override fun setCancelable(cancelable: Boolean): ZCRMAnalyticsAlertDialogBuilder {
        super.setCancelable(cancelable)
        return this
    }

    /**
     * The loading layout goes in through setView, so it occupies the builder's single custom-view
     * slot, the same slot setMessage uses.
     */
    fun setLoadingLayout(loadingText: String?): ZCRMAnalyticsAlertDialogBuilder {
        loadingLayout = getLoadingLayout(loadingText)
        setView(loadingLayout)
        return this
    }

    fun setLoadingLayout(@StringRes loadingText: Int): ZCRMAnalyticsAlertDialogBuilder {
        return setLoadingLayout(context.getString(loadingText))
    }

    /**
     * The message is shown through setView, not the platform message, so it replaces any loading
     * layout or other custom view. Passing null clears the text and detaches the view, but does
     * not clear the builder's view.
     */
    override fun setMessage(message: CharSequence?): ZCRMAnalyticsAlertDialogBuilder {
        messageView.text = message
        removeViewFromParent(messageView)
        if (message != null) setView(messageView)
        return this
    }

    override fun setMessage(@StringRes messageId: Int): ZCRMAnalyticsAlertDialogBuilder {
        return setMessage(context.getString(messageId))
    }

    /**
     * Set the title using the custom view
     * only the custom view is supported
     */

    override fun setTitle(title: CharSequence?): ZCRMAnalyticsAlertDialogBuilder {
        // A null title detaches the view without calling setCustomTitle, so a title set earlier
        // stays registered with the builder.
        titleView.text = title
        removeViewFromParent(titleView)
        if(title != null) setCustomTitle(titleView)

        return this
    }

    override fun setTitle(@StringRes titleId: Int): ZCRMAnalyticsAlertDialogBuilder {
        return setTitle(context.getString(titleId))
    }

    /**
     * Returns a new drawable on each call, filled with the theme's alertDialogBackgroundColor and
     * rounded with an 8dp corner radius.
     */
    private fun getBackground() : Drawable {
        return GradientDrawable().apply {
            setColor(getAttributeColor(this@ZCRMAnalyticsAlertDialogBuilder.context, R.attr.alertDialogBackgroundColor))
            cornerRadius = CommonUtils.dpToPx(8f)
        }
    }

    /**
     * Every child gets a generated id because ConstraintSet addresses views only by id. Each set
     * is cloned after the children are added, so their current params are captured. With a
     * message, the bar sits 16dp from the start edge and the text 16dp after the bar, both centred
     * vertically. Without one, the bar is centred both ways.
     */
    private fun getLoadingLayout(message: String?): ConstraintLayout {
        return ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = this@ZCRMAnalyticsAlertDialogBuilder.getBackground()
            val paddingPx = CommonUtils.dpToPx(16)
            elevation = 0f
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

            val chartProgressBar = ChartProgressBar.getChartProgressBar(context = context).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(paddingPx, paddingPx, paddingPx, paddingPx) }
                val spaceMarginPx = CommonUtils.dpToPx(4)
                setPadding(
                    spaceMarginPx,
                    CommonUtils.dpToPx(8),
                    spaceMarginPx,
                    CommonUtils.dpToPx(8))
            }
            addView(chartProgressBar)
            if (message != null) {
                val spaceMarginPx = CommonUtils.dpToPx(4)
                val textView = TextView(context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    textSize = 16f
                    typeface = FontManager.getFont(context, FontManager.Style.Regular)
                    setPadding(spaceMarginPx, CommonUtils.dpToPx(8), spaceMarginPx, CommonUtils.dpToPx(8))
                    setTextColor(getAttributeColor(getContextThemeWrapper(context), R.attr.primaryTextColor))
                    text = message
                }
                addView(textView)
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)
                constraintSet.centerVertically(chartProgressBar.id, 0)
                constraintSet.centerVertically(textView.id, 0)
                constraintSet.connect(chartProgressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, CommonUtils.dpToPx(16))
                constraintSet.connect(textView.id, ConstraintSet.START, chartProgressBar.id, ConstraintSet.END, CommonUtils.dpToPx(16))
                constraintSet.applyTo(this)
            } else {
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)
                constraintSet.centerVertically(chartProgressBar.id, 0)
                constraintSet.centerHorizontally(chartProgressBar.id, 0)
                constraintSet.applyTo(this)
            }
        }
    }

    private fun initMessageView(): TextView {
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val spaceMarginPx = CommonUtils.dpToPx(16)
            setPadding(spaceMarginPx, CommonUtils.dpToPx(8), spaceMarginPx, CommonUtils.dpToPx(8))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.alertMsg))
            setTextColor(getAttributeColor(getContextThemeWrapper(context), R.attr.primaryTextColor))
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            elevation = 0f
        }
    }

    private fun initTitleView() : TextView {
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.alertTitle))
            setTextColor(getAttributeColor(getContextThemeWrapper(context), R.attr.primaryTextColor))
            val spaceMarginPx = CommonUtils.dpToPx(16)
            setPadding(spaceMarginPx, spaceMarginPx, spaceMarginPx, CommonUtils.dpToPx(8))
            typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        }
    }

    /**
     * The cast assumes the parent is a ViewGroup. Calling this when the view has no parent does
     * nothing.
     */
    private fun removeViewFromParent(view: View) {
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
    }

    /**
     * getButton may return null when the dialog's buttons do not yet exist, so each call is
     * null-checked. The styling is also repeated in show. Positive buttons take
     * alertPositiveButtonColor, negative buttons selectedTabColorRed, and neutral buttons keep the
     * theme's style.
     */
    private fun setButtonStyles(alertDialog: AlertDialog) {
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton?.setTextColor(ContextCompat.getColor(context, R.color.alertPositiveButtonColor))
        positiveButton?.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton?.setTextColor(ContextCompat.getColor(context, R.color.selectedTabColorRed))
        negativeButton?.typeface = FontManager.getFont(context, FontManager.Style.Regular)
    }

    override fun create(): AlertDialog {
        val alertDialog = super.create()
        setButtonStyles(alertDialog)
        return alertDialog
    }

    /**
     * Before passing the new view on, this detaches the currently stored loading layout from
     * whatever parent it has.
     */
    override fun setView(view: View?): AlertDialog.Builder {
        if (loadingLayout != null) {
            removeViewFromParent(loadingLayout!!)
        }
        return super.setView(view)
    }

    /**
     * Follows baseContext links until an Activity is found. Returns null when the chain ends at a
     * context that is not a ContextWrapper. The builder's context is a themed wrapper, so the
     * Activity sits some levels down.
     */
    private fun findActivity(start: Context): Activity? {
        var current: Context? = start
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    override fun show(): AlertDialog? {
        // Returns null without showing anything when the owning Activity is already destroyed.
        // Callers must handle the nullable result.
        if (findActivity(context)?.isDestroyed == true) return null

        val alertDialog = super.show()
        // The title view has a parent only after the dialog has been shown with a title. In that
        // case the message padding changes from 8dp top and bottom to 16dp on all sides.
        if (titleView.parent != null) {
            messageView.apply {
                val spaceMarginPx = CommonUtils.dpToPx(16)
                setPadding(
                    spaceMarginPx,
                    spaceMarginPx,
                    spaceMarginPx,
                    spaceMarginPx)
            }
        }
        // Replaces the window background after show, so the dialog takes the rounded
        // theme-coloured shape.
        alertDialog.window?.setBackgroundDrawable(getBackground())
        setButtonStyles(alertDialog)
        return alertDialog
    }
}
