@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object ColorPaletteSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.ColorPalette> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.ColorPalette> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ColorPalette", enumValues<ZCRMVOCDashboardComponent.ColorPalette>(), arrayOf("keyword", "sentiment", "intent", "blue", "orange", "default", "customer_trend", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null), null) }
