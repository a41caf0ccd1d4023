@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object RenderModeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.RenderMode> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.RenderMode> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.RenderMode", enumValues<ZCRMVOCDashboardComponent.RenderMode>(), arrayOf("tab", "grid", "dropdown", "horizontal_strip", null), arrayOf<Array<Annotation>?>(null, null, null, null, null), null) }
