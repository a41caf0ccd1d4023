/*
 * Binds the comparator grid. The first mHeadersCount adapter positions are header views: chunk
 * labels in CLASSIC, or group labels with optional avatars otherwise. Every later position is a
 * data cell that reads mData at position minus mHeadersCount, and in SPORT it draws a bar scaled
 * against the largest value in its block of mHeadersCount items. Tapping a cell toggles a single
 * selection held as an adapter position, rebinds the old and new cells to repaint their
 * backgrounds, and reports through the tooltip, click and deselect callbacks that callers assign.
 */
package com.zoho.crm.charts.comparator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zoho.crm.charts.commons.ZCRMComparatorRenderOptions
import com.zoho.crm.charts.commons.ZCRMComparatorUIUtil
import com.zoho.crm.charts.commons.isEllipzed
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.graphics.ZCRMDrawable

internal class ZCRMComparatorNewAdapter(
    private val mType: ZCRMComparatorType,
    private val mGroups: ArrayList<ZCRMComparatorGroup>,
    private val mChunks: ArrayList<ZCRMComparatorChunk>,
    private val mData: ArrayList<ZCRMChunkData>,
    private val mIsAvatarNeed: Boolean,
    var options: ZCRMComparatorRenderOptions,
    val settings: ZCRMComparatorSettings
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Adapter position, not mData index, of the selected data cell; null when nothing is selected,
     * and at most one cell is selected at a time.
     */
    private var mSelectedPosition : Int? = null

    companion object {
        const val HEADER_CELL = 0
        const val DATA_CELL = 1
    }
    /**
     * Also the size of each block of data cells, since the cell arithmetic below divides by it, so
     * it must be nonzero for that modulo and division to run.
     */
    private val mHeadersCount = if (mType == ZCRMComparatorType.CLASSIC) mChunks.size else mGroups.size

    /**
     * Receives the label's window x and y, its text and its width, in that order.
     */
    var onToolTipSelect: ((Int, Int, CharSequence, Int) -> Unit)? = null
    var onToolTipUnSelect: (() -> Unit)? = null
    var onDeSelectListener : (() -> Unit)? = null
    var onDataClickListener: ((ZCRMChunkData) -> Unit)? = null

    private fun getChunkIndex(position: Int) {
        val row = if (mType == ZCRMComparatorType.CLASSIC) mChunks.size else mGroups.size
        val column = if (mType == ZCRMComparatorType.CLASSIC) mGroups.size else mChunks.size
        val remainingCount = position - row
        val columnIndex = remainingCount / row
    }

    private fun getDataCell(context: Context): View {
        val cell = ZCRMComparatorCell(context, mType, options.sportsCellCornerRadius)
        cell.layoutParams = ViewGroup.LayoutParams(settings.itemWidth, settings.itemHeight)
        return cell
    }

    private fun getHeaderCell(context: Context): View {
        val header = ZCRMComparatorHeader(context, mType, mIsAvatarNeed)
        header.layoutParams = ViewGroup.LayoutParams(settings.columnHeaderWidth, settings.columnHeaderHeight)
        header.setBackgroundColor(Color.TRANSPARENT)
        header.render()
        return header
    }

    private fun getMaxOfChunk(position: Int): Int {
        // Takes a data index and rounds it down to the start of its block: with mHeadersCount 3,
        // index 7 gives 6 and the block 6..8.
        val gridPosition: Int = position - position % mHeadersCount
        val range = gridPosition until gridPosition + mHeadersCount
        val values: List<Int> = mData.slice(range)
            .map { it.value }
        return values.maxOrNull() ?: 0
    }

    /**
     * Paints the bitmap through a clamped shader into a circle of radius width / 2 centred on the
     * bitmap, leaving pixels outside the circle transparent in a same-size output.
     */
    private fun getRoundedBitmap(bitmap: Bitmap): Bitmap {
        var output: Bitmap? = null
        val shader: BitmapShader
        // A null config falls back to ARGB_8888 so the output has an alpha channel for the
        // transparent corners.
        output = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.shader = shader
        paint.isAntiAlias = true
        val canvas = android.graphics.Canvas(output)
        canvas.drawCircle(bitmap.width / 2f, bitmap.height / 2f, bitmap.width / 2f, paint)
        return output
    }

    private fun setDataForCell(cell : ZCRMComparatorCell, position: Int) {
        val chunkDataObj = mData[position-mHeadersCount]
        cell.label.text = ZCRMComparatorUIUtil.getChunkDataText(chunkDataObj, options)
        cell.label.textSize = options.chunkDataTextSize
        cell.label.typeface = options.chunkDataTypeface
        cell.label.textAlignment = options.chunkDataTextAlignment.textAlignment
        if(mType == ZCRMComparatorType.SPORT) {
            // In SPORT mHeadersCount is the group count, so each chunk owns a consecutive block of
            // that many values in mData.
            val chunkIndex = (position-mHeadersCount)/mHeadersCount
            val color = if(mChunks[chunkIndex].color != null) mChunks[chunkIndex].color!! else Color.LTGRAY
            val maxOfChunk = getMaxOfChunk(position - mHeadersCount)
            val percentage: Double = (chunkDataObj.value/maxOfChunk.toFloat() * 100).toDouble()
            // The block maximum maps to 0.6 of the cell height: value 50 against a maximum of 200
            // gives 25 percent and a height fraction of 0.15.
            val heightPercent = percentage * 0.006
            val set = ConstraintSet()
            set.clone(cell)
            set.constrainPercentHeight(cell.view.id, heightPercent.toFloat())
            set.applyTo(cell)
            val borderRadius = options.sportsCellCornerRadius
            cell.view.background = GradientDrawable().apply {
                setColor(color)
                // Pairs run top-left, top-right, bottom-right, bottom-left, so the bar has square
                // top corners and rounded bottom ones.
                cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    borderRadius, borderRadius,
                    borderRadius, borderRadius
                )
            }
            // The outer cell gets a 2px stroke in the chunk colour, and gets the selected fill
            // only when this position is the stored selection, which is why selection changes call
            // notifyItemChanged.
            cell.background = GradientDrawable().apply {
                cornerRadius = borderRadius
                setStroke(2, color)
                if(mSelectedPosition != null && mSelectedPosition == position) {
                    setColor(options.selectedBackgroundColor)
                } else {
                    setColor(Color.TRANSPARENT)
                }
            }
            cell.elevation = 20f
        } else {
            val drawable = ZCRMDrawable()
            // Adding 1 to the adapter position marks the last cell of each block of mHeadersCount:
            // with 3 headers, positions 5, 8 and 11 get a transparent border.
            if((1+position) % mHeadersCount == 0) {
                drawable.addRightBorder(2f, Color.TRANSPARENT)
            } else {
                drawable.addRightBorder(2f, options.borderColor)
            }
            if(mSelectedPosition != null && mSelectedPosition == position) {
                drawable.setColor(options.selectedBackgroundColor)
            } else {
                drawable.setColor(Color.TRANSPARENT)
            }
            cell.background = drawable
        }
        cell.setOnClickListener {
            // Tooltips open only when isEllipzed reports true, and tapping the selected cell again
            // closes its tooltip instead.
            if(cell.label.isEllipzed()) {
                val wl = IntArray(2)
                cell.label.getLocationInWindow(wl)
                cell.label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                if(mSelectedPosition == null || mSelectedPosition != position)
                    onToolTipSelect?.invoke(wl.first(), wl.second(), cell.label.text, cell.label.width)
                else
                    onToolTipUnSelect?.invoke()
            } else {
                onToolTipUnSelect?.invoke()
            }
            // The previous position is rebound so it loses its highlight, and the tapped position
            // is rebound at the end either way.
            if(mSelectedPosition == null || mSelectedPosition != position) {
                val lastPos = mSelectedPosition
                mSelectedPosition = position
                lastPos?.let { removedPos -> notifyItemChanged(removedPos) }
                onDataClickListener?.invoke(chunkDataObj)
            } else {
                onDeSelectListener?.invoke()
                mSelectedPosition = null
            }
            notifyItemChanged(position)
        }

    }

    private fun setDataForHeader(header: ZCRMComparatorHeader, position: Int) {
        if(mType == ZCRMComparatorType.CLASSIC) {
            header.label.text = mChunks[position].label
            header.label.typeface = options.chunkTypeface
            header.label.textAlignment = options.chunkTextAlignment.textAlignment
            header.label.textSize = options.chunkTextSize
            header.label.setTextColor(options.chunkTextColor)
        } else {
            header.label.text = mGroups[position].label
            header.label.typeface = options.groupTypeface
            header.label.textAlignment = options.groupTextAlignment.textAlignment
            header.label.textSize = options.groupTextSize
            header.label.setTextColor(options.groupTextColor)
            if(mIsAvatarNeed) {
                if(mGroups[position].image != null) {
                    // Both avatar branches assume the image view's background is a
                    // GradientDrawable; the cast throws otherwise.
                    header.imageView.background.apply {
                        val drawable = this as GradientDrawable
                        drawable.setColor(Color.TRANSPARENT)
                    }
                    Glide.with(header.context)
                        .load(mGroups[position].image!!)
                        .circleCrop().into(header.imageView)
                } else {
                    // Clearing cancels any Glide load into a recycled view, so an old group's
                    // image doesn't stay in place of the coloured avatar.
                    Glide.with(header.context).clear(header.imageView)
                    header.imageView.background.apply {
                        val drawable = this as GradientDrawable
                        drawable.setColor(mGroups[position].avatarBgColor)
                        header.imageView.background = drawable
                    }
                }
            }
        }
        // Every header but the last gets a 4px right border as a column separator.
        if(position < mHeadersCount-1) {
            val header_drawable = ZCRMDrawable()
            header_drawable.addRightBorder(4f, options.borderColor)
            header.label.background = header_drawable
        } else {
            val header_drawable = ZCRMDrawable()
            header_drawable.addRightBorder(0f, Color.TRANSPARENT)
            header.label.background = header_drawable
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder.itemViewType == DATA_CELL) {
            val cell = holder.itemView as ZCRMComparatorCell
            setDataForCell(cell, position)
            // Width is reapplied on every bind, after the styling, overriding whatever the
            // recycled view's params held.
            holder.itemView.layoutParams.width = settings.itemWidth
        } else {
            val header = holder.itemView as ZCRMComparatorHeader
            setDataForHeader(header, position)
            holder.itemView.layoutParams.width = settings.columnHeaderWidth
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(position < mHeadersCount) HEADER_CELL else DATA_CELL
    }

    override fun onCreateViewHolder(recyclerview: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if(viewType == HEADER_CELL) getHeaderCell(recyclerview.context) else getDataCell(recyclerview.context)
        return ComparatorViewHolder(view)
    }

    override fun getItemCount(): Int {
        // One header row plus a full grid: three chunks and four groups in CLASSIC give 3 + 12 =
        // 15 items.
        return (if (mType == ZCRMComparatorType.CLASSIC) mChunks.size else mGroups.size) + (mChunks.size * mGroups.size)
    }

    /**
     * Calls onDeSelectListener and rebinds only when a cell was selected, so it does nothing when
     * there is no selection.
     */
    fun removeSelection() {
        val lastpos = mSelectedPosition
        mSelectedPosition = null
        lastpos?.let { onDeSelectListener?.invoke()
                       notifyItemChanged(lastpos) }
    }

    inner class ComparatorViewHolder(view : View) : RecyclerView.ViewHolder(view)
}
