package com.zoho.crm.sdk.android.crud

/**
 * This property holds the extra query parameters to be included in the body for GET record count API
 * - [GetRecordCountParams] - Gets the record count based on these criteria given here.
 */
var ZCRMQuery.Companion.GetRecordCountParams.addFiltersInBody : Boolean
get() = this.internalAddFiltersInBody
set(addFilterInBody) {this.internalAddFiltersInBody = addFilterInBody}

/**
 * This property defines the list of the approval states which to be included in the response for get records count API
 */
var ZCRMQuery.Companion.GetRecordCountParams.approvalState : List<String>?
get() = this.internalApprovalState
set(approvalStates) {this.internalApprovalState = approvalStates}

/**
 * This property defines the category of the Reports which need to be returned.
 * - [ZCRMReport.Category] - Category Enum
 * - [GetReportsParam] - Get Reports Parameter Query Object
 */
var ZCRMQuery.Companion.GetReportsParam.category : ZCRMReport.Category?
get() = this.internalCategoryValue?.let {ZCRMReport.Category.valueOf(it)}
set(category) {this.internalCategoryValue = category?.toString()}

/**
 * This property defines whether to get record count including subordinate or not.
 */
var ZCRMQuery.Companion.GetRecordCountParams.includeChild : Boolean?
get() = this.internalIncludeChild
set(includeChild) {this.internalIncludeChild = includeChild}

/**
 * This property defines whether to include subordinate or not.
 * - this criteria fetches the record for the include child (subordinate)
 */
var ZCRMQuery.Companion.GetRecordCountParams.includeSubordinateChild : Boolean?
get() = this.internalIncludeSubordinateChild
set(includeSubordinateChild) {this.internalIncludeSubordinateChild = includeSubordinateChild}

/**
 * This property defines the users ID, based on which the records have to be returned.
 */
var ZCRMQuery.Companion.GetRecordCountParams.ownerId : Long?
get() = this.internalOwnerId
set(ownerId) {this.internalOwnerId = ownerId}

/**
 * This property defines the role id based on which the records have to be returned
 */
var ZCRMQuery.Companion.GetRecordCountParams.ownerRoleId : Long?
get() = this.internalOwnerRoleId
set(ownerRoleId) {this.internalOwnerRoleId = ownerRoleId}

/**
 * This property holds the request headers to be included in the request for API Call.
 */
var ZCRMQuery.Companion.GetRecordParams.requestHeaders : HashMap<String, String>?
get() = this.internalRequestHeaders
set(requestHeaders) {this.internalRequestHeaders = requestHeaders}

/**
 * This property defines the territory ID based on which the records should be returned.
 * - [GetRecordCountParams] - Gets the record count based on these criteria given here.
 */
var ZCRMQuery.Companion.GetRecordCountParams.territoryId : Long?
get() = this.internalTerritoryId
set(territoryId) {this.internalTerritoryId = territoryId}

/**
 * This property defines the type of Template based on which the message template has to be returned.
 * - [ZCRMMessageTemplate.Type] -Type Enum
 * - [GetMessageTemplateParam]- Get Message Template Parameter Query Object
 */
var ZCRMQuery.Companion.GetMessageTemplateParam.type : ZCRMMessageTemplate.Type?
get() = this.internalType?.let{ ZCRMMessageTemplate.Type.valueOf(it)}
set(type) {this.internalType = type?.toString()}

/**
 * This property defines, whether to include/exclude the rejected/approved records in the count.
 * -true: to include the records
 * -false: to exclude the records
 */
var ZCRMQuery.Companion.GetRecordCountParams.isReviewed : Boolean?
get() = this.internalIsReviewed
set(reviewed) {this.internalIsReviewed = reviewed}
