@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object GroupByTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.GroupByType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.GroupByType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.GroupByType", enumValues<ZCRMVOCDashboardComponent.GroupByType>(), arrayOf("field", "formula", "bucket", "subquery_field", "comparison_field", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null) }
