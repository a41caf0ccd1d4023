package com.zoho.crm.charts.funnel

import com.zoho.crm.charts.exception.ZohoCRMChartsException
import com.zoho.crm.charts.funnel.basic.ZCRMFunnel
import com.zoho.crm.charts.funnel.standard.FunnelBarDataSet

/**
 * Interface to be implemented to use the Standard Funnel View in the view.
 *
 */
interface ZCRMFunnelDataAdaptor {

    /**
     * To be overridden to provide conversion rate data.
     *
     * @param funnel ZCRMStandardFunnel to be used in the view.
     *
     * @return ZCRMFunnelData
     *
     * @see ZCRMStandardFunnel
     * @see ZCRMFunnelData
     */
    fun conversionRateFor(funnel : ZCRMStandardFunnel) : ZCRMFunnelData {
        // Every method except the one-argument dataFor has a throwing default, so an adaptor only
        // needs to override the variants its chart actually calls. Calling one that is not
        // overridden fails at runtime, not at compile time.
        throw ZohoCRMChartsException("The method \"conversionRateFor\" has not been implemented")
    }

    /**
     * To be overridden to provide conversion rate data with support for segmentation.
     *
     * @param funnel ZCRMStandardFunnel to be used in the view.
     * @param segment ZCRMFunnelSegment to be considered for fetching the data.
     *
     * @return ZCRMFunnelData
     *
     * @see ZCRMStandardFunnel
     * @see ZCRMFunnelSegment
     * @see ZCRMFunnelData
     */
    fun conversionRateFor(funnel: ZCRMStandardFunnel, segment : ZCRMFunnelSegment) : ZCRMFunnelData {
        // The segmented and unsegmented variants are separate methods. Overriding one does not
        // make the other work.
        throw ZohoCRMChartsException("The method \"conversionRateFor\" with ZCRMFunnelSegment has not been implemented")
    }

    /**
     * To be overridden to provide data about a particular stage in the given funnel.
     *
     * @param stage ZCRMFunnelStage to be considered
     * @return conversion rate of the stage as ZCRMFunnelData
     *
     * @see ZCRMFunnelStage
     */
    fun dataFor(stage : ZCRMFunnelStage) : ZCRMFunnelData

    /**
     * To be overridden to provide data about a particular stage in the given funnel with support for segmentation.
     * If this method is not overridden, the default implementation is to throw ZohoCRMChartsException
     *
     * @param stage ZCRMFunnelStage to be considered
     * @param segment ZCRMFunnelSegment to be considered
     * @return conversion rate of the stage as ZCRMFunnelData
     *
     * @see ZCRMFunnelStage
     * @see ZCRMFunnelSegment
     */
    fun dataFor(stage: ZCRMFunnelStage, segment: ZCRMFunnelSegment) : ZCRMFunnelData {
        // This throws even when the one-argument dataFor is implemented. There is no fallback that
        // ignores the segment.
        throw ZohoCRMChartsException("The method \"dataFor\" with ZCRMFunnelSegment has not been implemented")
    }

    /**
     * To be overridden to provide transition rate data from one stage to another.
     *
     * @param fromStage ZCRMFunnelStage to be used as the starting stage
     * @param toStage ZCRMFunnelStage to be used as the ending stage
     *
     * @return fetched data for the stages provided
     *
     * @see ZCRMFunnelStage
     * @see ZCRMFunnelData
     */
    fun rateFor(fromStage : ZCRMFunnelStage, toStage : ZCRMFunnelStage) : ZCRMFunnelData {
        // fromStage and toStage are passed as given, and this default never checks them against
        // each other.
        throw ZohoCRMChartsException("The method \"rateFor\" has not been implemented")
    }

    /**
     * To be overridden to provide transition rate data from one stage to another with support for segmentation.
     *
     * @param fromStage ZCRMFunnelStage to be used as the starting stage
     * @param toStage ZCRMFunnelStage to be used as the ending stage
     * @param segment ZCRMFunnelSegment to be considered
     *
     * @return fetched data for the stages and segment provided
     *
     * @see ZCRMFunnelStage
     * @see ZCRMFunnelData
     * @see ZCRMFunnelSegment
     */
    fun rateFor(fromStage : ZCRMFunnelStage, toStage : ZCRMFunnelStage, segment : ZCRMFunnelSegment) : ZCRMFunnelData {
        // Segmented counterpart of rateFor. It throws unless it is overridden separately.
        throw ZohoCRMChartsException("The method \"rateFor\" with ZCRMFunnelSegment has not been implemented")
    }

    /**
     * To be overriden to provide rate data related to the given funnel
     *
     * @param funnel ZCRMFunnel to be considered
     *
     * @see ZCRMFunnel
     * @see ZCRMFunnelData
     */
    fun conversionRateFor(funnel: ZCRMFunnel) : ZCRMFunnelData {
        // This overloads conversionRateFor by parameter type. Overriding the ZCRMStandardFunnel
        // variant does not cover ZCRMFunnel.
        throw ZohoCRMChartsException("The method \"conversionRateFor\" has not been implemented")
    }

    /**
     * To be overridden to provide rate data related to the given funnel with support for segmentation
     *
     * @param funnel ZCRMFunnel to be considered
     * @param segment ZCRMFunnelSegment to be considered
     * @see ZCRMFunnel
     * @see ZCRMFunnelData
     */
    fun conversionRateFor(funnel: ZCRMFunnel, segment: ZCRMFunnelSegment) : ZCRMFunnelData {
        // ZohoCRMChartsException is internal, so code outside this module can only catch it as
        // RuntimeException.
        throw ZohoCRMChartsException("The method \"conversionRateFor\" with ZCRMFunnelSegment has not been implemented")
    }

    /**
     * To be overriden to provide the overall drop rate for the given funnel.
     *
     * @param funnel ZCRMFunnel to be considered
     * @return overall drop rate data
     *
     * @see ZCRMFunnel
     * @see ZCRMFunnelData
     */
    fun overallDropRateFor(funnel: ZCRMFunnel) : ZCRMFunnelData {
        // The overall drop rate has no segmented variant in this interface.
        throw ZohoCRMChartsException("The method \"overallDropRateFor\" has not been implemented")
    }

    /**
     * To be overriden to provide the description for the standard-funnel
     *
     * @param currentData given standard-funnel data
     * @param previousData previous standard-funnel data
     * @return the description for the standard-funnel
     *
     */
    fun getStandardFunnelRate(currentData : FunnelBarDataSet, previousData : FunnelBarDataSet) : CharSequence {
        // This returns CharSequence rather than ZCRMFunnelData, so implementations may return
        // styled text.
        throw ZohoCRMChartsException("The method \"getStandardFunnelRate\" has not been implemented")
    }

}
