/*
 * Supplies a serializer for the window-function enum through a factory from the serialization
 * library's internal package, which the file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps the entries to their serial names "rank" and "row_number".
private object WindowFunctionsTypeSerializerProvider : () -> KSerializer<ZCRMVOCDashboardComponent.WindowFunctionsType> {
    /**
     * Each call builds a new serializer.
     */
    override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.WindowFunctionsType> {
        // The arrays line up by position with values(): the third entry has a null serial name, so
        // it keeps its constant name, and no entry carries annotations.
        return createAnnotatedEnumSerializer(
            "com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.WindowFunctionsType",
            ZCRMVOCDashboardComponent.WindowFunctionsType.values(),
            arrayOf("rank", "row_number", null),
            arrayOfNulls(3),
            null
        )
    }
}
