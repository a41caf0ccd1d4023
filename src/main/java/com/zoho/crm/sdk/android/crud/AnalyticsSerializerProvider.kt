/*
 * Assembles a kotlinx.serialization SealedClassSerializer so that every listed Analytics subtype
 * can be encoded and decoded through the base type. invoke pairs an array of subclass types with
 * an array of their generated serializers. It passes both to the sealed-class serializer along
 * with the serial name.
 */
package com.zoho.crm.sdk.android.crud

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Builds the polymorphic serializer for all [ZCRMZiaPrediction.Analytics] subtypes.
 */
internal object AnalyticsSerializerProvider : () -> KSerializer<ZCRMZiaPrediction.Analytics> {
    override fun invoke(): KSerializer<ZCRMZiaPrediction.Analytics> {
        val baseClass = ZCRMZiaPrediction.Analytics::class
        // Order matters here. Each entry must line up by position with the serializer at the same
        // index in subclassSerializers, and both arrays must have the same length. Adding a
        // subtype therefore means adding it to both arrays at the same place.
        val subclasses = arrayOf(
            ZCRMZiaPrediction.Analytics.ActiveRecord::class,
            ZCRMZiaPrediction.Analytics.ContributingFactor::class,
            ZCRMZiaPrediction.Analytics.CurrentStage::class,
            ZCRMZiaPrediction.Analytics.DelayedRecords::class,
            ZCRMZiaPrediction.Analytics.FailedSegmentation::class,
            ZCRMZiaPrediction.Analytics.FailedUser::class,
            ZCRMZiaPrediction.Analytics.ModulePrediction::class,
            ZCRMZiaPrediction.Analytics.MostConvertedUsers::class,
            ZCRMZiaPrediction.Analytics.PredictionSegmentation::class,
            ZCRMZiaPrediction.Analytics.RealTimeAccuracy::class,
            ZCRMZiaPrediction.Analytics.WinLossAnalysis::class
        )
        val subclassSerializers = arrayOf(
            ZCRMZiaPrediction.Analytics.ActiveRecord.serializer(),
            ZCRMZiaPrediction.Analytics.ContributingFactor.serializer(),
            ZCRMZiaPrediction.Analytics.CurrentStage.serializer(),
            ZCRMZiaPrediction.Analytics.DelayedRecords.serializer(),
            ZCRMZiaPrediction.Analytics.FailedSegmentation.serializer(),
            ZCRMZiaPrediction.Analytics.FailedUser.serializer(),
            ZCRMZiaPrediction.Analytics.ModulePrediction.serializer(),
            ZCRMZiaPrediction.Analytics.MostConvertedUsers.serializer(),
            ZCRMZiaPrediction.Analytics.PredictionSegmentation.serializer(),
            ZCRMZiaPrediction.Analytics.RealTimeAccuracy.serializer(),
            ZCRMZiaPrediction.Analytics.WinLossAnalysis.serializer()
        )
        // The serial name string is the qualified base-type name, and the empty annotation array
        // attaches no class-level annotations.
        return SealedClassSerializer(
            "com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics",
            baseClass, subclasses, subclassSerializers,
            arrayOf<Annotation>()
        )
    }
}
