@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object FunctionTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.FunctionType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.FunctionType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.FunctionType", enumValues<ZCRMVOCDashboardComponent.FunctionType>(), arrayOf("subtraction", "addition", "multiplication", "division", "distinct_on", "date_format", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null), null) }
