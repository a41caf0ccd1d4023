@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object DynamicFilterModeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.DynamicFilterMode> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.DynamicFilterMode> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.DynamicFilterMode", enumValues<ZCRMVOCDashboardComponent.DynamicFilterMode>(), arrayOf("no_change", "group_by", "partition_by", "common_value", null), arrayOf<Array<Annotation>?>(null, null, null, null, null), null) }
