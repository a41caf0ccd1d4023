/*
 * Receives the result of building a chart's data and publishes it through model.zChartResponse,
 * marking the response SUCCESS or FAILED with the chart attached. On success, comparator charts
 * first drop the stored thumbnail photos of the users they list.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.charts.ComparatorChart
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException

class BuildChartDataCallback(private val zcrmChart: ZCRMChart, private val model: DetailedPageViewModel) :
    DataCallback<Unit> {

    override fun onCompleted(data: Unit) {
        // Only comparator charts are checked for a user id list; each listed user's thumbnail is
        // removed from the photo store before success is published.
        if (zcrmChart is ComparatorChart) {
            val profilePhotoDBHelper = ProfilePhotoDBHelper.getInstance(model.getApplication())
            zcrmChart.componentViewData?.userIdList?.forEach { userId ->
                profilePhotoDBHelper.removeImage(userId.toLong(), CommonUtil.PhotoSize.THUMB)
            }
        }
        // Mutates the current Response in place; if zChartResponse holds null, nothing is updated
        // and null is posted.
        model.zChartResponse.value?.apply {
            state = State.SUCCESS
            this.data = zcrmChart
            errorState = null
        }
        zcrmChart.isDataUpdated = true
        // Reposting the same object is what tells observers about the field changes made above.
        model.postValueOnMain(model.zChartResponse, model.zChartResponse.value)
    }

    override fun onFailed(exception: ZCRMException) {
        AnalyticsLogger.logFailureOf(exception)
        // Failure keeps the chart as data so the page still has it alongside the error.
        model.zChartResponse.value?.apply {
            state = State.FAILED
            data = zcrmChart
            errorState = ErrorState(exception)
        }
        model.postValueOnMain(model.zChartResponse, model.zChartResponse.value)
    }
}
