/*
 * Defines the query and filter inputs for the SDK's requests. ZCRMCriteria holds one condition in
 * three forms at once: a parenthesised search string, a drill-down JSON array and a filter JSON
 * object. Its and/or calls merge another criteria into all three forms, along with a numbered
 * pattern that records how the single conditions are grouped. A criteria built from a condition
 * lists itself in relatedCriteria, so merging appends the other side's entries with shifted
 * sequence numbers; the parcel code writes and reads the same fields in one fixed order. The other
 * classes are mutable holders of optional request values, mostly null by default, with a few
 * setters that assign paired internal fields together.
 */
package com.zoho.crm.sdk.android.crud

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Has no members of its own; every type here is nested in its companion object.
 */
class ZCRMQuery {

    companion object {
        @Serializable
        class ZCRMCriteria : Parcelable {

            /**
             * These three forms are left unset by the no-arg constructor; reading one before a
             * condition constructor or the parcel reader assigns it throws
             * UninitializedPropertyAccessException.
             */
            @Transient
            internal lateinit var searchQuery: String

            @Transient
            internal lateinit var drillDownDataQuery: JSONArray

            @Transient
            internal lateinit var filterCriteriaQuery: JSONObject

            /**
             * Flat list of the single conditions this criteria is built from, with itself first
             * when it is made from a condition; after a.and(b) it holds [a, b].
             */
            var relatedCriteria: ArrayList<ZCRMCriteria> = arrayListOf()
                internal set

            /**
             * Groups conditions by sequence number, each number padded with spaces so that the
             * replace calls in add match whole numbers only, e.g. " 1 " never hits " 11 ". A lone
             * condition is " 1 ", and a.and(b) gives "(  1  and  2  )".
             */
            var pattern = " 1 " //sdk_ignore
                internal set

            /**
             * Number of this condition within the pattern of the criteria it was merged into; add
             * raises it by the receiving side's count.
             */
            var seqNo = 1 //sdk_ignore
                internal set

            var apiName = "SDK_NULL" //sdk_ignore
                internal set

            var displayName : String? = null
                internal set

            var comparator = "SDK_NULL" //sdk_ignore
                internal set

            /**
             * Number of single conditions this criteria covers, used by add as the offset for the
             * merged side's sequence numbers.
             */
            var count = 1 //sdk_ignore
                internal set

            var customType : CustomType? = null
                internal set

            @Transient
            var value : Any = APIConstants.SDK_NULL //sdk_ignore
                internal set

            constructor() : super()

            /**
             * Builds all three forms from one condition, e.g. ("Last_Name", "equal", "Smith")
             * gives search "(Last_Name:equal:Smith)", drill-down [{api_name, comparator, value}]
             * and filter {field:{api_name}, comparator, value}. The search string uses value's
             * toString, so a list appears in its printed form there.
             */
            constructor(apiName: String, comparator: String, value: Any) : this() {
                this.apiName = apiName
                this.comparator = comparator
                this.value = value
                this.searchQuery = "(" + apiName + ":" + comparator + ":" + value + ")"
                var jsonObject = JSONObject()
                drillDownDataQuery = JSONArray()
                jsonObject.put("api_name", apiName)
                jsonObject.put("comparator", comparator)
                var valueObj = value
                // A List value is copied item by item into a JSONArray for the JSON form.
                if(value is List<*>) {
                    valueObj = JSONArray()
                    for (obj in value) {
                        valueObj.put(obj)
                    }
                }
                jsonObject.put("value", valueObj)
                // An api name containing ")/" followed by a digit marks the condition as a formula
                // expression, in the drill-down form only; the filter form gets no type.
                if(Regex("\\)/[0-9]").containsMatchIn(apiName)) {
                    jsonObject.put("type", "formula_expression")
                }
                drillDownDataQuery.put(jsonObject)
                jsonObject = JSONObject()
                jsonObject.put("api_name", apiName)
                filterCriteriaQuery = JSONObject()
                filterCriteriaQuery.put("field", jsonObject)
                filterCriteriaQuery.put("comparator", comparator)
                // The filter form builds its own array, so the two JSON forms never share one
                // array instance.
                var valueO = value
                if(value is List<*>) {
                    valueO = JSONArray()
                    for (obj in value) {
                        valueO.put(obj)
                    }
                }
                filterCriteriaQuery.put("value", valueO)
                relatedCriteria.add(this)
            }

            constructor(apiName: String, comparator: ZCRMComparator, value: Any) : this(apiName, comparator.toString(), value)

            /**
             * Adds the lowercased custom type under _custom_type in the filter's field object
             * only; the search and drill-down forms stay as the delegated constructor made them.
             */
            constructor(apiName: String, comparator: ZCRMComparator, value: Any, customType: CustomType) : this(apiName, comparator.toString(), value) {
                this.customType = customType
                val json = filterCriteriaQuery.get("field") as JSONObject
                json.put("_custom_type", customType.toString().lowercase())
            }

            /**
             * Merges criteria into this one in place. The search string becomes "(" + left +
             * operator + right + ")" with no spaces, e.g. "((a:equal:1)and(b:equal:2))". The
             * filter becomes a group_operator/group pair and the drill-down becomes [left,
             * operator, right]. The merged side's related entries are shared, not copied, and
             * their seqNo and pattern are changed, so the argument is altered too.
             */
            private fun add(operator: String, criteria: ZCRMCriteria) {
                searchQuery = "(" + searchQuery + operator + criteria.searchQuery + ")"
                val tempJson = JSONObject()
                tempJson.put("group_operator", operator)
                val tempArr = JSONArray()
                tempArr.put(filterCriteriaQuery)
                tempArr.put(criteria.filterCriteriaQuery)
                tempJson.put("group", tempArr)
                filterCriteriaQuery = tempJson

                val temp2Arr = JSONArray()
                temp2Arr.put(drillDownDataQuery)
                temp2Arr.put(operator)
                temp2Arr.put(criteria.drillDownDataQuery)
                drillDownDataQuery = temp2Arr

                // Shift the merged criteria's sequence numbers past this criteria's ones
                val size = criteria.relatedCriteria.size
                for (i in 0 until size) {
                    // Shifts each entry by this side's count, e.g. merging b (seqNo 1) into a
                    // (count 1) moves b to 2.
                    val seqNoFrom = (criteria.relatedCriteria[i].seqNo + count)
                    // Renumbers from the highest number down so that new numbers cannot collide
                    // with old ones. For example, a side with count 2 and pattern "(  1  or  2
                    // )", shifted by 1, turns 2 into 3 first and then 1 into 2. Going upward would
                    // turn 1 into 2 and then both 2s into 3.
                    for (j in criteria.count - 1 downTo 0) {
                        criteria.relatedCriteria[i].pattern = criteria.relatedCriteria[i].pattern.replace(" " + (criteria.relatedCriteria[i].seqNo + j) + " ", " " + (seqNoFrom + j) + " ")
                    }
                    criteria.relatedCriteria[i].seqNo = seqNoFrom
                    relatedCriteria.add(criteria.relatedCriteria[i])
                }
                // The count is raised before any later merge, so the next merged side is offset
                // past all conditions gathered so far.
                count += criteria.count
                pattern = "( " + pattern + " " + operator + " " + criteria.pattern + " )"
            }

            fun and(criteria: ZCRMCriteria) {
                add("and", criteria)
            }

            fun or(criteria: ZCRMCriteria) {
                add("or", criteria)
            }

            /**
             * Builds the copy from the filter JSON alone, not from the search or drill-down forms
             * or the other fields.
             */
            fun copy() : ZCRMCriteria {
                return CommonUtil.parseZCRMCriteria(filterCriteriaQuery)
            }

            /**
             * Returns the drill-down form, so string templates holding a criteria yield that JSON
             * array.
             */
            override fun toString() : String {
                return drillDownDataQuery.toString()
            }

            fun toFilterString() : String {
                return filterCriteriaQuery.toString()
            }

            fun toSearchString() : String {
                return searchQuery.toString()
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The write order here must match the read order in createFromParcel exactly; any
             * field added to one must be added to the other at the same place.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Unset lateinit forms are written as null strings, and the reader leaves them
                // unset.
                val strSearchQuery = if(this::searchQuery.isInitialized) searchQuery else null
                val strDrillDownQuery = if(this::drillDownDataQuery.isInitialized) drillDownDataQuery.toString() else null
                val strFilterQuery = if(this::filterCriteriaQuery.isInitialized) filterCriteriaQuery.toString() else null
                parcel.writeString(strSearchQuery)
                parcel.writeString(strDrillDownQuery)
                parcel.writeString(strFilterQuery)
                // Removes itself before writeTypedList, because writing its own entry would call
                // this method again without end. It then reinserts itself at the same index; the
                // reader puts the instance back at index 0.
                val selfIndex = relatedCriteria.indexOf(this)
                relatedCriteria.remove(this)
                parcel.writeTypedList(relatedCriteria)
                if (selfIndex >= 0) relatedCriteria.add(selfIndex, this)
                parcel.writeString(pattern)
                parcel.writeInt(seqNo)
                parcel.writeString(apiName)
                parcel.writeString(displayName)
                parcel.writeString(comparator)
                // A null customType is written as the string "null", which the reader checks for.
                parcel.writeString(customType.toString())
                parcel.writeInt(count)
                // Parcel.writeValue throws a RuntimeException for types it cannot marshal; in that
                // case the value's string form is written instead.
                try {
                    parcel.writeValue(value)
                } catch (exception: Exception) {
                    parcel.writeValue(value.toString())
                }
            }

            companion object CREATOR : Parcelable.Creator<ZCRMCriteria> {
                override fun createFromParcel(parcel: Parcel): ZCRMCriteria {
                    val criteria = ZCRMCriteria()
                    parcel.readString()?.let {
                        criteria.searchQuery = it
                    }
                    parcel.readString()?.let {
                        criteria.drillDownDataQuery = JSONArray(it)
                    }
                    parcel.readString()?.let {
                        criteria.filterCriteriaQuery = JSONObject(it)
                    }
                    // Reads the other conditions into the empty list, then puts the new instance
                    // first, as the condition constructors do.
                    parcel.readTypedList(criteria.relatedCriteria, CREATOR)
                    criteria.relatedCriteria.add(0, criteria)
                    // A null string keeps the field's default value.
                    criteria.pattern = parcel.readString() ?: criteria.pattern
                    criteria.seqNo = parcel.readInt()
                    criteria.apiName = parcel.readString() ?: criteria.apiName
                    criteria.displayName = parcel.readString() ?: criteria.displayName
                    criteria.comparator = parcel.readString() ?: criteria.comparator
                    // A missing custom type is written as "null"
                    criteria.customType = parcel.readString()?.takeIf { it != "null" }?.let { CustomType.valueOf(it) } ?: criteria.customType
                    criteria.count = parcel.readInt()
                    criteria.value = try {
                        // Passes the class loader of the application context's class, taken from
                        // ZCRMSDKClient, for resolving the stored value's class. If reading fails,
                        // the value falls back to a string, or to an empty string when that string
                        // is null.
                        parcel.readValue(ZCRMSDKClient.getInstance().applicationContext.javaClass.classLoader) ?: criteria.value
                    } catch (exception : Exception) {
                        parcel.readString() ?: ""
                    }
                    return criteria
                }

                override fun newArray(size: Int): Array<ZCRMCriteria?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Base holder for list requests, shared by GetRecordParams and GetTemplateParams; null
         * means the value is not set.
         */
        open class GetParams {

            var sortByField: String? = null
            var sortOrder: CommonUtil.SortOrder? = null
            var modifiedSince: String? = null
            var page: Int? = null
            var perPage: Int? = null
            var fields: ArrayList<String>? = null //sdk_ignore
            var filters: ZCRMCriteria? = null
        }

        class GetRecordParams : GetParams() {

            var isConverted: Boolean? = null
            var isApproved: Boolean? = null
            var isReviewed: Boolean? = null
            var approvalState: List<String>? = null
            var includeChild: Boolean? = null
            var includeSubordinateChild: Boolean? = null
            var ownerId: Long? = null
            var ownerRoleId: Long? = null
            var territoryId: Long? = null
            var kanbanViewColumn: String? = null
            var pageToken: String? = null
            var isFormattedCurrencyNeeded : Boolean? = null
            var isConvertedHomeCurrencyNeeded : Boolean? = null
            var includeFormattedCurrency: Boolean? = null
            var includeHomeConvertedCurrency: Boolean? = null
            /**
             * Unlike its siblings this flag is non-null and defaults to false.
             */
            var includePrivateFields: Boolean = false
            internal var eventStartDateTime: String? = null
            internal var eventEndDateTime: String? = null
            var internalRequestHeaders : HashMap<String, String>? = null

            /**
             * Sets both ends of the event range together; the two fields are internal, so callers
             * outside the module can set them only through this method.
             */
            fun setEventCriteria(startDateTime: String, endDateTime: String) {
                this.eventStartDateTime = startDateTime
                this.eventEndDateTime = endDateTime
            }
        }

        class GetRecordCountParams {

            var isConverted: Boolean? = null
            var isApproved: Boolean? = null
            var kanbanViewColumn: String? = null

            /** isApproved in the setter form callers use. */
            fun setApproved(approved: Boolean) { isApproved = approved }
            var filters: ZCRMCriteria? = null
            var cvId: Long? = null

            /**
             * These values can be set only from within the module.
             */
            internal var internalApprovalState: List<String>? = null
            internal var internalIsReviewed: Boolean? = null
            internal var internalIncludeChild: Boolean? = null
            internal var internalOwnerId: Long? = null
            internal var internalOwnerRoleId: Long? = null
            internal var internalTerritoryId: Long? = null
            internal var internalIncludeSubordinateChild: Boolean? = null
            /**
             * Defaults to false, unlike the nullable flags above.
             */
            internal var internalAddFiltersInBody: Boolean = false
        }

        class UploadFileParams {

            var fileRequestRefId: String? = null
            var uri: Uri? = null
            var filePath: String? = null

        }

        class GetReportsParam : GetPaginationParam() {
            var sortOrder: CommonUtil.SortOrder? = null
            var sortBy: SortBy? = null
            var criteria: ZCRMCriteria? = null
            var folderId: Long? = null
            internal var internalCategoryValue: String? = null

            enum class SortBy(val value: String) {
                NAME("name"),
                LAST_RUN_DATE("last_run_date"),
                CREATED_BY("created_by")
            }
        }

        class GetReportFoldersParam: GetPaginationParam() {
            var criteria: ZCRMCriteria? = null
        }

        /**
         * Open base class that adds page and perPage to the report parameter holders.
         */
        open class GetPaginationParam {
            var page: Int? = null
            var perPage: Int? = null
        }

        class GetEmailParams {
            var ownerId: Long? = null
            var startIndex: Int? = null
            var nextIndex: String? = null
            var lastMailIndex : String? = null
            var page: Int? = null
            var filterCriteriaQuery: JSONObject? = null
            var dealsMail: Boolean? = null
            var type: CommonUtil.Mail.Type? = null
        }

        class GetFeedsParam {
            var fromIndex: String? = null
            var count: Int? = null
        }

        class GetTemplateParams : GetParams() {
            var moduleAPIName: String? = null
            var templateCategory: CommonUtil.TemplateCategory? = null
            var pipelineId: Long? = null
        }

        class DownloadOrgPhotoParam {
            var photoSize: CommonUtil.PhotoSize? = null
            var organizationId: String? = null
            var fileRequestRefId: String? = null
        }

        open class GetFollowerParams {
            var sortBy: CommonUtil.BestTimeAnalytics.SortColumn? = null
            var sortOrder: CommonUtil.SortOrder? = null
            /**
             * Defaults to LAST_WEEK instead of null.
             */
            var filterByPeriod: CommonUtil.BestTimeAnalytics.Duration = CommonUtil.BestTimeAnalytics.Duration.LAST_WEEK
            var page: Int? = null
            var perPage: Int? = null
        }

        class GetUsersParam {
            /**
             * Defaults to ALL_USER instead of null.
             */
            var type: CommonUtil.UserType = CommonUtil.UserType.ALL_USER
            var page: Int? = null
            var perPage: Int? = null
            var modifiedSince: String? = null
            var filters: ZCRMCriteria? = null

            constructor()
        }

        /**
         * Requires the id to transfer to; each transfer flag stays null unless set.
         */
        class DeleteUserParam(val transferToId: Long) {
            var transferRecord: Boolean? = null
            var transferAssignment: Boolean? = null
            var transferCriteria: Boolean? = null
            var transferAlert: Boolean? = null
        }

        class GetMessageTemplateParam {
            var status: CommonUtil.TemplateStatus? = null
            var sortorder: CommonUtil.SortOrder? = null
            var sortBy: String? = null
            var internalType: String? = null
        }

        class GetTemplatePreviewParam(var templateId: Long) {
            var viewType: CommonUtil.Mail.ViewType? = null
            var paperType: CommonUtil.Mail.PaperType? = null
        }

        data class SearchQuery @JvmOverloads constructor(
            var searchKey: CommonUtil.SearchRecordsType,
            var searchValue: String
        )

        data class SearchRecordParam(
            var query: List<SearchQuery>,
            var page: Int? = null,
            var perPage: Int? = null,
        )

        /**
         * Page defaults to 1. Each secondary constructor delegates to this() and then overwrites
         * page. drillBy and formula are internal, so callers outside the module set them only
         * through these constructors or setDrilldown.
         */
        class GetDrilldownDataParams(var page: Int = 1) {

            var criteria: ZCRMCriteria? = null
            internal var drillBy: CommonUtil.DrillBy? = null
            var fromIndex: Int? = null
            var fromHierarchy: Boolean? = null
            internal var hierarchyFilterID: Long? = null
            internal var formula: List<Formula>? = null
            internal var sortColumn: String? = null
            internal var sortOrder: CommonUtil.DrilldownSortOrder? = null

            /**
             * Serialised with referenceId under the key reference_id.
             */
            @Serializable
            class Formula(
                @SerialName("reference_id") val referenceId: String,
                val expression: String
            )

            constructor(criteria: ZCRMCriteria, page: Int = 1) : this() {
                this.criteria = criteria
                this.page = page
            }

            constructor(criteria: ZCRMCriteria, formula: List<Formula>, page: Int = 1) : this() {
                this.criteria = criteria
                this.page = page
                this.formula = formula
            }

            constructor(criteria: ZCRMCriteria, drillBy: CommonUtil.DrillBy, page: Int = 1) : this() {
                this.criteria = criteria
                this.drillBy = drillBy
                this.page = page
            }

            /**
             * Sets the drill-by kind and the hierarchy filter id together.
             */
            fun setDrilldown(drillBy: CommonUtil.DrillBy, hierarchyFilterID: Long) {
                this.drillBy = drillBy
                this.hierarchyFilterID = hierarchyFilterID
            }

            /**
             * Sets the sort column and its order together; both fields are internal.
             */
            fun setSorting(sortColumn: String, sortOrder: CommonUtil.DrilldownSortOrder) {
                this.sortColumn = sortColumn
                this.sortOrder = sortOrder
            }
        }

        /**
         * Only selectColumns and criteria are in the primary constructor, so the generated equals,
         * hashCode and copy ignore orderBy, limit and offset.
         */
        data class  COQLQueryParams(
            val selectColumns: List<String>,
            val criteria: String
        ) {
            data class OrderBy(
                val orderByField: String,
                val sortOrder: CommonUtil.SortOrder
            )
            var orderBy : List<OrderBy>? = null
            internal var limit: Long? = null
            internal var offset: Long? = null

            /**
             * Limit is required whenever this is called, while offset may be null.
             */
            fun setLimit(limit: Long, offset: Long?) {
                this.limit = limit
                this.offset = offset
            }
        }
    }
}
