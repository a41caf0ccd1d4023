// Stand-in for the crash core: a crash, non-fatal or ANR written as JSON.
package crashreport

import android.app.ApplicationExitInfo
import org.json.JSONObject

object CrashJsonBuilder {
    fun buildExceptionJson(throwable: Throwable, customProperties: JSONObject?): JSONObject =
        JSONObject()
            .put("exception", throwable.javaClass.name)
            .put("message", throwable.message ?: "")
            .put("stacktrace", throwable.stackTraceToString())
            .apply { customProperties?.let { put("customproperties", it) } }

    fun buildAnrJson(exitInfo: ApplicationExitInfo, time: Long, description: String?): JSONObject? =
        if (exitInfo.reason != ApplicationExitInfo.REASON_ANR) null
        else JSONObject().put("type", "anr").put("time", time).put("message", description ?: "")
}
