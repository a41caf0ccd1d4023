package com.zoho.crm.sdk.android.api.response

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import java.io.InputStream
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * This class is instantiated as the response for API requests that requires a file to be downloaded.
 * @param response - The response received from the API execution.
 */
class FileAPIResponse @Throws(ZCRMException::class) constructor(response: Response): CommonAPIResponse(response, null) {

    private var responseBody: ResponseBody? = null
    override fun setResponseJSON() {
        // The body is kept unread for 200 and 204 so getFileAsStream can still stream it, while
        // error bodies are read whole by string() below.
        responseBody = response.body
        // Both codes get an empty JSON object, but status is set to "success" only for 200.
        if(statusCode==APIConstants.ResponseCode.OK || statusCode==APIConstants.ResponseCode.NO_CONTENT){
            responseJSON = JSONObject()
            if(statusCode==APIConstants.ResponseCode.OK){
                status = "success"
            }
            return
        }
        responseJSON = JSONObject(responseBody?.string())
    }

    @Throws(ZCRMException::class)
    override fun handleForFaultyResponses() {
        val actualJSON: NullableJSONObject
        // The error is looked for under the root key first, then the first entry of "errors", and
        // finally the whole JSON. When the root key holds an array, only its first element is
        // used.
        if(responseJSON.has(getResponseJSONRootKey())){
            val temp = responseJSON[getResponseJSONRootKey()]
            actualJSON = when(temp){
                is JSONArray -> NullableJSONObject(temp.getJSONObject(0))
                is JSONObject -> NullableJSONObject(temp)
                else -> NullableJSONObject(responseJSON)
            }
        }
        else if(responseJSON.has("errors")){
            actualJSON = NullableJSONObject(responseJSON.getJSONArray("errors").getJSONObject(0))
        }
        else{
            actualJSON = NullableJSONObject(responseJSON)
        }

        var code = actualJSON.optString("code", "Error")
        var message = actualJSON.optString("message", "No message available")

        // Token and scope error codes are renamed before the exception is built.
        if(code == "INVALID_OAUTHTOKEN") {//No I18N
            code = "INVALID_TOKEN"
        }
        else if(code == "INVALID_OAUTHSCOPE") {//No I18N
            code = "OAUTH_SCOPE_MISMATCH"
        }
        if(message == "No such Email ID") {//No I18N
            message = "No such user"//No I18N
        }
        // A 204 always throws NO_DATA_AVAILABLE, ignoring the code and message parsed above.
        if(statusCode == APIConstants.ResponseCode.NO_CONTENT){
            throw ZCRMException("NO_DATA_AVAILABLE", "Unable to download", responseHeaders)
        }
        else if(statusCode == APIConstants.ResponseCode.AUTHORIZATION_ERROR){
            if(responseJSON.has("details") && responseJSON.getJSONObject("details").has("permissions")) {
                val nullableDetailsJSON = NullableJSONObject(responseJSON.getJSONObject("details"))
                val permissions = nullableDetailsJSON.getJSONArray("permissions")
                // Each matching Analytics permission deletes the cached module data, and the
                // exception below still carries the details JSON.
                for(i in 0 until permissions!!.length()){
                    val permission = permissions.getString(i)
                    val moduleAPIName = getResponseJSONRootKey()
                    // An implied view permission on Analytics clears the cached module data
                    if(permission.contains("Crm_Implied_View_") && moduleAPIName != null && moduleAPIName == "Analytics") {
                        val moduleDBHandler = CacheDBHandler()
                        moduleDBHandler.deleteModuleData(moduleAPIName)
                        ZCRMLogger.logInfo("Module Data Deleted")
                    }
                }
                throw ZCRMException(code, message, nullableDetailsJSON.getActualJSON(), responseHeaders)
            }
            else{
                throw ZCRMException(code, message, responseHeaders)
            }
        }
        else{
            throw ZCRMException(code, message, responseHeaders)
        }
    }

    /**
     * This method is used to get file as input stream.
     * @return File - A InputStream object having the file data.
     */
    fun getFileAsStream(): InputStream{
        // Throws instead of returning null when the response had no body.
        return responseBody?.byteStream()?:throw ZCRMException("NO_DATA_AVAILABLE", "Unable to download", responseHeaders)
    }


    // Function Description: This method is used to close the previously created response body object.
    // Returns: Unit
    // Throws: -
    fun close(){
        responseBody?.close()
    }

    // Function Description: This method is used to get the file name of the file received in the response.
    // Returns: String? - File name of the attachment to be downloaded.
    // Throws: -
    fun getFileName(): String?{
        // Takes the text after the first "=" up to the next ";". For example, attachment; filename="a.pdf" gives
        // "a.pdf" with its quotes still on.
        var fileName = response.header("Content-Disposition")?.split("=".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.getOrNull(1)?.substringBefore(";")?.trim()
        //RFC 6266
        if(fileName != null && fileName.contains("''")) {
            // An RFC 6266 extended value such as UTF-8''report.pdf keeps only report.pdf.
            fileName = fileName.split("''".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        }
        fileName = fileName?.replace("\"", "")
        // A name with no dot takes its extension from the content type, so "report" with
        // application/pdf becomes "report.pdf". With no content-type header it becomes "report.".
        if(fileName != null && !fileName.contains(".")) {
            fileName += "." + getFileExtensionFromContentType()
        }
        return fileName
    }

    // Function Description: This method is used to get the content length of the file received in the response.
    // Returns: Long? - Size of the file to be downloaded.
    // Throws: -
    fun getFileSize(): Long?{
        // Null when there is no body. OkHttp reports -1 when the length is unknown.
        return responseBody?.contentLength()
    }

    internal fun getFileExtensionFromContentType(): String {
        // Takes the subtype without parameters, so "text/plain; charset=utf-8" gives "plain".
        return response.header("content-type")?.split("/")?.get(1)?.split(";")?.get(0)?:""//No I18N
    }

}
