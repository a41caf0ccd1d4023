package com.zoho.crm.sdk.android.crud

// The extension properties of ZCRMQueryExtension.kt in the setter form that callers call them in
// (a separate file, so the JVM names don't clash with the properties' own setters).

fun ZCRMQuery.Companion.GetRecordCountParams.setApprovalState(approvalStates: List<String>?) { approvalState = approvalStates }

fun ZCRMQuery.Companion.GetRecordCountParams.setIncludeChild(includeChild: Boolean?) { this.includeChild = includeChild }

fun ZCRMQuery.Companion.GetRecordCountParams.setIncludeSubordinateChild(includeSubordinateChild: Boolean?) { this.includeSubordinateChild = includeSubordinateChild }

fun ZCRMQuery.Companion.GetRecordCountParams.setOwnerId(ownerId: Long?) { this.ownerId = ownerId }

fun ZCRMQuery.Companion.GetRecordCountParams.setOwnerRoleId(ownerRoleId: Long?) { this.ownerRoleId = ownerRoleId }

fun ZCRMQuery.Companion.GetRecordCountParams.setReviewed(reviewed: Boolean?) { isReviewed = reviewed }

fun ZCRMQuery.Companion.GetRecordCountParams.setTerritoryId(territoryId: Long?) { this.territoryId = territoryId }

fun ZCRMQuery.Companion.GetReportsParam.setCategory(category: ZCRMReport.Category?) { this.category = category }
