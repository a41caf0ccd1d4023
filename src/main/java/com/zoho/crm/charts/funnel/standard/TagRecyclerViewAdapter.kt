/*
 * Builds the rows of a vertical tag column for a standard funnel chart: an overall conversion-rate
 * tag, a header spacer, one rate tag per segment plus a closing total tag, blank spacers between
 * those tags, and a final total spacer. getItemCount and getItemViewType derive the row layout
 * from the segment count. onCreateViewHolder inflates a binding or makes a plain sized View for
 * each type, and onBindViewHolder fills the text from the data adaptor and applies the public
 * size, color and typeface fields. Those fields are read only at bind time, so a change reaches a
 * row only when that row is next bound.
 */
package com.zoho.crm.charts.funnel.standard

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.databinding.OverallConversionRateTagBinding
import com.zoho.crm.charts.databinding.ZcrmFunnelSegmentTagLayoutBinding
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelSegment
import com.zoho.crm.charts.funnel.ZCRMFunnelStage
import com.zoho.crm.charts.funnel.ZCRMStandardFunnel
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelRecyclerAdapter.Companion.CONVERSION_RATE_TAG
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelRecyclerAdapter.Companion.DATA_CELL
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelRecyclerAdapter.Companion.SEGMENT_HEADER_CELL
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelRecyclerAdapter.Companion.STAGE_TOTAL_CELL
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelRecyclerAdapter.Companion.TAG_CELL

import java.lang.ref.WeakReference

/**
 * The funnel is held weakly, and each bind that needs it calls get(); when get() returns null, the
 * text that depends on the funnel is not set.
 */
class TagRecyclerViewAdapter(
    private val mStages: List<ZCRMFunnelStage>,
    private val mSegments: List<ZCRMFunnelSegment>,
    private val mAdaptor: ZCRMFunnelDataAdaptor,
    private val mStandardFunnel: WeakReference<ZCRMStandardFunnel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row heights in pixels, each starting at 100 passed through dpToPx. Row 0 uses
     * mConversionRateViewHeight, the header spacer uses mChartViewHeight, segment tags use
     * mTagViewHeight, and both the data spacers and the final spacer use mDataViewHeight.
     */
    var mConversionRateViewHeight = 100.dpToPx()
    var mChartViewHeight = 100.dpToPx()
    var mDataViewHeight = 100.dpToPx()
    var mTagViewHeight = 100.dpToPx()
    /**
     * Used as the add color of a LightingColorFilter whose multiply color is black. The multiply
     * zeroes the drawable's own RGB, so the overall-rate background and both segment tag
     * backgrounds show exactly this color.
     */
    var mTagBackgroundColor = Color.CYAN
    /**
     * Tints both the arrow image and the line image of the overall conversion-rate row, using the
     * same black-multiply filter.
     */
    var mOverallConversionRateArrowColor = Color.BLACK
    /**
     * Every text size field here is assigned to TextView.textSize, which reads the value as scaled
     * pixels.
     */
    var mOverallConversionRateTitleTextSize = 12.0F
    var mOverallConversionRateTitleTypeface = Typeface.DEFAULT
    var mOverallConversionRateTitleTextColor = Color.BLACK

    var mOverallConversionRateStartValueTextSize = 12.0F
    var mOverallConversionRateStartValueTypeface = Typeface.DEFAULT
    var mOverallConversionRateStartValueTextColor = Color.BLACK

    var mOverallConversionRateEndValueTextSize = 12.0F
    var mOverallConversionRateEndValueTypeface = Typeface.DEFAULT
    var mOverallConversionRateEndValueTextColor = Color.BLACK

    var mOverallConversionRatePercentTextSize = 12.0F
    var mOverallConversionRatePercentTypeface = Typeface.DEFAULT
    var mOverallConversionRatePercentTextColor = Color.BLACK

    var mSegmentTagTextSize = 12.0F
    var mSegmentTagtypeface = Typeface.DEFAULT
    var mSegmentTagTextColor = Color.BLACK

    var mSegmentRateTextSize = 12.0F
    var mSegmentRatetypeface = Typeface.DEFAULT
    var mSegmentRateTextColor = Color.BLACK

    /**
     * Used as the title of the overall conversion-rate row; mTotalText becomes the title of the
     * last tag, which shows the overall rate.
     */
    var mConversionRateText = "Conversion Rate"
    var mTotalText = "Total"



    inner class ConversionRateTagViewHolder(val binding: OverallConversionRateTagBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class SegmentTagViewHolder(val binding: ZcrmFunnelSegmentTagLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class SegmentTitleViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
    }

    inner class DataViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
    }

    inner class TotalViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
    }

    /**
     * Worked count for 3 segments, which gives 10 rows: 0 is the overall tag and 1 the header.
     * Tags sit at 2, 4 and 6 for the segments and at 8 for the total, with spacers at 3, 5 and 7
     * and the total spacer at 9.
     */
    override fun getItemCount(): Int {
        // With no segments, only the overall conversion-rate tag is shown.
        return if (mSegments.isEmpty()) 1 else {
            var totalItemCount = (mSegments.size * 2) + 4
            return totalItemCount
        }
    }

    /**
     * Branches are checked in order, so with a single item, position 0 stays CONVERSION_RATE_TAG
     * rather than STAGE_TOTAL_CELL. From position 2 on, even positions are tags and odd ones are
     * data spacers. BAR_CHART_CELL is never returned. These types must match onCreateViewHolder,
     * whose else branch takes STAGE_TOTAL_CELL.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
                0 -> CONVERSION_RATE_TAG
                1 -> SEGMENT_HEADER_CELL
                itemCount - 1 -> STAGE_TOTAL_CELL
                else -> if (position % 2 == 0) TAG_CELL else DATA_CELL
            }
    }

    /**
     * Each holder's class follows from the type getItemViewType gave its position, so within the
     * tag branch the position alone picks the segment.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ConversionRateTagViewHolder -> {
                val binding = holder.binding
                // first() and last() throw when mStages is empty, so this row needs at least one
                // stage. The start label comes from the first stage's data and the end label from
                // the last stage's data.
                binding.overallConversionRateEndValue.text = mAdaptor.dataFor(mStages.last()).label
                binding.overallConversionRateStartValue.text = mAdaptor.dataFor(mStages.first()).label
                // The percent text is set only while the funnel is still reachable; otherwise it
                // keeps whatever text it was inflated or last bound with.
                mStandardFunnel.get()?.let {
                    binding.overallConversionRatePercent.text = mAdaptor.conversionRateFor(it).label
                }
                binding.root.run {
                    // The height is assigned on every bind, so a changed height field also reaches
                    // rows that are being reused.
                    layoutParams.height = mConversionRateViewHeight
                }
                binding.overallConversionRateView.background.colorFilter =
                    LightingColorFilter(Color.BLACK, mTagBackgroundColor)
                binding.overallConversionRateArrowImage.drawable.colorFilter =
                    LightingColorFilter(Color.BLACK, mOverallConversionRateArrowColor)
                binding.overallConversionRateLineImage.drawable.colorFilter =
                    LightingColorFilter(Color.BLACK, mOverallConversionRateArrowColor)
                binding.overallConversionRateTitleView.textSize = mOverallConversionRateTitleTextSize
                binding.overallConversionRateTitleView.typeface = mOverallConversionRateTitleTypeface
                binding.overallConversionRateTitleView.setTextColor(mOverallConversionRateTitleTextColor)
                binding.overallConversionRateTitleView.text = mConversionRateText
                binding.overallConversionRateStartValue.textSize = mOverallConversionRateStartValueTextSize
                binding.overallConversionRateStartValue.typeface = mOverallConversionRateStartValueTypeface
                binding.overallConversionRateStartValue.setTextColor(mOverallConversionRateStartValueTextColor)
                binding.overallConversionRateEndValue.textSize = mOverallConversionRateEndValueTextSize
                binding.overallConversionRateEndValue.typeface = mOverallConversionRateEndValueTypeface
                binding.overallConversionRateEndValue.setTextColor(mOverallConversionRateEndValueTextColor)
                binding.overallConversionRatePercent.textSize = mOverallConversionRatePercentTextSize
                binding.overallConversionRatePercent.typeface = mOverallConversionRatePercentTypeface
                binding.overallConversionRatePercent.setTextColor(mOverallConversionRatePercentTextColor)
            }

            is SegmentTagViewHolder -> {
                val binding = holder.binding
                binding.root.run {
                    layoutParams.height = mTagViewHeight
                }

                // Tags sit at even positions from 2, so position 2 maps to segment 0 and 4 to
                // segment 1. Position 2n + 2, for n segments, maps to n, one past the last
                // segment.
                val segmentIndex = (position - 2) / 2
                // An index equal to mSegments.size marks the extra tag, which shows the funnel's
                // overall rate under mTotalText instead of a segment's rate.
                if (segmentIndex < mSegments.size) {
                    mStandardFunnel.get()?.let {
                        binding.segmentRateTextView.text = mAdaptor.conversionRateFor(it, mSegments[segmentIndex]).label
                        binding.segmentTitleTextView.text = mSegments[segmentIndex].label
                    }

                } else {
                    mStandardFunnel.get()?.let {
                        binding.segmentRateTextView.text = mAdaptor.conversionRateFor(it).label
                        binding.segmentTitleTextView.text = mTotalText
                    }
                }

                binding.segmentTitleTag.background.colorFilter =
                    LightingColorFilter(Color.BLACK, mTagBackgroundColor)
                binding.segmentRateTag.background.colorFilter =
                    LightingColorFilter(Color.BLACK, mTagBackgroundColor)

                binding.segmentTitleTextView.textSize = mSegmentTagTextSize
                binding.segmentTitleTextView.typeface = mSegmentTagtypeface
                binding.segmentTitleTextView.setTextColor(mSegmentTagTextColor)

                binding.segmentRateTextView.textSize = mSegmentRateTextSize
                binding.segmentRateTextView.typeface = mSegmentRatetypeface
                binding.segmentRateTextView.setTextColor(mSegmentRateTextColor)
            }

            is SegmentTitleViewHolder -> {
                // The header spacer only reserves space, with a height taken from
                // mChartViewHeight.
                holder.itemView.layoutParams.height = mChartViewHeight
            }

            is DataViewHolder -> {
                holder.itemView.layoutParams.height = mDataViewHeight
            }

            is TotalViewHolder -> {
                // The final spacer reuses mDataViewHeight, since no separate height field exists
                // for it.
                holder.itemView.layoutParams.height = mDataViewHeight
            }
        }
    }

    /**
     * Tag types inflate view bindings with attachToRoot set to false and leave attaching them to
     * the RecyclerView. The other types get a bare View with a generated id and MATCH_PARENT
     * width.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            CONVERSION_RATE_TAG -> {
                val binding = OverallConversionRateTagBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return ConversionRateTagViewHolder(binding)
            }
            SEGMENT_HEADER_CELL -> {
                // The 100 dp height set here is only the starting value; onBindViewHolder replaces
                // it with mChartViewHeight.
                val itemViewLayout = View(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        100.dpToPx()
                    )
                }
                return SegmentTitleViewHolder(itemViewLayout)
            }
            TAG_CELL -> {
                val binding = ZcrmFunnelSegmentTagLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return SegmentTagViewHolder(binding)
            }
            DATA_CELL -> {
                // Like the header spacer, this placeholder height is replaced at bind time, here
                // by mDataViewHeight.
                val itemViewLayout = View(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        100.dpToPx()
                    )
                }
                return DataViewHolder(itemViewLayout)
            }
            else -> {
                val itemViewLayout = View(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        100.dpToPx()
                    )
                }
                return TotalViewHolder(itemViewLayout)
            }
        }
    }


}
