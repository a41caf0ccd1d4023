/*
 * Builds the Android view for an anomaly table chart. getUIView gets a ZCRMATableView from
 * getTableView, which colors and sizes it by view type, then wraps it. Overview mode gets a
 * fixed-height scroll container from getOverView, and any other mode gets a full-size
 * ConstraintLayout that pins the table to the top. Tapping a cell turns the anomaly data into a
 * tooltip broadcast, and unselecting clears the report cache and broadcasts a cancel. getDimension
 * estimates the height from the row count, and overview mode caps that estimate at maxDimension.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.chartData.TableChartData
import com.zoho.crm.analyticslibrary.charts.dataClass.AnomalyDataProvider
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.getZCRMATableTheme
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.charts.zcrmatable.theme.ZCRMATableTheme
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import java.lang.ref.WeakReference

class AnomalyTableUIBuilder {
    companion object {
        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private var instance: AnomalyTableUIBuilder? = null
        /**
         * Overview tables are capped at 350dp high and fill the parent's width.
         */
        val maxDimension = Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, dpToPx(350))
        fun getInstance(): AnomalyTableUIBuilder {
            return instance ?: AnomalyTableUIBuilder().also {
                instance = it
            }
        }
    }


    /**
     * Replaces the table's layout params with LinearLayout params of the same size plus 8dp left
     * and bottom margins, because the table now sits in a LinearLayout. That layout is then nested
     * in a NestedScrollView, and both containers take the table's height. The table must already
     * have layout params, which getTableView sets.
     */
    private fun getOverView(tableView: View): View {
        val layoutParams = LinearLayout.LayoutParams(
            tableView.layoutParams.width,
            tableView.layoutParams.height
        )
        layoutParams.setMargins(
            dpToPx(8), 0, 0, dpToPx(8)
        )
        tableView.layoutParams = layoutParams
        val childLayout = LinearLayout(tableView.context)
        childLayout.id = View.generateViewId()
        childLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            tableView.layoutParams.height
        )
        childLayout.addView(tableView)

        val nestedScrollView = NestedScrollView(tableView.context)
        nestedScrollView.id = View.generateViewId()
        nestedScrollView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                tableView.layoutParams.height
            )
        nestedScrollView.addView(childLayout)
        return nestedScrollView
    }

    private fun getTableView(
        context: Context,
        title: String,
        viewData: TableChartData,
        viewType: ComponentViewTypeEnum
    ): View {
        val dimension = getDimension(viewData)
        // Read once here and captured by the data listener below; when it is null, taps produce no
        // tooltip.
        val anomalyChartData = WeakReference(viewData.anomalyData).get()
        val chart = ZCRMATableView(context, getTheme(context, viewType)).apply {
            isTooltipEnabled = viewType == ComponentViewTypeEnum.DETAIL_VIEW
            viewData.zcrmaTableData.apply {
                // Level 1 runs from the red to the green resource color and level 2 is red at both
                // ends. Level 3 uses the page background at both ends: a fixed dark color in night
                // mode and white otherwise.
                setIntensityColors(
                    1,
                    ContextCompat.getColor(context, com.zoho.crm.analyticslibrary.R.color.anomalyTableRed),
                    ContextCompat.getColor(context, com.zoho.crm.analyticslibrary.R.color.anomalyTableGreen)
                )
                setIntensityColors(
                    2,
                    ContextCompat.getColor(context, com.zoho.crm.analyticslibrary.R.color.anomalyTableRed),
                    ContextCompat.getColor(context, com.zoho.crm.analyticslibrary.R.color.anomalyTableRed)
                )

                val background = if (ThemeManager.isNightMode(context)) Color.parseColor("#142341")
                else Color.WHITE
                setIntensityColors(3, background, background)
            }
            data = viewData.zcrmaTableData
            // For 2 rows, getDimension gives 55 + 2 × 52 = 159dp, which is under the cap, so the
            // overview table gets 159 + 25 = 184dp. Larger estimates are clamped to 350dp. Detail
            // view fills the parent.
            layoutParams = if (viewType == ComponentViewTypeEnum.OVERVIEW) {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    if (dimension.height < maxDimension.height) {
                        dimension.height + dpToPx(25)
                    } else {
                        maxDimension.height
                    }
                )
            } else {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                )
            }.apply {
                setMargins(
                    dpToPx(8), 0, 0, if (viewType == ComponentViewTypeEnum.OVERVIEW) {
                        dpToPx(8)
                    } else {
                        0
                    }
                )
            }
            // Finds the anomaly category whose label equals the tapped section. It then broadcasts
            // a tooltip titled with the column header, holding the cell's actual value and the
            // trend label. If no category matches, nothing is sent.
            dataListener { _, tableSection, _, tableHeader, tableRowCell, _, _ ->
                if (anomalyChartData == null) {
                    return@dataListener
                }
                anomalyChartData.dataSeries.keys.find { anomalyTableCategory ->
                    anomalyTableCategory.label == tableSection
                }?.let { anomalyTableCategory ->
                    val lst: ArrayList<ToolTipRow> = arrayListOf(
                        ToolTipRow.Default(
                            label = anomalyChartData.actualLabel, value = tableRowCell.toString()
                        ), ToolTipRow.Default(
                            label = anomalyChartData.trendLabel,
                            value = anomalyChartData.dataSeries[anomalyTableCategory]?.let {
                                // The header's position in titles, minus one, indexes the
                                // category's series, so a header at titles index 3 reads entry 2.
                                it[anomalyChartData.titles.indexOf(tableHeader?.title ?: String()) - 1]?.trendLabel
                            }.toString()
                        )

                    )
                    ToolTip.broadcastData(
                        context = context, data = ToolTipDataSet(
                            tableHeader?.title ?: "",
                            lst
                        )
                    )
                }
            }

            // Clears cached reports and sends a local "reportsCancel" broadcast so receivers in
            // the app can react to the cleared selection.
            onUnSelectData {
                Reports.clearReportsCache()
                val intent = Intent("reportsCancel")
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent)
            }
        }
        return chart
    }
    

    private fun getTheme(context: Context, viewType: ComponentViewTypeEnum): ZCRMATableTheme = getZCRMATableTheme(context, viewType)

    fun getDimension(viewData: TableChartData): Dimension {
        // Starting from the section count and adding each section's rows minus one gives the total
        // rows across all sections. Sections of 3 and 4 rows give 2 + 2 + 3 = 7, so the height is
        // 55 + 7 × 52 = 419dp; an empty section adds nothing.
        var rowCount = viewData.zcrmaTableData.sections.size
        viewData.zcrmaTableData.sections.forEach {
            rowCount += it.rowList.size - 1
        }
        return Dimension(
            dpToPx(500), dpToPx(55) + dpToPx(52) * rowCount
        )

    }

    fun getUIView(
        context: Context,
        zcrmChart: ZCRMChart,
        viewData: TableChartData,
        viewType: ComponentViewTypeEnum
    ): View {
        val tableView = getTableView(context, zcrmChart.name, viewData, viewType)
        return if (viewType == ComponentViewTypeEnum.OVERVIEW) {
            getOverView(tableView)
        } else {
            ConstraintLayout(context).apply layout@{
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                addView(tableView)
                // clone runs after addView so the set includes the table. It then pins the table's
                // top to the parent's top at full width before applyTo writes the constraints
                // back.
                val set = ConstraintSet().apply {
                    clone(this@layout)
                    constrainWidth(tableView.id, ConstraintLayout.LayoutParams.MATCH_PARENT)
                    connect(
                        tableView.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                }
                set.applyTo(this)
            }
        }
    }
}
