// Stand-in for the feedback core: the session's sender, the feedback it is sending and the key its work data uses.
package feedbackcore

import com.zoho.apptics.feedback.AppticsFeedback
import crashreport.AppticsCore
import feedbackapi.FeedbackApi

object SessionManager {
    private var currentFeedbackId = -1

    fun getFeedbackApi(): FeedbackApi = FeedbackApi

    /**
     * The key the row id of a feedback travels under in the send work's input data: the one the
     * feedback module writes it under.
     */
    fun getFeedbackIdKey(): String = AppticsFeedback.stringFeedbackRowIdKey()

    fun getCurrentFeedbackId(): Int = currentFeedbackId

    fun setCurrentFeedbackId(id: Int) {
        currentFeedbackId = id
    }

    /**
     * The notifications of the sender show the app's own icon.
     */
    fun getNotificationIcon(): Int = AppticsCore.context().applicationInfo.icon
}
