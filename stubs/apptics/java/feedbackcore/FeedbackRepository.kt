// Stand-in for the feedback core: feedback waiting to be sent, kept as one JSON object a row in the app's files.
package feedbackcore

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class FeedbackRepository private constructor(private val file: File) {

    /**
     * Stores a feedback with its sender, logs and attachments; the row id it returns names it
     * to the sender. It becomes the current feedback of the session.
     */
    @Synchronized
    fun insertFeedback(
        feedback: String, userId: String?, guestMam: String?, logs: StringBuilder?,
        diagnostics: StringBuilder?, attachments: ArrayList<String>
    ): Int {
        val id = (rows().maxOfOrNull { it.getInt("id") } ?: 0) + 1
        val row = JSONObject()
            .put("id", id)
            .put("feedback", JSONObject(feedback))
            .put("userId", userId ?: JSONObject.NULL)
            .put("guestMam", guestMam ?: JSONObject.NULL)
            .put("logs", logs?.toString() ?: JSONObject.NULL)
            .put("diagnostics", diagnostics?.toString() ?: JSONObject.NULL)
            .put("attachments", JSONArray(attachments))
            .put("sent", false)
        file.appendText(row.toString() + "\n")
        SessionManager.setCurrentFeedbackId(id)
        return id
    }

    @Synchronized
    fun getFeedback(id: Int): JSONObject? = rows().firstOrNull { it.getInt("id") == id }

    @Synchronized
    fun markSent(id: Int) = rewrite(rows().map { if (it.getInt("id") == id) it.put("sent", true) else it })

    @Synchronized
    fun deleteFeedback(id: Int) = rewrite(rows().filter { it.getInt("id") != id })

    @Synchronized
    fun rows(): List<JSONObject> =
        if (file.exists()) file.readLines().filter { it.isNotBlank() }.map { JSONObject(it) } else emptyList()

    private fun rewrite(rows: List<JSONObject>) {
        file.writeText(rows.joinToString("") { it.toString() + "\n" })
    }

    companion object {
        @Volatile
        private var instance: FeedbackRepository? = null

        fun get(context: Context): FeedbackRepository = synchronized(this) {
            val file = File(context.filesDir, "apptics_feedback.jsonl")
            instance?.takeIf { it.file == file } ?: FeedbackRepository(file).also { instance = it }
        }
    }
}
