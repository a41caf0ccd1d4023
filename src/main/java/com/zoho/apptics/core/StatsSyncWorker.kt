/*
 * WorkManager job that syncs stats. When it runs in a process where AppticsEngine has not been
 * initialized, it first initializes the engine and the stats store from the application context.
 * It then runs the engine's transformer and returns success, or retry when transform reports
 * false.
 */
package com.zoho.apptics.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import engine.AppticsEngine

class StatsSyncWorker(private val appContext: Context, private val workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): ListenableWorker.Result {
        if(!AppticsEngine.isInitialized()) {
            AppticsEngine.init(appContext)
            AppticsConfig.setStatsStore(CoreUtils.createStatsStore(appContext))
        }
        val transformer = AppticsEngine.transformer()
        return if(transformer.transform()) ListenableWorker.Result.success() else ListenableWorker.Result.retry()
    }
}
