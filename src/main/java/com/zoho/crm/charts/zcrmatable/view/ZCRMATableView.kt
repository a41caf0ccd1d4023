/*
 * Renders a table as a ConstraintLayout: a header strip built from text views, a RecyclerView of
 * sections and rows fed by ZCRMATableDataRecyclerAdapter, an optional footer, and one shared
 * ToolTip drawn above everything. Assigning `data` runs setData, which measures every header and
 * cell text into fixedWidthMap, computes per-cell intensity colours, builds the header views and
 * creates a fresh adapter and footer. On each change of measured width, onMeasure calls
 * normalizeWidth, which clamps and spreads the column widths into widthMap and pushes them to the
 * footer, the header views and the adapter. Row taps and tooltip requests come back through the
 * private `listener`, which forwards them to the external ZCRMATableDataListener and the
 * registered lambdas. setAscendingIcon, isSortable and alignSortIconToEnd must be set before
 * `data`, because they are read only while the header views are built.
 */
package com.zoho.crm.charts.zcrmatable.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.databinding.ZcrmaTableViewBinding
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.zoho.crm.charts.tooltip.ToolTip
import com.zoho.crm.charts.zcrmatable.adapter.ZCRMATableDataRecyclerAdapter
import com.zoho.crm.charts.zcrmatable.listener.ZCRMATableDataListener
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * The only constructors take a theme, with no (Context, AttributeSet) form, so this view cannot be
 * inflated from XML; the annotation silences the lint warning about that.
 */
@SuppressLint("ViewConstructor")
class ZCRMATableView private constructor(context: Context): ConstraintLayout(context) {

    /**
     * The theme replaces the default ZCRMATableTheme before any data is set. The listener becomes
     * the external receiver that `listener` notifies first for every event.
     */
    constructor(context: Context, theme: ZCRMATableTheme, dataListener: ZCRMATableDataListener) : this(context) {
        this.theme = theme
        mExternalDataListener = dataListener
    }

    constructor(context: Context, theme: ZCRMATableTheme) : this(context) {
        this.theme = theme
    }

    //Value interface
    fun dataListener(lambda: (ZCRMATableTitle?, CharSequence?, Int?, ZCRMATableTitle?, CharSequence?, Int?, CellId?) -> Unit) {
        // The seven-argument form ignores the section index
        mDataLambda = { sectionTitle, sectionValue, sectionRow, dataTitle, dataValue, dataRow, cellId, _ ->
            lambda(sectionTitle, sectionValue, sectionRow, dataTitle, dataValue, dataRow, cellId)
        }
    }

    /**
     * The setter rebuilds the table only for a non-null value. Setting null clears what the getter
     * returns but leaves the views of the previous data on screen.
     */
    var data: ZCRMATableData?
        get() = tableData
        set(value) {
            tableData = value
            value?.let {
                setData()
            }
        }

    private var tableData: ZCRMATableData? = null
    /**
     * A new LinearLayoutManager is created on every setData, so scroll position is not carried
     * over between data sets unless restored with restoreTableViewState.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Read each time views are built or styled. Changing it after data is set has no effect until
     * the next setData or the next title/description assignment.
     */
    internal var theme: ZCRMATableTheme = ZCRMATableTheme()

    /**
     * attachToParent is true, so the layout's views become children of this view during
     * construction, before the init block reads binding.
     */
    private val binding : ZcrmaTableViewBinding = ZcrmaTableViewBinding.inflate(LayoutInflater.from(context),this,true)

    /**
     * Identifiers for a selected cell, handed to the data lambdas unchanged; every part may be
     * null.
     */
    data class CellId(val sectionId: String? = null, val rowId: String? = null, val cellId: String? = null)

    /**
     * When true, the scroll listener skips listener.onDataEndReached even inside the load-more
     * window.
     */
    var shouldBlockOnDataEndReachedCallBack = false

    /**
     * Rebuilds everything for tableData. The steps run in a fixed order: measure, colour, header,
     * adapter, footer. The header needs fixedWidthMap filled, and the adapter needs the colour
     * maps.
     */
    private fun setData() {

        // All three scrolling containers take part in nested scrolling, so a parent that supports
        // it can scroll along with the table.
        binding.horizontalScrollLayout.isNestedScrollingEnabled = true
        binding.tableDataRecyclerView.isNestedScrollingEnabled = true
        binding.tableHeaderLayout.isNestedScrollingEnabled = true

        // Turns off the edge glow on all three containers.
        binding.horizontalScrollLayout.overScrollMode = View.OVER_SCROLL_NEVER
        binding.tableDataRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.tableHeaderLayout.overScrollMode = View.OVER_SCROLL_NEVER

        // Replaces the white and gray defaults set in initToolTipView with the theme's tooltip
        // colours.
        mToolTip.popupBackgroundColor = theme.tooltipBackgroundColor
        mToolTip.popupBackgroundBorderColor = theme.tooltipBorderColor


        tableData?.let {

            // Clears the previous header and footer views and all cached widths and colours, so a
            // second data assignment neither stacks views nor keeps stale values.
            binding.tableHeaderLayout.removeAllViews()
            binding.tableFooterLayout.removeAllViews()
            fixedWidthMap.clear()
            mIntensityColorMap.clear()
            mIntensityColorPercentMap.clear()
            // Resetting to -1 makes the next onMeasure normalise the widths even if the view width
            // has not changed. The views added below request that layout pass.
            prevMeasuredWidth = -1

            // Must run before addHeaderTitles, which reads fixedWidthMap[title]!! for every leaf
            // title.
            getMeasuredDimensions()

            calculateColorIntensities()

            // Header views start at their natural measured widths. normalizeWidth later resizes
            // them through resizeHeaderLayout.
            addHeaderTitles(fixedWidthMap)

            // Flattens the headers into leaf columns in display order. For example, [A, B(b1, b2),
            // C] becomes [A, b1, b2, C]. setFooterView flattens them the same way, so footer and
            // row columns line up.
            val tableTitles = mutableListOf<ZCRMATableTitle>()
            it.headers.forEach { title ->
                if(title.subTitles == null) {
                    tableTitles.add(title)
                } else {
                    tableTitles.addAll(title.subTitles!!)
                }
            }

            mRecyclerAdapter = ZCRMATableDataRecyclerAdapter(theme, tableTitles)
            // The adapter reports selections, tooltips and end-of-data to the internal listener,
            // not to the external one.
            mRecyclerAdapter.dataListener = listener
            mRecyclerAdapter.calculateTextColor = calculateTextColor
            // Passes the intensity colour and percent maps just filled by
            // calculateColorIntensities.
            mRecyclerAdapter.setColors(mIntensityColorMap,mIntensityColorPercentMap)
            mRecyclerAdapter.setData(it.sections)


            binding.tableDataRecyclerView.adapter = mRecyclerAdapter

            // Adds the footer view, or hides the footer container when the data has no footer.
            setFooterView(it)
            mRecyclerAdapter.enableLoading = shouldWaitForMoreData

            binding.tableContentLayout.setBackgroundColor(theme.dataTheme.dataBackgroundColor)

            layoutManager = LinearLayoutManager(context)
            layoutManager!!.orientation = LinearLayoutManager.VERTICAL
            layoutManager!!.isSmoothScrollbarEnabled = true

            binding.tableDataRecyclerView.layoutManager = layoutManager

            // A tap on the header strip or on the list background clears the selection and the
            // tooltip.
            binding.tableHeaderLayout.setOnClickListener {
                removeAllModifications()
            }

            binding.tableDataRecyclerView.setOnClickListener {
                removeAllModifications()
            }

        }

        // Runs even when tableData is null. The list stays transparent so the content layout's
        // data background shows through it.
        binding.tableDataRecyclerView.setBackgroundColor(Color.TRANSPARENT)
        binding.tableContentLayout.setBackgroundColor(theme.dataTheme.dataBackgroundColor)

    }

    /**
     * Clears row selection in the adapter, then tells the listener that the tooltip was closed and
     * that nothing is selected; onDataSelected with null data ends in the mOnUnSelectData lambda.
     * It touches the lateinit adapter, so data must have been set first.
     */
    fun removeAllModifications() {
        WeakReference(mRecyclerAdapter).get()?.unselectRows()
        WeakReference(listener).get()?.let {
            it.onToolTipUnSelected()
            it.onDataSelected(-1, -1, null)
        }
    }

    /**
     * Adds one child to tableHeaderLayout per top-level header, at the same index. The child is a
     * plain text view, a ZCRMASortableHeader wrapping one, or a vertical group of a title over a
     * row of subtitle cells. resizeHeaderLayout relies on that index match.
     */
    private fun addHeaderTitles(widthMap: HashMap<ZCRMATableTitle, Int>) {

        tableData?.let {i ->
            val containsSubHeader = doesContainSubHeader()

            // Index of the current header. Only the first header draws a left border, so
            // neighbouring cells do not double the divider.
            var count = 0

            i.headers.forEach { tableTitle ->
                if (tableTitle.subTitles == null) {
                    // Every leaf title has an entry in widthMap here (fixedWidthMap is passed in),
                    // because getMeasuredDimensions measured each header text.
                    val tableTitleView = ZCRMATableTextView(context).apply {
                        text = tableTitle.title
                        layoutParams = LinearLayout.LayoutParams(widthMap[tableTitle]!!, LinearLayout.LayoutParams.MATCH_PARENT)
                        if (!containsSubHeader) {
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                        }
                        setTextColor(theme.headerTextColor)
                        typeface = theme.headerTypeFace
                        this.textSize = theme.headerFontSize
                        gravity = if (tableTitle.isGravityAvailable()) tableTitle.getGravity() else theme.headerGravity
                        if(count < i.headers.size) {
                            val drawableBorder = ZCRMDrawable().apply {
                                if(count == 0) {
                                    addLeftBorder(theme.dataTheme.borderWidth,theme.headerDividerColor)
                                }
                                addRightBorder(theme.dataTheme.borderWidth,theme.headerDividerColor)
                                addBottomBorder(theme.dataTheme.borderWidth,theme.headerDividerColor)
                                addTopBorder(theme.dataTheme.borderWidth,theme.headerDividerColor)
                            }
                            background = drawableBorder
                        }
                    }
                    // A column is sortable only when both the title and the table allow it.
                    // ascendingIcon is lateinit, so setAscendingIcon must have been called before
                    // data reaches this branch.
                    if (tableTitle.isSortable&&isSortable){
                        val sortableView = ZCRMASortableHeader(context, tableTitleView, ascendingIcon, ascendingIcon, alignSortIconToEnd).apply {
                            setAscendingIconRotation(180f)
                            // The wrapper draws its own borders from the footer theme, with a left
                            // border only for the first column.
                            leftBorder = count == 0
                            borderWidth = theme.footerTheme.borderWidth
                            borderColor = theme.footerTheme.borderColor
                            setTypeface(theme.headerTypeFace)
                            setTextColor(theme.headerTextColor)
                            // A tap on the sort control passes this column's title to the
                            // onSortButtonSelect lambda.
                            onSortButtonSelect {
                                mOnSortButtonSelect?.invoke(tableTitle)
                            }
                        }
                        binding.tableHeaderLayout.addView(sortableView)
                    }
                    else
                        binding.tableHeaderLayout.addView(tableTitleView)

                    // The listener sits on the inner text view even when it is wrapped by a
                    // sortable header. A tap clears the selection, and only when the title is
                    // ellipsized it toggles the tooltip with the full title.
                    tableTitleView.setOnClickListener {
                        WeakReference(mRecyclerAdapter).get()?.unselectRows()


                        WeakReference(listener).get()?.let {
                            it.onToolTipUnSelected()
                            it.onDataSelected(-1, -1, null)
                        }

                        if(ZTableUtils.isEllipsed(tableTitleView)) {

                            val parentWindowCoordinates = IntArray(2)
                            // `this` is the table view. The tooltip receives this view's window
                            // position along with the title's window position.
                            this.getLocationInWindow(parentWindowCoordinates)
                            mToolTip.setParentCoordinates(parentWindowCoordinates[0],parentWindowCoordinates[1])

                            val globalCoordinates = IntArray(2)
                            tableTitleView.getLocationInWindow(globalCoordinates)

                            mToolTip.viewWidth = tableTitleView.width
                            mToolTip.typeface = tableTitleView.typeface
                            mToolTip.textSize = theme.headerFontSize
                            mToolTip.setTextColor(theme.headerTextColor)
                            mToolTip.text = tableTitle.title
                            if (mToolTip.isExpanded) {
                                mToolTip.shrink()
                            } else {
                                mToolTip.expandAtPosition(globalCoordinates[0], globalCoordinates[1])
                            }
                        }

                    }
                } else {
                    // The group title spans the width of its subtitle row. It draws only right and
                    // top borders, because the subtitle cells below draw their own top borders.
                    val tableTitleView = ZCRMATableTextView(context).apply {
                        id = View.generateViewId()

                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END

                        setTextColor(theme.headerTextColor)
                        typeface = theme.headerTypeFace
                        this.textSize = theme.headerFontSize
                        gravity = if (tableTitle.isGravityAvailable()) tableTitle.getGravity() else theme.headerGravity
                        text = tableTitle.title

                        val drawableBorder = ZCRMDrawable().apply {
                            addRightBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                            addTopBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                        }
                        background = drawableBorder
                    }

                    tableTitleView.setOnClickListener {
                        WeakReference(mRecyclerAdapter).get()?.unselectRows()

                        WeakReference(listener).get()?.let {
                            it.onToolTipUnSelected()
                            it.onDataSelected(-1, -1, null)
                        }

                        // `it` is the tapped view itself, so the cast to TextView and later to
                        // ZCRMATableTextView always matches the view created above.
                        if(ZTableUtils.isEllipsed(it as TextView)) {

                            val parentWindowCoordinates = IntArray(2)
                            this.getLocationInWindow(parentWindowCoordinates)
                            mToolTip.setParentCoordinates(parentWindowCoordinates[0],parentWindowCoordinates[1])

                        val globalCoordinates = IntArray(2)
                        it.getLocationInWindow(globalCoordinates)

                        mToolTip.viewWidth = (it as ZCRMATableTextView).width
                        mToolTip.typeface = it.typeface
                        mToolTip.textSize = theme.headerFontSize
                        mToolTip.setTextColor(theme.headerTextColor)
                        mToolTip.text = tableTitle.title
                        if (mToolTip.isExpanded) {
                            mToolTip.shrink()
                        } else {
                            mToolTip.expandAtPosition(globalCoordinates[0], globalCoordinates[1])
                        }
                        }

                    }

                    // A horizontal row that holds one cell per subtitle, at each subtitle's
                    // measured width.
                    val subLayout = LinearLayout(context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        orientation = LinearLayout.HORIZONTAL
                    }

                    tableTitle.subTitles!!.forEach { subTitle ->
                        val subTitleTextView = ZCRMATableTextView(context).apply {
                            text = subTitle.title
                            // Each subtitle is a leaf column, so it has its own measured width
                            // entry.
                            layoutParams = LinearLayout.LayoutParams(widthMap[subTitle]!!, LinearLayout.LayoutParams.MATCH_PARENT)
                            setTextColor(theme.headerTextColor)
                            typeface = theme.headerTypeFace
                            this.textSize = theme.headerFontSize
                            gravity = if (subTitle.isGravityAvailable()) subTitle.getGravity() else theme.headerGravity

                            val drawableBorder = ZCRMDrawable().apply {
                                addRightBorder(theme.dataTheme.borderWidth,theme.headerDividerColor)
                                addTopBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                                addBottomBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                            }
                            background = drawableBorder
                        }
                        subLayout.addView(subTitleTextView)


                        subTitleTextView.setOnClickListener {
                            WeakReference(mRecyclerAdapter).get()?.unselectRows()

                            WeakReference(listener).get()?.let {
                                it.onToolTipUnSelected()
                                it.onDataSelected(-1, -1, null)
                            }

                            if(ZTableUtils.isEllipsed(subTitleTextView)) {

                                val parentWindowCoordinates = IntArray(2)
                                this.getLocationInWindow(parentWindowCoordinates)
                                mToolTip.setParentCoordinates(parentWindowCoordinates[0],parentWindowCoordinates[1])

                            val globalCoordinates = IntArray(2)
                            subTitleTextView.getLocationInWindow(globalCoordinates)

                            mToolTip.viewWidth = subTitleTextView.width
                            mToolTip.typeface = subTitleTextView.typeface
                            mToolTip.textSize = theme.headerFontSize
                            mToolTip.setTextColor(theme.headerTextColor)
                            mToolTip.text = subTitle.title
                            if (mToolTip.isExpanded) {
                                mToolTip.shrink()
                            } else {
                                mToolTip.expandAtPosition(globalCoordinates[0], globalCoordinates[1])
                            }
                            }

                        }
                    }

                    // Group title on top, subtitle row below. The whole group is a single child of
                    // the header strip at this header's index.
                    val parentLayout = LinearLayout(context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        orientation = LinearLayout.VERTICAL

                        addView(tableTitleView)
                        addView(subLayout)
                    }

                    binding.tableHeaderLayout.addView(parentLayout)

                }

                count++
            }

            // Replaces the last header child's full border drawable with one that draws only a
            // right border. The property setter repeats this when the flag is set after data.
            if (requireHeaderEndBorder) {
                val drawableBorder = ZCRMDrawable().apply {
                    addRightBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                }
                binding.tableHeaderLayout.getChildAt(binding.tableHeaderLayout.childCount-1).background = drawableBorder
            }
            binding.tableHeaderLayout.setBackgroundColor(theme.headerBackgroundColor)
        }

    }

    /**
     * @begin calculateColorIntensities()
     * Calculate color intensity max value for all ids, for each intensity data in each cell
     */

    internal val mIntensityColorMap: LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Int> = LinkedHashMap()
    /**
     * Both maps are keyed by (leaf column title, cell text). Cells in the same column with equal
     * text share one entry, and the row processed last wins.
     */
    internal val mIntensityColorPercentMap: LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Float> = LinkedHashMap()

    /**
     * First pass over every section, row and leaf column: it keeps the largest intensity value
     * seen per colour id, at that id's position in getIntensityColorIds. For example, ids [r, b]
     * with r values 20 and 50 give max [50.0, 0.0]. Maxima start at 0.0, so an id with only
     * negative values keeps 0.0.
     */
    private fun calculateColorIntensities() {
        try {
            tableData?.let {
                val colorIds = it.getIntensityColorIds()
                val maxValuesForIds = Array(colorIds.size) { 0.0 }
                it.sections.forEach { section ->
                    section.rowList.forEach { row ->
                        it.headers.forEach { title ->
                            if (title.subTitles == null) {
                                // A missing cell value is looked up as empty text.
                                val data = row.getValue(title) ?: ""
                                if (row.doesColorIntensityExistFor(title, data)) {
                                    maxValuesForIds[colorIds.indexOf(row.getColorIntensityColorId(title, data))] = maxOf(
                                        maxValuesForIds[colorIds.indexOf(row.getColorIntensityColorId(title, data))],
                                        row.getColorIntensityData(title, data) ?: 0.0
                                    )
                                }
                            } else {
                                title.subTitles!!.forEach { subTitle ->
                                    val subData = row.getValue(subTitle) ?: ""
                                    if (row.doesColorIntensityExistFor(subTitle, subData)) {
                                        maxValuesForIds[colorIds.indexOf(row.getColorIntensityColorId(subTitle, subData))] = maxOf(
                                            maxValuesForIds[colorIds.indexOf(
                                                row.getColorIntensityColorId(
                                                    subTitle, subData
                                                )
                                            )],
                                            row.getColorIntensityData(subTitle, subData) ?: 0.0
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only if no lookup threw. An id missing from getIntensityColorIds makes
                // indexOf return -1, the array access throws, and both colour maps stay empty.
                setColorIntensities(maxValuesForIds)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * forEach is inline, so `return true` leaves the whole function on the first header with
     * subtitles.
     */
    private fun doesContainSubHeader(): Boolean {
        tableData?.let {
            it.headers.forEach { tableTitle ->
                if (tableTitle.subTitles != null) return true
            }
        }
        return false
    }

    /**
     * Final column widths produced by normalizeWidth and read by the header, footer and adapter.
     * fixedWidthMap holds the natural measured widths they are derived from.
     */
    internal var widthMap = linkedMapOf<ZCRMATableTitle, @JvmSuppressWildcards Int>()
    internal var fixedWidthMap = linkedMapOf<ZCRMATableTitle, @JvmSuppressWildcards Int>()

    /**
     * Created lazily, but the init block touches it, so the tooltip is built and added as a child
     * during construction.
     */
    private val mToolTip: ToolTip by lazy {
        initToolTipView()
    }

    /**
     * The (x, y, text) of the last data cell that opened the tooltip. A tap on a different cell
     * shrinks the tooltip first.
     */
    private var mPrevToolTipData: Triple<Int, Int, CharSequence>? = null

    /**
     * Filled in the init block. Its pixel size is passed straight to measure() as both measure
     * specs. A plain pixel count has zero mode bits, which is MeasureSpec.UNSPECIFIED, so texts
     * are measured at their natural unwrapped size.
     */
    private val mDisplayMetrics = DisplayMetrics()
    private val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Kotlin runs initializers and init blocks in textual order, so this block must stay below
     * mDisplayMetrics, mWindowManager and mToolTip. Members declared further down, such as
     * listener and mRecyclerAdapter, are read only inside callbacks that fire after construction.
     */
    init {
        binding.tableContentLayout.setBackgroundColor(Color.TRANSPARENT)
        mWindowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        id = View.generateViewId()
        // Added as a child of this ConstraintLayout, so the tooltip draws over the table.
        mToolTip.also {
            addView(it)
        }

        // Shared by the scroll callbacks. scrollState stays -1 until the first state change, so
        // scroll events caused only by layout never reach mOnScrollListener.
        var scrollX = 0
        var scrollY = 0
        var scrollState = -1

        binding.tableDataRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires while the last fully visible row is within 15 positions of the last item.
                // For example, with 100 items and row 84 fully visible, 99 - 84 = 15 qualifies. It
                // fires again on every scroll callback inside that window, so only
                // shouldBlockOnDataEndReachedCallBack suppresses repeats.
                if ((mRecyclerAdapter.itemCount - 1) - (binding.tableDataRecyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() <= 15) {
                    if (!shouldBlockOnDataEndReachedCallBack) {
                        listener.onDataEndReached()
                    }
                }
                // Any vertical scroll hides the tooltip at once, whatever lambdas are set.
                mToolTip.shrinkWithoutAnimation()
                scrollX = dx
                scrollY = dy
                // Receives dx, dy, the latest scroll state and the first visible adapter position.
                if (scrollState >= 0) {
                    mOnScrollListener?.invoke(
                        scrollX,
                        scrollY,
                        scrollState,
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    )
                }
            }
        })

        // On horizontal scroll, the deselect lambda runs if one is set. Only otherwise is the
        // built-in tooltip hidden.
        binding.horizontalScrollLayout.setOnScrollChangeListener { _, _, _, _, _ ->
            mOnToolTipDeSelected?.invoke() ?: mToolTip.shrinkWithoutAnimation()
        }

        // Removes itself before acting, so setMaxWidth runs once, after the first layout.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                setMaxWidth()
            }
        })
    }

    /**
     * Measures with one reusable text view. Header texts use the header style. Then, per section,
     * the section title uses the section style and each cell uses the data style. Each leaf column
     * ends with the widest of its header and cell texts; for example, a header of 120 px and cells
     * of 90 and 150 px give 150.
     */
    private fun getMeasuredDimensions() {

        tableData?.let {

            val prevMeasuredTV = ZCRMATableTextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                setTextColor(theme.headerTextColor)
                typeface = theme.headerTypeFace
                this.textSize = theme.headerFontSize
            }

            it.headers.forEach { tableTitle ->
                if (tableTitle.subTitles == null) {
                    prevMeasuredTV.text = tableTitle.title
                    prevMeasuredTV.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
                    fixedWidthMap[tableTitle] = prevMeasuredTV.measuredWidth
                } else {
                    tableTitle.subTitles!!.forEach { subTitle ->
                        prevMeasuredTV.text = subTitle.title
                        prevMeasuredTV.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
                        fixedWidthMap[subTitle] = prevMeasuredTV.measuredWidth
                    }
                }
            }

            it.sections.forEach { section ->

                prevMeasuredTV.text = section.title
                prevMeasuredTV.setTextColor(theme.dataTheme.sectionTextColor)
                prevMeasuredTV.typeface = theme.dataTheme.sectionTypeFace
                prevMeasuredTV.textSize = theme.dataTheme.sectionFontSize
                prevMeasuredTV.measure(mDisplayMetrics.widthPixels,mDisplayMetrics.heightPixels)

                // A section title is drawn in the first column, so it can widen headers[0]. The
                // `!!` needs headers[0] to be a leaf title, since only leaf titles got an entry
                // above.
                fixedWidthMap[it.headers[0]] = maxOf(fixedWidthMap[it.headers[0]]!!,prevMeasuredTV.measuredWidth)

                // Switches back to the data style after the section title, before this section's
                // cells are measured.
                prevMeasuredTV.setTextColor(theme.dataTheme.dataTextColor)
                prevMeasuredTV.typeface = theme.dataTheme.dataTypeFace
                prevMeasuredTV.textSize = theme.dataTheme.dataFontSize


                section.rowList.forEach { rowId ->

                    it.headers.forEach { tableTitle ->
                        if (tableTitle.subTitles == null) {
                            prevMeasuredTV.text = rowId.getValue(tableTitle)
                            prevMeasuredTV.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)

                            // Overwritten for every leaf cell, so it keeps the height of the last
                            // cell measured. normalizeWidth passes it to the adapter.
                            rowHeight = prevMeasuredTV.measuredHeight

                            if (fixedWidthMap.containsKey(tableTitle)) {
                                fixedWidthMap[tableTitle] = maxOf(fixedWidthMap[tableTitle]!!, prevMeasuredTV.measuredWidth)
                            } else {
                                fixedWidthMap[tableTitle] = prevMeasuredTV.measuredWidth
                            }

                        } else {
                            tableTitle.subTitles!!.forEach { subTitle ->
                                prevMeasuredTV.text = rowId.getValue(subTitle)
                                prevMeasuredTV.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
                                if (fixedWidthMap.containsKey(subTitle)) {
                                    fixedWidthMap[subTitle] = maxOf(fixedWidthMap[subTitle]!!, prevMeasuredTV.measuredWidth)
                                } else {
                                    fixedWidthMap[subTitle] = prevMeasuredTV.measuredWidth
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the shared tooltip with fixed durations, gray-on-white defaults that setData later
     * replaces from the theme, and 4 dp padding on every side.
     */
    private fun initToolTipView() = ToolTip(this@ZCRMATableView).apply {
        expandDuration = 200
        shrinkDuration = 150
        popupBackgroundBorderColor = Color.GRAY
        popupBackgroundColor = Color.WHITE
        setPadding(4.dpToPx(), 4.dpToPx(), 4.dpToPx(), 4.dpToPx())
    }

    /**
     * Applies modifyHeaderIcons to every header child. Children that are not sortable headers
     * become null through the safe cast and are skipped.
     */
    fun modifyButtonVisibility(header: ZCRMATableTitle? = null, isVisible: Boolean) {

        for (i in 0 until binding.tableHeaderLayout.childCount) {
            val headerView = binding.tableHeaderLayout.getChildAt(i) as? ZCRMASortableHeader
            modifyHeaderIcons(headerView, header, isVisible)
        }

    }

    /**
     * Matches by title text, so sortable headers that share a title are all changed. A visible
     * pair gets -6 dp margins that pull the two icons into an overlapping stack. With a null
     * header, every sortable header is reset to that visible stacked pair.
     */
    private fun modifyHeaderIcons(headerView: ZCRMASortableHeader?, header: ZCRMATableTitle?, isVisible: Boolean) {
        headerView?.let {
            header?.let {
                if (headerView.tableTitle == header.title) {
                    if (isVisible) {
                        headerView.ascendingIconView.visibility = View.VISIBLE
                        headerView.descendingIconView.visibility = View.VISIBLE
                        (headerView.ascendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                            0,
                            0,
                            0,
                            -6.dpToPx()
                        )
                        (headerView.descendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                            0,
                            -6.dpToPx(),
                            0,
                            0
                        )
                    } else {
                        headerView.ascendingIconView.visibility = View.GONE
                        headerView.descendingIconView.visibility = View.GONE
                    }
                }
                }?:run {
                    headerView.ascendingIconView.visibility = View.VISIBLE
                    headerView.descendingIconView.visibility = View.VISIBLE
                    (headerView.ascendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        -6.dpToPx()
                    )
                    (headerView.descendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        -6.dpToPx(),
                        0,
                        0
                    )
                }
        }
    }

    /**
     * The matched column shows only its ascending icon at zero margins, or, when hidden, only its
     * descending icon. Every other sortable header returns to the stacked two-icon default. At
     * most one title-matched column is left in a single-icon state.
     */
    fun modifyAscendingIconVisibility(header: ZCRMATableTitle, isVisible: Boolean) {
                    for (i in 0 until binding.tableHeaderLayout.childCount) {
            val headerView = binding.tableHeaderLayout.getChildAt(i) as? ZCRMASortableHeader
            modifyHeaderAscIcons(headerView, header, isVisible)
        }
    }

    /**
     * Mirror of modifyAscendingIconVisibility with the two icons swapped.
     */
    fun modifyDescendingIconVisibility(header: ZCRMATableTitle, isVisible: Boolean) {
                    for (i in 0 until binding.tableHeaderLayout.childCount) {
            val headerView = binding.tableHeaderLayout.getChildAt(i) as? ZCRMASortableHeader
            modifyHeaderDescIcons(headerView, header, isVisible)
        }
    }

private fun modifyHeaderAscIcons(sortableHeader: ZCRMASortableHeader?, header: ZCRMATableTitle, isVisible: Boolean) {
        sortableHeader?.let {
            if (sortableHeader.tableTitle == header.title) {
                if (isVisible) {
                    sortableHeader.ascendingIconView.visibility = View.VISIBLE
                    (sortableHeader.ascendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                } else {
                    sortableHeader.ascendingIconView.visibility = View.GONE
                    sortableHeader.descendingIconView.visibility = View.VISIBLE
                    (sortableHeader.descendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                }
            } else {
                    sortableHeader.ascendingIconView.visibility = View.VISIBLE
                    sortableHeader.descendingIconView.visibility = View.VISIBLE
                    (sortableHeader.ascendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        -6.dpToPx()
                    )
                    (sortableHeader.descendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        -6.dpToPx(),
                        0,
                        0
                    )
            }
        }
    }

    /**
     * When visible, only the descending icon's state and margins change; the ascending icon keeps
     * its current visibility.
     */
    private fun modifyHeaderDescIcons(sortableHeader: ZCRMASortableHeader?, header: ZCRMATableTitle, isVisible: Boolean) {
        sortableHeader?.let {
            if (sortableHeader.tableTitle == header.title) {
                if (isVisible) {
                    sortableHeader.descendingIconView.visibility = View.VISIBLE
                    (sortableHeader.descendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                } else {
                    sortableHeader.descendingIconView.visibility = View.GONE
                    sortableHeader.ascendingIconView.visibility = View.VISIBLE
                    (sortableHeader.ascendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                }
            } else {
                sortableHeader.ascendingIconView.visibility = View.VISIBLE
                sortableHeader.descendingIconView.visibility = View.VISIBLE
                (sortableHeader.ascendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    -6.dpToPx()
                )
                (sortableHeader.descendingIconView.layoutParams as LinearLayout.LayoutParams).setMargins(
                    0,
                    -6.dpToPx(),
                    0,
                    0
                )
            }
        }
    }

    /**
     * Derives widthMap from fixedWidthMap for the current width w. Each column is clamped to
     * 30–45% of w and then capped by its own max-width fraction. Any shortfall is spread evenly.
     * For w = 1000, natural widths 120 and 200 become 300 and 300, then (1000 - 600) / 2 = 200 is
     * added to each, giving 500 and 500.
     */
    private fun normalizeWidth() {

        widthMap = LinkedHashMap(fixedWidthMap)

        // Called from onMeasure after super.onMeasure, so this is the width of the current pass.
        val w = measuredWidth

        widthMap = fixedWidthMap.mapValues {
            var newValue = it.value

            val minValue = (w * 0.30f).toInt()
            val maxValue = (w * 0.45f).toInt()

            // Keep each column between 30% and 45% of the table width
            if(it.value < minValue) {
                newValue = minValue
            } else if(it.value > maxValue) {
                newValue = maxValue
            }
            // The fraction cap runs after the clamp and can go below the 30% floor. For example, a
            // fraction of 0.2 at w = 1000 gives min(300, 200) = 200.
            if (it.key.isWidthPercentAvailable()) {
                newValue = minOf(newValue, (w * it.key.getMaxWidth()).toInt())
            }
            newValue

        } as LinkedHashMap<ZCRMATableTitle, Int>

        // Widths that already fill or exceed w are left as they are, and the table scrolls
        // horizontally. Integer division can leave up to size - 1 pixels of w unused, and capped
        // columns get the extra width too.
        if(widthMap.isNotEmpty() && widthMap.values.sum() < w) {
            val sum = widthMap.values.sum()
            if(sum < w) {
                val extraWidth = (w - widthMap.values.sum())/widthMap.keys.size
                widthMap = widthMap.mapValues {
                    it.value + extraWidth
                } as LinkedHashMap<ZCRMATableTitle, Int>
            }
        }
        mFooterView?.setWidth(widthMap)

        // Runs before the adapter receives widthMap. resizeHeaderLayout adds 32 to sortable
        // columns in widthMap itself, so the rows get the widened value.
        resizeHeaderLayout()

        // onMeasure can run before any data is set, when the adapter does not exist yet and
        // widthMap is empty.
        if (this::mRecyclerAdapter.isInitialized)
            mRecyclerAdapter.setDimension(widthMap,rowHeight)
    }

    /**
     * Resizes the header children built by addHeaderTitles, relying on child index equal to header
     * index. A title missing from widthMap falls back to WRAP_CONTENT.
     */
    private fun resizeHeaderLayout() {
        tableData?.let {
                it.headers.forEachIndexed { index, tableTitle ->
                    if(tableTitle.subTitles == null) {
                        if (binding.tableHeaderLayout.getChildAt(index) is ZCRMATableTextView) {
                        val header = binding.tableHeaderLayout.getChildAt(index) as ZCRMATableTextView
                        header.layoutParams?.let {
                            it.width = widthMap[tableTitle]?:LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                    } else {
                        val header = (binding.tableHeaderLayout.getChildAt(index) as ZCRMASortableHeader)
                        // Widens each sortable column by 32 px inside the shared widthMap. A title
                        // missing from the map becomes 32 px.
                        widthMap[tableTitle] = (widthMap[tableTitle]?:0)+32
                        header.layoutParams?.let {
                            it.width = widthMap[tableTitle]?:LinearLayout.LayoutParams.WRAP_CONTENT
                        }
                            // Posted so it runs after layout. If the laid-out text differs from
                            // the full title, the title is ellipsized, and its maxWidth is set to
                            // its width minus 64 px.
                            header.tableTitleView.post {
                                if (header.tableTitleView.layout.text.toString() != header.tableTitleView.text) {
                                    //ellipsed
                                    header.tableTitleView.maxWidth = header.tableTitleView.width-64
                                }
                            }
                        }
                   }
                else {
                        // Path: the group (child index), then its subtitle row (child 1), then the
                        // cell (subIndex). Safe casts make any mismatch a silent no-op.
                        tableTitle.subTitles!!.forEachIndexed { subIndex, subTitle ->

                            (((binding.tableHeaderLayout.getChildAt(index) as? LinearLayout)?.getChildAt(1) as? LinearLayout)?.getChildAt(subIndex) as? ZCRMATableTextView)?.layoutParams?.let { layout ->
                                layout.width = widthMap[subTitle]?:LinearLayout.LayoutParams.WRAP_CONTENT
                            }
                        }
                }
            }
        }
    }

    /**
     * Second pass: percent = value / max for its colour id × 100. The colour is evaluated at
     * percent / 100 between the id's two colours. For example, max 50 and value 20 give 40% and
     * 0.4 of the way. A max of 0.0 gives an infinite or NaN percent, since Double division does
     * not throw.
     */
    private fun setColorIntensities(maxValuesForIds: Array<Double>) {
        try {
            tableData?.let {
                val colorIds = it.getIntensityColorIds()
                it.sections.forEach { section ->
                    section.rowList.forEach { row ->
                        it.headers.forEach { title ->
                            if (title.subTitles == null) {
                                val data = row.getValue(title) ?: ""
                                if (row.doesColorIntensityExistFor(title, data)) {
                                    val intensityValue =
                                        ((row.getColorIntensityData(title, data) ?: 0.0) / maxValuesForIds[colorIds.indexOf(
                                            row.getColorIntensityColorId(
                                                title,
                                                data
                                            )
                                        )] * 100).toFloat()
                                    val colorIdMax = it.getIntensityColorsOf(row.getColorIntensityColorId(title, data)!!)
                                    // Cells whose colour id has no colour pair are left out of
                                    // both maps.
                                    if (colorIdMax != null) {
                                        mIntensityColorMap[Pair(title, data)] = ArgbEvaluatorCompat.getInstance()
                                            .evaluate(
                                                (if (it.shouldCalculateColorForNegativeValue) intensityValue else if(intensityValue<0) 0F else intensityValue) / 100,
                                                colorIdMax.first,
                                                colorIdMax.second
                                            )
                                        mIntensityColorPercentMap[Pair(title, data)] = intensityValue
                                    }
                                }
                            } else {
                                title.subTitles!!.forEach { subTitle ->
                                    val subData = row.getValue(subTitle) ?: ""
                                    if (row.doesColorIntensityExistFor(subTitle, subData)) {
                                        val intensityValue =
                                            ((row.getColorIntensityData(
                                                subTitle,
                                                subData
                                            ) ?: 0.0) / maxValuesForIds[colorIds.indexOf(
                                                row.getColorIntensityColorId(
                                                    subTitle,
                                                    subData
                                                )
                                            )] * 100).toFloat()
                                        val colorIdMax = it.getIntensityColorsOf(row.getColorIntensityColorId(subTitle, subData)!!)
                                        if (colorIdMax != null) {
                                            mIntensityColorMap[Pair(subTitle, subData)] = ArgbEvaluatorCompat.getInstance()
                                                .evaluate(
                                                    (if (it.shouldCalculateColorForNegativeValue) intensityValue else if(intensityValue<0) 0F else intensityValue) / 100,
                                                    colorIdMax.first,
                                                    colorIdMax.second
                                                )
                                            mIntensityColorPercentMap[Pair(subTitle, subData)] = intensityValue
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Null when the current data has no footer. normalizeWidth then skips the footer update.
     */
    private var mFooterView: ZCRMATableFooterView? = null
    /**
     * Builds the footer with the same leaf-column flattening as the adapter, so its cells line up
     * with the row columns.
     */
    private fun setFooterView(data: ZCRMATableData) {
        if (data.footer != null) {
            val footerData = data.footer!!
            val tableTitles = mutableListOf<ZCRMATableTitle>()
            data.headers.forEach { title ->
                if (title.subTitles == null) {
                    tableTitles.add(title)
                } else {
                    tableTitles.addAll(title.subTitles!!)
                }
            }
            mFooterView = ZCRMATableFooterView(this@ZCRMATableView.context, tableTitles, theme)
            binding.tableFooterLayout.addView(mFooterView)
            mFooterView!!.setData(footerData)

        } else {
            binding.tableFooterLayout.visibility = View.GONE
        }
    }

    /**
     * Caps the list height, not a width. The list gets the smaller of its own measured height and
     * the content height minus header and footer. For example, content 800, header 60, footer 50
     * and list 1000 give 690. It runs only once, after the first layout.
     */
    private fun setMaxWidth() {
        val tableHeaderHeight = binding.tableHeaderLayout.measuredHeight
        var footerHeight = 0
        mFooterView?.let {
            // The footer is measured with UNSPECIFIED specs to get its natural height, even before
            // it has been laid out.
            it.measure(
                MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED))
            footerHeight = it.measuredHeight
        }
        binding.tableDataRecyclerView.layoutParams.height = min(binding.tableDataRecyclerView.measuredHeight,(binding.tableContentLayout.measuredHeight-(tableHeaderHeight+footerHeight)))
        binding.tableDataRecyclerView.requestLayout()

    }

    /**
     * The last cell reported as selected; null after an unselect.
     */
    private var selectedData: ZCRMACellData? = null

    //Value interface
    fun dataListener(lambda: (ZCRMATableTitle?, CharSequence?, Int?, ZCRMATableTitle?, CharSequence?, Int?, CellId?, Int?) -> Unit) {
        // Includes the section index. It replaces any lambda set through the seven-argument
        // overload, so only one data lambda is active at a time.
        mDataLambda = lambda
    }

    /**
     * A non-null cell is spread into mDataLambda's arguments. Null fires mOnUnSelectData instead.
     */
    private fun setSelectedData(value: ZCRMACellData?) {
        selectedData = value
        if (value != null) {
            mDataLambda?.invoke(
                value.sectionTitle,
                value.sectionValue,
                value.sectionRow,
                value.dataTitle,
                value.dataValue,
                value.dataRow,
                value.cellId,
                value.sectionIndex
            )
        } else {
            mOnUnSelectData?.invoke()
        }
    }

    /**
     * Must be set through setAscendingIcon before data with a sortable header is assigned. Reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ascendingIcon: Drawable
    /**
     * When headers already exist, the setter applies the right-only end border to the last header
     * child at once. Otherwise addHeaderTitles applies it when the headers are built.
     */
    var requireHeaderEndBorder = false
        set(value) {
            field = value
            tableData?.let {
                if (requireHeaderEndBorder&&binding.tableHeaderLayout.childCount>0) {
                    val drawableBorder = ZCRMDrawable().apply {
                        addRightBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                    }
                    binding.tableHeaderLayout.getChildAt(binding.tableHeaderLayout.childCount-1).background = drawableBorder
                }
            }
        }
    /**
     * Border widths are a fixed 5f in the theme's border colour. setData later calls
     * setBackgroundColor on the content layout, which swaps in a plain colour drawable, so set
     * this after data to keep the border.
     */
    var showBorder = false
        set(value) {
            field = value
            if (showBorder) {
                val drawableBorder = ZCRMDrawable().apply {
                    addBottomBorder(5f, theme.dataTheme.borderColor)
                    addLeftBorder(5f, theme.dataTheme.borderColor)
                    addRightBorder(5f, theme.dataTheme.borderColor)
                    addTopBorder(5f, theme.dataTheme.borderColor)
                    setColor(theme.dataTheme.dataBackgroundColor)
                }
                binding.tableContentLayout.background = drawableBorder
            }
        }
    /**
     * Forwarded to the adapter now if it exists. Otherwise setData hands it over when the adapter
     * is created.
     */
    var calculateTextColor: ((Int) -> Int)? = null
        set(value) {
            field = value
            if (this::mRecyclerAdapter.isInitialized)
                mRecyclerAdapter.calculateTextColor = calculateTextColor
        }
    private var rowHeight: Int? = null
    /**
     * Checked only for data-cell tooltips in onToolTipSelected. Header title tooltips ignore it.
     */
    var isTooltipEnabled = true
    /**
     * Read only while sortable headers are built.
     */
    var alignSortIconToEnd = true

    /**
     * Adds to the current data's section list and rebinds every row. Column widths and intensity
     * colours are not recomputed, so new cells reuse the existing ones. Data must have been set
     * first.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun appendSections(sections: List<ZCRMASection>) {
        tableData?.let {
            it.sections.addAll(sections)
        }
        mRecyclerAdapter.notifyDataSetChanged()
        mRecyclerAdapter.enableLoading = shouldWaitForMoreData
    }

    fun setAscendingIcon(value: Drawable) {
        this.ascendingIcon = value
    }

    private var prevMeasuredWidth = -1
    /**
     * The width check below keeps normalizeWidth from running on every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // prevMeasuredWidth starts at -1, so the first measure always normalises. After that,
        // widths are recomputed only when the measured width changes.
        // normalizeWidth hands the new column widths to the rows (setDimension, a data-set change), so
        // the children are measured again in this pass: the rows are bound anew with their positions.
        if(prevMeasuredWidth != measuredWidth) {
            normalizeWidth()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        prevMeasuredWidth = measuredWidth
    }

    /**
     * Styled from the theme on every set. Only an empty string hides the title; null is not equal
     * to "", so a null title stays visible with no text.
     */
    var title: String? = null
        set(value)  {
            field = value
            binding.titleView.text = value
            binding.titleView.setTextColor(theme.titleTextColor)
            binding.titleView.typeface = theme.titleTypeFace
            binding.titleView.textSize = theme.titleFontSize
            binding.titleView.visibility = if(value != "") View.VISIBLE else View.GONE
        }

    var description: String? = null
        set(value) {
            field = value
            binding.descriptionView.let {
                it.text = value
                it.setTextColor(theme.descriptionTextColor)
                it.typeface = theme.descriptionTypeFace
                it.textSize = theme.descriptionFontSize
                // Applies the theme's gravity, overwriting descriptionAlignment. Set
                // descriptionAlignment after description for it to hold.
                it.gravity = theme.descriptionGravity
                it.visibility = if(value != "") View.VISIBLE else View.GONE
            }
        }

    var descriptionAlignment: Int = Gravity.LEFT
        set(value) {
        field = value
        binding.descriptionView.gravity = value
    }

    /**
     * Read only while header views are built. Both this and the title's own flag must be true for
     * a sort control to appear.
     */
    var isSortable = false
    /**
     * The single listener given to the adapter. Each event goes first to the external listener,
     * then to the matching lambda or the built-in tooltip.
     */
    private val listener = object : ZCRMATableDataListener {
        // Notifies both the external listener and the onRequestForMoreData lambda.
        override fun onDataEndReached() {
            mExternalDataListener?.onDataEndReached()
            mOnRequestForMoreData?.invoke()
        }

        // Closes the tooltip before updating the selection. Null data, as sent by
        // removeAllModifications, ends in the unselect lambda.
        override fun onDataSelected(rowPosition: Int, columnPosition: Int, data: ZCRMACellData?) {
            mExternalDataListener?.onDataSelected(rowPosition, columnPosition, data)
            onToolTipUnSelected()
            setSelectedData(data)
        }

        // When tooltips are disabled, the external listener is not told either. A registered
        // onToolTipSelected lambda replaces the built-in tooltip completely.
        override fun onToolTipSelected(x: Int, y: Int, view: TextView, width: Int) {

            if(!isTooltipEnabled)
                return

            mExternalDataListener?.onToolTipSelected(x, y, view, width)

            mOnToolTipSelected?.invoke(x, y, view, width) ?: run {
                val parentWindowCoordinates = IntArray(2)
                this@ZCRMATableView.getLocationInWindow(parentWindowCoordinates)
                mToolTip.setParentCoordinates(parentWindowCoordinates[0],parentWindowCoordinates[1])

                mToolTip.viewWidth = width
                mToolTip.typeface = view.typeface
                mToolTip.textSize = theme.dataTheme.dataFontSize
                mToolTip.setTextColor(theme.dataTheme.dataTextColor)

                val prevData = mPrevToolTipData
                // A tap on a different cell than the one that last opened the tooltip shrinks the
                // open one first.
                if (prevData != null && prevData != Triple(x, y, view.text)) {
                    mToolTip.shrink()
                }

                mToolTip.text = view.text

                // A tap while the tooltip is not shrunk closes it. Otherwise the tooltip opens at
                // (x, y) and this cell is recorded.
                if (mToolTip.isShrunk) {
                    mPrevToolTipData = Triple(x, y, view.text)
                    mToolTip.expandAtPosition(x, y)
                } else mToolTip.shrink()
            }
        }

        // The lambda returns Unit, which is non-null, so the `?: run` fallback runs only when no
        // deselect lambda is registered.
        override fun onToolTipUnSelected() {
            mExternalDataListener?.onToolTipUnSelected()
            mOnToolTipDeSelected?.invoke() ?: run {
                mToolTip.shrink()
            }
        }

        // Tooltip handling mirrors onToolTipUnSelected; then the selection is cleared, which fires
        // mOnUnSelectData.
        override fun onDataUnselect() {
            mExternalDataListener?.onDataUnselect()
            mOnToolTipDeSelected?.invoke() ?: run {
                mToolTip.shrink()
            }
            setSelectedData(null)
        }
    }

    /**
     * Created by setData. appendSections, notifySectionsAppended, removeAllModifications and
     * unSelectAllRows all read it, so they need data set first.
     */
    private lateinit var mRecyclerAdapter: ZCRMATableDataRecyclerAdapter
    private var mOnToolTipSelected: ((Int, Int, TextView, Int) -> Unit)? = null
    private var mDataLambda: ((ZCRMATableTitle?, CharSequence?, Int?, ZCRMATableTitle?, CharSequence?, Int?, CellId?, Int?) -> Unit)? = null
    private var mOnToolTipDeSelected: (() -> Unit)? = null
    private var mOnUnSelectData: (() -> Unit)? = null
    private var mOnRequestForMoreData: (() -> Unit)? = null
    private var mOnScrollListener: ((Int, Int, Int, Int) -> Unit)? = null
    private var mOnSortButtonSelect: ((ZCRMATableTitle) -> Unit)? = null
    private var mExternalDataListener: ZCRMATableDataListener? = null
    /**
     * Forwarded to the adapter's enableLoading right away if the adapter exists. setData,
     * appendSections and notifySectionsAppended apply it again.
     */
    var shouldWaitForMoreData = false
        set(values) {
            field = values
            if (this::mRecyclerAdapter.isInitialized)
                mRecyclerAdapter.enableLoading = values
        }
    //Function interface
    fun onToolTipSelected(lambda: (Int, Int, TextView, Int) -> Unit) {
        // Replaces the built-in tooltip for data cells only. Header title taps still use the
        // built-in tooltip.
        mOnToolTipSelected = lambda
    }
    fun onSortButtonSelect(lambda: (ZCRMATableTitle) -> Unit) {
        // Receives the title of the sortable column whose sort control was tapped.
        mOnSortButtonSelect = lambda
    }


    fun onToolTipDeSelected(lambda: () -> Unit) {
        // Replaces the built-in shrink on tooltip deselect, data unselect and horizontal scroll.
        // Vertical scrolling still hides the built-in tooltip directly.
        mOnToolTipDeSelected = lambda
    }

    fun onUnSelectData(lambda: () -> Unit) {
        // Called through setSelectedData(null), from onDataUnselect or from a selection with null
        // data.
        mOnUnSelectData = lambda
    }

    fun onRequestForMoreData(lambda: () -> Unit) {
        // Called from onDataEndReached, together with the external listener, each time the list
        // scrolls within the load-more window.
        mOnRequestForMoreData = lambda
    }

    fun onScrollListener(lambda: (Int, Int, Int, Int) -> Unit) {
        // Receives dx, dy, scroll state and the first visible position, only after the first
        // scroll state change.
        mOnScrollListener = lambda
    }

    /**
     * Unlike removeAllModifications, this does not report an empty selection, so the unselect
     * lambda does not fire.
     */
    fun unSelectAllRows() {
        WeakReference(mRecyclerAdapter).get()?.unselectRows()
        WeakReference(listener).get()?.onToolTipUnSelected()
    }

    fun getTableViewState(): Parcelable? {
        // The layout manager's saved scroll state. The result is null when no layout manager is
        // attached.
        val state = binding.tableDataRecyclerView.layoutManager?.onSaveInstanceState()
        return state
    }

    fun restoreTableViewState(state: Parcelable?) {
        // With no layout manager attached, the safe call ignores the state. Call this after data
        // is set.
        binding.tableDataRecyclerView.layoutManager?.onRestoreInstanceState(state)
    }

    fun getFirstVisibleItemPosition(): Int {
        // Returns 0 when no layout manager is attached. LinearLayoutManager itself reports
        // RecyclerView.NO_POSITION when there are no items.
        val manager = binding.tableDataRecyclerView.layoutManager as LinearLayoutManager?
        return manager?.findFirstVisibleItemPosition() ?: 0
    }

    fun scrollToPosition(position: Int) {
        binding.tableDataRecyclerView.scrollToPosition(position)
    }

    fun smoothScrollToPosition(position: Int) {
        binding.tableDataRecyclerView.smoothScrollToPosition(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifySectionsAppended() {
        mRecyclerAdapter.notifyDataSetChanged()
        mRecyclerAdapter.enableLoading = shouldWaitForMoreData
    }

}
