package com.zoho.crm.analyticslibrary.charts.builder.data

import chartdata.ChartData
import chartdata.ChartEntry

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.CompetitorQuadrantAnalysis
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.SentimentFilter
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow.Column
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

internal class ZCRMAChartData : ZCRMADataBuilder {

    lateinit var mContext: Context
        private set

    lateinit var mChart: ZCRMAChart
        private set

    private lateinit var component: ZCRMBaseComponent

        override fun getComponent() = component

    private lateinit var overall: String

    private lateinit var positive: String

    private lateinit var negative: String

    private lateinit var neutral: String

    internal lateinit var rankings: HashMap<String, ArrayList<Int>>
        private set

    internal lateinit var data: HashMap<String, HashMap<String, SimpleKeywordData>>

    internal lateinit var viewData: ArrayList<ZCRMAViewData>
        private set

    internal lateinit var surveys: ArrayList<String>
        private set

    internal var currentAnomalyFilter: String? = null
    internal lateinit var anomalyFilters: ArrayList<String>

    private lateinit var titleColoredCharts: ArrayList<String>
        private set

    internal lateinit var sentimentFilter: SentimentFilter

    internal lateinit var quadrantFilter: CompetitorQuadrantAnalysis

    private var currentModuleName: String?=null

    /**
     * Builds the keyword tooltip: a header row, an overall row, then one or three sentiment rows
     * depending on the filter. The cast below requires the component to be a
     * VOCDashboardComponent, and the sentiment label strings must already be initialised.
     */
    private fun getToolTipDataSet(simpleKeywordData: SimpleKeywordData, filter: SentimentFilter): List<ToolTipDataSet> {
        val totalToolTipDataSet: MutableList<ToolTipDataSet> = mutableListOf()

        val basedOnTitle = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)

        val tableRows = mutableListOf<ArrayList<Column>>()

        tableRows.add(
            arrayListOf(
                Column(mContext.getString(R.string.sentiment)),
                Column(mContext.getString(R.string.ranking)),
                Column(basedOnTitle)
            )
        )

        // The overall row is always added, whatever the filter, so it sits directly under the
        // header.
        tableRows.add(
            arrayListOf(
                Column(overall),
                Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(overall))),
                Column("${simpleKeywordData.getCustomerCountBasedOn(overall)}")
            )
        )

        // A single-sentiment filter shows only that sentiment's row. Any other filter value falls
        // to else and shows all three rows in positive, neutral, negative order.
        when (filter) {
            SentimentFilter.POSITIVE -> {
                tableRows.add(
                    arrayListOf(
                        Column(positive, getColorBasedOn(mContext,positive)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(positive))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(positive)}")
                    )
                )
            }
            SentimentFilter.NEUTRAL -> {
                tableRows.add(
                    arrayListOf(
                        Column(neutral, getColorBasedOn(mContext,neutral)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(neutral))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(neutral)}")
                    )
                )
            }
            SentimentFilter.NEGATIVE -> {
                tableRows.add(
                    arrayListOf(
                        Column(negative, getColorBasedOn(mContext,negative)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(negative))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(negative)}")
                    )
                )
            }
            else -> {
                tableRows.add(
                    arrayListOf(
                        Column(positive, getColorBasedOn(mContext,positive)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(positive))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(positive)}")
                    )
                )
                tableRows.add(
                    arrayListOf(
                        Column(neutral, getColorBasedOn(mContext,neutral)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(neutral))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(neutral)}")
                    )
                )
                tableRows.add(
                    arrayListOf(
                        Column(negative, getColorBasedOn(mContext,negative)),
                        Column(getStringForInt(simpleKeywordData.getSentimentRankBasedOn(negative))),
                        Column("${simpleKeywordData.getCustomerCountBasedOn(negative)}")
                    )
                )
            }
        }

        val toolTipRow = ToolTipRow(tableRows)

        totalToolTipDataSet.add(
            ToolTipDataSet(
                simpleKeywordData.keyword,
                arrayListOf(toolTipRow)
            )
        )

        // Only this component gets a second tooltip table with per-competitor sentiment counts.
        if ("Frequent_Keywords_Associated_With_Competitors_By_Sentiment" == component.apiName) {

            // The first row is already in the data set list by reference, so setting its
            // description here still shows up in the returned tooltip.
            toolTipRow.description = mContext.getString(R.string.sentiment_split)

            val tableRows = mutableListOf<ArrayList<Column>>()

            tableRows.add(
                arrayListOf(
                    Column(mContext.getString(R.string.competitor)),
                    Column(positive, getColorBasedOn(mContext,positive)),
                    Column(neutral,getColorBasedOn(mContext, neutral)),
                    Column(negative,getColorBasedOn(mContext, negative))
                )
            )

            // Each competitor gives one row. A sentiment with no count for that competitor shows
            // "0", so every row keeps four columns aligned with the header.
            for(split in simpleKeywordData.getCompetitorSplit()){
                tableRows.add(
                    arrayListOf(
                        Column(split.key),
                        Column(split.value[positive]?:"0"),
                        Column(split.value[neutral]?:"0"),
                        Column(split.value[negative]?:"0")
                    )
                )
            }

            val toolTipRow = ToolTipRow(tableRows)

            totalToolTipDataSet.add(
                ToolTipDataSet(
                    mContext.getString(R.string.competitor_split),
                    arrayListOf(toolTipRow)
                )
            )
        }

        return totalToolTipDataSet
    }

    private fun getChartData(
        title: String,
        dataMap: Map<String, List<ChartEntry>>,
        chartType: ZCRMBaseComponent.Type
    ): ChartData {
        return ChartData(getDataSets(title, dataMap, chartType))
    }

    /**
     * Word clouds get one color per data set label, and column charts get one palette color per
     * data set by index. Other chart types keep their existing colors and only have their tooltips
     * tinted.
     */
    private fun setColors(
        chartData: ChartData,
        chartType: ZCRMBaseComponent.Type,
        id: Long?
    ) {
        val chartStateManager = ZChartStateManager.getInstance()

        chartData.let { cData ->
            cData.getDataSets().let { dataSets ->
                if (chartType == ZCRMBaseComponent.Type.WORD_CLOUD) {
                    dataSets.forEach {
                        // The color is applied only when the state manager returns one for this
                        // label and module. Otherwise the data set keeps its current color.
                        chartStateManager.optColorPaletteBasedOn(
                            getContextThemeWrapper(mContext), it.getLabel(), currentModuleName
                        )?.let { colorId -> it.setColor(colorId.toInt()) }
                    }
                }
                else if (chartType == ZCRMBaseComponent.Type.COLUMN) {
                    // A null id falls back to 0. The palette is requested with exactly
                    // dataSets.size entries, so index ind pairs each data set with its own color.
                    chartStateManager.getColorPalette(
                        mContext,
                        id ?: 0,
                        dataSets.size
                    ).let { palette ->
                        for (ind in dataSets.indices) {
                            dataSets[ind].setColor(palette[ind].toInt())
                        }
                    }
                }

                // Tooltips of title-colored charts take their data set's color where none is set
                dataSets.forEach { dataSet ->
                    dataSet.getValues().forEach { chartEntry ->
                        (chartEntry.getData() as? ToolTipDataSet)?.let {

                            if(titleColoredCharts.contains(component.apiName)){
                                // The tooltip title always takes the data set color. This runs
                                // after the color assignments above, so it picks up the new color.
                                it.setTitleColor(dataSet.getColor())
                                // Keyword colors are filled only when null, so a color already set
                                // on a keyword, such as a sentiment color, is kept.
                                it.params.forEach { it.keyword?.let{ it1-> if(it1.color == null){ it.keyword?.color =  dataSet.getColor()} } }
                            }
                        }
                    }
                }
            }
        }
    }
}
