@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object ViewCategorySerializer : () -> KSerializer<ZCRMVOCDashboardComponent.ViewCategory> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.ViewCategory> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ViewCategory", enumValues<ZCRMVOCDashboardComponent.ViewCategory>(), arrayOf("day", "week", "month", "dynamic", "range", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null) }
