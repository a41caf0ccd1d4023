@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object SortByTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.SortByType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.SortByType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.SortByType", enumValues<ZCRMVOCDashboardComponent.SortByType>(), arrayOf("field", "formula", "aggregation", "subquery_field", null), arrayOf<Array<Annotation>?>(null, null, null, null, null), null) }
