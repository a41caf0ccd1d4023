@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object ParameterTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.ParameterType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.ParameterType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ParameterType", enumValues<ZCRMVOCDashboardComponent.ParameterType>(), arrayOf("formula", "field", "placeholder", "component_attribute", "constant", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null) }
