/*
 * Handles the buttons and dismissal of the feedback retry notification. A "RETRY" action restarts
 * the sending foreground service. A "DELETE" action deletes the feedback currently recorded in
 * SessionManager; any other action is ignored.
 */
package com.zoho.apptics.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import feedbackcore.SessionManager
import logging.AppticsLogger

class FeedbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "RETRY") {
            AppticsLogger.log("AppticsFeedback - Retry sending Feedback from Foreground Service.")
            // The started service must call startForeground promptly, which
            // SendFeedbackForegroundService does in onCreate.
            context.startForegroundService(Intent(context, SendFeedbackForegroundService::class.java))
            AppticsLogger.log("AppticsFeedback - Feedback sending foreground service has started.")
        } else if (intent.action == "DELETE") {
            AppticsLogger.log("AppticsFeedback - Delete feedback from Foreground Service.")
            // The id is still set here because the sending service only resets it to -1 after a
            // successful upload.
            SessionManager.getFeedbackApi().deleteFeedback(SessionManager.getCurrentFeedbackId())
        }
    }
}
