@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object OperationSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.Operation> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.Operation> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.Operation", enumValues<ZCRMVOCDashboardComponent.Operation>(), arrayOf("sum", "max", "count", "distinct_count", "voc_feature_deal_won_count", "voc_feature_deal_lost_count", "voc_feature_deal_open_count", "voc_feature_deal_won_sum", "voc_feature_deal_lost_sum", "voc_feature_deal_open_sum", "voc_feature_deal_open_distinct_count", "voc_feature_deal_lost_distinct_count", "voc_feature_deal_won_distinct_count", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null, null, null, null, null, null, null), null) }
