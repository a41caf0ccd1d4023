/*
 * Builds the library's themed alert dialogs on top of AppCompat's AlertDialog.Builder. Titles and
 * messages are shown in two lazily created TextViews, passed in as the custom title and the
 * content view, and each is detached from any old parent before being handed over again. A loading
 * layout with a progress bar and optional text can replace the content. The fonts in typefaces are
 * read when a lazy view is first created and whenever buttons are styled, so setTypeface should
 * come before the first setTitle or setMessage. create() and show() both style the positive and
 * negative buttons and swap the window's background for a rounded, theme-colored drawable.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.alert

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.zoho.crm.analytics.utils.presentation.Typefaces
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.uiComponents.utility.ChartProgressBar
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

open class ZCRMAnalyticsAlertDialogBuilder : AlertDialog.Builder {
    /**
     * Holds the last loading layout built by setLoadingLayout; the setView override detaches it
     * from its parent first.
     */
    private var loadingLayout: View? = null

    /**
     * Each view is created on first access with the typefaces set at that moment, so later
     * setTypeface calls do not restyle these views.
     */
    protected val titleView by lazy { initTitleView() }
    protected val messageView by lazy { initMessageView() }

    private var typefaces: Typefaces = Typefaces.DEFAULT

    /**
     * The one-argument form takes its theme from the dialogTheme attribute of the given context.
     */
    constructor(context: Context) : super(context, context.getAttributeValue(R.attr.dialogTheme))
    constructor(context: Context, resId: Int) : super(context, resId)

    /**
     * Set action button to Alert
     *
     * @param whichButton BUTTON_POSITIVE, BUTTON_NEGATIVE, or BUTTON_NEUTRAL
     * @param text action name
     * @param listener action callback
     */
    fun setButton(
        whichButton: Int,
        text: String,
        listener: (() -> Unit)? = null
    ) = apply {
        // A null listener gives a null click listener, so the button only dismisses the dialog.
        val clickListener = listener?.let { DialogInterface.OnClickListener { _, _ -> it() } }

        // Any value other than the three button constants is ignored, and the builder is returned
        // unchanged.
        when (whichButton) {
            DialogInterface.BUTTON_POSITIVE -> setPositiveButton(text, clickListener)
            DialogInterface.BUTTON_NEGATIVE -> setNegativeButton(text, clickListener)
            DialogInterface.BUTTON_NEUTRAL -> setNeutralButton(text, clickListener)
        }
    }

    /**
     * Set message in string resource to Alert dialog
     *
     * @param messageId message in string resource
     */
    fun setMessageById(
        @StringRes messageId: Int,
    ) = setMessage(context.getString(messageId))

    /**
     * Set title in string resource to Alert dialog
     * @param titleId Title in string resource
     */
    fun setTitleById(
        @StringRes titleId: Int,
    ) = setTitle(context.getString(titleId))

    /**
     * Set action button in string resource to Alert
     *
     * @param whichButton Button type, to do action.
     * @param textId String resource data
     * @param listener Callback
     */
    fun setButton(
        whichButton: Int,
        @StringRes textId: Int,
        listener: (() -> Unit)? = null
    ) = setButton(whichButton, context.getString(textId), listener)

    /**
     * Overridden only so the call returns this builder type for chaining.
     */
    override fun setCancelable(cancelable: Boolean) = apply { super.setCancelable(cancelable) }

    /**
     * Set loading UI.
     *
     * @param loadingText Loading message
     */
    fun setLoadingLayout(loadingText: String?) = apply {
        // The built layout is kept in loadingLayout and becomes the dialog content, replacing any
        // message view set earlier.
        setView(loadingText.getLoadingLayout().also { loadingLayout = it })
    }

    /**
     * Set message to AlertDialog.
     */
    override fun setMessage(message: CharSequence?) = apply {
        // The text is always updated, but the view is handed to setView only for a non-null
        // message; removing it first avoids adding a view that still has a parent, which Android
        // rejects.
        messageView.setText(message)
        messageView.removeViewFromParent()
        message?.also { setView(messageView) }
    }

    override fun setMessage(@StringRes messageId: Int) = setMessageById(messageId)

    override fun setTitle(title: CharSequence?) = apply {
        // This follows the same detach-then-attach order as setMessage, with the view passed as
        // the custom title instead of the content.
        titleView.setText(title)
        titleView.removeViewFromParent()
        title?.let { setCustomTitle(titleView) }
    }

    override fun setTitle(@StringRes titleId: Int) = setTitleById(titleId)


    /**
     * Set loading message
     *
     * @param loadingText message as String resource
     */
    fun setLoadingLayout(@StringRes loadingText: Int): ZCRMAnalyticsAlertDialogBuilder =
        setLoadingLayout(context.getString(loadingText))

    /**
     * Get rectangle shaped alert background.
     */
    private fun getBackground(): Drawable {
        // A new drawable is built on each call, so the loading layout and each dialog window get
        // their own instance, filled with the alertDialogBackgroundColor attribute and rounded by
        // 18dp.
        return GradientDrawable().apply {
            val color = context.getAttributeColor(R.attr.alertDialogBackgroundColor)
            setColor(color)
            cornerRadius = 18.dpInF
        }
    }

    /**
     * Get loading view layout
     *
     * @receiver loading message
     */
    private fun String?.getLoadingLayout(): ConstraintLayout {
        // Views are created with the theme-wrapped context, and the receiver string chooses the
        // layout: null gives a centered progress bar with no text.
        val context = this@ZCRMAnalyticsAlertDialogBuilder.context.getContextThemeWrapper()
        return ConstraintLayout(context).apply layout@{
            // ConstraintSet works by view id, so the layout and both children get generated ids.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = getBackground()
            elevation = 0f
            16.dp.apply { setPadding(this, this, this, this) }

            val progressIndicator = ChartProgressBar.getChartProgressBar(context.getContextThemeWrapper()).apply {
                id = View.generateViewId()

                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    16.dp.apply { setMargins(this, this, this, this) }
                }

                // The progress bar gets 4dp padding at the start and end and 8dp at the top and
                // bottom.
                4.dp.apply {
                    val start = this
                    val top = 8.dp
                    val end = 4.dp
                    val bottom = 8.dp

                    setPadding(start, top, end, bottom)
                }
            }

            addView(progressIndicator)

            this@getLoadingLayout?.let {
                val message = TextView(context).apply {
                    id = View.generateViewId()

                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    textSize = 16f
                    typeface =
                        this@ZCRMAnalyticsAlertDialogBuilder.typefaces.regular

                    4.dp.apply {
                        val end = this
                        val start = this
                        val top = 8.dp
                        val bottom = 8.dp

                        setPadding(end, top, start, bottom)
                    }

                    setTextColor(context.getAttributeColor(R.attr.primaryTextColor))
                    text = it
                }

                addView(message)
                // The set is cloned only after both children are added, so it holds entries for
                // them; the message sits 4dp below the progress bar, which sits 4dp below the top,
                // and both are centered horizontally.
                ConstraintSet().apply {
                    clone(this@layout)

                    centerHorizontally(progressIndicator.id, ConstraintSet.PARENT_ID)
                    centerHorizontally(message.id, ConstraintSet.PARENT_ID)

                    connect(
                        progressIndicator.id, ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                        4.dp
                    )


                    connect(
                        message.id, ConstraintSet.TOP,
                        progressIndicator.id, ConstraintSet.BOTTOM,
                        4.dp
                    )

                    applyTo(this@layout)
                }
            } ?: run {
                // Without text, the progress bar is centered both ways inside the padded layout.
                ConstraintSet().apply {
                    clone(this@layout)

                    centerVertically(progressIndicator.id, ConstraintSet.PARENT_ID)
                    centerHorizontally(progressIndicator.id, ConstraintSet.PARENT_ID)

                    applyTo(this@layout)
                }
            }
        }
    }

    /**
     * Initialize the Message view
     */
    internal fun initMessageView(): TextView {
       // Backs the messageView lazy delegate, with 16dp padding on every side and 16sp text in the
       // primary text color.
       return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            16.dp.apply {
                val start = this
                val end = this
                val top = this
                val bottom = this

                setPadding(start, top, end, bottom)
            }


            textSize = 16f
            setTextColor(context.getAttributeColor(R.attr.primaryTextColor))
            typeface = typefaces.regular
            elevation = 0f
        }
    }

    /**
     * Initialize the Title View.
     */
    internal fun initTitleView(): TextView {
        // Backs the titleView lazy delegate, using the same size, color and padding as the message
        // but the semibold face.
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textSize = 16f
            setTextColor(context.getAttributeColor(R.attr.primaryTextColor))

            16.dp.apply {
                val start = this
                val end = this
                val top = this
                val bottom = this

                setPadding(start, top, end, bottom)
            }


            typeface = typefaces.semiBold
        }
    }

    /**
     * A view can have only one parent, so the title, message and loading views are detached before
     * each reuse.
     */
    private fun View.removeViewFromParent() {
        if (parent != null) {
            (parent as ViewGroup).removeView(this@removeViewFromParent)
        }
    }

    /**
     * getButton can return null, for instance for a button that was never set, and the safe calls
     * then skip it; the trailing assignment sets the font on the same button that apply colored.
     */
    private fun setButtonStyles(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
            setTextColor(ContextCompat.getColor(this@ZCRMAnalyticsAlertDialogBuilder.context, R.color.alertPositiveButtonColor))
        }?.typeface = typefaces.regular

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
            setTextColor(ContextCompat.getColor(this@ZCRMAnalyticsAlertDialogBuilder.context, R.color.alertNegativeButtonColor))
        }?.typeface = typefaces.regular
    }

    override fun create(): AlertDialog {
        // When the title view is attached, the message gets 16dp padding on each side.
        if (titleView.parent != null) {
            16.dp.apply { messageView.setPadding(this, this, this, this) }
        }

        val dialog = super.create()
        setButtonStyles(dialog)
        // The window background is cleared to transparent so only the rounded drawable on the
        // decor view shows, leaving its corners see-through.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.decorView?.background = getBackground()
        return dialog
    }

    /**
     * Affects the title and message only if called before they are first used, and the buttons at
     * the next create or show.
     */
    fun setTypeface(typefaces: Typefaces) = apply {
        this.typefaces = typefaces
    }

    override fun setView(view: View): AlertDialog.Builder {
        // Detaching here lets the stored loading layout be passed to setView again without a
        // parent conflict.
        loadingLayout?.removeViewFromParent()
        return super.setView(view)
    }

    override fun show(): AlertDialog? {
        // The builder's context wraps the activity in a ContextThemeWrapper, so the chain is walked.
        generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()?.let {
            if (it.isDestroyed) {
                // No dialog is created for a destroyed activity, so callers must handle a null
                // result.
                return null
            }
        }

        val dialog = super.show()
        // The title view is attached only inside super.show().
        if (titleView.parent != null) {
            16.dp.apply { messageView.setPadding(this, this, this, this) }
        }
        // Buttons are styled after super.show(), once the dialog has built them.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.decorView?.background = getBackground()
        setButtonStyles(dialog)
        return dialog
    }
}
