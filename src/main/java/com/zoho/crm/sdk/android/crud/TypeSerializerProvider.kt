/*
 * Supplies the enum serializer for Type. The first two constants use the serial names Win and
 * Loss, and the third keeps its default constant name.
 */
package com.zoho.crm.sdk.android.crud

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal object TypeSerializerProvider : () -> KSerializer<ZCRMZiaPrediction.Type> {
    override fun invoke(): KSerializer<ZCRMZiaPrediction.Type> {
        return createAnnotatedEnumSerializer(
                "com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Type",
                ZCRMZiaPrediction.Type.values(),
                arrayOf("Win", "Loss", null),
                arrayOf(null, null,null),
                null
            )
    }
}
