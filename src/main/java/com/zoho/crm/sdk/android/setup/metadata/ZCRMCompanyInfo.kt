package com.zoho.crm.sdk.android.setup.metadata

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.OrgAPIHandler
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMRole
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * The current organization's settings reached without its details: users, profiles, roles,
 * business hours, currencies. The plain calls read the cache first when caching is on.
 */
open class ZCRMCompanyInfoDelegate : ZCRMOrgDelegate() {

    fun getUsers(params: ZCRMQuery.Companion.GetUsersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMUser>>) =
        UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getUsers(params, dataCallback)

    /** The users with the given ids, from the URL cache when caching is on. */
    fun getUsers(ids: List<Long>, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMUser>>) =
        UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getUsers(ids, dataCallback)

    /** The users with the given ids, always from the server. */
    fun getUsersFromServer(ids: List<Long>, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMUser>>) =
        UserAPIHandler().getUsers(ids, dataCallback)

    fun getUsersFromServer(params: ZCRMQuery.Companion.GetUsersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMUser>>) =
        UserAPIHandler().getUsers(params, dataCallback)

    fun getActiveUsersCount(dataCallback: DataCallback<APIResponse, Long>) = UserAPIHandler().getActiveUsersCount(dataCallback)

    fun getProfile(id: Long, dataCallback: DataCallback<APIResponse, ZCRMProfile>) =
        OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getProfile(id, dataCallback)

    fun getProfileFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMProfile>) = OrgAPIHandler().getProfile(id, dataCallback)

    /** Roles, only those of the given ids when any are given. */
    fun getRoles(ids: List<Long>?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRole>>) =
        OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getRoles(ids, dataCallback)

    fun getBusinessTimings(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo.BusinessTimings>) =
        OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getBusinessTimings(dataCallback)

    fun getBaseCurrency(responseCallback: ResponseCallback<ZCRMCurrency>) =
        OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getBaseCurrency(responseCallback)

    fun getBaseCurrencyFromServer(responseCallback: ResponseCallback<ZCRMCurrency>) = OrgAPIHandler().getBaseCurrency(responseCallback)
}

/** The current organization's details (GET org). */
class ZCRMCompanyInfo internal constructor(val id: Long, val name: String?) : ZCRMCompanyInfoDelegate() {
    var organizationID: String? = null
        internal set
    var type: String? = null
        internal set
    var currencyLocale: String? = null
        internal set
    var currencySymbol: String? = null
        internal set
    var isoCode: String? = null
        internal set
    var timeZone: String? = null
        internal set
    var country: String? = null
        internal set
    var ziaPortalId: Long? = null
        internal set

    /** Working days, first day of the week and the kind of hours the organization works. */
    class BusinessTimings internal constructor(
        val type: Type,
        val weekStartsOn: CommonUtil.Days,
        val workingDays: List<CommonUtil.Days>
    ) {
        /** One day's hours of custom business hours, "HH:mm" each. */
        class Timing(val day: CommonUtil.Days, val startTime: String, val endTime: String)

        sealed class Type {
            /** The same hours every working day. */
            class Default(val startTime: String, val endTime: String) : Type()
            /** Hours of their own on each day. */
            class Custom(val timings: List<Timing>) : Type()
            object TwentyFourByFive : Type()
            object TwentyFourBySeven : Type()
        }
    }

    /** The fiscal year: from the 1st of a month (Gregorian) or from a start date in weeks (Custom). */
    sealed class FiscalYear(val startMonth: CommonUtil.Months, val basedOn: BasedOn) {
        /** Whether a fiscal year is named after the year it starts or the year it ends in. */
        enum class BasedOn { START_MONTH, END_MONTH }

        class Gregorian(startMonth: CommonUtil.Months, basedOn: BasedOn) : FiscalYear(startMonth, basedOn)

        /** A 52-week year from startDate ("yyyy-MM-dd"); surplusWeek names the year with a 53rd week;
         *  structure gives the quarters' lengths in 4-week periods ("3-3-3-4"). */
        class Custom(startMonth: CommonUtil.Months, basedOn: BasedOn, val startDate: String, val surplusWeek: SurplusWeek?,
                     val structure: String = "") :
            FiscalYear(startMonth, basedOn)

        class SurplusWeek(val year: Int, val quarter: Int)
    }
}
