@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object TooltipTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.TooltipType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.TooltipType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.TooltipType", enumValues<ZCRMVOCDashboardComponent.TooltipType>(), arrayOf("text", "table", "keyvalue", "header", null), arrayOf<Array<Annotation>?>(null, null, null, null, null), null) }
