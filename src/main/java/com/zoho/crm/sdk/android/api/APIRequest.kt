/*
 * Builds one HTTP call to the CRM API on a shared OkHttp client and hands the result to a
 * callback. A request is set up through a constructor and the setters, then an entry point runs
 * it. Most entry points go through sendRequest, which gets an access token, fills the auth and
 * organization headers, calls buildRequestObject and runs the call either enqueued (ASYNC) or
 * blocking (SYNC). buildRequestObject builds either a plain request or, when payload encryption
 * applies, one whose query and body are encrypted, with the Waf-Encryption headers added.
 * buildHTTPClient must create the client before any call, and every built request is tagged with
 * fileRefId so getCall can find a running transfer.
 */
package com.zoho.crm.sdk.android.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64

import com.zoho.crm.sdk.android.api.handler.APIHandler
import com.zoho.crm.sdk.android.api.handler.APIHandlerCallback
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.FileTransferTask
import com.zoho.crm.sdk.android.api.handler.FileWithDataTransferTask
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.CommonAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.authorization.ZCRMTokenCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.payload.encryptor.ZIAMCryptException
import com.zoho.payload.encryptor.ZIAMCryptLib
import com.zoho.payload.encryptor.model.HandshakeResponse
import com.zoho.payload.encryptor.model.ZCryptConfig

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Call
import okhttp3.Callback
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http2.StreamResetException

import org.json.JSONObject

/**
 * Each instance holds mutable state: headers gain auth and encryption entries, and request is
 * rebuilt on each send, so the values written by one send carry into the next send of the same
 * instance.
 */
class APIRequest {

    /**
     * Set only by buildRequestObject; reading it before a build throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var request: Request
    /**
     * Tag placed on every built Request. getCall returns the first running or queued call whose
     * tag equals it, so transfers that may be cancelled need distinct values. Null leaves the
     * request untagged.
     */
    internal var fileRefId : String? = null
        private set
    private var url = ZCRMSDKClient.configs.apiBaseURL + "/crm/" + ZCRMSDKClient.configs.apiVersion + "/"

    /**
     * Readable from outside but written only inside the class. sendRequest and buildRequestObject
     * add Authorization, User-Agent, X-CRM-ORG and the Waf-Encryption entries to this same map.
     */
    var headers: HashMap<String, String> = hashMapOf()
        private set

    private var params: HashMap<String, String> = hashMapOf()

    private var requestBody: JSONObject = JSONObject()

    private var requestMethod: APIConstants.RequestMethod = APIConstants.RequestMethod.GET

    /**
     * Decides both how the call runs and whether callbacks move to the main thread. onMainThread
     * reads it when it wraps, so set it before calling an entry point.
     */
    private var requestMode = ZCRMSDKClient.configs.httpRequestMode

    /**
     * When true and the JSON body has keys, getRequestBody sends each top-level key as a form
     * field instead of JSON text.
     */
    private var isRequestBodyFormData = false

    private var cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE

    private var expiryTimeInHours: Int = 12

    /**
     * Passed to the response parsers. It is also compared with "organizations", "sandbox" and
     * "org" to leave out the org header or the encryption for those calls.
     */
    internal var responseJSONRootKey = "data"

    /**
     * Starts as the configured organization, and buildRequestObject overwrites it with the
     * X-CRM-ORG header when encrypting. When it is non-null, the parsers receive it and the
     * encrypted download uses it to name its crypto config.
     */
    internal var orgID = ZCRMSDKClient.configs.organizationID

    /**
     * Prebuilt body set by the upload methods. getRequestBody prefers it to the JSON body only for
     * POST, PUT and PATCH, and the multipart encryption branch replaces it with the encrypted
     * body.
     */
    private var requestEntity: RequestBody? = null

    /**
     * Copied from the handler. When caching is enabled, a parse failure clears this url's cached
     * rows through deleteData.
     */
    private var isCacheable = false

    companion object {

        /**
         * Shared by all instances and null until buildHTTPClient runs; an ASYNC send without it
         * fails with HTTP_CLIENT_NOT_AVAILABLE.
         */
        internal var okHttpClient: OkHttpClient? = null

        /**
         * Replaces any earlier client with one built from the configured timeouts and certificate
         * pins. It allows only MODERN_TLS, keeps the HTTP cache off and retries on connection
         * failure. Algorithm and key store failures become OKHTTP_CLIENT_INITIALIZATION_ERROR, but
         * the IllegalStateException thrown for unexpected trust managers escapes uncaught.
         */
        internal fun buildHTTPClient() {
            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()

                val sslContext = SSLContext.getDefault()

                val readTimeOutInSec = ZCRMSDKClient.configs.readTimeOutInSec.toLong()
                val writeTimeOutInSec = ZCRMSDKClient.configs.writeTimeOutInSec.toLong()
                val connectTimeOutInSec = ZCRMSDKClient.configs.connectTimeOutInSec.toLong()

                // A null KeyStore loads the platform's default trusted certificates; the single
                // X509TrustManager is required because sslSocketFactory takes it along with the
                // socket factory.
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers
                if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                    throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
                }
                val trustManager = trustManagers[0] as X509TrustManager

                val certificatePinnerBuilder = CertificatePinner.Builder()

                // A domain can have several pins, each added separately. OkHttp accepts the
                // connection to a matching host when any one of its pins matches the certificate
                // chain.
                for (domain in ZCRMSDKClient.configs.httpCertificatePins.keys){

                    val hashKeys = ZCRMSDKClient.configs.httpCertificatePins[domain]!!

                    for (pinKey in hashKeys) {
                        certificatePinnerBuilder.add(domain, pinKey)
                    }
                }

                okHttpClient =
                    OkHttpClient().newBuilder()
                        .cache(null)
                        .retryOnConnectionFailure(true)
                        .connectTimeout(connectTimeOutInSec, TimeUnit.SECONDS)
                        .readTimeout(readTimeOutInSec, TimeUnit.SECONDS)
                        .writeTimeout(writeTimeOutInSec, TimeUnit.SECONDS)
                        .sslSocketFactory(sslContext.socketFactory, trustManager)
                        .connectionSpecs(listOf(connectionSpec))
                        .certificatePinner(certificatePinnerBuilder.build())
                        .build()

            } catch (nsae: NoSuchAlgorithmException) {
                throw ZCRMException("OKHTTP_CLIENT_INITIALIZATION_ERROR", nsae)
            } catch (kse: KeyStoreException) {
                throw ZCRMException("OKHTTP_CLIENT_INITIALIZATION_ERROR", kse)
            }

        }

        /**
         * Cancelling makes the transfer's call fail. sendRequest reports that as REQUEST_CANCELED
         * when it sees a stream reset or an IOException whose message contains "Canceled". Throws
         * through getCall when nothing matches.
         */
        fun cancelFileRequest(fileRefId : String){
            getCall(fileRefId).cancel()
        }

        /**
         * Searches running calls first, then queued ones, and returns the first whose tag equals
         * fileRefId. It throws NO_CALLS_FOUND when none match, for example once the call has
         * finished, and HTTP_CLIENT_NOT_AVAILABLE when no client was ever built.
         */
        internal fun getCall(fileRefId : String) : Call{
            return okHttpClient?.let {
                val list = ArrayList<Call>()
                list.addAll(it.dispatcher.runningCalls())
                list.addAll(it.dispatcher.queuedCalls())
                for (c in list) {
                    val tag = c.request().tag()
                    if (tag != null && tag == fileRefId) {
                        return c
                    }
                }
                throw ZCRMException("NO_CALLS_FOUND", "Request not found to perform requested opertion.")
            } ?: run {
                throw ZCRMException("HTTP_CLIENT_NOT_AVAILABLE", "Http Client not found to perform requested opertion.")
            }
        }
    }


    /**
     * A urlPath that contains "http" anywhere is used as the full URL. Any other path is joined to
     * the base, so base B, version v2 and path Leads give B/crm/v2/Leads. Method, body, headers,
     * params and root key are taken from the handler here.
     */
    constructor(handler: APIHandler, cacheFlavour: CommonUtil.CacheFlavour, cacheExpiryInHours: Int) {
        url = if(handler.urlPath.contains("http")){
            handler.urlPath
        } else{
            ZCRMSDKClient.configs.apiBaseURL + "/crm/" + handler.apiVersion + "/" + handler.urlPath
        }
        requestMethod = handler.requestMethod

        requestBody = handler.requestBody
        headers = handler.requestHeadersAsMap()
        params = handler.requestQueryParamsAsMap()
        responseJSONRootKey = handler.jsonRootKey

        this.cacheFlavour = cacheFlavour
        this.expiryTimeInHours = cacheExpiryInHours
        this.isCacheable = handler.isCacheable
    }

    /**
     * Same as the constructor above, but it also sets fileRefId so that getCall can find the built
     * request.
     */
    constructor(handler: APIHandler, cacheFlavour: CommonUtil.CacheFlavour, cacheExpiryInHours: Int,refId: String?) {
        url = if(handler.urlPath.contains("http")){
            handler.urlPath
        } else{
            ZCRMSDKClient.configs.apiBaseURL + "/crm/" + handler.apiVersion + "/" + handler.urlPath
        }
        requestMethod = handler.requestMethod

        requestBody = handler.requestBody
        headers = handler.requestHeadersAsMap()
        params = handler.requestQueryParamsAsMap()
        responseJSONRootKey = handler.jsonRootKey

        this.cacheFlavour = cacheFlavour
        this.expiryTimeInHours = cacheExpiryInHours
        this.isCacheable = handler.isCacheable
        this.fileRefId = refId
    }

    /**
     * Cache expiry defaults to 12 hours.
     */
    constructor(handler: APIHandler, cacheFlavour: CommonUtil.CacheFlavour) : this(handler, cacheFlavour, 12)

    constructor(handler: APIHandler) : this(handler, CommonUtil.CacheFlavour.NO_CACHE)

    /**
     * Public view of requestMode. Change it before an entry point runs, not while one is in
     * flight.
     */
    var httpRequestMode : CommonUtil.HttpRequestMode
        get() = requestMode
        set(httpRequestMode) {requestMode = httpRequestMode}

    /**
     * For file transfers: tags the request with refId, turns caching off and uses the given mode,
     * which defaults to the configured one.
     */
    constructor(handler: APIHandler, refId: String, requestMode: CommonUtil.HttpRequestMode = ZCRMSDKClient.configs.httpRequestMode) : this(handler, CommonUtil.CacheFlavour.NO_CACHE, 12, refId){
        this.requestMode = requestMode
    }

    /**
     * Takes the URL as given. The method stays GET, headers and params start empty and the root
     * key stays "data".
     */
    constructor(url: String) {
        this.url = url
    }

    /**
     * Takes effect only if called before the request is built, because the tag is copied into the
     * Request at build time.
     */
    internal fun setFileRedId(refId: String) {
        fileRefId = refId
    }

    /**
     * Appends every param to the given builder and returns that same builder, with OkHttp encoding
     * names and values. The order follows HashMap iteration, not insertion order.
     */
    fun getQueryParams(httpUrl: HttpUrl.Builder) : HttpUrl.Builder {
        for (name in params.keys) {
            httpUrl.addQueryParameter(name, params[name])
        }
        return httpUrl
    }

    fun setHeader(name: String, value: String) {
        headers[name] = value
    }

    fun setQueryParam(name: String, value: String) {
        params[name] = value
    }

    /**
     * Replaces the whole JSON body. isFormData decides in getRequestBody whether the body goes as
     * JSON or as multipart form fields.
     */
    fun setRequestBody(body: JSONObject, isFormData: Boolean = false) {
        requestBody = body
        isRequestBodyFormData = isFormData
    }

    fun setRequestMethod(method: APIConstants.RequestMethod) {
        requestMethod = method
    }

    fun getRequestMethod(): String = requestMethod.toString()

    /**
     * Returns null for any method other than POST, PUT and PATCH. For those three it picks, in
     * this order: requestEntity if an upload set it; a one-part multipart body with empty name and
     * value when the JSON has no keys; form fields when isRequestBodyFormData is set; otherwise
     * the JSON text as application/json. For example, {"a":1} as form data gives one part named a
     * with value 1.
     */
    fun getRequestBody(): RequestBody? {
        val JSON_MEDIA = "application/json; charset=utf-8".toMediaTypeOrNull()
        val method = getRequestMethod()
        var requestEntity:RequestBody? = null

        when(method){
            "POST", "PUT", "PATCH" -> {
                requestEntity = requestBody.toString().toRequestBody(JSON_MEDIA)
                // An empty body still yields a non-null entity, because OkHttp rejects a null body
                // for POST, PUT and PATCH.
                if(requestBody.length() == 0){
                    requestEntity = MultipartBody.Builder()
                        .addFormDataPart("", "")
                        .build()
                }else {
                    if(isRequestBodyFormData) {
                        val multiPartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        for (key in requestBody.keys()) {
                            multiPartBuilder.addFormDataPart(key, requestBody[key].toString())
                        }
                        requestEntity = multiPartBuilder.build()
                    }
                }
                requestEntity = this.requestEntity ?: requestEntity
            }
        }
        return requestEntity
    }

    /**
     * In ASYNC mode OkHttp answers on its own thread, but the callers set LiveData and views in
     * their callbacks, so the outcome (read and parsed already) is handed to the main thread. SYNC
     * mode answers on the calling thread.
     */
    private fun <T> ResponseCallback<T>.onMainThread(): ResponseCallback<T> {
        if (requestMode != CommonUtil.HttpRequestMode.ASYNC) return this
        val callback = this
        val mainThread = Handler(Looper.getMainLooper())
        return object : ResponseCallback<T> {
            override fun completed(response: T) { mainThread.post { callback.completed(response) } }
            override fun failed(exception: ZCRMException) { mainThread.post { callback.failed(exception) } }
        }
    }

    /**
     * Sends the request as already configured, without getting a token or adding the headers that
     * sendRequest adds. An Authorization header set by the caller is passed on as the token, which
     * is needed for the encrypted build. Exceptions other than ZCRMException reach the callback as
     * ZCRMSDKException.
     */
    fun getResponse(responseCallback: ResponseCallback<APIResponse>) {
        // Because the callback is wrapped first, even failures raised synchronously below, such as
        // no network, reach it on the main thread in ASYNC mode.
        val responseCallback = responseCallback.onMainThread()
        try {

            if(headers.containsKey("Authorization")){
                buildRequestObject(headers["Authorization"])
            }else {
                buildRequestObject()
            }
            ZCRMLogger.logDebug("APIRequest = " + this.toString())
            if (CommonUtil.isNetworkAvailable()) {
                if (requestMode == CommonUtil.HttpRequestMode.ASYNC) {
                    okHttpClient?.let { client ->
                        client.newCall(request).enqueue(object : Callback {
                            override fun onResponse(call: Call, response: Response) {
                                try {
                                    // Parsing happens before close, so the body is still readable
                                    // while APIResponse is built.
                                    val apiResponse = APIResponse(response, responseJSONRootKey)

                                    // response close
                                    response.close()

                                    responseCallback.completed(apiResponse)
                                } catch (exception: ZCRMException) {
                                    // When caching is on and the request is cacheable, a parse
                                    // failure also deletes this url's cached rows. If that
                                    // deletion throws, its error is reported in place of the parse
                                    // error.
                                    if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable){
                                        try {
                                            deleteData()
                                        } catch (e: ZCRMSDKException) {
                                            ZCRMLogger.logError(e)
                                            responseCallback.failed(e)
                                            return
                                        }
                                    }
                                    ZCRMLogger.logError(exception)
                                    responseCallback.failed(exception)
                                }
                            }

                            override fun onFailure(call: Call, e: IOException) {
                                val exception = ZCRMException("API Request Failed", e)
                                ZCRMLogger.logError(exception)
                                responseCallback.failed(exception)
                            }

                        })
                    } ?: responseCallback.failed(ZCRMException("HTTP_CLIENT_NOT_AVAILABLE", "Http Client not found to perform requested opertion."))
                } else { // sync
                    // Blocks the caller's thread. A missing client fails at the !!, and that error
                    // and any IOException from execute reach the outer catch and are reported as
                    // ZCRMSDKException.
                    val response = okHttpClient?.newCall(request)?.execute()!!
                    try {
                        val apiResponse = APIResponse(response, responseJSONRootKey)

                        // response close
                        response.close()

                        responseCallback.completed(apiResponse)
                    } catch (exception: ZCRMException) {
                        if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable){
                            try {
                                deleteData()
                            } catch (e: ZCRMSDKException) {
                                ZCRMLogger.logError(e)
                                responseCallback.failed(e)
                                return
                            }
                        }
                        ZCRMLogger.logError(exception)
                        responseCallback.failed(exception)
                    }
                }
            } else {
                val exception =
                    ZCRMException("NO_NETWORK_AVAILABLE", "The Internet connection appears to be offline.")
                ZCRMLogger.logError(exception)
                responseCallback.failed(exception)
            }
        } catch(ex: ZCRMException){
            ZCRMLogger.logError(ex)
            responseCallback.failed(ex)
        } catch (exception: Exception) {
            ZCRMLogger.logError(exception)
            responseCallback.failed(ZCRMSDKException(exception))
        }
    }

    /**
     * Removes this url's entries from each of the four cache areas, making a new CacheDBHandler
     * for each call.
     */
    private fun deleteData(){
        CacheDBHandler().deleteMetaData(url)
        CacheDBHandler().deleteData(url)
        CacheDBHandler().deleteOrgData(url)
        CacheDBHandler().deleteUserData(url)
    }

    /**
     * Produces this.request from the current url, params, headers and body. Encryption applies
     * only when it is enabled in configs, an X-CRM-ORG header is present, a token is given and the
     * root key is neither "organizations" nor "org". Otherwise a plain request with query params
     * and getRequestBody is built. Call it only after every header is set, because the headers are
     * copied into the Request here.
     */
    private fun buildRequestObject(accessToken: String? = null) {
        if(ZCRMSDKClient.configs.isPayloadEncryptionEnabled
            && headers.containsKey("X-CRM-ORG")
            && accessToken != null
            && responseJSONRootKey != "organizations"
            && responseJSONRootKey != "org"){
            orgID = headers.getValue("X-CRM-ORG")

            // Used for all three config identifiers and as the shared-preferences key for the
            // encryption id; for example, org 123 gives zcrmsdk123.
            val organizationName = "zcrmsdk" + orgID
            val zCryptConfigBuilder = ZCryptConfig(organizationName,organizationName,organizationName, ZCRMSDKClient.configs.apiBaseURL, hashMapOf<String,String>().also {
                it["Authorization"] = APIConstants.authHeaderPrefix + accessToken
                it["zgid"] = orgID!!
            })
            // The URL without the stored params; the encrypted query is added to it later.
            val httpUrl = url.toHttpUrlOrNull()!!.newBuilder()

            var urlWithParams = url.toHttpUrlOrNull()!!.newBuilder()
            urlWithParams = getQueryParams(urlWithParams)
            val finalURLWithParams = urlWithParams.build()

            var encryptedParams:String? = null
            if(params.isNotEmpty()){
                // Takes the raw query that follows the "?". For example, B/crm/v2/Leads with
                // page=1 and per_page=200 gives both pairs, joined by & in HashMap order.
                encryptedParams = finalURLWithParams.toString().split("?")[1]
            }

            val requestParams:MutableMap<String, Any?> = hashMapOf()
            if (encryptedParams != null) {
                requestParams["params"] = encryptedParams
            }

            if (requestEntity != null){
                // This branch requires requestEntity to be a MultipartBody, either directly or as
                // the delegate of a CountingRequestBody.
                val multiPartBody = requestEntity.let { if (it is CountingRequestBody) it.delegate else it } as MultipartBody
                // Encrypts the multipart parts together with the query. The handshake result
                // becomes Waf-Encryption-Id, and the encrypted body and key replace requestEntity
                // and fill Waf-Encryption-Key.
                val encryptedData = ZIAMCryptLib.encryptMultiPartDataWithParams(ZCRMSDKClient.getInstance().applicationContext, zCryptConfigBuilder, encryptedParams, multiPartBody)
                headers["Waf-Encryption-Id"] = generateEncryptionId(organizationName,encryptedData.getHandshake())
                if(encryptedData.getEncryptedData() == null){
                    throw ZCRMException("ENCRYPTION_FAILED","Encrypted data is null")
                }
                requestEntity = encryptedData.getEncryptedData()?.body
                headers["Waf-Encryption-Key"] = encryptedData.getEncryptedData()!!.header

                var encryptedurlWithParams: HttpUrl.Builder

                // The encrypted query, when there is one, becomes the whole query string;
                // otherwise the URL is sent with no parameters.
                encryptedurlWithParams = if(encryptedData.getEncryptedData()!!.encryptedParams != null) {
                    val params = encryptedData.getEncryptedData()!!.encryptedParams
                    val newUrl = "$httpUrl?$params".toHttpUrl()
                    newUrl.newBuilder()
                } else{
                    val newUrl = httpUrl.toString().toHttpUrl()
                    newUrl.newBuilder()
                }

                // The headers are copied after the Waf entries are added, so those entries go out
                // with this request.
                val requestBuilder = Request.Builder().url(encryptedurlWithParams.build()).headers(headers.toHeaders())
                this.request = requestBuilder.method(getRequestMethod(),encryptedData.getEncryptedData()!!.body).tag(fileRefId).build()

            } else {
                // Only POST, PUT and PATCH add the JSON body to the map to encrypt, so the map may
                // hold params, body, both or neither.
                val method = getRequestMethod()
                when (method){
                    "POST",
                    "PUT",
                    "PATCH" -> {
                        requestParams["body"] = requestBody.toString()
                    }
                }

                val applicationContext = ZCRMSDKClient.getInstance().applicationContext
                val encryptionResponse = ZIAMCryptLib.encryptPayload(applicationContext, zCryptConfigBuilder, requestParams)
                headers["Waf-Encryption-Id"] = generateEncryptionId(organizationName,encryptionResponse.getHandshake())
                if(encryptionResponse.getEncryptedData() == null){
                    throw ZCRMException("ENCRYPTION_FAILED","Encrypted data is null")
                }
                headers["Waf-Encryption-Key"] = encryptionResponse.getEncryptedData()!!.header!!

                val myMediaType =
                    "text/plain; charset=utf-8".toMediaTypeOrNull()

                val encryptedMap = encryptionResponse.getEncryptedData()!!.encryptedMap!!

                var encryptedurlWithParams = if(encryptedMap.containsKey("params")) {
                    val params = encryptedMap["params"]
                    val newUrl = "$httpUrl?$params".toHttpUrl()
                    newUrl.newBuilder()
                } else{
                    val newUrl = httpUrl.toString().toHttpUrl()
                    newUrl.newBuilder()
                }

                val requestBuilder = Request.Builder().url(encryptedurlWithParams.build()).headers(headers.toHeaders())
                // The encrypted body is sent as text/plain, and only when the encrypted map holds
                // a body entry.
                this.request= requestBuilder.method(getRequestMethod(),
                    (if(encryptedMap.containsKey("body"))
                        (encryptedMap["body"] as String?)?.toRequestBody(myMediaType) else null)).tag(fileRefId).build()

            }

        } else{
            val httpUrl = url.toHttpUrlOrNull()!!.newBuilder()

            val requestBuilder = Request.Builder().url(getQueryParams(httpUrl).build()).headers(headers.toHeaders())
            this.request= requestBuilder.method(getRequestMethod(),getRequestBody()).tag(fileRefId).build()
        }

    }

    /**
     * Turns a handshake result into the Waf-Encryption-Id value. An error that carries an
     * exception throws HANDSHAKE_FAILED, and a response whose text contains "Invalid Ticket"
     * throws ENCRYPTION_INVALID_TICKET. A response without a non-empty waf-encryption-id throws. A
     * valid id is saved under TAG in private shared preferences, and when no response comes back,
     * the id saved earlier under that TAG is returned.
     */
    private fun generateEncryptionId(TAG : String,handshakeResponse: HandshakeResponse): String {
        val sharedPreferences =
            ZCRMSDKClient.getInstance().applicationContext.getSharedPreferences("ZohoCRMAndroidSDK_SharedPreferences", Context.MODE_PRIVATE)
        var encryptionId: String? = null
        if (handshakeResponse.getError() != null && handshakeResponse.getError()!!.getException() != null) {
            throw ZCRMException("HANDSHAKE_FAILED", handshakeResponse.getError()!!.getException()!!)
        } else if (handshakeResponse.getResponse() != null) {
            val handshakeResponseString = handshakeResponse.getResponse().toString()
            if (handshakeResponseString.contains("Invalid Ticket")) {
                throw ZCRMException(
                    "ENCRYPTION_INVALID_TICKET",
                    "ENCRYPTION_INVALID_TICKET"
                )
            }
            encryptionId = handshakeResponse.getResponse()!!.optString("waf-encryption-id").let {
                if(it.isNotEmpty())
                    it
                else null
            }
            if (encryptionId != null) {
                sharedPreferences.edit().putString(TAG, encryptionId).apply()
            } else {
                throw ZCRMSDKException("waf-encryption-id in handshake API response is null")
            }

            return encryptionId
        } else {
            return sharedPreferences.getString(TAG,"")!!
        }
    }

    /**
     * Runs through sendRequest and parses the reply as APIResponse, passing orgID when it is
     * known. Unlike getResponse, transport errors arrive as the ZCRMException that sendRequest
     * builds, such as REQUEST_CANCELED or API Request Failed.
     */
    fun getAPIResponse(responseCallback: ResponseCallback<APIResponse>) {
        val responseCallback = responseCallback.onMainThread()
        sendRequest(object : DataCallback<Response, String> {
            override fun completed(response: Response, responseJSONRootKey: String) {
                try {
                    val apiResponse: APIResponse
                    if(orgID != null){
                        apiResponse = APIResponse(orgID!!,response, responseJSONRootKey)
                    }else{
                        apiResponse = APIResponse(response, responseJSONRootKey)
                    }

                    // response close
                    response.close()

                    responseCallback.completed(apiResponse)
                } catch (exception: ZCRMException) {
                    if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable){
                        try {
                            deleteData()
                        } catch (e: ZCRMSDKException) {
                            ZCRMLogger.logError(e)
                            responseCallback.failed(e)
                            return
                        }
                    }
                    ZCRMLogger.logError(exception)
                    responseCallback.failed(exception)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                responseCallback.failed(exception)
            }
        })
    }

    /**
     * Same flow and cache handling as getAPIResponse, but the reply is parsed as BulkAPIResponse.
     */
    fun getBulkAPIResponse(responseCallback: ResponseCallback<BulkAPIResponse>) {
        val responseCallback = responseCallback.onMainThread()
        sendRequest(object : DataCallback<Response, String> {
            override fun completed(response: Response, responseJSONRootKey: String) {
                try {
                    val bulkAPIResponse : BulkAPIResponse
                    if(orgID != null){
                        bulkAPIResponse = BulkAPIResponse(orgID!!,response, responseJSONRootKey)
                    }else{
                        bulkAPIResponse = BulkAPIResponse(response, responseJSONRootKey)
                    }

                    // response close
                    response.close()

                    responseCallback.completed(bulkAPIResponse)
                } catch (exception: ZCRMException) {
                    if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable){
                        try {
                            deleteData()
                        } catch (e: ZCRMSDKException) {
                            ZCRMLogger.logError(e)
                            responseCallback.failed(e)
                            return
                        }
                    }
                    ZCRMLogger.logError(exception)
                    responseCallback.failed(exception)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                responseCallback.failed(exception)
            }
        })
    }

    /**
     * Does not close the response, because getFileAsStream reads the body later. With payload
     * encryption on it fails at once, since this path does no decryption; the path-based
     * downloadFile covers that case.
     */
    internal fun downloadFile(responseCallback: ResponseCallback<FileAPIResponse>){
        val responseCallback = responseCallback.onMainThread()
        try {
            if(ZCRMSDKClient.configs.isPayloadEncryptionEnabled){
                throw ZCRMException("PAYLOAD_ENCRYPTION_EXCEPTION","This method is invalid when payload encryption is enabled. please use the method with fileWithDataTransferTask to download")
            }
            sendRequest(object : DataCallback<Response, String> {
                override fun completed(response: Response, responseJSONRootKey: String) {
                    try {
                        val fileApiResponse = FileAPIResponse(response)

                        responseCallback.completed(fileApiResponse)
                    } catch (exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        responseCallback.failed(exception)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    responseCallback.failed(exception)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            responseCallback.failed(exception)
        }

    }

    /** Form used by the suspend handlers: one callback for both outcomes. */
    fun getAPIResponse(callback: APIHandlerCallback) {
        getAPIResponse(object : ResponseCallback<APIResponse> {
            override fun completed(response: APIResponse) = callback.onSuccess(response)
            override fun failed(exception: ZCRMException) = callback.onFailure(exception)
        })
    }

    /** Like getAPIResponse: these replies are read whole by the caller, whatever their root key. */
    fun getBulkAPIResponse(callback: APIHandlerCallback) = getAPIResponse(callback)

    /** The body arrives as the response's inputStream. */
    internal fun downloadFile(callback: APIHandlerCallback) {
        downloadFile(object : ResponseCallback<FileAPIResponse> {
            // Wraps the file reply in an APIResponse so that the single callback can receive it.
            override fun completed(response: FileAPIResponse) = callback.onSuccess(APIResponse(response))
            override fun failed(exception: ZCRMException) = callback.onFailure(exception)
        })
    }

    /**
     * The body as a stream; the caller reads and closes it.
     */
    internal fun downloadFile(dataCallback: DataCallback<FileAPIResponse, InputStream>) {
        // A failure from getFileAsStream goes to dataCallback.failed rather than being thrown.
        downloadFile(object : ResponseCallback<FileAPIResponse> {
            override fun completed(response: FileAPIResponse) {
                try {
                    dataCallback.completed(response, response.getFileAsStream())
                } catch (exception: ZCRMException) {
                    dataCallback.failed(exception)
                }
            }

            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }

    /**
     * Writes the body to a file and reports its absolute path. It skips onMainThread, so in ASYNC
     * mode progress and completion arrive on OkHttp's thread. With encryption, the whole body is
     * read as Base64 text, decrypted with the waf-encryption-key response header and written in
     * one go, with no progress updates. Otherwise it is streamed through toFile.
     */
    internal fun downloadFile(filePath: String?,fileName: String?, dataTransferTask: FileWithDataTransferTask<FileAPIResponse, String>) {
        sendRequest(object : DataCallback<Response, String> {
            override fun completed(response: Response, responseJSONRootKey: String) {

                try {
                    val fileApiResponse = FileAPIResponse(response)
                    // Random name plus the extension taken from the content type, used only when
                    // fileName is null; for example, nextLong -42 and extension pdf give -42.pdf.
                    var finalFileName: String = Random().nextLong().toString()+"."+fileApiResponse.getFileExtensionFromContentType()

                    if (fileName != null) {
                        finalFileName = fileName
                    }
                    // A null filePath puts the file in the app's cache directory.
                    val localFile = if(filePath == null) File(ZCRMSDKClient.getInstance().applicationContext.cacheDir, finalFileName)  else
                        File(filePath, finalFileName)

                    // -1 is passed to progress updates when the size is unknown.
                    val contentLength = if(fileApiResponse.getFileSize() != null) fileApiResponse.getFileSize()!! else -1L

                    if (ZCRMSDKClient.configs.isPayloadEncryptionEnabled){

                        val responseHeaders = fileApiResponse.responseHeaders
                        val encryptionKey = responseHeaders.headerVsValue["waf-encryption-key"] ?: throw ZCRMSDKException("encryption key in decryption is null")
                        val organizationName = "zcrmsdk" + orgID
                        val zCryptConfigBuilder = ZCryptConfig(organizationName,organizationName,organizationName, ZCRMSDKClient.configs.apiBaseURL, hashMapOf<String,String>())

                        val decryptedBytes = ZIAMCryptLib.decryptData(ZCRMSDKClient.getInstance().applicationContext,zCryptConfigBuilder,ZIAMCryptLib.decodeBase64(response.body!!.string()),encryptionKey)
                        localFile.writeBytes(decryptedBytes)
                        dataTransferTask.onCompletion(fileApiResponse,localFile.absolutePath)
                    } else {
                        // The nested use blocks close the file first and then the response, even
                        // if copying throws.
                        response.use {
                            localFile.outputStream().use { out ->
                                val downloadedLength = fileApiResponse.getFileAsStream().toFile(out, contentLength,response, dataTransferTask)
                            }
                        }
                        dataTransferTask.onCompletion(fileApiResponse, localFile.absolutePath)
                    }

                } catch (je: StreamResetException) {
                    ZCRMLogger.logError(ZCRMException("REQUEST_CANCELED", je))
                    dataTransferTask.onFailure(ZCRMException("REQUEST_CANCELED", je))
                } catch (e: IOException) {
                    ZCRMLogger.logError(ZCRMException("REQUEST_CANCELED", e))
                    dataTransferTask.onFailure(ZCRMException("REQUEST_CANCELED", e))
                } catch (e: ZCRMException) {
                    ZCRMLogger.logError(e)
                    dataTransferTask.onFailure(e)
                } catch (e: ZIAMCryptException){
                    ZCRMLogger.logError(e)
                    dataTransferTask.onFailure(ZCRMSDKException(e))
                }
                catch (exception: Exception){
                    ZCRMLogger.logError(exception)
                    dataTransferTask.onFailure(ZCRMSDKException(exception))
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                dataTransferTask.onFailure(exception)
            }
        })
    }

    fun InputStream.toFile(out: OutputStream, contentLength: Long,response: Response, dataTransferTask: FileWithDataTransferTask<FileAPIResponse, String>): Long {
        val buffer = ByteArray(8192)

        var bytesRead = read(buffer)

        if (bytesRead <= 0) {
            throw ZCRMException(
                "NO_DATA_AVAILABLE", "Unable to download",
                CommonAPIResponse.ResponseHeaders(response)
            )
        }

        var bytesTillNow: Long = 0L

        while (bytesRead >= 0) {
            out.write(buffer, 0, bytesRead)

            bytesTillNow += bytesRead

            dataTransferTask.onProgressUpdate(bytesTillNow,contentLength,((100 * bytesTillNow) / contentLength).toDouble())

            bytesRead = read(buffer)
        }

        return bytesTillNow
    }

    /**
     * Logs a copy of headers with Authorization and User-Agent replaced by a mask, adding both
     * keys even when they are absent, so the live map is left unchanged.
     */
    override fun toString(): String {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.putAll(headers)
        hashMap["Authorization"] = " ******* "
        hashMap["User-Agent"] = " ******* "
        return "URL = "+ url + " , HEADERS = " + hashMap + " , PARAMS = " + params + " , REQUEST_BODY = " + requestBody + " . "
    }

    /**
     * Sends the file as a multipart part named file. The body is used only when the method is
     * POST, PUT or PATCH, since getRequestBody ignores requestEntity for other methods.
     */
    internal fun uploadFile(filePath: String,responseCallback: ResponseCallback<APIResponse>){
        requestEntity = getRequestBody(filePath, null)
        uploadFile(responseCallback)
    }

    /**
     * Parses the upload reply as APIResponse. Unlike getAPIResponse, it neither switches threads
     * nor touches the cache.
     */
    private fun uploadFile(responseCallback: ResponseCallback<APIResponse>) {
        sendRequest(object : DataCallback<Response, String> {
            override fun completed(response: Response, responseJSONRootKey: String) {
                try {
                    val apiResponse = APIResponse(response, responseJSONRootKey)

                    // response close
                    response.close()

                    responseCallback.completed(apiResponse)
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    responseCallback.failed(exception)
                }
            }

            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                responseCallback.failed(exception)
            }
        })
    }

    /**
     * Same as the callback form, but the outcome goes to the transfer task's completion and
     * failure hooks.
     */
    private fun uploadFile(fileTransferTask: FileTransferTask<APIResponse>){
        sendRequest(object : DataCallback<Response, String> {
            override fun completed(response: Response, responseJSONRootKey: String) {
                try {
                    val apiResponse = APIResponse(response, responseJSONRootKey)

                    // response close
                    response.close()

                    fileTransferTask.onCompletion(apiResponse)
                } catch (exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                    fileTransferTask.onFailure(exception)
                }
            }

            override fun failed(exc: ZCRMException) {
                ZCRMLogger.logError(exc)
                fileTransferTask.onFailure(exc)
            }
        })
    }

    /**
     * Builds a form with the file part first, then one text part per content entry using toString,
     * so a null value is sent as the text null. For example, id 5 and note null add parts id=5 and
     * note=null.
     */
    private fun getRequestBody(filePath: String, content: HashMap<String, Any?>?): RequestBody{
        val file = File(filePath)
        val requestBody: MultipartBody
        if (content == null) {
            requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, file.asRequestBody("multipart/form-data".toMediaType()))
                .build()
        } else {
            val multiPartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, file.asRequestBody("multipart/form-data".toMediaType()))
            for (key in content.keys) {
                multiPartBuilder.addFormDataPart(key, content[key].toString())
            }
            requestBody = multiPartBuilder.build()
        }
        return requestBody
    }

    internal fun uploadFile(filePath: String, content: HashMap<String, Any?>?, responseCallback: ResponseCallback<APIResponse>){
        requestEntity = getRequestBody(filePath, content)
        uploadFile(responseCallback)
    }

    internal fun uploadFile(filePath: String, fileTransferTask: FileTransferTask<APIResponse>){
        uploadFile(filePath, null, fileTransferTask)
    }

    /**
     * Wraps the multipart body in CountingRequestBody so that upload progress reaches the task;
     * 512 of 2048 bytes gives 512 * 100 / 2048 = 25.0.
     */
    internal fun uploadFile(filePath: String, content: HashMap<String, Any?>?, fileTransferTask: FileTransferTask<APIResponse>){
        requestEntity = CountingRequestBody(getRequestBody(filePath, content), object : CountingRequestBody.Listener {
            override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                val progress = bytesWritten * 100L / contentLength
                fileTransferTask.onProgressUpdate(bytesWritten,contentLength,progress.toDouble())
            }
        })
        uploadFile(fileTransferTask)
    }

    /**
     * Reads the whole file into memory and sends it as Base64 text with no media type.
     * Base64.DEFAULT inserts a line break every 76 characters.
     */
    private fun getUserPhotoRequestBody(filePath: String): RequestBody{
        val photo = Base64.encodeToString(File(filePath).readBytes(), Base64.DEFAULT)
        return photo.toRequestBody()
    }

    /**
     * Exceptions while reading or wrapping the photo are reported as ZCRMSDKException; errors from
     * sending and parsing come through uploadFile.
     */
    internal fun uploadUserPhoto(filePath: String, fileTransferTask: FileTransferTask<APIResponse>){
        try {
            requestEntity = CountingRequestBody(getUserPhotoRequestBody(filePath), object : CountingRequestBody.Listener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                    val progress = bytesWritten * 100 / contentLength
                    fileTransferTask.onProgressUpdate(bytesWritten,contentLength,progress.toDouble())
                }
            })
            uploadFile(fileTransferTask)
        }
        catch (e: Exception){
            ZCRMLogger.logError(ZCRMSDKException(e))
            fileTransferTask.onFailure(ZCRMSDKException(e))
        }
    }

    /**
     * Gets a token from the auth provider, then in the token callback fills the headers, builds
     * the request and runs it. It hands the open Response to dataCallback, which is then
     * responsible for closing it. Exceptions thrown before the token request, or inside it when
     * the provider calls back at once, are caught below.
     */
    private fun sendRequest(dataCallback: DataCallback<Response, String>) {
        try {
            if (ZCRMSDKClient.getInstance().authProvider == null) {
                throw ZCRMException("AUTH_PROVIDER_NOT_AVAILABLE", "Auth provider not found to perform requested operation.")
            }
            ZCRMSDKClient.getInstance().authProvider?.let { zcrmAuthProvider ->

                zcrmAuthProvider.getAccessToken(object : ZCRMTokenCallback<String>{

                    override fun completed(token: String) {
                        val configs = ZCRMSDKClient.configs
                        // Customer portal calls carry X-CRMPORTAL instead of X-CRM-ORG. The org
                        // header comes from configs only if the caller set none, the app type is
                        // not ZVCRM and the root key is neither organizations nor sandbox.
                        if (configs.isZohoCRMCustomerPortal) {
                            configs.customerPortalName?.let {
                                headers["X-CRMPORTAL"] = it
                            }
                        } else if (configs.organizationID != null
                            && !headers.containsKey("X-CRM-ORG")
                            && configs.appType != CommonUtil.AppType.ZVCRM
                            && responseJSONRootKey != "organizations"
                            && responseJSONRootKey != "sandbox"
                        ) {
                            headers["X-CRM-ORG"] = configs.organizationID!!
                        }

                        headers["User-Agent"] = configs.userAgent!!

                        // A bare token is sent only for a VCRM app using AUTH authentication;
                        // every other case adds authHeaderPrefix.
                        if(configs.isZohoVCRM && configs.authenticationType == ZCRMSDKConfigs.AuthenticationType.AUTH){
                            headers["Authorization"] = token
                        }else{
                            headers["Authorization"] = APIConstants.authHeaderPrefix + token
                        }

                        // set extra headers if available
                        if (configs.requestHeaders.isNotEmpty()){
                            // Configured extra headers never override values already present,
                            // including the Authorization and User-Agent written above.
                            for (key in configs.requestHeaders.keys){
                                if(!headers.containsKey(key)) {
                                    headers[key] = configs.requestHeaders[key]!!
                                }
                            }
                            // The service header is removed for the URL patterns tested here. This
                            // runs only when extra headers are configured.
                            if((url.contains("Feeds") && !url.contains("localzoho")) || url.contains("organizations")){
                                headers.remove("X-ZOHO-SERVICE")
                            }
                        }

                        // Built only after every header is in place, because the Request copies
                        // the headers map.
                        buildRequestObject(token)

                        ZCRMLogger.logDebug("APIRequest = " + this@APIRequest.toString())

                        if (CommonUtil.isNetworkAvailable()) {
                            if (requestMode == CommonUtil.HttpRequestMode.ASYNC) {
                                okHttpClient?.let { client ->
                                    client.newCall(request).enqueue(object : Callback {
                                        override fun onResponse(call: Call, response: Response) {
                                            dataCallback.completed(response, responseJSONRootKey)
                                        }

                                        override fun onFailure(call: Call, e: IOException) {
                                            // check if request cancelled
                                            if(e is StreamResetException || (e.message != null && e.message!!.contains("Canceled"))){
                                                dataCallback.failed(ZCRMException("REQUEST_CANCELED", e))
                                            }else {
                                                val exception =
                                                    ZCRMException("API Request Failed", e)
                                                dataCallback.failed(exception)
                                            }
                                        }
                                    })
                                } ?: dataCallback.failed(ZCRMException("HTTP_CLIENT_NOT_AVAILABLE", "Http Client not found to perform requested opertion."))
                            } else {
                                try {
                                    val response:Response? = okHttpClient?.newCall(request)?.execute()// blocking call
                                    dataCallback.completed(response!!, responseJSONRootKey)
                                // check if request cancelled
                                }catch (sre:StreamResetException){
                                    dataCallback.failed(ZCRMException("REQUEST_CANCELED", sre))
                                }
                                catch (e: IOException) {
                                    if(e.message != null && e.message!!.contains("Canceled")){
                                        dataCallback.failed(ZCRMException("REQUEST_CANCELED", e))
                                    }
                                    else {
                                        val exception = ZCRMException("API Request Failed", e)
                                        dataCallback.failed(exception)
                                    }
                                } catch (ise:IllegalStateException){
                                    dataCallback.failed(ZCRMException("API Request Failed", ise))
                                }

                            }
                        } else {
                            val exception =
                                ZCRMException("NO_NETWORK_AVAILABLE", "The Internet connection appears to be offline.")
                            dataCallback.failed(exception)
                        }
                    }

                    // A token failure goes straight to dataCallback, and no request is built.
                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(exception)
                    }
                })
            }

        }catch (exception: ZCRMException){
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }catch (exception: Exception) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(ZCRMSDKException(exception))
        } catch(exception: Throwable){
            ZCRMLogger.logError(exception)
            dataCallback.failed(ZCRMSDKException(exception))
        }
    }
}
