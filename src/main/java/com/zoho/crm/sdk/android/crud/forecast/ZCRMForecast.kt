package com.zoho.crm.sdk.android.crud.forecast

import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

/** A forecast of a group for one fiscal period, with the state of its computation. */
class ZCRMForecast(
    id: Long,
    name: String,
    val group: ZCRMForecastGroup,
    val status: Status,
    val period: ZCRMFiscalPeriod,
    val computationStatus: ComputationStatus,
    val lastComputedTime: String?,
    val createdBy: ZCRMUserDelegate,
    val createdTime: String,
    val modifiedBy: ZCRMUserDelegate?,
    val modifiedTime: String?
) : ZCRMForecastDelegate(id, name) {

    /** CURRENT is the forecast of the running period. */
    enum class Status { CURRENT, UPCOMING, COMPLETED, UNHANDLED }

    enum class ComputationStatus {
        COMPLETED, IN_PROGRESS, SCHEDULED, FAILED, UNHANDLED;

        companion object {
            fun getValue(value: String): ComputationStatus = values().firstOrNull { it.name == value.uppercase() } ?: UNHANDLED
        }
    }

    enum class PredictionStatus { COMPLETED, IN_PROGRESS, SCHEDULED, FAILED, NOT_STARTED }

    /** A forecast category (e.g. Pipeline, Committed, Closed) and the deal category it stands for. */
    class Category(
        val id: Long,
        val name: String,
        val actualValue: String,
        val apiName: String,
        val sequenceNumber: Int,
        val dealCategory: String,
        val isSystemDefined: Boolean?,
        val colorCode: String?
    )

    /** How targets are set: top-down or bottom-up. */
    class Model(val id: Long, val apiName: String, val displayValue: String)

    /** The hierarchy a forecast is broken down by: roles or territories. */
    class Hierarchy(val id: Long, val apiName: String, val displayValue: String)

    /** What is forecast: e.g. revenue (an amount field) or quantity. */
    class Type(val id: Long, val name: String, val value: String, val field: ZCRMFieldDelegate?)

    /** The state of the prediction run of a forecast. */
    class PredictionInfo(val forecast: ZCRMForecastDelegate, val status: PredictionStatus, val lastRefreshTime: String?, val failureReason: String?)

    /** The organization's forecast settings. */
    class Configuration(
        val id: Long,
        val model: Model,
        val hierarchy: Hierarchy,
        val forecastTypes: List<Type>,
        val fiscalYear: ZCRMCompanyInfo.FiscalYear
    )
}
