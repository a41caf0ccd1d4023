package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentBucketSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentFormulaSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentGroupByTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentGroupingLevelSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentViewCategorySerializer
import kotlinx.serialization.Serializable

@kotlinx.serialization.Serializable
class ZCRMVOCDashboardComponent(
    private val type: ChartType,

    private val category: Category
) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var moduleAPIName: String

    @kotlinx.serialization.Serializable
    class Join {
        /**
         * Setters are internal, so code outside this module can read but not change these; both
         * stay "" until set.
         */
        var moduleAPIName: String = ""
            internal set
        var relationAPIName: String = ""
            internal set
    }

    /**
     * Only type is required when decoding; every other property defaults to null, so a missing key
     * yields null. Snake_case keys come from SerialName, and the listed custom serializers handle
     * the enum and formula/bucket values.
     */
    @kotlinx.serialization.Serializable
    data class GroupBy(
        @Serializable(with = VOCComponentGroupByTypeSerializer::class)
        val type: GroupByType,
        @Serializable(with = VOCComponentGroupingLevelSerializer::class)
        @kotlinx.serialization.SerialName("grouping_level")
        val groupingLevel: GroupingLevel? = null,
        @Serializable(with = VOCComponentViewCategorySerializer::class)
        @kotlinx.serialization.SerialName("view_category")
        val viewCategory: ViewCategory? = null,
        val field: Field? = null,
        @Serializable(with = VOCComponentFormulaSerializer::class)
        val formula: Formula? = null,
        @kotlinx.serialization.SerialName("subquery_field")
        val subQueryField: SubQueryField? = null,
        @Serializable(with = VOCComponentBucketSerializer::class)
        val bucket: Bucket? = null
    ) : ZCRMEntity()

    @kotlinx.serialization.Serializable
    enum class GroupByType {
        FIELD, FORMULA, BUCKET, SUBQUERY_FIELD, COMPARISON_FIELD, UNHANDLED
    }

    @kotlinx.serialization.Serializable
    enum class GroupingLevel {
        ROW, COLUMN, UNHANDLED
    }

    @kotlinx.serialization.Serializable
    enum class ViewCategory {
        DAY, WEEK, MONTH, DYNAMIC, RANGE, UNHANDLED
    }

    /**
     * With its generated serializer, constants are written by name, so renaming one changes the
     * serialized value.
     */
    @kotlinx.serialization.Serializable
    enum class Operation {
        SUM, MAX, COUNT, DISTINCT_COUNT, VOC_FEATURE_DEAL_WON_COUNT, VOC_FEATURE_DEAL_LOST_COUNT, VOC_FEATURE_DEAL_OPEN_COUNT, VOC_FEATURE_DEAL_WON_SUM, VOC_FEATURE_DEAL_LOST_SUM, VOC_FEATURE_DEAL_OPEN_SUM, VOC_FEATURE_DEAL_OPEN_DISTINCT_COUNT, VOC_FEATURE_DEAL_LOST_DISTINCT_COUNT, VOC_FEATURE_DEAL_WON_DISTINCT_COUNT, UNHANDLED
    }

}
