/*
 * Uploads the current feedback from a foreground service and reports the outcome through
 * notifications. onCreate posts an ongoing progress notification and enters the foreground.
 * onStartCommand sends the feedback identified by SessionManager on a background coroutine,
 * records the mapped status and stops the service. onDestroy reads that status: success posts a
 * "sent" notification and clears the current id. Retry or failure posts a notification whose Retry
 * button and dismissal are broadcast to FeedbackReceiver.
 */
package com.zoho.apptics.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import feedbackapi.FeedbackApi
import feedbackcore.SessionManager
import feedbackcore.UploadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zoho.crm.analyticsstudio.R

internal class SendFeedbackForegroundService : Service() {
    private val repositoryLazy: Lazy<FeedbackApi> = lazy { SessionManager.getFeedbackApi() }
    private val channelId = "apptics_feedback_channel"
    /**
     * Written from the coroutine and read in onDestroy; if the service is destroyed before sending
     * finishes it is still INTITAL and no result notification appears.
     */
    private var uploadStatus = UploadStatus.INTITAL
    /**
     * One id is used for the progress, success and retry notifications, so each posting replaces
     * the previous one.
     */
    private var notificationId = 1
    /**
     * Distinct request codes give the retry and delete broadcasts their own PendingIntents.
     */
    private val retryRequestCode = 503
    private val deleteRequestCode = 204

    private fun getRepository(): FeedbackApi {
        return repositoryLazy.value
    }

    private fun createForegroundNotification(): Notification {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not duplicate it, so this can run before
        // each notification.
        notificationManager.createNotificationChannel(
            NotificationChannel(
                channelId,
                getString(R.string.apptics_feedback),
                NotificationManager.IMPORTANCE_LOW)
        )

        val builder = Notification.Builder(this, channelId)
        return builder
            .setContentTitle(getString(R.string.apptics_feedback))
            .setContentText(getString(R.string.apptics_sending_feedback))
            .setProgress(100, 1, true)
            .setSmallIcon(SessionManager.getNotificationIcon())
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(true)
            .build()
    }

    private fun showRetryNotification() {
        val retryIntent = Intent(this, FeedbackReceiver::class.java).apply {
            // These action strings must match the ones FeedbackReceiver compares against.
            action = "RETRY"
        }
        val retryPendingIntent = PendingIntent.getBroadcast(
            this, retryRequestCode, retryIntent, PendingIntent.FLAG_MUTABLE)

        val deleteIntent = Intent(this, FeedbackReceiver::class.java).apply {
            action = "DELETE"
        }
        val deletePendingIntent = PendingIntent.getBroadcast(
            this, deleteRequestCode, deleteIntent, PendingIntent.FLAG_MUTABLE)

        NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(SessionManager.getNotificationIcon())
            setContentTitle(getString(R.string.apptics_network_error_retry))
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            // Swiping the notification away sends DELETE, which discards the pending feedback
            // instead of retrying it.
            setDeleteIntent(deletePendingIntent)
            addAction(0, getString(R.string.apptics_retry), retryPendingIntent)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, build())
        }
    }


    private suspend fun sendFeedback(): UploadStatus {
        val status = getRepository().sendFeedback(SessionManager.getCurrentFeedbackId())
        // The API's status is matched by enum name; any name other than SUCCESS or RETRY becomes
        // FAILURE.
        return when(status.name) {
            "SUCCESS" -> UploadStatus.SUCCESS
            "RETRY" -> UploadStatus.RETRY
            else -> UploadStatus.FAILURE
        }
    }

    private fun showSuccessNotification() {
        val notificationManagerLocal = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManagerLocal.createNotificationChannel(
            NotificationChannel(
                channelId,
                getString(R.string.apptics_feedback),
                NotificationManager.IMPORTANCE_LOW)
        )

        val builder = Notification.Builder(this, channelId)

        builder
            .setContentTitle(getString(R.string.apptics_feedback))
            .setContentText(getString(R.string.apptics_feedback_sent))
            .setProgress(0, 0, false)
            .setSmallIcon(SessionManager.getNotificationIcon())
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(false)
            .build()

        // Posted under the same id as the progress notification, so the final message replaces it.
        val notificationManager = NotificationManagerCompat.from(this)

        notificationManager.notify(notificationId, builder.build())
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startForeground(notificationId, createForegroundNotification())
    }

    override fun onDestroy() {
        super.onDestroy()
        when (uploadStatus) {
            UploadStatus.SUCCESS -> {
                showSuccessNotification()
                // -1 marks that no feedback is pending; it is also the worker's default when no id
                // is supplied.
                SessionManager.setCurrentFeedbackId(-1)
            }
            UploadStatus.RETRY -> showRetryNotification()
            UploadStatus.FAILURE -> showRetryNotification()
            else -> { uploadStatus = UploadStatus.INTITAL}
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command launches its own coroutine on the default dispatcher, off the main
        // thread the service callbacks run on.
        CoroutineScope(Dispatchers.Default).launch {
            uploadStatus = sendFeedback()
            // sendFeedback only returns these three values, so every completed send stops the
            // service and leads into onDestroy.
            if(uploadStatus == UploadStatus.SUCCESS || uploadStatus == UploadStatus.RETRY || uploadStatus == UploadStatus.FAILURE) {
                stopSelf()
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed, which calls
        // onStartCommand again and resends the current feedback.
        return START_STICKY
    }
}
