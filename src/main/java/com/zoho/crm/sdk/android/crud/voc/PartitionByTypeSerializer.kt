@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object PartitionByTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.PartitionByType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.PartitionByType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.PartitionByType", enumValues<ZCRMVOCDashboardComponent.PartitionByType>(), arrayOf("field", "formula", "comparison_field", null), arrayOf<Array<Annotation>?>(null, null, null, null), null) }
