/*
 * Builds a rankings-style KPI view from multi-KPI chart data, choosing an overview or a detailed
 * layout by the view type. build derives a height from the row count and hands it to the overview
 * path, which caps the KPI's height and nests it in a LinearLayout inside a NestedScrollView, all
 * sized to that capped height. The detailed path returns the KPI itself filling its parent, with
 * title and rank numbers hidden. Both paths apply the shared KPIChartUIBuilder theme for their
 * view type.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.analyticslibrary.charts.uiBuilder.KPIChartUIBuilder
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.kpi.ZCRMKPI
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType

object MultiKPIChartUIBuilder {

    /**
     * The theme is applied before hideTitle, the click listener and the selection color are set,
     * so those later assignments win over whatever the theme sets for them; the KPI is returned
     * from inside apply.
     */
    private fun getDetailedView(context: Context, rowData:List<ZCRMKPIRow> , title:String):View{
        ZCRMKPI(context, title, ZCRMKPIType.RANKINGS, ZCRMStyle.PREVIEW, ZCRMMode.OLD).apply {
            setData(rowData)
            hideRankNumber = true
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            KPIChartUIBuilder.getInstance().applyChartTheme(context, this, ZCRMKPIType.RANKINGS, CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW)
            hideTitle = true
            onRowClickListener = null
            selectedBackgroundColor = Color.TRANSPARENT
            return this
        }
    }

    private fun getOverView(context: Context, rowData:List<ZCRMKPIRow>, title: String, dimension: Dimension):View{
        val kpi = ZCRMKPI(context, title, ZCRMKPIType.RANKINGS, ZCRMStyle.PREVIEW, ZCRMMode.OLD).apply {
            setData(rowData)
            setBackgroundColor(Color.TRANSPARENT)
            hideTitle = true
            hideRankNumber = true
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
            KPIChartUIBuilder.getInstance().applyChartTheme(context, this, ZCRMKPIType.RANKINGS, CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
        }
        // The !! throws if chartTypeVsMaxDimension has no rankings entry.
        val maxHeight = kotlin.math.min(KPIChartUIBuilder.chartTypeVsMaxDimension[ZCRMKPIType.RANKINGS]!!.height, dimension.height)
        // Replaces the ConstraintLayout params set above, because the KPI's parent is the
        // LinearLayout below.
        kpi.layoutParams = LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, maxHeight)

        val linearLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, maxHeight)
        }
        linearLayout.addView(kpi)

        val nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, maxHeight)
        }
        nestedScrollView.addView(linearLayout)

        return nestedScrollView
    }

    /**
     * Only the height of the Dimension is read by getOverView; the width of -1 is not used there.
     */
    internal fun build(context: Context, chartData: SingleChartData.MultiKPIChartData, mViewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        // For example, 3 rows give dpToPx(50) + 3 × dpToPx(35), about 155dp in pixels, before
        // getOverView caps it.
        val height = CommonUtils.dpToPx(50) + (chartData.cellData.size * CommonUtils.dpToPx(35))
        return if (mViewType.isOverView()) {
            getOverView(context, chartData.cellData, chartData.name, Dimension(-1, height))
        } else {
            getDetailedView(context, chartData.cellData, chartData.name)
        }
    }
}
