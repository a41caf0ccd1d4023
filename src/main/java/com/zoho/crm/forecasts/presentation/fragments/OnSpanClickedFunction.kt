/*
 * Turns ForecastTargetAchievementReportFragment.onSpanClicked into a two-argument function object
 * that forwards a prediction analysis and its resource type to the fragment held as receiver.
 */
package com.zoho.crm.forecasts.presentation.fragments

import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import kotlin.jvm.internal.FunctionReferenceImpl

private typealias OnSpanClicked = Function2<ZCRMForecast.PredictionAnalysis, ZCRMForecast.PredictionAnalysisEntity.ResourceType, Any?>

/**
 * The FunctionReferenceImpl arguments give arity 2, the fragment as bound receiver, the owner
 * class, and the name and JVM signature of onSpanClicked, so the object describes itself as a
 * reference to that method.
 */
private class OnSpanClickedFunction(fragment: ForecastTargetAchievementReportFragment?) : OnSpanClicked, FunctionReferenceImpl(2, fragment, ForecastTargetAchievementReportFragment::class.java, "onSpanClicked","onSpanClicked(Lcom/zoho/crm/sdk/android/crud/forecast/ZCRMForecast\$PredictionAnalysis;Lcom/zoho/crm/sdk/android/crud/forecast/ZCRMForecast\$PredictionAnalysisEntity\$ResourceType;)V",0) {
    // The receiver is cast to the fragment type on every call, so constructing this with a null
    // fragment makes invoke throw.
    override fun invoke(analysis: ZCRMForecast.PredictionAnalysis, resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType) {
        (receiver as ForecastTargetAchievementReportFragment).onSpanClicked(analysis, resourceType)
    }

}
