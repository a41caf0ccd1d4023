/*
 * Derives the failure share as 100 minus the success percentage, so 72 success gives 28.
 */
package com.zoho.crm.sdk.android.crud

/**
 * Complement of the segmentation's success percentage.
 */
internal class PredictionFailurePercentage(private val segmentationData: ZCRMZiaPrediction.PredictionSegmentationData) :
    () -> Int {
    override fun invoke(): Int {
        return 100 - segmentationData.successPercentage
    }
}
