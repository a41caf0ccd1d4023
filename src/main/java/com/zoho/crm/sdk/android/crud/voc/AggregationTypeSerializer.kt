@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object AggregationTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.AggregationType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.AggregationType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.AggregationType", enumValues<ZCRMVOCDashboardComponent.AggregationType>(), arrayOf("linear", "reduction", "cumulative", null), arrayOf<Array<Annotation>?>(null, null, null, null), null) }
