/*
 * Extension functions on UserAPIHandler fetch grouped counts of associated users, turn on the Zia
 * bot data fetcher, list features and return a user's photo as a stream. For counts, the cached
 * path first sets the handler's shared request state (API version, root key, URL path and query
 * params) and then reads the local DB. On any DB failure it falls back to the server path, which
 * sets the same state again, calls the bulk API, stores the raw JSON when caching is on, and
 * parses it. getAssociatedUserCountList picks the array by grouping and builds each typed count
 * through the private getAssociatedUserCount. Each method reports its result or error only through
 * its callback, and it logs every error first.
 */
package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import java.io.InputStream
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMTerritoryDelegate
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMRoleDelegate
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal fun UserAPIHandler.`getAssociatedUserCount`(
	params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy,
	dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>
) {
	// The request state is set before the DB read. The server fallback sets the same values again,
	// so a fallback sends the same request.
	if (isCacheable) {
		apiVersion = "v2.2"
		// Territory counts use a settings endpoint and send no group_by. Every other grouping uses
		// the users grouped_counts action with group_by taken from groupBy.value.
		if(groupBy == ZCRMAssociatedUserCount.GroupBy.TERRITORY) {
			jsonRootKey = "settings"
			urlPath = "$jsonRootKey/territories/actions/associated_users_count"
		}
		else {
			jsonRootKey = "users"
			urlPath = "$jsonRootKey/actions/grouped_counts"
			requestQueryParams.put("group_by", groupBy.value)
		}

		// page and per_page are sent only when set, as ints. For example, page 2 with no perPage
		// adds only page=2.
		@Suppress("LABEL_NAME_CLASH")
		params.page?.let { requestQueryParams.put("page", it.toInt()) }
		@Suppress("LABEL_NAME_CLASH")
		params.perPage?.let { requestQueryParams.put("per_page", it.toInt()) }
		requestQueryParams.put("type", params.type.userType)

		// A DB hit is parsed as if it were a server response. A DB failure triggers the server
		// request.
		getResponseFromDB(object : DataCallback<JSONObject, String> {
			override fun completed(response: JSONObject, zcrmentity: String) {
				// Parse errors on cached JSON are reported to the caller and do not retry against
				// the server. A JSONException is wrapped in ZCRMSDKException, and a ZCRMException
				// is passed on unchanged.
				try {
					dataCallback.completed(
						BulkAPIResponse(
							response,
							jsonRootKey
						), getAssociatedUserCountList(response, groupBy)
					)
				} catch (e: JSONException) {
					ZCRMLogger.logError(e)
					dataCallback.failed(ZCRMSDKException(e))
				} catch (e: ZCRMException) {
					ZCRMLogger.logError(e)
					dataCallback.failed(e)
				}
			}

			// Any DB failure, a cache miss included, falls back to a full server fetch with the
			// same callback.
			override fun failed(exception: ZCRMException) {
				ZCRMLogger.logError(exception)
				getAssociatedUserCountFromServer(params, groupBy, dataCallback)
			}
		})
	}
	else {
		getAssociatedUserCountFromServer(params, groupBy, dataCallback)
	}
}

/**
 * count is always required. A role object is checked up front only for ROLE, while Reporting_To
 * and territory may be absent and give a null delegate. IDs arrive as strings and are converted
 * with toLong, so "12" becomes 12L.
 */
private fun `getAssociatedUserCount`(userCountJson: NullableJSONObject, groupBy: ZCRMAssociatedUserCount.GroupBy): ZCRMAssociatedUserCount {
	if(userCountJson.isNull("count")) throw ZCRMSDKException("Associated User Count cannot be null")
	if(groupBy == ZCRMAssociatedUserCount.GroupBy.ROLE && userCountJson.isNull("role"))
		throw ZCRMSDKException("Associated Role cannot be null")
	// The isNull check above makes this non-null assertion hold.
	val associatedUserCount = userCountJson.getInt("count")!!
	return when (groupBy) {
		ZCRMAssociatedUserCount.GroupBy.PROFILE -> {
			val profileJson = userCountJson.getJSONObject("profile")!!
			if (profileJson.isNull("id")) throw ZCRMSDKException("Associated profile ID cannot be null")
			ZCRMAssociatedUserCount.ByProfile(
					associatedUserCount,
					ZCRMProfileDelegate(id = profileJson.getString("id").toLong())
			)
		}
		// The key is capitalised as Reporting_To. When it is missing, ByReportingUser is built
		// with a null user.
		ZCRMAssociatedUserCount.GroupBy.REPORTING_TO -> {
			val userJson = userCountJson.getJSONObject("Reporting_To")
			ZCRMAssociatedUserCount.ByReportingUser(
					associatedUserCount,
					userJson?.let { CommonUtil.getZCRMUserDelegate(userJson) }
			)
		}
		ZCRMAssociatedUserCount.GroupBy.ROLE -> {
			val roleJson = userCountJson.getJSONObject("role")!!
			if (roleJson.isNull("id")) throw ZCRMSDKException("Associated role ID cannot be null")
			if (roleJson.isNull("name")) throw ZCRMSDKException("Associated role name cannot be null")
			ZCRMAssociatedUserCount.ByRole(
					associatedUserCount,
					ZCRMRoleDelegate(id = roleJson.getString("id").toLong(), name = roleJson.getString("name"))
			)
		}
		// When no territory object is present, ByTerritory carries a null delegate.
		ZCRMAssociatedUserCount.GroupBy.TERRITORY -> {
			val territoryJson = userCountJson.getJSONObject("territory")
			ZCRMAssociatedUserCount.ByTerritory(
					associatedUserCount,
					territoryJson?.let { (ZCRMTerritoryDelegate(id = territoryJson.getString("id").toLong(), name = territoryJson.getString("name"))) }
			)
		}
	}
}

/**
 * Sends a POST to crm_data_fetcher with body {"crm_data_fetcher":[{}]} and type=add_user. The
 * response goes to the caller without parsing.
 */
internal fun UserAPIHandler.enableZiaBot(dataCallback: ResponseCallback<APIResponse>) {
	try {
		requestMethod = APIConstants.RequestMethod.POST
		urlPath = "crm_data_fetcher"
		requestBody = JSONObject().apply {
			put("crm_data_fetcher",
					JSONArray().put(JSONObject()))
		}
		requestQueryParams.put("type", "add_user")
		APIRequest(this)
				.getAPIResponse(object : ResponseCallback<APIResponse> {
					public override fun completed(response: APIResponse) {
						try {
							dataCallback.completed(response)
						} catch (e: JSONException) {
							ZCRMLogger.logError(e)
							dataCallback.failed(ZCRMSDKException(e))
						}
					}
					public override fun failed(exc: ZCRMException) {
						ZCRMLogger.logError(exc)
						dataCallback.failed(exc)
					}
				})
	} catch (e: JSONException) {
		ZCRMLogger.logError(e)
		dataCallback.failed(ZCRMSDKException(e))
	}
}

/**
 * Sets the same request state as the cached path, so it works both when called directly for
 * non-cacheable handlers and as the DB fallback.
 */
internal fun UserAPIHandler.getAssociatedUserCountFromServer(
	params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy,
	dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>
) {
	apiVersion = "v2.2"
	if(groupBy == ZCRMAssociatedUserCount.GroupBy.TERRITORY) {
		jsonRootKey = "settings"
		urlPath = "$jsonRootKey/territories/actions/associated_users_count"
	}
	else {
		jsonRootKey = "users"
		urlPath = "$jsonRootKey/actions/grouped_counts"
		requestQueryParams.put("group_by", groupBy.value)
	}

	@Suppress("LABEL_NAME_CLASH")
	params.page?.let { requestQueryParams.put("page", it.toInt()) }
	@Suppress("LABEL_NAME_CLASH")
	params.perPage?.let { requestQueryParams.put("per_page", it.toInt()) }
	requestQueryParams.put("type", params.type.userType)

	try {
		APIRequest(this)
				.getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
					public override fun completed(response: BulkAPIResponse) {
						try {
							// The raw JSON is stored under a URL built from urlPath and the
							// current query params, before parsing. So an entry is written even if
							// parsing then fails.
							if(isCacheable) CacheDBHandler().insertUserData(CommonUtil.getURL(urlPath, requestQueryParams), response.responseJSON)
							dataCallback.completed(
									response, getAssociatedUserCountList(response.responseJSON, groupBy)
							)
						} catch (ex: JSONException) {
							ZCRMLogger.logError(ex)
							dataCallback.failed(ZCRMSDKException(ex))
						} catch (ex: ZCRMException) {
							ZCRMLogger.logError(ex)
							dataCallback.failed(ex)
						}
					}

					public override fun failed(exception: ZCRMException) {
						ZCRMLogger.logError(exception)
						dataCallback.failed(exception)
					}
				})
	} catch (ex: JSONException) {
		ZCRMLogger.logError(ex)
		dataCallback.failed(ZCRMSDKException(ex))
	} catch(ex: ZCRMException) {
		ZCRMLogger.logError(ex)
		dataCallback.failed(ex)
	}
}

private fun `getAssociatedUserCountList`(response: JSONObject, groupBy: ZCRMAssociatedUserCount.GroupBy): List<ZCRMAssociatedUserCount> {
	// TERRITORY responses use the associated_users_count array, and every other grouping uses
	// grouped_counts. A missing array throws JSONException, which callers wrap. An empty array
	// yields an empty list.
	val responseArray = response.getJSONArray(if(groupBy == ZCRMAssociatedUserCount.GroupBy.TERRITORY) "associated_users_count" else "grouped_counts")
	val userCountList = ArrayList<ZCRMAssociatedUserCount>()
	for (i in 0 until responseArray.length()) {
		val userCount = responseArray.getJSONObject(i)
		userCountList.add(getAssociatedUserCount(NullableJSONObject(userCount), groupBy))
	}
	return userCountList
}
/**
 * Sends a GET to __internal/features and collects each entry's name. A missing features array
 * counts as empty. One entry without a name fails the whole call with a ZCRMSDKException.
 */
internal fun UserAPIHandler.getFeatures(dataCallback: DataCallback<BulkAPIResponse, List<String>>) {
	requestMethod = APIConstants.RequestMethod.GET
	urlPath = "__internal/features"
	jsonRootKey = "features"
	APIRequest(this)
			.getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
				public override fun completed(response: BulkAPIResponse) {
					try {
						val featureList = mutableListOf<String>()
						val responseArray = NullableJSONObject(response.responseJSON).optJSONArray(jsonRootKey, JSONArray())
						for (i in 0 until responseArray.length()) {
							val feature = NullableJSONObject(responseArray.getJSONObject(i))
							if(feature.isNull("name")) throw ZCRMSDKException("Feature name is null")
							featureList.add(feature.getString("name")!!)
						}
						dataCallback.completed(response, featureList)

					} catch (ex: JSONException) {
						ZCRMLogger.logError(ex)
						dataCallback.failed(ZCRMSDKException(ex))
					} catch(ex: ZCRMException) {
						ZCRMLogger.logError(ex)
						dataCallback.failed(ex)
					}
				}

				public override fun failed(exception: ZCRMException) {
					ZCRMLogger.logError(exception)
					dataCallback.failed(exception)
				}
			})
}

/** The user's photo as a stream (the form the Java facade of ZCRMUserDelegate calls). */
internal fun UserAPIHandler.downloadProfilePhoto(id: Long, photoSize: CommonUtil.PhotoSize, dataCallback: DataCallback<FileAPIResponse, InputStream>) =
	downloadUserPhoto(id, photoSize, object : DataCallback<FileAPIResponse, InputStream?> {
		// A null stream becomes a NO_CONTENT failure, so callers receive only a non-null stream.
		override fun completed(response: FileAPIResponse, zcrmentity: InputStream?) {
			if (zcrmentity != null) dataCallback.completed(response, zcrmentity)
			else dataCallback.failed(ZCRMException("NO_CONTENT", "The user has no photo."))
		}

		// Failures from the photo download reach the caller unchanged.
		override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
	})

/** The features the current user can reach (GET __internal/features). */
internal fun UserAPIHandler.getAccessibleFeatures(dataCallback: DataCallback<BulkAPIResponse, List<String>>) = getFeatures(dataCallback)
