/*
 * Builds the header, footer, tooltips and title for one chart or voice-of-customer component held
 * by this builder. Callers set it up first through the setters: the component, the id, the
 * adapter, the widget flags and the chart type. After that they call the suspend getters, which
 * read that stored state. getType works out the component kind from the component's runtime class,
 * and every getter branches on that kind. Footer and tooltip wording also branch on the basedOn
 * measure fixed at construction and on the component's grouping, with labels taken from string
 * resources through the Context. Plain chart tooltips are handed to ZCRMAChartDrillDownHelper,
 * while VOC tooltips are built here from map-shaped data values.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.common.CommonUtil
import java.text.NumberFormat
import java.util.Locale

/**
 * basedOn is fixed for the life of the instance and chooses the wording of footers, tooltips and
 * the title. Every `when (basedOn)` used as a value has no else branch, so CUSTOMER_COUNT,
 * RESPONSE_COUNT and ACCOUNT_COUNT cover every BasedOn value.
 */
class ZCRMAChartData(private val mContext: Context, private val basedOn: CommonUtil.Voc.BasedOn) : ZCRMADataBuilder {

    private var mChartField: Field? = null
    /**
     * Stays null until setChartId is called, and getId returns it as is.
     */
    private var mChartId: Long? = null
    /**
     * The one piece of state that getType, the headers, the footers and the tooltips all branch
     * on, so set it before calling any of them.
     */
    private var mComponent: ZCRMBaseComponent? = null

    /**
     * When true, getHeader builds the chart header from mWidgetCutBy instead of from the plain
     * title.
     */
    private var mIsFromWidget = false
    /**
     * A null passed to setWidgetCutBy is stored as an empty string, which matches no TitleCutBy
     * name, so getHeader falls back to PERCENTAGE.
     */
    private var mWidgetCutBy = ""
    /**
     * Handed to each ZCRMAChartDrillDownHelper built in getToolTipDataSet and may still be null at
     * that point.
     */
    private var mAdapter: ZCRMABaseChartAdapter? = null
    private var mChartData2: ZCRMAChartData2? = null
    private var mZcrmaTableData: ZCRMATableData? = null
    /**
     * Defaults to BAR and is only read when a plain chart tooltip is built.
     */
    private var mChartType: ZCRMConstants.ChartType = ZCRMConstants.ChartType.BAR
    private var mChartTypeMeta: String? = null
    
    fun setAdapter(adapter: ZCRMABaseChartAdapter) {
        mAdapter = adapter
    }

    fun setChartTypeMeta(chartTypeMeta: String) {
        mChartTypeMeta = chartTypeMeta
    }

    fun getChartTypeMeta(): String? {
        return mChartTypeMeta
    }

    fun setChartType(chartType: ZCRMConstants.ChartType) {
        mChartType = chartType
    }

    fun setChartData2(data: ZCRMAChartData2) {
        mChartData2 = data
    }

    fun getChartData2(): ZCRMAChartData2? {
        return mChartData2
    }

    fun setIsFromWidget(isFromWidget: Boolean) {
        mIsFromWidget = isFromWidget
    }

    fun setWidgetCutBy(cutBy: String?) {
        mWidgetCutBy = cutBy ?: ""
    }

    fun setComponent(component: ZCRMBaseComponent?) {
        mComponent = component
    }

    fun getComponent(): ZCRMBaseComponent? {
        return mComponent
    }

    fun setChartField(chartField: Field?) {
        mChartField = chartField
    }

    fun setChartId(chartId: Long) {
        mChartId = chartId
    }

    /**
     * Returns null until setChartId has been called.
     */
    override fun getId(): Any? {
        return mChartId
    }

    override fun getType(): ZCRMConstants.Component {
        // Tries the casts in order and the first match supplies the type: VOCTimeSeriesComponent,
        // then VOCDashboardComponent, then ChartComponent's type property. A null component, or
        // one of any other class, gives NONE.
        return (mComponent as? VOCTimeSeriesComponent)?.getType() ?: (mComponent as? VOCDashboardComponent)?.getType() ?: (mComponent as? ChartComponent)?.type ?: ZCRMConstants.Component.NONE
    }

    override fun getUniqueId(): String? {
        // Only a ChartComponent has a unique id here, so every other component, or none, gives
        // null.
        return if ((mComponent as? ChartComponent) != null) {
            (mComponent as ChartComponent).getUniqueId()
        } else {
            null
        }
    }

    fun setTableData(tableData: ZCRMATableData) {
        mZcrmaTableData = tableData
    }

    fun getTableData(): ZCRMATableData? {
        return mZcrmaTableData
    }

    /**
     * Returns the same component that getComponent returns.
     */
    override fun getComponentForChildBuilder(): ZCRMBaseComponent? {
        return mComponent
    }

    /**
     * Always null: this builder supplies headers, footers, tooltips and titles but no data module
     * or content.
     */
    override fun getDataModule(context: Context): DataModule? {
        return null
    }

    override suspend fun getHeader(): ZCRMAHeader? {
        // TIME_SERIES_VOC, NONE and any other type get no header.
        return when (getType()) {
            ZCRMConstants.Component.CHART -> {
                // Widget headers take the form of the cut-by set through setWidgetCutBy (matched by
                // name), or the PERCENTAGE form when none it knows is set. For example, title "Deals" with
                // percentage 12 becomes "Deals 12%".
                if (mIsFromWidget) {
                    getHeaderWithCutBy(ChartComponentWidget.Meta.TitleCutBy.values().firstOrNull { it.name.equals(mWidgetCutBy, ignoreCase = true) } ?: ChartComponentWidget.Meta.TitleCutBy.PERCENTAGE)
                } else {
                    (mComponent as? ChartComponent)?.meta?.title?.let {
                        ZCRMAHeader(null, it, null, null, ZCRMAHeader.Position.TOP.position, ZCRMConstants.Component.CHART)
                    }
                }
            }
            ZCRMConstants.Component.VOC -> {
                (mComponent as? VOCDashboardComponent)?.meta?.title?.let {
                    // The VOC title goes into both the second and the fourth constructor slot,
                    // unlike the chart header, which leaves the fourth slot null.
                    ZCRMAHeader(null, it, null, it, ZCRMAHeader.Position.TOP.position, ZCRMConstants.Component.VOC)
                }
            }
            else -> null
        }
    }

    /**
     * Returns null unless the component is a ChartComponent. Every TitleCutBy value, plus null,
     * has its own branch, so the when is exhaustive.
     */
    private fun getHeaderWithCutBy(cutBy: ChartComponentWidget.Meta.TitleCutBy?): ZCRMAHeader? {

        return (mComponent as? ChartComponent)?.let {
            when (cutBy) {
                ChartComponentWidget.Meta.TitleCutBy.DATA -> {
                    // DATA is the only variant besides PERCENTAGE_DATA that passes the value
                    // prefix and suffix on to the header.
                    ZCRMAHeader(it.getColor(), it.meta?.title ?: "", null, null, ZCRMAHeader.Position.TOP.position, ZCRMConstants.Component.CHART, it.meta?.valuePrefix, it.meta?.valueSuffix)
                }
                ChartComponentWidget.Meta.TitleCutBy.PERCENTAGE -> {
                    var text = it.meta?.title ?: ""
                    // The percentage is appended only when it is present. For example, title
                    // "Leads" with percentage 40 gives "Leads 40%", and with no percentage it
                    // stays "Leads".
                    it.meta?.percentage?.let { percentage -> text += " $percentage%" }
                    ZCRMAHeader(it.getColor(), text, null, null, ZCRMAHeader.Position.TOP.position, ZCRMConstants.Component.CHART)
                }
                ChartComponentWidget.Meta.TitleCutBy.PERCENTAGE_DATA -> {
                    ZCRMAHeader(
                        it.getColor(),
                        it.meta?.title ?: "",
                        it.meta?.percentage?.let { percentage -> "\n$percentage%" } ?: "",
                        null,
                        ZCRMAHeader.Position.TOP.position,
                        ZCRMConstants.Component.CHART,
                        it.meta?.valuePrefix,
                        it.meta?.valueSuffix
                    )
                }
                ChartComponentWidget.Meta.TitleCutBy.HIDDEN,
                null -> {
                    // HIDDEN and null use the short constructor with only the color and the raw
                    // title, which may be null here because there is no "" fallback.
                    ZCRMAHeader(it.getColor(), it.meta?.title)
                }
            }
        }
    }

    /**
     * Always null; see getDataModule.
     */
    override suspend fun getContent(): ZCRMAContent? {
        return null
    }

    override suspend fun getFooter(): ZCRMAFooter? {
        return when (getType()) {
            // A VOC component gets a response footer when basedOn is RESPONSE_COUNT, and the
            // customer/account footer for both of the other measures. Every other component type
            // gets no footer.
            ZCRMConstants.Component.VOC -> mComponent?.let {
                if (basedOn == CommonUtil.Voc.BasedOn.RESPONSE_COUNT) {
                    getResponseFooter(it)
                } else {
                    getCustomerAccountFooter(it)
                }
            }

            ZCRMConstants.Component.TIME_SERIES_VOC -> {
                (mComponent as? VOCTimeSeriesComponent)?.let {
                    if (basedOn == CommonUtil.Voc.BasedOn.RESPONSE_COUNT) {
                        getCumulativeResponseFooter(it)
                    } else {
                        getCumulativeCustomerAccountFooter(it)
                    }
                }
            }
            else -> null
        }
    }

    private fun getResponseFooter(component: ZCRMBaseComponent): ZCRMAFooter {
        // Precondition: the component must be a VOCDashboardComponent, or this cast throws
        // ClassCastException. The cast narrows the type so grouping can be read below.
        component as VOCDashboardComponent
        val details = ISurveyConstants.VOCComponentFooter.VOCResponseFooter(
            mContext.getString(R.string.net_loyalty_score),
            mContext.getString(R.string.avg_loyalty_score),
            NumberFormat.getPercentInstance(Locale.getDefault()),
        )
        return ZCRMAFooter(ZCRMAFooter.DataType.VOC_FOOTER, details = details, grouping = component.grouping)
    }

    private fun getCustomerAccountFooter(component: ZCRMBaseComponent): ZCRMAFooter {
        component as VOCDashboardComponent
        val details = ISurveyConstants.VOCComponentFooter.VOCCustomerAccountFooter(
            mContext.getString(R.string.onboarded_previous),
            mContext.getString(R.string.churned_prev),
            mContext.getString(R.string.customer_description),
            mContext.getString(R.string.customer_new),
            mContext.getString(R.string.customer_churned),
            mContext.getString(R.string.customer_churned_ratio),
            NumberFormat.getPercentInstance(Locale.getDefault()),
            if (basedOn == CommonUtil.Voc.BasedOn.CUSTOMER_COUNT) mContext.getString(R.string.customer_total) else mContext.getString(R.string.account_total),
            mContext.getString(R.string.num_avg),
        )
        return ZCRMAFooter(ZCRMAFooter.DataType.VOC_FOOTER, details = details, grouping = component.grouping)
    }

    private fun getCumulativeResponseFooter(component: ZCRMBaseComponent): ZCRMAFooter {
        // Precondition: the component must be a VOCTimeSeriesComponent. getFooter's safe cast
        // makes sure of this on its path.
        component as VOCTimeSeriesComponent
        val details = ISurveyConstants.VOCComponentFooter.VOCCumulativeResponseFooter(
            mContext.getString(R.string.nps_change),
            mContext.getString(R.string.nps),
            mContext.getString(R.string.netLoyalty_Score),
            mContext.getString(R.string.num_avg),
            NumberFormat.getPercentInstance(Locale.getDefault()),
        )
        return ZCRMAFooter(ZCRMAFooter.DataType.VOC_TIME_SERIES_FOOTER, details = details, grouping = component.grouping)
    }

    private fun getCumulativeCustomerAccountFooter(component: ZCRMBaseComponent): ZCRMAFooter {
        component as VOCTimeSeriesComponent
        val details = ISurveyConstants.VOCComponentFooter.VOCCumulativeCustomerFooter(
            mContext.getString(R.string.customer_net_growth),
            if (basedOn == CommonUtil.Voc.BasedOn.CUSTOMER_COUNT) mContext.getString(R.string.customer_new) else mContext.getString(R.string.account_new),
            if (basedOn == CommonUtil.Voc.BasedOn.CUSTOMER_COUNT) mContext.getString(R.string.customer_churned) else mContext.getString(R.string.account_churned),
            NumberFormat.getPercentInstance(Locale.getDefault()),
        )
        return ZCRMAFooter(ZCRMAFooter.DataType.VOC_TIME_SERIES_FOOTER, details = details, grouping = component.grouping)
    }

    /**
     * A null item always gets the empty-data tooltip, whatever the component is. Otherwise the
     * component's runtime class picks the builder, and a component of any other class gives null.
     */
    override suspend fun getToolTipDataSet(base: ZCRMADataItemBase?): ToolTipDataSet? {
        return when (base) {
            null -> getEmptyDataToolTip()
            else -> {
                when (getComponent()) {
                    is VOCDashboardComponent -> {
                        getVocToolTipDataSet(base)
                    }
                    is VOCTimeSeriesComponent -> {
                        getCrossSellAndCumulativeToolTip(base)
                    }
                    else -> {
                        (getComponent() as? ChartComponent)?.let {
                            // A new drill-down helper is built on every call, with the current
                            // adapter, component and chart type meta, so setter changes take
                            // effect on the next tooltip.
                            ZCRMAChartDrillDownHelper(mContext, mAdapter, it, getChartTypeMeta())
                        }?.getToolTipData(base, mChartType)
                    }
                }
            }
        }
    }

    private fun getCrossSellAndCumulativeToolTip(base: ZCRMADataItemBase?): ToolTipDataSet? {
        // The localized separator and the value count are passed to mergeToolTips, which combines
        // the per-value tooltips into one result.
        val operator = mContext.getString(R.string.text_separator)
        // A null dataValues list gives a null tooltip, not the empty-data tooltip.
        return base?.dataValues?.let { dataValues ->
            val list = dataValues.map {
                when (it) {
                    is Map<*, *> -> {
                        when (getComponentForChildBuilder()) {
                            is VOCTimeSeriesComponent -> {
                                // All five keys must be present with String values, because each
                                // `as String` throws on null or on any other type.
                                getCrossSellCumulativeChartDataSet(
                                    it[ZCRMConstants.Voc.Options.SENTIMENT] as String,
                                    it[ZCRMConstants.Voc.Options.TIMEFRAME_VALUE] as String,
                                    it[ZCRMConstants.Voc.Options.TIMEFRAME_UNIT] as String,
                                    it[ZCRMConstants.Voc.Options.CROSSSELL_CUMULATIVE_TIMEFRAME_OPERATOR] as String,
                                    it[ZCRMConstants.Voc.Options.CROSSSELL_CUMULATIVE_TIMEFRAME_TOTAL] as String
                                )
                            }
                            else -> {
                                // Keys read with plain toString turn a missing entry into the text
                                // "null". The unit and the positive and negative values use
                                // `?.toString() ?: ""` and become empty strings instead.
                                // SENTIMENTTREND must be a String, or the cast throws.
                                val timeframeCount = it[ZCRMConstants.Voc.Options.TIMEFRAME_VALUE].toString()
                                val timeframe = it[ZCRMConstants.Voc.Options.TIMEFRAME_UNIT]?.toString() ?: ""
                                val positiveValue = it[ZCRMConstants.Voc.Options.POSITIVE_VALUE]?.toString() ?: ""
                                val negativeValue = it[ZCRMConstants.Voc.Options.NEGATIVE_VALUE]?.toString() ?: ""
                                val sentimentTrend = it[ZCRMConstants.Voc.Options.SENTIMENTTREND] as String
                                val totalPositiveCount = it[ZCRMConstants.Voc.Options.TOTAL_POSITIVE_RESPONSES].toString()
                                val totalNegativeCount = it[ZCRMConstants.Voc.Options.TOTAL_NEGATIVE_RESPONSES].toString()
                                getCumulativeChartDataSet(
                                    timeframeCount = timeframeCount,
                                    timeframe = timeframe,
                                    positiveValue = positiveValue,
                                    negativeValue = negativeValue,
                                    sentimentTrend = sentimentTrend,
                                    totalPositiveCount = totalPositiveCount,
                                    totalNegativeCount = totalNegativeCount
                                )
                            }
                        }
                    }
                    else -> {
                        ToolTipDataSet("")
                    }
                }
            }
            list.mergeToolTips(dataValues.size, operator)
        }
    }

    /**
     * Builds a two-row tooltip: one count for the timeframe and one running total up to it. Both
     * rows use the theme's primary text color.
     */
    private fun getCrossSellCumulativeChartDataSet(sentiment: String, timeframeCount: String, timeframe: String, value: String, totalValue: String): ToolTipDataSet {
        // Precondition: the component must be a VOCTimeSeriesComponent, or this cast throws.
        val grouping = (getComponent() as VOCTimeSeriesComponent).grouping
        val attributeColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        // Label for the timeframe itself and label for the running total up to it
        val (text, totalText) = when (basedOn) {
            CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> when (grouping) {
                CommonUtil.Voc.Grouping.DAY -> Pair(
                    mContext.getString(R.string.customers_post_cross_sell_option_for_day, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_customers_post_cross_sell_option_until_day, sentiment, timeframeCount, totalValue)
                )
                CommonUtil.Voc.Grouping.WEEK -> Pair(
                    mContext.getString(R.string.customers_post_cross_sell_option_for_week, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_customers_post_cross_sell_option_until_week, sentiment, timeframeCount, totalValue)
                )
                CommonUtil.Voc.Grouping.MONTH -> Pair(
                    mContext.getString(R.string.customers_post_cross_sell_option_for_month, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_customers_post_cross_sell_option_until_month, sentiment, timeframeCount, totalValue)
                )
                else -> Pair("-", "-")
            }
            CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> when (grouping) {
                CommonUtil.Voc.Grouping.DAY -> Pair(
                    mContext.getString(R.string.responses_post_cross_sell_option_for_day, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_responses_post_cross_sell_option_until_day, sentiment, timeframeCount, totalValue)
                )
                CommonUtil.Voc.Grouping.WEEK -> Pair(
                    mContext.getString(R.string.responses_post_cross_sell_option_for_week, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_responses_post_cross_sell_option_until_week, sentiment, timeframeCount, totalValue)
                )
                CommonUtil.Voc.Grouping.MONTH -> Pair(
                    mContext.getString(R.string.responses_post_cross_sell_option_for_month, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_responses_post_cross_sell_option_until_month, sentiment, timeframeCount, totalValue)
                )
                else -> Pair("-", "-")
            }
            CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> when (grouping) {
                CommonUtil.Voc.Grouping.DAY -> Pair(
                    mContext.getString(R.string.accounts_post_cross_sell_option_for_day, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_accounts_post_cross_sell_option_until_day, sentiment, timeframeCount, totalValue)
                )
                CommonUtil.Voc.Grouping.WEEK -> Pair(
                    mContext.getString(R.string.accounts_post_cross_sell_option_for_week, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_accounts_post_cross_sell_option_until_week, sentiment, timeframeCount, totalValue)
                )
                CommonUtil.Voc.Grouping.MONTH -> Pair(
                    mContext.getString(R.string.accounts_post_cross_sell_option_for_month, sentiment, timeframeCount, value),
                    mContext.getString(R.string.total_accounts_post_cross_sell_option_until_month, sentiment, timeframeCount, totalValue)
                )
                else -> Pair("-", "-")
            }
        }
        // These rows carry only label text and no separate value. The numbers are already
        // formatted into the label strings above.
        val row = ToolTipRow(text, color = attributeColor)
        val row1 = ToolTipRow(totalText, color = attributeColor)
        // The header is the localized in_camel text, a space, then the raw timeframe unit. For
        // example, a unit "March" gives that word plus " March".
        return ToolTipDataSet(mContext.getString(R.string.in_camel) + " " + timeframe, listOf(row, row1))
    }

    /**
     * Builds a five-row tooltip: positive and negative counts for the period, the net trend, and
     * the positive and negative totals up to timeframeCount.
     */
    private fun getCumulativeChartDataSet(
        timeframeCount: String,
        timeframe: String,
        positiveValue: String,
        negativeValue: String,
        sentimentTrend: String,
        totalPositiveCount: String,
        totalNegativeCount: String
    ): ToolTipDataSet {
        val attributeColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        // Precondition: the component must be a VOCDashboardComponent, or this cast throws.
        val grouping = (getComponent() as VOCDashboardComponent).grouping
        // Destructuring a List in Kotlin stops at component5, and each branch builds exactly five
        // labels. The fallback for other groupings is List(5) of "-", so the destructuring never
        // runs short.
        val (positiveLabel, negativeLabel, netPositiveLabel, totalPositiveLabel, totalNegativeLabel) = when (basedOn) {
            CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> when (grouping) {
                CommonUtil.Voc.Grouping.DAY -> listOf(
                    mContext.getString(R.string.positive_customers_for_day),
                    mContext.getString(R.string.negative_customers_for_day),
                    mContext.getString(R.string.net_positive_customers_till_day),
                    mContext.getString(R.string.customer_till_day, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.customer_till_day, mContext.getString(R.string.negative), timeframeCount)
                )
                CommonUtil.Voc.Grouping.WEEK -> listOf(
                    mContext.getString(R.string.positive_customers_for_week),
                    mContext.getString(R.string.negative_customers_for_week),
                    mContext.getString(R.string.net_positive_customers_till_week),
                    mContext.getString(R.string.customer_till_week, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.customer_till_week, mContext.getString(R.string.negative), timeframeCount)
                )
                CommonUtil.Voc.Grouping.MONTH -> listOf(
                    mContext.getString(R.string.positive_customers_for_month),
                    mContext.getString(R.string.negative_customers_for_month),
                    mContext.getString(R.string.net_positive_customers_till_month),
                    mContext.getString(R.string.customer_till_month, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.customer_till_month, mContext.getString(R.string.negative), timeframeCount)
                )
                else -> List(5) { "-" }
            }
            CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> when (grouping) {
                CommonUtil.Voc.Grouping.DAY -> listOf(
                    mContext.getString(R.string.positive_responses_for_day),
                    mContext.getString(R.string.negative_responses_for_day),
                    mContext.getString(R.string.net_positive_responses_till_day),
                    mContext.getString(R.string.response_till_day, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.response_till_day, mContext.getString(R.string.negative), timeframeCount)
                )
                CommonUtil.Voc.Grouping.WEEK -> listOf(
                    mContext.getString(R.string.positive_responses_for_week),
                    mContext.getString(R.string.negative_responses_for_week),
                    mContext.getString(R.string.net_positive_responses_till_week),
                    mContext.getString(R.string.response_till_week, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.response_till_week, mContext.getString(R.string.negative), timeframeCount)
                )
                CommonUtil.Voc.Grouping.MONTH -> listOf(
                    mContext.getString(R.string.positive_responses_for_month),
                    mContext.getString(R.string.negative_responses_for_month),
                    mContext.getString(R.string.net_positive_responses_till_month),
                    mContext.getString(R.string.response_till_month, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.response_till_month, mContext.getString(R.string.negative), timeframeCount)
                )
                else -> List(5) { "-" }
            }
            CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> when (grouping) {
                CommonUtil.Voc.Grouping.DAY -> listOf(
                    mContext.getString(R.string.positive_accounts_for_day),
                    mContext.getString(R.string.negative_accounts_for_day),
                    mContext.getString(R.string.net_positive_accounts_till_day),
                    mContext.getString(R.string.account_till_day, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.account_till_day, mContext.getString(R.string.negative), timeframeCount)
                )
                CommonUtil.Voc.Grouping.WEEK -> listOf(
                    mContext.getString(R.string.positive_accounts_for_week),
                    mContext.getString(R.string.negative_accounts_for_week),
                    mContext.getString(R.string.net_positive_accounts_till_week),
                    mContext.getString(R.string.account_till_week, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.account_till_week, mContext.getString(R.string.negative), timeframeCount)
                )
                CommonUtil.Voc.Grouping.MONTH -> listOf(
                    mContext.getString(R.string.positive_accounts_for_month),
                    mContext.getString(R.string.negative_accounts_for_month),
                    mContext.getString(R.string.net_positive_accounts_till_month),
                    mContext.getString(R.string.account_till_month, mContext.getString(R.string.positive), timeframeCount),
                    mContext.getString(R.string.account_till_month, mContext.getString(R.string.negative), timeframeCount)
                )
                else -> List(5) { "-" }
            }
        }
        // The labels pair with their values in this order: positive value, negative value,
        // sentimentTrend for the net line, then the two totals.
        val row = ToolTipRow(positiveLabel, positiveValue, attributeColor)
        val row1 = ToolTipRow(negativeLabel, negativeValue, attributeColor)
        val row2 = ToolTipRow(netPositiveLabel, sentimentTrend, attributeColor)
        val row3 = ToolTipRow(totalPositiveLabel, totalPositiveCount, attributeColor)
        val row4 = ToolTipRow(totalNegativeLabel, totalNegativeCount, attributeColor)
        // Uses the same header format as the cross-sell tooltip: in_camel, a space, then the
        // timeframe unit.
        return ToolTipDataSet(mContext.getString(R.string.in_camel) + " " + timeframe, listOf(row, row1, row2, row3, row4))
    }

    /**
     * basedOn has no else branch here, so every measure produces a tooltip.
     */
    private fun getVocToolTipDataSet(base: ZCRMADataItemBase?): ToolTipDataSet {
        val axisTitle = base?.axisTitle
        return when (basedOn) {
            CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> {
                // Sums the RESPONSE_COUNT entry across all map values. A missing key or a non-map
                // value adds 0, but a non-integer string throws NumberFormatException from toInt.
                // For example, values 3 and "4" give 7.
                val count = base?.dataValues?.map { (it as? Map<*, *>)?.get(ZCRMConstants.Voc.Options.RESPONSE_COUNT) }?.sumOf { it?.toString()?.toInt() ?: 0 }
                val tableHeader = axisTitle ?: mContext.getString(R.string.responses)
                // If dataValues is null the count is null, so the item's single dataValue is shown
                // instead, or "-" when that is null too.
                val dataValue = count?.toString() ?: (base?.dataValue ?: "-")
                val key = mContext.getString(R.string.dashboard_num_of_responses)
                ToolTipDataSet(tableHeader, listOf(ToolTipRow(key, dataValue, 15)))
            }
            CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> {
                val tableHeader = axisTitle ?: ""
                // The total is the sum of the positive, negative and neutral fields across all
                // maps, each read as a String and passed through removeNonIntegers. For example,
                // if those yield 5, 2 and 3 for one map, the value is "10". A non-map value or a
                // missing key makes the `as String` cast throw.
                val value = base?.dataValues?.let { values ->
                    values.map { it as? Map<*, *> }
                        .let { maps ->
                            maps.sumOf { (it?.get(ZCRMConstants.Voc.Options.CUSTOMER_POSITIVE) as String).removeNonIntegers() } +
                                    maps.sumOf { (it?.get(ZCRMConstants.Voc.Options.CUSTOMER_NEGATIVE) as String).removeNonIntegers() } +
                                    maps.sumOf { (it?.get(ZCRMConstants.Voc.Options.CUSTOMER_NEUTRAL) as String).removeNonIntegers() }
                        }
                }?.toString() ?: (base?.dataValue ?: "-")
                val key1 = mContext.getString(R.string.positive_accounts_previous)
                val key2 = mContext.getString(R.string.negative_accounts_previous)
                val key3 = mContext.getString(R.string.neutral_accounts)
                val key4 = mContext.getString(R.string.num_accounts)
                ToolTipDataSet(tableHeader, getAccountTooltipFormat(base, value, key1, key2, key3, key4))
            }
            CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> {
                val tableHeader = axisTitle ?: ""
                // Same computation as the ACCOUNT_COUNT branch; only the row labels below differ.
                val value = base?.dataValues?.let { values ->
                    values.map { it as? Map<*, *> }
                        .let { maps ->
                            maps.sumOf { (it?.get(ZCRMConstants.Voc.Options.CUSTOMER_POSITIVE) as String).removeNonIntegers() } +
                            maps.sumOf { (it?.get(ZCRMConstants.Voc.Options.CUSTOMER_NEGATIVE) as String).removeNonIntegers() } +
                            maps.sumOf { (it?.get(ZCRMConstants.Voc.Options.CUSTOMER_NEUTRAL) as String).removeNonIntegers() }
                        }
                }?.toString() ?: (base?.dataValue ?: "-")
                val key1 = mContext.getString(R.string.positive_customers_previous)
                val key2 = mContext.getString(R.string.negative_customers_previous)
                val key3 = mContext.getString(R.string.neutral_customers)
                val key4 = mContext.getString(R.string.num_customers)
                ToolTipDataSet(tableHeader, getAccountTooltipFormat(base, value, key1, key2, key3, key4))
            }
        }
    }

    /**
     * Gives three rows, each with its own count and its share of value, then a fourth row with the
     * total and no percentage.
     */
    private fun getAccountTooltipFormat(base: ZCRMADataItemBase?, value: String, key1: String, key2: String, key3: String, key4: String): List<ToolTipRow> {
        // Sums one field across the maps, as the total does. When dataValues is null, each of the
        // three counts falls back to the same dataValue after removeNonIntegers, and then to "-".
        val positive = "${base?.dataValues?.map { (it as? Map<*, *>)?.get(ZCRMConstants.Voc.Options.CUSTOMER_POSITIVE) as String }?.sumOf { it.removeNonIntegers() } ?: base?.dataValue?.removeNonIntegers() ?: "-"}"
        val negative = "${base?.dataValues?.map { (it as? Map<*, *>)?.get(ZCRMConstants.Voc.Options.CUSTOMER_NEGATIVE) as String }?.sumOf { it.removeNonIntegers() } ?: base?.dataValue?.removeNonIntegers() ?: "-"}"
        val neutral = "${base?.dataValues?.map { (it as? Map<*, *>)?.get(ZCRMConstants.Voc.Options.CUSTOMER_NEUTRAL) as String }?.sumOf { it.removeNonIntegers() } ?: base?.dataValue?.removeNonIntegers() ?: "-"}"
        // Each share is worked out by getPercentage against the total string, and " %" is appended
        // with a space before the sign.
        val positivePercentage = "${positive.getPercentage(value)} %"
        val negativePercentage = "${negative.getPercentage(value)} %"
        val neutralPercentage = "${neutral.getPercentage(value)} %"
        return listOf(
            ToolTipRow(key1, positive, 8, positivePercentage),
            ToolTipRow(key2, negative, 8, negativePercentage),
            ToolTipRow(key3, neutral, 8, neutralPercentage),
            ToolTipRow(key4, value, 8),
        )
    }

    private fun getEmptyDataToolTip(): ToolTipDataSet {
        // Used only for a null item. The tooltip is marked empty and carries the msg1 text as its
        // footer, with no rows.
        val footer = ZCRMAEmptyData.msg1(mContext)
        return ToolTipDataSet(emptyData = true, emptyDataFooter = footer)
    }

    fun getTitle(): String {
        // A chart's title is its meta title, or "" when that is missing. Every other type gets a
        // satisfaction title.
        return when (getType()) {
            ZCRMConstants.Component.CHART -> {
                (mComponent as? ChartComponent)?.meta?.title ?: ""
            }
            else -> {
                // Only a VOC component measured by ACCOUNT_COUNT gets the account wording.
                // TIME_SERIES_VOC, NONE and the other measures all get the customer wording.
                if (getType() == ZCRMConstants.Component.VOC && basedOn == CommonUtil.Voc.BasedOn.ACCOUNT_COUNT) {
                    mContext.getString(R.string.dashboard_account_satisfaction)
                } else {
                    mContext.getString(R.string.dashboard_customer_satisfaction)
                }
            }
        }
    }
}
