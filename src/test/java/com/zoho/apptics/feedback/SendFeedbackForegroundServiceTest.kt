/*
 * Robolectric test of sending a stored feedback: sendFeedback stores a row and marks it as the
 * session's current feedback, and then starting the foreground service sends that row. Both steps
 * finish off the test thread, so the test polls the repository, up to 100 times 20 ms apart (about
 * 2 s), before it asserts. Destroying the service afterwards leaves the session with no current
 * feedback, which reads as -1.
 */
package com.zoho.apptics.feedback

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.core.Apptics
import feedbackcore.FeedbackRepository
import feedbackcore.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendFeedbackForegroundServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theCurrentFeedbackIsSentAndNoLongerCurrent() {
        Apptics.init(app)
        AppticsFeedback.sendFeedback(
            "Totals are off", null, null, "1", "1", "DashboardsActivity", "0",
            includeLogs = false, includeCrashLogs = false, attachmentsList = emptyList()
        )
        val repository = FeedbackRepository.get(app)
        repeat(100) { if (repository.rows().isEmpty()) Thread.sleep(20) }
        // single() fails if the wait ended with no row, or with more than one.
        val id = repository.rows().single().getInt("id")
        assertEquals(id, SessionManager.getCurrentFeedbackId())

        val controller = Robolectric.buildService(SendFeedbackForegroundService::class.java).create().startCommand(0, 1)
        repeat(100) { if (!repository.getFeedback(id)!!.getBoolean("sent")) Thread.sleep(20) }
        assertTrue(repository.getFeedback(id)!!.getBoolean("sent"))
        controller.destroy()
        assertEquals(-1, SessionManager.getCurrentFeedbackId())
    }
}
