/*
 * Supplies the serializer for the Model.Status enum, built from the enum's values in declaration
 * order under its qualified serial name.
 */
package com.zoho.crm.sdk.android.crud

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object ModelStatusSerializerProvider : () -> KSerializer<ZCRMZiaPrediction.Model.Status> {
    override fun invoke(): KSerializer<ZCRMZiaPrediction.Model.Status> {
        return createSimpleEnumSerializer(
            "com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Model.Status",
            ZCRMZiaPrediction.Model.Status.values()
        )
    }
}
