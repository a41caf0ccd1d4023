@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object ReportTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.ReportType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.ReportType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ReportType", enumValues<ZCRMVOCDashboardComponent.ReportType>(), arrayOf("table", "bar_stacked", "multi_bar_stacked", null), arrayOf<Array<Annotation>?>(null, null, null, null), null) }
