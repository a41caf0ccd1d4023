@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object DynamicFilterTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.DynamicFilterType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.DynamicFilterType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.DynamicFilterType", enumValues<ZCRMVOCDashboardComponent.DynamicFilterType>(), arrayOf("query", "window_query", null), arrayOf<Array<Annotation>?>(null, null, null), null) }
