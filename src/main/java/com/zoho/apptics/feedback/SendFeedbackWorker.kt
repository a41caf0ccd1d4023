/*
 * Sends one feedback through WorkManager. Constructing the worker initializes the feedback API
 * with the app context, and doWork reads the feedback id from the input data. The API's background
 * send then supplies the worker's Result directly.
 */
package com.zoho.apptics.feedback

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import feedbackapi.FeedbackApi
import feedbackcore.SessionManager

internal class SendFeedbackWorker(private val appContext: Context, private val workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
    private val repositoryLazy: Lazy<FeedbackApi> = lazy { SessionManager.getFeedbackApi() }

    init {
        SessionManager.getFeedbackApi().initialize(appContext)
    }

    private fun getRepository(): FeedbackApi {
        return repositoryLazy.value
    }

    override suspend fun doWork(): Result {
        // Despite its name this holds the feedback id; when the key is absent it is -1, which is
        // passed on unchanged.
        val status= workerParams.inputData.getInt(SessionManager.getFeedbackIdKey(), -1)
        return getRepository().sendFeedbackInBackground(status)
    }
}
