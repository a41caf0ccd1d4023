/*
 * Fetches organization-level data for the signed-in user (the list of organizations, company
 * details, profiles, roles, business hours, base currency, fiscal year, territories and the org
 * logo) and turns the JSON replies into SDK objects. Each public method first sets the shared
 * urlPath and jsonRootKey fields, and any query params. Most reads then go through fetch, which
 * answers from the org cache database when cacheFlavour allows, and otherwise calls the server and
 * stores the reply when isCacheable. The answer helper wraps a parser so that the parsed entity is
 * attached to the response and parse errors reach the caller's failed callback. The URL, root key
 * and query params are handler fields that callbacks read again when the reply arrives, so they
 * must stay unchanged between a call and its answer.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.crud.ZCRMTerritoryDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile
import com.zoho.crm.sdk.android.setup.users.ZCRMRole
import com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate
import org.json.JSONArray
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import org.json.JSONObject
import java.util.Locale

/**
 * Organizations of the signed-in user: GET organizations (root "organizations"), sent without the
 * org header; and the current org's settings. cacheFlavour decides whether a cached copy in the org
 * database is read first.
 */
internal class OrgAPIHandler(internal val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    /**
     * Root key under which replies carry their array or object. Each method that reads a different
     * root reassigns it before fetching, and answer and the response wrappers read it once the
     * reply arrives.
     */
    override var jsonRootKey: String = "organizations"
    /**
     * Replies are stored for any flavour other than NO_CACHE. Whether a stored copy is read first
     * is decided separately, per call, by CommonUtil.useCache.
     */
    override var isCacheable: Boolean = cacheFlavour != CommonUtil.CacheFlavour.NO_CACHE

    fun getOrganizations(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) {
        urlPath = "organizations"
        // The cache key is the full URL with query params, the same key getOrganizationsFromServer
        // stores under. If the cached JSON fails to parse, the error is only logged and the call
        // falls through to the server instead of failing.
        if (CommonUtil.useCache(cacheFlavour)) {
            val cached = CacheDBHandler().fetchOrgData(CommonUtil.getURL(urlPath, requestQueryParams))
            if (cached != null) {
                try {
                    dataCallback.completed(BulkAPIResponse(cached, jsonRootKey), parseOrganizations(cached))
                    // Returning here keeps the server from also being called and the callback from
                    // firing twice.
                    return
                } catch (e: Exception) {
                    ZCRMLogger.logError(e)
                }
            }
        }
        getOrganizationsFromServer(dataCallback)
    }

    /** The cached reply for this handler's URL when the flavour allows, else the server's (then cached). */
    private fun fetch(onJSON: (JSONObject) -> Unit, onFailure: (ZCRMException) -> Unit) {
        // The URL is computed once, before the request, and captured by the callback, so the cache
        // lookup and the later insert use the same key.
        val url = CommonUtil.getURL(urlPath, requestQueryParams)
        if (CommonUtil.useCache(cacheFlavour)) {
            CacheDBHandler().fetchOrgData(url)?.let {
                onJSON(it)
                // On a cache hit the network is not touched, and the parser sees the stored JSON
                // exactly as the server once sent it.
                return
            }
        }
        APIRequest(this, cacheFlavour).getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) {
                // The reply is stored before onJSON parses it, so storing does not depend on the
                // parse succeeding.
                if (isCacheable) CacheDBHandler().insertOrgData(url, response.responseJSON)
                onJSON(response.responseJSON)
            }

            override fun failed(exception: ZCRMException) = onFailure(exception)
        })
    }

    /**
     * Turns a parser into the onJSON callback for fetch. On success the entity is set as
     * response.data and also passed alongside. A ZCRMException from the parser is passed on
     * unchanged, while any other exception (a missing key, a non-numeric id) is logged and wrapped
     * in ZCRMSDKException. The response is built with jsonRootKey as it stands when the reply
     * arrives.
     */
    private fun <T> answer(dataCallback: DataCallback<APIResponse, T>, build: (JSONObject) -> T): (JSONObject) -> Unit = { json ->
        try {
            val entity = build(json)
            dataCallback.completed(APIResponse(json, jsonRootKey).also { it.data = entity }, entity)
        } catch (e: ZCRMException) {
            dataCallback.failed(e)
        } catch (e: Exception) {
            ZCRMLogger.logError(e)
            dataCallback.failed(ZCRMSDKException(e))
        }
    }

    /** GET org (root "org"). */
    fun getCompanyInfo(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) {
        // The root key must be set before fetch, because answer builds the APIResponse with it.
        jsonRootKey = "org"
        urlPath = "org"
        fetch(answer(dataCallback, ::parseCompanyInfo), dataCallback::failed)
    }

    /** GET org from the server alone; GetCompanyInfoFromServerCallback answers and caches the reply. */
    fun getCompanyInfoFromServer(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) {
        jsonRootKey = "org"
        urlPath = "org"
        // Skips the cache lookup entirely; the reply and any failure go to
        // GetCompanyInfoFromServerCallback together with this handler.
        APIRequest(this, cacheFlavour).getAPIResponse(GetCompanyInfoFromServerCallback(dataCallback, this))
    }

    /**
     * Reads only the first element of the org array; a missing array or id throws, which answer
     * turns into a failure. optString gives an empty value for absent keys, and ifEmpty maps these
     * to null. ziaPortalId becomes null when it is absent or not a number, e.g. 12ab.
     */
    internal fun parseCompanyInfo(json: JSONObject): ZCRMCompanyInfo {
        val org = json.getJSONArray("org").getJSONObject(0)
        // The id is required and read as text and then converted, so 4000 becomes 4000L and a
        // non-numeric id throws NumberFormatException.
        return ZCRMCompanyInfo(org.getString("id").toLong(), org.optString("company_name").ifEmpty { null }).apply {
            organizationID = org.optString("id")
            type = org.optString("type").ifEmpty { null }
            currencyLocale = org.optString("currency_locale").ifEmpty { null }
            currencySymbol = org.optString("currency_symbol").ifEmpty { null }
            isoCode = org.optString("iso_code").ifEmpty { null }
            timeZone = org.optString("time_zone").ifEmpty { null }
            country = org.optString("country").ifEmpty { null }
            ziaPortalId = org.optString("zia_portal_id").toLongOrNull()
        }
    }

    /** GET settings/profiles/{id} (root "profiles"), with its permission sections. */
    fun getProfile(id: Long, dataCallback: DataCallback<APIResponse, ZCRMProfile>) {
        jsonRootKey = "profiles"
        urlPath = "settings/profiles/$id"
        fetch(answer(dataCallback) { json ->
            val profile = json.getJSONArray(jsonRootKey).getJSONObject(0)
            ZCRMProfile(profile.getString("id").toLong(), profile.getString("name")).apply {
                description = profile.optString("description").ifEmpty { null }
                isDefault = profile.optBoolean("default", false)
                // Sections, categories and permissions are nested three deep. A missing categories
                // or permissions_details array counts as empty, but a missing section, category or
                // permission name, or a missing permission id, throws and fails the whole call.
                profile.optJSONArray("sections")?.let { sections ->
                    internalSections = ArrayList((0 until sections.length()).map { i ->
                        val sectionJSON = sections.getJSONObject(i)
                        ZCRMProfile.PermissionSection(sectionJSON.getString("name")).apply {
                            val categoriesJSON = sectionJSON.optJSONArray("categories") ?: JSONArray()
                            for (c in 0 until categoriesJSON.length()) {
                                val categoryJSON = categoriesJSON.getJSONObject(c)
                                categories.add(ZCRMProfile.PermissionSection.Category(categoryJSON.getString("name"), categoryJSON.optString("display_label").ifEmpty { null }).apply {
                                    val permissions = categoryJSON.optJSONArray("permissions_details") ?: JSONArray()
                                    for (p in 0 until permissions.length()) {
                                        val permission = permissions.getJSONObject(p)
                                        permissionsDetails.add(ZCRMProfile.Permission(permission.getString("id").toLong(), permission.getString("name"),
                                            permission.optString("display_label").ifEmpty { null }, permission.optBoolean("enabled"), permission.optString("module").ifEmpty { null }))
                                    }
                                })
                            }
                        }
                    })
                }
            }
        }, dataCallback::failed)
    }

    /** GET settings/roles (root "roles"), kept to the given ids when any are given. */
    fun getRoles(ids: List<Long>?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMRole>>) {
        jsonRootKey = "roles"
        urlPath = "settings/roles"
        fetch({ json ->
            try {
                // A reply without a roles array yields an empty list rather than a failure.
                val array = json.optJSONArray(jsonRootKey) ?: JSONArray()
                // A null or empty ids list keeps every role. Otherwise only the listed ids are
                // kept, e.g. ids [5] with roles 5 and 7 returns just role 5. The result follows
                // the reply's order, not the order of ids.
                val roles = (0 until array.length()).map { array.getJSONObject(it) }
                    .filter { ids.isNullOrEmpty() || ids.contains(it.getString("id").toLong()) }
                    .map { role ->
                        ZCRMRole(role.getString("id").toLong(), role.getString("name")).apply {
                            displayLabel = role.optString("display_label").ifEmpty { null }
                            isAdminRole = role.optBoolean("admin_user", false)
                            // reporting_to and forecast_manager are optional, but when present
                            // each needs a numeric id.
                            role.optJSONObject("reporting_to")?.let { reportingTo = ZCRMRoleDelegate(it.getString("id").toLong(), it.optString("name")) }
                            role.optJSONObject("forecast_manager")?.let { forecastManager = com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate(it.getString("id").toLong(), it.optString("name")) }
                        }
                    }
                dataCallback.completed(BulkAPIResponse(json, jsonRootKey).also { it.data = roles }, roles)
            } catch (e: Exception) {
                // Any exception while parsing is wrapped in ZCRMSDKException, without the logging
                // that answer does.
                dataCallback.failed(ZCRMSDKException(e))
            }
        }, dataCallback::failed)
    }

    /** GET settings/business_hours (root "business_hours"): type default, custom, 24_5 or 24_7. */
    fun getBusinessTimings(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo.BusinessTimings>) {
        jsonRootKey = "business_hours"
        urlPath = "settings/business_hours"
        fetch(answer(dataCallback) { json ->
            val hours = json.getJSONObject(jsonRootKey)
            // Day names map to CommonUtil.Days by upper-casing, so Monday becomes MONDAY. A name
            // with no matching constant throws IllegalArgumentException and fails the call through
            // answer.
            val day = { name: String -> CommonUtil.Days.valueOf(name.uppercase(Locale.ENGLISH)) }
            // Any type other than custom, 24_5 and 24_7, including a missing one, is read as the
            // default case, which then needs a daily_timing array with at least two entries.
            val type = when (hours.optString("type")) {
                "custom" -> {
                    val custom = hours.optJSONArray("custom_timing") ?: JSONArray()
                    ZCRMCompanyInfo.BusinessTimings.Type.Custom((0 until custom.length()).map {
                        val timing = custom.getJSONObject(it)
                        val times = timing.getJSONArray("business_timing")
                        // The first two entries of business_timing are passed in order, with the
                        // day taken from days; a shorter array throws.
                        ZCRMCompanyInfo.BusinessTimings.Timing(day(timing.getString("days")), times.getString(0), times.getString(1))
                    })
                }
                "24_5" -> ZCRMCompanyInfo.BusinessTimings.Type.TwentyFourByFive
                "24_7" -> ZCRMCompanyInfo.BusinessTimings.Type.TwentyFourBySeven
                else -> hours.getJSONArray("daily_timing").let { ZCRMCompanyInfo.BusinessTimings.Type.Default(it.getString(0), it.getString(1)) }
            }
            val days = hours.optJSONArray("business_days") ?: JSONArray()
            // week_starts_on falls back to Monday, and a missing business_days array gives an
            // empty day list.
            ZCRMCompanyInfo.BusinessTimings(type, day(hours.optString("week_starts_on", "Monday")), (0 until days.length()).map { day(days.getString(it)) })
        }, dataCallback::failed)
    }

    /** GET org/currencies (root "currencies"): the one marked is_base. */
    fun getBaseCurrency(responseCallback: ResponseCallback<ZCRMCurrency>) {
        jsonRootKey = "currencies"
        urlPath = "org/currencies"
        fetch({ json ->
            try {
                val array = json.optJSONArray(jsonRootKey) ?: JSONArray()
                // The first currency with is_base true is used, and any later ones are ignored.
                val base = (0 until array.length()).map { array.getJSONObject(it) }.firstOrNull { it.optBoolean("is_base") }
                if (base == null) {
                    // No base currency is reported as a NO_CONTENT failure, not as an empty
                    // success.
                    responseCallback.failed(ZCRMException("NO_CONTENT", "There is no base currency."))
                } else {
                    responseCallback.completed(ZCRMCurrency(base.getString("id").toLong(), base.getString("name"), base.getString("iso_code"), base.getString("symbol")).apply {
                        isBase = true
                        // exchange_rate is read as text and then parsed, so 1.5 becomes 1.5, while
                        // an absent or non-numeric value becomes null.
                        exchangeRate = base.optString("exchange_rate").toDoubleOrNull()
                        base.optJSONObject("format")?.let {
                            // Missing format fields default to a dot, a comma, 2 decimal places
                            // and the international numeral system. numeral_system is upper-cased
                            // to match the enum, so an unknown name throws and fails the call.
                            format = ZCRMCurrency.Format(it.optString("decimal_separator", "."), it.optString("thousand_separator", ","), it.optInt("decimal_places", 2),
                                ZCRMCurrency.Format.NumeralSystem.valueOf(it.optString("numeral_system", "international").uppercase(Locale.ENGLISH)))
                        }
                    })
                }
            } catch (e: Exception) {
                responseCallback.failed(ZCRMSDKException(e))
            }
        }, responseCallback::failed)
    }

    /** GET settings/fiscal_year (root "fiscal_year"). */
    fun getFiscalYear(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo.FiscalYear>) {
        jsonRootKey = "fiscal_year"
        urlPath = "settings/fiscal_year"
        // The fiscal_year object is required, and its parsing is left to
        // CommonUtil.parseFiscalYear; any exception from it goes through answer.
        fetch(answer(dataCallback) { json -> CommonUtil.parseFiscalYear(json.getJSONObject(jsonRootKey)) }, dataCallback::failed)
    }

    /** GET settings/territories (root "territories"), cache first when the flavour allows; filters as criteria. */
    fun getTerritories(filters: ZCRMQuery.Companion.ZCRMCriteria?, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) {
        jsonRootKey = "territories"
        urlPath = "settings/territories"
        // Filters go into the query before the cache key is built, so each filter gets its own
        // cache entry.
        filters?.let { requestQueryParams.put("filters", it.filterCriteriaQuery) }
        val cached = if (CommonUtil.useCache(cacheFlavour)) CacheDBHandler().fetchOrgData(CommonUtil.getURL(urlPath, requestQueryParams)) else null
        // A cached reply is fed to the same callback class used for server replies, so both paths
        // parse and answer the same way.
        if (cached != null) GetTerritoriesFromServerCallback(dataCallback, this).completed(BulkAPIResponse(cached, jsonRootKey))
        else APIRequest(this, cacheFlavour).getBulkAPIResponse(GetTerritoriesFromServerCallback(dataCallback, this))
    }

    /** GET settings/territories/{id}. */
    fun getTerritory(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) {
        jsonRootKey = "territories"
        urlPath = "settings/territories/$id"
        // The same as getTerritories: the cache key includes the id in the path, and a hit is
        // passed to the server-reply callback.
        val cached = if (CommonUtil.useCache(cacheFlavour)) CacheDBHandler().fetchOrgData(CommonUtil.getURL(urlPath, requestQueryParams)) else null
        if (cached != null) GetTerritoryFromServerCallback(dataCallback, this).completed(APIResponse(cached, jsonRootKey))
        else APIRequest(this, cacheFlavour).getAPIResponse(GetTerritoryFromServerCallback(dataCallback, this))
    }

    /**
     * Builds one territory from one JSON object, with a required id and name. manager,
     * reporting_to and account_rule_criteria are optional, but the first two need an id when
     * present, and criteria is parsed by CommonUtil.parseZCRMCriteria.
     */
    internal fun getZCRMTerritory(json: JSONObject): ZCRMTerritory =
        ZCRMTerritory(json.getString("id").toLong(), json.getString("name")).apply {
            description = json.optString("description").ifEmpty { null }
            json.optJSONObject("manager")?.let { manager = ZCRMUserDelegate(it.getString("id").toLong(), it.optString("name")) }
            json.optJSONObject("reporting_to")?.let { reportingTo = ZCRMTerritoryDelegate(it.getString("id").toLong(), it.optString("name")) }
            json.optJSONObject("account_rule_criteria")?.let { criteria = CommonUtil.parseZCRMCriteria(it) }
        }

    /** GET org/photo: the organization's logo as a stream. */
    fun downloadPhoto(dataCallback: DataCallback<FileAPIResponse, java.io.InputStream>) {
        urlPath = "org/photo"
        // This method does no cache lookup; the stream and any failure are delivered by
        // DownloadOrgPhotoCallback.
        APIRequest(this).downloadFile(DownloadOrgPhotoCallback(dataCallback))
    }

    /**
     * Shared by the cache and server paths of getOrganizations. A reply without the root array
     * gives an empty list.
     */
    internal fun parseOrganizations(json: JSONObject): List<ZCRMOrganization> {
        val list = ArrayList<ZCRMOrganization>()
        val array = json.optJSONArray(jsonRootKey) ?: return list
        for (i in 0 until array.length()) {
            val org = array.getJSONObject(i)
            // company_name falls back to name when absent.
            list.add(ZCRMOrganization(org.getString("id").toLong(), org.optString("company_name", org.optString("name"))).apply {
                // type is upper-cased to the enum name, and a missing type counts as production. A
                // value with no matching constant is caught and also mapped to PRODUCTION, so type
                // never fails the parse.
                type = try {
                    CommonUtil.OrganizationType.valueOf(org.optString("type", "production").uppercase(Locale.ENGLISH))
                } catch (e: IllegalArgumentException) {
                    CommonUtil.OrganizationType.PRODUCTION
                }
                domainName = org.optString("domain_name")
                webUrl = org.optString("web_url")
                apiUrl = org.optString("api_url")
                isDefault = org.optBoolean("is_default", false)
                // Absent active and org_active flags count as true, while an absent is_default
                // counts as false.
                isActive = org.optBoolean("active", true)
                isOrgActive = org.optBoolean("org_active", true)
                zgid = org.optString("zgid").ifEmpty { null }
            })
        }
        return list
    }
}

/**
 * Extension on the handler that always goes to the server. It sets urlPath itself, so it works
 * when called directly and not only as the fallback from getOrganizations.
 */
internal fun OrgAPIHandler.getOrganizationsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) {
    urlPath = "organizations"
    APIRequest(this, cacheFlavour).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
        override fun completed(response: BulkAPIResponse) {
            try {
                // Parsing comes before the cache insert, so a reply that cannot be parsed is never
                // stored. The cache key is rebuilt here from the current urlPath and
                // requestQueryParams.
                val organizations = parseOrganizations(response.responseJSON)
                if (isCacheable) CacheDBHandler().insertOrgData(CommonUtil.getURL(urlPath, requestQueryParams), response.responseJSON)
                response.data = organizations
                dataCallback.completed(response, organizations)
            } catch (e: ZCRMException) {
                dataCallback.failed(e)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }

        override fun failed(exception: ZCRMException) {
            dataCallback.failed(exception)
        }
    })
}
