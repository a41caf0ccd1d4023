/*
 * Builds a vertical tooltip view with a title, an optional description and a container of rows
 * filled from a ToolTipDataSet. setData clears the container, styles the title and description,
 * and then walks each ToolTipRow in order. A row becomes a bulleted label/value line, an optional
 * keyword cell plus description plus table, and/or a titled keyword list. The public colour,
 * typeface and size fields are read only while setData builds views, so change them before calling
 * setData.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.spInF
import com.zoho.crm.analytics.utils.presentation.getTransparentBackground
import com.zoho.crm.analytics.utils.presentation.zchart.UI
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.TooltipRowLayoutBinding

/**
 * Children are added in a fixed order: title, description, then the rows container. Each child
 * gets a generated id.
 */
class ToolTipLayout(context: Context) : LinearLayout(context) {

    /**
     * These style fields are not watched, so assigning one changes nothing until the next setData
     * or row build.
     */
    var titleTextColor = Color.BLACK
    var dataTextColor = Color.BLACK
    var titleTypeFace: Typeface = Typeface.DEFAULT
    var dataTypeface: Typeface = Typeface.DEFAULT
    var titleTextSize = 15.spInF
    var dataTextSize = 14.spInF

    /**
     * Holds everything setData creates, and is emptied at the start of every setData call.
     */
    private val rows: LinearLayout
    private val titleView: TextView
    private val descriptionView: TextView

    init {
        id = View.generateViewId()
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        setPadding(0, 0, 0, UI.Padding.dp8)

        titleView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
            // This reads titleTextSize's initial value, because property initializers run before
            // init.
            textSize = titleTextSize
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setPadding(0, 0, 0, UI.Padding.dp2)
        }

        descriptionView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
            textSize = dataTextSize
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setPadding(0, 0, 0, UI.Padding.dp2)
        }

        rows = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = VERTICAL
            // A LinearLayout has its own addView: the row container goes into this ToolTipLayout.
            this@ToolTipLayout.addView(this)
            setPadding(0, UI.Padding.dp4, 0, UI.Padding.dp4)
        }
    }

    /**
     * Inflates one label/value row. The colour dot has three states: null hides it, 0 shows a
     * transparent background, and any other value shows a tinted circle. The label padding is 0
     * when the dot is hidden and 4dp otherwise.
     */
    private fun getNewRow(
        label: String,
        value: CharSequence?,
        color: Int? = null,       // null means the color view will be hidden
        bulletinType: ToolTipRow.Bulletin? = null,
        bulletinValue: Int = 0
    ): ConstraintLayout {
        val row = TooltipRowLayoutBinding.inflate(LayoutInflater.from(context))
        if(color == null) {
            row.colorView.visibility = View.GONE
            row.labelTextView.setPadding(0, 0, 0, 0)
        }
        else if (color == 0) {
            row.colorView.visibility = View.VISIBLE
            row.colorView.background = getTransparentBackground(context)
            row.labelTextView.setPadding(UI.Padding.dp4, 0, 0, 0)
        } else {
            row.colorView.visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(context, R.drawable.circle) as? GradientDrawable
            // LightingColorFilter computes channel*mul/255 + add. A black multiplier zeroes the
            // circle's own colour, so the circle ends up exactly `color`.
            drawable?.colorFilter = LightingColorFilter(Color.BLACK, color)
            row.colorView.background = drawable
            row.labelTextView.setPadding(UI.Padding.dp4, 0, 0, 0)
        }

        row.labelTextView.apply {
            // The label may take at most 60% of the screen width
            maxWidth = (context.resources.displayMetrics.widthPixels * 0.6).toInt()
            setTextColor(dataTextColor)
            setTypeface(dataTypeface)
            textSize = dataTextSize
            // bulletinValue is used only for NUMBER. With no bulletin type, the plain label is
            // shown.
            val labelToShow = when(bulletinType) {
                ToolTipRow.Bulletin.CIRCLE -> context.getString(R.string.bulletin, label)
                ToolTipRow.Bulletin.NUMBER -> context.getString(R.string.number_bulletin,
                    bulletinValue.toString(), label)
                else -> label
            }
            text = labelToShow
        }

        // A null value hides both the separator and the value view, leaving only the dot and
        // label.
        value?.let {
            row.splitTextView.apply {
                setTextColor(dataTextColor)
                setTypeface(dataTypeface)
                textSize = dataTextSize
            }

            row.valueTextView.apply {
                setTextColor(dataTextColor)
                setTypeface(dataTypeface)
                textSize = dataTextSize
                text = it
            }
        } ?: kotlin.run {
            row.valueTextView.visibility = View.GONE
            row.splitTextView.visibility = View.GONE
        }

        return row.root
    }

    /**
     * Makes one table row with a single-line TextView per column. Colour falls back to
     * dataTextColor when the column has none.
     */
    private fun getRow(data: List<ToolTipRow.Column>): TableRow {
        return TableRow(context).apply {
            id = View.generateViewId()
            layoutParams = TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            data.forEachIndexed { index, item ->
                val textView = TextView(context).apply {
                    id = View.generateViewId()
                    layoutParams = TableRow.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    var gravity = Gravity.CENTER
                    // The first column is start-aligned with no left padding. Later columns are
                    // centred with 8dp padding on every side.
                    if (index == 0) {
                        setPadding(0, UI.Padding.dp8, UI.Padding.dp8, UI.Padding.dp8)
                        gravity = Gravity.START
                    } else {
                        setPadding(
                            UI.Padding.dp8,
                            UI.Padding.dp8,
                            UI.Padding.dp8,
                            UI.Padding.dp8
                        )
                    }
                    this.gravity = gravity
                    maxLines = 1
                    // Styled text wins over the plain string when both exist.
                    text = item.spannableValue ?: item.value
                    item.color?.let {
                        setTextColor(it)
                    } ?: kotlin.run {
                        setTextColor(dataTextColor)
                    }
                    textSize = dataTextSize
                    typeface = dataTypeface
                }
                addView(textView)
            }
        }
    }

    /**
     * Each inner list becomes one TableRow. An empty list yields an empty TableLayout.
     */
    private fun getTableLayout(data: List<List<ToolTipRow.Column>>): TableLayout {
        val tableLayout = TableLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        if (data.isNotEmpty()) {
            data.forEach {
                tableLayout.addView(getRow(it))
            }
        }
        return tableLayout
    }

    /**
     * Gives a single-line, ellipsized text view. Its black colour and data size are overwritten by
     * each caller.
     */
    private fun getTextView() : TextView = TextView(context).apply {
        id = View.generateViewId()
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = dataTextSize
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextColor(Color.BLACK)
        setPadding(0, 0, 0, UI.Padding.dp2)
    }

    /**
     * For every param, a 4dp spacer is added first, and then whichever sections the param's fields
     * enable.
     */
    fun setData(data: ToolTipDataSet) {
        // Clearing first keeps repeated calls from stacking old rows.
        rows.removeAllViews()
        titleView.apply {
            text = data.title
            textSize = titleTextSize
            setTextColor(titleTextColor)
            // A titleColor from the data overrides titleTextColor.
            data.titleColor?.let {
                setTextColor(it.toInt())
            }
            typeface = titleTypeFace
        }

        // A null description hides the view, and a non-null one makes it visible again after an
        // earlier hide.
        data.description?.let {
            descriptionView.apply {
                text = it
                textSize = dataTextSize
                setTextColor(dataTextColor)
                typeface = dataTypeface
                data.descriptionColor?.let {
                    setTextColor(it.toInt())
                }
                visibility = View.VISIBLE
            }
        } ?: kotlin.run {
            descriptionView.visibility = View.GONE
        }

        // i is zero-based, so the NUMBER bulletin shown is i+1. For example, the third param is
        // numbered 3.
        data.params.forEachIndexed { i, item ->
            rows.addView(LinearLayout(context).apply {
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4.dp)
            })

            // A plain row is added only when there is no table and the label is not blank. A blank
            // label with no table leaves just the spacer.
            if(item.tableData == null) {
                if (!item.label.isBlank()) {
                    rows.addView(
                        getNewRow(item.label, item.value, item.color, item.bulletinType, i+1)
                    )
                }
            }

            // Order within a table section is: the keyword as a one-cell row (skipped if blank),
            // the description styled like the title, then the table.
            item.tableData?.let {
                item.keyword?.let { keyword ->
                    if (!keyword.value.isBlank()) {
                        rows.addView(getRow(listOf(keyword)))
                    }
                }
                item.description?.let { description ->
                    rows.addView(
                        getTextView().apply {
                            text = description
                            textSize = titleTextSize
                            setTextColor(titleTextColor)
                            typeface = titleTypeFace
                        }
                    )
                }
                rows.addView(getTableLayout(it))
            }

            // Keywords are shown only when keywordsTitle is set. A keywords list without a title
            // is ignored.
            item.keywordsTitle?.let {
                rows.addView(getTextView().apply {
                    text = it
                    textSize = titleTextSize
                    setTextColor(titleTextColor)
                    typeface = titleTypeFace
                })

                item.keywords?.forEachIndexed { index, keyword ->
                    rows.addView(getTextView().apply {
                        // Any bulletin type other than CIRCLE, including null, numbers the
                        // keywords from 1.
                        if(item.bulletinType == ToolTipRow.Bulletin.CIRCLE) {
                            text = context.getString(R.string.bulletin, keyword)
                        } else {
                            text = context.getString(R.string.number_bulletin,
                                (index + 1).toString(), keyword)
                        }
                        textSize = dataTextSize
                        setTextColor(dataTextColor)
                        typeface = dataTypeface
                    })
                }
            }
        }

    }

    /**
     * Only direct TextView children are affected, which means the title and the description. Text
     * inside the rows container is untouched.
     */
    fun setSingleLine(isSingleLine: Boolean) {
        for (i in 0..childCount) {
            getChildAt(i).let {
                (it as? TextView)?.isSingleLine = isSingleLine
            }
        }
    }
}
