package com.zoho.crm.charts.zcrmvtable.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.R
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.databinding.ZcrmvTableViewBinding
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.zoho.crm.charts.listeners.DataClickListener
import com.zoho.crm.charts.listeners.DataLambda
import com.zoho.crm.charts.listeners.DataSelectLambda
import com.zoho.crm.charts.listeners.DataUnSelectCallback
import com.zoho.crm.charts.tooltip.ToolTip
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableDataListener
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableTheme
import com.zoho.crm.charts.zcrmvtable.adapter.ZCRMVTableDataRecyclerAdapter
import com.zoho.crm.charts.zcrmvtable.utils.ZTableUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * This is a custom view for displaying tabular data. It can be used to present data in a table format, with headers and data rows.
 */
@Suppress("UNUSED_PARAMETER")
class ZCRMVTableView private constructor(context: Context) : ConstraintLayout(context) {
    /**
     * [ZCRMVTableData] to be displayed in the table view.
     */
    private var data:ZCRMVTableData? = null

    /**
     * [description] Description for the table.
     */
    private var description: String? = null
    /**
     * Returned by getDescriptionAlignment and applied only through setDescriptionAlignment.
     */
    private var descriptionAlignment: Int = Gravity.START

    /**
     * [isFirstColumnFixed] Property to set if first column need to be fixed or not
     */
    private var isFirstColumnFixed: Boolean = false

    /**
     * [mDataLambda] Lambda function of type [DataSelectLambda] to notify the data selection
     * made by the user
     */
    private var mDataLambda: DataSelectLambda? = null

    /**
     * [mFixedColumnRecyclerAdapter] Adapter to populate data into the fixed column of the
     * recycler view
     */
    private var mFixedColumnRecyclerAdapter: ZCRMVTableDataRecyclerAdapter? = null

    /**
     * [mirrorScrollListeners] listeners currently keeping the fixed column and the data list
     * scrolled together
     */
    private var mirrorScrollListeners: Array<RecyclerView.OnScrollListener?>? = null

    /**
     * [mFooterView] footer view of the table which contains aggregrated data of values in columns
     */
    private var mFooterView: ZCRMVTableFooterView? = null

    /**
     * [mOnHeaderSelect] Lambda function of type [DataClickListener] to notify when a certain
     * header is selected
     */
    private var mOnHeaderSelect: DataClickListener? = null

    /**
     * [mOnHorizontalScrollListener] Lambda function variable to notify the
     * horizontal scroll of the Table view
     */
    private var mOnHorizontalScrollListener: ((scrollX: Int, scrollY: Int, canScrollLeft: Boolean, canScrollRight: Boolean) -> Unit)? = null

    /**
     * [mOnRequestForMoreData] Lambda function of type [DataUnSelectCallback] to notify when more data is required
     * by the table view
     */
    private var mOnRequestForMoreData: DataUnSelectCallback? = null

    /**
     * [mOnScrollListener] Lambda function variable to notify the
     * vertical scroll of the Table view
     */
    private var mOnScrollListener: ((dx: Int, dy: Int, scrollState: Int, firstVisiblePosition: Int) -> Unit)? = null

    /**
     * [mOnSortButtonSelect] Lambda function of type [DataClickListener] to notify when a certain
     * header sort button is selected
     */
    private var mOnSortButtonSelect: DataClickListener? = null

    /**
     * [mOnToolTipDeSelected] Lambda function of type [DataUnSelectCallback] to notify when a
     * tooltip of the table view is deselected
     */
    private var mOnToolTipDeSelected: DataUnSelectCallback? = null

    /**
     * [mExternalDataListener] listener passed to the constructor, told of every table callback
     */
    private var mExternalDataListener: ZCRMVTableDataListener? = null

    /**
     * [mOnToolTipSelected] Lambda function to notify when a tooltip of the table view is selected
     */
    private var mOnToolTipSelected: ((x: Int, y: Int, view: TextView, width: Int) -> Unit)? = null

    /**
     * [mOnUnSelectData] Lambda function of type [DataUnSelectCallback] to notify when user deselects a
     * certain data cell of the table view
     */
    private var mOnUnSelectData: DataUnSelectCallback? = null

    /**
     * [mPrevToolTipData] position and text of the last expanded tooltip
     */
    private var mPrevToolTipData:Triple<Int,Int,CharSequence>? = null

    /**
     * [mRecyclerAdapter] Adapter to populate data into the recycler view
     */
    private var mRecyclerAdapter: ZCRMVTableDataRecyclerAdapter? = null

    /**
     * [requireHeaderEndBorder] to specify whether end border of the header is required or not
     */
    private var requireHeaderEndBorder : Boolean = false

    /**
     * [selectedData] variable to indicate a particular data is in selected state
     */
    private var selectedData:ZCRMVCellData? = null

    /**
     * [shouldBlockOnDataEndReachedCallBack] variable to know whether the onDataEndReached callback should be blocked or not
     */
    private var shouldBlockOnDataEndReachedCallBack = false

    /**
     * [shouldWaitForMoreData] variable to specify whether table view needs more data to continue displaying data in it
     */
    private var shouldWaitForMoreData = false

    /**
     * [showBorder] Property to specify whether border needs to be present
     */
    private var showBorder : Boolean = false

    /**
     * [title] Title of the table view
     */
    private var title : String? = null


    /**
     * [style] State of the style which can be either [ZCRMStyle.FULL_VIEW] or [ZCRMStyle.PREVIEW]
     */
    private var style = ZCRMStyle.FULL_VIEW

    /**
     * [listener] Callback variable of the type [ZCRMVTableDataListener]
     */
    private val listener = object : ZCRMVTableDataListener {
        override fun onDataEndReached() {
            mExternalDataListener?.onDataEndReached()
            mOnRequestForMoreData?.invoke()
        }

        override fun onDataSelected(
            rowPosition: Int,
            columnPosition: Int,
            data: ZCRMVCellData?
        ) {
            mExternalDataListener?.onDataSelected(rowPosition, columnPosition, data)
            setSelectedData(data)
        }

        override fun onDataUnselect() {
            mExternalDataListener?.onDataUnselect()
            // When the caller handles tooltip deselection, the built-in tooltip is left as it is.
            // The selection is cleared either way.
            if(mOnToolTipDeSelected != null){
                mOnToolTipDeSelected?.invoke()
            }
            else {
                mToolTip.shrink()
            }
            setSelectedData(null)
        }

        override fun onToolTipSelected(
            xPosition: Int,
            yPosition: Int,
            view: TextView,
            maxWidth: Int
        ) {
            mExternalDataListener?.onToolTipSelected(xPosition, yPosition, view, maxWidth)
            // A caller-supplied tooltip handler replaces the built-in tooltip entirely. None of
            // the positioning below runs in that case.
            if(mOnToolTipSelected != null){
               mOnToolTipSelected?.invoke(xPosition,yPosition,view, maxWidth)
            }
            else{
                // The tooltip is placed relative to this view's window position, so the parent
                // coordinates must be refreshed on every show in case the table has moved.
                val x = IntArray(2)
                this@ZCRMVTableView.getLocationInWindow(x)
                mToolTip.setParentCoordinates(x.first(),x.second())
                mToolTip.viewWidth = maxWidth
                mToolTip.setTypeface(view.typeface)
                mToolTip.setTextSize(theme.dataTheme.dataFontSize)
                mToolTip.setTextColor(theme.dataTheme.dataTextColor)
                // If a different cell (position or text) is tapped while a tooltip is open, the
                // tooltip is shrunk first. The isShrunk check below then re-expands it at the new
                // cell instead of closing it.
                mPrevToolTipData?.let { prevData->
                    if(prevData != Triple(xPosition,yPosition,view.text)) {
                        mToolTip.shrink()
                    }
                }
                mToolTip.setText(view.text)
                // Tapping the same cell again finds the tooltip expanded and closes it, so
                // repeated taps toggle. The position is only remembered when the tooltip opens.
                if(mToolTip.isShrunk){
                    mPrevToolTipData = Triple(xPosition,yPosition,view.text)
                    mToolTip.expandAtPosition(xPosition,yPosition)
                } else {
                    mToolTip.shrink()
                }
            }
        }

        override fun onToolTipUnSelected() {
            mExternalDataListener?.onToolTipUnSelected()
            if(mOnToolTipDeSelected != null){
               mOnToolTipDeSelected?.invoke()
            }
            else {
                mToolTip.shrink()
            }
        }

    }

    /**
     * [theme] theme of the table view which can be used to change the background color, font size
     * So on..
     */
    internal var theme = ZCRMVTableTheme()


    /**
     * [binding] binding object for all the views in the [ZCRMVTableView]
     */
    private val binding = ZcrmvTableViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * [mToolTip] lazy initialization of the tooltip view
     */
    private val mToolTip:ToolTip by lazy {
        initToolTipView()
    }

    /**
     * [widthMap] A map containing the width of each header to the header
     */
    private var widthMap = linkedMapOf<ZCRMVTableTitle,Int>()

    /**
     * [fixedWidthMap] Fixed map containing the width of each header to the header
     */
    private var fixedWidthMap = linkedMapOf<ZCRMVTableTitle,Int>()

    /**
     * [heightMap] A map containing the height of each row in each section
     */
    private var heightMap = linkedMapOf<Pair<CharSequence,Int>,Int>()

    /**
     * [headerHeightMap] A map containing the height of each header cell in the table view
     */
    private var headerHeightMap = linkedMapOf<ZCRMVTableTitle,Int>()

    /**
     * [mIntensityColorMap] to store the intensity color of the data
     */
    private val mIntensityColorMap = linkedMapOf<Pair<Int,*>,Int>()

    /**
     * [mIntensityColorPercentMap] to store the intensity color value based on the percent value
     */
    private val mIntensityColorPercentMap = linkedMapOf<Pair<Int,*>,Float>()

    /**
     * [mIntensityTextColorMap] to store the intensity text color of the data
     */
    private val mIntensityTextColorMap = linkedMapOf<Pair<Int,*>,Int>()

    /**
     * [mIntensityTextColorPercentMap] to store the intensity text color value based on the percent value
     */
    private val mIntensityTextColorPercentMap = linkedMapOf<Pair<Int,*>,Float>()

    /**
     * [prevMeasuredWidth] stores the previous measured width of the table view this is used
     * to calculate the dp of each cell according to the percentage width availabe
     */
    private var prevMeasuredWidth: Int = -1

    init {
        isFocusableInTouchMode = true
        // A generated id keeps several tables in one layout from sharing an id.
        id=View.generateViewId()
        // Adding the tooltip here forces its lazy creation during construction. It becomes a child
        // of this layout so it can be drawn over the cells.
        addView(mToolTip)
        // Scroll values and state shared by the listeners of both lists
        var scrollX :Int = -1
        var scrollY :Int = -1
        var state = -1
        binding.tableDataRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Requests more data once the last fully visible row is 15 rows or fewer from the
                // end. For example, with 100 items and row 84 as the last fully visible one, 100 -
                // 1 - 84 = 15, so the request fires. It fires again on every scroll event inside
                // that window until the block flag is set. mRecyclerAdapter must exist here, which
                // setData guarantees before the listener can see scroll events.
                if(mRecyclerAdapter!!.itemCount - 1 - (binding.tableDataRecyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() <= 15){
                    if(!shouldBlockOnDataEndReachedCallBack){
                        listener.onDataEndReached()
                    }
                }
                mToolTip.shrinkWithoutAnimation()
                scrollX = dx
                scrollY = dy
                // state starts at -1, so scroll events that arrive before any scroll-state change
                // (such as the zero-delta call after layout) are not forwarded to
                // mOnScrollListener.
                if(state >= 0){
                    mOnScrollListener?.invoke(scrollX,scrollY,state,(recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                state = newState
            }
        })
        binding.fixedColumnData.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This is the same 15-row end window as for the main list, measured on the fixed
                // column's own adapter. Either list reaching the window triggers the request.
                if(mFixedColumnRecyclerAdapter!!.itemCount - 1 - (binding.fixedColumnData.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() <= 15){
                    if(!shouldBlockOnDataEndReachedCallBack){
                        listener.onDataEndReached()
                    }
                }
                mToolTip.shrinkWithoutAnimation()
                scrollX = dx
                scrollY = dy
                if(state >= 0){
                    mOnScrollListener?.invoke(scrollX,scrollY,state,(recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                state = newState
            }
        })
        // Horizontal scrolling moves cells away from the window coordinates the tooltip was opened
        // at. The tooltip is therefore closed (or the caller told) before the scroll position and
        // edge flags are reported.
        binding.horizontalScrollLayout.setOnScrollChangeListener { _, x, y, _, _ ->
            if(mOnToolTipDeSelected != null){
                mOnToolTipDeSelected?.invoke()
            } else {
                mToolTip.shrinkWithoutAnimation()
            }
            mOnHorizontalScrollListener?.invoke(x,y, binding.horizontalScrollLayout.canScrollHorizontally(-1),binding.horizontalScrollLayout.canScrollHorizontally(1))
        }
    }


    /**
     * theme is assigned after the primary constructor and init block have run, so anything built
     * there uses the default theme. The tooltip colours are reapplied from theme in setData.
     */
    constructor(context: Context, theme: ZCRMVTableTheme): this(context) {
        this.theme = theme
    }


    constructor(context: Context, theme: ZCRMVTableTheme, dataListener: ZCRMVTableDataListener): this(context) {
        this.theme = theme
        mExternalDataListener = dataListener
    }

    /**
     * This method is used to specify the data of the table view which is to be displayed
     * @param [lambda] Lambda function of type [DataLambda] to specify the click
     * of a certain data along with data click metadata
     */
    fun dataListener(lambda: DataLambda) {
        // Adapts the six-argument lambda to DataSelectLambda by dropping the trailing ids
        // argument.
        mDataLambda = { sectionTitle, sectionValue, sectionRow, dataTitle, dataValue, dataRow, _ ->
            lambda(sectionTitle, sectionValue, sectionRow, dataTitle, dataValue, dataRow)
        }
    }

    /**
     * This method is used to specify the header select
     * @param [lambda] Lambda function of type [DataClickListener] to specify the click
     * of a certain header
     */
    fun onHeaderSelect(lambda: DataClickListener) {
        mOnHeaderSelect = lambda
    }

    /**
     * This method is used to notify the table view about a change in the data
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     */
    fun setChanged(data: ZCRMVTableData){
        // Unlike setData, this measures and colours synchronously on the caller's thread before
        // handing the new sections to the adapters.
        measureDimensions(data)
        calculateColorIntensities(data)
        mRecyclerAdapter?.setData(data.sections)
        if(mFixedColumnRecyclerAdapter != null){
            val fixedSections = getFixedSections(data)
            // The fixed column gets freshly split sections and heightMap, so its one-row sections
            // take the heights measured for the data rows.
            mFixedColumnRecyclerAdapter!!.setData(fixedSections)
            mFixedColumnRecyclerAdapter!!.setHeightMap(heightMap)
        }
    }

    /**
     * This method is used to specify the data of the table view which is to be displayed
     * @param [value] [ZCRMVTableData] containing the data to be displayed
     */
    fun setData(value: ZCRMVTableData?) {
        // Passing null only clears the stored data. The adapters, headers and footer built earlier
        // stay in place.
        data = value
        if(value != null){
            setData()
        }
    }

    /**
     * This method is used to handle the click of a header
     * @param [header] [ZCRMVTableTitle] header that is selected by the user
     * @param [textView] [ZCRMVTableTextView] textview of the header that is clicked
     */
    private fun onHeaderSelect(header: ZCRMVTableTitle, textView: ZCRMVTableTextView){
        // Requires setData with non-null data to have run first; until then mRecyclerAdapter is
        // null and `!!` throws.
        val adapter = WeakReference(mRecyclerAdapter!!).get()
        adapter?.unselectRows()
        val currentListener = WeakReference(listener).get()
        currentListener?.onToolTipUnSelected()
        // onDataSelected with null routes to setSelectedData(null), which fires mOnUnSelectData.
        currentListener?.onDataSelected(-1,-1,null)
        // A header tooltip is shown only when the header text is truncated. mOnHeaderSelect is
        // called either way.
        if(ZTableUtils.isEllipsed(textView)) {
            val location = IntArray(2)
            this@ZCRMVTableView.getLocationInWindow(location)
            mToolTip.setParentCoordinates(location.first(),location.second())
            val coordinates = IntArray(2)
            textView.getLocationInWindow(coordinates)
            mToolTip.viewWidth = textView.width
            mToolTip.setTypeface(textView.typeface)
            mToolTip.setTextSize(theme.headerFontSize)
            mToolTip.setTextColor(theme.headerTextColor)
            mToolTip.setText(header.title)
            // A second tap on a truncated header closes the open tooltip instead of moving it.
            if (mToolTip.isExpanded) {
                mToolTip.shrink()
            } else {
                mToolTip.expandAtPosition(
                    coordinates.first(),
                    coordinates.second()
                )
            }
        }
        mOnHeaderSelect?.invoke(header)
    }

    /**
     * This method is used to specify the data of the table view which is to be displayed
     * @param [lambda] Lambda function of type [DataSelectLambda] to specify the click
     * of a certain data along with data click metadata
     */
    fun dataListener(lambda: DataSelectLambda) {
        mDataLambda = lambda
    }

    /**
     * This method is used to set the data for table view
     */
    private fun setData(){
        binding.tableDataRecyclerView.isNestedScrollingEnabled = true
        binding.fixedColumnData.isNestedScrollingEnabled = true
        mToolTip.popupBackgroundColor = theme.tooltipBackgroundColor
        mToolTip.popupBackgroundBorderColor = theme.tooltipBorderColor
        data?.let { data ->
            CoroutineScope(Dispatchers.Main.immediate).launch {
                measureDimensions(data)
                calculateColorIntensities(data)
            }
            val headers = getHeaders(data)
            // The main adapter gets the data headers, with sub-titles replacing their parents and
            // the fixed first column removed when it is fixed.
            mRecyclerAdapter = ZCRMVTableDataRecyclerAdapter(theme,headers.second)
            mRecyclerAdapter?.dataListener = listener
            // widthMap is still empty or stale at this point. normalizeWidth replaces it and hands
            // the new map to the adapters on the next measure with a changed width.
            mRecyclerAdapter?.setWidthMap(widthMap)
            mRecyclerAdapter?.setHeightMap(heightMap)
            mRecyclerAdapter?.setData(data.sections)
            if (isFirstColumnFixed) {
                mRecyclerAdapter?.hasFirstColumnFixed = true
            }
            binding.horizontalScrollLayout.overScrollMode = OVER_SCROLL_NEVER
            binding.tableDataRecyclerView.overScrollMode = OVER_SCROLL_NEVER
            binding.tableDataRecyclerView.adapter = mRecyclerAdapter
            setFooterView(data)
            // This shows or hides the loading row at the bottom of the list, based on the flag set
            // before setData.
            mRecyclerAdapter?.enableLoading = shouldWaitForMoreData
            binding.tableContentLayout.setBackgroundColor(theme.dataTheme.dataBackgroundColor)
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            linearLayoutManager.isSmoothScrollbarEnabled = true
            binding.tableDataRecyclerView.layoutManager = linearLayoutManager
            binding.tableHeaderLayout.setOnClickListener {
                val adapter = WeakReference(mRecyclerAdapter!!).get()
                adapter?.unselectRows()
                val currentListener = WeakReference(listener).get()
                currentListener?.onToolTipUnSelected()
                currentListener?.onDataSelected(-1,-1,null)
            }
            binding.tableDataRecyclerView.setOnClickListener {
                val adapter = WeakReference(mRecyclerAdapter!!).get()
                adapter?.unselectRows()
                val currentListener = WeakReference(listener).get()
                currentListener?.onToolTipUnSelected()
                currentListener?.onDataSelected(-1,-1,null)
            }

            // setFirstColumnFixed must be called before setData. The fixed column, its adapter and
            // the scroll mirroring are only built here.
            if (isFirstColumnFixed) {
                binding.fixedColumnLayout.visibility = View.VISIBLE
                binding.fixedColumnData.isNestedScrollingEnabled = true
                val fixedSections = getFixedSections(data)
                mFixedColumnRecyclerAdapter = ZCRMVTableDataRecyclerAdapter(theme, headers.first)
                mFixedColumnRecyclerAdapter?.dataListener = listener
                mFixedColumnRecyclerAdapter?.setWidthMap(widthMap)
                // The fixed adapter gets heightMap later, from normalizeWidth or setChanged, not
                // here.
                mFixedColumnRecyclerAdapter?.setData(fixedSections)
                binding.fixedColumnData.overScrollMode = OVER_SCROLL_NEVER
                binding.fixedColumnData.adapter = mFixedColumnRecyclerAdapter
                mFixedColumnRecyclerAdapter?.enableLoading = shouldWaitForMoreData
                binding.tableContentLayout.setBackgroundColor(theme.dataTheme.dataBackgroundColor)
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                linearLayoutManager.isSmoothScrollbarEnabled = true
                binding.fixedColumnData.layoutManager = linearLayoutManager
                binding.fixedHeaderLayout.setOnClickListener {
                    val adapter = WeakReference(mFixedColumnRecyclerAdapter!!).get()
                    adapter?.unselectRows()

                    val currentListener = WeakReference(listener).get()
                    currentListener?.onToolTipUnSelected()
                    currentListener?.onDataSelected(-1, -1, null)
                }
                binding.fixedColumnData.setOnClickListener {
                    val adapter = WeakReference(mFixedColumnRecyclerAdapter!!).get()
                    adapter?.unselectRows()
                    val currentListener = WeakReference(listener).get()
                    currentListener?.onToolTipUnSelected()
                    currentListener?.onDataSelected(-1, -1, null)
                }
                binding.fixedColumnData.setBackgroundColor(Color.TRANSPARENT)
                val fixedColumnData = binding.fixedColumnData
                val tableDataRecyclerView = binding.tableDataRecyclerView
                // Keeps both lists scrolled together; each listener mirrors its list's scroll
                // onto the other list while the other list's listener is detached
                val scrollListeners = arrayOfNulls<RecyclerView.OnScrollListener>(2)
                // Keeps both lists scrolled together. This listener sits on fixedColumnData and
                // replays each scroll delta on tableDataRecyclerView. It first detaches the main
                // list's own mirroring listener, so the replayed scroll is not sent back to
                // fixedColumnData and the two lists cannot bounce deltas between each other.
                scrollListeners[0] = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        scrollListeners[1]?.let { tableDataRecyclerView.removeOnScrollListener(it) }
                        tableDataRecyclerView.scrollBy(dx, dy)
                        scrollListeners[1]?.let { tableDataRecyclerView.addOnScrollListener(it) }
                    }
                }
                // This is the mirror of the listener above. It sits on tableDataRecyclerView and
                // replays deltas on fixedColumnData while that list's listener is detached. Both
                // array slots are filled before either listener is attached, so neither `?.let` is
                // skipped once scrolling starts.
                scrollListeners[1] = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        scrollListeners[0]?.let { fixedColumnData.removeOnScrollListener(it) }
                        fixedColumnData.scrollBy(dx, dy)
                        scrollListeners[0]?.let { fixedColumnData.addOnScrollListener(it) }
                    }
                }
                mirrorScrollListeners?.let { old ->
                    old[0]?.let { fixedColumnData.removeOnScrollListener(it) }
                    old[1]?.let { tableDataRecyclerView.removeOnScrollListener(it) }
                }
                mirrorScrollListeners = scrollListeners
                scrollListeners.first()?.let {
                    fixedColumnData.addOnScrollListener(it)
                }
                scrollListeners.second()?.let {
                    tableDataRecyclerView.addOnScrollListener(it)
                }
            }

        }
        // These run even when data is null.
        binding.tableDataRecyclerView.setBackgroundColor(Color.TRANSPARENT)
        binding.tableContentLayout.setBackgroundColor(theme.dataTheme.dataBackgroundColor)
    }

    /**
     * This method is used to notify the table view about a change in the header or data
     * @param [headers] header of the table
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     */
    fun setChanged(headers:List<ZCRMVTableTitle>, data: ZCRMVTableData){
        // The given headers become the table's, so the widths, the header row and the columns
        // below all follow them.
        data.headers = headers
        this.data = data
        measureDimensions(data)
        calculateColorIntensities(data)
        // The header row is rebuilt by resizeHeaderLayout (plain, sortable and grouped headers,
        // new ones too) at the widths measured above, and the adapters get those widths.
        normalizeWidth()
        // Order matters: the new headers go to the adapter together with the sections, so the
        // columns match the header row built above (getHeaders leaves out a fixed first column
        // and gives a grouped header's sub-headers as its columns).
        mRecyclerAdapter?.setData(getHeaders(data).second,data.sections)
        // Row holders are shaped by the headers they were made for, so setting the adapter again
        // drops them and the rows are made anew with a cell per new header.
        binding.tableDataRecyclerView.adapter = mRecyclerAdapter
        if(mFixedColumnRecyclerAdapter != null){
            val fixedSections = getFixedSections(data)
            mFixedColumnRecyclerAdapter!!.setData(fixedSections)
        }
    }

    /**
     * This method is used to calculate the color intensities
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     */
    private fun calculateColorIntensities(data: ZCRMVTableData) {
        // An intensity colour id absent from the id list makes indexOf return -1. The array access
        // then throws and lands here, which skips the remaining rows, the colouring pass and the
        // redraw.
        try {
            val intensityColorIds = data.intensityColorIds
            // Maxima start at 0.0, so only positive values raise them. A colour id whose values
            // are all 0 or below keeps a max of 0.
            val maxValuesForIds = Array(intensityColorIds.size){0.0}
            val intensityTextColorIds = data.intensityTextColorIds
            val maxValuesForTextColorIds = Array(intensityTextColorIds.size){0.0}
            data.sections.forEach { section ->
                section.primaryRow?.let { row ->
                    calculateColorIntensitiesForColumnValues(
                        data,
                        section.title,
                        row,
                        maxValuesForIds,
                        intensityColorIds,
                        maxValuesForTextColorIds,
                        intensityTextColorIds
                    )
                }
                section.rowList.forEach { row ->
                    calculateColorIntensitiesForColumnValues(
                        data, section.title,
                        row,
                        maxValuesForIds,
                        intensityColorIds,
                        maxValuesForTextColorIds,
                        intensityTextColorIds
                    )
                }
            }
            setColorIntensities(data,maxValuesForIds,maxValuesForTextColorIds)
            // The adapters are refreshed on the main thread once the colours are computed.
            CoroutineScope(Dispatchers.Main).launch {
                mRecyclerAdapter?.let {
                    mRecyclerAdapter!!.notifyDataSetChanged()
                }
                if(mFixedColumnRecyclerAdapter != null){
                    mFixedColumnRecyclerAdapter!!.notifyDataSetChanged()
                }
            }
        }
        catch (ex: ArrayIndexOutOfBoundsException) {
            ex.printStackTrace()
        }
    }

    /**
     * This method is used to calculate the color intensities of each data of the particular row in a section
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     * @param [section] section containing the row
     * @param [row] [ZCRMVRow] row containing the data which needs to be checked for intensities
     * @param [maxValuesForTextColorIds] maximum value of the text color ids
     * @param [idsForTextColor] text color ids
     * @param [maxValuesForIds] maximum value of the row background color ids
     * @param [ids] row background color ids
     */
    private fun calculateColorIntensitiesForColumnValues(
        data: ZCRMVTableData,
        section : CharSequence,
        row: ZCRMVRow,
        maxValuesForIds:Array<Double>,
        ids: List<Int>,
        maxValuesForTextColorIds:Array<Double>,
        idsForTextColor:List<Int>
    ){
        data.headers.forEach { column ->
            if(column.subTitles == null){
                // Cells are keyed by section, column and value. A missing value becomes "" so the
                // key can still be built.
                val dataValue = row.getValue(column) ?: ""
                val cellData = ZCRMVTableCell(section,column,dataValue)
                if(row.doesColorIntensityExistFor(cellData)) {
                    val index = ids.indexOf(row.getColorIntensityColorId(cellData))
                    // This keeps a running max per colour id across every row of every section.
                    // For example, ids [3, 7] with id-7 cells holding 12 and 40 leave
                    // maxValuesForIds[1] = 40. The max is then the 100% point for that id.
                    maxValuesForIds[index] =
                        max(
                            maxValuesForIds[ids.indexOf(row.getColorIntensityColorId(cellData))],
                            row.getColorIntensityData(cellData) ?: 0.0
                        )
                }
                if(row.doesTextColorIntensityExistFor(cellData)) {
                    val index = idsForTextColor.indexOf(row.getTextColorIntensityColorId(cellData))
                    maxValuesForTextColorIds[index] =
                        max(
                            maxValuesForTextColorIds[idsForTextColor.indexOf(row.getTextColorIntensityColorId(cellData))],
                            row.getTextColorIntensityData(cellData) ?: 0.0
                        )
                }
            }
            else{
                column.subTitles?.forEach { header->
                    val dataValue = row.getValue(header) ?: ""
                    val cellData = ZCRMVTableCell(section,header,dataValue)
                    if(row.doesColorIntensityExistFor(cellData)) {
                        val index = ids.indexOf(row.getColorIntensityColorId(cellData))
                        maxValuesForIds[index] =
                            max(
                                maxValuesForIds[ids.indexOf(row.getColorIntensityColorId(cellData))],
                                row.getColorIntensityData(cellData) ?: 0.0
                            )
                    }
                    if(row.doesTextColorIntensityExistFor(cellData)) {
                        val index = idsForTextColor.indexOf(row.getTextColorIntensityColorId(cellData))
                        maxValuesForTextColorIds[index] =
                            max(
                                maxValuesForTextColorIds[idsForTextColor.indexOf(row.getTextColorIntensityColorId(cellData))],
                                row.getTextColorIntensityData(cellData) ?: 0.0
                            )
                    }
                }
            }
        }
    }

    /**
     * This method is used to determine whether the particular column within the table has subheaders or not.
     * @return [doesContainSubHeader] returns true if at least one column contains subheader else false
     */
    private fun doesContainSubHeader(): Boolean {
        data?.headers?.forEach { header ->
            if(header.subTitles != null){
                return true
            }
        }
        return false
    }

    /**
     * This method is used to split the sections into the fixed columns and data columns
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     * @return [ArrayList] containing [ZCRMVSection] data which needs to be populated in
     * the fixed column of the table
     */
    private fun getFixedSections(data: ZCRMVTableData) : ArrayList<ZCRMVSection>{
        val sections = ArrayList<ZCRMVSection>()
        data.sections.forEach { section ->
            val primaryRow = section.primaryRow
            // A section with a primary row contributes just that row, and its rowList is not used
            // here. Otherwise each row becomes its own one-row section titled by its first value.
            // For example, a section of three rows yields three sections.
            if (primaryRow != null) {
                // Only the first dataMap entry of each row goes to the fixed column. elementAt(0)
                // throws when a row's dataMap is empty.
                val key = primaryRow.dataMap.keys.elementAt(0)
                val sectionHeader = primaryRow.dataMap[key] ?: ""
                val sectionRow = ZCRMVRow()
                sectionRow.addValue(key, primaryRow.dataMap[key] ?: "")
                sections.add(ZCRMVSection(sectionHeader, arrayListOf(sectionRow)))
            } else {
                section.rowList.forEach { oldRow ->
                    val key = oldRow.dataMap.keys.elementAt(0)
                    val sectionHeader = oldRow.dataMap[key] ?: ""
                    val sectionRow = ZCRMVRow()
                    sectionRow.addValue(key, oldRow.dataMap[key] ?: "")
                    sections.add(ZCRMVSection(sectionHeader, arrayListOf(sectionRow)))
                }
            }
        }
        return sections
    }

    /**
     * This method is used to split the headers into fixed columns and data columns
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     * @return [Pair] pair containing the list of fixed headers and data headers
     */
    private fun getHeaders(data: ZCRMVTableData):Pair<ArrayList<ZCRMVTableTitle>, ArrayList<ZCRMVTableTitle>>{
        val fixedHeaders = ArrayList<ZCRMVTableTitle>()
        val dataHeaders = ArrayList<ZCRMVTableTitle>()
        // Only index 0 goes to the fixed side, and only when the first column is fixed. Other
        // headers with sub-titles are replaced by those sub-titles, so data columns are leaf
        // headers.
        data.headers.forEachIndexed { index, header ->
            if (isFirstColumnFixed && index == 0) {
                fixedHeaders.add(header)
            }
            else{
                if(header.subTitles == null) {
                    dataHeaders.add(header)
                }
                else{
                    dataHeaders.addAll(header.subTitles!!)
                }

            }
        }
        return Pair(fixedHeaders,dataHeaders)
    }

    /**
     * This method is used to initialize and set the required properties of the tooltip view
     * @return toolTip view
     */
    private fun initToolTipView(): ToolTip {
        // These are defaults. setData replaces both popup colours with the theme's tooltip
        // colours.
        return ToolTip(this).apply {
            expandDuration = 200L
            shrinkDuration = 150L
            popupBackgroundBorderColor = Color.GRAY
            popupBackgroundColor = Color.WHITE
            setPadding(4.dpToPx(),4.dpToPx(),4.dpToPx(),4.dpToPx())
        }
    }

    /**
     * This method is used to measure the width of each cell of the table and store it in
     * [fixedWidthMap] and height of each row in [heightMap]
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     */
    private fun measureDimensions(data: ZCRMVTableData) {
        // Only heightMap is reset. fixedWidthMap keeps entries from earlier calls and only grows
        // through max(), so a column never gets narrower when the data changes.
        heightMap.clear()
        val textView = ZCRMVTableTextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.setTextColor(theme.headerTextColor)
        textView.setTypeface(theme.dataTheme.dataTypeFace)
        textView.setTextSize(theme.dataTheme.dataFontSize)
        data.headers.forEach { header ->
            header.subTitles?.let { headers ->
                headers.forEach { currentHeader ->
                    textView.text = currentHeader.title
                    textView.measure(
                        MeasureSpec.makeMeasureSpec(
                            0,
                            MeasureSpec.UNSPECIFIED
                        ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    fixedWidthMap[currentHeader] = textView.measuredWidth
                }
            }
            if(header.subTitles == null){
                val parentTextView = ZCRMVTableTextView(context)
                parentTextView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                parentTextView.setTextColor(theme.headerTextColor)
                parentTextView.setTypeface(theme.dataTheme.dataTypeFace)
                parentTextView.setTextSize(theme.dataTheme.dataFontSize)
                parentTextView.text = header.title

                // A header is measured as a sort header only when it has both icons. Its height is
                // recorded in headerHeightMap so setHeaderTextView can give it the same height.
                if(header.ascendingIcon == null || header.descendingIcon == null) {
                    parentTextView.measure(
                        MeasureSpec.makeMeasureSpec(
                            0,
                            MeasureSpec.UNSPECIFIED
                        ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    fixedWidthMap[header] = parentTextView.measuredWidth
                } else {
                    val headerView = LinearLayout(context)
                    headerView.id = View.generateViewId()
                    headerView.orientation = LinearLayout.HORIZONTAL
                    headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                    val iconView = LinearLayout(context)
                    iconView.id = View.generateViewId()
                    iconView.orientation = LinearLayout.VERTICAL
                    iconView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                    // The two 50-weight icon slots split the icon column in half.
                    iconView.weightSum = 100f
                    val ascendingIconView = ImageView(context)
                    ascendingIconView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 50f)
                    ascendingIconView.setImageDrawable(header.ascendingIcon)
                    iconView.addView(ascendingIconView)
                    val descendingIconView = ImageView(context)
                    descendingIconView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 50f)
                    descendingIconView.setImageDrawable(header.descendingIcon)
                    iconView.addView(descendingIconView)
                    headerView.addView(parentTextView)
                    headerView.addView(iconView)
                    headerView.measure(
                        MeasureSpec.makeMeasureSpec(
                            0,
                            MeasureSpec.UNSPECIFIED
                        ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    fixedWidthMap[header] = headerView.measuredWidth
                    headerHeightMap[header] = headerView.measuredHeight
                }
            }
        }
        data.sections.forEachIndexed { index, section ->
            val sectionTitle = section.title
            textView.text = sectionTitle
            textView.setTextColor(theme.dataTheme.sectionTextColor)
            textView.setTypeface(theme.dataTheme.sectionTypeFace)
            textView.setTextSize(theme.dataTheme.sectionFontSize)
            textView.measure(
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // The section title is measured in section styling and folded into the last header's
            // width. This only happens when that header already has a measured entry.
            if(data.headers.isNotEmpty()) {
                if (fixedWidthMap.containsKey(data.headers.last())) {
                    fixedWidthMap[data.headers.last()] =
                        max(
                            fixedWidthMap[data.headers.last()]!!,
                            textView.measuredWidth
                        )
                }
            }
            textView.setTextColor(theme.dataTheme.dataTextColor)
            textView.setTypeface(theme.dataTheme.dataTypeFace)
            textView.setTextSize(theme.dataTheme.dataFontSize)
            section.primaryRow?.let { row ->
                row.dataMap.forEach { (title, data) ->
                    textView.text = data
                    textView.measure(
                        MeasureSpec.makeMeasureSpec(
                            0,
                            MeasureSpec.UNSPECIFIED
                        ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    // Primary-row cells are keyed by their dataMap titles. Those titles are also
                    // width keys, so primary values widen the matching column.
                    if (fixedWidthMap.containsKey(title)) {
                        fixedWidthMap[title] =
                            max(
                                fixedWidthMap[title]!!,
                                textView.measuredWidth
                            )
                    } else {
                        fixedWidthMap[title] = textView.measuredWidth
                    }
                }
            }
            // Stacks the first value of each row so the measured height is the total row height
            // for the section. For example, three 40 px rows give 120. It is stored under (section
            // title, section index), so sections sharing a title stay separate.
            val rowContainer = LinearLayout(context)
            rowContainer.orientation = LinearLayout.VERTICAL
            rowContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            section.rowList.forEach { row ->
                data.headers.forEachIndexed { _, header ->
                    if (header.subTitles == null) {
                        textView.text = row.getValue(header)
                        textView.measure(
                            MeasureSpec.makeMeasureSpec(
                                0,
                                MeasureSpec.UNSPECIFIED
                            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        )
                        if (fixedWidthMap.containsKey(header)) {
                            fixedWidthMap[header] =
                                max(
                                    fixedWidthMap[header]!!,
                                    textView.measuredWidth
                                )
                        } else {
                            fixedWidthMap[header] = textView.measuredWidth
                        }
                    }
                    else{
                        header.subTitles?.let { subTitles->
                            subTitles.forEach { currentHeader->
                                textView.text = row.getValue(currentHeader)
                                textView.measure(
                                    MeasureSpec.makeMeasureSpec(
                                        0,
                                        MeasureSpec.UNSPECIFIED
                                    ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                                )
                                if (fixedWidthMap.containsKey(currentHeader)) {
                                    fixedWidthMap[currentHeader] =
                                        max(
                                            fixedWidthMap[currentHeader]!!,
                                            textView.measuredWidth
                                        )
                                } else {
                                    fixedWidthMap[currentHeader] = textView.measuredWidth
                                }
                            }
                        }
                    }
                }
                // A row with an empty dataMap adds no height.
                if(row.dataMap.values.isNotEmpty()) {
                    val rowView = ZCRMVTableTextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                        setTextColor(theme.headerTextColor)
                        setTypeface(theme.dataTheme.dataTypeFace)
                        text = row.dataMap.values.elementAt(0)
                    }
                    rowContainer.addView(rowView)
                }
            }
            rowContainer.measure(
                                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            heightMap[Pair(sectionTitle,index)]?.let {
                heightMap[Pair(sectionTitle,index)] = max(it,rowContainer.measuredHeight)
            } ?: kotlin.run {
                heightMap[Pair(sectionTitle,index)] = rowContainer.measuredHeight
            }
            // The container is emptied so the stacked text views do not stay attached to it after
            // measuring.
            rowContainer.removeAllViews()
            section.sectionAggregateRow?.let { aggregateRow->
                data.headers.forEachIndexed { headerIndex, header ->
                    if (headerIndex > 0) {
                        header.let {
                            textView.text =
                                aggregateRow.getValue(header)
                            textView.measure(
                                MeasureSpec.makeMeasureSpec(
                                    0,
                                    MeasureSpec.UNSPECIFIED
                                ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            )
                            if (fixedWidthMap.containsKey(it)) {
                                fixedWidthMap[it] = max(
                                    fixedWidthMap[it]!!,
                                    textView.measuredWidth
                                )
                            } else {
                                fixedWidthMap[it] = textView.measuredWidth
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is used to decrease the opacity of the header if other header has been
     * clicked
     * @param [sortableHeader] [ZCRMVSortableHeader] sortable header that needs to be changed
     * @param [header] [ZCRMVTableTitle] header that is currently clicked
     * @param [sortOption] [ZCRMVTableSort] sort option of the header that has been selected
     * @param [alpha] alpha value that needs to be applied to the header
     */
    private fun modifyAlpha(sortableHeader: ZCRMVSortableHeader?, header: ZCRMVTableTitle, sortOption: ZCRMVTableSort, alpha: Float) {
        sortableHeader?.let {
            // Headers are matched by their displayed title text. The chosen direction's icon gets
            // the alpha and the other stays opaque. Every non-matching header is reset to fully
            // opaque.
            if (sortableHeader.textView.text.toString() == header.title) {
                if (sortOption == ZCRMVTableSort.ASCENDING) {
                    it.ascendingIconView.alpha = alpha
                    it.descendingIconView.alpha = 1f
                } else {
                    it.ascendingIconView.alpha = 1f
                    it.descendingIconView.alpha = alpha
                }
            } else {
                it.ascendingIconView.alpha = 1f
                it.descendingIconView.alpha = 1f
            }
        }
    }

    /**
     * This method is used to specify whether sort buttons need to be visible or not
     * @param [sortableHeader] [ZCRMVSortableHeader] sort header containing the sort buttons
     * that needs to be visible or not
     * @param [header] [ZCRMVTableTitle] header that is currently clicked
     * @param [isVisible] boolean value to specify whether the ascending button should be visible
     * or not
     */
    private fun modifyHeaderAscIcons(sortableHeader: ZCRMVSortableHeader?, header: ZCRMVTableTitle, isVisible: Boolean) {
        sortableHeader?.let {
            // On the matching header, showing the ascending icon does not change the descending
            // icon. Hiding it leaves only the descending icon. Non-matching headers get both icons
            // back with the -6 dp margins that pull the pair together.
            if (it.textView.text.toString() == header.title) {
                if (isVisible) {
                    it.ascendingIconView.visibility = View.VISIBLE
                    val lp = it.ascendingIconView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(0, 0, 0, 0)
                } else {
                    it.ascendingIconView.visibility = View.GONE
                    it.descendingIconView.visibility = View.VISIBLE
                    val lp = it.descendingIconView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(0, 0, 0, 0)
                }
            }
            else{
                it.ascendingIconView.visibility = View.VISIBLE
                it.descendingIconView.visibility = View.VISIBLE
                val lpAsc = it.ascendingIconView.layoutParams as LinearLayout.LayoutParams
                lpAsc.setMargins(0, 0, 0, -6.dpToPx())
                val lpdsc = it.descendingIconView.layoutParams as LinearLayout.LayoutParams
                lpdsc.setMargins(0, -6.dpToPx(),0, 0)
            }
        }
    }

    /**
     * This method is used to specify whether sort buttons need to be visible or not
     * @param [sortableHeader] [ZCRMVSortableHeader] sort header containing the sort buttons
     * that needs to be visible or not
     * @param [header] [ZCRMVTableTitle] header that is currently clicked
     * @param [isVisible] boolean value to specify whether the descending button should be
     * visible or not
     */
    private fun modifyHeaderDescIcons(sortableHeader: ZCRMVSortableHeader?, header: ZCRMVTableTitle, isVisible: Boolean) {
        sortableHeader?.let {
            // This mirrors modifyHeaderAscIcons with the two icons swapped.
            if (it.textView.text.toString() == header.title) {
                if (isVisible) {
                    it.descendingIconView.visibility = View.VISIBLE
                    val lp = it.descendingIconView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(0, 0, 0, 0)
                } else {
                    it.descendingIconView.visibility = View.GONE
                    it.ascendingIconView.visibility = View.VISIBLE
                    val lp = it.ascendingIconView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(0, 0, 0, 0)
                }
            }
            else{
                it.ascendingIconView.visibility = View.VISIBLE
                it.descendingIconView.visibility = View.VISIBLE
                val lpAsc = it.ascendingIconView.layoutParams as LinearLayout.LayoutParams
                lpAsc.setMargins(0, 0, 0, -6.dpToPx())
                val lpdsc = it.descendingIconView.layoutParams as LinearLayout.LayoutParams
                lpdsc.setMargins(0, -6.dpToPx(),0, 0)
            }
        }
    }

    /**
     * This method is used to specify whether both sort buttons needs to be visible or not
     * @param [sortableHeader] [ZCRMVSortableHeader] sort header containing the sort buttons
     * that needs to be visible or not
     * @param [header] [ZCRMVTableTitle] header that is currently clicked
     * @param [isVisible] boolean value to specify whether both sort buttons should be visible
     * or not
     */
    private fun modifyHeaderIcons(sortableHeader: ZCRMVSortableHeader?, header: ZCRMVTableTitle?, isVisible: Boolean) {
        sortableHeader?.let {
            // With a header given, only the matching sort header changes and the others are left
            // as they are. With null, every sort header is reset to both icons visible.
            header?.let {
                if (sortableHeader.textView.text.toString() == header.title) {
                    if (isVisible) {
                        sortableHeader.ascendingIconView.visibility = View.VISIBLE
                        sortableHeader.descendingIconView.visibility = View.VISIBLE
                        var lp = sortableHeader.ascendingIconView.layoutParams as LinearLayout.LayoutParams
                        lp.setMargins(0, 0, 0, -6.dpToPx())
                        lp = sortableHeader.descendingIconView.layoutParams as LinearLayout.LayoutParams
                        lp.setMargins(0, -6.dpToPx(), 0, 0)
                    } else {
                        sortableHeader.ascendingIconView.visibility = View.GONE
                        sortableHeader.descendingIconView.visibility = View.GONE
                    }
                }
            }?: kotlin.run {
                sortableHeader.ascendingIconView.visibility = View.VISIBLE
                sortableHeader.descendingIconView.visibility = View.VISIBLE
                val lpAsc = sortableHeader.ascendingIconView.layoutParams as LinearLayout.LayoutParams
                lpAsc.setMargins(0, 0, 0, -6.dpToPx())
                val lpdsc = sortableHeader.descendingIconView.layoutParams as LinearLayout.LayoutParams
                lpdsc.setMargins(0, -6.dpToPx(),0, 0)
            }
        }
    }

    /**
     * This method is used to adjust the width of headers, data columns and footer every
     * time after measurement of the width
     */
    @Suppress("UNCHECKED_CAST")
    private fun normalizeWidth() {
        widthMap = fixedWidthMap.clone() as LinkedHashMap<ZCRMVTableTitle, Int>
        // Read after super.onMeasure, so this is the width for the current pass. All percentage
        // bands below are fractions of it.
        val maxWidth = measuredWidth
        // Clamps each measured width to a band that is a fraction of the view width. PREVIEW uses
        // 30 to 45%. Otherwise the band depends on the device: phone portrait 25 to 35%, tablet
        // portrait 20 to 30%, phone landscape 20 to 30%, tablet landscape 10 to 20%. For example,
        // on a 1000 px phone in portrait, 120 becomes 250, 500 becomes 350, and 300 stays 300.
        widthMap = fixedWidthMap.mapValuesTo(LinkedHashMap<ZCRMVTableTitle, Int>()) { (key, value) ->
            val width  = if(style == ZCRMStyle.PREVIEW) {
                if(value < (maxWidth * 0.3f).toInt()){
                    (maxWidth * 0.3f).toInt()
                } else if(value > (maxWidth * 0.45f).toInt()) {
                    (maxWidth * 0.45f).toInt()
                } else {
                    value
                }
            } else {
                val isPortrait =
                    context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                val isTablet = context.resources.getBoolean(R.bool.is_tablet)
                if (isPortrait) {
                    if(isTablet) {
                        if(value < (maxWidth * 0.2f).toInt()) {
                            (maxWidth * 0.2f).toInt()
                        } else if(value > (maxWidth * 0.3f).toInt()) {
                            (maxWidth * 0.3f).toInt()
                        } else {
                            value
                        }
                    } else {
                        if (value < (maxWidth * 0.25f).toInt()) {
                            (maxWidth * 0.25f).toInt()
                        } else if (value > (maxWidth * 0.35f).toInt()) {
                            (maxWidth * 0.35f).toInt()
                        } else {
                            value
                        }
                    }
                }
                else{
                    if(isTablet) {
                        if(value < (maxWidth * 0.1f).toInt()) {
                            (maxWidth * 0.1f).toInt()
                        } else if(value > (maxWidth * 0.2f).toInt()) {
                            (maxWidth * 0.2f).toInt()
                        } else {
                            value
                        }
                    } else {
                        if (value < (maxWidth * 0.2f).toInt()) {
                            (maxWidth * 0.2f).toInt()
                        } else if (value > (maxWidth * 0.3f).toInt()) {
                            (maxWidth * 0.3f).toInt()
                        } else {
                            value
                        }
                    }

                }
            }

            // A header with a width percentage is capped at that fraction of the view width. The
            // cap is applied after the band clamp, so it can go below the band's minimum. For
            // example, maxWidth 0.2 on 1000 px caps at 200.
            if(key.isWidthPercentAvailable()){
                min(width,(maxWidth * key.getMaxWidth()).toInt())
            }
            else{
                width
            }
        }

        val widthSum = widthMap.values.sum()

        // Spare space is shared evenly across every key, including sub-headers and the fixed
        // column. For example, three 250 px columns in 1000 px each gain (1000 - 750) / 3 = 83 px;
        // the remainder pixel from integer division is left unused. Columns are not shrunk when
        // the sum exceeds the width.
        if(widthSum < maxWidth && widthMap.keys.isNotEmpty()) {
            val width = (maxWidth - widthSum)/widthMap.keys.size
            widthMap = widthMap.mapValuesTo(LinkedHashMap<ZCRMVTableTitle, Int>()) { (_ , value) ->
                value + width
            }
        }
        // The order matters. resizeHeaderLayout may overwrite sub-header entries in widthMap, and
        // it runs before the adapters receive the map, so data columns line up with the rebuilt
        // headers.
        mFooterView?.setWidth(widthMap)
        resizeHeaderLayout()
        mRecyclerAdapter?.setWidthMap(widthMap)
        if(mFixedColumnRecyclerAdapter != null) {
            mFixedColumnRecyclerAdapter!!.setWidthMap(widthMap)
            mFixedColumnRecyclerAdapter!!.setHeightMap(heightMap)
        }
    }

    /**
     * This method is used to adjust the width of header based on the width policies applied
     * to a particular header and their sub headers
     */
    private fun resizeHeaderLayout() {
        // Every call removes and recreates all header views and their click listeners. Anything
        // set on the previous header views does not carry over.
        data?.let { data ->
            binding.fixedHeaderLayout.removeAllViews()
            binding.tableHeaderLayout.removeAllViews()
            data.headers.forEachIndexed { index, header ->
                if ((isFirstColumnFixed && index == 0) || header.subTitles == null) {
                    setHeaderTextView(index, header, data,widthMap)
                } else {
                    // WRAP_CONTENT stands in when the parent header has no measured width. Being
                    // negative, it always loses the comparison below, so the parent matches its
                    // sub-header row.
                    val totalParentWidth = widthMap[header] ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    val subHeaderCount = header.subTitles?.size ?: 0
                    val totalSubHeaderWidth = header.subTitles?.sumOf { subHeader->
                        widthMap[subHeader] ?: 0
                    } ?: 0
                    val parentTextView = ZCRMVTableTextView(context).apply {
                        id = View.generateViewId()
                        // If the parent header is wider than the sum of its sub-headers, it keeps
                        // its own width and each sub-header gets an equal share. Otherwise the
                        // parent stretches to fit the row of sub-headers.
                        layoutParams = if (totalParentWidth > totalSubHeaderWidth) {
                            LinearLayout.LayoutParams(
                                totalParentWidth,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        } else {
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setTextColor(theme.headerTextColor)
                        setTypeface(theme.headerTypeFace)
                        setTextSize(theme.headerFontSize)
                        gravity =
                            if (header.isGravityAvailable()) header.getGravity() else theme.headerGravity
                        text = header.title
                        val drawable = ZCRMDrawable()
                        drawable.addRightBorder(
                            theme.dataTheme.borderWidth,
                            theme.headerDividerColor
                        )
                        drawable.addTopBorder(
                            theme.dataTheme.borderWidth,
                            theme.headerDividerColor
                        )
                        background = drawable
                        header.mBackgroundColor?.let { color ->
                            drawable.setColor(color)
                        }
                        setOnClickListener {
                            val adapter = WeakReference(mRecyclerAdapter!!).get()
                            adapter?.unselectRows()
                            val currentListener = WeakReference(listener).get()
                            currentListener?.onToolTipUnSelected()
                            currentListener?.onDataSelected(-1, -1, null)
                            if(ZTableUtils.isEllipsed(this)) {
                                val location = IntArray(2)
                                this@ZCRMVTableView.getLocationInWindow(location)
                                mToolTip.setParentCoordinates(location.first(),location.second())
                                val coordinates = IntArray(2)
                                this.getLocationInWindow(coordinates)
                                mToolTip.viewWidth = width
                                mToolTip.setTypeface(typeface)
                                mToolTip.setTextSize(theme.headerFontSize)
                                mToolTip.setTextColor(theme.headerTextColor)
                                mToolTip.setText(header.title)
                                if (mToolTip.isExpanded) {
                                    mToolTip.shrink()
                                } else {
                                    mToolTip.expandAtPosition(
                                        coordinates.first(),
                                        coordinates.second()
                                    )
                                }
                            }
                            mOnHeaderSelect?.invoke(header)
                        }
                    }
                    val subHeaderLayout = LinearLayout(context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                        header.subTitles?.forEachIndexed { _, subHeader ->
                            val subHeaderTextView = ZCRMVTableTextView(context).apply {
                                text = subHeader.title
                                header.mBackgroundColor?.let { color ->
                                    primaryBackgroundColor = color
                                }
                                layoutParams = if (totalParentWidth > totalSubHeaderWidth) {
                                    // This writes the equal share back into widthMap. For example,
                                    // parent 300 with sub-headers 100 and 120 (sum 220) gives each
                                    // sub-header 300 / 2 = 150, and the data columns receive 150
                                    // as well.
                                    widthMap[subHeader] = totalParentWidth/subHeaderCount
                                    LinearLayout.LayoutParams(
                                        widthMap[subHeader]
                                            ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                } else {
                                    LinearLayout.LayoutParams(
                                        widthMap[subHeader]
                                            ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                }
                                setTextColor(theme.headerTextColor)
                                setTypeface(theme.headerTypeFace)
                                setTextSize(theme.headerFontSize)
                                if (subHeader.isGravityAvailable()) {
                                    gravity = subHeader.getGravity()
                                } else {
                                    gravity = theme.headerGravity
                                }
                                val drawable = ZCRMDrawable()
                                drawable.addRightBorder(
                                    theme.dataTheme.borderWidth,
                                    theme.headerDividerColor
                                )
                                drawable.addTopBorder(
                                    theme.dataTheme.borderWidth,
                                    theme.headerDividerColor
                                )
                                drawable.addBottomBorder(
                                    theme.dataTheme.borderWidth,
                                    theme.headerDividerColor
                                )
                                setOnClickListener {
                                    val adapter = WeakReference(mRecyclerAdapter!!).get()
                                    adapter?.unselectRows()
                                    val currentListener = WeakReference(listener).get()
                                    currentListener?.onToolTipUnSelected()
                                    currentListener?.onDataSelected(-1, -1, null)
                                    if(ZTableUtils.isEllipsed(this)) {
                                        val location = IntArray(2)
                                        this@ZCRMVTableView.getLocationInWindow(location)
                                        mToolTip.setParentCoordinates(location.first(),location.second())
                                        val coordinates = IntArray(2)
                                        this.getLocationInWindow(coordinates)
                                        mToolTip.viewWidth = this.width
                                        mToolTip.setTypeface(this.typeface)
                                        mToolTip.setTextSize(theme.headerFontSize)
                                        mToolTip.setTextColor(theme.headerTextColor)
                                        mToolTip.setText(subHeader.title)
                                        if (mToolTip.isExpanded) {
                                            mToolTip.shrink()
                                        } else {
                                            mToolTip.expandAtPosition(
                                                coordinates.first(),
                                                coordinates.second()
                                            )
                                        }
                                    }
                                    mOnHeaderSelect?.invoke(subHeader)
                                }
                                background = drawable
                                subHeader.mBackgroundColor?.let {
                                    drawable.setColor(it)
                                }
                            }
                            addView(subHeaderTextView)
                        }
                    }
                    val headerContainer = LinearLayout(context).apply {
                        id = View.generateViewId()
                        layoutParams = if (totalParentWidth > totalSubHeaderWidth) {
                            LinearLayout.LayoutParams(
                                totalParentWidth,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        } else {
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }
                        orientation = LinearLayout.VERTICAL
                        addView(parentTextView)
                        addView(subHeaderLayout)
                    }
                    binding.tableHeaderLayout.addView(headerContainer)
                }
            }
            if(requireHeaderEndBorder){
                val drawable = ZCRMDrawable()
                drawable.addRightBorder(
                    theme.dataTheme.borderWidth,
                    theme.headerDividerColor
                )
                // Replaces the last header's whole background with a drawable holding only a right
                // border, so the fill and other borders it had are not kept.
                binding.tableHeaderLayout.getChildAt(binding.tableHeaderLayout.childCount - 1).background = drawable
            }
            binding.fixedHeaderLayout.setBackgroundColor(theme.headerBackgroundColor)
            binding.tableHeaderLayout.setBackgroundColor(theme.headerBackgroundColor)
        }
        if (isFirstColumnFixed) {
            binding.tableHeaderLayout.measure(
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // Sets the fixed header to the measured height of the scrolling header so the fixed
            // column's first row lines up with the data rows.
            binding.fixedHeaderLayout.layoutParams.height = binding.tableHeaderLayout.measuredHeight
        }
    }

    /**
     * This method is used to find out and specify the color of the data according to the
     * intensity of the data
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     * @param [maxValuesForIds] maximum value of the row background color ids
     * @param [maxValuesForTextColorIds] maximum value of the text color ids
     */
    private fun setColorIntensities(data: ZCRMVTableData, maxValuesForIds: Array<Double>, maxValuesForTextColorIds: Array<Double>) {
        // Uses the same id lists as calculateColorIntensities, so the indexes into the max arrays
        // match. An id missing from its list gives index -1, which throws and is caught below,
        // leaving the remaining cells uncoloured.
        try {
            val intensityColorIds = data.intensityColorIds
            val intensityTextColorIds = data.intensityTextColorIds
            data.sections.forEach { section ->
                section.primaryRow?.let { row ->
                    setColorIntensitiesForColumnValues(
                        data,
                        section.title,
                        row,
                        maxValuesForIds,
                        intensityColorIds,
                        maxValuesForTextColorIds,
                        intensityTextColorIds
                    )
                }
                section.rowList.forEach { row ->
                    setColorIntensitiesForColumnValues(
                        data, section.title,
                        row,
                        maxValuesForIds,
                        intensityColorIds,
                        maxValuesForTextColorIds,
                        intensityTextColorIds
                    )
                }
            }
        }
        catch (ex: ArrayIndexOutOfBoundsException){
            ex.printStackTrace()
        }
    }

    /**
     * This method is used to find out and specify the color of each data of the particular
     * row in a section according to the intensity of the data
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     * @param [section] section containing the row
     * @param [row] [ZCRMVRow] row containing the data which needs to be checked for intensities
     * @param [maxValuesForTextColorIds] maximum value of the text color ids
     * @param [idsForTextColor] text color ids
     * @param [maxValuesForIds] maximum value of the row background color ids
     * @param [ids] row background color ids
     */
    private fun setColorIntensitiesForColumnValues(
        data: ZCRMVTableData,
        section: CharSequence,
        row: ZCRMVRow,
        maxValuesForIds:Array<Double>,
        ids: List<Int>,
        maxValuesForTextColorIds:Array<Double>,
        idsForTextColor:List<Int>
    ) {
        data.headers.forEach { column ->
            if(column.subTitles == null){
                val dataValue = row.getValue(column) ?: ""
                val cellData = ZCRMVTableCell(section,column,dataValue)
                if(row.doesColorIntensityExistFor(cellData)){
                    // The value is turned into a percent of the largest value for its colour id.
                    // For example, 30 against a max of 120 gives 25. The result is stored per cell
                    // in mColorIntensityValueMap. When the colour id is missing, -1 is looked up
                    // instead.
                    val keyPercent = ((row.getColorIntensityData(cellData) ?: 0.0) / maxValuesForIds[ids.indexOf(row.getColorIntensityColorId(cellData))] * 100).toFloat()
                    data.getIntensityColorsOf(row.getColorIntensityColorId(cellData)
                        ?: -1)?.let { (alphaMap, colorIntensityMap) ->
                        row.mColorIntensityValueMap[cellData] = intensityColor(keyPercent, alphaMap,colorIntensityMap)
                    }
                }
                if(row.doesTextColorIntensityExistFor(cellData)){
                    // This is the same percent calculation for text colour, against the
                    // text-colour max. The result goes into mTextColorIntensityValueMap.
                    val keyPercent =
                        (100 * ((row.getTextColorIntensityData(cellData) ?: 0.0) / maxValuesForTextColorIds[idsForTextColor.indexOf(row.getTextColorIntensityColorId(cellData))])).toFloat()

                    data.getIntensityTextColorsOf(row.getTextColorIntensityColorId(cellData)
                        ?: -1)?.let { (alphaMap, colorIntensityMap) ->
                        row.mTextColorIntensityValueMap[cellData] = intensityColor(keyPercent, alphaMap, colorIntensityMap)
                    }
                }
            }
            else{
                column.subTitles?.forEach { header->
                    val dataValue = row.getValue(header) ?: ""
                    val cellData = ZCRMVTableCell(section,header,dataValue)
                    if(row.doesColorIntensityExistFor(cellData)){
                        val keyPercent = ((row.getColorIntensityData(cellData) ?: 0.0) / maxValuesForIds[ids.indexOf(row.getColorIntensityColorId(cellData))] * 100).toFloat()
                        data.getIntensityColorsOf(row.getColorIntensityColorId(cellData)
                            ?: -1)?.let { (alphaMap, colorIntensityMap) ->
                            row.mColorIntensityValueMap[cellData] = intensityColor(keyPercent, alphaMap,colorIntensityMap)
                        }
                    }
                    if(row.doesTextColorIntensityExistFor(cellData)){
                        val keyPercent = (100 * ((row.getTextColorIntensityData(cellData) ?: 0.0) / maxValuesForTextColorIds[idsForTextColor.indexOf(row.getTextColorIntensityColorId(cellData))])).toFloat()
                        data.getIntensityTextColorsOf(row.getTextColorIntensityColorId(cellData)
                            ?: -1)?.let { (alphaMap, colorIntensityMap) ->
                            row.mTextColorIntensityValueMap[cellData] = intensityColor(keyPercent, alphaMap, colorIntensityMap)
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is used to set the footer view of the table.
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     */
    private fun setFooterView(data: ZCRMVTableData) {
        // Footer columns use the same leaf headers as the data rows, with sub-titles replacing
        // their parents. This list is built without the fixed-column split.
        when(data.footer) {
            null -> {
                binding.tableFooterLayout.visibility = View.GONE
            }
            else -> {
                val footer = data.footer!!
                val headers = ArrayList<ZCRMVTableTitle>()
                data.headers.forEach { header ->
                    if(header.subTitles == null) {
                        headers.add(header)
                    }
                    else {
                        headers.addAll(header.subTitles!!)
                    }
                }
                mFooterView?.let { binding.tableFooterLayout.removeView(it) }
                mFooterView = ZCRMVTableFooterView(context, headers, theme).apply {
                    this@ZCRMVTableView.binding.tableFooterLayout.addView(this)
                }
                mFooterView!!.setData(footer)
            }
        }
    }

    /**
     * This method is used to set the header of the table.
     * @param [data] [ZCRMVTableData] containing the data to be displayed
     * @param [index] index of the header
     * @param [header] [ZCRMVTableTitle] containing the header of the table
     * @param [widthMap] A map containing the width of each header to the header
     */
    private fun setHeaderTextView(index: Int,header: ZCRMVTableTitle,data: ZCRMVTableData, widthMap:HashMap<ZCRMVTableTitle,Int>) {
        val headerView = ZCRMVTableTextView(context)
        headerView.id = View.generateViewId()
        headerView.text = header.title
        if (header.ascendingIcon != null && header.descendingIcon != null) {
            if (header.isGravityAvailable()) {
                headerView.gravity = header.getGravity()
            } else {
                headerView.gravity = theme.headerGravity
            }
            val params = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            headerView.layoutParams = params
            val role1Header = ZCRMVSortableHeader(
                context,
                headerView,
                header.ascendingIcon!!,
                header.descendingIcon!!
            )
            role1Header
                .setAscendingIconRotation(header.ascendingIconRotation)

            role1Header
                .setDescendingIconRotation(header.descendingIconRotation)

            if (index < data.headers.size) {
                val drawable = ZCRMDrawable()
                // Only the first column gets a left border, so adjacent cells do not draw a
                // doubled divider.
                if (index == 0) {
                    drawable.addLeftBorder(
                        theme.dataTheme.borderWidth,
                        theme.headerDividerColor
                    )
                }
                drawable.addRightBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                drawable.addBottomBorder(
                    theme.dataTheme.borderWidth,
                    theme.headerDividerColor
                )
                drawable.addTopBorder(
                    theme.dataTheme.borderWidth,
                    theme.headerDividerColor
                )
                header.mBackgroundColor?.let {
                    drawable.setColor(it)
                }
                role1Header.background = drawable
            }
            if (isFirstColumnFixed && index == 0) {
                binding.fixedColumnLayout.visibility = View.VISIBLE
                binding.fixedHeaderLayout.addView(role1Header)
            } else {
                binding.tableHeaderLayout.addView(role1Header)
            }
            role1Header.setOnClickListener {
                onHeaderSelect(header, headerView)
            }
            // A sort-button tap reports the sort callback first, then the header callback.
            role1Header.onSortButtonSelect {
                mOnSortButtonSelect?.invoke(header)
                mOnHeaderSelect?.invoke(header)
            }
            // A sort header takes the width from widthMap and the height recorded in
            // headerHeightMap. Either one falls back to MATCH_PARENT when missing.
            role1Header.layoutParams = LinearLayout.LayoutParams(
                widthMap[header] ?: LinearLayout.LayoutParams.MATCH_PARENT,
                headerHeightMap[header] ?: LinearLayout.LayoutParams.MATCH_PARENT
            )
        } else {
            // Plain headers get 8 dp vertical padding. Sort headers do not get this padding.
            headerView.setPadding(
                headerView.paddingLeft,
                8.dpToPx(),
                headerView.paddingRight,
                8.dpToPx()
            )
            headerView.layoutParams = LinearLayout.LayoutParams(
                widthMap[header]
                    ?: LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            if (index < data.headers.size) {
                val drawable = ZCRMDrawable()
                if (index == 0) {
                    drawable.addLeftBorder(
                        theme.dataTheme.borderWidth,
                        theme.headerDividerColor
                    )
                }
                drawable.addRightBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                drawable.addBottomBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                drawable.addTopBorder(theme.dataTheme.borderWidth, theme.headerDividerColor)
                header.mBackgroundColor?.let {
                    drawable.setColor(it)
                }
                headerView.background = drawable
            }
            if (isFirstColumnFixed && index == 0) {
                binding.fixedColumnLayout.visibility = View.VISIBLE
                binding.fixedHeaderLayout.addView(headerView)
            } else {
                binding.tableHeaderLayout.addView(headerView)
            }
            headerView.setOnClickListener {
                onHeaderSelect(header, headerView)
            }
        }
        // Headers are kept to one ellipsized line only when no column has sub-headers. Otherwise
        // header text may wrap.
        if (!doesContainSubHeader()) {
            headerView.maxLines = 1
            headerView.ellipsize = TextUtils.TruncateAt.END
        }
        headerView.setTextColor(theme.headerTextColor)
        headerView.setTypeface(theme.headerTypeFace)
        headerView.setTextSize(theme.headerFontSize)
        if (header.isGravityAvailable()) {
            headerView.gravity = header.getGravity()
        } else {
            headerView.gravity = theme.headerGravity
        }
    }

    /**
     * This method is used to set the [mFooterView] or [mRecyclerAdapter] to a maximum
     * height which can be set
     */
    private fun setMaxHeight() {
        // Applies only when a footer exists. It caps the list height so that header, footer and
        // list fit inside the content layout. For example, content 800, header 60, footer 50 and
        // list 900 give a list height of 690. Both lists get the same height so their rows stay
        // aligned.
        mFooterView?.let {
            val headerHeight = binding.tableHeaderLayout.measuredHeight
            mFooterView!!.measure(
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val footerHeight = mFooterView!!.measuredHeight
            val maxHeight = min(
                binding.tableDataRecyclerView.measuredHeight,
                binding.tableContentLayout.measuredHeight - (headerHeight + footerHeight)
            )
            binding.tableDataRecyclerView.layoutParams.height = maxHeight
            binding.fixedColumnData.layoutParams.height = maxHeight
        }
    }

    /**
     * This method is used to notify the particular data cell that has been selected by the user
     * @param [value] [ZCRMVCellData] value of the particular data cell that has been selected
     * by the user
     */
    private fun setSelectedData(value:ZCRMVCellData?) {
        selectedData = value
        // A null value reports deselection through mOnUnSelectData. Otherwise all cell metadata,
        // including ids, goes to mDataLambda.
        when(selectedData){
            null -> {
                mOnUnSelectData?.invoke()
            }
            else -> {
                mDataLambda?.invoke(
                    selectedData!!.sectionTitle,
                    selectedData!!.sectionValue,
                    selectedData!!.sectionRow,
                    selectedData!!.dataTitle,
                    selectedData!!.dataValue,
                    selectedData!!.dataRow,
                    selectedData!!.ids
                )
            }
        }
    }

    /**
     * This method is used to perform unselect action to all the rows
     */
    private fun unSelectRows() {
        val currentListener = WeakReference(listener).get()
        currentListener?.onToolTipUnSelected()
        currentListener?.onDataSelected(-1,-1,null)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun appendSections(sections:List<ZCRMVSection>){
        data?.let {
            // The new sections are added in place to data.sections. data.sections must be mutable
            // and is the list the main adapter was given. setData must have run, or the `!!` below
            // throws.
            data?.sections?.apply {
                addAll(sections)
            }
        }
        if(isFirstColumnFixed) {
            data?.let { mFixedColumnRecyclerAdapter!!.setData(getFixedSections(it)) }
            mFixedColumnRecyclerAdapter!!.notifyDataSetChanged()
            mFixedColumnRecyclerAdapter!!.enableLoading = shouldWaitForMoreData
        }
        mRecyclerAdapter!!.notifyDataSetChanged()
        mRecyclerAdapter!!.enableLoading = shouldWaitForMoreData
    }

    /**
     * This method is used to get the data displayed in the table view.
     * @return [data] the data of the table view
     */
    fun getData(): ZCRMVTableData? = data

    /**
     * This method is used to get the description of the table view.
     * @return [description] description of the table view.
     */
    fun getDescription(): String? = description

    /**
     * This method is used to get the alignment of the description in the table view.
     * @return [descriptionAlignment] gravity value for the description i.e Gravity.START or Gravity.End
     */
    fun getDescriptionAlignment() = descriptionAlignment

    /**
     * Get the index of the first item visible in the table
     * @return index of the first item visible in the table
     */
    fun getFirstVisibleItemPosition() : Int {
        // Returns 0 when no layout manager has been set yet.
        return (binding.tableDataRecyclerView.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0
    }

    fun getRequireHeaderEndBorder() = requireHeaderEndBorder

    fun getShouldBlockOnDataEndReachedCallBack(): Boolean = shouldBlockOnDataEndReachedCallBack

    fun getShouldWaitForMoreData(): Boolean = shouldWaitForMoreData

    fun getShowBorder(): Boolean = showBorder


    /**
     * This method is used to Get the current style in which table view is being displayed
     * @return [style] can be either ZCRMStyle.FULL_VIEW or ZCRMStyle.PREVIEW
     */
    fun getStyle(): ZCRMStyle = style

    /**
     * This method is used to get the current state of the table view along with scrolling data
     * @return [ArrayList] which will contain the state of each recycler view or fixed column
     */
    fun getTableViewState(): ArrayList<Parcelable> {
        // The main list's state comes first. The fixed column's state follows only when the first
        // column is fixed.
        val value = arrayListOf<Parcelable>()
        binding.tableDataRecyclerView.layoutManager?.onSaveInstanceState()?.let { layoutManager ->
            value.add(layoutManager)
        }
        if(isFirstColumnFixed){
            binding.fixedColumnData.layoutManager?.onSaveInstanceState()?.let { layoutManager ->
                value.add(layoutManager)
            }
        }
        return value
    }

    /**
     * This method is used to get the title of the table view.
     * @return [title] title of the views.
     */
    fun getTitle(): String? = title


    /**
     * Get whether the first column of the table is fixed or not
     * @return True if the first column of the table is fixed
     */
    fun isFirstColumnFixed(): Boolean = isFirstColumnFixed

    /**
     * This method is used to change the visibility of ascending button in a header view
     * @param [header] column header which needs to be modified
     * @param [isVisible] visiblity state of the ascending button that needs to be set in the column header
     */
    fun modifyAscendingIconVisibility(header:ZCRMVTableTitle, isVisible:Boolean) {
        // The fixed first column's header sits in fixedHeaderLayout, so it is handled separately
        // from the scrolling header row.
        if(isFirstColumnFixed && binding.fixedHeaderLayout.childCount > 0) {
            binding.fixedHeaderLayout.getChildAt(0).apply {
                val sortableHeader =  this as? ZCRMVSortableHeader
                modifyHeaderAscIcons(sortableHeader,header,isVisible)
            }
        }
        repeat(binding.tableHeaderLayout.childCount) {
            binding.tableHeaderLayout.getChildAt(it).apply {
                val sortableHeader = this as? ZCRMVSortableHeader
            modifyHeaderAscIcons(sortableHeader,header,isVisible)
            }
        }
    }

    /**
     * To change the transparency of the ascending and descending icon with respect to a
     * particular column header by setting the alpha value
     * @param [header] column header to which the change needs to be made
     * @param [alpha] level of transparency that needs to be applied to the button
     */
    fun modifyButtonAlpha(header: ZCRMVTableTitle? = null, alpha: Float) {
        if(isFirstColumnFixed && binding.fixedHeaderLayout.childCount > 0) {
            binding.fixedHeaderLayout.getChildAt(0).apply {
                (this as? ZCRMVSortableHeader)?.let { sortableHeader ->
                    header?.let {
                        // With a header given, only the matching sort header's icons take the
                        // alpha. With null, every sort header's icons do.
                        if(header.title == sortableHeader.textView.text.toString()) {
                            sortableHeader.ascendingIconView.alpha = alpha
                            sortableHeader.descendingIconView.alpha = alpha
                        }
                    } ?: kotlin.run {
                        sortableHeader.ascendingIconView.alpha = alpha
                        sortableHeader.descendingIconView.alpha = alpha
                    }
                }
            }
        }
        repeat(binding.tableHeaderLayout.childCount) {
            binding.tableHeaderLayout.getChildAt(it).apply {
                val sortableHeader = (this as? ZCRMVSortableHeader)
                header?.let {
                    if(header.title == sortableHeader?.textView?.text.toString()) {
                        sortableHeader?.ascendingIconView?.alpha = alpha
                        sortableHeader?.descendingIconView?.alpha = alpha
                    }
                } ?: kotlin.run {
                    sortableHeader?.ascendingIconView?.alpha = alpha
                    sortableHeader?.descendingIconView?.alpha = alpha
                }
            }
        }
    }

    /**
     * This method is used to change the visibility of whole sorting button in a header view
     * @param [header] column header which needs to be modified
     * @param [isVisible] visiblity state of the button that needs to be set in the column header
     */
    fun modifyButtonVisibility(header:ZCRMVTableTitle? = null, isVisible:Boolean) {
        if(isFirstColumnFixed && binding.fixedHeaderLayout.childCount > 0) {
            binding.fixedHeaderLayout.getChildAt(0).apply {
                modifyHeaderIcons(this as? ZCRMVSortableHeader,header,isVisible)
            }
        }
        repeat(binding.tableHeaderLayout.childCount) {
            binding.tableHeaderLayout.getChildAt(it).apply {
                modifyHeaderIcons(this as? ZCRMVSortableHeader,header,isVisible)
            }
        }
    }

    /**
     * This method is used to change the visibility of descending button in a header view
     * @param [header] column header which needs to be modified
     * @param [isVisible] visiblity state of the descending button
     * that needs to be set in the column header
     */
    fun modifyDescendingIconVisibility(header:ZCRMVTableTitle, isVisible:Boolean) {
        if(isFirstColumnFixed && binding.fixedHeaderLayout.childCount > 0) {
            binding.fixedHeaderLayout.getChildAt(0).apply {
                val sortableHeader =  this as? ZCRMVSortableHeader
                modifyHeaderDescIcons(sortableHeader,header,isVisible)
            }
        }
        repeat(binding.tableHeaderLayout.childCount) {
            binding.tableHeaderLayout.getChildAt(it).apply {
                val sortableHeader = this as? ZCRMVSortableHeader
                modifyHeaderDescIcons(sortableHeader,header,isVisible)
            }
        }
    }

    /**
     * To change the transparency of the ascending and descending icon with respect to a
     * particular column header by setting the alpha value
     * @param [header] column header to which the change needs to be made
     * @param [sortOption] selected sort option among ascending and descending of the
     * selected column header, so that the transparency can be modified respectively
     * @param [alpha] level of transparency that needs to be applied to the button
     */
    fun modifyIconAlpha(header: ZCRMVTableTitle, sortOption: ZCRMVTableSort, alpha: Float) {
        if(isFirstColumnFixed && binding.fixedHeaderLayout.childCount > 0) {
            binding.fixedHeaderLayout.getChildAt(0).apply {
                modifyAlpha(this as? ZCRMVSortableHeader, header, sortOption, alpha)
            }
        }
        repeat(binding.tableHeaderLayout.childCount) {
            binding.tableHeaderLayout.getChildAt(it).apply {
                modifyAlpha(this as? ZCRMVSortableHeader, header, sortOption, alpha)
            }
        }
    }

    /**
     * This method is used to notify the table view about the horizontal scroll movement in
     * the column headers and the body of the table
     * @param [lambda] Lambda function to specify the scroll position and whether the table
     * can scroll further left or right
     */
    fun onHorizontalScrollListener(lambda: (scrollX: Int, scrollY: Int, canScrollLeft: Boolean, canScrollRight: Boolean) -> Unit) {
        mOnHorizontalScrollListener = lambda
    }

    /**
     * normalizeWidth runs on the first measure, since prevMeasuredWidth starts at -1, and again
     * only when the width changes. setMaxHeight runs on every pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(prevMeasuredWidth != measuredWidth) {
            normalizeWidth()
        }
        prevMeasuredWidth = measuredWidth
        setMaxHeight()
    }

    /**
     * This method is used to specify whether the table view requires more data to be displayed i.e the table view has reached the end of the provided data
     * @param [lambda] Lambda function of type [DataUnSelectCallback] to specify whether
     * it requires more data
     */
    fun onRequestForMoreData(lambda: DataUnSelectCallback) {
        mOnRequestForMoreData = lambda
    }

    /**
     * This method is used to notify the table view about the vertical scroll movement in
     * the column headers and the body of the table
     * @param [lambda] Lambda function to specify the scroll property
     */
    fun onScrollListener(lambda: (dx: Int, dy: Int, scrollState: Int, firstVisiblePosition: Int) -> Unit) {
        mOnScrollListener = lambda
    }

    /**
     * This method is used to specify the sort button that has been selected by the user
     * @param [lambda] Lambda function of type [DataClickListener] to specify the clicked
     * sort button
     */
    fun onSortButtonSelect(lambda: DataClickListener) {
        mOnSortButtonSelect = lambda
    }

    /**
     * This method is used to notify all the deselection events
     * @param [lambda] Lambda function of type [DataUnSelectCallback] to notify the
     * deselection events including data , header and footer
     */
    fun onToolTipDeSelected(lambda: DataUnSelectCallback) {
        mOnToolTipDeSelected = lambda
    }

    /**
     * This method is used to notify when a tooltip of a certain cell is requested
     * @param [lambda] Lambda function to specify the position, view and width of the
     * clicked cell
     */
    fun onToolTipSelected(lambda: (x: Int, y: Int, view: TextView, width: Int) -> Unit) {
        mOnToolTipSelected = lambda
    }

    /**
     * This method is used to notify when the user unselects a particular data cell of the
     * table view
     * @param [lambda] Lambda function of type [DataUnSelectCallback] to notify the unselection of data
     */
    fun onUnSelectData(lambda: DataUnSelectCallback) {
        mOnUnSelectData = lambda
    }

    /**
     * This method is used to remove all the modifications especially tooltip in the table view
     */
    fun removeAllModifications() {
        // Requires setData with non-null data to have run first, or the `!!` throws.
        val adapter = WeakReference(mRecyclerAdapter!!).get()
        adapter?.unselectRows()
        val currentListener = WeakReference(listener).get()
        currentListener?.onToolTipUnSelected()
        currentListener?.onDataSelected(-1,-1,null)
    }

    /**
     * This method is used to restore the state of the table view - especially the scrolled
     * data, which is basically the layout manager of the recycler view
     * @param [states] Arraylist containing the recycler view state
     */
    fun restoreTableViewState(states: List<Parcelable>) {
        if(isFirstColumnFixed && states.size > 1) {
            binding.fixedColumnData.layoutManager?.onRestoreInstanceState(states[1])
            binding.tableDataRecyclerView.layoutManager?.onRestoreInstanceState(states.first())
        } else {
            if(states.isNotEmpty()) {
                binding.tableDataRecyclerView.layoutManager?.onRestoreInstanceState(states.last())
            }
        }
    }

    /**
     *This method is used to scroll to a particular data position in the table view
     * @param [position] row position of the data that needs to be scrolled
     */
    fun scrollToPosition(position: Int) {
        // Both lists are moved so the fixed column stays aligned with the data rows.
        binding.tableDataRecyclerView.scrollToPosition(position)
        if(isFirstColumnFixed) {
            binding.fixedColumnData.scrollToPosition(position)
        }
    }

    /**
     * This method is used to set the description of the table view.
     * @param [value] CharSequence value
     */
    fun setDescription(value: String?) {
        this.description = value
        binding.descriptionView.text = value
        binding.descriptionView.setTextColor(theme.descriptionTextColor)
        binding.descriptionView.setTypeface(theme.descriptionTypeFace)
        binding.descriptionView.setTextSize(theme.descriptionFontSize)
        binding.descriptionView.gravity = theme.descriptionGravity
        // Only an empty string hides the description. A null value leaves the view visible with no
        // text.
        binding.descriptionView.visibility = if(value == "") View.GONE else View.VISIBLE
    }

    /**
     * This method is used to set the alignment of the description in the table view.
     * @param [value] gravity value for the description i.e Gravity.START or Gravity.End
     */
    fun setDescriptionAlignment(value: Int) {
        this.descriptionAlignment = value
        // This overrides the theme.descriptionGravity that setDescription applies.
        binding.descriptionView.gravity = value
    }

    /**
     * To indicate whether first column of the table needs to be fixed or not
     * @param [isFirstColumnFixed] a boolean value to specify whether the first column needs to be fixed or not
     */
    fun setFirstColumnFixed(isFirstColumnFixed: Boolean) {
        // Only the flag is stored. It takes effect at the next setData.
        this.isFirstColumnFixed = isFirstColumnFixed
    }

    /**
     * To set a fixed height of the recycler view with value as the dp provided
     * @param [value] height to be set in dp
     */
    fun setRecyclerViewHeightInDp(value: Int) {
        // The dp value is converted to pixels for both lists so their heights match.
        binding.tableDataRecyclerView.layoutParams.height = value.dpToPx()
        binding.fixedColumnData.layoutParams.height = value.dpToPx()
    }

    /**
     * To set a fixed height of the recycler view with value as the pixel provided
     * @param [value] height to be set in pixel
     */
    fun setRecyclerViewHeightInPx(value: Int) {
        binding.tableDataRecyclerView.layoutParams.height = value
        binding.fixedColumnData.layoutParams.height = value
    }

    fun setRequireHeaderEndBorder(value: Boolean) {
        this.requireHeaderEndBorder = value
        // This applies at once when headers already exist. resizeHeaderLayout applies it again
        // each time the headers are rebuilt.
        if(value && data != null){
            if(binding.tableHeaderLayout.childCount > 0) {
                val drawable = ZCRMDrawable()
                drawable.addRightBorder(
                    theme.dataTheme.borderWidth,
                    theme.headerDividerColor
                )
                binding.tableHeaderLayout.getChildAt(binding.tableHeaderLayout.childCount - 1).background = drawable
            }
        }
    }

    /**
     * To specify whether requires more data call back in the table view callback should be invoked or not
     */
    fun setShouldBlockOnDataEndReachedCallBack(shouldBlockOnDataEndReachedCallBack: Boolean) {
        // While blocked, reaching the 15-row end window in either list does not call
        // mOnRequestForMoreData.
        this.shouldBlockOnDataEndReachedCallBack = shouldBlockOnDataEndReachedCallBack
    }

    /**
     * To specify whether the recycler view present in the table view requires more data like a loading view at its bottom or not
     * @param [value] to specify whether the recycler view present in the table view requires
     * more data like a loading view at its bottom
     */
    fun setShouldWaitForMoreData(value: Boolean) {
        shouldWaitForMoreData = value
        // Only the main adapter is updated here. The fixed column picks up the flag in setData and
        // appendSections.
        mRecyclerAdapter?.enableLoading = value
    }

    /**
     * This method is used to specify whether the border needs to be present for the table view or not
     * @param [value] to specify whether the border needs to be present for the table view or not
     */
    fun setShowBorder(value: Boolean) {
        showBorder = value
        // Passing false only records the flag. A border drawn earlier stays in place.
        if(value) {
            val drawable = ZCRMDrawable()
            drawable.addBottomBorder(5f, theme.borderColor)
            drawable.addLeftBorder(5f, theme.borderColor)
            drawable.addRightBorder(5f, theme.borderColor)
            drawable.addTopBorder(5f, theme.borderColor)
            drawable.setColor(theme.dataTheme.dataBackgroundColor)
            binding.tableContentLayout.background = drawable
        }
    }

    /**
     * This method is used to change the style in which you intend to display the table
     * @param [style] can be either ZCRMStyle.FULL_VIEW or ZCRMStyle.PREVIEW
     */
    fun setStyle(style: ZCRMStyle) {
        this.style = style
    }

    /**
     * This method is used to set the title of the table view.
     * @param [value] CharSequence value
     */
    fun setTitle(value: String?) {
        this.title = value
        binding.titleView.text = value
        binding.titleView.setTextColor(theme.titleTextColor)
        binding.titleView.setTypeface(theme.titleTypeFace)
        binding.titleView.setTextSize(theme.titleFontSize)
        // Only an empty string hides the title. A null value leaves the view visible.
        binding.titleView.visibility = if(value == "") View.GONE else View.VISIBLE
    }

    /**
     *This method is used to smooth scroll to a particular data position in the table view
     * @param [position] row position of the data that needs to be scrolled
     */
    fun smoothScrollToPosition(position: Int) {
        binding.tableDataRecyclerView.smoothScrollToPosition(position)
        if(isFirstColumnFixed) {
            binding.fixedColumnData.smoothScrollToPosition(position)
        }
    }

    /**
     * This method is used to unselect all the data cell of the table view
     */
    fun unSelectAllRows() {
        val adapter = WeakReference(mRecyclerAdapter!!).get()
        adapter?.unselectRows()
        val currentListener = WeakReference(listener).get()
        currentListener?.onToolTipUnSelected()
        currentListener?.onDataSelected(-1,-1,null)
    }

}

/** The colour [percent] % of the way from [startColor] to [endColor] (clamped to 0..100). */
private fun intensityColor(percent: Float, startColor: Int, endColor: Int): Int =
    com.google.android.material.animation.ArgbEvaluatorCompat.getInstance()
        .evaluate((if (percent.isNaN()) 0f else percent / 100f).coerceIn(0f, 1f), startColor, endColor)
