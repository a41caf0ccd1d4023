/*
 * Wraps an HTTP response or an already-parsed JSON body into one result holding the status code,
 * headers, body JSON and optional paging and private-field info. The response constructors run
 * init first, which reads headers and status, rejects HTML and parses or decrypts the body. They
 * then run processResponse, which chooses a subclass hook by status, and finally setInfo. The JSON
 * constructor skips the network steps and calls processDataResponse directly. Subclasses override
 * the two empty hooks. The hooks run inside the base constructor, before any subclass property
 * initializers.
 */
package com.zoho.crm.sdk.android.api.response

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIConstants.ResponseCode
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.payload.encryptor.ZIAMCryptLib
import com.zoho.payload.encryptor.model.ZCryptConfig
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

open class CommonAPIResponse {
    

    /**
     * Stays null unless the body has "info" or "private_fields", or setInfo(JSONObject) is called.
     */
    var info : ResponseInfo? = null
        internal set
    /**
     * Only the response constructors set this; the JSON constructor leaves it, and
     * responseHeaders, uninitialized.
     */
    protected lateinit var response : Response
    lateinit var responseHeaders : ResponseHeaders
        protected set
    var statusCode : ResponseCode? = null
        protected set
    var status : String = "success"
        protected set
    /**
     * When non-null, it makes setResponseJSON consider the decryption path.
     */
    internal var orgId : String? = null
    private var responseJSONRootKey: String? = null
    lateinit var responseJSON : JSONObject
        internal set

    /**
     * No status code or headers exist here, so only processDataResponse runs, then setInfo.
     */
    constructor(responseJson : JSONObject,responseJSONRootKey : String){
        this.responseJSON = responseJson
        this.responseJSONRootKey = responseJSONRootKey 
        processDataResponse()
        setInfo()
    }
    /**
     * Uses the constructor that matches whichever of the two keys are present. With neither key,
     * info keeps any value a hook already set.
     */
    private fun setInfo(){
        if(
            responseJSON.has("info")
            && responseJSON.has("private_fields")
        ){
            val info = responseJSON.getJSONObject("info")
            val privateFields = responseJSON.getJSONArray("private_fields")
            this.info = CommonAPIResponse.ResponseInfo(info,privateFields)
        }else if(responseJSON.has("info")){
            val info = responseJSON.getJSONObject("info")
            this.info = CommonAPIResponse.ResponseInfo(info)
        }else if(responseJSON.has("private_fields")){
            val privateFields = responseJSON.getJSONArray("private_fields")
            this.info = CommonAPIResponse.ResponseInfo(privateFields)
        }
    }
    private fun setResponseHeaders() {
        this.responseHeaders = ResponseHeaders(this.response)
    }

    /**
     * The order matters: processResponse reads statusCode and the hooks read responseJSON, both of
     * which init sets.
     */
    @Throws(ZCRMException::class)
    constructor(response: Response, responseJSONRootKey : String?) {

        this.response = response
        this.responseJSONRootKey = responseJSONRootKey
        this.init()
        this.processResponse()
        this.setInfo()

    }
    @Throws(ZCRMSDKException::class, JSONException::class)
    fun setInfo(info: JSONObject){
        this.info = CommonAPIResponse.ResponseInfo(info)
    }
    @Throws(ZCRMException::class)
    constructor(orgId : String, response: Response, responseJSONRootKey : String?) {

        // orgId must be set before init, because setResponseJSON checks it while parsing the body.
        this.orgId = orgId
        this.response = response
        this.responseJSONRootKey = responseJSONRootKey
        this.init()
        this.processResponse()
        this.setInfo()

    }
    @Throws(ZCRMSDKException::class)
    private fun init() {
        // Headers come first because setResponseJSON reads the encryption key from
        // responseHeaders.
        this.setResponseHeaders()
        this.statusCode = ResponseCode.getEnum(this.response.code)
        // An HTML body throws before any parsing is attempted.
        if(this.response.headers["content-type"]?.contains("text/html") == true){
            throw ZCRMSDKException("Something went wrong.")
        }
        this.setResponseJSON()
    }


    @Throws(ZCRMException::class)
    private fun processResponse() {

        // Faulty codes go to the error hook; only 202, 200, 201 and 207 reach processDataResponse.
        // A code in neither group runs no hook.
        if (APIConstants.faultyResponseCodes.contains(this.statusCode)) {

            handleForFaultyResponses()

        } else {
            if (
                (this.statusCode == ResponseCode.ACCEPTED)
                || (this.statusCode == ResponseCode.OK)
                || (this.statusCode == ResponseCode.CREATED)
                || (this.statusCode == ResponseCode.MULTI_STATUS)
            ) {
                processDataResponse()

            }
        }

    }

    /**
     * This method returns the responseJSONRootKey
     *
     * @return A string.
     */
    protected fun getResponseJSONRootKey(): String? {
        return this.responseJSONRootKey
    }

    @Throws(ZCRMException::class)
    open protected fun handleForFaultyResponses() {

    }

    open protected fun processDataResponse() {

    }

    
    open protected fun setResponseJSON() {
        var responseString = ""
        // The body string can be read only once, so each branch reads it exactly once.
        try {
           
                // Decryption is considered only when the config flag is on, an orgId exists, the
                // root key is not "organizations" or "org", and the status is not faulty.
                if (ZCRMSDKClient.configs.isPayloadEncryptionEnabled && (orgId!=null && responseJSONRootKey!="organizations" && responseJSONRootKey!="org") && !APIConstants.faultyResponseCodes.contains(statusCode) ) {
                    if (response.body != null) {
                        responseString = response.body!!.string() ?: ""
                        // A body that passes isJSONValid is parsed as is; anything else is treated
                        // as encrypted.
                        if (responseString.isJSONValid()) {
                            responseJSON = JSONObject(responseString)
                        } else {
                            // headerVsValue is a plain HashMap, so this lookup needs the header
                            // name in exactly the casing the server sent.
                            val encryptionKey = responseHeaders.headerVsValue["waf-encryption-key"]
                                ?: throw ZCRMSDKException("encryption key in decryption is null")
                            // The key is the orgId with a fixed prefix, and the same string fills
                            // all three key slots of the config.
                            val key = "zcrmsdk" + orgId
                            val cryptConfig = ZCryptConfig(key, key, key, ZCRMSDKClient.configs.apiBaseURL, HashMap())
                            responseJSON =
                                JSONObject(ZIAMCryptLib.decryptPayload(ZCRMSDKClient.getInstance().applicationContext, cryptConfig, responseString, encryptionKey))

                        }

                    } else {
                        throw ZCRMSDKException("Decrypted body is null")
                    }

                } else {
                    // A missing body becomes "", which makes JSONObject throw, so the catch below
                    // leaves an empty object.
                    responseString = response.body?.string() ?: ""
                    responseJSON = JSONObject(responseString)
                }
            
        }catch (e: JSONException) {
            // Parse failures give an empty object instead of an error; ZCRMSDKException is not
            // caught here and still propagates.
            responseJSON = JSONObject()
        }
    }

    /**
     * This method is used to set the responseJSONRootKey value.
     *
     * @param responseJSONRootKey A string containing the name of the responseJSONRootKey.
     */
    protected fun setResponseJSONRootKey(responseJSONRootKey : String?) {

        this.responseJSONRootKey = responseJSONRootKey

    }

    override fun toString() : String {

        // statusCode is null only on the JSON-constructor path, where responseHeaders was never
        // set, so this branch avoids reading it.
        return if (this.statusCode == null) {

            "RESPONSE_JSON = " + this.responseJSON

        } else {

            "STATUS_CODE = " + this.statusCode!!.code + " , RESPONSE_JSON = " + this.responseJSON + " , RESPONSE_HEADERS = " + this.responseHeaders.toString() + ". "

        }

    }

    /**
     * Reads either of two paging formats plus a list of private fields; either part may be absent.
     */
    class ResponseInfo {

        /**
         * Holds only the keys outside the four paging keys, and only for the second format.
         */
        val fieldNameVsValue = HashMap<String, Any>()

        var moreRecords : Boolean = false
            private set

        var pageNo : Int = 0
            private set

        var recordCount : Int = 0
            private set

        var perPage : Int = 0
            private set

        val privateFields : ArrayList<ZCRMField> = ArrayList()

        @Throws(ZCRMSDKException::class, JSONException::class)
        constructor (info : JSONObject?,privateFields: JSONArray? = null) {
                if(info!=null){
                    if(info.has("set")){
                        val info = NullableJSONObject(info)
                        this.moreRecords=info.getBoolean("more_data")
                        this.pageNo=info.getInt("set") ?: 1
                        this.perPage=info.getInt("per_set") ?: 0
                        this.recordCount=info.getInt("count") ?: 0
                    }else{
                        val keys = info.keys()

                        while (keys.hasNext()) {
                            val apiName = keys.next()

                            when (apiName) {

                                "more_records" -> {

                                    this.moreRecords = info.getBoolean(apiName)

                                }

                                "page" -> {

                                    this.pageNo = info.getInt(apiName)

                                }

                                "count"-> {

                                    this.recordCount = info.getInt(apiName)

                                }

                                "per_page" -> {

                                    this.perPage = info.getInt(apiName)

                                }

                                else -> {

                                    // opt keeps JSON null as JSONObject.NULL, so a present key
                                    // never maps to Kotlin null.
                                    val value = info.opt(apiName)

                                    this.fieldNameVsValue[apiName] = value

                                }

                            }
                        }
                    }
                }


                if(privateFields!=null){
                    // Each entry needs "api_name" and a numeric "id" string; a non-numeric id
                    // throws NumberFormatException.
                    for (i in 0 until privateFields.length()){
                        val privateObject = privateFields.getJSONObject(i)
                        val apiName = privateObject.getString("api_name")
                        val field = ZCRMField(apiName)
                        val id = privateObject.getString("id")
                        field.id = id.toLong()
                        // A null or absent "private" leaves the field's restriction properties at
                        // their defaults.
                        if(privateObject.has("private") && !privateObject.isNull("private")){
                            val privatePropertyObject = privateObject.getJSONObject("private")
                            field.isExportable = privatePropertyObject.getBoolean("export")
                            field.isRestricted = privatePropertyObject.getBoolean("restricted")
                            try {
                                // The type is upper-cased with an English locale to match the enum
                                // names, so "abc" is looked up as "ABC".
                                field.restrictedType = CommonUtil.RestrictedType.valueOf(privatePropertyObject.getString("type").uppercase(Locale.ENGLISH))
                            } catch (ex : IllegalArgumentException) {
                                throw ZCRMSDKException("The field restriction type seems to be invalid. - " + privatePropertyObject.getString("type"))
                            }
                        }
                        this.privateFields.add(field)
                    }
                }

        }
        @Throws(ZCRMSDKException::class, JSONException::class)
        constructor(privateFields: JSONArray) : this(null,privateFields)

        fun getFieldValue(fieldAPIName : String) : Any {

            // Throws NullPointerException for any key not stored. That includes the four paging
            // keys, which go to their own properties instead.
            return this.fieldNameVsValue[fieldAPIName]!!

        }

    }

    /**
     * Copies rate-limit and date headers into typed properties and keeps every header by name.
     */
    class ResponseHeaders(response: Response) {

        var remainingAPICountForThisDay : Int? = null
            internal set

        var remainingTimeForThisWindowReset : Long? = null
            internal set

        var remainingAPICountForThisWindow : Int? = null
            internal set

        /**
         * Stays "SDK_NULL" when the response has no date header.
         */
        var dateTime = "SDK_NULL"
            internal set

        var headerVsValue: HashMap<String, String> = HashMap()

        init {

            if (response.header("X-RATELIMIT-LIMIT") != null) {

                // A non-numeric header value throws NumberFormatException here, during response
                // construction.
                this.remainingAPICountForThisDay = response.header("X-RATELIMIT-LIMIT")!!.toInt()

            }

            if (response.header("X-RATELIMIT-RESET") != null) {

                this.remainingTimeForThisWindowReset = response.header("X-RATELIMIT-RESET")!!.toLong()

            }

            if (response.header("X-RATELIMIT-REMAINING") != null) {

                this.remainingAPICountForThisWindow = response.header("X-RATELIMIT-REMAINING")!!.toInt()

            }

            if (response.header("date") != null) {

                this.dateTime = response.header("date")!!

            }

            for (headerName in response.headers.names()) {

                // For a repeated header name, OkHttp's header() returns the last value, so only
                // that value is kept.
                response.header(headerName)?.let { headerVsValue.put(headerName, it) }

            }

        }

        override fun toString() : String {

            // Each label is the source header of the property printed after it.
            return "X-RATELIMIT-LIMIT=" + this.remainingAPICountForThisDay + "; " +

                    "X-RATELIMIT-REMAINING=" + this.remainingAPICountForThisWindow + "; " +

                    "X-RATELIMIT-RESET=" + this.remainingTimeForThisWindowReset + "; " +

                    "date=" + this.dateTime + "; "

        }

    }

}
