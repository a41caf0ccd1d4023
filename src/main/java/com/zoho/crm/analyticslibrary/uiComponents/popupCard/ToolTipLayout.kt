/*
 * Builds a tooltip card as a vertical stack of a title, an optional description and a container of
 * label/value rows. The constructor creates the three fixed children once. setData then restyles
 * them from the public style fields and rebuilds the row container from a ToolTipDataSet, so the
 * style fields must be set before setData is called for them to take effect. Each row is inflated
 * from a row layout and has an optional coloured dot, an optional bullet prefix and an optional
 * value. setSingleLine switches line limiting on the direct text children.
 */
package com.zoho.crm.analyticslibrary.uiComponents.popupCard

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.databinding.TooltipRowLayoutBinding
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow

internal class ToolTipLayout : LinearLayout {

    /**
     * Style fields read by setData and getNewRow. Changing them affects only views that are built
     * or rebound afterwards.
     */
    var titleTextColor = Color.BLACK
    var dataTextColor = Color.BLACK
    var titleTypeFace: Typeface = Typeface.DEFAULT
    var dataTypeface: Typeface = Typeface.DEFAULT
    var titleTextSize = 15F
    var dataTextSize = 14F

    private val titleView: TextView
    private val descriptionView: TextView
    private val rows: LinearLayout

    /**
     * Children are added in the order title, description, rows, which fixes their vertical order.
     * Property initialisers run before this body, so the text sizes applied here are the defaults
     * 15 and 14 until setData applies them again.
     */
    constructor(context: Context) : super(context) {
        id = View.generateViewId()
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        orientation = VERTICAL
        val padding = UI.Padding
        setPadding(0, 0, 0, padding.dp8)

        titleView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(this)
            textSize = titleTextSize
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setPadding(0, 0, 0, padding.dp2)
        }

        descriptionView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(this)
            textSize = dataTextSize
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setPadding(0, 0, 0, padding.dp2)
        }

        rows = LinearLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            orientation = VERTICAL
            this@ToolTipLayout.addView(this)
            setPadding(0, padding.dp4, 0, padding.dp4)
        }
    }

    /**
     * Builds one row with the label on the left and optional split and value views, and returns
     * the inflated root for the caller to add to rows.
     */
    private fun getNewRow(
        label: String,
        value: CharSequence?,
        color: Int? = null,
        bulletinType: ToolTipRow.BulletinType? = null,
        bulletinValue: Int = 0
    ): ConstraintLayout {

        val binding = TooltipRowLayoutBinding.inflate(LayoutInflater.from(context))
        // With no colour, the dot is removed and the label loses its left padding, so it lines up
        // with the title.
        if (color == null) {
            binding.colorView.visibility = GONE
            binding.labelTextView.setPadding(0, 0, 0, 0)
        } else {
            binding.colorView.visibility = VISIBLE
            val gradientDrawable = ContextCompat.getDrawable(context, R.drawable.circle) as? GradientDrawable
            // Multiplying by black clears the drawable's own colour and adding color replaces it,
            // so the dot shows the given colour.
            gradientDrawable?.colorFilter = LightingColorFilter(Color.BLACK, color)
            binding.colorView.background = gradientDrawable
            binding.labelTextView.setPadding(UI.Padding.dp4, 0, 0, 0)
        }
        // Caps the label at 60% of the screen width, for example 648 px on a screen 1080 px wide,
        // which leaves room for the value.
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.6).toInt()
        binding.labelTextView.apply {
            this.maxWidth = maxWidth
            setTextColor(dataTextColor)
            typeface = dataTypeface
            textSize = dataTextSize
            // CIRCLE and NUMBER wrap the label in a format string, and NUMBER also passes
            // bulletinValue as the first argument. Any other type, or null, shows the bare label.
            text = when (bulletinType) {
                ToolTipRow.BulletinType.CIRCLE -> {
                    binding.labelTextView.context.getString(R.string.bulletin, label)
                }

                ToolTipRow.BulletinType.NUMBER -> {
                    binding.labelTextView.context.getString(R.string.number_bulletin, bulletinValue.toString(), label)
                }

                else -> label
            }
        }

        // A null value hides both the value and its separator, so the label stands alone.
        if (value == null) {
            binding.valueTextView.visibility = GONE
            binding.splitTextView.visibility = GONE
        } else {
            binding.splitTextView.apply {
                setTextColor(dataTextColor)
                typeface = dataTypeface
                textSize = dataTextSize
                visibility
            }
            binding.valueTextView.apply {
                setTextColor(dataTextColor)
                typeface = dataTypeface
                textSize = dataTextSize
                text = value
            }
        }

        return binding.root
    }

    /**
     * Creates a single-line text view, ellipsized at the end, in the data text size and black.
     */
    private fun getTextView(): TextView {
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            textSize = dataTextSize
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setPadding(0, 0, 0, UI.Padding.dp2)
        }

    }

    /**
     * Can be called repeatedly on the same layout, because the row container is cleared first and
     * the description's visibility is set on both branches.
     */
    fun setData(data: ToolTipDataSet) {
        rows.removeAllViews()
        titleView.apply {
            text = data.title
            textSize = titleTextSize
            // The title is limited to one line in landscape and two lines in portrait.
            maxLines = if (DeviceOrientation.isLandscape(context)) 1 else 2
            setTextColor(titleTextColor)
            // A title colour set on the data set overrides titleTextColor.
            data.titleColor?.let { setTextColor(it) }
            typeface = titleTypeFace
        }
        data.description?.let { description ->
            this.descriptionView.apply {
                text = data.description
                textSize = dataTextSize
                setTextColor(dataTextColor)
                typeface = dataTypeface
                data.descriptionColor?.let { setTextColor(it) }
                visibility = VISIBLE
            }
        } ?: run {
            descriptionView.visibility = GONE
        }
        // A 4 dp spacer is added before every param, including params that produce no row. The
        // bullet number is the param's position plus one, so skipped entries still use up numbers:
        // with params [A, blank, C], the rows shown are numbered 1 and 3.
        data.params.forEachIndexed { index, row ->
            rows.addView(LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(4f).toInt()
                )
            })
            when (row) {
                is ToolTipRow.Default -> {
                    // Params with a blank label are skipped entirely, and their value is not shown
                    // either.
                    if ((row.label).isNotBlank()) {
                        rows.addView(
                            getNewRow(
                                row.label.toString(), row.value,
                                row.bulletColor, row.bulletType, index + 1
                            )
                        )
                    }
                }
                // Table rows and sections are laid out by the VOC tooltip adapter, not here.
                else -> {}
            }
        }
    }

    /**
     * Only direct TextView children are affected, which are the title and the description. Text
     * views inside the row container keep their own settings.
     */
    fun setSingleLine(isSingleLine: Boolean) {
        for (i in 0..childCount) {
            (getChildAt(i) as? TextView)?.apply {
                this.isSingleLine = isSingleLine
            }
        }
    }
}
