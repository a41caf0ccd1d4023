/*
 * Lays out a comparison grid as one flat RecyclerView list, column by column: each column is one
 * header cell followed by one data cell per row, so the stride between headers is getRowCount() +
 * 1. In CLASSIC mode columns are chunks and rows are groups; in the other modes columns are groups
 * and rows are chunks. onCreateViewHolder sizes each cell from the parent's measured size.
 * onBindViewHolder sends headers to setDataForHeaderCell with a column index, and data cells to
 * setChunkDataForDataCell with the flat position. A single selected data position
 * (mSelectedPosition) is shared by binding, click handling and removeSelection, and each change is
 * redrawn through notifyItemChanged.
 */
package com.zoho.crm.charts.comparator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zoho.crm.charts.commons.ZCRMComparatorRenderOptions
import com.zoho.crm.charts.commons.ZCRMComparatorUIUtil
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.isEllipzed
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.graphics.ZCRMDrawable

/**
 * The primary constructor only stores the context. The secondary constructor is the one that fills
 * the lateinit fields; touching them before it has run throws
 * UninitializedPropertyAccessException.
 */
internal class ZCRMComparatorAdapter private constructor(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    constructor(context:Context, type: ZCRMComparatorType, groups: ArrayList<ZCRMComparatorGroup>, chunks: ArrayList<ZCRMComparatorChunk>, chunkData:ArrayList<ZCRMChunkData>, options:ZCRMComparatorRenderOptions ): this(context) {
         this.type = type
         this.groups = groups
         this.chunks = chunks
         this.chunkData = chunkData
         this.options = options
    }
    var onDataClickListener: ((ZCRMChunkData) -> Unit)? = null
    var onToolTipSelect: ((Int, Int, CharSequence, Int) -> Unit)? = null
    var onToolTipUnSelect: (() -> Unit)? = null
    var onDeSelectListener: (() -> Unit)? = null
    /**
     * Border thickness passed to every ZCRMDrawable border that headers and CLASSIC/ELEGANT data
     * cells add.
     */
    var borderWidth = 2f
    lateinit var groups: ArrayList<ZCRMComparatorGroup>
    private lateinit var chunks: ArrayList<ZCRMComparatorChunk>
    private lateinit var chunkData: ArrayList<ZCRMChunkData>
    lateinit var options: ZCRMComparatorRenderOptions
    private lateinit var type: ZCRMComparatorType
    /**
     * Read when a header view is built and on every header bind, so set it before the first layout
     * pass to have avatars shown.
     */
    var isAvatarNeeded = false
    /**
     * Sizes come from the parent's measured dimensions, so a parent that has not been measured yet
     * yields zero-sized cells; render() runs once here, not on each bind.
     */
    private fun getHeaderCell(parent: ViewGroup): ZCRMComparatorHeader {
        val number =ZCRMComparatorHeader(context,type,isAvatarNeeded)
        val parentWidth = parent.measuredWidth
        val parentHeight = parent.measuredHeight
        val width = getWidthOfCell(parentWidth,true)
        val height = getHeightOfCell(parentHeight,true)
        number.layoutParams = ViewGroup.LayoutParams(width,height)
        number.render()
        return number
    }
    private fun getDataCell(parent: ViewGroup): View {
        val cornerRadius = options.sportsCellCornerRadius
        val number = ZCRMComparatorCell(context,type,cornerRadius)
        val parentWidth = parent.measuredWidth
        val parentHeight = parent.measuredHeight
        val width = getWidthOfCell(parentWidth,false)
        val height = getHeightOfCell(parentHeight,false)
        number.layoutParams = ViewGroup.LayoutParams(width,height)
        return number
    }
    /**
     * Draws the bitmap through a clamped shader into a circle of radius width/2 centred on the
     * image, leaving the corners of the ARGB_8888 output transparent; a non-square input is cut to
     * a circle sized by its width.
     */
    private fun getRoundedBitmap(bitmap: Bitmap):Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val p = Paint()
        p.shader = shader
        p.isAntiAlias = true
        val canvas = Canvas(output)
        canvas.drawCircle(bitmap.width / 2f,bitmap.height / 2f, (bitmap.width / 2f), p)
        return output
    }
    /**
     * Column and row counts swap with the type, and their product is always chunks.size *
     * groups.size, which getItemCount relies on.
     */
    private fun getColumnCount():Int {
        return if (type == ZCRMComparatorType.CLASSIC) chunks.size else groups.size
    }
    private fun getRowCount():Int {
        return if (type == ZCRMComparatorType.CLASSIC) groups.size else chunks.size
    }
    // Each column starts with one header cell followed by its data cells
    private fun isHeaderCellPosition(position: Int):Boolean {
        var integer = position % (getRowCount() + 1)
        return integer == 0
    }
    /**
     * Gives the row index inside a column, e.g. with 2 rows (stride 3) position 5 gives 5 % 3 - 1
     * = 1; a header position gives -1.
     */
    private fun getChunkIndex(cellPosition: Int):Int {
        return (cellPosition % (getRowCount() + 1)) - 1
    }
    // Skips the header cells that precede the given cell position
    private fun getChunkDataIndexForCell(position: Int):Int {
        // Example with stride 3: position 4 gives 4 - 1 - 1 = 2, the third chunkData entry, so
        // chunkData is stored column by column in the same order as the cells.
        return position - (position / (getRowCount() + 1)) - 1
    }
    /**
     * Takes a chunkData index, not a cell position, and collects the values of every entry in the
     * same row across all columns. With rowCount 3 and index 4, i = 2, so indices 1, 4 and 7 match
     * and the largest of their values is returned, or 0 if none match.
     */
    private fun getChunkMax(position: Int):Int {
        val chunks =ArrayList<Int> ()
        val rowCount = getRowCount()
        val i = ( position + 1 ) % rowCount
        chunkData.foldIndexed(chunks,{ index, acc, chunkData ->
            if ((index + 1) % rowCount == i) {
                acc.add(chunkData.value)
            }
            acc
        })
        return chunks.maxOrNull() ?: 0
    }
    /**
     * position here is a column index, not a flat position. CLASSIC headers read from chunks and
     * the other modes read from groups, and the styling fields are chosen the same way.
     */
    private fun setDataForHeaderCell(splittedViewHolder: ZCRMComparatorViewHolder, position: Int) {
        splittedViewHolder.label.typeface = if(type == ZCRMComparatorType.CLASSIC) options.chunkTypeface else options.groupTypeface
        splittedViewHolder.label.textSize = if(type == ZCRMComparatorType.CLASSIC) options.chunkTextSize else options.groupTextSize
        splittedViewHolder.label.setTextColor(if(type == ZCRMComparatorType.CLASSIC) options.chunkTextColor else options.groupTextColor)
        splittedViewHolder.label.textAlignment = (if(type == ZCRMComparatorType.CLASSIC) options.chunkTextAlignment else options.groupTextAlignment).textAlignment
        splittedViewHolder.label.setPadding(15.dpToPx(),15.dpToPx(),10.dpToPx(),15.dpToPx())
        splittedViewHolder.label.ellipsize = TextUtils.TruncateAt.END
        val headerText =if( type == ZCRMComparatorType.CLASSIC ) chunks[position] else groups[position]
        when(type) {
            ZCRMComparatorType.CLASSIC -> {
                headerText as ZCRMComparatorChunk
                splittedViewHolder.label.text = headerText.label
                splittedViewHolder.itemView.background = ZCRMDrawable().apply {
                    setColor(options.classicHeaderRowColor)
                    addBottomBorder(borderWidth,options.borderColor)
                    addTopBorder(borderWidth,options.borderColor)
                    addRightBorder(borderWidth,options.borderColor)
                }
            }
            ZCRMComparatorType.ELEGANT -> {
                headerText as ZCRMComparatorGroup
                splittedViewHolder.label.text = headerText.label
                // Holders are recycled, so the no-image case clears any pending Glide load and
                // refills the avatar colour; otherwise an image from another group could stay
                // visible.
                if(isAvatarNeeded) {
                    headerText.image?.let {
                        (splittedViewHolder.imageView.background as GradientDrawable).setColor(Color.TRANSPARENT)
                        Glide.with(context).load(it).circleCrop().into(splittedViewHolder.imageView)
                    } ?: run{
                        Glide.with(context).clear(splittedViewHolder.imageView)
                        splittedViewHolder.imageView.background = (splittedViewHolder.imageView.background as GradientDrawable).apply{setColor(headerText.avatarBgColor)}
                    }
                }
                splittedViewHolder.itemView.background = ZCRMDrawable().apply {
                    setColor(options.headerBackgroundColor)
                    addBottomBorder(borderWidth,options.borderColor)
                    // ELEGANT columns are groups, so only the last column's header leaves out its
                    // right border.
                    if(position < groups.size -1)
                        addRightBorder(borderWidth,options.borderColor)
                }
            }
            else -> {
                headerText as ZCRMComparatorGroup
                splittedViewHolder.label.text = headerText.label
                if(isAvatarNeeded) {
                    headerText.image?.let {
                        (splittedViewHolder.imageView.background as GradientDrawable).setColor(Color.TRANSPARENT)
                        Glide.with(context).load(it).circleCrop().into(splittedViewHolder.imageView)
                    } ?: run{
                        Glide.with(context).clear(splittedViewHolder.imageView)
                        splittedViewHolder.imageView.background = (splittedViewHolder.imageView.background as GradientDrawable).apply{setColor(headerText.avatarBgColor)}
                    }
                }
                splittedViewHolder.itemView.background = ZCRMDrawable().apply {
                    setColor(options.classicHeaderRowColor)
                }
                if(type == ZCRMComparatorType.SPORT)
                    (splittedViewHolder.label.background as ZCRMDrawable).addRightBorder(borderWidth,options.borderColor)
            }
        }
        // Shows a tooltip only when the label text is cut off. position * (getRowCount() + 1)
        // turns the column index back into the header's flat position for the comparison. Any
        // data-cell selection is then cleared.
        splittedViewHolder.label.setOnClickListener {
            if(splittedViewHolder.label.isEllipzed()) {
                val pos = intArrayOf(0,0)
                splittedViewHolder.label.getLocationInWindow(pos)
                if(mSelectedPosition == null || mSelectedPosition != position * (getRowCount() + 1) )
                    onToolTipSelect?.invoke(pos.first(),pos.second(),splittedViewHolder.label.text,splittedViewHolder.label.width)
                else
                    onToolTipUnSelect?.invoke()
            } else {
                onToolTipUnSelect?.invoke()
            }
            removeSelection()
        }
    }
    /**
     * Reduces to value / highValue * 0.65, the fraction of cell height for the bar, so the row
     * maximum fills 65%. For example 50 against a max of 200 gives 0.1625, and a zero max gives 0
     * rather than dividing by zero.
     */
    private fun getBarLength(highValue: Float,value: Float): Float {
        if(highValue == 0f) {
            return 0f
        }
        return (value * 100/highValue) * (0.65f / 100)
    }
    private var mSelectedPosition: Int? = null
    /**
     * Reads its value through getChunkDataIndexForCell. The background colour, elevation and click
     * toggle all depend on whether this flat position equals mSelectedPosition.
     */
    private fun setChunkDataForDataCell(splittedViewHolder: ZCRMComparatorViewHolder, position: Int) {
        val chunkData = chunkData[getChunkDataIndexForCell(position)]
        splittedViewHolder.label.text = ZCRMComparatorUIUtil.getChunkDataText(chunkData, options)
        splittedViewHolder.label.textSize = options.chunkDataTextSize
        splittedViewHolder.label.textAlignment = options.chunkDataTextAlignment.textAlignment
        splittedViewHolder.label.setPadding(15.dpToPx(), 4.dpToPx(), 10.dpToPx(), 4.dpToPx())
        splittedViewHolder.label.ellipsize = TextUtils.TruncateAt.END
        when(type){
            ZCRMComparatorType.ELEGANT -> {
                splittedViewHolder.itemView.background = ZCRMDrawable().apply {
                    // Right border for every column but the last. With 3 groups and 2 rows (stride
                    // 3), the last column starts at 6 and 6 < 6 fails.
                    if(position < (groups.size - 1) * (getRowCount() + 1))
                        addRightBorder(borderWidth,options.borderColor)
                    // Leaves out the bottom border on the last cell of each column, e.g. position
                    // 2 where (2 + 1) % 3 == 0.
                    if((position + 1) % (getRowCount() + 1) != 0)
                        addBottomBorder(borderWidth,options.borderColor)
                    setColor(if(mSelectedPosition == null || mSelectedPosition != position) Color.TRANSPARENT else options.selectedBackgroundColor)
                }
            }
            ZCRMComparatorType.SPORT -> {
                // The bar height compares this value with the highest value in the same row across
                // all groups.
                val barLength = getBarLength(
                    getChunkMax(getChunkDataIndexForCell(position)).toFloat(),
                    chunkData.value.toFloat()
                )
                // A chunk with no colour falls back to 0, which as an ARGB int is fully
                // transparent, for both the bar fill and the outline.
                val colorId = if(chunks[getChunkIndex(position)].color != null) chunks[getChunkIndex(position)].color!! else 0
                // Copies the cell's current constraints, changes only the bar container's percent
                // height and applies them back, so the bar height is reset on every bind of a
                // recycled cell.
                ConstraintSet().apply {
                    clone(splittedViewHolder.itemView as ZCRMComparatorCell)
                    constrainPercentHeight(splittedViewHolder.container.id, barLength)
                    applyTo(splittedViewHolder.itemView as ConstraintLayout)
                }
                splittedViewHolder.container.background = GradientDrawable().apply {
                    setColor(colorId)
                    cornerRadius = 10f
                }
                splittedViewHolder.itemView.background = GradientDrawable().apply {
                    setColor(if(mSelectedPosition == null || mSelectedPosition != position) Color.TRANSPARENT else options.selectedBackgroundColor)
                    setStroke(2,colorId)
                    cornerRadius = 10f
                }
            }
            ZCRMComparatorType.CLASSIC -> {
                splittedViewHolder.itemView.background = ZCRMDrawable().apply {
                    setColor(if(mSelectedPosition == null || mSelectedPosition != position) Color.TRANSPARENT else options.selectedBackgroundColor)
                    addBottomBorder(borderWidth,options.borderColor)
                    addRightBorder(borderWidth,options.borderColor)
                }
            }
            else -> {}
        }
        // Elevation is raised only for the selected cell and is lowered for every other cell.
        if(mSelectedPosition != null && mSelectedPosition == position) {
            splittedViewHolder.itemView.elevation = 20f
        } else {
            splittedViewHolder.itemView.elevation = 0f
        }
        // Clicking the selected cell clears the selection and fires onDeSelectListener. Clicking
        // any other cell selects it, redraws the old one unhighlighted and hands its chunkData to
        // onDataClickListener. Either way this cell is rebound to show its new state.
        splittedViewHolder.label.setOnClickListener {
            if(splittedViewHolder.label.isEllipzed()) {
                val pos = intArrayOf(0,0)
                splittedViewHolder.label.getLocationInWindow(pos)
                if(mSelectedPosition == null || mSelectedPosition != position )
                    onToolTipSelect?.invoke(pos.first(),pos.second(),splittedViewHolder.label.text,splittedViewHolder.label.width)
                else
                    onToolTipUnSelect?.invoke()
            } else {
                onToolTipUnSelect?.invoke()
            }
            if(mSelectedPosition != null && mSelectedPosition == position) {
                onDeSelectListener?.invoke()
                mSelectedPosition = null
            } else {
                val tmpPos = mSelectedPosition
                mSelectedPosition = position
                tmpPos?.let {
                    notifyItemChanged(it)
                }
                onDataClickListener?.let { it(chunkData) }
            }
            notifyItemChanged(position)
        }
    }
    /**
     * Minimum total width is 180dp per column. When the parent is wider, SPORT data cells share
     * 80% of it while headers share all of it. The SPORT result divides by groups.size; the other
     * modes divide parentWidth by their column count, so the minimum only affects SPORT. Example
     * with 180dp = 360px, 2 groups and a 1000px parent: 720 < 1000, so data cells get 400px and
     * headers 500px.
     */
    private fun getWidthOfCell(parentWidth: Int,isHeaderCell: Boolean): Int {
        val cellMinWidth = 180.dpToPx()
        val minWidth = getColumnCount() * cellMinWidth
        val sWidth = if(parentWidth > minWidth) {
            if(type == ZCRMComparatorType.SPORT)
                if(isHeaderCell) parentWidth else (parentWidth * .8).toInt()
            else
                parentWidth
        } else
            minWidth
        return if(type == ZCRMComparatorType.SPORT)
            sWidth / groups.size
        else
            parentWidth / if( type == ZCRMComparatorType.ELEGANT ) groups.size else chunks.size
    }
    /**
     * SPORT data cells share 70% of the parent height. For SPORT, rows are chunks, so headers and
     * data cells share the same divisor. Example with an 800px parent and 3 rows: SPORT header
     * 200px, SPORT data 140px, other modes 200px.
     */
    private fun getHeightOfCell(parentHeight: Int,isHeaderCell: Boolean): Int {
        return if(type == ZCRMComparatorType.SPORT && isHeaderCell) {
            parentHeight / (chunks.size + 1)
        } else
            if(type == ZCRMComparatorType.SPORT) {
                (parentHeight.toFloat() * .7f).toInt() / ( getRowCount() + 1 )
            } else {
                parentHeight / (getRowCount() + 1)
            }
    }
    override fun getItemCount(): Int {
        // One header per column plus one cell per chunk-group pair, e.g. 3 columns and 2 rows give
        // 3 + 6 = 9 items.
        return (getColumnCount() + (chunks.size * groups.size))
    }

    override fun getItemViewType(position: Int): Int {
        return if(isHeaderCellPosition(position))  HEADER_CELL else DATA_CELL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val splittedViewHolder = holder as ZCRMComparatorViewHolder
        if(splittedViewHolder.cellType == HEADER_CELL)
            // Integer division turns the flat position into a column index, e.g. position 4 with
            // stride 3 gives column 1.
            setDataForHeaderCell(splittedViewHolder, position / (getRowCount() + 1))
        else
            setChunkDataForDataCell(splittedViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, cellType: Int): RecyclerView.ViewHolder {
        val cell: View = if(cellType == HEADER_CELL) {
            this.getHeaderCell(parent)
        } else
            getDataCell(parent)
        return ZCRMComparatorViewHolder(cell,cellType)
    }
    /**
     * Rebinds only header positions, for example so that changed header options or avatars are
     * redrawn without touching data cells.
     */
    fun reloadHeaders() {
        (0 until itemCount).forEach {
            if(isHeaderCellPosition(it))
                notifyItemChanged(it)
        }
    }
    /**
     * Fires onDeSelectListener and redraws only when something was actually selected, so calling
     * it with no selection does nothing.
     */
    fun removeSelection() {
        val tmpPos = mSelectedPosition
        mSelectedPosition = null
        tmpPos?.let {
            onDeSelectListener?.invoke()
            notifyItemChanged(it)
        }
    }
    /**
     * Only the views that match the cell type are assigned: headers get label and imageView, data
     * cells get container and label. Reading the other lateinit field throws. cellType stays at 10
     * only if the private constructor is used on its own.
     */
    inner class ZCRMComparatorViewHolder private constructor(cell:View): RecyclerView.ViewHolder(cell) {
        lateinit var label: TextView
        lateinit var container: View
        lateinit var imageView: ImageView
        var cellType = 10
        constructor(cell: View, cellType: Int): this(cell) {
            this.cellType = cellType
            if(cellType == HEADER_CELL) {
                val cell = cell as ZCRMComparatorHeader
                label = cell.label
                imageView = cell.imageView
            } else {
                val cell = cell as ZCRMComparatorCell
                container = cell.view
                label = cell.label
            }
        }
    }
    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val DATA_CELL = 0
        const val HEADER_CELL = 1
    }
}
