/*
 * Room database declaration that exposes one accessor for each data access object, covering stats,
 * stats batches, crashes, crash stats, non-fatal stats, screens, feedback, sessions and events.
 */
package com.zoho.apptics.core

import crash.CrashDao
import crash.CrashStatsDao
import app.crash.NonFatalStatsDao
import stats.StatsDao
import stats.StatsBatchDao
import feedback.FeedbackDao
import sessions.SessionDao
import events.EventDao
import screens.ScreenDao
import androidx.room.RoomDatabase

abstract class AppticsDB: RoomDatabase(){
    abstract fun getStatsDao(): StatsDao
    abstract fun getCrashDao(): CrashDao
    abstract fun getCrashStatsDao(): CrashStatsDao
    abstract fun getStatsBatchDao(): StatsBatchDao
    abstract fun getScreenDao(): ScreenDao
    abstract fun getFeedbackDao(): FeedbackDao
    abstract fun getNonFatalStatsDao(): NonFatalStatsDao
    abstract fun getSessionDao(): SessionDao
    abstract fun getEventDao(): EventDao

}
