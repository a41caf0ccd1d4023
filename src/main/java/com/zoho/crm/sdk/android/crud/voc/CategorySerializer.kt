@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object CategorySerializer : () -> KSerializer<ZCRMVOCDashboardComponent.Category> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.Category> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.Category", enumValues<ZCRMVOCDashboardComponent.Category>(), arrayOf("system_created", "system_updated", "user_created", null), arrayOf<Array<Annotation>?>(null, null, null, null), null) }
