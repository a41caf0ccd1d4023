/*
 * Checks that getCalendarFromISO reads ISO times with positive and negative offsets. It also
 * checks that a notification with a negative offset still gets a section header, and that an empty
 * list binds its empty-state message and image. The tests run on a plain Application and build the
 * adapter directly, without an activity.
 */
package com.zoho.crm.analyticsstudio.zia.recycleradapter

import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.zia.commons.getCalendarFromISO
import com.zoho.crm.analyticsstudio.zia.model.ZiaNotification
import com.zoho.crm.analyticsstudio.zia.viewholder.ZiaEmptyNotificationViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Instant

/** The Zia notification list: the dates it reads and its empty state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZiaNotificationAdapterTest {

    @Test
    fun notificationTimesAreReadWithTheirOffset() {
        // Example: 14:45 at +03:30 is 14:45 − 3:30 = 11:15 UTC.
        assertEquals(Instant.parse("2026-12-17T11:15:00Z").toEpochMilli(), "2026-12-17T14:45:00+03:30".getCalendarFromISO()?.timeInMillis)
        // a negative offset is read too, so the list keeps its section header
        val notification = ZiaNotification(1, "2026-12-15T22:40:00-05:00", "Deals closed dropped", "", false)
        val adapter = ZiaNotificationAdapter().apply { setNotifications(arrayListOf(notification)) }
        // One notification gives a single header, at position 0.
        assertEquals(listOf(0), adapter.headerCellPositions)
        // Example: 22:40 at −05:00 is 22:40 + 5:00 = 03:40 UTC the next day.
        assertEquals(Instant.parse("2026-12-16T03:40:00Z").toEpochMilli(), notification.date.getCalendarFromISO()?.timeInMillis)
    }

    @Test
    fun anEmptyListShowsItsMessage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val adapter = ZiaNotificationAdapter().apply { setNotifications(arrayListOf()) }
        // With no notifications, the view type at position 0 yields the empty-state holder; a bare
        // FrameLayout serves as its parent.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(0)) as ZiaEmptyNotificationViewHolder
        adapter.onBindViewHolder(holder, 0)
        assertEquals(context.getString(R.string.zia_empty_notification_text), holder.binding.ziaEmptyNotificationTextView.text.toString())
        // The empty state must show an image as well as the message text.
        assertNotNull(holder.binding.ziaEmptyNotificationImageView.drawable)
    }
}
