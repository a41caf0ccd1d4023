/*
 * Hosts a table built from three horizontal RecyclerViews (header, data, footer) inflated from
 * TableviewBinding, all fed by one TableDataProvider and all registered with one shared
 * HorizontalScrollListener. setDataSet loads headers, sections and footer into the provider,
 * measureData turns sampled label sizes into per-column widths stored back on the provider, and
 * notifyDataSetChange rebinds all three adapters; onMeasure repeats the width pass whenever the
 * view's width changes. Header taps come back through HeaderClickListener and are forwarded to the
 * optional ZTableEvent, and sorting hands the sections to ZTableEvent.doSort. Pagination is gated
 * by processPagination, so each load raises one onPaginationTriggered callback until appendDataSet
 * adds the next page.
 */
package com.zoho.crm.charts.tableview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.commons.dp
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.databinding.TableviewBinding
import com.zoho.crm.charts.tableview.data.DataSet
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableDataProvider
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.charts.tableview.data.ZTableStyle
import com.zoho.crm.charts.tableview.listener.HorizontalScrollListener
import com.zoho.crm.charts.tableview.listener.VerticalScrollListener1
import com.zoho.crm.charts.tableview.recyclerview.data.ParentDataRVAdapter
import com.zoho.crm.charts.tableview.recyclerview.footer.FooterRVAdapter
import com.zoho.crm.charts.tableview.recyclerview.header.HeaderRecyclerViewAdapter

import kotlin.math.max

@SuppressLint("ClickableViewAccessibility")
class TableView(context: Context) : FrameLayout(context), ITableView, HeaderClickListener {

    companion object {
        internal val DEFAULT_TABLE_CELL_WIDTH = dpToPx(50)
    }

    /**
     * Width used by the last measureData pass; onMeasure compares against it so column widths are
     * recomputed only when the view's width actually changes.
     */
    private var lastMeasuredWidth = 0
    private val parentDataLayoutManager = LinearLayoutManager(context)
    private val parentDataRVAdapter = ParentDataRVAdapter(this)
    private val headerRecyclerViewAdapter = HeaderRecyclerViewAdapter(this, this)
    private val footerRecyclerViewAdapter = FooterRVAdapter(this)
    private val binding: TableviewBinding = TableviewBinding.inflate(LayoutInflater.from(context), this, true)
    private val mHorizontalRVScrollListener = HorizontalScrollListener(this)
    /**
     * Only the vertical delta is forwarded to onScrollListener; the other two lambda arguments are
     * ignored.
     */
    private val mVertDataRVScrollListener1 = VerticalScrollListener1(this) { dy, _, _ ->
        onScrollListener?.invoke(dy)
    }
    /**
     * These heights start at WRAP_CONTENT (-2) and are replaced by the measure helpers; any real
     * measured height wins over -2 in the max() below.
     */
    private var mDataTextViewHeight = LayoutParams.WRAP_CONTENT
    private var mFooterTextViewHeight = LayoutParams.WRAP_CONTENT
    private var mTitleTextHeight = LayoutParams.WRAP_CONTENT

    /**
     * Off-screen single-line TextView reused by every measure helper; each helper overwrites its
     * text style before measuring, so results do not depend on call order for those attributes.
     */
    private val mMeasureTextView = TextView(context).apply {
        id = View.generateViewId()
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    private var _dataProvider: TableDataProvider = TableDataProvider()

    /**
     * Assigning a style rebinds all adapters but does not rerun measureData, so column widths keep
     * the previous style's sizes until the next width change or setDataSet.
     */
    var style: ZTableStyle = ZTableStyle()
        set(value) {
            field = value
            notifyDataSetChange()
        }

    /**
     * Backing field for lastSelectedCell; the view itself never reads it.
     */
    private var prevSelectedDataCell: SelectedDataCell? = null

    var tableEvent: ZTableEvent? = null

    // 페이징 처리
    var onPaginationTriggered: ((sectionCount: Int, loadNextPageKey: Any?) -> Unit)? = null

    // 스크롤 상태
    data class ScrollState(val dx: Int, val dy: Int)
    var onSaveInstanceState: ((ScrollState) -> Unit)? = null
    var onScrollListener: ((dy: Int) -> Unit)? = null

    /**
     * Opaque key from the caller, stored by setDataSet/appendDataSet and passed back unchanged
     * with the next pagination callback.
     */
    private var nextPageKey: Any? = null
    /**
     * Also exposed as hasMoreRecords(); turning it on reopens the pagination gate, and with data
     * present the attached column lists are told about an extra trailing row.
     */
    var isPaginationEnabled: Boolean = false
        set(value) {
            val prev = field
            field = value

            if (value) {
                processPagination = true
            }

            if (_dataProvider.data.isNotEmpty()) {
                when {
                    // Indices are read after the flag has changed, so if an adapter now reports 11
                    // items, position 9 is rebound with a Unit payload and position 10 is
                    // announced as inserted.
                    !prev && value -> doOnAllChild { recyclerView ->
                        recyclerView.adapter?.let {
                            it.notifyItemChanged(it.itemCount - 2, Unit)
                            it.notifyItemInserted(it.itemCount - 1)
                        }
                    }

                    // With an adapter now reporting 10 items, position 9 is rebound and position
                    // 10 is announced as removed.
                    prev && !value -> doOnAllChild { recyclerView ->
                        recyclerView.adapter?.let {
                            it.notifyItemChanged(it.itemCount - 1, Unit)
                            it.notifyItemRemoved(it.itemCount)
                        }
                    }
                }
            }
        }
    /**
     * One-shot gate for onPaginationTriggered: cleared when the callback fires and set again by
     * appendDataSet, by enabling pagination, and in init.
     */
    var processPagination: Boolean = false

    enum class SortState {
        NONE, ASCENDING, DESCENDING
    }

    /**
     * A width change reruns the column-width pass with the new width and rebinds, so widths follow
     * rotations and resizes; the first real measure also replaces the zero widths computed before
     * layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (lastMeasuredWidth != measuredWidth) {
            lastMeasuredWidth = measuredWidth
            measureData(lastMeasuredWidth)
            notifyDataSetChange()
        }
        lastMeasuredWidth = measuredWidth
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // If the bounds are too short, the data list gets the leftover: available 800, header
            // 60, data 900, footer 40 gives rvData a height of 700.
            val availableHeight = bottom - top
            val requiredHeight = binding.rvHeader.measuredHeight +
                    binding.rvData.measuredHeight + mFooterTextViewHeight

            if (availableHeight < requiredHeight) {
                binding.rvData.layoutParams.height = availableHeight -
                        (binding.rvHeader.measuredHeight + mFooterTextViewHeight)
            }

            // mFooterTextViewHeight is WRAP_CONTENT until a non-empty footer label has been
            // measured.
            binding.rvFooter.layoutParams.height = mFooterTextViewHeight
            notifyDataSetChange()
        }
    }

    override fun onHeaderClicked(
        header: TableHeader,
        coordinates: ScreenCoordinate,
        isEllipsized: Boolean
    ) {
        // A header tap clears any data-cell selection before the event is forwarded; long clicks
        // and sort clicks below leave the selection untouched.
        parentDataRVAdapter.onDeSelected()
        tableEvents?.onHeaderClicked(header, coordinates, isEllipsized)
    }

    override fun onHeaderLongClicked(
        header: TableHeader,
        coordinates: ScreenCoordinate,
        isEllipsized: Boolean
    ) {
        tableEvents?.onHeaderLongClicked(header, coordinates, isEllipsized)
    }

    override fun onHeaderSortClicked(header: TableHeader, coordinates: ScreenCoordinate) {
        tableEvents?.onHeaderSortClicked(header, coordinates)
    }

    init {
        // All three lists are horizontal and share mHorizontalRVScrollListener, so that one
        // listener receives horizontal scrolls from header, data and footer alike.
        binding.rvData.apply {
            parentDataLayoutManager.orientation = RecyclerView.HORIZONTAL
            layoutManager = parentDataLayoutManager
            adapter = parentDataRVAdapter
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            addOnScrollListener(mHorizontalRVScrollListener)
            isNestedScrollingEnabled = true
        }

        binding.rvHeader.apply {
            adapter = headerRecyclerViewAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            addOnScrollListener(mHorizontalRVScrollListener)
            isNestedScrollingEnabled = true
        }

        binding.rvFooter.apply {
            adapter = footerRecyclerViewAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            addOnScrollListener(mHorizontalRVScrollListener)
            isNestedScrollingEnabled = true
        }

        // Opens the pagination gate so the first trigger after construction can fire.
        processPagination = true

    }

    /**
     * Visits only the child views currently attached to rvData that are RecyclerViews; recycled or
     * off-screen children are not reached.
     */
    private fun doOnAllChild(block: (RecyclerView) -> Unit) {
        binding.rvData.forEach {
            if (it is RecyclerView) block(it)
        }
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the natural single-line width of the text
     * plus the view's current padding.
     */
    private fun getDataMeasuredWidth(value: CharSequence): Int {
        mMeasureTextView.apply {
            textSize = style.dataTextSize.toFloat()
            typeface = style.dataTypeface
            setTextColor(style.dataTextColor)
            gravity = style.dataTextGravity
            text = value.toString()
            measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        // Data row height only ever grows here: it keeps the tallest data or section text measured
        // so far.
        mDataTextViewHeight = max(mMeasureTextView.measuredHeight, mDataTextViewHeight)
        return mMeasureTextView.measuredWidth
    }

    /**
     * Used only for its side effect on footer height; measureData ignores the returned width.
     */
    private fun getFooterMeasuredWidth(value: CharSequence): Int {
        mMeasureTextView.apply {
            textSize = style.footerTextSize.toFloat()
            typeface = style.footerTypeface
            setTextColor(style.footerTextColor)
            gravity = style.footerTextGravity
            text = value
            measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        // Empty labels are skipped so they cannot set the footer height; otherwise the last
        // non-empty label measured decides it (overwritten, not maxed).
        if (value.isNotEmpty()) {
            mFooterTextViewHeight = mMeasureTextView.measuredHeight
        }
        return mMeasureTextView.measuredWidth
    }

    /**
     * Sets WRAP_CONTENT size, margins and padding before measuring; the margins do not count
     * toward measuredWidth, and the padding stays on the view for the measurements that follow.
     */
    private fun getHeaderMeasuredWidth(header: TableHeader): Int {
        // 초기화
        val textLayoutParams = mMeasureTextView.layoutParams
        textLayoutParams.width = LayoutParams.WRAP_CONTENT
        textLayoutParams.height = LayoutParams.WRAP_CONTENT
        (textLayoutParams as LinearLayout.LayoutParams).setMargins(
            dataMargin,
            dataMargin,
            dpToPx(0),
            dpToPx(0)
        )
        mMeasureTextView.setPadding(dataPadding, dataPadding, dataPadding, dataPadding)

        mMeasureTextView.apply {
            text = header.label
            textSize = style.headerTextSize.toFloat()
            typeface = style.headerTypeface
            setTextColor(style.headerTextColor)
            gravity = style.headerTextGravity
            text = header.label
            measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        // Overwritten on every header, so the title height ends up being that of the last leaf
        // header measured.
        mTitleTextHeight = mMeasureTextView.measuredHeight
        var textWidth = mMeasureTextView.measuredWidth
        // Sortable headers reserve 24.dp extra for the sort indicator, e.g. a 120 px label becomes
        // 120 px plus that value.
        if (header.isSortable) {
            textWidth += 24.dp
        }
        return textWidth
    }

    private fun getSectionMeasuredWidth(value: CharSequence): Int {
        mMeasureTextView.apply {
            textSize = style.sectionTextSize.toFloat()
            typeface = style.sectionTypeface
            setTextColor(style.sectionTextColor)
            gravity = style.sectionTextGravity
            text = value
            measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        // With icons present the icon size is added to both height and width: a 40 px tall, 150 px
        // wide label with iconSize 24 counts as 64 px tall and 174 px wide.
        val heightCompensate = if (_dataProvider.containsIcon) style.iconSize else 0
        mDataTextViewHeight = max(mMeasureTextView.measuredHeight + heightCompensate, mDataTextViewHeight)
        return mMeasureTextView.measuredWidth + if (_dataProvider.containsIcon) tableStyle.iconSize else 0
    }

    /**
     * Computes one width per leaf header from the header label and a sample of that column's
     * cells, caps it, spreads any spare view width, and stores the result on the provider;
     * requires data to hold at least one list per leaf header.
     */
    private fun measureData(viewWidth: Int) {
        val columnWidthArray = Array(_dataProvider.leafHeaders.size) { 0 }

        // Each column is capped at 30% of viewWidth; when viewWidth is 0 (setDataSet before the
        // first measure) the cap is 0, so every width becomes 0 until onMeasure reruns this.
        val maxColumnPresence = (viewWidth * 0.3f).toInt()

        for ((i, header) in _dataProvider.leafHeaders.withIndex()) {
            // Only the first 20 cells of a column are sampled; cells that are neither Section nor
            // CellData count as empty text.
            val columns = _dataProvider.data[i]
                .take(20)
                .map {
                    when (val cell = it.tableCell) {
                        is TableCell.Section -> cell.cellData.label
                        is TableCell.CellData -> cell.label
                        else -> ""
                    }
                }
            // The longest label is picked by character count, not by rendered width, and only that
            // one string is measured.
            val columnPresence = columns.maxByOrNull { it.length } ?: ""
            // Columns with index below sectionColumnCount are measured with the section style
            // (including icon allowance), the rest with the data style.
            var width = maxOf(
                getHeaderMeasuredWidth(header),
                if (i < _dataProvider.sectionColumnCount) getSectionMeasuredWidth(
                    columnPresence
                ) else getDataMeasuredWidth(columnPresence)
            )
            // One border width (dataMargin) is added per column before the cap.
            width += dataMargin

            width = minOf(width, maxColumnPresence)
            columnWidthArray[i] = width
        }

        _dataProvider.footer.forEach {
            getFooterMeasuredWidth(it.label)
        }

        // Spare width is split evenly with integer division: view 1000, borderWidth 2, widths
        // 200/150/100 leave 1000-8-450 = 542, so each gets 180 (380/330/280) and 2 px stay unused;
        // widened columns may exceed the 30% cap.
        if (lastMeasuredWidth > 0 && columnWidthArray.isNotEmpty()) {
            val residue =
                lastMeasuredWidth - (style.borderWidth * (columnWidthArray.size + 1)) - columnWidthArray.sum()
            if (residue > 0) {
                val eachExtraWidth = residue / columnWidthArray.size
                for (i in columnWidthArray.indices) {
                    columnWidthArray[i] += eachExtraWidth
                }
            } else {
                for (i in columnWidthArray.indices) {
                    if (columnWidthArray[i] > maxColumnPresence) {
                        columnWidthArray[i] = maxColumnPresence
                    }
                }
            }
        }

        // The provider owns the widths; the adapters read them when they rebind.
        _dataProvider.updateWidths(columnWidthArray)
    }

    /**
     * Appends a page of sections; returns true on success, and on any exception closes both the
     * gate and pagination and returns false.
     */
    fun appendDataSet(
        sections: List<TableCell.Section>,
        hasMoreRecord: Boolean,
        nextPageKey: Any? = null
    ): Boolean {
        return try {
            // The gate is reopened before appending so the next page's trigger can fire once the
            // new rows are shown.
            processPagination = true
            _dataProvider.appendData(sections)
            isPaginationEnabled = hasMoreRecord
            this.nextPageKey = nextPageKey
            notifyDataSetChange()
            true
        } catch (ignored: Exception) {
            processPagination = false
            isPaginationEnabled = false
            false
        }
    }

    /**
     * Delegates to the first attached child of rvData, so vertical scrollability follows that
     * child; false when nothing is attached yet.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        val view = binding.rvData
        return if (view.childCount > 0) view.getChildAt(0).canScrollVertically(direction) else false
    }

    override fun deselectAllCells() {
        parentDataRVAdapter.onDeSelected()
    }

    /**
     * The border width doubles as the per-column margin used in measureData and by the adapters.
     */
    override val dataMargin get() = style.borderWidth

    override val dataPadding get() = style.dataPadding

    override val dataProvider get() = _dataProvider

    override val dataRecyclerView get() = binding.rvData

    override val dataTextHeight get() = mDataTextViewHeight

    override val footerPadding get() = style.footerPadding

    override val footerRecyclerView get() = binding.rvFooter

    override val footerTextHeight get() = mFooterTextViewHeight

    override val headerPadding get() = style.headerPadding

    override val headerRecyclerView get() = binding.rvHeader

    override val horizontalRVScroll get() = mHorizontalRVScrollListener

    override var lastSelectedCell: SelectedDataCell?
        get() = prevSelectedDataCell
        set(cell) {
            prevSelectedDataCell = cell
        }

    /**
     * Proxies the header adapter's flag; nothing is stored on this view.
     */
    var shouldEnableSorting: Boolean
        get() = headerRecyclerViewAdapter.isSortingEnabled
        set(value) {
            headerRecyclerViewAdapter.isSortingEnabled = value
        }

    override val tableEvents: ZTableEvent?
        get() = tableEvent

    override val tableStyle get() = style

    override val titleTextHeight get() = mTitleTextHeight

    override val vDataRecyclerView get() = binding.rvData

    override val verticalRVScroll1 get() = mVertDataRVScrollListener1

    override fun hasMoreRecords(): Boolean {
        return isPaginationEnabled
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataSetChange() {
        parentDataRVAdapter.notifyDataSetChanged()
        headerRecyclerViewAdapter.notifyDataSetChanged()
        footerRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * The position argument is ignored; the gate makes repeated triggers during one load raise the
     * callback once, with the current section count and the stored next-page key.
     */
    override fun onPaginationTriggered(position: Int) {
        if (processPagination) {
            processPagination = false
            onPaginationTriggered?.invoke(_dataProvider.sections.size, nextPageKey)
        }
    }

    /**
     * Scroll offsets are not written into the returned Parcelable; they are handed to the
     * onSaveInstanceState callback, and only when rvData has at least one attached child.
     */
    override fun onSaveInstanceState(): Parcelable? {
        if (binding.rvData.children.firstOrNull() == null) {
            return super.onSaveInstanceState()
        }

        val dx = horizontalRVScroll.overallScroll
        val dy = verticalRVScroll1.scroll

        onSaveInstanceState?.invoke(ScrollState(dx, dy))

        return super.onSaveInstanceState()
    }

    /**
     * Posted so it runs after the next layout pass; dy is applied to the first attached column
     * RecyclerView only, then dx to rvData, and nothing happens if no child is attached by then.
     */
    fun restoreScrollState(state: ScrollState) {
        post {
            if (binding.rvData.childCount > 0) {
                binding.rvData.children.first().let {
                    if (it is RecyclerView) {
                        it.scrollBy(0, state.dy)
                    }
                }
                binding.rvData.scrollBy(state.dx, 0)
            }
        }
    }

    /**
     * Resets vertical position on every attached column list; the horizontal position is left as
     * is.
     */
    fun scrollToTop() {
        if (binding.rvData.childCount > 0) {
            binding.rvData.forEach {
                if (it is RecyclerView) {
                    it.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Replaces all table content; the footer list is hidden when footer is null.
     */
    fun setDataSet(
        headers: List<TableHeader>,
        sections: List<TableCell.Section>,
        footer: TableCell.Footer?,
        hasMoreRecord: Boolean,
        nextPageKey: Any? = null
    ) {
        this._dataProvider.setData(DataSet(headers, sections.toMutableList(), footer))
        binding.rvFooter.isVisible = footer != null
        headerRecyclerViewAdapter.dataset = _dataProvider.headers
        // Must follow setData because it reads leaf headers and data from the provider, and must
        // precede notifyDataSetChange so the adapters bind with the new widths.
        measureData(lastMeasuredWidth)
        isPaginationEnabled = hasMoreRecord
        this.nextPageKey = nextPageKey
        notifyDataSetChange()
        // All three horizontal lists return to the first column so header, data and footer start
        // aligned.
        binding.rvData.scrollToPosition(0)
        binding.rvHeader.scrollToPosition(0)
        binding.rvFooter.scrollToPosition(0)
    }

    /**
     * The header adapter always shows the new header state; only the data adapter is rebound when
     * sorting runs.
     */
    fun updateSortState(header: TableHeader, invokeSort: Boolean = true) {
        headerRecyclerViewAdapter.updateHeader(header)
        // doSort receives a copy, so it cannot change the provider's own list in place; the
        // provider changes only through reorderSections.
        val sections = _dataProvider.sections.toMutableList()

        // Order changes only when invokeSort is true, a tableEvent is set and doSort returns a
        // list; the header still shows its new state either way.
        if (invokeSort) tableEvent?.doSort(header, sections)?.let {
            this._dataProvider.reorderSections(it)
            parentDataRVAdapter.notifyDataSetChanged()
        }
    }
}


/**
 * Fraction of the display height in pixels, truncated: 0.5 on a 1920 px tall display gives 960.
 */
fun Context.getHeightBasedOnScreenSize(percent : Float) : Int {
    return (resources.displayMetrics.heightPixels * percent)
        .toInt()
}
/**
 * Same as above for the display width.
 */
fun Context.getWidthBasedOnScreenSize(percent : Float) : Int {
    return (resources.displayMetrics.widthPixels * percent)
        .toInt()
}
