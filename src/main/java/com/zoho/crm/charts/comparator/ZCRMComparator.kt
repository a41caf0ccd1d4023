/*
 * Builds a comparison table view that shows label cells for chunks and groups beside a
 * RecyclerView of data cells, in one of three types (CLASSIC, ELEGANT, SPORT) and two modes.
 * Construction runs render(). In OLD mode this places a weighted LinearLayout of labels to the
 * left of a horizontal grid. In NEW mode it nests the list inside vertical and horizontal scroll
 * views, with section-header labels laid over it. Data appears only once an adapter is assigned:
 * setAdapter pulls one ZCRMChunkData per chunk and group pair into chunkData and creates the
 * mode's list adapter, whose tooltip callbacks share a single ToolTip with label taps. Styling
 * setters write into the shared renderOptions and then refresh labels, headers or cells, and
 * onMeasure finishes constraints and column widths once on the first measured size.
 */
package com.zoho.crm.charts.comparator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zoho.crm.charts.commons.TextAlignment
import com.zoho.crm.charts.commons.ZCRMComparatorRenderOptions
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.isEllipzed
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.graphics.ZCRMDrawable
import com.zoho.crm.charts.tooltip.ToolTip

/**
 * Initialises a new instance of ZCRMComparator
 * @param context android view [Context].
 * @param title is the optional title for comparator
 * @param type is the type of comparator to be created
 * @param style defines the style of comparator to be created
 * @param mode defines the mode of comparator to be created
 * @param groupings containing the categories for to be displayed in comparator
 * @param chunks containing the data to be plotted in the comparator
 */
@SuppressLint("ViewConstructor")
class ZCRMComparator(
    context: Context,
    val title: String?,
    val type: ZCRMComparatorType,
    val style: ZCRMStyle,
    val mode: ZCRMMode,
    val groupings: ZCRMComparatorGroupings,
    val chunks: ArrayList<ZCRMComparatorChunk>
): ConstraintLayout(context) {

    /**
     * Shared style store. Every styling setter writes here, and both list adapters receive this
     * object, so a setter's change reaches the cells on their next refresh. Its starting values
     * are the defaults render() uses during construction.
     */
    private val renderOptions = ZCRMComparatorRenderOptions()

    /**
     * Assigning a data source triggers setAdapter, which rebuilds chunkData and replaces the list
     * adapter. Null is ignored rather than stored, so an adapter cannot be cleared once set.
     * notifyDataSetChanged and updateClassicHeaderRowColor read a null field as meaning no data is
     * loaded yet.
     */
    var adapter: ZCRMComparatorDataAdaptor? = null
        set(value) {
            value ?: return
            field = value
            setAdapter()
        }

    /**
     * Sets/Gets the color of the border
     * @param value is a integer color in format Color.BLUE
     */
    var borderColor: Int? = null
        set(value){
            // Null is dropped before the field is written, so the previous color stays in force
            // and the getter keeps reporting it.
            value ?: return
            field = value
            renderOptions.borderColor = value

            // Only OLD mode redraws borders here, because updateBorders casts the OLD layout's
            // backgrounds to ZCRMDrawable. In NEW mode this setter only updates renderOptions.
            if (mode.isOld){
                // The line decorator is created only by renderSportComparator, so every other type
                // skips this step.
                if (this::mLineBorderDecorator.isInitialized) mLineBorderDecorator.borderColor = value
                updateBorders()
                notifyDataSetChanged()
            }
        }

    /**
     * Sets/Gets the color of box shadow in comparator
     * @param value is a integer color in format Color.BLUE
     */
    var boxShadowColor: Int? = null
        set(value) {
            // Unlike borderColor, the field is written before the null check. Setting null
            // therefore makes the getter return null while renderOptions keeps the last non-null
            // color.
            field = value
            value ?:return

            renderOptions.boxShadowColor = value

            if (mode.isOld){
                updateBorders()
                notifyDataSetChanged()
            }
        }

    /**
     * Sets/Gets the alignment of the text in charts data cells
     * @param value is a [TextAlignment] value defining the alignment.
     */

    var chunkDataTextAlignment: com.zoho.crm.charts.commons.TextAlignment? = null
        set(value) {
            // The alignment reaches cells only through notifyDataSetChanged, which does nothing
            // until an adapter has been assigned.
            field = value
            value ?: return

            renderOptions.chunkDataTextAlignment = value
            notifyDataSetChanged()
        }


    /**
     * Sets/Gets the color of the text in charts data cells
     * @param value is a integer color in format Color.BLUE
     */
    var chunkDataTextColor: Int? = null
        set(value) {
            value ?: return

            field= value
            renderOptions.chunkDataTextColor = value
            notifyDataSetChanged()
        }

    /**
     * Sets/Gets the text size of the text in charts data cells
     * @param value is a float value representing the text size in sp units
     */
    var chunkDataTextSize : Float? = null
        set(value) {
            value ?: return

            field= value
            renderOptions.chunkDataTextSize = value
            notifyDataSetChanged()
        }

    /**
     * Sets/Gets the typeface text in charts data cells
     * @param value is a [Typeface] object representing the typeface of the text
     */
    var chunkDataTypeface : Typeface? = null
        set(value) {
            value ?: return

            field= value
            renderOptions.chunkDataTypeface = value
            notifyDataSetChanged()
        }

    /**
     * Sets/Gets the alignment of the text in charts chunk elements
     * @param value is a [TextAlignment] value defining the alignment.
     */
    var chunkTextAlignment: com.zoho.crm.charts.commons.TextAlignment? = null
        set(value) {
            field = value
            value ?: return

            renderOptions.chunkTextAlignment = value
            // Where chunk labels live depends on type. In CLASSIC they belong to the list, so NEW
            // mode refreshes the list's first row and OLD mode restyles the single header cell at
            // chunksLayout index 0. Other types keep chunk labels in chunksLayout, and
            // updateChunks restyles them there.
            if (type != ZCRMComparatorType.CLASSIC){
                updateChunks()
            }else  {
                if (mode.isNew) reRenderHeaders()
                else{
                    // In OLD CLASSIC, index 0 of chunksLayout is the TextView that addGroups adds
                    // before any group label, so this cast holds for that layout.
                    val view = chunksLayout.getChildAt(0) as TextView
                    view.gravity= renderOptions.chunkTextAlignment.textGravity
                    notifyDataSetChanged()
                }
            }
        }

    /**
     * Sets/Gets the color in charts chunk elements
     * @param value is a integer color in format Color.BLUE
     */
    var chunkTextColor : Int? = null
        set(value) {
            value ?: return

            field = value
            renderOptions.chunkTextColor = field!!
            if (type != ZCRMComparatorType.CLASSIC){
                updateChunks()
            }else  {
                if (mode.isNew) reRenderHeaders()
                else {
                    // This is the same header cell that chunkTextAlignment uses; the data cells
                    // pick up the color through notifyDataSetChanged.
                    val view = chunksLayout.getChildAt(0) as TextView
                    view.setTextColor(value)
                    notifyDataSetChanged()
                }
            }

        }

    /**
     * Sets/Gets the text size of text in charts chunk elements
     * @param value is a float value representing the text size in sp units
     */
    var chunkTextSize : Float? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.chunkTextSize = field!!
        if (type != ZCRMComparatorType.CLASSIC){
            updateChunks()
        }else{
            if (mode.isNew) reRenderHeaders()
            else{
                val view = chunksLayout.getChildAt(0) as TextView
                // TextView.textSize is in sp, the unit this property documents.
                view.textSize =  value
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Sets/Gets the typeface of text in charts chunk elements
     * @param value is a [Typeface] object representing the typeface of the text
     */
    var chunkTypeface : Typeface? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.chunkTypeface = field!!

        if (type != ZCRMComparatorType.CLASSIC){
            updateChunks()
        }else {
            if (mode.isNew) reRenderHeaders()
            else {
                val view = chunksLayout.getChildAt(0) as TextView
                view.typeface= value
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Sets/Gets the color of first column in classic chart
     * @param value is a integer color in format Color.BLUE
     */
    var classicHeaderRowColor : Int? = null
    set(value) {
        field = value
        value ?: return

        renderOptions.classicHeaderRowColor = value
        // ELEGANT is excluded because its index-0 header spacer gets no fill. For CLASSIC and
        // SPORT, index 0 holds a filled ZCRMDrawable that updateClassicHeaderRowColor recolors.
        if (mode.isOld && type != ZCRMComparatorType.ELEGANT) {
            updateClassicHeaderRowColor()
        }
    }

    /**
     * Sets/Gets the alignment of the text in group chunks
     * @param value is a [TextAlignment] value defining the alignment.
     */
    var groupTextAlignment: com.zoho.crm.charts.commons.TextAlignment? = null
        set(value) {
            field = value
            value ?: return

            renderOptions.groupTextAlignment = value
            // Group settings mirror the chunk ones. In CLASSIC the group labels sit in
            // chunksLayout and updateChunks restyles them. Other types draw group labels inside
            // the list, refreshed by notifyDataSetChanged in OLD mode or by reRenderHeaders in NEW
            // mode.
            if (type != ZCRMComparatorType.CLASSIC){
                if (mode.isOld) notifyDataSetChanged()
                else reRenderHeaders()
            } else updateChunks()
        }

    /**
     * Sets/Gets the color of text in group elements
     * @param value is a integer color in format Color.BLUE
     */
    var groupTextColor : Int? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.groupTextColor = field!!

        if (type != ZCRMComparatorType.CLASSIC){
            if (mode.isOld) notifyDataSetChanged()
            else reRenderHeaders()
        } else updateChunks()

    }

    /**
     * Sets/Gets the text size of text in charts group elements
     * @param value is a float value representing the text size in sp units
     */

    var groupTextSize : Float? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.groupTextSize = field!!

        if (type != ZCRMComparatorType.CLASSIC){
            if (mode.isOld) notifyDataSetChanged()
            else reRenderHeaders()
        } else updateChunks()
    }

    /**
     * Sets/Gets the typeface of text in charts group elements
     * @param value is a [Typeface] object representing the typeface of the text
     */
    var groupTypeface : Typeface? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.groupTypeface = field!!

        if (type != ZCRMComparatorType.CLASSIC){
            if (mode.isOld)notifyDataSetChanged()
            else reRenderHeaders()
        } else updateChunks()


    }

    /**
     * Sets/Gets the background color of header in comparator
     * @param value is a integer color in format Color.BLUE
     */
    var headerBackgroundColor: Int? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.headerBackgroundColor= value

        if (mode.isNew){
            // In NEW mode the header strip is the separate mHeaderBackgroundView behind the list;
            // in OLD mode the color is applied by the adapter's cells on refresh.
            mHeaderBackgroundView.setBackgroundColor(value)
        }else notifyDataSetChanged()
    }

    /**
     * Sets/Gets the visibility of title
     * @param value is a boolean which defines the visibility of title
     */
    var hideTitle : Boolean? = null
    set(value) {
        value ?: return
        field = value
        if (value) titleView.visibility = View.GONE
        else titleView.visibility = View.VISIBLE


    }

    /**
     * Sets/Gets the background color of header in view
     * @param value is a integer color in format Color.BLUE
     */
     var newHeaderBackgroundColor : Int?= null
    get() = field
    set(value) {
        field = value
        value ?: return

        // This view is added to the hierarchy only in setView, so in OLD mode the color lands on a
        // view that is never shown.
        mNewHeaderBackgroundView.setBackgroundColor(value)
    }

    /**
     * A listener called when tap event occurs in charts data cell .The callback carries following information
     * 1.  the [ZCRMComparator] the cell belongs to
     * 2.  the [ZCRMChunkData] selected
     * 3.  the [ZCRMComparatorChunk] selected
     * 4.  the [ZCRMComparatorGroup] selected
     */
    var onDataClickListener: ((ZCRMComparator, ZCRMChunkData, ZCRMComparatorChunk, ZCRMComparatorGroup) -> Unit)? = null

    /**
     * A listener called when a selected data cell is deselected
     */
    var onDeSelectListener: (() -> Unit)? = null

    /**
     * Sets/Gets the text size of text in charts data cells
     * @param value is a float value representing the text size in sp units
     */
    var rateTextSize: Float? = null
    get() = field
    set(value) {
        field = value
        value ?: return

        renderOptions.rateTextSize = value
        notifyDataSetChanged()
    }

    /**
     * Sets/Gets the typeface of text in charts data cells
     * @param value is a [Typeface] object representing the typeface of the text
     */
    var rateTypeface: Typeface? = null
    get() = field
    set(value) {
        field = value
        value ?: return

        renderOptions.rateTypeface = field!!
        notifyDataSetChanged()
    }

    /**
     * Sets/Gets the background color of selected data cell
     * @param value is a integer color in format Color.BLUE
     */

    var selectedBackgroundColor : Int? = null
    get() = field
    set(value) {
        field = value
        value ?: return

        renderOptions.selectedBackgroundColor = field!!
        notifyDataSetChanged()
    }

    /**
     * Sets/Gets the corner radius of the data cells in [ZCRMComparatorType.SPORT] type comparator
     * @param value is a float value representing the corner radius in sp units
     */

    var sportsComparatorCornerRadius : Float = renderOptions.sportsCellCornerRadius
    set(value) {
        // The value is stored for every type, but only a NEW mode SPORT comparator redraws:
        // updateChunks restyles the labels and notifyDataSetChanged restyles the cells.
        field = value
        renderOptions.sportsCellCornerRadius = value

        if (type == ZCRMComparatorType.SPORT && mode == ZCRMMode.NEW) {
            updateChunks()
            notifyDataSetChanged()
        }
    }


    /**
     * Sets/Gets the background color of tag in header
     * @param value is a integer color in format Color.BLUE
     */
    var tagBackgroundColor : Int? = null
    get() = field
    set(value) {
        field = value
        value ?: return

        renderOptions.tagBackgroundColor = value
        // Tags are the rounded label backgrounds built in setSectionHeaders. They exist only in
        // NEW mode and are left transparent for SPORT, which is why the same condition appears
        // here.
        if (type != ZCRMComparatorType.SPORT && mode == ZCRMMode.NEW ) updateChunks()
    }

    /**
     * Sets/Gets the title text color
     * @param value is a integer color in format Color.BLUE
     */
    var titleTextColor: Int? = null
    set(value) {
        value ?: return

        field = value
        renderOptions.titleTextColor = value
        // The title is styled directly, with no adapter refresh, because it sits outside the list.
        titleView.setTextColor(value)
    }

    /**
     * Sets/Gets the text size of the title text
     * @param value is a float value representing the text size in sp units
     */
    var titleTextSize : Float? = null
    get() = field
    set(value) {
        value ?: return

        field = value
        renderOptions.titleTextSize = value
        titleView.textSize = value
    }

    /**
     * Sets/Gets the typeface for the title text
     * @param value is a [Typeface] object representing the typeface of the text
     */
    var titleTypeface : Typeface? = null
    get() = field
    set(value) {
        value ?: return


        field  = value
        renderOptions.titleTypeface = value
        titleView.typeface = value
    }

    /**
     * Sets/Gets the background color of the tooltip
     * @param value is a integer color in format Color.BLUE
     */
    var tooltipBackgroundColor : Int? = null
    get() = field
    set(value) {
        field = value
        value ?: return
        renderOptions.tooltipBackgroundColor = value
        // A single ToolTip is shared by cell taps and label taps, so this color applies to both.
        mToolTip.popupBackgroundColor = value
    }

    /**
     * Sets/Gets the border color of tooltip view
     * @param value is a integer color in format Color.BLUE
     */
    var tooltipBorderColor : Int? = null
    get() = field
    set(value) {
        field = value
        value ?: return
        renderOptions.tooltipBorderColor = value
        mToolTip.popupBackgroundBorderColor = value

    }

    /**
     * Sets/Gets the header text for [ZCRMMode.OLD] mode [ZCRMComparatorType.CLASSIC] type comparator
     * @param value is a string representing the header text
     */
    var classicGroupHeaderText: String = ""
    get() = field
    set(value) {
        field = value
        // Only OLD CLASSIC has a header TextView at chunksLayout index 0. For every other
        // combination the text is stored but not shown.
        if (type == ZCRMComparatorType.CLASSIC && mode == ZCRMMode.OLD){
            val view = chunksLayout.getChildAt(0) as TextView
            view.text= value
        }
    }

    /**
     * setAdapter creates one of these two adapters depending on mode, and mode never changes. The
     * isInitialized checks guard code that can run before an adapter exists or in the other mode.
     */
    internal lateinit var newAdapter  : ZCRMComparatorNewAdapter
    internal fun hasNewAdapter() = this::newAdapter.isInitialized
    internal fun hasComparatorAdapter() = this::comparatorAdapter.isInitialized
    internal lateinit var comparatorAdapter : ZCRMComparatorAdapter
    /**
     * Layout metrics for the NEW mode list. onMeasure writes columnHeaderWidth into this object,
     * and setAdapter passes the object to ZCRMComparatorNewAdapter.
     */
    private val settings= ZCRMComparatorSettings(this.type)
    /**
     * Holds one item per chunk and group pair, rebuilt by setChunkData and passed to whichever
     * adapter setAdapter creates. For example, 3 chunks and 2 groups give 6 items.
     */
    private var chunkData : ArrayList<ZCRMChunkData> = arrayListOf()
    /**
     * Position and text of the last tooltip that was opened. The adapter callbacks and setTooltip
     * share it to tell a repeat tap on the same cell from a tap somewhere else.
     */
    private var mPrevToolTipData: Triple<Int, Int, CharSequence>? = null
    /**
     * Ensures the constraint and column-width work in onMeasure runs only on the first measure
     * pass.
     */
    private var isConstraintSet = false
    /**
     * Set the first time setChunkData loads avatars, so reassigning the adapter does not start a
     * second load. reloadGroupImages bypasses this flag.
     */
    private var isImageLoaded= false
    /**
     * Maximum time in milliseconds between ACTION_DOWN and ACTION_UP for onInterceptTouchEvent to
     * treat the gesture as a tap.
     */
    private val mClickActionThreshHold = 200
    private var mLastTouched: Long = 0
    /**
     * addChunks converts this with dpToPx and adds mChunkHorizontalPadding to get each chunk
     * label's side padding.
     */
    private val mBoxShadowWidth= 10F
    private val mChunkHorizontalPadding= dpToPx(8)
    /**
     * Used only by the OLD layouts. Each render method sets its spanCount to the row count of
     * chunksLayout, so grid columns line up with the labels.
     */
    private var gridLayoutManager = GridLayoutManager(context,1)
    private lateinit var mLineBorderDecorator : ZCRMComparatorLineBorderDecorator

    private val titleView: TextView = TextView(context)
    private val recyclerView: RecyclerView = RecyclerView(context).apply {
        isNestedScrollingEnabled=true; overScrollMode=View.OVER_SCROLL_NEVER
    }
    private  val mBorderWidth= 2F
    private val chunksLayout  : LinearLayout = LinearLayout(context)

    private val mScrollView : ScrollView = ScrollView(context).apply {
        isNestedScrollingEnabled=true; overScrollMode=View.OVER_SCROLL_NEVER
    }

    private val mScrollViewContainer = ConstraintLayout(context)
    private val mHorizontalScrollView : HorizontalScrollView = HorizontalScrollView(context).apply {
        isNestedScrollingEnabled=true; overScrollMode=View.OVER_SCROLL_NEVER
    }

    private val mHorizontalScrollViewContainer= LinearLayout(context)
    /**
     * Popup that shows full cell or label text. It becomes a child of this view only when
     * style.isFullView, through setToolTipView.
     */
    private val mToolTip = ToolTip(this)
    private val mNewHeaderBackgroundView : View = View(context)
    private val mHeaderBackgroundView : View = View(context)

    // Disables the list's own vertical scrolling
    private val mStaggeredGridLayoutManager : StaggeredGridLayoutManager = object : StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
        override fun canScrollVertically(): Boolean = false
    }

    /**
     * The init block is declared after all the fields, so every view above exists before render()
     * runs. Generated ids let ConstraintSet refer to the children. The scroll views and the new
     * header background get ids only in NEW mode, because only setView adds them.
     */
    init {

        isNestedScrollingEnabled= true
        overScrollMode= View.OVER_SCROLL_NEVER
        this.id = View.generateViewId()
        titleView.id= View.generateViewId()
        recyclerView.id= View.generateViewId()
        mHeaderBackgroundView.id= View.generateViewId()
        mHeaderBackgroundView.setBackgroundColor(Color.parseColor("#F9F9F9"))

        if (this.mode.isNew){
            mScrollView.id = View.generateViewId()
            mScrollViewContainer.id= View.generateViewId()
            mHorizontalScrollView.id= View.generateViewId()
            mHorizontalScrollViewContainer.id= View.generateViewId()
            mNewHeaderBackgroundView.id= View.generateViewId()
        }

        chunksLayout.id = View.generateViewId()

        // render() only builds the layout; no cells appear until an adapter is assigned.
        this.render()
        if (this.style.isFullView) setToolTipView()
    }

    /**
     * Rebuilds chunkData first so the adapter is created with filled data, then creates the mode's
     * adapter and wires its callbacks to the public listeners. Each assignment creates a fresh
     * adapter and replaces recyclerView.adapter. The click callback forwards the item's chunk and
     * group with !!, which holds because setChunkData stamps both on every item.
     */
    private fun setAdapter(){

        setChunkData()
        if (mode.isOld){
                this.comparatorAdapter= ZCRMComparatorAdapter(context, type, groupings.groups, chunks, chunkData, renderOptions).apply {
                    isAvatarNeeded = groupings.isAvatarNeeded
                    this.onDataClickListener={
                        this@ZCRMComparator.onDataClickListener?.invoke(this@ZCRMComparator,it,it.chunk!!,it.group!!)

                    }
                    this.onDeSelectListener= {
                        this@ZCRMComparator.onDeSelectListener?.invoke()
                    }
                    // Passes this view's window position so the ToolTip can place itself, copies
                    // the data-cell text styling, then toggles. If a different cell is tapped
                    // while a tooltip is open, it is shrunk first. A shrunk tooltip opens at (x,
                    // y) and the position is recorded; otherwise the tap closes it. Tapping the
                    // same cell twice therefore opens the tooltip, then closes it.
                    this.onToolTipSelect = {x: Int, y: Int, text: CharSequence, width: Int ->
                        val coordinates = intArrayOf(0,0)
                        this@ZCRMComparator.getLocationInWindow(coordinates)
                        mToolTip.setParentCoordinates(coordinates.first(), coordinates.second())
                        mToolTip.viewWidth = width
                        mToolTip.setTextSize(renderOptions.chunkDataTextSize)
                        mToolTip.setTypeface(renderOptions.chunkDataTypeface)
                        mToolTip.setTextAlignment(renderOptions.chunkDataTextAlignment.textAlignment)
                        if (mPrevToolTipData != null && mPrevToolTipData != Triple(x,y,text)) mToolTip.shrink()
                        mToolTip.text = text

                        if (mToolTip.isShrunk){
                            mPrevToolTipData = Triple(x,y,text)
                            mToolTip.expandAtPosition(x,y)
                        }else mToolTip.shrink()

                    }

                    this.onToolTipUnSelect = {
                        mToolTip.shrink()
                    }
                    recyclerView.adapter= this
                }

            // Tapping the label column clears the OLD adapter's selection; NEW mode does this in
            // onInterceptTouchEvent instead.
            chunksLayout.setOnClickListener{
                this@ZCRMComparator.comparatorAdapter.removeSelection()
            }
            // Any list scroll hides the tooltip at once, because it is positioned in window
            // coordinates and would otherwise drift away from its cell.
            recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
                mToolTip.shrinkWithoutAnimation()
            }

        }else{

            // NEW mode passes settings so the adapter sees the column width computed in onMeasure,
            // including when the adapter is assigned after the first measure.
            this.newAdapter= ZCRMComparatorNewAdapter(this.type, this. groupings.groups,this. chunks,  chunkData, groupings.isAvatarNeeded, renderOptions, settings).apply {
                this.onDataClickListener={
                    this@ZCRMComparator.onDataClickListener?.invoke(this@ZCRMComparator,it,it.chunk!!,it.group!!)

                }
                this.onDeSelectListener= {
                    this@ZCRMComparator.onDeSelectListener?.invoke()
                }
                this.onToolTipSelect = {x: Int, y: Int, text: CharSequence, width: Int ->
                    val coordinates = intArrayOf(0,0)
                    this@ZCRMComparator.getLocationInWindow(coordinates)
                    mToolTip.setParentCoordinates(coordinates.first(), coordinates.second())
                    mToolTip.viewWidth = width
                    mToolTip.setTextSize(renderOptions.chunkDataTextSize)
                    mToolTip.setTypeface(renderOptions.chunkDataTypeface)
                    mToolTip.setTextAlignment(renderOptions.chunkDataTextAlignment.textAlignment)
                    if (mPrevToolTipData != null && mPrevToolTipData != Triple(x,y,text)) mToolTip.shrink()
                    mToolTip.text = text
                    if (mToolTip.isShrunk){
                        mPrevToolTipData = Triple(x,y,text)
                        mToolTip.expandAtPosition(x,y)
                    }else mToolTip.shrink()
                }

                this.onToolTipUnSelect = {
                    mToolTip.shrink()
                }
                recyclerView.adapter= this
            }

            recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
                mToolTip.shrinkWithoutAnimation()
            }

            // NEW mode also scrolls sideways inside mHorizontalScrollView, so that scroll hides
            // the tooltip too.
            mHorizontalScrollView.setOnScrollChangeListener { _, _, _, _, _ ->
                mToolTip.shrinkWithoutAnimation()
            }

        }
    }

    /**
     * Fills chunksLayout with one label row per chunk, optionally preceded by a header cell that
     * lines up with the grid's first row. Every row has weight 1, and callers set weightSum to
     * chunks.size + 1, so with 3 chunks each row and the header take a quarter of the height.
     */
    private fun addChunks(addHeader : Boolean = false){
        if (addHeader){
            val view = View(context)
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0).apply {
                weight= 1F
                view.layoutParams= this
            }

                // ELEGANT gets top, left and bottom borders on the header cell. The other caller,
                // SPORT, gets the header row fill and a right border instead.
                if (type != ZCRMComparatorType.CLASSIC){
                    view.background = ZCRMDrawable().apply {
                        if (type== ZCRMComparatorType.ELEGANT){
                            addTopBorder(mBorderWidth,renderOptions.borderColor)
                            addLeftBorder(mBorderWidth,renderOptions.borderColor)
                            addBottomBorder(mBorderWidth,renderOptions.borderColor)
                        }else{
                            this.setColor(renderOptions.classicHeaderRowColor)
                            addRightBorder(mBorderWidth,renderOptions.borderColor)
                        }
                    }
                }
            chunksLayout.addView(view)
        }

        chunks.forEach {
            val view = TextView(context).apply {
                ellipsize = TextUtils.TruncateAt.END
                textAlignment = renderOptions.chunkTextAlignment.textAlignment
                gravity = Gravity.CENTER
                maxLines= 1
                // Side padding is the box shadow width plus the chunk padding, both converted from
                // dp to px, so the text stays clear of the shadow.
                setPadding(dpToPx(mBoxShadowWidth.toInt()) + mChunkHorizontalPadding, 0, dpToPx(mBoxShadowWidth.toInt()) + mChunkHorizontalPadding, 0)
            }.apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0).apply {
                    weight= 1F
                }
            }.apply {
               text= it.label
               typeface = renderOptions.chunkTypeface
               textSize= renderOptions.chunkTextSize
               setTextColor(renderOptions.chunkTextColor)
               background= ZCRMDrawable().apply {
                   addBottomBorder(mBorderWidth,renderOptions.borderColor)
                   if (type == ZCRMComparatorType.ELEGANT){
                       addLeftBorder(mBorderWidth,renderOptions.borderColor)
                       addRightBorder(mBorderWidth,renderOptions.borderColor)
                   }
               }

                // Tapping a truncated label shows its full text in the tooltip; setTooltip ignores
                // labels that fit.
                setOnClickListener{
                    setTooltip(this)
                }
            }
            chunksLayout.addView(view)
        }
    }

    /**
     * Pins chunksLayout to the left, top and bottom, and makes the list fill the space to its
     * right. Both start below the title when there is one. Called from addConstraints in OLD mode
     * and again on the first pass of onMeasure.
     */
    private fun addComparatorConstraints(){
        val layoutId= chunksLayout.id
        val comparatorId= this@ZCRMComparator.id
        val recyclerViewId= recyclerView.id
        val titleId = titleView.id
        val headerBackgroundId = mHeaderBackgroundView.id
        val marginTop = if (title!= null) dpToPx(4) else 0

        // Before layout the width is 0, so the vertical bias comes from a count instead: chunks
        // for CLASSIC, groups otherwise. A count of 1 gives 0.4, 2 gives 0.35 and anything larger
        // gives 0.3.
        val bias: Float = if (this.width > 0 ) (3/this.width).toFloat() else {
            when{
                type == ZCRMComparatorType.CLASSIC -> chunks.size
                else -> groupings.groups.size
            }.let {
                when(it){
                    1 -> 0.4F
                    2 -> 0.35F
                    else -> 0.3F
                }
            }
        }

        ConstraintSet().apply {
            // Cloning keeps constraints already applied, such as the title's, so applyTo only adds
            // these connections.
            clone(this@ZCRMComparator)
            connect(layoutId,LEFT,comparatorId,LEFT)
            connect(layoutId,BOTTOM,comparatorId,BOTTOM)

            if (title!= null) connect(layoutId,TOP,titleId,BOTTOM,marginTop)
            else connect(layoutId,TOP,comparatorId,TOP)
            setVerticalBias(layoutId,bias)

            if (title!= null) connect(recyclerViewId,TOP,titleId,BOTTOM,marginTop)
            else connect(recyclerViewId,TOP,comparatorId,TOP)
            connect(recyclerViewId,LEFT,layoutId,RIGHT)
            connect(recyclerViewId,BOTTOM,comparatorId,BOTTOM)
            connect(recyclerViewId,RIGHT,comparatorId,RIGHT)
            applyTo(this@ZCRMComparator)
        }
    }

    /**
     * The title is constrained in both modes. OLD mode also places the label column and list here,
     * while NEW mode lays out its scroll views in setView.
     */
    private fun addConstraints(){
        if (title != null) addTitleViewConstraints()

        if (mode.isOld){
           addComparatorConstraints()
        }
    }

    /**
     * Builds the OLD CLASSIC label column: a filled, bordered header cell first, then one label
     * per group. renderClassicComparator sets weightSum to groups.size + 1, so with 2 groups each
     * of the 3 rows takes a third of the height.
     */
    private fun addGroups(){

        val view = TextView(this@ZCRMComparator.context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0).apply {
                weight= 1F
            }
            background = ZCRMDrawable().apply {
                this.setColor(renderOptions.classicHeaderRowColor)
                addBottomBorder(mBorderWidth,renderOptions.borderColor)
                addTopBorder(mBorderWidth,renderOptions.borderColor)
                addLeftBorder(mBorderWidth,renderOptions.borderColor)
                addRightBorder(mBorderWidth,renderOptions.borderColor)
            }
            textAlignment = renderOptions.groupTextAlignment.textAlignment
        }.apply {

            // Added before the group labels, so it is child 0. The chunk setters,
            // classicGroupHeaderText and updateClassicHeaderRowColor all read that index.
            chunksLayout.addView(this)
            setOnClickListener{
                setTooltip(this)
            }
        }

        groupings.groups.forEach {

           val value= TextView(this@ZCRMComparator.context).apply {
                ellipsize = TextUtils.TruncateAt.END
                textAlignment = renderOptions.groupTextAlignment.textAlignment
                gravity = Gravity.CENTER
                setPadding(dpToPx(10),0,dpToPx(10),0)
            }.apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0).apply {
                    weight= 1F
                }
            }.apply {

                text= it.label
                typeface = renderOptions.groupTypeface
                textSize= renderOptions.groupTextSize
                setTextColor(renderOptions.groupTextColor)
                background= ZCRMDrawable().apply {
                    addRightBorder(mBorderWidth,renderOptions.borderColor)
                    addLeftBorder(mBorderWidth,renderOptions.borderColor)
                    addBottomBorder(mBorderWidth,renderOptions.borderColor)
                }

                setOnClickListener {
                    setTooltip(this)
                }

            }
           chunksLayout.addView(value)
        }
    }

    /**
     * Ties all four sides of the list to the parent (0 is ConstraintSet.PARENT_ID) in
     * mScrollViewContainer's constraint set.
     */
    private fun addRecyclerViewConstraints(){
        val recyclerViewId = recyclerView.id
        val horizontalScrollId = mHorizontalScrollViewContainer.id

        ConstraintSet().apply {
            clone(mScrollViewContainer)
            connect(recyclerViewId,LEFT,0,LEFT)
            connect(recyclerViewId,RIGHT,0,RIGHT)
            connect(recyclerViewId,BOTTOM,0,BOTTOM)
            connect(recyclerViewId,TOP,0,TOP)
            applyTo(mScrollViewContainer)
        }
    }

    /**
     * Spans the horizontal scroll view across the container and places its top below the title, or
     * at the container's top when there is no title.
     */
    private fun addScrollViewConstraints(){
        val horizontalScrollId = mHorizontalScrollView.id
        val titleViewId = titleView.id
        val scrollContainerId = mScrollViewContainer.id
        ConstraintSet().apply {
            clone(mScrollViewContainer)
            connect(horizontalScrollId,LEFT,scrollContainerId,LEFT)
            connect(horizontalScrollId,RIGHT,scrollContainerId,RIGHT)
            val marginTop= dpToPx(0)
            if (title != null) connect(horizontalScrollId,TOP,titleViewId,BOTTOM,marginTop)
            else connect(horizontalScrollId,TOP,scrollContainerId,TOP)
            applyTo(mScrollViewContainer)
        }

    }

    /**
     * Pins the section header column to the container's top-left corner, where it overlays the
     * start of the list.
     */
    private fun addSectionLayoutConstraints(){
        val chunksId = chunksLayout.id
        val containerId = mScrollViewContainer.id

        ConstraintSet().apply {
            clone(mScrollViewContainer)
            connect(chunksId,TOP,containerId,TOP)
            connect(chunksId,LEFT,containerId,LEFT)
            applyTo(mScrollViewContainer)
        }
    }

    /**
     * Offsets the title 17dp from the comparator's left edge and 15dp from its top.
     */
    private fun  addTitleViewConstraints(){

        val titleId = titleView.id
        val comparatorId= this.id

        ConstraintSet().apply {
            clone(this@ZCRMComparator)
            connect(titleId,LEFT,comparatorId,LEFT,dpToPx(17))
            connect(titleId,TOP,comparatorId,TOP,dpToPx(15))
            applyTo(this@ZCRMComparator)
        }

    }

    /**
     * First shows the optional loading image on every group, then asks the adapter for each
     * group's image. When a callback delivers, the matching cell is refreshed: NEW mode refreshes
     * only that group's index, OLD mode refreshes the whole list. The callback checks that the
     * adapter exists before refreshing. The adapter property must be set, because it is read with
     * !!.
     */
    private fun loadImages(){
        groupings.groups.forEach {
            if (groupings.loadingImage!= null) it.image= groupings.loadingImage
        }

        groupings.groups.forEachIndexed { index, group ->
            this.adapter!!.groupImageOf(group) { image ->
                group.image = image
                if (mode.isNew) {
                    if (this::newAdapter.isInitialized) newAdapter.notifyItemChanged(index)
                } else if (this::comparatorAdapter.isInitialized) comparatorAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Does nothing until an adapter is assigned, which lets style setters run before any data
     * exists. NEW mode hands over renderOptions again and skips the refresh while chunkData is
     * empty. OLD mode relies on comparatorAdapter, which setAdapter has created by the time
     * adapter is non-null.
     */
    private fun notifyDataSetChanged(){
        adapter?:return

        if (mode.isOld){
            comparatorAdapter.notifyDataSetChanged()
        }else {
            this.newAdapter.apply {
                options= renderOptions

                if (this@ZCRMComparator.chunkData.isNotEmpty()) notifyDataSetChanged()
            }

        }
    }

    /**
     * Refreshes only the first itemCount positions. setView gives the staggered grid that span
     * count, so these positions form the top row of the NEW list; with 4 groups, positions 0 to 3
     * are rebound using the current renderOptions.
     */
    private fun reRenderHeaders(){
        val itemCount= when{
            type == ZCRMComparatorType.CLASSIC -> chunks
            else -> groupings.groups
        }.size

        if (this::newAdapter.isInitialized) {
            this.newAdapter.apply {
                options= renderOptions
               notifyItemRangeChanged(0,itemCount)
            }
        }

    }

    /**
     * Views are added before constraints are applied, because ConstraintSet.clone reads the
     * current children.
     */
    private fun render(){
            this.renderView()
            this.addConstraints()
    }

    /**
     * The label column and each grid column must have the same number of cells, so both use
     * groups.size + 1: a header row plus one row per group. A horizontal grid fills each column
     * top to bottom, so the cells line up with the labels. LayoutParams(0, 0) means
     * match-constraint sizing, so addComparatorConstraints decides the size.
     */
    private fun renderClassicComparator(){
        this.chunksLayout.orientation = LinearLayout.VERTICAL
        this.chunksLayout.weightSum= groupings.groups.size + 1F
        this.chunksLayout.layoutParams= ConstraintLayout.LayoutParams(0,0)
        this.addView(this.chunksLayout)

        this.gridLayoutManager.spanCount= groupings.groups.size + 1
        this.gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
        this.recyclerView.layoutManager= this.gridLayoutManager
        this.recyclerView.layoutParams= ConstraintLayout.LayoutParams(0,0)
        this.addView(this.recyclerView)
        addGroups()

    }

    /**
     * Same pattern as CLASSIC, but the rows are the chunks plus a header. Both the label column
     * and the list get ZCRMDrawable top borders, which updateBorders later redraws in the current
     * color.
     */
    private fun renderElegantComparator(){
            chunksLayout.apply {
                orientation = LinearLayout.VERTICAL
                weightSum = chunks.size + 1F
                this@apply.layoutParams = ConstraintLayout.LayoutParams(0,0)
                this.background = ZCRMDrawable().apply {
                    addTopBorder(mBorderWidth,renderOptions.borderColor)
                    addLeftBorder(mBorderWidth,renderOptions.borderColor)
                }
                this@ZCRMComparator.addView(this)
            }

            gridLayoutManager.spanCount= chunks.size + 1
            gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
            recyclerView.apply {
                layoutManager = gridLayoutManager
                this@apply.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                this.background = ZCRMDrawable().apply {
                    addTopBorder(mBorderWidth,renderOptions.borderColor)
                }
                this@ZCRMComparator.addView(this)
            }
            addChunks(true)
    }

    /**
     * Like ELEGANT, but cell spacing and line borders come from item decorations sized by the
     * chunk and group counts. The line decorator is kept so borderColor can recolor it. The label
     * column gets an empty ZCRMDrawable so that updateBorders can add its right border.
     */
    private fun renderSportComparator(){
        chunksLayout.apply {
            orientation = LinearLayout.VERTICAL
            weightSum= chunks.size + 1F
            this@apply.layoutParams= ConstraintLayout.LayoutParams(0,0)
            this.background = ZCRMDrawable()
            this@ZCRMComparator.addView(this)
        }

        gridLayoutManager.spanCount= chunks.size + 1
        gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
        recyclerView.apply {
            layoutManager= gridLayoutManager
            addItemDecoration(ZCRMComparatorItemDecorator(this@ZCRMComparator.type, chunks.size, groupings.groups.size))
            mLineBorderDecorator = ZCRMComparatorLineBorderDecorator(this@ZCRMComparator.context,this@ZCRMComparator.type, chunks.size, groupings.groups.size)
            addItemDecoration(mLineBorderDecorator)
            this@apply.layoutParams= ConstraintLayout.LayoutParams(0,0)
            overScrollMode= View.OVER_SCROLL_NEVER
            this.background = ZCRMDrawable().apply {
                addTopBorder(mBorderWidth,renderOptions.borderColor)
            }
            this@ZCRMComparator.addView(this)
        }

        addChunks(true)
    }

    /**
     * The title is added before the layouts, so its id exists when the constraints that refer to
     * it are built.
     */
    private fun renderView() {
        if (title != null) this.setTitleView()

        if (mode.isOld){
            when(type){
                ZCRMComparatorType.SPORT -> renderSportComparator()
                ZCRMComparatorType.ELEGANT -> renderElegantComparator()
                else -> renderClassicComparator()
            }

        }
        else{

           setView()

        }
    }

    /**
     * Asks the adapter for one data item per chunk and group, stamps both onto the item, and
     * appends it in the order the list expects. OLD CLASSIC and NEW non-CLASSIC are chunk-major;
     * the other two are group-major. With chunks c1, c2 and groups g1, g2, chunk-major gives
     * (c1,g1), (c1,g2), (c2,g1), (c2,g2), and group-major gives (c1,g1), (c2,g1), (c1,g2),
     * (c2,g2).
     */
    private fun setChunkData(){
        // Cleared first so repeated adapter assignments do not append duplicate items.
        chunkData.clear()
        if (mode.isOld){
            if (type == ZCRMComparatorType.CLASSIC){
                chunks.forEach { chunk->
                    groupings.groups.forEach { group ->
                        adapter!!.dataFor(chunk, group).also {
                            it.group= group
                            it.chunk= chunk
                            chunkData.add(it)
                        }

                    }
                }
            }else{
                groupings.groups.forEach { group->
                    chunks.forEach { chunk ->
                        adapter!!.dataFor(chunk, group).also {
                            it.group= group
                            it.chunk= chunk
                            chunkData.add(it)
                        }

                    }
                }
            }

        }else{
            if (type == ZCRMComparatorType.CLASSIC){
                groupings.groups.forEach { group->
                    chunks.forEach { chunk ->
                        adapter!!.dataFor(chunk, group).also {
                            it.group= group
                            it.chunk= chunk
                            chunkData.add(it)
                        }

                    }
                }
            }else{
                chunks.forEach { chunk ->
                    groupings.groups.forEach { group ->
                        adapter!!.dataFor(chunk, group).also {
                            it.group= group
                            it.chunk= chunk
                            chunkData.add(it)
                        }

                    }
                }
            }
        }

        // Avatars load only for non-CLASSIC types and only on the first call; later calls keep the
        // images already set on the groups.
        if (type != ZCRMComparatorType.CLASSIC && groupings.isAvatarNeeded  && !isImageLoaded){
            isImageLoaded= true
            this.loadImages()
        }

    }

    /**
     * Rebuilds the NEW mode label column that floats over the list. It starts with a transparent
     * spacer as tall as the column header row, then adds one row per label: groups for CLASSIC,
     * chunks otherwise. Each row after the first gets a top margin of itemHeight minus
     * itemVerticalSpacing, so the labels step down in line with the list's rows.
     */
    private fun setSectionHeaders() {
        chunksLayout.removeAllViews()

        val spacer = Space(context).also{
            it.id= View.generateViewId()
            it.layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,settings.columnHeaderHeight)
            it.setBackgroundColor(Color.TRANSPARENT)

            chunksLayout.addView(it)
        }

        val heightPadding = dpToPx(25)

        if (type== ZCRMComparatorType.CLASSIC){
            groupings.groups.forEachIndexed { index,x ->


                val layout = LinearLayout(context).also {
                    it.id= generateViewId()
                    it.layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,settings.sectionHeaderHeight)

                    if (index != 0) {
                        (it.layoutParams as LinearLayout.LayoutParams).topMargin = settings.itemHeight - settings.itemVerticalSpacing
                    }

                    it.gravity  = Gravity.LEFT or Gravity.CENTER_VERTICAL
                }.apply {

                    val textLayout = TextView(context).also {
                        it.id= View.generateViewId()
                        it.layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                        it.text = x.label
                        it.ellipsize = TextUtils.TruncateAt.END
                        it.maxLines = 1
                        it.textSize = renderOptions.groupTextSize
                        it.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                        it.typeface = renderOptions.groupTypeface
                        it.gravity= Gravity.CENTER
                        it.setTextColor(renderOptions.groupTextColor)
                        it.setPadding(heightPadding,dpToPx(4),dpToPx(8),dpToPx(4))
                        // The radii array gives x and y radii for the top-left, top-right,
                        // bottom-right and bottom-left corners, so the tag is square on the left
                        // and rounded on the right.
                        it.background = ShapeDrawable(RoundRectShape(floatArrayOf(0f,0f,100F,100F,100F,100F,0F,0F),null,null)).also {
                            it.paint.color= renderOptions.tagBackgroundColor
                        }

                        this.addView(it)
                    }
                }

                chunksLayout.addView(layout)
            }

        }else{
            chunks.forEachIndexed { index,x ->

                val layout = LinearLayout(context).also {
                    it.id= generateViewId()
                    it.layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,settings.sectionHeaderHeight)

                    if (index != 0) (it.layoutParams as LinearLayout.LayoutParams ).topMargin = settings.itemHeight - settings.itemVerticalSpacing

                    it.gravity  = Gravity.LEFT or Gravity.CENTER_VERTICAL
                }.apply {

                    val textLayout = TextView(context).also {
                        it.id= View.generateViewId()
                        it.layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                        it.text = x.label
                        it.ellipsize = TextUtils.TruncateAt.END
                        it.maxLines = 1
                        it.gravity= Gravity.CENTER
                        it.textSize = renderOptions.chunkTextSize
                        it.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                        it.typeface = renderOptions.chunkTypeface
                        it.setTextColor(renderOptions.chunkTextColor)
                        it.setPadding(heightPadding,dpToPx(4),dpToPx(8),dpToPx(4))
                        // SPORT labels have no tag, and updateChunks keeps it that way by skipping
                        // the background for SPORT.
                        if (type == ZCRMComparatorType.SPORT) it.setBackgroundColor(Color.TRANSPARENT)
                        else{
                            it.background= ShapeDrawable(RoundRectShape(floatArrayOf(0f,0f,100F,100F,100F,100F,0F,0F),null,null)).also {
                                it.paint.color= renderOptions.tagBackgroundColor
                            }
                        }

                        this.addView(it)
                    }
                }

                chunksLayout.addView(layout)
            }
        }
    }

    /**
     * Single-line, end-ellipsized title spanning the full width. Its style starts from
     * renderOptions, and the title setters restyle it later.
     */
    private fun setTitleView(){

        this.addView(titleView.also {
            it.text= title
            it.gravity= Gravity.START
            it.typeface = renderOptions.titleTypeface
            it.textSize = renderOptions.titleTextSize
            it.setTextColor(renderOptions.titleTextColor)
            it.maxLines= 1
            it.ellipsize= TextUtils.TruncateAt.END
            it.layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    /**
     * Only full-view comparators get the tooltip as a child. Its colors start from renderOptions,
     * and the tooltip setters change them later.
     */
    private fun setToolTipView(){
        mToolTip.expandDuration= 200
        mToolTip.shrinkDuration = 150
        mToolTip.popupBackgroundBorderColor = renderOptions.tooltipBorderColor
        mToolTip.popupBackgroundColor = renderOptions.tooltipBackgroundColor
        mToolTip.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4))
        this.addView(mToolTip)
    }

    /**
     * Used by the label TextViews. Only truncated text opens the tooltip, anchored at the label's
     * window position, with this view's window position as the parent reference. It uses the same
     * toggle as the adapter callbacks and shares mPrevToolTipData, so tapping a label while a
     * cell's tooltip is open shrinks it first. The styling comes from the data-cell settings, not
     * from the label.
     */
    private fun setTooltip(view: TextView){
        if (view.isEllipzed()){
            val coordinates = intArrayOf(0,0)
            view.getLocationInWindow(coordinates)
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val x = coordinates.first()
            val y = coordinates.second()
            val coordinates1 = intArrayOf(0,0)
            this@ZCRMComparator.getLocationInWindow(coordinates1)
            mToolTip.setParentCoordinates(coordinates1.first(), coordinates1.second())
            mToolTip.viewWidth = 500
            mToolTip.setTextSize(renderOptions.chunkDataTextSize)
            mToolTip.setTypeface(renderOptions.chunkDataTypeface)
            mToolTip.setTextAlignment(renderOptions.chunkDataTextAlignment.textAlignment)
            if (mPrevToolTipData != null && mPrevToolTipData != Triple(x,y,view.text)) mToolTip.shrink()
            mToolTip.text = view.text

            if (mToolTip.isShrunk){
                mPrevToolTipData = Triple(x,y,view.text)
                mToolTip.expandAtPosition(x,y)
            }else mToolTip.shrink()
        }
    }

    /**
     * Builds the NEW mode tree. A fixed header strip is pinned to the top. Below it, mScrollView
     * holds a ConstraintLayout containing the horizontally scrolling list, with the section header
     * column above it. The staggered grid refuses vertical scrolling, so the outer ScrollView
     * handles vertical scrolling and the inner HorizontalScrollView moves only the list sideways,
     * leaving the labels in place.
     */
    private fun setView() {

        mHeaderBackgroundView.layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ZCRMComparatorSettings(type).columnHeaderHeight)
        this.addView(mHeaderBackgroundView)

        val comparatorId = this.id
        val headerBackgroundId= mHeaderBackgroundView.id
        ConstraintSet().apply {
            clone(this@ZCRMComparator)
            connect(headerBackgroundId,LEFT,comparatorId,LEFT)
            connect(headerBackgroundId,TOP,comparatorId,TOP)
            connect(headerBackgroundId,RIGHT,comparatorId,RIGHT)
            applyTo(this@ZCRMComparator)
        }

        this.addView(mScrollView)
        val itemCount= when{
            type== ZCRMComparatorType.CLASSIC -> chunks
            else -> groupings.groups
        }.size
        mStaggeredGridLayoutManager.apply {
            orientation= StaggeredGridLayoutManager.VERTICAL
            // One span per column (chunks in CLASSIC, groups otherwise), so the first itemCount
            // positions form the list's first row.
            spanCount= itemCount
        }

        mScrollView.apply {
            layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(mScrollViewContainer)
        }

        mScrollViewContainer.apply {
            layoutParams= FrameLayout.LayoutParams(-1, -2)
            addView(mHorizontalScrollView)
            addView(mNewHeaderBackgroundView)
            addView(chunksLayout)
            // chunksLayout also has the highest translationZ: 150, against 100 for the list and 0
            // for the background. The labels therefore draw above the list as it scrolls beneath
            // them.
            bringChildToFront(chunksLayout)
            setPadding(0,0,0,0)
            setBackgroundColor(Color.TRANSPARENT)
        }

        mHorizontalScrollView.apply {
            layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,-1)
            translationZ = 100F
            addView(mHorizontalScrollViewContainer)
        }

        mHorizontalScrollViewContainer.apply {
            layoutParams= FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,-1)
            setPadding(0,0,0,dpToPx(10))
            addView(recyclerView)
            translationZ= 100F
            setBackgroundColor(Color.TRANSPARENT)
        }

        val leftMargin= dpToPx(50)
        recyclerView.apply {
            overScrollMode= View.OVER_SCROLL_NEVER
            layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,-1).apply {
                topMargin=0
            }
            setPadding(leftMargin,0,0,dpToPx(10))
            addItemDecoration(ZCRMComparatorNewItemDecoration(type,if (type== ZCRMComparatorType.CLASSIC) groupings.groups.size else chunks.size))
            translationZ= 100F
            layoutManager= mStaggeredGridLayoutManager
        }

        chunksLayout.apply {
            orientation= LinearLayout.VERTICAL
            layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            translationZ= 150F
            weightSum= itemCount + 1F
            setBackgroundColor(Color.TRANSPARENT)
        }

        mNewHeaderBackgroundView.apply {
            layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)
            setBackgroundColor(Color.LTGRAY)
            translationZ= 0F
        }

        // Constraints are applied after all children are added, because each ConstraintSet clones
        // the container's current children. setSectionHeaders runs last because it clears and
        // refills chunksLayout.
        addScrollViewConstraints()
        addRecyclerViewConstraints()
        addSectionLayoutConstraints()
        setSectionHeaders()
    }

    /**
     * Reapplies borders in the current renderOptions.borderColor to the OLD layout's label column,
     * the list background and each label cell. Every background touched here is a ZCRMDrawable
     * created by that type's render and add methods, and these casts depend on that. Only OLD mode
     * setters call this method.
     */
    private fun updateBorders(){

       if (type == ZCRMComparatorType.ELEGANT){

           (chunksLayout.background as ZCRMDrawable).apply {
               addTopBorder(mBorderWidth,renderOptions.borderColor)
               addRightBorder(mBorderWidth,renderOptions.borderColor)
           }

          (recyclerView.background as ZCRMDrawable).apply {
              addTopBorder(mBorderWidth,renderOptions.borderColor)
              addRightBorder(mBorderWidth,renderOptions.borderColor)
              addBottomBorder(mBorderWidth,renderOptions.borderColor)
          }


        }

        if (type == ZCRMComparatorType.SPORT){

            (chunksLayout.background as ZCRMDrawable).apply {
                addRightBorder(mBorderWidth,renderOptions.borderColor)
            }

          (recyclerView.background as ZCRMDrawable).apply {
             addBottomBorder(mBorderWidth,renderOptions.borderColor)
          }
        }

        // Child 0 is the header cell: in CLASSIC the filled group header, otherwise the spacer
        // from addChunks, which gets top and bottom borders only in ELEGANT.
        for (index in 0 until chunksLayout.childCount){

            if (type== ZCRMComparatorType.CLASSIC){
                (chunksLayout.getChildAt(index).background as ZCRMDrawable).apply {
                    if (index== 0){
                        this.setColor(renderOptions.classicHeaderRowColor)
                        addBottomBorder(mBorderWidth,renderOptions.borderColor)
                        addTopBorder(mBorderWidth,renderOptions.borderColor)
                        addLeftBorder(mBorderWidth,renderOptions.borderColor)
                        addRightBorder(mBorderWidth,renderOptions.borderColor)
                    }else{
                        addRightBorder(mBorderWidth,renderOptions.borderColor)
                        addLeftBorder(mBorderWidth,renderOptions.borderColor)
                        addBottomBorder(mBorderWidth,renderOptions.borderColor)
                    }
                }
            }else{
                (chunksLayout.getChildAt(index).background as ZCRMDrawable).apply {
                    if (index== 0){
                        if (type== ZCRMComparatorType.ELEGANT){
                            addTopBorder(mBorderWidth,renderOptions.borderColor)
                            addBottomBorder(mBorderWidth,renderOptions.borderColor)
                        }
                    }else addBottomBorder(mBorderWidth,renderOptions.borderColor)

                    addLeftBorder(mBorderWidth,renderOptions.borderColor)
                    addRightBorder(mBorderWidth,renderOptions.borderColor)
                }
            }
        }

    }

    /**
     * Restyles the labels already in chunksLayout instead of rebuilding them. NEW rows are
     * LinearLayouts wrapping a TextView, while OLD labels are direct TextViews. The NEW spacer and
     * the OLD header spacer match neither check and are skipped. CLASSIC labels are groups and
     * take group styling; other types take chunk styling. Alignment is combined with vertical
     * centering.
     */
    private fun updateChunks(){
        for (index in 0 until  this.chunksLayout.childCount){
            if (chunksLayout.getChildAt(index) is LinearLayout){
                (chunksLayout.getChildAt(index) as LinearLayout).getChildAt(0).apply {
                   if (this is TextView){
                       this.apply {
                           typeface= if (type != ZCRMComparatorType.CLASSIC) renderOptions.chunkTypeface else renderOptions.groupTypeface
                           textSize = if (type != ZCRMComparatorType.CLASSIC)  renderOptions.chunkTextSize else renderOptions.groupTextSize
                           setTextColor(if (type != ZCRMComparatorType.CLASSIC)  renderOptions.chunkTextColor else renderOptions.groupTextColor)
                           gravity = (if (type != ZCRMComparatorType.CLASSIC) renderOptions.chunkTextAlignment else renderOptions.groupTextAlignment).textGravity or Gravity.CENTER_VERTICAL
                           // Tag backgrounds are recreated so a changed tagBackgroundColor shows;
                           // SPORT keeps its transparent background.
                           if (type != ZCRMComparatorType.SPORT) background = ShapeDrawable(RoundRectShape(floatArrayOf(0f,0f,100F,100F,100F,100F,0F,0F),null,null)).apply {
                               paint.color= renderOptions.tagBackgroundColor
                           }
                       }
                   }
                }

            }else if (chunksLayout.getChildAt(index) is  TextView){
                (chunksLayout.getChildAt(index)).apply {
                    if (this is TextView){
                        this.apply {
                            typeface= if (type != ZCRMComparatorType.CLASSIC) renderOptions.chunkTypeface else renderOptions.groupTypeface
                            textSize = if (type != ZCRMComparatorType.CLASSIC)  renderOptions.chunkTextSize else renderOptions.groupTextSize
                            setTextColor(if (type != ZCRMComparatorType.CLASSIC)  renderOptions.chunkTextColor else renderOptions.groupTextColor)
                            gravity = (if (type != ZCRMComparatorType.CLASSIC) renderOptions.chunkTextAlignment else renderOptions.groupTextAlignment).textGravity or Gravity.CENTER_VERTICAL
                        }
                    }
                }


            }
        }
    }

    /**
     * Recolors the header cell at index 0, and refreshes the cells only once an adapter exists.
     */
    private fun updateClassicHeaderRowColor(){
        if (mode.isOld){
            (chunksLayout.getChildAt(0).background as ZCRMDrawable).also {
                it.setColor(renderOptions.classicHeaderRowColor)
                if (adapter != null) this.notifyDataSetChanged()
            }
        }

    }


    /**
     * Reloads the avatars of the group item images
     */
    fun reloadGroupImages(){
        // Runs loadImages even after the first load. It needs an adapter, because loadImages reads
        // the adapter property with !!.
        this.loadImages()
    }

    /**
     * Detects short taps that miss a cell and clears the NEW mode selection. ACTION_DOWN records
     * the time, and an ACTION_UP within mClickActionThreshHold counts as a tap. The tap is
     * converted to list coordinates from the two window positions: with the comparator at window x
     * 0, the list at x 120 and event.x 300, listX is 180. Inside the list's width, a tap on a
     * ZCRMComparatorCell is left to the child (false), and a tap anywhere else clears the
     * selection and consumes the event. A tap outside the list's width also clears it.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                mLastTouched = System.currentTimeMillis()
                return super.onInterceptTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {

                if (System.currentTimeMillis() - mLastTouched < mClickActionThreshHold){
                    if (mode.isNew && this::newAdapter.isInitialized){
                        val parentLocation = intArrayOf(0,0)
                        val listLocation = intArrayOf(0,0)
                        getLocationInWindow(parentLocation)
                        recyclerView.getLocationInWindow(listLocation)
                        val listX = event.x - (listLocation.first() - parentLocation.first())
                        val listY = event.y - (listLocation.second() - parentLocation.second())
                        if (listX > 0 && listX < recyclerView.width){
                            if (recyclerView.findChildViewUnder(listX,listY) !is ZCRMComparatorCell){
                                newAdapter.removeSelection()
                                return true
                            }
                            return false
                        }else{
                            newAdapter.removeSelection()
                            return true
                        }
                    }
                }
                // OLD mode and slower presses fall through to the default interception.
                return super.onInterceptTouchEvent(event)
            }
            else -> return super.onInterceptTouchEvent(event)
        }



    }

    /**
     * Does its work only on the first measure. addComparatorConstraints runs now that a size
     * exists, and NEW mode sizes the columns. Each column gets the measured width divided by the
     * column count, but no less than 180dp. For example, a 1080px width with 3 columns gives
     * 360px, which is used only if dpToPx(180) is not larger. The count must be non-zero, since
     * integer division by zero throws.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isConstraintSet){
            addComparatorConstraints()
            isConstraintSet=true

            if (mode.isNew){
                val itemCount = when{
                    type== ZCRMComparatorType.CLASSIC -> this.chunks
                    else -> this.groupings.groups
                }.size

                val columnHeaderWidth = this@ZCRMComparator.measuredWidth / itemCount
                var minimumHeaderWidth = dpToPx(180)
                if (columnHeaderWidth >= minimumHeaderWidth) minimumHeaderWidth = columnHeaderWidth

                // settings is the same object setAdapter passes to a new ZCRMComparatorNewAdapter,
                // so an adapter assigned after this pass still receives the width.
                settings.columnHeaderWidth= minimumHeaderWidth
                if (hasNewAdapter()) mStaggeredGridLayoutManager.run {
                    // In NEW mode newAdapter is updated here only once the adapter has been
                    // assigned.
                    newAdapter.settings.columnHeaderWidth= minimumHeaderWidth
                    newAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
