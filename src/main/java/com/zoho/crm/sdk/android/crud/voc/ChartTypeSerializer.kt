@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object ChartTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.ChartType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.ChartType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ChartType", enumValues<ZCRMVOCDashboardComponent.ChartType>(), arrayOf("chart", "table", "quadrant", "bubblepie_quadrant", "cohort", "kpi", "trends", "marimekko", "container", "target", "sankey", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null, null, null, null, null), null) }
