/*
 * Renders a funnel chart as a ConstraintLayout for the path, classic, compact, standard and
 * segment funnel types, choosing older or newer layouts from the mode and style given at
 * construction. A constructor stores the title, type, stages and optional segments, then calls
 * buildLayout to add the title and a type-specific skeleton. Assigning an adapter runs
 * collectData, which fills the shared data lists, and then updateCells, which writes those lists
 * into the skeleton or builds the new segment view, scale bar, tag views and tooltip. Style
 * setters write into one renderOptions and repaint through refreshStyles in old mode, or through
 * targeted child updates otherwise.
 */
package com.zoho.crm.charts.funnel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.R
import com.zoho.crm.charts.barchart.ChartScale
import com.zoho.crm.charts.barchart.ZCRMBarChart
import com.zoho.crm.charts.barchart.ZCRMBarChartData
import com.zoho.crm.charts.barchart.ZCRMBarChartOptions
import com.zoho.crm.charts.commons.TextAlignment
import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions
import com.zoho.crm.charts.commons.ZCRMFunnelUIUtil
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.commons.toPx
import com.zoho.crm.charts.exception.ZohoCRMChartsException
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.zoho.crm.charts.tooltip.ToolTip

/**
 * The primary constructor is private, so instances come only from the secondary constructors.
 * Those supply the title, type and stages that the lateinit properties need before buildLayout
 * runs. style and mode stay fixed for the life of the view and steer nearly every layout and
 * setter branch.
 */
class ZCRMFunnel private constructor(context: Context, val style: ZCRMStyle, val mode: ZCRMMode) : ConstraintLayout(context) {

    /**
     * Set once by a constructor and shown by setupTitle. There is no public setter, so nothing
     * later can reach the title view through this property.
     */
    lateinit var title: String
        private set

    /**
     * Set at construction and read by buildLayout, collectData, updateCells, refreshStyles and
     * many setters to pick a branch. The constructors assign it before any setter can run, so
     * those reads always find it initialised.
     */
    lateinit var type: ZCRMFunnelType
        private set

    /**
     * Never empty: both constructors throw before assigning it when the list is empty. Its order
     * defines the order of stageData, the rate lists and every per-stage child view.
     */
    lateinit var stages: ArrayList<ZCRMFunnelStage>
        private set

    /**
     * A non-null assignment refills the data lists first and then pushes them into the views, in
     * that order because updateCells indexes the lists that collectData fills. Assigning null
     * stores null and leaves the views as they are. Assigning again repeats both steps.
     */
    var adapter: ZCRMFunnelDataAdaptor? = null
        set(value) {
            field = value
            if(field != null) {
                collectData()
                updateCells()
            }
        }

    /**
     * A null assignment is ignored and the previous value is kept. The title uses GONE rather than
     * INVISIBLE, so it takes no space and the views constrained below it move up.
     */
    var hideTitle: Boolean? = null
        set(value) {
            if (value != null) {
                field = value
                if (value) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                }
            }
        }

    /**
     * The three title setters share one pattern. Null is ignored; otherwise the value goes into
     * renderOptions, and applyTitleStyle re-applies colour, typeface and size together, so one
     * change keeps the other two as stored.
     */
    var titleTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.titleTextColor = value
                applyTitleStyle()
            }
        }

    var titleTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.titleTypeface = value
                applyTitleStyle()
            }
        }

    var titleTextSize: Float? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.titleTextSize = value
                applyTitleStyle()
            }
        }

    /**
     * Defaults to "Total". In new mode with full-view style the label goes to totalTagView, the
     * last tag that buildTagViews adds. Every other combination writes it to mFooterView, the
     * bottom row of the segment label column. buildSegmentCells and buildTagViews also read this
     * field when they build, so a value set before the adapter still appears.
     */
    var aggregateLabel = "Total"
        set(value) {
            field = value
            if (mode == ZCRMMode.NEW && style == ZCRMStyle.FULL_VIEW) {
                totalTagView.setLabel(value)
            } else {
                mFooterView.text = value
            }
        }

    /**
     * The rate and value text setters share this pattern. Null is ignored. Old mode repaints
     * through refreshStyles. New mode with segments passes the text styles to mSegmentView and
     * re-measures. New mode without segments only stores the value in renderOptions for views
     * built later. mSegmentView is lateinit and created only when the adapter is assigned, so in
     * new mode with segments these setters need the adapter set first.
     */
    var rateTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.rateTextColor = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var rateTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.rateTypeface = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var rateTextSize: Float? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.rateTextSize = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var valueTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.valueTextColor = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var valueTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.valueTypeface = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var valueTextSize: Float? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.valueTextSize = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    /**
     * Adds a third branch for new mode without segments: each TextView in stageLabelsLayout, the
     * stage-name row under the bar chart built by setupNoSegmentLayout, is recoloured directly.
     * The is-check skips the Space children that sit between the labels.
     */
    var stageTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.stageTextColor = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                } else {
                    for (i in 0 until stageLabelsLayout.childCount) {
                        if (stageLabelsLayout.getChildAt(i) is TextView) {
                            (stageLabelsLayout.getChildAt(i) as TextView).setTextColor(renderOptions.stageTextColor)
                        }
                    }
                }
            }
        }

    /**
     * The backing field is written before the null check here, so null is stored but changes
     * nothing else.
     */
    var stageTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stageTextSize = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                } else {
                    for (i in 0 until stageLabelsLayout.childCount) {
                        if (stageLabelsLayout.getChildAt(i) is TextView) {
                            (stageLabelsLayout.getChildAt(i) as TextView).textSize = renderOptions.stageTextSize
                        }
                    }
                }
            }
        }

    /**
     * With segments in new mode this calls applyRenderOptionsRefresh on the segment view instead
     * of updateTextStyles, and does not re-measure the scroll view afterwards.
     */
    var stageTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.stageTypeface = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.applyRenderOptionsRefresh(renderOptions)
                } else {
                    for (i in 0 until stageLabelsLayout.childCount) {
                        if (stageLabelsLayout.getChildAt(i) is TextView) {
                            (stageLabelsLayout.getChildAt(i) as TextView).typeface = renderOptions.stageTypeface
                        }
                    }
                }
            }
        }

    /**
     * Acts only for the SEGMENT type. Outside old mode it looks for the first mScaleBar child
     * tagged "HEADER", which setSegmentBar builds as a TextView, updates it and returns. The
     * return after the loop also skips refreshStyles when no header exists yet, for example before
     * the adapter is set.
     */
    var segmentLabelTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.segmentLabelTextColor = value
                if (type == ZCRMFunnelType.SEGMENT) {
                    if (!mode.isOld) {
                        for (position in 0 until mScaleBar.childCount) {
                            val child = mScaleBar.getChildAt(position)
                            if (child.tag == "HEADER") {
                                (mScaleBar.getChildAt(position) as TextView).setTextColor(value)
                                return
                            }
                        }
                        return
                    }
                    refreshStyles()
                }
            }
        }

    /**
     * Same flow as the label colour setter, except the field is stored even when the value is
     * null.
     */
    var segmentLabelTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.segmentLabelTextSize = value
                if (type == ZCRMFunnelType.SEGMENT) {
                    if (!mode.isOld) {
                        for (position in 0 until mScaleBar.childCount) {
                            val child = mScaleBar.getChildAt(position)
                            if (child.tag == "HEADER") {
                                (mScaleBar.getChildAt(position) as TextView).textSize = value
                                return
                            }
                        }
                        return
                    }
                    refreshStyles()
                }
            }
        }

    var segmentLabelTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.segmentLabelTypeface = value
                if (type == ZCRMFunnelType.SEGMENT) {
                    if (!mode.isOld) {
                        for (position in 0 until mScaleBar.childCount) {
                            val child = mScaleBar.getChildAt(position)
                            if (child.tag == "HEADER") {
                                (mScaleBar.getChildAt(position) as TextView).typeface = value
                                return
                            }
                        }
                        return
                    }
                    refreshStyles()
                }
            }
        }

    /**
     * For the segment text setters, old mode repaints everything through refreshStyles. New mode
     * only pushes renderOptions into each tag view through updateTagViews; in new mode the tag
     * views carry the segment labels.
     */
    var segmentTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.segmentTextColor = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    var segmentTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.segmentTypeface = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    /**
     * The field is stored before the null check, so a null alignment is remembered while
     * renderOptions keeps its previous alignment.
     */
    var segmentTextAlignment: TextAlignment? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.segmentTextAlignment = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    var segmentTextSize: Float? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.segmentTextSize = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    /**
     * The three tone colours call refreshStyles in every mode and type, unlike the text setters
     * that branch on mode.
     */
    var positiveColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.positiveColor = value
                refreshStyles()
            }
        }

    var negativeColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.negativeColor = value
                refreshStyles()
            }
        }

    var neutralColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.neutralColor = value
                refreshStyles()
            }
        }

    /**
     * The old route runs when both mode and style are old, or when the type is neither STANDARD
     * nor SEGMENT. On that route, STANDARD with segments repaints everything, and any other case
     * restyles the plain conversion-rate text through applyConversionRateStyle. Otherwise the
     * value goes to mStandardConversionRateView. Example: a COMPACT funnel in new mode takes the
     * old route and recolours conversionRateView.
     */
    var conversionRateTextColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.conversionRateTextColor = value
                if ((mode.isOld && style.isOld) || (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT)) {
                    if (type == ZCRMFunnelType.STANDARD && segments.isNotEmpty()) {
                        refreshStyles()
                    } else {
                        applyConversionRateStyle()
                    }
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    /**
     * Unlike the colour setter, only mode and style decide the branch here and the type is not
     * consulted. Any funnel outside old mode with old style goes to mStandardConversionRateView.
     */
    var conversionRateTextSize: Float? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.conversionRateTextSize = value
                if (mode.isOld && style.isOld) {
                    if (type == ZCRMFunnelType.STANDARD && segments.isNotEmpty()) {
                        refreshStyles()
                    } else {
                        applyConversionRateStyle()
                    }
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var conversionRateTypeface: Typeface? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.conversionRateTypeface = value
                if (mode.isOld && style.isOld) {
                    if (type == ZCRMFunnelType.STANDARD && segments.isNotEmpty()) {
                        refreshStyles()
                    } else {
                        applyConversionRateStyle()
                    }
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    /**
     * The field is stored before the null check. Old mode repaints through refreshStyles. New mode
     * with segments hands freshly built chart options to the segment view, and new mode without
     * segments gives them to barChart and redraws it. getBarChartOptions reads renderOptions, so
     * the store into renderOptions must come first.
     */
    var barColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.barColor = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateBarChartOptions(getBarChartOptions())
                } else {
                    barChart.setOptions(getBarChartOptions())
                    barChart.refresh()
                }
            }
        }

    /**
     * Acts only for SEGMENT. Unless both mode and style are old, it edits the first "HEADER" child
     * of mScaleBar and returns. With both old it edits child 0 of barsLayout, the heading row that
     * buildSegmentCells adds first. Before the adapter is set the scale bar has no children, so
     * nothing changes here, but setSegmentBar reads this field when it builds the header later.
     */
    var segmentsLabel: String? = null
        set(value) {
            field = value
            if (value != null) {
                if (type == ZCRMFunnelType.SEGMENT) {
                    if (!mode.isOld || !style.isOld) {
                        for (position in 0 until mScaleBar.childCount) {
                            val child = mScaleBar.getChildAt(position)
                            if (child.tag == "HEADER") {
                                (mScaleBar.getChildAt(position) as TextView).text = value
                                return
                            }
                        }
                        return
                    }
                    (barsLayout.getChildAt(0) as TextView).text = value
                }
            }
        }

    /**
     * Only STANDARD and SEGMENT react; for other types the field is stored but renderOptions is
     * not touched. In new mode the colour spreads to several places: the tag views, the segment
     * view or the stage label row, and the conversion-rate view. Every "HEADER" child of the scale
     * bar also gets it as a gradient fading to colour 0.
     */
    var segmentHeaderRowColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                if (type != ZCRMFunnelType.SEGMENT && type != ZCRMFunnelType.STANDARD) return
                renderOptions.segmentHeaderRowColor = value
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    updateTagViews()
                    if (segments.isNotEmpty()) {
                        mSegmentView.updateTextStyles(renderOptions)
                        refreshSegmentViewLayout()
                    } else {
                        stageLabelsLayout.setBackgroundColor(value)
                    }
                    for (childPosition in 0 until mScaleBar.childCount) {
                        val child = mScaleBar.getChildAt(childPosition)
                        if (child.tag == "HEADER") {
                            mScaleBar.getChildAt(childPosition).background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                intArrayOf(renderOptions.segmentHeaderRowColor, 0))
                        }
                    }
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    /**
     * The path rate setters update renderOptions only when the type is PATH, so for other types
     * the value is kept in the field alone. stylePathCells re-formats the rate labels because
     * formatRate reads renderOptions.
     */
    var pathRateValueTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                if (type == ZCRMFunnelType.PATH) {
                    renderOptions.pathRateValueTextSize = value
                    refreshStyles()
                }
            }
        }

    var pathRateValueTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                if (type == ZCRMFunnelType.PATH) {
                    renderOptions.pathRateValueTextColor = value
                    refreshStyles()
                }
            }
        }

    var pathRateValueTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                if (type == ZCRMFunnelType.PATH) {
                    renderOptions.pathRateValueTypeface = value
                    refreshStyles()
                }
            }
        }

    /**
     * The shadow colour goes through refreshStyles whatever the mode, as do borderColor and the
     * tone colours.
     */
    var boxShadowColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.boxShadowColor = value
                refreshStyles()
            }
        }

    /**
     * There is no type check here, unlike the stage-total colour and typeface setters. Those
     * return after storing the value for types other than STANDARD and SEGMENT.
     */
    var stageTotalTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stageTotalTextSize = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var stageTotalTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stageTotalTextColor = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    var stageTotalTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stageTotalTypeface = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.updateTextStyles(renderOptions)
                    refreshSegmentViewLayout()
                }
            }
        }

    /**
     * The std conversion-rate setters store into renderOptions for every type but repaint only for
     * STANDARD and SEGMENT. Old mode repaints through refreshStyles. Otherwise renderOptions is
     * re-applied to mStandardConversionRateView, which setupConversionRateView or one of the old
     * standard setups creates.
     */
    var stdConversionRateTextTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateTextTextSize = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateTextTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateTextTypeface = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateTextTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateTextTextColor = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateLineColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateLineColor = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateValuesTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateValuesTextSize = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateValuesTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateValuesTextColor = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateValuesTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateValuesTypeface = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateTextColor = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateTypeface = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    var stdConversionRateTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdConversionRateTextSize = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isOld) {
                    refreshStyles()
                } else {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    /**
     * The bar-chart text setters repaint only for STANDARD, the one type that owns barChart. Old
     * mode goes through refreshStyles, which calls styleStandardCells. New mode goes through
     * refreshBarChartOptions, which picks the segment view or barChart.
     */
    var stdChartBarValueTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartBarValueTextSize = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartBarValueTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartBarValueTypeface = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartBarValueTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartBarValueTextColor = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartBarLabelTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartBarLabelTextSize = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartBarLabelTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartBarLabelTypeface = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartBarLabelTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartBarLabelTextColor = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartRateTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartRateTextSize = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    /**
     * This typeface is written to renderOptions.stdChartRateTypeface, the slot that
     * getBarChartOptions copies into options.rate.
     */
    var stdCharRateTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartRateTypeface = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    /**
     * A property initialiser writes the backing field without running the setter. So this BLACK
     * default is not copied into renderOptions, and the chart keeps renderOptions' own default
     * until the property is assigned.
     */
    var stdChartRateTextColor: Int? = Color.BLACK
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartRateTextColor = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    /**
     * As with the rate colour, the 15F initial value stays in this field only; renderOptions
     * changes only when a size is explicitly assigned.
     */
    var stdChartArrowPointerTextSize: Float? = 15F
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartArrowPointerTextSize = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartArrowPointerTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartArrowPointerTypeface = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    var stdChartArrowPointerTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.stdChartArrowPointerTextColor = value
                if (type == ZCRMFunnelType.STANDARD) {
                    if (mode.isOld) refreshStyles() else refreshBarChartOptions()
                }
            }
        }

    /**
     * Defaults to "Conversion Rate". The setter rewrites conversionRateView as the label, " : "
     * and the collected rate text. That read uses mConversionRate, which is lateinit and assigned
     * by the rate collectors, so this must be assigned after the adapter has supplied data.
     * updateConversionRateText uses the stored field, so later data refreshes keep the new label.
     */
    var conversionRateText: String? = "Conversion Rate"
        set(value) {
            field = value
            conversionRateView.text = "$value : ${mConversionRate.text}"
            if (value != null) {
                renderOptions.conversionRateText = value
                if (type != ZCRMFunnelType.STANDARD && type != ZCRMFunnelType.SEGMENT) return
                if (mode.isNew) {
                    mStandardConversionRateView.setOptions(renderOptions)
                    mStandardConversionRateView.applyRenderOptions()
                }
            }
        }

    /**
     * For the segment conversion-rate setters, old mode repaints everything. New mode pushes
     * renderOptions to the tag views, which show the per-segment and total rates.
     */
    var segConversionRateTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.segConversionRateTextSize = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    var segConversionRateTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.segConversionRateTextColor = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    var segConversionRateTypefce: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.segConversionRateTypeface = value
                if (mode.isOld) refreshStyles() else updateTagViews()
            }
        }

    /**
     * In new mode with full-view style, scale-bar children tagged "Scale_View" or "lowerView" get
     * the solid colour, and "upperView" gets a gradient to transparent. The segment view is
     * refreshed here only for STANDARD, while onMeasure refreshes it for any type with segments.
     * The funnel's own background is set in every mode.
     */
    var backgroundColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.backgroundColor = value
                if (mode.isNew && style.isFullView) {
                    for (i in 0 until mScaleBar.childCount) {
                        val child = mScaleBar.getChildAt(i)
                        val tag = child.tag
                        if (tag == "Scale_View" || tag == "lowerView") {
                            child.setBackgroundColor(renderOptions.backgroundColor)
                        } else if (tag == "upperView") {
                            child.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                intArrayOf(renderOptions.backgroundColor, 0))
                        }
                    }
                    if (segments.isNotEmpty() && type == ZCRMFunnelType.STANDARD) {
                        mSegmentView.refreshBackground(renderOptions)
                    }
                }
                setBackgroundColor(value)
            }
        }

    /**
     * The scale setters edit renderOptions.scale in place. getBarChartOptions hands that same
     * object to the chart options, so the first child tagged "Scale_View" (the ChartScale built by
     * buildScaleBar) re-reads it. Without such a child, as in the column built by setSegmentBar,
     * only renderOptions changes.
     */
    var scaleTextColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.scale.textColor = value
                for (position in 0 until mScaleBar.childCount) {
                    val child = mScaleBar.getChildAt(position)
                    if (child.tag == "Scale_View") {
                        (mScaleBar.getChildAt(position) as ChartScale).updateOptions(getBarChartOptions())
                        return
                    }
                }
            }
        }

    var scaleTextSize: Float? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.scale.textSize = value
                for (position in 0 until mScaleBar.childCount) {
                    val child = mScaleBar.getChildAt(position)
                    if (child.tag == "Scale_View") {
                        (mScaleBar.getChildAt(position) as ChartScale).updateOptions(getBarChartOptions())
                        return
                    }
                }
            }
        }

    var scaleTypeface: Typeface? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.scale.typeface = value
                for (position in 0 until mScaleBar.childCount) {
                    val child = mScaleBar.getChildAt(position)
                    if (child.tag == "Scale_View") {
                        (mScaleBar.getChildAt(position) as ChartScale).updateOptions(getBarChartOptions())
                        return
                    }
                }
            }
        }

    /**
     * The border colour repaints through refreshStyles in every mode; the style methods redraw
     * ZCRMDrawable borders with it.
     */
    var borderColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.borderColor = value
                refreshStyles()
            }
        }

    /**
     * In new mode with segments, both the segment view and barChart are refreshed.
     * setupNoSegmentLayout also reads this colour at build time for the arrow drawable's colour
     * filter.
     */
    var arrowIndicatorColor: Int? = null
        set(value) {
            if (value != null) {
                field = value
                renderOptions.arrowIndicatorColor = value
                if (mode.isOld) {
                    refreshStyles()
                } else if (segments.isNotEmpty()) {
                    mSegmentView.applyRenderOptionsRefresh(renderOptions)
                    barChart.setOptions(getBarChartOptions())
                    barChart.refresh()
                } else {
                    barChart.setOptions(getBarChartOptions())
                    barChart.refresh()
                }
            }
        }

    /**
     * The tooltip colours are pushed straight to the tooltip in every mode, while refreshStyles
     * runs only in old mode. The stroke width setter below has no direct tooltip call, so in new
     * mode it is only stored.
     */
    var tooltipBackgroundColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.tooltipBackgroundColor = value
                tooltip.setPopupBackgroundColor(value)
                if (mode.isOld) refreshStyles()
            }
        }

    var tooltipBorderColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.tooltipBorderColor = value
                tooltip.setPopupBackgroundBorderColor(value)
                if (mode.isOld) refreshStyles()
            }
        }

    var tooltipStrokeWidth: Int? = null
        set(value) {
            field = value
            if (value != null) {
                renderOptions.tooltipStrokeWidth = value
                if (mode.isOld) refreshStyles()
            }
        }

    /**
     * Empty unless the second constructor supplies a list. Whether it is empty picks between the
     * segmented and plain branches of data collection, layout and styling throughout.
     */
    var segments = ArrayList<ZCRMFunnelSegment>()
        private set
    /**
     * A single instance that every setter mutates and then hands on to child views, cells, tag
     * views and the segment view. getBarChartOptions reads it each time it builds options.
     */
    private var renderOptions: ZCRMFunnelRenderOptions = ZCRMFunnelRenderOptions()
    private val titleView               = TextView(context)
    private val conversionRateView      = TextView(context)
    /**
     * A horizontal scroller reused by every type. It holds the path rows, the compact cells, the
     * classic legend grid or the old standard chart column. In the scroll layout it holds the
     * new-UI content inside containerLayout.
     */
    private val scrollView              = HorizontalScrollView(context)
    private val labelsLayout            = LinearLayout(context)
    /**
     * Its children depend on the type: classic bars and rate rows, compact cells, path cells, or
     * the segment label column.
     */
    private val barsLayout              = LinearLayout(context)
    private val barColumnsLayout        = LinearLayout(context)
    private val recyclerView            = RecyclerView(context)
    private val nestedScrollView        = NestedScrollView(context)
    private val gridLayoutManager       = GridLayoutManager(context,1)

    private val classicFooterGrid       = GridLayout(context)
    /**
     * Built for every funnel but added to the hierarchy only by the standard layouts.
     */
    private val barChart                = ZCRMBarChart(this.context, mode, style)
    /**
     * buildSegmentCells styles this row and adds it last to barsLayout. aggregateLabel writes its
     * text outside new full view.
     */
    val mFooterView                     = TextView(context)
    /**
     * In the new UI this holds the horizontal scroller, the scale bar, the conversion-rate view
     * and the tag views, and it sits inside the vertical ScrollView.
     */
    private val containerLayout         = ConstraintLayout(context)
    /**
     * Filled by buildTagViews with one view per segment in segment order, then totalTagView last.
     * layoutContainer pairs entry i with segmentMarginTops[i].
     */
    private val tagViews                = ArrayList<ZCRMTagView>()  //Views for Segment's label and rate
    /**
     * A vertical column at the left of the new UI. Its children are found by tag strings
     * ("lowerView", "Scale_View", "HEADER", "upperView"), so the tags set in buildScaleBar and
     * setSegmentBar must match the strings the setters test.
     */
    private val mScaleBar               = LinearLayout(context)
    private val stageLabelsLayout       = LinearLayout(context)
    /**
     * Created with this view but added as a child only in setupTooltip, which only the new-UI
     * segmented paths call.
     */
    private val tooltip: ToolTip = ToolTip(this)
    /**
     * Built eagerly with renderOptions so that aggregateLabel can set its label before
     * buildTagViews adds it to the container.
     */
    private val totalTagView = ZCRMTagView(context, renderOptions)
    /**
     * Plain funnels have one entry per stage. Segmented funnels store entries stage-major, at
     * index stageIndex * segments.size + segmentIndex. With 3 stages and 2 segments there are 6
     * entries, and stage 1, segment 0 is at index 2.
     */
    private var stageData               = ArrayList<ZCRMFunnelData>()
    /**
     * Plain funnels have stages.size - 1 entries, where entry i is the rate from stage i to stage
     * i+1. Segmented funnels have (stages.size - 1) * segments.size entries in the same
     * stage-major order.
     */
    private var mFunnelRate             = ArrayList<ZCRMFunnelData>()
    /**
     * Unsplit per-stage totals, one per stage, filled only on the segmented path.
     */
    private var segmentTotalData        = ArrayList<ZCRMFunnelData>()
    /**
     * Filled only for STANDARD with segments, with stages.size - 1 entries.
     */
    private var segmentRateData         = ArrayList<ZCRMFunnelData>()         // contains rate for each stage- considering stage 1 as start
    /**
     * One overall conversion entry per segment, in segment order. buildTagViews reads entry i for
     * segment i.
     */
    private var segmentPercentData      = ArrayList<ZCRMFunnelData>()
    /**
     * Top offsets reported by ZCRMSegmentViewNewUI through its constructor callback; null until it
     * reports. layoutContainer uses entry i for tagViews[i].
     */
    private var segmentMarginTops       : List<Int>? = null
    /**
     * Written by the segment view's header-height callback. The setter immediately resizes any
     * existing "HEADER" children, and setSegmentBar uses whatever value is current when it runs.
     */
    private var mSegmentHeaderHeight    = 0
        set(value) {
            field = value
            updateHeaderHeight()
        }

    /**
     * Created by setupConversionRateView, by setupStandard (old mode, old style, no segments) or
     * by setupStandardWithSegments. Code that touches it needs one of these to have run first.
     */
    private lateinit var mStandardConversionRateView : ZCRMStandardFunnelConversionRateView
    /**
     * Created only in setSegmentsFunnelDataNewUI or setStandardFunnelDataNewUI, that is, after an
     * adapter is assigned in a new-UI layout.
     */
    private lateinit var mSegmentView                : ZCRMSegmentViewNewUI
    /**
     * The overall conversion rate, assigned by collectStageRates or collectSegmentRates. PATH
     * funnels use the adapter's path conversion rate.
     */
    private lateinit var mConversionRate: ZCRMFunnelData
    /**
     * The position and text of the tooltip last shown. showTooltip compares against it to decide
     * whether the open tooltip must be dismissed first.
     */
    private var lastTooltipArgs: Triple<Int,Int,CharSequence>? = null

    /**
     * ConstraintSet connects views by id, so every view that later takes part in constraints gets
     * a generated id here. Kotlin runs init blocks as part of the primary constructor, so this
     * finishes before a secondary constructor's body calls buildLayout.
     */
    init {
        id = View.generateViewId()
        titleView.id                = View.generateViewId()
        conversionRateView.id       = View.generateViewId()
        scrollView.id               = View.generateViewId()
        labelsLayout.id             = View.generateViewId()
        barsLayout.id               = View.generateViewId()
        barColumnsLayout.id         = View.generateViewId()
        recyclerView.id             = View.generateViewId()
        nestedScrollView.id         = View.generateViewId()

        ZCRMFunnelUIUtil.initResources(resources)
    }

    /**
     * Segments stay empty on this path. The check throws before title, type or stages are
     * assigned.
     */
    constructor(context: Context, title: String, type: ZCRMFunnelType, stages: ArrayList<ZCRMFunnelStage>,
                style: ZCRMStyle, mode: ZCRMMode) : this(context, style, mode) {
        if (stages.isEmpty()) {
            throw ZohoCRMChartsException("Invalid Size for ArrayList<ZCRMFunnelStage>. Size of stages should be greater than 0")
        }
        this.title = title
        this.type = type
        this.stages = stages
        buildLayout()
    }

    /**
     * Segments are stored before buildLayout because setupStandard, setupSegment and the
     * constraint methods read them. An empty list gives the same layout as the other constructor.
     */
    constructor(context: Context, title: String, type: ZCRMFunnelType, stages: ArrayList<ZCRMFunnelStage>,
                segments: ArrayList<ZCRMFunnelSegment>, style: ZCRMStyle, mode: ZCRMMode) : this(context, style, mode) {
        if (stages.isEmpty()) {
            throw ZohoCRMChartsException("Invalid Size for ArrayList<ZCRMFunnelStage>. Size of stages should be greater than 0")
        }
        this.title = title
        this.type = type
        this.stages = stages
        this.segments = segments
        buildLayout()
    }

    /**
     * Acts only for CLASSIC, where scrollView holds the legend grid; null and other types are
     * ignored.
     */
    fun setClassicFunnelLegendsVisible(visible: Boolean?) {
        if (visible != null) {
            if (type == ZCRMFunnelType.CLASSIC) {
                if (visible) {
                    scrollView.visibility = View.VISIBLE
                } else {
                    scrollView.visibility = View.GONE
                }
            }
        }
    }

    // 1. get data and rates
    private fun collectStageData(){
        // Calls the adapter once per stage, in stage order. With no adapter nothing is added.
        adapter?.let { adaptor ->
            stages.forEach { stage->
                stageData.add(adaptor.getStageData(stage))
            }
        }
    }

    /**
     * For n stages the loop asks for n - 1 rates, one per consecutive pair, so a single-stage
     * funnel gets no rates. The conversion rate comes from getPathConversionRate for PATH and from
     * getConversionRate otherwise.
     */
    private fun collectStageRates(){
        adapter?.let { adaptor ->
            for (i in 1 until stages.size) {
                // rate for stage- 2 , 3 , 4 ...
                mFunnelRate.add(adaptor.getStageRate(this.stages[i - 1], this.stages[i]))
            }
            mConversionRate = if (type == ZCRMFunnelType.PATH) adaptor.getPathConversionRate(this) else adaptor.getConversionRate(this)
        }
    }

    /**
     * Stage-major order: for each stage every segment is queried in segment order. A second pass
     * then adds the unsplit stage values as segmentTotalData.
     */
    private fun collectSegmentData(){
        adapter?.let { adaptor->
            stages.forEach { stage->
                segments.forEach { segment ->
                    stageData.add(adaptor.getSegmentData(stage, segment))
                }
            }
            stages.forEach { stage ->
                segmentTotalData.add(adaptor.getStageData(stage))
            }
        }
    }

    /**
     * The outer loop runs over stage pairs and the inner loop over segments. With 3 stages and 2
     * segments the order is (0→1, seg0), (0→1, seg1), (1→2, seg0), (1→2, seg1). After that come
     * one conversion rate per segment and the overall rate.
     */
    private fun collectSegmentRates(){
        adapter?.let {adaptor->
            for (i in 1 until stages.size) {
                segments.forEach { segment->
                    mFunnelRate.add(adaptor.getSegmentRate(this.stages[i - 1], this.stages[i], segment))
                }
            }
            segments.forEach { segment->
                segmentPercentData.add(adaptor.getSegmentConversionRate(this, segment))
            }

            mConversionRate = adaptor.getConversionRate(this)
        }
    }

    /**
     * STANDARD uses the segmented collectors only when segments exist.
     */
    private fun collectStandardData(){
        if(segments.isNotEmpty()) collectSegmentData()
        else collectStageData()
    }

    /**
     * With segments, STANDARD also fetches the unsplit stage-to-stage rates into segmentRateData.
     * The bar chart and conversion view use that list instead of mFunnelRate.
     */
    private fun collectStandardRates(){
        if(segments.isNotEmpty()) {
            collectSegmentRates() // segment and total
            adapter?.let { adaptor ->
                for (i in 1 until stages.size) {
                    // rate for stage- 2 , 3 , 4 ...
                    segmentRateData.add(adaptor.getStageRate(this.stages[i - 1], this.stages[i]))
                }
            }
        } else {
            collectStageRates()
        }
    }

    /**
     * The lists are cleared and then appended to. Each index rule below assumes one collection
     * per adapter assignment.
     */
    private fun collectData() {
        stageData.clear()
        mFunnelRate.clear()
        segmentTotalData.clear()
        segmentRateData.clear()
        segmentPercentData.clear()
        // SEGMENT always takes the segmented collectors, STANDARD decides by segments, and PATH,
        // CLASSIC and COMPACT use plain per-stage data.
        when (type) {
            ZCRMFunnelType.SEGMENT -> {
                collectSegmentData()
                collectSegmentRates()
            }
            ZCRMFunnelType.STANDARD -> {
                collectStandardData()
                collectStandardRates()
            }
            else -> {
                collectStageData()
                collectStageRates()
            }
        }
    }

    /*==============================*
     *  Setup Methods for each UI   *
     * =============================*/

    private fun showTooltip(tooltipWidth: Int , textType: Int , tooltipX:Int , tooltipY: Int , text: String){
        // calculate location of parent and pass it
        val l = IntArray(2)
        // The funnel's window location is handed to the tooltip so it can place itself relative to
        // this view.
        getLocationInWindow(l)
        tooltip.setParentLocation(l[0], l[1])
        tooltip.setViewWidth(tooltipWidth)
        // textType picks the text style: 0 for value text, 1 for rate text, anything else for
        // stage-total text.
        when(textType){
            0 -> {
                tooltip.setTextColor(renderOptions.valueTextColor)
                tooltip.setTypeface(renderOptions.valueTypeface)
                tooltip.setTextSize(renderOptions.valueTextSize)
            }
            1 -> {
                tooltip.setTextColor(renderOptions.rateTextColor)
                tooltip.setTypeface(renderOptions.rateTypeface)
                tooltip.setTextSize(renderOptions.rateTextSize)
            }
            else -> {
                tooltip.setTextColor(renderOptions.stageTotalTextColor)
                tooltip.setTypeface(renderOptions.stageTotalTypeface)
                tooltip.setTextSize(renderOptions.stageTotalTextSize)
            }
        }
        // a tooltip still shown for another position is dismissed first
        lastTooltipArgs?.let {
            if(it != Triple(tooltipX, tooltipY, text)){
                tooltip.dismiss()
            }
        }

        // If the same position and text arrive again, the tooltip is not dismissed first and is
        // shown again with the same arguments.
        tooltip.setText(text)
        // When canShow is false the tooltip is dismissed, and lastTooltipArgs keeps the previous
        // triple.
        if(tooltip.canShow()){
            lastTooltipArgs = Triple(tooltipX, tooltipY,text)
            tooltip.show(tooltipX, tooltipY)
        }else{
            tooltip.dismiss()
        }
    }

    /**
     * The title is added first because each type's constraints attach to titleView. SEGMENT builds
     * its weighted label column and recycler only with old mode and old style. Otherwise it gets
     * the empty scroll layout, which is filled when the adapter arrives.
     */
    private fun buildLayout() {
        setupTitle()
        applyTitleConstraints()
        when (type) {
            ZCRMFunnelType.PATH -> {
                setupPath()
                applyPathConstraints()
            }
            ZCRMFunnelType.CLASSIC -> {
                setupClassic()
                applyClassicConstraints()
            }
            ZCRMFunnelType.COMPACT -> {
                setupCompact()
                applyCompactConstraints()
            }
            ZCRMFunnelType.STANDARD -> {
                setupStandard()
                applyStandardConstraints()
            }
            ZCRMFunnelType.SEGMENT -> {
                if(mode.isOld && style.isOld){
                    setupSegment()
                    applySegmentConstraints()
                }else{
                    setupScrollLayout()
                }
            }
        }
    }

    private fun applyTitleStyle() {
        titleView.typeface = renderOptions.titleTypeface
        titleView.textSize = renderOptions.titleTextSize
        titleView.setTextColor(renderOptions.titleTextColor)
    }

    /**
     * Width -1 matches the parent and height -2 wraps content; the title shows one line, cut at
     * the end with an ellipsis.
     */
    private fun setupTitle() {
        applyTitleStyle()
        addView(titleView)
        titleView.text = title
        titleView.gravity = Gravity.START
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.layoutParams = ConstraintLayout.LayoutParams(-1, -2)
    }

    /**
     * Sets margins of 17dp on the left and 15dp on top. The 15dp bottom margin takes effect once a
     * type's constraints attach titleView's bottom.
     */
    private fun applyTitleConstraints() {
        val t = titleView.id
        val p = id

        ConstraintSet().run {
            clone(this@ZCRMFunnel)
            connect(t, ConstraintSet.LEFT, p, ConstraintSet.LEFT, 17.toPx())
            connect(t, ConstraintSet.TOP, p, ConstraintSet.TOP, 15.toPx())
            setMargin(t, ConstraintSet.BOTTOM, 15.toPx())
            applyTo(this@ZCRMFunnel)
        }
    }

    /**
     * Expands over 200 ms and shrinks over 150 ms. Colours are copied from renderOptions at this
     * moment; later changes come through the tooltip setters.
     */
    private fun setupTooltip() {
        tooltip.setExpandDuration(200L)
        tooltip.setShrinkDuration(150L)
        tooltip.setPopupBackgroundBorderColor(renderOptions.tooltipBorderColor)
        tooltip.setPopupBackgroundColor(renderOptions.tooltipBackgroundColor)
        addView(tooltip)
    }


    /*==========================*
     *       Classic View       *
     * =========================*/

    private fun setupClassic() {
        // The classic funnel is a vertical stack of pill bars inside nestedScrollView, a
        // horizontal legend grid below it and the conversion text at the bottom. A size of 0,0
        // lets the constraints decide the scroller's size.
        nestedScrollView.layoutParams = ConstraintLayout.LayoutParams(0,0)
        addView(nestedScrollView)

        applyConversionRateStyle()               //Conversion rate View
        styleConversionRateView()
        addView(conversionRateView)

        barsLayout.layoutParams = ConstraintLayout.LayoutParams(-1,-1)
        barsLayout.gravity = Gravity.CENTER
        barsLayout.orientation = LinearLayout.VERTICAL
        nestedScrollView.addView(barsLayout)

        // For n stages barsLayout gets 2n - 1 children: a bar at each even index and a rate row at
        // each odd index. updateClassicData and styleClassicCells rely on that parity. Tags hold
        // the stage index.
        stages.forEachIndexed { index, stage ->

            TextView(context).apply {
                tag = index
                id = View.generateViewId()
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    setColor(stage.color)
                    // The corner radius is half the 50dp bar height, so the ends are fully round.
                    cornerRadius = 50.toPx() / 2f   // 50dp Height
                }
                barsLayout.addView(this)
            }

            // ForInterchange
            if(index != stages.lastIndex) {
                TextView(context).apply {
                    // Rate rows are 45dp tall and full width. Bars get their width later, in the
                    // pre-draw listener.
                    layoutParams = LinearLayout.LayoutParams(-1, 45.toPx())
                    tag = index
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                    gravity = Gravity.CENTER
                    barsLayout.addView(this)
                }
            }
        }

        scrollView.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = 10.toPx()
        }
        addView(scrollView)

        classicFooterGrid.orientation = GridLayout.HORIZONTAL
        classicFooterGrid.layoutParams = LinearLayout.LayoutParams(-2,-2)
        classicFooterGrid.alignmentMode = GridLayout.ALIGN_MARGINS
        // Rows and columns both equal the stage count, enough whether every legend fits one row or
        // each needs its own.
        classicFooterGrid.columnCount = stages.size
        classicFooterGrid.rowCount = stages.size
        scrollView.addView(classicFooterGrid)

        // Bar widths depend on barsLayout's measured width, which is known only at pre-draw. The
        // listener removes itself so the widths are set once, and returning true lets the frame
        // draw.
        barsLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                barsLayout.viewTreeObserver.removeOnPreDrawListener(this)
                for(j in 0 until barsLayout.childCount) {
                    if(j % 2 == 0) {
                        // Even children are stage bars, and each stage is 12.5 percentage points
                        // narrower than the one before. With a measured width of 800 px, stage 0
                        // gets 800, stage 1 gets 700 and stage 2 gets 600. With more than eight
                        // stages the step shrinks to 100 / stages.size so every bar stays positive.
                        val childWidth = barsLayout.measuredWidth.toFloat() * ((100f - (j/2) * minOf(12.5f, 100f / stages.size)) / 100f)
                        (barsLayout.getChildAt(j) as TextView).layoutParams = LinearLayout.LayoutParams(childWidth.toInt(),50.toPx())
                    }
                }
                return true
            }
        })

        // The legend needs the scroller's measured width to wrap, so it is built on the first
        // pre-draw.
        scrollView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                scrollView.viewTreeObserver.removeOnPreDrawListener(this)
                buildClassicFooters(scrollView.measuredWidth)
                return true
            }
        })

        // This runs before the pre-draw builds the legend, so only the bars and rate rows are
        // styled now. The footers receive renderOptions through their constructor.
        styleClassicCells()

    }

    /**
     * Builds a vertical chain of title, bars, legend and conversion text, with the bars and legend
     * centred at 85% width.
     */
    private fun applyClassicConstraints(){
        val p = id
        val t = titleView.id
        val n = nestedScrollView.id
        val s = scrollView.id
        val ct = conversionRateView.id

        ConstraintSet().run {
            clone(this@ZCRMFunnel)

            connect(t, ConstraintSet.BOTTOM  , n, ConstraintSet.TOP)

            connect(n, ConstraintSet.TOP     , t, ConstraintSet.BOTTOM)
            connect(n, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(n, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(n, ConstraintSet.BOTTOM  , s, ConstraintSet.TOP)
            constrainPercentWidth(n, 0.85f)

            connect(s, ConstraintSet.TOP    , n, ConstraintSet.BOTTOM  , 10.toPx())
            connect(s, ConstraintSet.BOTTOM , ct, ConstraintSet.TOP  , 10.toPx())
            connect(s, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(s, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            constrainPercentWidth(s, 0.85f)

            connect(ct, ConstraintSet.TOP     , s, ConstraintSet.BOTTOM)
            connect(ct, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(ct, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(ct, ConstraintSet.BOTTOM  , p, ConstraintSet.BOTTOM, 10.toPx())
            applyTo(this@ZCRMFunnel)
        }
    }

    /**
     * Greedy wrapping: each footer's measured width plus 30% is taken from the remaining row
     * width, and a footer that does not fit starts a new row at column 0. Example: with a width of
     * 1000 and footers of 200, each needs 260. Footers 0 to 2 fill columns 0 to 2 and leave 220,
     * so footer 3 moves to row 1, column 0, leaving 740.
     */
    private fun buildClassicFooters(scrollViewWidth: Int) {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        // Clears old footers so a rebuild does not duplicate them.
        classicFooterGrid.removeAllViews()
        var remainingWidth = scrollViewWidth
        var col = 0
        var row = 0
        stages.forEachIndexed { index, stage ->
            val params = GridLayout.LayoutParams()
            val footerView = ZCRMClassicFunnelFooter(this.context, stage.color, stage.label, renderOptions).apply {
                params.width = GridLayout.LayoutParams.WRAP_CONTENT
                params.height = 25.toPx()
                params.rightMargin = 3.toPx()
                params.bottomMargin = 3.toPx()
                layoutParams = params
                measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
            classicFooterGrid.addView(footerView)
            val viewWidth = (footerView.measuredWidth + footerView.measuredWidth*0.3f).toInt()
            // The first footer always goes to row 0, column 0, even if it is wider than the row.
            if(index == 0) {
                params.rowSpec = GridLayout.spec(row)
                params.columnSpec = GridLayout.spec(col)
            }else{
                if(remainingWidth < viewWidth) {
                    row++
                    params.rowSpec = GridLayout.spec(row)
                    params.columnSpec = GridLayout.spec(0)
                    col = 0
                    remainingWidth = scrollViewWidth
                } else {
                    col++
                    params.columnSpec = GridLayout.spec(col)
                    params.rowSpec = GridLayout.spec(row)
                }
            }
            remainingWidth -= viewWidth
        }
    }

    /**
     * Even child i shows stageData[i / 2] and odd child i shows mFunnelRate[(i - 1) / 2]; for
     * example, child 3 shows the rate from stage 1 to stage 2. This needs one value per stage and
     * one rate per gap.
     */
    private fun updateClassicData() {

        for(i in 0 until barsLayout.childCount) {
            val value = if(i % 2 == 0) stageData[i/2].text else mFunnelRate[(i-1)/2].text
            (barsLayout.getChildAt(i) as TextView).text = value
        }
        updateConversionRateText()

    }

    // Styles Classic funnel's bars and footers
    private fun styleClassicCells() {
        // Even children get value styling and odd children get rate styling, following the bar and
        // rate-row parity.
        for (i in 0 until barsLayout.childCount) {
            (barsLayout.getChildAt(i) as TextView).apply {
                when(i%2 == 0){
                    true -> {
                        textSize = renderOptions.valueTextSize
                        typeface = renderOptions.valueTypeface
                        setTextColor(renderOptions.valueTextColor)
                    }
                    false -> {
                        textSize = renderOptions.rateTextSize
                        typeface = renderOptions.rateTypeface
                        setTextColor(renderOptions.rateTextColor)
                    }
                }
            }
        }

        for(i in 0 until classicFooterGrid.childCount) {
            (classicFooterGrid.getChildAt(i) as ZCRMClassicFunnelFooter).setRenderOptions(renderOptions)
            (classicFooterGrid.getChildAt(i) as ZCRMClassicFunnelFooter).applyRenderOptions()
        }
    }


    /*==========================*
     *     Compact View         *
     * =========================*/

    private fun setupCompact(){

        // The compact scroller matches the parent's width and has height 0, so the 40%
        // percent-height constraint sets its height.
        scrollView.layoutParams = ConstraintLayout.LayoutParams(-1,0)
        addView(scrollView)

        barsLayout.layoutParams = ConstraintLayout.LayoutParams(-1,-1)
        barsLayout.orientation = LinearLayout.HORIZONTAL
        // The weight sum counts all 2n - 1 cells, although each cell below has a fixed width.
        barsLayout.weightSum = (stages.size*2 - 1).toFloat()
        scrollView.addView(barsLayout)

        conversionRateView.layoutParams = ConstraintLayout.LayoutParams(-1, -2)
        applyConversionRateStyle()                    //Conversion rate View
        styleConversionRateView()
        addView(conversionRateView)

        // Stage cells are 200dp wide. Each rate cell between stages is 100dp wide, created with
        // the true flag and the preceding stage's colour.
        stages.forEachIndexed { index, stage ->
            ZCRMCompactFunnelCell(this.context, false, stage.color, renderOptions).apply {
                layoutParams = LinearLayout.LayoutParams(200.toPx(),-1)
                setBackgroundColor(Color.TRANSPARENT)
                barsLayout.addView(this)
            }

            // for Interchange
            if(index != stages.lastIndex) {
                ZCRMCompactFunnelCell(this.context, true, stage.color, renderOptions).apply {
                    layoutParams = LinearLayout.LayoutParams(100.toPx(), -1)
                    setBackgroundColor(Color.TRANSPARENT)
                    barsLayout.addView(this)
                }
            }
        }
    }

    private fun applyCompactConstraints(){
        val p = id
        val t = titleView.id
        val s = scrollView.id
        val ct = conversionRateView.id

        ConstraintSet().run {
            clone(this@ZCRMFunnel)

            connect(t, ConstraintSet.BOTTOM  , s, ConstraintSet.TOP)

            connect(s, ConstraintSet.TOP     , t, ConstraintSet.BOTTOM)
            connect(s, ConstraintSet.LEFT    , p, ConstraintSet.LEFT , 17.toPx())
            connect(s, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(s, ConstraintSet.BOTTOM  , ct, ConstraintSet.TOP)
            constrainPercentHeight(s, 0.4f)

            connect(ct, ConstraintSet.TOP     , s, ConstraintSet.BOTTOM)
            connect(ct, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(ct, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(ct, ConstraintSet.BOTTOM  , p, ConstraintSet.BOTTOM)
            applyTo(this@ZCRMFunnel)
        }
    }

    /**
     * Even cells get the stage label and value. Odd cells get the rate's text and its numeric
     * value as a string, using the same index rule as the classic funnel.
     */
    private fun updateCompactData() {
        for(i in 0 until barsLayout.childCount) {
            val cellData = if(i % 2 == 0) {
                ZCRMFunnelCellData(stages[i/2].label, stageData[i/2].text)
            } else {
                ZCRMFunnelCellData(mFunnelRate[(i-1)/2].text, mFunnelRate[(i-1)/2].value.toString())
            }
            (barsLayout.getChildAt(i) as ZCRMCompactFunnelCell).setCellData(cellData)
        }
        updateConversionRateText()
    }

    // Styles Compact Cells
    private fun styleCompactCells() {
        for(i in 0 until barsLayout.childCount) {
            (barsLayout.getChildAt(i) as ZCRMCompactFunnelCell).setRenderOptions(renderOptions)
            (barsLayout.getChildAt(i) as ZCRMCompactFunnelCell).applyRenderOptions()
        }
    }

    /*==========================*
     *     Path View            *
     * =========================*/

    private fun setupConversionRateView(){
        // Builds the standard conversion-rate view from whichever series is current: segment
        // totals and segmentRateData when segments exist, otherwise stageData and mFunnelRate.
        mStandardConversionRateView = ZCRMStandardFunnelConversionRateView(this.context, renderOptions, style, mode)
        mStandardConversionRateView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val data = if(segments.isNotEmpty()) segmentTotalData else stageData
        val rateList = if(segments.isNotEmpty()) segmentRateData else mFunnelRate
        val barData = ArrayList<ZCRMBarChartData>()
        val rateData = ArrayList<String>()
        for (i in 0 until data.size){
            barData.add(ZCRMBarChartData(stages[i].label, data[i].text, data[i].value.toFloat()))
            if(i != data.size -1){
                if(type == ZCRMFunnelType.STANDARD) {
                    rateData.add(rateList[i].text)
                }
            }
        }
        // values of the first and last stages
        mStandardConversionRateView.setFromToValue(ZCRMFunnelCellData(data[0].text, data.last().text))
        mStandardConversionRateView.setData(ZCRMFunnelCellData(mConversionRate.text, ""))
    }

    /**
     * STANDARD styles mStandardConversionRateView; every other type styles the plain
     * conversionRateView text.
     */
    private fun applyConversionRateStyle() {
        when (type) {
            ZCRMFunnelType.STANDARD -> {
                mStandardConversionRateView.setOptions(renderOptions)
                mStandardConversionRateView.applyRenderOptions()
            }
            else -> {
                conversionRateView.setTextColor(renderOptions.conversionRateTextColor)
                conversionRateView.textSize = renderOptions.conversionRateTextSize
                conversionRateView.typeface = renderOptions.conversionRateTypeface
            }
        }
    }

    @SuppressLint("setTextI18n")
    private fun updateConversionRateText(){
        // Joins the label and the rate with " : ", so mConversionRate must already be assigned.
        conversionRateView.text = "$conversionRateText : ${mConversionRate.text}"
    }

    /**
     * Shows a single centred line, cut with an ellipsis.
     */
    private fun styleConversionRateView(){
        conversionRateView.maxLines                 = 1
        conversionRateView.textAlignment            = View.TEXT_ALIGNMENT_CENTER
        conversionRateView.gravity                  = Gravity.CENTER
        conversionRateView.ellipsize                = TextUtils.TruncateAt.END
    }

    /**
     * In the path funnel, a vertical LinearLayout with a weight sum of 2 splits its height 1.4 :
     * 0.6 between the stage cells and the rate labels below them.
     */
    private fun setupPath() {
        scrollView.layoutParams = ConstraintLayout.LayoutParams(-1,0)
        addView(scrollView)

        labelsLayout.layoutParams = ConstraintLayout.LayoutParams(-1,-1)
        labelsLayout.weightSum = 2f
        labelsLayout.orientation = LinearLayout.VERTICAL
        scrollView.addView(labelsLayout)

        barsLayout.layoutParams = LinearLayout.LayoutParams(-1,0).apply {
            weight = 1.4f
        }
        barsLayout.orientation = LinearLayout.HORIZONTAL
        barsLayout.weightSum = stages.size.toFloat()
        labelsLayout.addView(barsLayout)

        barColumnsLayout.layoutParams = LinearLayout.LayoutParams(-1,0).apply {
            weight = 0.6f
        }

        barColumnsLayout.orientation = LinearLayout.HORIZONTAL
        barColumnsLayout.weightSum = stages.size.toFloat()
        labelsLayout.addView(barColumnsLayout)

        conversionRateView.layoutParams = ConstraintLayout.LayoutParams(-1, -2)
        applyConversionRateStyle()                    //Conversion rate View
        styleConversionRateView()
        addView(conversionRateView)

        // Each cell is 250dp wide, and the first is built with the index == 0 flag. The first
        // label is 200dp wide and the others are 250dp.
        stages.forEachIndexed{ index, stage ->
            val barWidth = 250.toPx()
            val cellParam = LinearLayout.LayoutParams(barWidth,-1)

            ZCRMPathFunnelCell(this.context, index == 0, stage.color, renderOptions).apply {
                layoutParams = cellParam
                setBackgroundColor(Color.TRANSPARENT)
                barsLayout.addView(this)
            }

            val labelWidth = if(index == 0) 200.toPx() else 250.toPx()
            val labelParam = LinearLayout.LayoutParams(labelWidth, -1)
            TextView(context).apply {
                layoutParams = labelParam
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                gravity = Gravity.CENTER
                setBackgroundColor(Color.TRANSPARENT)
                barColumnsLayout.addView(this)
            }

            // From the second stage on, cells and labels get a -25dp start margin, so neighbours
            // overlap by 25dp. The params objects are already attached to their views, so the
            // margin takes effect at the next layout.
            if(index != 0) {
                cellParam.setMarginStart(-25.toPx())
                labelParam.setMarginStart(-25.toPx())
            }
        }

    }

    /**
     * The scroller takes 60% of the funnel height between the title and the conversion text, inset
     * 17dp on the left.
     */
    private fun applyPathConstraints(){
        val p = id
        val t = titleView.id
        val ls = barsLayout.id
        val ll = labelsLayout.id
        val lc = barColumnsLayout.id
        val s = scrollView.id
        val ct = conversionRateView.id

        ConstraintSet().run {
            clone(this@ZCRMFunnel)

            connect(t, ConstraintSet.BOTTOM  , s, ConstraintSet.TOP)

            connect(s, ConstraintSet.TOP     , t, ConstraintSet.BOTTOM)
            connect(s, ConstraintSet.LEFT    , p, ConstraintSet.LEFT ,17.toPx())
            connect(s, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(s, ConstraintSet.BOTTOM  , ct, ConstraintSet.TOP)
            constrainPercentHeight(s, 0.6f)

            connect(ls, ConstraintSet.TOP     , ll, ConstraintSet.TOP)
            connect(ls, ConstraintSet.BOTTOM  , lc, ConstraintSet.TOP)
            connect(ls, ConstraintSet.RIGHT   , ll, ConstraintSet.RIGHT)
            connect(ls, ConstraintSet.LEFT    , ll, ConstraintSet.LEFT)

            connect(lc, ConstraintSet.TOP     , ls, ConstraintSet.TOP)
            connect(lc, ConstraintSet.BOTTOM  , ll, ConstraintSet.BOTTOM)
            connect(lc, ConstraintSet.RIGHT   , ll, ConstraintSet.RIGHT)
            connect(lc, ConstraintSet.LEFT    , ll, ConstraintSet.LEFT)

            connect(ct, ConstraintSet.TOP     , s, ConstraintSet.BOTTOM)
            connect(ct, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(ct, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(ct, ConstraintSet.BOTTOM  , p, ConstraintSet.BOTTOM, 10.toPx())
            applyTo(this@ZCRMFunnel)
        }
    }

    /**
     * Cell i gets stage i's label and value. Label column i (from 1 on) gets the rate from stage i
     * - 1 into stage i, so label 0 stays empty.
     */
    private fun updatePathData() {

        for(index in 0 until barsLayout.childCount) {
            val cell = barsLayout.getChildAt(index) as ZCRMPathFunnelCell
            val cellData = ZCRMFunnelCellData(stages[index].label,  stageData[index].text)
            cell.cellData = (cellData)
            if(index != 0) {
                (barColumnsLayout.getChildAt(index) as TextView).apply {
                    text = ZCRMFunnelUIUtil.formatRate(mFunnelRate[index-1], renderOptions)
                }
            }
        }
        updateConversionRateText()
    }

    // Styles Path Funnel
    private fun stylePathCells() {
        // Rates are re-formatted because formatRate reads renderOptions. The isNotEmpty check lets
        // styling run before any data has been collected.
        for(i in 0 until barsLayout.childCount) {
            (barsLayout.getChildAt(i) as ZCRMPathFunnelCell).setRenderOptions(renderOptions)
            (barsLayout.getChildAt(i) as ZCRMPathFunnelCell).applyRenderOptions()
            if(i != 0 && mFunnelRate.isNotEmpty()) {
                (barColumnsLayout.getChildAt(i) as TextView).apply {
                    text = ZCRMFunnelUIUtil.formatRate(mFunnelRate[i-1], renderOptions)
                }
            }
        }
    }



    /*==========================*
     *     Segment UI           *
     * =========================*/

    private fun setupSegment() {
        // In the old segment layout, barsLayout holds a heading row, one row per segment and the
        // total row, weighted equally. With 3 segments the weightSum is 5 and each row gets a
        // fifth of the height.
        barsLayout.let {
            it.weightSum = segments.size.toFloat() + 2 // 2 for total segment and the another line for labels
            it.orientation = LinearLayout.VERTICAL
            it.layoutParams = ConstraintLayout.LayoutParams(0,0)
            it.background = ZCRMDrawable().apply {
                setShadow(15f, renderOptions.boxShadowColor, renderOptions.borderColor)
            }
            addView(it)
        }

        gridLayoutManager.E2(0)
        gridLayoutManager.h3(segments.size + 2)

        // The recycler sits beside the label column, and its adapter is set later by
        // updateSegmentData.
        recyclerView.let {
            it.layoutManager = gridLayoutManager
            it.layoutParams = ConstraintLayout.LayoutParams(0,0)
            addView(it)
        }

        applyConversionRateStyle()                    //Conversion rate View
        styleConversionRateView()
        addView(conversionRateView)

        buildSegmentCells()

    }

    @SuppressLint("SetTextI18n")
    private fun buildSegmentCells() {

        // Builds the heading row of the label column. STANDARD gives it a ZCRMDrawable background
        // and other types a plain header colour. styleSegmentCells relies on this: it casts every
        // row's background to ZCRMDrawable except row 0 of SEGMENT.
        val emptyTV = TextView(context)
        emptyTV.textAlignment = View.TEXT_ALIGNMENT_CENTER
        emptyTV.gravity = Gravity.CENTER
        emptyTV.ellipsize = TextUtils.TruncateAt.END
        emptyTV.maxLines = 2
        emptyTV.textSize = renderOptions.segmentTextSize
        emptyTV.typeface = renderOptions.segmentTypeface
        emptyTV.setTextColor(renderOptions.segmentTextColor)
        emptyTV.layoutParams = LinearLayout.LayoutParams(-1,0).apply {
            weight = 1f
        }
        if (type == ZCRMFunnelType.STANDARD) {
            emptyTV.background = ZCRMDrawable()
        } else {
            emptyTV.setBackgroundColor(renderOptions.segmentHeaderRowColor)
        }
        emptyTV.setPadding(10.toPx(),0,10.toPx(),0)
        barsLayout.addView(emptyTV)

        // Adds one row per segment in segment order, up to two lines each, with a bordered
        // ZCRMDrawable background.
        segments.forEach { segment ->
            TextView(context).apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                gravity = Gravity.CENTER
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 2
                textSize = renderOptions.segmentTextSize
                typeface =  renderOptions.segmentTypeface
                setTextColor(renderOptions.segmentTextColor)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0).apply {
                    weight = 1f
                }
                text = segment.label
                background = ZCRMDrawable().apply {
                    setCellBorder(3f, renderOptions.borderColor, 15f)
                }
                setPadding(10.toPx(),0,10.toPx(),0)
                barsLayout.addView(this)
            }
        }

        // The last row shows aggregateLabel with the stage-total text options; styleSegmentCells
        // finds it as the last child.
        mFooterView.apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            textSize = renderOptions.stageTotalTextSize
            typeface =  renderOptions.stageTotalTypeface
            setTextColor(renderOptions.stageTotalTextColor)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0).apply {
                weight = 1f
            }

            text = aggregateLabel
            background = ZCRMDrawable().apply {
                setEdgeBorder(3f, renderOptions.borderColor)
            }
            setPadding(10.toPx(),0,10.toPx(),0)
            barsLayout.addView(this)
        }
    }
    
    /**
     * Places the label column at 35% width on the left and the recycler at 65% on the right,
     * sharing the column's top and bottom, with the conversion text below both.
     */
    private fun applySegmentConstraints() {
        val p = id
        val t = titleView.id
        val rv = recyclerView.id
        val ct = conversionRateView.id
        val bl = barsLayout.id

        ConstraintSet().run {
            clone(this@ZCRMFunnel)

            connect(t, ConstraintSet.BOTTOM  , bl, ConstraintSet.TOP, 5.toPx())

            connect(t, ConstraintSet.BOTTOM  , rv, ConstraintSet.TOP)

            connect(bl, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(bl, ConstraintSet.BOTTOM  , ct, ConstraintSet.TOP)
            connect(bl, ConstraintSet.RIGHT   , rv, ConstraintSet.LEFT)
            connect(bl, ConstraintSet.TOP     , t, ConstraintSet.BOTTOM, 10.toPx())
            constrainPercentWidth(bl, 0.35f)

            connect(rv, ConstraintSet.TOP     , bl, ConstraintSet.TOP)
            connect(rv, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(rv, ConstraintSet.BOTTOM  , bl, ConstraintSet.BOTTOM)
            connect(rv, ConstraintSet.LEFT    , bl, ConstraintSet.RIGHT)
            constrainPercentWidth(rv, 0.65f)

            connect(ct, ConstraintSet.LEFT    , p, ConstraintSet.LEFT)
            connect(ct, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(ct, ConstraintSet.BOTTOM  , p, ConstraintSet.BOTTOM, 10.toPx())
            connect(ct, ConstraintSet.TOP     , rv, ConstraintSet.BOTTOM, 5.toPx())
            connect(ct, ConstraintSet.TOP     , bl, ConstraintSet.BOTTOM, 5.toPx())
            applyTo(this@ZCRMFunnel)
        }
    }

    /**
     * Each call builds a new ZCRMFunnelAdapter from the current lists and replaces the recycler's
     * adapter, so the grid reflects the latest collection. Only SEGMENT writes the conversion text
     * here; STANDARD shows its rate in mStandardConversionRateView.
     */
    private fun updateSegmentData() {
        val funnelAdapter = ZCRMFunnelAdapter(this.context, type, segments, stages, renderOptions)
        funnelAdapter.setStageData(stageData)
        funnelAdapter.setRateData(mFunnelRate)
        funnelAdapter.setSegmentPercentData(segmentPercentData)
        funnelAdapter.setConversionRate(mConversionRate)
        funnelAdapter.setStageTotalData(segmentTotalData)
        recyclerView.adapter = funnelAdapter
        funnelAdapter.notifyDataSetChanged()
        if (type == ZCRMFunnelType.SEGMENT) {
            updateConversionRateText()
        }
    }

    /**
     * Passes renderOptions to every tag view built so far. Before buildTagViews runs the list is
     * empty and nothing happens.
     */
    private fun updateTagViews() {
        tagViews.forEach {
            it.updateRenderOptions(renderOptions)
        }
    }

    // Styles the Segment funnel
    private fun styleSegmentCells() {
        // Row 0 of SEGMENT gets a solid header colour, and the other rows redraw their
        // ZCRMDrawable border. The last row takes the stage-total text style, the others the
        // segment style, and every row takes the configured alignment.
        for(index in 0 until barsLayout.childCount) {
            (barsLayout.getChildAt(index) as TextView).apply {
                if(index == 0 && type == ZCRMFunnelType.SEGMENT) setBackgroundColor(renderOptions.segmentHeaderRowColor)
                else (background as ZCRMDrawable).setCellBorder(3f, renderOptions.borderColor, 15f)
                if(index == barsLayout.childCount -1){
                    setTextColor(renderOptions.stageTotalTextColor)
                    textSize = renderOptions.stageTotalTextSize
                    typeface = renderOptions.stageTotalTypeface
                }else{
                    setTextColor(renderOptions.segmentTextColor)
                    textSize = renderOptions.segmentTextSize
                    typeface = renderOptions.segmentTypeface
                }
                textAlignment = renderOptions.segmentTextAlignment.value
            }
        }
        (barsLayout.background  as ZCRMDrawable).setShadow(15f, renderOptions.boxShadowColor, renderOptions.borderColor)
        // The recycler's adapter is set only by updateSegmentData, which runs after an adapter is
        // assigned, so this check guards the casts below.
        if(adapter != null) {
            (recyclerView.adapter as ZCRMFunnelAdapter).setRenderOptions(renderOptions)
            (recyclerView.adapter as ZCRMFunnelAdapter).notifyDataSetChanged()
        }
    }

    /*==========================*
     *   StandardWith Segment   *
     * =========================*/

    private fun setupStandard() {
        // With segments, old mode with old style uses the weighted segment layout and any other
        // combination uses the scroll layout.
        if(segments.isNotEmpty()){
            if(mode.isOld && style.isOld) setupStandardWithSegments() else setupScrollLayout()
            return
        }
        // With old mode, old style and no segments, this builds a bordered, shadowed conversion
        // panel on the left and a scroller on the right holding barColumnsLayout with barChart.
        if(mode.isOld && style.isOld) {
            mStandardConversionRateView = ZCRMStandardFunnelConversionRateView(this.context, renderOptions, style, mode)
            mStandardConversionRateView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
            mStandardConversionRateView.background = ZCRMDrawable().apply {
                setShape(0)
                setBorder(3f, renderOptions.borderColor)
                setShadow(15f ,renderOptions.boxShadowColor, renderOptions.borderColor)
            }
            addView(mStandardConversionRateView)

            scrollView.layoutParams = ConstraintLayout.LayoutParams(0,0)
            addView(scrollView)

            barColumnsLayout.layoutParams = ConstraintLayout.LayoutParams(-2, -1)
            barColumnsLayout.orientation = LinearLayout.VERTICAL
            barColumnsLayout.background = ZCRMDrawable().apply {
                setBorder(3.0f, renderOptions.borderColor)
            }
            scrollView.addView(barColumnsLayout)

            barChart.layoutParams = LinearLayout.LayoutParams(-2, -1)
            barColumnsLayout.addView(barChart)
        }else{
            setupScrollLayout()
        }

    }

    /**
     * With segments outside old mode and old style there is nothing to constrain here, because
     * setupScrollLayout has already centred its scroll view.
     */
    private fun applyStandardConstraints() {
        if (segments.isNotEmpty()) {
            if (mode.isOld && style.isOld) {
                applyStandardWithSegmentsConstraints()
            }
            return
        }
        // The conversion panel is 35% wide and runs from the title to the bottom; the scroller
        // fills the rest on the right with the same top and bottom.
        if (mode.isOld && style.isOld) {
            val p = id
            val t = titleView.id
            val cv = mStandardConversionRateView.id
            val s = scrollView.id

            ConstraintSet().run {
                clone(this@ZCRMFunnel)

                connect(t, ConstraintSet.BOTTOM  , cv, ConstraintSet.TOP)

                connect(cv, ConstraintSet.TOP    , t, ConstraintSet.BOTTOM)
                connect(cv, ConstraintSet.LEFT   , p, ConstraintSet.LEFT)
                connect(cv, ConstraintSet.RIGHT  , s, ConstraintSet.LEFT)
                connect(cv, ConstraintSet.BOTTOM , p, ConstraintSet.BOTTOM)
                constrainPercentWidth(cv, 0.35f)

                connect(s, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
                connect(s, ConstraintSet.TOP     , cv, ConstraintSet.TOP)
                connect(s, ConstraintSet.LEFT    , cv, ConstraintSet.RIGHT)
                connect(s, ConstraintSet.BOTTOM  , cv, ConstraintSet.BOTTOM)
                applyTo(this@ZCRMFunnel)
            }
        }
    }

    /**
     * Stacks the conversion panel above the segment label column, both 35% wide on the left. The
     * scroller on the right spans from the panel's top to the column's bottom.
     */
    private fun applyStandardWithSegmentsConstraints() {
        val p = id
        val t = titleView.id
        val cv = mStandardConversionRateView.id
        val s = scrollView.id
        val bl = barsLayout.id

        ConstraintSet().run {
            clone(this@ZCRMFunnel)

            connect(t, ConstraintSet.BOTTOM  , cv, ConstraintSet.TOP)

            connect(cv, ConstraintSet.TOP    , t, ConstraintSet.BOTTOM)
            connect(cv, ConstraintSet.LEFT   , p, ConstraintSet.LEFT)
            connect(cv, ConstraintSet.RIGHT  , s, ConstraintSet.LEFT)
            connect(cv, ConstraintSet.BOTTOM , bl, ConstraintSet.TOP)
            constrainPercentWidth(cv, 0.35f)

            connect(bl, ConstraintSet.TOP    , cv, ConstraintSet.BOTTOM)
            connect(bl, ConstraintSet.LEFT   , p, ConstraintSet.LEFT)
            connect(bl, ConstraintSet.RIGHT  , s, ConstraintSet.LEFT)
            connect(bl, ConstraintSet.BOTTOM , p, ConstraintSet.BOTTOM)
            constrainPercentWidth(bl, 0.35f)

            connect(s, ConstraintSet.RIGHT   , p, ConstraintSet.RIGHT)
            connect(s, ConstraintSet.TOP     , cv, ConstraintSet.TOP)
            connect(s, ConstraintSet.LEFT    , cv, ConstraintSet.RIGHT)
            connect(s, ConstraintSet.LEFT    , bl, ConstraintSet.RIGHT)
            connect(s, ConstraintSet.BOTTOM  , bl, ConstraintSet.BOTTOM)
            applyTo(this@ZCRMFunnel)
        }

        // After the first layout, the label column's height is set to half the scroller's measured
        // height, for example 400 px for an 800 px scroller. The listener removes itself, so this
        // runs once.
        scrollView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                scrollView.viewTreeObserver.removeOnPreDrawListener(this)
                setViewDimensionsForStandardFunnel(scrollView.measuredHeight)
                return true
            }
        })
    }

    /**
     * Clones the current constraints so that only the column's height changes and every other
     * constraint is kept.
     */
    private fun setViewDimensionsForStandardFunnel(height: Int) {
        val bl = barsLayout.id
        ConstraintSet().run {
            clone(this@ZCRMFunnel)
            constrainHeight(bl, height / 2)
            applyTo(this@ZCRMFunnel)
        }
    }

    /**
     * Builds the new-UI frame: a vertical ScrollView fills and is centred in the funnel and holds
     * containerLayout, which centres the horizontal scrollView. The new-UI data methods add the
     * content later.
     */
    private fun setupScrollLayout(){
        val scrollView = ScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(-1,-1)
        }

        this.scrollView.apply {
            layoutParams = LinearLayout.LayoutParams(-2, -1)
        }

        containerLayout.let {
            it.id = View.generateViewId()
            it.layoutParams = ConstraintLayout.LayoutParams(-1,-1)
            it.addView(this.scrollView)
            ConstraintSet().apply {
                clone(it)
                centerVertically(this@ZCRMFunnel.scrollView.id, it.id)
                centerHorizontally(this@ZCRMFunnel.scrollView.id, it.id)
                applyTo(it)
            }
        }

        scrollView.addView(containerLayout)
        addView(scrollView)

        ConstraintSet().apply {
            clone(this@ZCRMFunnel)
            centerHorizontally(scrollView.id, this@ZCRMFunnel.id)
            centerVertically(scrollView.id, this@ZCRMFunnel.id)
            applyTo(this@ZCRMFunnel)
        }

        // Both scrollers tell the tooltip when they scroll. From API level M,
        // View.setOnScrollChangeListener is used; older versions use the ViewTreeObserver scroll
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
                tooltip.onParentScrolled()
            }
            this.scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
                tooltip.onParentScrolled()
            }
        } else {
            scrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    tooltip.onParentScrolled()
                }
            })
            this.scrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    tooltip.onParentScrolled()
                }
            })
        }
    }


    /**
     * Builds the old standard funnel with segments: the conversion panel, the segment label column
     * beneath it, and a scroller holding barColumnsLayout.
     */
    private fun setupStandardWithSegments(){
        mStandardConversionRateView = ZCRMStandardFunnelConversionRateView(this.context, renderOptions, style, mode)
        mStandardConversionRateView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        mStandardConversionRateView.background = ZCRMDrawable().apply {
            setShape(0)
            setBorder(3f, renderOptions.borderColor)
            setShadow(15f ,renderOptions.boxShadowColor, renderOptions.borderColor)
        }
        addView(mStandardConversionRateView)

        scrollView.layoutParams = ConstraintLayout.LayoutParams(0,0)
        addView(scrollView)


        barsLayout.let {
            it.weightSum = segments.size.toFloat() + 2 // 2 for total segment and the another line for labels
            it.orientation = LinearLayout.VERTICAL
            it.layoutParams = ConstraintLayout.LayoutParams(0,0)
            it.background = ZCRMDrawable().apply {
                setShadow(15f, renderOptions.boxShadowColor, renderOptions.borderColor)
            }
            addView(it)
        }

        buildSegmentCells()

        // barColumnsLayout stacks barChart over the recycler, each with weight 1 of a sum of 2, so
        // each takes half the height.
        barColumnsLayout.let {
            it.layoutParams = ConstraintLayout.LayoutParams(-2, -1)
            it.weightSum = 2f
            it.orientation = LinearLayout.VERTICAL
            it.background = ZCRMDrawable().apply {
                setBorder(3.0f, renderOptions.borderColor)
            }
            scrollView.addView(it)
        }

        barChart.layoutParams = LinearLayout.LayoutParams(-2, 0).apply {
            weight = 1.0f
        }
        barColumnsLayout.addView(barChart)

        gridLayoutManager.E2(0)
        gridLayoutManager.h3(segments.size + 2)

        recyclerView.let {
            it.layoutManager = gridLayoutManager
            val width = stages.size * 2 * 120.toPx() // 120 dp for each stage and for each rate
            // With 4 stages the width is 4 × 2 × 120 = 960dp.
            it.layoutParams = LinearLayout.LayoutParams(width, 0).apply {
                weight = 1f
            }
            // Suppresses the recycler's own layout passes and scrolling.
            it.isLayoutFrozen = true
            barColumnsLayout.addView(it)
        }
    }

    /**
     * Builds the new segment funnel, where order matters. The conversion view must exist before
     * containerLayout adds it. setSegmentBar reads the header height reported through the callback
     * registered here. buildTagViews must run before layoutContainer constrains the tags.
     */
    private fun setSegmentsFunnelDataNewUI() {
        setupConversionRateView()
        setupTooltip()
        // The trailing lambda stores the segment view's header offsets for layoutContainer.
        mSegmentView = ZCRMSegmentViewNewUI(this, segments, stages, renderOptions, getBarChartOptions(), false) { headersList ->
            segmentMarginTops = headersList
        }
        mSegmentView.setHeaderHeight { mSegmentHeaderHeight = it }
        mSegmentView.setDataOnSelect { x, y, text, type, tooltipWidth ->
            showTooltip(
                tooltipWidth,
                type,
                x,
                y,
                text
            )
        }
        mSegmentView.setDataOnUnSelect { tooltip.dismiss() }
        mSegmentView.setData(
            FunnelViewData(
                stageData,
                mFunnelRate,
                segmentPercentData,
                mConversionRate,
                segmentTotalData,
                segmentRateData
            )
        )
        mSegmentView.setBackgroundColor(renderOptions.backgroundColor)
        // Measuring with UNSPECIFIED gives the segment view's natural size. The scroller's height
        // is set to that measured height so the whole segment view fits.
        mSegmentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        if (segments.isEmpty()) {
            scrollView.layoutParams = ConstraintLayout.LayoutParams(-2, -1)
        } else {
            scrollView.layoutParams = ConstraintLayout.LayoutParams(-2, mSegmentView.measuredHeight)
        }
        scrollView.addView(mSegmentView)
        containerLayout.addView(mStandardConversionRateView)
        setSegmentBar(mSegmentHeaderHeight)
        if (segments.isNotEmpty()) {
            buildTagViews()
        }
        layoutContainer()
    }

    /**
     * Builds the new standard funnel. Without segments, setupNoSegmentLayout builds the bar chart
     * layout. With segments, it builds the segment view as the segment funnel does, then a scale
     * bar a quarter of the screen tall with 5 intervals.
     */
    private fun setStandardFunnelDataNewUI(){
        if(segments.isEmpty()){
           setupNoSegmentLayout()
        }else{
            setupConversionRateView()
            mSegmentView = ZCRMSegmentViewNewUI(this, segments, stages, renderOptions, getBarChartOptions(), true) { headersList ->
                segmentMarginTops = headersList
            }
            mSegmentView.setHeaderHeight { mSegmentHeaderHeight = it }
            setupTooltip()
            mSegmentView.apply {

                setDataOnSelect { x, y, text, type, tooltipWidth ->
                    showTooltip(
                        tooltipWidth,
                        type,
                        x,
                        y,
                        text
                    )
                }
                setDataOnUnSelect { tooltip.dismiss() }


                setData(
                    FunnelViewData(
                        stageData,
                        mFunnelRate,
                        segmentPercentData,
                        mConversionRate,
                        segmentTotalData,
                        segmentRateData
                    )
                )

                setBackgroundColor(renderOptions.backgroundColor)
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            }
            if (segments.isEmpty()) {
                scrollView.layoutParams = ConstraintLayout.LayoutParams(-2, -1)
            } else {
                scrollView.layoutParams = ConstraintLayout.LayoutParams(-2, mSegmentView.measuredHeight)
            }
            scrollView.addView(mSegmentView)
            mSegmentView.applyRenderOptionsRefresh(renderOptions)

            containerLayout.addView(mStandardConversionRateView)

            // For example, a 2000 px tall screen gives an upper height of 500 px.
            val h = (context.resources.displayMetrics.heightPixels * .25f).toInt()
            buildScaleBar(h, mSegmentHeaderHeight, 5)

            if(segments.isNotEmpty()){
                buildTagViews()
            }

            layoutContainer()
        }
    }

    /**
     * After a style change, re-measures the segment view at its natural size, resizes the scroller
     * to match and re-applies the container constraints.
     */
    private fun refreshSegmentViewLayout() {
        mSegmentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        if (segments.isEmpty()) {
            scrollView.layoutParams = ConstraintLayout.LayoutParams(-2, -1)
        } else {
            scrollView.layoutParams = ConstraintLayout.LayoutParams(-2, mSegmentView.measuredHeight)
        }
        layoutContainer()
    }

    /**
     * Each segment tag takes its label and its overall rate from segmentPercentData[index], so
     * that list needs one entry per segment. totalTagView goes last, with aggregateLabel and the
     * overall rate.
     */
    private fun buildTagViews() {
        segments.forEachIndexed { index, segment->
            val l = ZCRMTagView(
                context,
                renderOptions
            )
            l.setLabel(segment.label)
            l.setRate(segmentPercentData[index].text)
            // From Lollipop on, an elevation of 50 makes the tags draw above their siblings in
            // containerLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                l.elevation = 50f
            }
            tagViews.add(l)
            containerLayout.addView(l)
        }

        totalTagView.setLabel(aggregateLabel)
        totalTagView.setRate(mConversionRate.text)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            totalTagView.elevation = 50f
        }
        tagViews.add(totalTagView)
        containerLayout.addView(totalTagView)
    }

    /**
     * Pins the scale bar to the container's left edge over its full height, and the conversion
     * view top-right, 3% of the screen height down (60 px on a 2000 px screen). Each tag is
     * centred horizontally with top margin segmentMarginTops[index]; if the offsets have not
     * arrived, tags are only centred.
     */
    private fun layoutContainer() {
        ConstraintSet().apply {
            clone(containerLayout)
            connect(mScaleBar.id, ConstraintSet.LEFT, containerLayout.id, ConstraintSet.LEFT)
            connect(mScaleBar.id, ConstraintSet.TOP, containerLayout.id, ConstraintSet.TOP)
            connect(mScaleBar.id, ConstraintSet.BOTTOM, containerLayout.id, ConstraintSet.BOTTOM)

            connect(mStandardConversionRateView.id, ConstraintSet.RIGHT, containerLayout.id, ConstraintSet.RIGHT)
            connect(mStandardConversionRateView.id, ConstraintSet.TOP, containerLayout.id, ConstraintSet.TOP, (context.resources.displayMetrics.heightPixels * .03f).toInt())
            if (segments.isNotEmpty()) {
                tagViews.forEachIndexed { index, tagView ->
                    centerHorizontally(tagView.id, containerLayout.id)
                    segmentMarginTops?.let {
                        connect(tagView.id, ConstraintSet.TOP, containerLayout.id, ConstraintSet.TOP, it[index])
                    }
                }
            }
            applyTo(containerLayout)
        }
    }


    /**
     * Fills the old standard funnel. Bars come from segment totals with segments and from stage
     * values without, with one rate per gap, so 3 stages give 3 bars and 2 rates. With segments
     * the recycler grid is also filled and the chart title is turned off.
     */
    private fun setupStandardBarChart(){
        val tempStages = if(segments.isNotEmpty()) segmentTotalData else stageData
        val tempRates = if(segments.isNotEmpty()) segmentRateData else mFunnelRate
        val data = ArrayList<ZCRMBarChartData>()
        val rates = ArrayList<String>()
        for (index in 0 until tempStages.size){
            data.add(ZCRMBarChartData(stages[index].label, tempStages[index].text, tempStages[index].value.toFloat()))
            if(index != tempStages.size - 1) rates.add(tempRates[index].text)
        }
        mStandardConversionRateView.setFromToValue(ZCRMFunnelCellData(tempStages[0].text, tempStages.last().text))
        mStandardConversionRateView.setData(ZCRMFunnelCellData(mConversionRate.text, ""))

        // Fixed 70dp bars with 10dp spacing are used only for the unsegmented chart.
        if(mode.isOld){
            if(segments.isEmpty()){
                barChart.setBarWidth(70.toPx())
                barChart.setSpacing(10.toPx())
            }else{
                updateSegmentData()
            }

            barChart.setTitleNeeded(segments.isEmpty())
            barChart.setRate(rates)
            barChart.setOptions(getBarChartOptions())
            barChart.setData(data)
        }else{
            setStandardFunnelDataNewUI()
        }
    }

    //    Old UI
    private fun setupNoSegmentLayout(){
        // Builds the new standard funnel without segments: a bar chart over a row of stage labels
        // inside the horizontal scroller, with the scale bar and conversion view in
        // containerLayout.
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)

        val rv = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(-2, -2)
            setTextColor(renderOptions.rateTextColor)
            typeface = renderOptions.rateTypeface
            textSize = renderOptions.rateTextSize
            text = "999%" // widest rate text, measured to size the gaps between the bars
            measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }

        // Example: a 1080 px wide screen with 3 stages gives 270 px bars. Stage counts other than
        // 2, 3 or 4 get 16%.
        val barWidth = when (stages.size) {
            2 -> (context.resources.displayMetrics.widthPixels * .38f).toInt()
            3 -> (context.resources.displayMetrics.widthPixels * .25f).toInt()
            4 -> (context.resources.displayMetrics.widthPixels * .14f).toInt()
            else -> (context.resources.displayMetrics.widthPixels * .16f).toInt()
        }
        setupConversionRateView()
        containerLayout.addView(mStandardConversionRateView)

        val space = 2.toPx()
        val marginStart = (context.resources.displayMetrics.widthPixels * .1).toInt() // the bar chart starts after 10% of the screen width
        barChart.apply {
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                setMargins(space + marginStart, 0, 0, 0)
            }
            setSpacing(space)
            setBarWidth(barWidth)
            setRateWidth(rv.measuredWidth)
            // The padding is 15% of the screen width, then 10% of that: 1080 px gives 162, then 16
            // px.
            setBarPadding(((context.resources.displayMetrics.widthPixels * 0.15f).toInt() * 0.1).toInt())
            val rate = ArrayList<String>()
            mFunnelRate.forEach {
                rate.add(it.text)
            }
            val barData = ArrayList<ZCRMBarChartData>()
            stageData.forEach {
                // Bar labels are empty because the stage names come from stageLabelsLayout below
                // the chart.
                barData.add(ZCRMBarChartData("", it.text, it.value.toFloat()))
            }
            setRate(rate)
            setData(barData)
        }

        stageLabelsLayout.let { label ->
            label.id = View.generateViewId()
            label.layoutParams = LinearLayout.LayoutParams(-1,-2)
            label.setBackgroundColor(renderOptions.segmentHeaderRowColor)

            var dataPosition = 0
            // Builds 2n - 1 children: a label as wide as a bar at each even index, and a Space as
            // wide as the widest rate text at each odd index, so the labels line up under the bars
            // and gaps. The first label carries the chart's left offset.
            for(i in 0 until stages.size + (stages.size - 1)){
                if (i % 2 == 0) {
                    val stage = stages[dataPosition++]
                    TextView(label.context).apply {
                        id = View.generateViewId()
                        val params = ConstraintLayout.LayoutParams(barWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        if (i == 0) {
                            params.setMargins(marginStart + space, 10.toPx(), space, 10.toPx())
                        } else {
                            params.setMargins(space, 10.toPx(), space, 10.toPx())
                        }
                        layoutParams = params
                        setTextColor(renderOptions.stageTextColor)
                        typeface = renderOptions.stageTypeface
                        textSize = renderOptions.stageTextSize

                        text = stage.label
                        gravity = Gravity.CENTER
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        label.addView(this)
                    }
                }
                else {
                    Space(label.context).apply {
                        id = View.generateViewId()

                        layoutParams = ConstraintLayout.LayoutParams(rv.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            setMargins(space, 10.toPx(), space, 10.toPx())
                        }
                        ContextCompat.getDrawable(this.context, R.drawable.next_arrow)?.setColorFilter(
                            LightingColorFilter(Color.BLACK, renderOptions.arrowIndicatorColor))
                        label.addView(this)
                    }
                }
            }
        }

        LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(-1,-1)
            orientation = LinearLayout.VERTICAL

            addView(barChart)
            addView(stageLabelsLayout)
            setBackgroundColor(Color.TRANSPARENT)
            stageLabelsLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            // Once the funnel is measured, the chart takes the funnel height minus the label row
            // height, for example 900 - 100 = 800 px. The scale bar is then built with that upper
            // height, the label row height as header and 10 intervals. This runs once.
            this@ZCRMFunnel.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    this@ZCRMFunnel.viewTreeObserver.removeOnPreDrawListener(this)
                    barChart.layoutParams = LinearLayout.LayoutParams(-1, this@ZCRMFunnel.measuredHeight - stageLabelsLayout.measuredHeight).apply {
                        setMargins(space + marginStart, 0, 0, 0)
                    }
                    buildScaleBar(this@ZCRMFunnel.measuredHeight - stageLabelsLayout.measuredHeight, stageLabelsLayout.measuredHeight, 10)
                    return true
                }
            })
            scrollView.addView(this)
        }

        // Pins the scale bar to the top-left and the conversion view to the top-right of
        // containerLayout.
        ConstraintSet().apply {
            clone(containerLayout)
            connect(mScaleBar.id, ConstraintSet.LEFT, containerLayout.id, ConstraintSet.LEFT)
            connect(mScaleBar.id, ConstraintSet.TOP, containerLayout.id, ConstraintSet.TOP)

            connect(mStandardConversionRateView.id, ConstraintSet.RIGHT  ,containerLayout.id, ConstraintSet.RIGHT)
            connect(mStandardConversionRateView.id, ConstraintSet.TOP    ,containerLayout.id, ConstraintSet.TOP, (context.resources.displayMetrics.heightPixels * .03f).toInt())
            applyTo(containerLayout)
        }
    }

    /**
     * Builds a new options object on each call, copied field by field from renderOptions. scale is
     * assigned the same object as renderOptions.scale, not a copy.
     */
    private fun getBarChartOptions(): ZCRMBarChartOptions {
        val options = ZCRMBarChartOptions()
        options.barLabel.textSize = renderOptions.stdChartBarLabelTextSize
        options.barLabel.textColor = renderOptions.stdChartBarLabelTextColor
        options.barLabel.typeface = renderOptions.stdChartBarLabelTypeface
        options.barValue.typeface = renderOptions.stdChartBarValueTypeface
        options.barValue.textSize = renderOptions.stdChartBarValueTextSize
        options.barValue.textColor = renderOptions.stdChartBarValueTextColor
        options.rate.textSize = renderOptions.stdChartRateTextSize
        options.rate.textColor = renderOptions.stdChartRateTextColor
        options.rate.typeface = renderOptions.stdChartRateTypeface
        options.arrowPointer.textColor = renderOptions.stdChartArrowPointerTextColor
        options.arrowPointer.typeface = renderOptions.stdChartArrowPointerTypeface
        options.arrowPointer.textSize = renderOptions.stdChartArrowPointerTextSize
        options.barColor = renderOptions.barColor
        options.scale = renderOptions.scale
        return options
    }

    /**
     * Returns the largest stage value (totals when segmented), raised by 10% when it is at least
     * 10: 57 becomes 62 and 9 stays 9. With no data the result is -1.
     */
    private fun getMaxValueForScale(): Int {
        var maxValue = -1
        val data = if (segments.isNotEmpty()) segmentTotalData else stageData
        data.forEach {
            maxValue = Math.max(it.value, maxValue)
        }
        return if (maxValue >= 10) maxValue + (maxValue * .1).toInt() else maxValue
    }

    /**
     * Builds the scale column for the standard funnels: lowerView, ChartScale, HEADER and
     * upperView, from top to bottom.
     */
    private fun buildScaleBar(upperViewHeight: Int, headerHeight: Int, intervals: Int){
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val maxValueForScale = getMaxValueForScale()
        // The interval count is capped: a maximum of 62 with 5 intervals gives 5, and a maximum of
        // 3 gives 3.
        val scale = if (maxValueForScale > intervals) intervals else getMaxValueForScale()
        mScaleBar.id = View.generateViewId()
        mScaleBar.layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .1).toInt(), scrollView.measuredHeight)
        mScaleBar.orientation = LinearLayout.VERTICAL

        val lowerView = View(context).apply {
            id = View.generateViewId()
            tag = "lowerView"
            // lowerView takes 30% of upperViewHeight when the scale has fewer intervals than
            // requested and 25% otherwise, plus 5% of the screen height when segments exist. The
            // ChartScale gets the remaining 70% or 75%. Example: 800 px with 5 of 5 intervals
            // gives 200 px and 600 px.
            val viewHeight = if(segments.isEmpty()) {
                (if(scale < intervals) upperViewHeight * 0.3 else upperViewHeight * 0.25).toInt() }
            else {
                ((context.resources.displayMetrics.heightPixels * 0.05f).toInt() + if(scale < intervals) (upperViewHeight * 0.3).toInt() else (upperViewHeight * 0.25).toInt())
            }

            layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .095).toInt(), viewHeight)
            setBackgroundColor(renderOptions.backgroundColor)
        }
        val scaleView = ChartScale(context, scale, maxValueForScale, getBarChartOptions()).apply {
            tag = "Scale_View"
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .1).toInt(), (upperViewHeight * if(scale < intervals) 0.7 else 0.75).toInt())
            initiateScaleRendering()
            setBackgroundColor(renderOptions.backgroundColor)
        }
        val header = View(context).apply {
            id = View.generateViewId()
            tag = "HEADER"
            val w = (context.resources.displayMetrics.widthPixels * .1).toInt()
            layoutParams = LinearLayout.LayoutParams(w,  headerHeight)
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(renderOptions.segmentHeaderRowColor, Color.parseColor("#00ffffff")))
        }
        val upperView = View(context).apply {
            id = View.generateViewId()
            tag = "upperView"
            val w = (context.resources.displayMetrics.widthPixels * .1).toInt()

            // upperView fills whatever height is left in the column below the header.
            layoutParams = LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT)
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(renderOptions.backgroundColor, Color.parseColor("#00ffffff")))
        }
        mScaleBar.addView(lowerView)
        mScaleBar.addView(scaleView)
        mScaleBar.addView(header)
        mScaleBar.addView(upperView)
        containerLayout.addView(mScaleBar)
        // Also sets the funnel's own background to the current background colour.
        setBackgroundColor(renderOptions.backgroundColor)
    }

    /**
     * The segment counterpart of the scale bar, 20% of the screen width. It holds a lowerView 10%
     * of the screen height, a HEADER TextView showing segmentsLabel and an upperView filling the
     * rest. It has no ChartScale, so the scale setters find nothing here.
     */
    private fun setSegmentBar(headerHeight: Int) {
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mScaleBar.id = View.generateViewId()
        mScaleBar.layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .2).toInt(), scrollView.measuredHeight)
        mScaleBar.orientation = LinearLayout.VERTICAL

        val lowerView = View(context).apply {
            id = View.generateViewId()
            tag = "lowerView"
            val viewHeight = (context.resources.displayMetrics.heightPixels * 0.1f).toInt()
            layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .2).toInt(), viewHeight)
            setBackgroundColor(renderOptions.backgroundColor)
        }
        val header = TextView(context).apply {
            id = View.generateViewId()
            tag = "HEADER"
            layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .2).toInt(), headerHeight).apply {
                setMargins(2.toPx(), 10.toPx(), 2.toPx(), 10.toPx())
            }
            setTextColor(renderOptions.segmentTextColor)
            textSize = renderOptions.segmentTextSize
            typeface = renderOptions.segmentTypeface
            text = segmentsLabel ?: ""
            gravity = Gravity.CENTER
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(renderOptions.segmentHeaderRowColor, 0))
        }
        val upperView = Space(context).apply {
            id = View.generateViewId()
            tag = "upperView"
            layoutParams = LinearLayout.LayoutParams((context.resources.displayMetrics.widthPixels * .1).toInt(), -1)
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(renderOptions.backgroundColor, 0))
        }
        mScaleBar.addView(lowerView)
        mScaleBar.addView(header)
        mScaleBar.addView(upperView)
        containerLayout.addView(mScaleBar)
        setBackgroundColor(renderOptions.backgroundColor)
    }

    /**
     * Gives every HEADER child new layout params with 20% of the screen width and the current
     * header height.
     */
    private fun updateHeaderHeight() {
        for (childPosition in 0 until mScaleBar.childCount) {
            val child = mScaleBar.getChildAt(childPosition)
            if (child.tag == "HEADER") {
                mScaleBar.getChildAt(childPosition).layoutParams = LinearLayout.LayoutParams(
                    (context.resources.displayMetrics.widthPixels * .2).toInt(), mSegmentHeaderHeight)
            }
        }
    }

    /*==========================*
     *   Data and style refresh *
     * =========================*/

    private fun updateCells() {
        // For old mode with old style, STANDARD and SEGMENT fill the skeleton from buildLayout.
        // Other combinations build the new UI now, since the scroll layout stays empty until then.
        when (type) {
            ZCRMFunnelType.PATH -> updatePathData()
            ZCRMFunnelType.COMPACT -> updateCompactData()
            ZCRMFunnelType.CLASSIC -> updateClassicData()
            ZCRMFunnelType.SEGMENT -> {
                if (mode.isOld && style.isOld) {
                    updateSegmentData()
                } else {
                    setSegmentsFunnelDataNewUI()
                }
            }
            ZCRMFunnelType.STANDARD -> {
                if (mode.isOld && style.isOld) {
                    setupStandardBarChart()
                } else {
                    setStandardFunnelDataNewUI()
                }
            }
        }
    }

    /**
     * Each type's style method re-applies renderOptions to existing views. The standard and
     * segment methods cast the backgrounds set by the old setup routines.
     */
    private fun refreshStyles() {
        when (type) {
            ZCRMFunnelType.PATH -> stylePathCells()
            ZCRMFunnelType.CLASSIC -> styleClassicCells()
            ZCRMFunnelType.COMPACT -> styleCompactCells()
            ZCRMFunnelType.STANDARD -> styleStandardCells()
            ZCRMFunnelType.SEGMENT -> styleSegmentCells()
        }
    }

    /**
     * Sends new bar options to the segment view when segments exist; otherwise they go to
     * barChart, which is redrawn.
     */
    private fun refreshBarChartOptions() {
        if (segments.isNotEmpty()) {
            mSegmentView.updateBarChartOptions(getBarChartOptions())
        } else {
            barChart.setOptions(getBarChartOptions())
            barChart.refresh()
        }
    }

    /**
     * Re-applies the chart options, the conversion panel's options, border and shadow, and the
     * chart column's border. When segments exist, the segment rows are restyled as well.
     */
    private fun styleStandardCells() {
        barChart.setOptions(getBarChartOptions())
        barChart.refresh()
        mStandardConversionRateView.setOptions(renderOptions)
        mStandardConversionRateView.applyRenderOptions()
        val drawable = mStandardConversionRateView.background as ZCRMDrawable
        drawable.setBorder(3f, renderOptions.borderColor)
        drawable.setShadow(15f, renderOptions.boxShadowColor, renderOptions.borderColor)
        (barColumnsLayout.background as ZCRMDrawable).setBorder(3f, renderOptions.borderColor)
        if (segments.isNotEmpty()) {
            styleSegmentCells()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // In new full view with segments, the segment view's background is refreshed and the view
        // re-measured on every measure pass of the funnel once the segment view exists.
        if (mode.isNew && style.isFullView && segments.isNotEmpty() && ::mSegmentView.isInitialized) {
            // The isInitialized check keeps this from touching mSegmentView before an adapter
            // assignment has built it.
            mSegmentView.refreshBackground(renderOptions)
            mSegmentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
    }

    companion object
}
