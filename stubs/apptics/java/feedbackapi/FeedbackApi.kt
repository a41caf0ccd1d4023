// Stand-in for the feedback core's sender: with no feedback server here, a stored feedback is delivered to the app's log and marked sent.
package feedbackapi

import android.content.Context
import androidx.work.ListenableWorker
import crashreport.AppticsCore
import feedbackcore.FeedbackRepository
import feedbackcore.UploadStatus
import logging.AppticsLogger

object FeedbackApi {
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    private fun repository(): FeedbackRepository = FeedbackRepository.get(context ?: AppticsCore.context())

    /**
     * Sends the stored feedback with this row id: FAILURE when there is none (deleted, or an
     * unknown id), otherwise it is delivered and kept as sent.
     */
    fun sendFeedback(id: Int): UploadStatus {
        val repository = repository()
        val row = repository.getFeedback(id) ?: return UploadStatus.FAILURE
        AppticsLogger.log("AppticsFeedback - delivered: $row")
        repository.markSent(id)
        return UploadStatus.SUCCESS
    }

    fun sendFeedbackInBackground(id: Int): ListenableWorker.Result = when (sendFeedback(id)) {
        UploadStatus.SUCCESS -> ListenableWorker.Result.success()
        UploadStatus.RETRY -> ListenableWorker.Result.retry()
        else -> ListenableWorker.Result.failure()
    }

    fun deleteFeedback(id: Int) {
        repository().deleteFeedback(id)
    }
}
