/*
 * Builds a KPI widget as a ConstraintLayout whose child views and layout depend on the chosen
 * ZCRMKPIType, ZCRMStyle and ZCRMMode. The public constructor fixes those three, then builds
 * either the centred FULL_VIEW/NEW layout for BASIC, STANDARD and GROWTH_INDEX, or the title-based
 * layout, where RANKINGS, SCORECARD and MULTIPLE show rows through a RecyclerView and
 * ZCRMKPIAdapter. setData validates rows and calls renderKPIData, which writes text and styles
 * from the shared ZCRMKPIRenderOptions into the views or rebuilds the adapter. Each styling
 * property stores its value in those options and re-renders only for the types it applies to, so
 * options set before setData take effect on the first render. Selection lives in two flags for the
 * single-value layouts and in the adapter for row lists, and touch interception clears row
 * selection on quick taps away from a cell.
 */
package com.zoho.crm.charts.kpi

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMKPIRenderOptions
import com.zoho.crm.charts.commons.ZCRMKPIUIUtil
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.commons.ZCRMUISymbols
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.getRoundEdgeBackground
import com.zoho.crm.charts.commons.getRoundRectShape
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.exception.ZohoCRMChartsException
import com.zoho.crm.charts.tooltip.ToolTip

import java.util.HashMap

import kotlin.math.max

class ZCRMKPI private constructor(context: Context) : ConstraintLayout(context) {

    /**
     * Rows currently shown. It starts empty, and renderKPIData and updateComparedToView do nothing
     * while it is empty. Single-value types keep a one-element list and read it through first().
     */
    private var data: List<ZCRMKPIRow> = mutableListOf()
    private val titleView = TextView(context)
    private val valueView = TextView(context)
    private val rateView = TextView(context)
    private val comparedToView = TextView(context)
    private val footNoteView = TextView(context)
    private val recyclerView = RecyclerView(context)
    /**
     * Styling shared by every render step and by the adapter. Setters write here, so later renders
     * pick up the values.
     */
    private val renderOptions = ZCRMKPIRenderOptions()
    /**
     * 15 dp converted to pixels, used as equal padding on all four sides of the bordered views in
     * the new layout.
     */
    private val mPaddingValue = 15.dpToPx()
    /**
     * Assigned only in the public constructor, together with type. Every setter that reads style,
     * mode or type relies on that having happened.
     */
    private lateinit var style: ZCRMStyle
    private lateinit var mode: ZCRMMode

    /**
     * Checks every row for the list types. Each row needs a displayLabel, and SCORECARD rows also
     * need outcome and rate. It returns false at the first failing row. An empty list passes, so
     * the list overload of setData rejects empty input before this runs.
     */
    private fun checkDataForKpi(): Boolean {
        data.forEach {
            if (it.displayLabel == null) {
                return false
            }
            if (type == ZCRMKPIType.SCORECARD) {
                if (it.outcome == null || it.rate == null) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Checks only the first row. STANDARD and GROWTH_INDEX need rate, outcome, comparedToLabel and
     * comparedToValue, and any other type passes. data must be non-empty, because first() throws
     * on an empty list.
     */
    private fun checkDataForSimpleKpi(): Boolean {
        val kpiRow = data.first()
        with(kpiRow) {
            if (type == ZCRMKPIType.STANDARD || type == ZCRMKPIType.GROWTH_INDEX) {
                if (kpiRow.rate == null || kpiRow.outcome == null || kpiRow.comparedToLabel == null || kpiRow.comparedToValue == null) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Created by setKpiData on each render of a list type, so it exists only after setData for
     * RANKINGS, SCORECARD or MULTIPLE. Code that may run earlier checks isInitialized first.
     */
    private lateinit var zcrmAdapter: ZCRMKPIAdapter
    /**
     * Selection flags for the new single-value layout: isCurrentDataClicked tracks the value view
     * and isPreviousDataClicked the compared-to view. The click handlers keep at most one of them
     * true.
     */
    private var isCurrentDataClicked = false
    private var isPreviousDataClicked = false

    /**
     * Puts back the unselected borders and clears both flags. For RANKINGS and SCORECARD it also
     * asks the adapter to undo its selection, which needs setData to have run so that zcrmAdapter
     * exists. The container's click listener in the new layout calls this.
     */
    fun deSelectAllViews() {
        setBorders()
        isCurrentDataClicked = false
        isPreviousDataClicked = false
        when (type) {
            ZCRMKPIType.RANKINGS, ZCRMKPIType.SCORECARD -> {
                zcrmAdapter.revertSelection()
            }
            else -> {

            }
        }
    }

    /**
     * Accepts only the list types; single-value types must use the one-row overload. data is
     * replaced before validation, so after a throw it holds the rejected list while nothing is
     * rendered from it.
     */
    fun setData(data: List<ZCRMKPIRow>) {
        when (type) {
            ZCRMKPIType.RANKINGS, ZCRMKPIType.SCORECARD, ZCRMKPIType.MULTIPLE -> {

            }
            else -> {
                throw ZohoCRMChartsException("Invalid method invocation. Use setData(ZCRMKPIRow) instead for type $type")
            }
        }
        // An empty list is refused here because checkDataForKpi would accept it and
        // checkDataForSimpleKpi would throw on first().
        if (data.isEmpty()) {
            throw ZohoCRMChartsException("Invalid data found for kpi of type $type at $this")
        }
        this.data = data
        if (!isValidData()) {
            throw ZohoCRMChartsException("Invalid data found for kpi of type $type at $this")
        }
        renderKPIData()
    }

    /**
     * Wraps the row in a one-element list. RANKINGS and SCORECARD are refused, while BASIC,
     * STANDARD, GROWTH_INDEX and MULTIPLE accept it. As in the list overload, data is replaced
     * before the check.
     */
    fun setData(data: ZCRMKPIRow) {
        when (type) {
            ZCRMKPIType.RANKINGS -> throw ZohoCRMChartsException("Invalid method invocation. Use setData(ArrayList<ZCRMKPIRow>) instead for type $type")
            ZCRMKPIType.SCORECARD -> throw ZohoCRMChartsException("Invalid method invocation. Use setData(ArrayList<ZCRMKPIRow>) instead for type $type")
            else -> {

            }
        }
        this.data = listOf(data)
        if (!isValidData()) {
            throw ZohoCRMChartsException("Invalid data found for kpi of type $type at $this")
        }
        renderKPIData()
    }

    private lateinit var title: String

    /**
     * Fixed at construction. It decides which views exist, which setters act and how data is
     * validated.
     */
    private lateinit var type: ZCRMKPIType

    /**
     * Border colour, radius, width and ripple colour feed getRoundEdgeBackground. Changes repaint
     * at once only in the NEW FULL_VIEW layout; otherwise they are read when setBorders or
     * setViewBackground next runs.
     */
    var borderColor: Int = Color.WHITE
        set(value) {
            field = value
            if (mode == ZCRMMode.NEW && style == ZCRMStyle.FULL_VIEW) {
                setBorders()
            }
        }
    var borderRadius: Float = 100f
        set(value) {
            field = value
            if (mode == ZCRMMode.NEW && style == ZCRMStyle.FULL_VIEW) {
                setBorders()
            }
        }
    var borderWidth: Int = 5
        set(value) {
            field = value
            if (mode == ZCRMMode.NEW && style == ZCRMStyle.FULL_VIEW) {
                setBorders()
            }
        }
    /**
     * The compared-to setters share one rule. A null is stored but changes nothing on screen. For
     * RANKINGS, SCORECARD and BASIC the value is only stored in this field. For the other types it
     * goes into renderOptions and the compared-to text is rebuilt from the first row.
     */
    var comparedToLabelTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.SCORECARD -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.comparedToLabelTextColor = it
                        updateComparedToView()
                    }
                }
            }
        }
    var comparedToLabelTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.SCORECARD -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.comparedToLabelTextSize = it
                        updateComparedToView()
                    }
                }
            }
        }
    var comparedToLabelTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.SCORECARD -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.comparedToLabelTypeface = it
                        updateComparedToView()
                    }
                }
            }
        }
    var comparedToValueTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.SCORECARD -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.comparedToValueTextColor = it
                        updateComparedToView()
                    }
                }
            }
        }
    var comparedToValueTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.SCORECARD -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.comparedToValueTextSize = it
                        updateComparedToView()
                    }
                }
            }
        }
    var comparedToValueTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.SCORECARD -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.comparedToValueTypeface = it
                        updateComparedToView()
                    }
                }
            }
        }
    /**
     * Only SCORECARD shows a foot note, and its text gets a "* " prefix, so "Excludes tax" shows
     * as "* Excludes tax". A null leaves the current text on screen.
     */
    var footNote: String? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.SCORECARD -> {
                        footNoteView.text = "* $it"
                    }
                    else -> {
                    }
                }
            }
        }
    /**
     * SCORECARD only. The value is stored in renderOptions and applied straight to footNoteView
     * without a re-render; the size and typeface setters below work the same way.
     */
    var footNoteTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.SCORECARD -> {
                        renderOptions.footNoteTextColor = it
                        footNoteView.setTextColor(it)
                    }
                    else -> {
                    }
                }
            }
        }
    var footNoteTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.SCORECARD -> {
                        renderOptions.footNoteTextSize = it
                        footNoteView.textSize = it
                    }
                    else -> {
                    }
                }
            }
        }
    var footNoteTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.SCORECARD -> {
                        renderOptions.footNoteTypeface = it
                        footNoteView.typeface = it
                    }
                    else -> {
                    }
                }
            }
        }
    /**
     * RANKINGS only. If the adapter exists, it gets the new value and a full refresh. Otherwise
     * setKpiData copies this field into the adapter when it creates it.
     */
    var hideRankNumber: Boolean = false
        set(value) {
            field = value
            when (type) {
                ZCRMKPIType.RANKINGS -> {
                    if (this::zcrmAdapter.isInitialized) {
                        zcrmAdapter.apply {
                            hideRankNumber = value
                            notifyDataSetChanged()
                        }
                    }
                }
                else -> {

                }
            }
        }
    /**
     * Unlike most setters, null is ignored and the field keeps its last value. titleView is added
     * only on the older render path, so in the new centred layout this has no visible effect.
     */
    var hideTitle: Boolean? = null
        set(value) {
            value?.let {
                field = it
                if (it) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                }
            }
        }
    /**
     * Label styles apply to the list types only. BASIC, STANDARD and GROWTH_INDEX ignore them, and
     * the others trigger a full renderKPIData, which rebuilds the adapter.
     */
    var labelTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.BASIC -> {
                    }
                    ZCRMKPIType.STANDARD -> {
                    }
                    ZCRMKPIType.GROWTH_INDEX -> {
                    }
                    else -> {
                        renderOptions.labelTextColor = it
                        renderKPIData()
                    }
                }
            }
        }
    var labelTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.BASIC -> {
                    }
                    ZCRMKPIType.STANDARD -> {
                    }
                    ZCRMKPIType.GROWTH_INDEX -> {
                    }
                    else -> {
                        renderOptions.labelTextSize = it
                        renderKPIData()
                    }
                }
            }
        }
    var labelTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.BASIC -> {
                    }
                    ZCRMKPIType.STANDARD -> {
                    }
                    ZCRMKPIType.GROWTH_INDEX -> {
                    }
                    else -> {
                        renderOptions.labelTypeface = it
                        renderKPIData()
                    }
                }
            }
        }
    /**
     * Receives this view and the first row when the compared-to view is tapped. In the new layout
     * a second tap sends null to signal deselection.
     */
    var onComparedToClickListener: ((kpi: ZCRMKPI, data: ZCRMKPIRow?) -> Unit)? = null
    /**
     * Invoked on a container tap in the new layout, on adapter deselection, and on quick taps that
     * onInterceptTouchEvent treats as outside any cell.
     */
    var onDeselectRowListener: (() -> Unit)? = null
    /**
     * Receives adapter row taps and value view taps. In the new STANDARD and GROWTH_INDEX layout,
     * a tap that deselects the value sends null.
     */
    var onRowClickListener: ((kpi: ZCRMKPI, data: ZCRMKPIRow?) -> Unit)? = null
    /**
     * RANKINGS only. The re-render rebuilds the adapter, so rows read the new bar colour from
     * renderOptions.
     */
    var rateBarColor: Int? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                        renderOptions.rateBarColor = it
                        renderKPIData()
                    }
                    else -> {
                    }
                }
            }
        }
    /**
     * SCORECARD only. It is pushed to an existing adapter the same way hideRankNumber is for
     * RANKINGS, and otherwise copied in by setKpiData.
     */
    var rateBorderRadius: Float = 2F
        set(value) {
            field = value
            when (type) {
                ZCRMKPIType.SCORECARD -> {
                    if (this::zcrmAdapter.isInitialized) {
                        zcrmAdapter.apply {
                            rateBorderRadius = value
                            notifyDataSetChanged()
                        }
                    }
                }
                else -> {

                }
            }
        }
    /**
     * Rate styles are skipped for RANKINGS and BASIC. For the other types they re-render, and in
     * the new layout setNewSimpleKpiData applies rateTypeface and rateTextSize to rateView.
     */
    var rateTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.rateTextColor = it
                        renderKPIData()
                    }
                }
            }
        }
    var rateTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.rateTextSize = it
                        renderKPIData()
                    }
                }
            }
        }
    var rateTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                    }
                    ZCRMKPIType.BASIC -> {
                    }
                    else -> {
                        renderOptions.rateTypeface = it
                        renderKPIData()
                    }
                }
            }
        }
    /**
     * Used as the fill of a selected view in setViewBackground and as the ripple colour of the
     * BASIC tap feedback.
     */
    var rippleColor: Int = Color.WHITE
        set(value) {
            field = value
            if (mode == ZCRMMode.NEW && style == ZCRMStyle.FULL_VIEW) {
                setBorders()
            }
        }
    /**
     * Applies to every type; it is stored and followed by a full re-render.
     */
    var selectedBackgroundColor: Int? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.selectedBackgroundColor = it
                renderKPIData()
            }
        }
    /**
     * Always stored, but only RANKINGS re-renders at once. Other types pick the colour up on their
     * next render.
     */
    var separatorColor: Int? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.separatorColor = it
                when (type) {
                    ZCRMKPIType.RANKINGS -> {
                        renderKPIData()
                    }
                    else -> {
                    }
                }
            }
        }
    /**
     * Title styles go straight onto titleView without a re-render. They also go into
     * renderOptions, which setTitleView reads.
     */
    var titleTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.titleTextColor = it
                titleView.setTextColor(it)
            }
        }

    /**
     * Applied directly to titleView and kept nowhere else.
     */
    fun setTitleTextPadding(left: Int, top: Int, right: Int, bottom: Int) {
        titleView.setPadding(left, top, right, bottom)
    }

    var titleTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.titleTextSize = it
                titleView.textSize = it
            }
        }
    var titleTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.titleTypeface = it
                titleView.typeface = it
            }
        }
    /**
     * Tooltip colours go to both renderOptions and the live ToolTip. setToolTipView copies the
     * initial option values when the tooltip is attached.
     */
    var tooltipBackgroundColor: Int? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.tooltipBackgroundColor = it
                mToolTip.popupBackgroundColor = it
            }
        }
    var tooltipBorderColor: Int? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.tooltipBorderColor = it
                mToolTip.popupBackgroundBorderColor = it
            }
        }
    /**
     * Value styles apply to every type and re-render. The tooltip also reads valueTextSize,
     * valueTypeface and valueTextAlignment each time it opens.
     */
    var valueTextAlignment: com.zoho.crm.charts.commons.TextAlignment? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.valueTextAlignment = it
                renderKPIData()
            }
        }
    var valueTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.valueTextColor = it
                renderKPIData()
            }
        }
    /**
     * As with hideTitle, null is ignored and the last size stays.
     */
    var valueTextSize: Float? = null
        set(value) {
            value?.let {
                field = it
                renderOptions.valueTextSize = it
                renderKPIData()
            }
        }
    var valueTypeface: Typeface? = null
        set(value) {
            field = value
            value?.let {
                renderOptions.valueTypeface = it
                renderKPIData()
            }
        }

    /**
     * Time of the last ACTION_DOWN seen by onInterceptTouchEvent, compared against ACTION_UP to
     * detect quick taps.
     */
    private var mLastTouched: Long = 0
    /**
     * The x, y and text of the cell where the tooltip last expanded. It is used to tell a repeat
     * tap from a tap on another cell.
     */
    private var mPrevToolTipData: Triple<Int, Int, CharSequence>? = null
    /**
     * Filled from the default display in init. Its width and height are passed to measure() calls
     * that size text views before layout.
     */
    private val mDisplayMetrics = DisplayMetrics()
    private val mWindowManager = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
    /**
     * Created for every instance, but added as a child only for FULL_VIEW in setToolTipView.
     */
    private val mToolTip = ToolTip(this)
    /**
     * Milliseconds between ACTION_DOWN and ACTION_UP below which a touch counts as a tap.
     */
    private val mClickActionThreshHold = 200

    /**
     * title, type, style and mode are assigned before any building step, since every later step
     * reads them. The new-UI branch never adds titleView, so the title string is kept but not
     * shown there.
     */
    constructor(
        context: Context,
        title: String,
        type: ZCRMKPIType,
        style: ZCRMStyle,
        mode: ZCRMMode
    ) : this(context) {
        this.title = title
        this.type = type
        this.style = style
        this.mode = mode
        if (shouldRenderNewUI()) {
            renderNewSimpleUI()
        } else {
            render()
        }
        // Only FULL_VIEW attaches the tooltip. PREVIEW instances create the ToolTip but never add
        // it.
        if (style == ZCRMStyle.FULL_VIEW) {
            setToolTipView()
        }
    }

    // Narrow views get 70% of the screen width, wide ones are capped at 80%, the rest wrap their content
    private fun getLayoutOptimisedWidth(currentWidth: Int): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels.toDouble()
        val desiredWidth: Int =
            when {
                // Example with a 1080 px wide screen: 400 px is under 540, so it becomes 756; 900
                // px is over 864, so it becomes 864; 700 px falls between and keeps WRAP_CONTENT.
                currentWidth < (0.5 * screenWidth).toInt() -> {
                    (0.7 * screenWidth).toInt()
                }
                currentWidth > (0.8 * screenWidth).toInt() -> {
                    (0.8 * screenWidth).toInt()
                }
                else -> {
                    WRAP_CONTENT
                }
            }
        return desiredWidth
    }

    /**
     * Runs before the public constructor body. ConstraintSet addresses children by id, so every
     * child view gets a fresh one here before any constraint is built.
     */
    init {
        id = View.generateViewId()
        titleView.id = View.generateViewId()
        valueView.id = View.generateViewId()
        rateView.id = View.generateViewId()
        comparedToView.id = View.generateViewId()
        recyclerView.id = View.generateViewId()
        footNoteView.id = View.generateViewId()
        clipChildren = true
        // Fills mDisplayMetrics for the measure() calls in setKpiData and setLayoutParams.
        mWindowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        // Hands this view's resources to ZCRMKPIUIUtil, whose text builders setSimpleKpiData uses.
        ZCRMKPIUIUtil.resources = resources
    }

    /**
     * RANKINGS and SCORECARD check every row; all other types check only the first.
     */
    private fun isValidData(): Boolean {
        return when (type) {
            ZCRMKPIType.RANKINGS -> {
                checkDataForKpi()
            }
            ZCRMKPIType.SCORECARD -> {
                checkDataForKpi()
            }
            else -> {
                checkDataForSimpleKpi()
            }
        }
    }


    /**
     * Older layout path: the title first, then the type's views, then constraints. Constraints
     * come last because ConstraintSet.clone reads the children already added.
     */
    private fun render() {
        setTitleView()
        renderKpiView()
        renderKpiConstraints()
    }

    /**
     * Central re-render, used by setData and most setters. Without data it returns, so styling set
     * before setData is only stored. List types rebuild the adapter. Single-value types write into
     * their existing text views through the new or older layout step.
     */
    private fun renderKPIData() {
        if (data.isEmpty()) {
            return
        }
        when (type) {
            ZCRMKPIType.RANKINGS -> {
                setKpiData()
            }
            ZCRMKPIType.SCORECARD -> {
                setKpiData()
            }
            ZCRMKPIType.MULTIPLE -> {
                setKpiData()
            }
            else -> {
                if (style == ZCRMStyle.FULL_VIEW && mode == ZCRMMode.NEW) {
                    setNewSimpleKpiData()
                } else {
                    setSimpleKpiData()
                }
            }
        }
    }

    /**
     * Title constraints are set first, because the list and single-value constraint steps then
     * connect to titleView.
     */
    private fun renderKpiConstraints() {
        setTitleViewConstraints()
        when (type) {
            ZCRMKPIType.RANKINGS -> {
                setKpiConstraints()
            }
            ZCRMKPIType.SCORECARD -> {
                setKpiConstraints()
            }
            ZCRMKPIType.MULTIPLE -> {
                setKpiConstraints()
            }
            else -> {
                setSimpleKpiConstraints()
            }
        }
    }

    private fun renderKpiView() {
        when (type) {
            ZCRMKPIType.RANKINGS -> {
                setKpiView()
            }
            ZCRMKPIType.SCORECARD -> {
                setKpiView()
            }
            ZCRMKPIType.MULTIPLE -> {
                setKpiView()
            }
            else -> {
                setSimpleKpiView()
            }
        }
    }

    /**
     * Builds the centred layout for FULL_VIEW in NEW mode. Every type gets a value view, and
     * STANDARD and GROWTH_INDEX also get rate and compared-to views. The bordered views get
     * mPaddingValue on all sides. Positions are applied later, in setNewSimpleKpiData, once the
     * text is known.
     */
    private fun renderNewSimpleUI() {
        setNewValueView()
        when (type) {
            ZCRMKPIType.GROWTH_INDEX -> {
                setRateView()
                setNewComparedToView()
                valueView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
                comparedToView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
            }
            ZCRMKPIType.STANDARD -> {
                setRateView()
                setNewComparedToView()
                valueView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
                comparedToView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
            }
            ZCRMKPIType.BASIC -> {
                valueView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
                // BASIC has no toggle. Each tap with a listener and data sends the first row, then
                // replaces the plain border with a RippleDrawable that uses rippleColor, the
                // rounded border as content and a rounded-rect mask. A later deSelectAllViews puts
                // the plain border back.
                valueView.setOnClickListener {
                    if (onRowClickListener != null) {
                        if (data.isNotEmpty()) {
                            onRowClickListener?.invoke(this, data.first())
                            valueView.background = RippleDrawable(
                                ColorStateList(
                                    arrayOf(intArrayOf()), intArrayOf(
                                        rippleColor
                                    )
                                ),
                                getRoundEdgeBackground(
                                    borderRadius,
                                    0,
                                    borderWidth,
                                    borderColor
                                ), ShapeDrawable(
                                    getRoundRectShape(
                                        borderRadius
                                    )
                                )
                            )
                        }
                    }
                }
            }
            ZCRMKPIType.MULTIPLE -> {
                setRateView()
                valueView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
                comparedToView.setPadding(
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue,
                    mPaddingValue
                )
            }
            else -> {

            }
        }
        // Plain borders are drawn once here. The container click then clears any selection and
        // reports it through onDeselectRowListener.
        setBorders()
        setOnClickListener {
            deSelectAllViews()
            onDeselectRowListener?.invoke()
        }
    }

    /**
     * Sets all three views back to WRAP_CONTENT, then recomputes their widths from their current
     * text. Text and size must be set before this runs.
     */
    private fun resetLayoutParam() {
        rateView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        valueView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        comparedToView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        setLayoutParams()
    }

    /**
     * Draws the unselected rounded border on the views each type has: value and compared-to for
     * GROWTH_INDEX and STANDARD, value only for BASIC and MULTIPLE. The second argument is 0 here,
     * where setViewBackground passes rippleColor for the selected state.
     */
    private fun setBorders() {
        when (type) {
            ZCRMKPIType.GROWTH_INDEX -> {
                valueView.background =
                    getRoundEdgeBackground(
                        borderRadius,
                        0,
                        borderWidth,
                        borderColor
                    )
                comparedToView.background =
                    getRoundEdgeBackground(
                        borderRadius,
                        0,
                        borderWidth,
                        borderColor
                    )
            }
            ZCRMKPIType.STANDARD -> {
                valueView.background =
                    getRoundEdgeBackground(
                        borderRadius,
                        0,
                        borderWidth,
                        borderColor
                    )
                comparedToView.background =
                    getRoundEdgeBackground(
                        borderRadius,
                        0,
                        borderWidth,
                        borderColor
                    )
            }
            ZCRMKPIType.BASIC -> {
                valueView.background =
                    getRoundEdgeBackground(
                        borderRadius,
                        0,
                        borderWidth,
                        borderColor
                    )
            }
            ZCRMKPIType.MULTIPLE -> {
                valueView.background =
                    getRoundEdgeBackground(
                        borderRadius,
                        0,
                        borderWidth,
                        borderColor
                    )
            }
            else -> {

            }
        }
    }

    /**
     * Compared-to view for the older layout, right-aligned and ellipsized. Its click reaches
     * onComparedToClickListener only for GROWTH_INDEX and STANDARD, always with the first row, and
     * there is no toggle on this path.
     */
    private fun setComparedToView() {
        addView(comparedToView)
        comparedToView.gravity = Gravity.END
        comparedToView.ellipsize = TextUtils.TruncateAt.END
        comparedToView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        comparedToView.setOnClickListener {
            if (onComparedToClickListener != null) {
                if (data.isNotEmpty()) {
                    when (type) {
                        ZCRMKPIType.GROWTH_INDEX -> {

                        }
                        ZCRMKPIType.STANDARD -> {

                        }
                        else -> {
                            return@setOnClickListener
                        }
                    }
                    onComparedToClickListener?.invoke(this, data.first())
                }
            }

        }
    }

    /**
     * Pins the compared-to view 17 dp from the end and 13 dp from the bottom of the parent; 0 is
     * ConstraintSet.PARENT_ID.
     */
    private fun setComparedToViewConstraints() {
        val comparedToViewId = comparedToView.id
        val cs = ConstraintSet()
        cs.clone(this@ZCRMKPI)
        cs.connect(comparedToViewId, END, 0, END, 17.dpToPx())
        cs.connect(comparedToViewId, BOTTOM, 0, BOTTOM, 13.dpToPx())
        cs.applyTo(this@ZCRMKPI)
    }

    /**
     * Places the foot note below the list, 17 dp from the start and 13 dp above the bottom, so the
     * list's bottom anchor in setRecyclerViewConstraints can point at it.
     */
    private fun setFootNoteConstraints() {
        val footNoteViewId = footNoteView.id
        val recyclerViewId = recyclerView.id
        val cs = ConstraintSet()
        cs.clone(this@ZCRMKPI)
        cs.connect(footNoteViewId, TOP, recyclerViewId, BOTTOM)
        cs.connect(footNoteViewId, START, 0, START, 17.dpToPx())
        cs.connect(footNoteViewId, BOTTOM, 0, BOTTOM, 13.dpToPx())
        cs.applyTo(this@ZCRMKPI)
    }

    /**
     * Styles come from renderOptions at creation; the foot note setters update the view directly
     * afterwards.
     */
    private fun setFootNoteView() {
        addView(footNoteView)
        footNoteView.gravity = Gravity.START
        footNoteView.ellipsize = TextUtils.TruncateAt.END
        footNoteView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        footNoteView.typeface = renderOptions.footNoteTypeface
        footNoteView.textSize = renderOptions.footNoteTextSize
        footNoteView.setTextColor(renderOptions.footNoteTextColor)
    }

    private fun setKpiConstraints() {
        setRecyclerViewConstraints()
        if (type == ZCRMKPIType.SCORECARD) {
            setFootNoteConstraints()
        }
    }

    /**
     * Rebuilds the list on every call with a fresh adapter and a vertical LinearLayoutManager. It
     * then rewires the adapter callbacks to this view's listeners and tooltip.
     */
    private fun setKpiData() {
        if (type == ZCRMKPIType.MULTIPLE) {
            // For MULTIPLE, each row's label and value are measured as one-line TextViews and the
            // widest of each is kept under LABEL and VALUE. For example, label widths of 120, 180
            // and 150 px leave LABEL at 180. The adapter receives these widths.
            val map = HashMap<String, Int>()
            data.forEach { row ->
                if (row.displayLabel != null) {
                    val viewLabel = TextView(context)
                    viewLabel.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    viewLabel.text = row.displayLabel
                    viewLabel.textSize = 15f
                    viewLabel.setSingleLine()
                    viewLabel.typeface = renderOptions.labelTypeface
                    viewLabel.setPadding(12.dpToPx(), 0, 12.dpToPx(), 0)
                    // measure() gets raw pixel counts. With no mode bits set, they act as
                    // UNSPECIFIED specs, so measuredWidth is the text's natural single-line width
                    // including padding.
                    viewLabel.measure(
                        mDisplayMetrics.widthPixels,
                        mDisplayMetrics.heightPixels
                    )


                    map["LABEL"] =
                        max(
                            map["LABEL"] ?: 0,
                            viewLabel.measuredWidth
                        )
                }
                val viewValue = TextView(context)
                viewValue.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                viewValue.textSize = 15f
                viewValue.maxLines = 1
                viewValue.text = row.displayValue
                // PREVIEW uses 16 dp side padding and other styles use 24 dp, which widens VALUE
                // accordingly.
                when (style) {
                    ZCRMStyle.PREVIEW -> {
                        viewValue.setPadding(16.dpToPx(), 0, 16.dpToPx(), 0)
                    }
                    else -> {
                        viewValue.setPadding(24.dpToPx(), 0, 24.dpToPx(), 0)
                    }
                }
                viewValue.measure(
                    mDisplayMetrics.widthPixels,
                    mDisplayMetrics.heightPixels
                )

                map["VALUE"] =
                    max(
                        map["VALUE"] ?: 0,
                        viewValue.measuredWidth
                    )

                if (row.rate != null) {
                    val viewRate = TextView(context)
                    viewRate.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    viewRate.textSize = 15f
                    viewRate.maxLines = 1
                    viewRate.text = row.rate
                    viewRate.measure(
                        mDisplayMetrics.widthPixels,
                        mDisplayMetrics.heightPixels
                    )
                }
            }

            zcrmAdapter = ZCRMKPIAdapter(data, type, style, renderOptions, map)
        } else {
            // The adapter is new on each render, so the RANKINGS and SCORECARD settings, which the
            // setters push only to an existing adapter, are copied in here.
            zcrmAdapter = ZCRMKPIAdapter(data, type, style, renderOptions)
            when (zcrmAdapter.type) {
                ZCRMKPIType.RANKINGS -> {
                    zcrmAdapter.hideRankNumber = this.hideRankNumber
                }
                ZCRMKPIType.SCORECARD -> {
                    zcrmAdapter.rateBorderRadius = this.rateBorderRadius
                }
                else -> {

                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = zcrmAdapter
        // Adapter row taps are forwarded with this view as the kpi argument.
        zcrmAdapter.onRowClickListener = {
            if (onRowClickListener != null) {
                onRowClickListener?.invoke(this, it)
            }
        }
        // Adapter deselection is passed on unchanged.
        zcrmAdapter.onDeselectListener = {
            onDeselectRowListener?.invoke()
        }
        // Runs when a cell asks for a tooltip. The tooltip is positioned from this view's location
        // in the window, takes the cell's width and uses the value text style.
        zcrmAdapter.onToolTipSelect = { x, y, displayValue, parentWidth ->
            val location = intArrayOf(0, 0)
            this@ZCRMKPI.getLocationInWindow(location)
            mToolTip.setParentCoordinates(location.first(), location.second())
            mToolTip.viewWidth = parentWidth
            mToolTip.setTextSize(renderOptions.valueTextSize)
            mToolTip.setTypeface(renderOptions.valueTypeface)
            mToolTip.setTextAlignment(renderOptions.valueTextAlignment.textAlignment)
            // A tap on a different cell shrinks the open tooltip first, so the check below expands
            // it at the new cell. A repeat tap with the same x, y and text finds it
            // open and the else branch closes it, so each cell toggles the tooltip.
            if (mPrevToolTipData != null && mPrevToolTipData != Triple(
                    x,
                    y,
                    displayValue
                )
            )
                mToolTip.shrink()
            this@ZCRMKPI.mToolTip.setText(displayValue)
            if (mToolTip.isShrunk) {
                // Only an expand records the position, so mPrevToolTipData names the cell where
                // the tooltip last opened.
                mPrevToolTipData = Triple(x, y, displayValue)
                mToolTip.expandAtPosition(x, y)
            } else {
                mToolTip.shrink()
            }
        }
        zcrmAdapter.onToolTipUnSelect = {
            mToolTip.shrink()
        }
        zcrmAdapter.notifyDataSetChanged()
        // Any scroll closes the tooltip at once without animation, since its position was taken
        // from the cell before it moved.
        recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            mToolTip.shrinkWithoutAnimation()
        }
    }

    private fun setKpiView() {
        setRecyclerView()
        if (type == ZCRMKPIType.SCORECARD) {
            setFootNoteView()
        }
    }

    /**
     * Measures each text view at its natural size and turns that into a width through
     * getLayoutOptimisedWidth; the height stays WRAP_CONTENT.
     */
    private fun setLayoutParams() {
        rateView.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
        valueView.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
        comparedToView.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
        rateView.layoutParams = ConstraintLayout.LayoutParams(getLayoutOptimisedWidth(rateView.measuredWidth), WRAP_CONTENT)
        valueView.layoutParams = ConstraintLayout.LayoutParams(getLayoutOptimisedWidth(valueView.measuredWidth), WRAP_CONTENT)
        comparedToView.layoutParams =
            ConstraintLayout.LayoutParams(getLayoutOptimisedWidth(comparedToView.measuredWidth), WRAP_CONTENT)
    }

    /**
     * BASIC: the value view sits in the centre of the parent.
     */
    private fun setNewBasicConstraint() {
        val cs = ConstraintSet()
        cs.clone(this)
        cs.centerHorizontally(valueView.id, 0)
        cs.centerVertically(valueView.id, 0)
        cs.applyTo(this)
    }

    /**
     * Compared-to view for the new layout. Each tap toggles: the first sends the first row and
     * fills the view with rippleColor, and the next sends null and clears it. Either tap also
     * clears the value-side selection, so value and compared-to are never selected together.
     */
    private fun setNewComparedToView() {
        addView(comparedToView)
        comparedToView.gravity = Gravity.CENTER
        comparedToView.ellipsize = TextUtils.TruncateAt.END
        comparedToView.setOnClickListener {
            if (onComparedToClickListener != null) {
                if (data.isNotEmpty()) {
                    if (isPreviousDataClicked) {
                        onComparedToClickListener?.invoke(this, null)
                        setViewBackground(false, comparedToView)
                    } else {
                        onComparedToClickListener?.invoke(this, data.first())
                        setViewBackground(true, comparedToView)
                    }
                    isPreviousDataClicked = isPreviousDataClicked.not()
                    isCurrentDataClicked = false
                    setViewBackground(false, valueView)
                }
            }
        }
    }

    /**
     * GROWTH_INDEX centres the value, with the rate above it and the compared-to below it. Each
     * gap is 10% of the screen height, so on a 2000 px tall screen the gaps are 200 px.
     */
    private fun setNewGrowthIndexConstraint() {
        val spaceBetweenValueAndRateView =
            (0.1f * context.resources.displayMetrics.heightPixels).toInt()
        val cs = ConstraintSet()
        cs.clone(this)
        cs.centerHorizontally(valueView.id, 0)
        cs.centerHorizontally(rateView.id, 0)
        cs.centerHorizontally(comparedToView.id, 0)

        cs.centerVertically(valueView.id, 0)

        //for rateView
        cs.connect(rateView.id, BOTTOM, valueView.id, TOP, spaceBetweenValueAndRateView)

        //for comparedToView
        cs.connect(comparedToView.id, TOP, valueView.id, BOTTOM, spaceBetweenValueAndRateView)

        cs.applyTo(this)
    }

    /**
     * Writes the first row into the new-layout views, then resets widths and applies the type's
     * constraints. The order matters because widths are measured from the text just set.
     */
    private fun setNewSimpleKpiData() {
        when (type) {
            ZCRMKPIType.GROWTH_INDEX -> {
                valueView.text = data.first().displayValue
                valueView.textAlignment = renderOptions.valueTextAlignment.textAlignment
                valueView.setTextColor(renderOptions.valueTextColor)
                valueView.typeface = renderOptions.valueTypeface
                valueView.textSize = renderOptions.valueTextSize

                rateView.text = data.first().rate
                // POSITIVE and NEGATIVE pick their own colours; any other outcome, including null,
                // uses neutralColor.
                val color = when {
                    data.first().outcome == ZCRMOutcome.POSITIVE -> {
                        renderOptions.positiveColor
                    }
                    data.first().outcome == ZCRMOutcome.NEGATIVE -> {
                        renderOptions.negativeColor
                    }
                    else -> {
                        renderOptions.neutralColor
                    }
                }
                rateView.setTextColor(color)
                rateView.typeface = renderOptions.rateTypeface
                rateView.textSize = renderOptions.rateTextSize

                // The compared-to text is built by ZCRMKPIUIUtil from the first row and the
                // current renderOptions.
                updateComparedToView()
            }
            ZCRMKPIType.STANDARD -> {
                valueView.text = data.first().displayValue
                valueView.textAlignment = renderOptions.valueTextAlignment.textAlignment
                valueView.setTextColor(renderOptions.valueTextColor)
                valueView.typeface = renderOptions.valueTypeface
                valueView.textSize = renderOptions.valueTextSize

                // STANDARD prefixes the rate with ZCRMUISymbols.incText or decText according to
                // growth. A null growth adds nothing, so only the rate text shows.
                val text = StringBuilder()
                val growth: ZCRMGrowth? = data.first().growth
                if (growth == ZCRMGrowth.INCREASE) {
                    text.append(ZCRMUISymbols.incText)
                } else if (growth == ZCRMGrowth.DECREASE) {
                    text.append(ZCRMUISymbols.decText)
                }
                text.append(data.first().rate)
                rateView.text = text

                val color = when {
                    data.first().outcome == ZCRMOutcome.POSITIVE -> {
                        renderOptions.positiveColor
                    }
                    data.first().outcome == ZCRMOutcome.NEGATIVE -> {
                        renderOptions.negativeColor
                    }
                    else -> {
                        renderOptions.neutralColor
                    }
                }
                rateView.setTextColor(color)

                rateView.typeface = renderOptions.rateTypeface
                rateView.textSize = renderOptions.rateTextSize

                updateComparedToView()
            }
            else -> {
                // Any other type shows only the value.
                valueView.text = data.first().displayValue
                valueView.textAlignment = renderOptions.valueTextAlignment.textAlignment
                valueView.setTextColor(renderOptions.valueTextColor)
                valueView.typeface = renderOptions.valueTypeface
                valueView.textSize = renderOptions.valueTextSize
            }
        }
        resetLayoutParam()
        // MULTIPLE never reaches this step, because renderKPIData sends it to setKpiData. Only
        // BASIC, STANDARD and GROWTH_INDEX are positioned here.
        when (type) {
            ZCRMKPIType.BASIC -> {
                setNewBasicConstraint()
            }
            ZCRMKPIType.STANDARD -> {
                setNewStandardConstraint()
            }
            ZCRMKPIType.GROWTH_INDEX -> {
                setNewGrowthIndexConstraint()
            }
            else -> {

            }
        }
    }

    /**
     * STANDARD centres the rate instead, with the value above it and the compared-to below it,
     * using the same 10% screen-height gaps.
     */
    private fun setNewStandardConstraint() {
        val spaceBetweenValueAndRateView =
            (0.1f * context.resources.displayMetrics.heightPixels).toInt()
        val cs = ConstraintSet()
        cs.clone(this)
        cs.centerHorizontally(valueView.id, 0)
        cs.centerHorizontally(rateView.id, 0)
        cs.centerHorizontally(comparedToView.id, 0)

        //rate view in the middle
        cs.centerVertically(rateView.id, 0)

        //for valueView
        cs.connect(valueView.id, BOTTOM, rateView.id, TOP, spaceBetweenValueAndRateView)

        //for comparedToView
        cs.connect(comparedToView.id, TOP, rateView.id, BOTTOM, spaceBetweenValueAndRateView)

        cs.applyTo(this)
    }

    /**
     * Centred, single-line value view for the new layout. For GROWTH_INDEX and STANDARD a tap
     * toggles selection. Example: tap the value (row sent, value filled), tap the compared-to (row
     * sent, value cleared), tap the compared-to again (null sent, both clear).
     */
    private fun setNewValueView() {
        addView(valueView)
        valueView.gravity = Gravity.CENTER
        valueView.ellipsize = TextUtils.TruncateAt.END
        valueView.typeface = renderOptions.valueTypeface
        valueView.textSize = renderOptions.valueTextSize
        valueView.setTextColor(renderOptions.valueTextColor)
        valueView.textAlignment = renderOptions.valueTextAlignment.textAlignment
        valueView.setSingleLine(true)
        valueView.ellipsize = TextUtils.TruncateAt.END
        when (type) {
            ZCRMKPIType.GROWTH_INDEX -> {
                valueView.setOnClickListener {
                    if (onRowClickListener != null) {
                        if (data.isNotEmpty()) {
                            if (isCurrentDataClicked) {
                                onRowClickListener?.invoke(this, null)
                                setViewBackground(false, valueView)
                            } else {
                                onRowClickListener?.invoke(this, data.first())
                                setViewBackground(true, valueView)
                            }
                            isCurrentDataClicked = isCurrentDataClicked.not()
                            isPreviousDataClicked = false
                            setViewBackground(false, comparedToView)
                        }
                    }
                }
            }
            ZCRMKPIType.STANDARD -> {
                valueView.setOnClickListener {
                    if (onRowClickListener != null) {
                        if (data.isNotEmpty()) {
                            if (isCurrentDataClicked) {
                                onRowClickListener?.invoke(this, null)
                                setViewBackground(false, valueView)
                            } else {
                                onRowClickListener?.invoke(this, data.first())
                                setViewBackground(true, valueView)
                            }
                            isCurrentDataClicked = isCurrentDataClicked.not()
                            isPreviousDataClicked = false
                            setViewBackground(false, comparedToView)
                        }
                    }
                }
            }
            else -> {

            }
        }

    }

    /**
     * Starts with the value text style. In the new layout, setNewSimpleKpiData later applies the
     * rate typeface, size and outcome colour.
     */
    private fun setRateView() {
        addView(rateView)
        rateView.gravity = Gravity.CENTER
        rateView.ellipsize = TextUtils.TruncateAt.END
        rateView.typeface = renderOptions.valueTypeface
        rateView.textSize = renderOptions.valueTextSize
        rateView.setTextColor(renderOptions.valueTextColor)
        rateView.textAlignment = renderOptions.valueTextAlignment.textAlignment
        rateView.setSingleLine(true)
        rateView.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * A MATCH_CONSTRAINT height lets the list fill the space between the top and bottom anchors
     * set in setRecyclerViewConstraints.
     */
    private fun setRecyclerView() {
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        addView(recyclerView)
        recyclerView.setBackgroundColor(Color.TRANSPARENT)
        recyclerView.isNestedScrollingEnabled = true
    }

    /**
     * The list starts 10 dp below the title. It ends 5 dp above the foot note for SCORECARD, or 10
     * dp above the parent bottom otherwise.
     */
    private fun setRecyclerViewConstraints() {
        val recyclerViewId = recyclerView.id
        val titleViewId = titleView.id
        val footNoteId = footNoteView.id
        val cs = ConstraintSet()
        cs.clone(this@ZCRMKPI)
        cs.connect(recyclerViewId, TOP, titleViewId, BOTTOM, 10.dpToPx())
        if (type == ZCRMKPIType.SCORECARD) {
            cs.connect(recyclerViewId, BOTTOM, footNoteId, TOP, 5.dpToPx())
        } else {
            cs.connect(recyclerViewId, BOTTOM, 0, BOTTOM, 10.dpToPx())
        }
        cs.applyTo(this@ZCRMKPI)
    }

    /**
     * BASIC, and every type outside OLD mode, use the stacked layout: the value under the title
     * and, for non-BASIC types, the compared-to pinned to the bottom end. OLD mode for other types
     * puts value and compared-to in one horizontal chain, top-aligned, each 17 dp from its side.
     */
    private fun setSimpleKpiConstraints() {
        if (type == ZCRMKPIType.BASIC || mode != ZCRMMode.OLD) {
            setValueViewConstraints()
            if (type != ZCRMKPIType.BASIC) {
                setComparedToViewConstraints()
            }
        } else {
            val cs = ConstraintSet()
            cs.clone(this@ZCRMKPI)
            // Null weights and chain style 0, which is ConstraintSet.CHAIN_SPREAD, spread the two
            // views across the parent width.
            cs.createHorizontalChainRtl(
                0,
                START,
                0,
                END,
                intArrayOf(valueView.id, comparedToView.id),
                null,
                0
            )
            cs.connect(valueView.id, TOP, titleView.id, BOTTOM, 3.dpToPx())
            cs.connect(comparedToView.id, TOP, valueView.id, TOP)
            cs.connect(valueView.id, START, 0, START, 17.dpToPx())
            cs.connect(comparedToView.id, END, 0, END, 17.dpToPx())
            cs.applyTo(this@ZCRMKPI)
        }

    }

    /**
     * Data step for the older layout. Text comes from ZCRMKPIUIUtil builders for the first row,
     * and every type except BASIC also refreshes the compared-to text.
     */
    private fun setSimpleKpiData() {
        when (type) {
            ZCRMKPIType.GROWTH_INDEX -> {
                valueView.text =
                    ZCRMKPIUIUtil.getGrowthIndexKpiText(data.first(), renderOptions)
            }
            ZCRMKPIType.STANDARD -> {
                valueView.text =
                    ZCRMKPIUIUtil.getStandardKpiText(data.first(), renderOptions)

                rateView.text =
                    ZCRMKPIUIUtil.getStandardKPIRateText(data.first(), renderOptions)

                // The rate view is added on the first STANDARD render here, because
                // setSimpleKpiView does not add it. The parent check prevents a second addView,
                // which would throw for a view that already has a parent.
                val cs = ConstraintSet()
                if (rateView.parent == null) {
                    setRateView()
                }
                cs.clone(this@ZCRMKPI)
                // Value and rate form a packed chain biased to the start. constrainedWidth keeps a
                // long value within its constraints so the rate keeps its place, and the rate is
                // centred vertically on the value.
                cs.setHorizontalBias(valueView.id, 0.0F)
                cs.constrainedWidth(valueView.id, true)
                cs.connect(valueView.id, END, rateView.id, START)
                cs.connect(rateView.id, END, 0, END, 8.dpToPx())
                cs.connect(rateView.id, START, valueView.id, END)
                cs.centerVertically(rateView.id, valueView.id)
                cs.setHorizontalChainStyle(valueView.id, ConstraintSet.CHAIN_PACKED)
                cs.applyTo(this@ZCRMKPI)
            }
            else -> {
                valueView.text = ZCRMKPIUIUtil.getBasicKpiText(data.first(), renderOptions)
                valueView.textAlignment = renderOptions.valueTextAlignment.textAlignment
            }
        }

        if (type != ZCRMKPIType.BASIC) {
            comparedToView.text =
                ZCRMKPIUIUtil.getComparedToText(data.first(), renderOptions)
        }
    }

    private fun setSimpleKpiView() {
        setValueView()
        if (type != ZCRMKPIType.BASIC) {
            setComparedToView()
        }
    }

    /**
     * A single-line, ellipsized title across the full width, styled from renderOptions.
     */
    private fun setTitleView() {
        addView(titleView)
        titleView.text = title
        titleView.gravity = Gravity.START
        titleView.typeface = renderOptions.titleTypeface
        titleView.textSize = renderOptions.titleTextSize
        titleView.setTextColor(renderOptions.titleTextColor)
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * The title starts 17 dp in and 15 dp down. For RANKINGS and SCORECARD its bottom is also tied
     * to the list's top. That connect replaces the 10 dp bottom margin set just before with 30,
     * passed in raw pixels rather than converted from dp.
     */
    private fun setTitleViewConstraints() {
        val titleViewId = titleView.id
        val recyclerViewId = recyclerView.id
        val cs = ConstraintSet()
        cs.clone(this@ZCRMKPI)
        cs.connect(titleViewId, START, 0, START, 17.dpToPx())
        cs.connect(titleViewId, TOP, 0, TOP, 15.dpToPx())
        cs.setMargin(titleViewId, BOTTOM, 10.dpToPx())
        when (type) {
            ZCRMKPIType.RANKINGS -> {
                cs.connect(titleViewId, BOTTOM, recyclerViewId, TOP, 30)
            }
            ZCRMKPIType.SCORECARD -> {
                cs.connect(titleViewId, BOTTOM, recyclerViewId, TOP, 30)
            }
            else -> {
            }
        }
        cs.applyTo(this@ZCRMKPI)
    }

    /**
     * Expand takes 200 ms and shrink takes 150 ms. Colours come from renderOptions, and the
     * tooltip setters update them later.
     */
    private fun setToolTipView() {
        mToolTip.expandDuration = 200L
        mToolTip.shrinkDuration = 150L
        mToolTip.popupBackgroundBorderColor = renderOptions.tooltipBorderColor
        mToolTip.popupBackgroundColor = renderOptions.tooltipBackgroundColor
        mToolTip.setPadding(4.dpToPx(), 4.dpToPx(), 4.dpToPx(), 4.dpToPx())
        addView(mToolTip)
    }

    /**
     * Value view for the older layout: start-aligned, one line, with 8 dp end padding. A tap sends
     * the first row, with no toggle or highlight.
     */
    private fun setValueView() {
        addView(valueView)
        valueView.gravity = Gravity.START
        valueView.maxLines = 1
        valueView.ellipsize = TextUtils.TruncateAt.END
        val layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        valueView.setPadding(0.dpToPx(), 0.dpToPx(), 8.dpToPx(), 0.dpToPx())
        valueView.layoutParams = layoutParams
        valueView.typeface = renderOptions.valueTypeface
        valueView.textSize = renderOptions.valueTextSize
        valueView.setTextColor(renderOptions.valueTextColor)
        valueView.textAlignment = renderOptions.valueTextAlignment.textAlignment
        valueView.setOnClickListener {
            if (onRowClickListener != null) {
                if (data.isNotEmpty()) {
                    onRowClickListener?.invoke(this, data.first())
                }
            }
        }
    }

    /**
     * The value sits 3 dp under the title and 17 dp from the start. Non-BASIC types align its
     * bottom with the compared-to view's bottom; BASIC ties it to the parent bottom with a 10 dp
     * margin.
     */
    private fun setValueViewConstraints() {
        val valueViewId = valueView.id
        val titleViewId = titleView.id
        val comparedToViewId = comparedToView.id
        val cs = ConstraintSet()
        cs.clone(this@ZCRMKPI)
        cs.connect(valueViewId, TOP, titleViewId, BOTTOM, 3.dpToPx())
        cs.connect(valueViewId, START, 0, START, 17.dpToPx())
        if (type != ZCRMKPIType.BASIC) {
            cs.connect(valueViewId, BOTTOM, comparedToViewId, BOTTOM)
        } else {
            cs.connect(valueViewId, BOTTOM, 0, BOTTOM, 10.dpToPx())
        }
        cs.applyTo(this@ZCRMKPI)
    }

    /**
     * Selected views get rippleColor as the second argument to getRoundEdgeBackground and
     * unselected ones get 0; border radius, width and colour are the same in both states.
     */
    private fun setViewBackground(isClicked: Boolean, view: TextView) {
        if (isClicked) {
            view.background = getRoundEdgeBackground(
                borderRadius,
                rippleColor,
                borderWidth,
                borderColor
            )
        } else {
            view.background = getRoundEdgeBackground(
                borderRadius,
                0,
                borderWidth,
                borderColor
            )
        }
    }

    /**
     * True only for FULL_VIEW in NEW mode with BASIC, STANDARD or GROWTH_INDEX. MULTIPLE and the
     * list types always take the older path.
     */
    private fun shouldRenderNewUI(): Boolean {
        val shouldRenderNewUIKpiTypes = arrayOf(
            ZCRMKPIType.BASIC,
            ZCRMKPIType.STANDARD,
            ZCRMKPIType.GROWTH_INDEX
        )
        return style == ZCRMStyle.FULL_VIEW && mode == ZCRMMode.NEW && shouldRenderNewUIKpiTypes.contains(type)
    }

    /**
     * Rebuilds the compared-to text from the first row with the current options. It does nothing
     * before data arrives or for BASIC.
     */
    private fun updateComparedToView() {
        if (data.isEmpty()) {
            return
        }
        when (type) {
            ZCRMKPIType.BASIC -> {
                return
            }
            else -> {
                comparedToView.text =
                    ZCRMKPIUIUtil.getComparedToText(data.first(), renderOptions)
            }
        }
    }

    /**
     * Only GROWTH_INDEX and STANDARD react, by simulating a tap on the compared-to view. In the
     * new layout that tap toggles, so a call while the view is already selected clears the
     * selection.
     */
    fun selectComparedToRow(data: ZCRMKPIRow) {
        val typeNotSupportedArray =
            listOf(ZCRMKPIType.BASIC, ZCRMKPIType.RANKINGS, ZCRMKPIType.SCORECARD)
        if (typeNotSupportedArray.contains(type)) {
            return
        }
        when (type) {
            ZCRMKPIType.GROWTH_INDEX -> {
                comparedToView.performClick()
            }
            ZCRMKPIType.STANDARD -> {
                comparedToView.performClick()
            }
            ZCRMKPIType.RANKINGS -> {

            }
            ZCRMKPIType.SCORECARD -> {

            }
            else -> {

            }
        }
    }

    /**
     * RANKINGS and SCORECARD find the row with indexOf, which uses equals, and ask the adapter to
     * select that position; a row not in data gives -1, and the adapter must already exist.
     * GROWTH_INDEX and STANDARD simulate a value tap, which toggles in the new layout. BASIC and
     * MULTIPLE do nothing.
     */
    fun selectRow(data: ZCRMKPIRow) {
        when (type) {
            ZCRMKPIType.BASIC -> {
                return
            }
            ZCRMKPIType.RANKINGS -> {
                val index = this.data.indexOf(data)
                zcrmAdapter.selectPosition(index)
            }
            ZCRMKPIType.SCORECARD -> {
                val index = this.data.indexOf(data)
                zcrmAdapter.selectPosition(index)
            }
            ZCRMKPIType.GROWTH_INDEX -> {
                valueView.performClick()
            }
            ZCRMKPIType.STANDARD -> {
                valueView.performClick()
            }
            else -> {

            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Records when the touch started. Falling through to super keeps the gesture going to
            // the children.
            MotionEvent.ACTION_DOWN -> mLastTouched = System.currentTimeMillis()
            MotionEvent.ACTION_UP -> {
                // Example: a down at 1000 ms and an up at 1150 ms is a 150 ms tap and gets
                // checked; an up at 1250 ms does not. The adapter check limits this to list types
                // after setData.
                if ((System.currentTimeMillis() - mLastTouched < mClickActionThreshHold) && this::zcrmAdapter.isInitialized) {
                    // ev.y and recyclerView.y are both in this view's coordinates, so this tests
                    // whether the tap is above or below the list. Returning true intercepts the up
                    // event, so the child under it gets ACTION_CANCEL instead of a click.
                    if ((ev.y > recyclerView.y && ev.y < recyclerView.y + recyclerView.height).not()) {
                        mToolTip.shrink()
                        zcrmAdapter.removeSelection()
                        onDeselectRowListener?.invoke()
                        return true
                    } else if (recyclerView.findChildViewUnder(
                            ev.x - recyclerView.x,
                            ev.y - recyclerView.y
                        ) !is ZCRMKPICell
                    ) {
                        // Reached when the tap is inside the list's vertical band but
                        // findChildViewUnder, given the point shifted into the list's own
                        // coordinates, finds no ZCRMKPICell there.
                        mToolTip.shrink()
                        zcrmAdapter.removeSelection()
                        onDeselectRowListener?.invoke()
                        return true
                    } else {
                        // A tap on a cell is left for the cell to handle.
                        return false
                    }
                }
            }
            else -> {

            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
