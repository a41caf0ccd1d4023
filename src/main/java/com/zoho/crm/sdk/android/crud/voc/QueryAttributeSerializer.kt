@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object QueryAttributeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.QueryAttribute> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.QueryAttribute> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.QueryAttribute", enumValues<ZCRMVOCDashboardComponent.QueryAttribute>(), arrayOf("group_by", "aggregate_functions", null), arrayOf<Array<Annotation>?>(null, null, null), null) }
