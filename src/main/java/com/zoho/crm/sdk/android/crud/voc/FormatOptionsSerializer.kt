@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object FormatOptionsSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.FormatOptions> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.FormatOptions> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.FormatOptions", enumValues<ZCRMVOCDashboardComponent.FormatOptions>(), arrayOf("unordered", "ordered", null), arrayOf<Array<Annotation>?>(null, null, null), null) }
