/*
 * Turns ForecastTargetAchievementReportFragment.showPredictionInfoPopup into a two-argument
 * function object that forwards card data and the anchoring view to the fragment held as receiver.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.view.View
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData
import kotlin.jvm.internal.FunctionReferenceImpl

private typealias ShowPredictionInfoPopup = Function2<ForecastPredictionAnalysisCardData, View, Any?>

/**
 * The FunctionReferenceImpl arguments give arity 2, the fragment as bound receiver, the owner
 * class, and the method's name and JVM signature, so the object describes itself as a reference to
 * showPredictionInfoPopup.
 */
private class ShowPredictionInfoPopupFunction(fragment: ForecastTargetAchievementReportFragment?) : ShowPredictionInfoPopup, FunctionReferenceImpl(2, fragment, ForecastTargetAchievementReportFragment::class.java, "showPredictionInfoPopup","showPredictionInfoPopup(Lcom/zoho/crm/forecasts/presentation/charts/data/ForecastPredictionAnalysisCardData;Landroid/view/View;)V",0) {
    override fun invoke(it: ForecastPredictionAnalysisCardData, view: View) {
        (receiver as ForecastTargetAchievementReportFragment).showPredictionInfoPopup(it, view)
    }

}
