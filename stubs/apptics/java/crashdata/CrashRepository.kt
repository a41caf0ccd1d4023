// Stand-in for the crash core: crashes and non-fatals kept as JSON lines in the app's files.
package crashdata

import android.content.Context
import org.json.JSONObject
import java.io.File

class CrashRepository private constructor(private val file: File) {
    @Synchronized
    fun saveCrash(json: JSONObject, time: Long) {
        file.appendText(JSONObject().put("type", "crash").put("time", time).put("data", json).toString() + "\n")
    }

    @Synchronized
    fun addNonFatal(json: JSONObject) {
        file.appendText(JSONObject().put("type", "nonfatal").put("time", System.currentTimeMillis()).put("data", json).toString() + "\n")
    }

    @Synchronized
    fun entries(): List<JSONObject> =
        if (file.exists()) file.readLines().filter { it.isNotBlank() }.map { JSONObject(it) } else emptyList()

    companion object {
        @Volatile
        private var instance: CrashRepository? = null

        fun get(context: Context): CrashRepository = synchronized(this) {
            val file = File(context.filesDir, "apptics_crashes.jsonl")
            instance?.takeIf { it.file == file } ?: CrashRepository(file).also { instance = it }
        }
    }
}
