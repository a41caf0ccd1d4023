@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object AggregateExpressionTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.AggregateExpressionType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.AggregateExpressionType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.AggregateExpressionType", enumValues<ZCRMVOCDashboardComponent.AggregateExpressionType>(), arrayOf("formula", "component_attribute", null), arrayOf<Array<Annotation>?>(null, null, null), null) }
