/*
 * Checks that StringProviderImpl maps each Duration of the filter to its matching string resource,
 * read through a Robolectric application context, and that no two durations share a label.
 */
package com.zoho.crm.besttimeanalytics.di

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringProviderImplTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun everyDurationOfTheFilterHasItsOwnLabel() {
        val provider = StringProviderImpl(context)

        assertEquals(context.getString(R.string.last_week), provider.getDurationString(Duration.LAST_WEEK))
        assertEquals(context.getString(R.string.last_month), provider.getDurationString(Duration.LAST_MONTH))
        assertEquals(context.getString(R.string.last_quarter), provider.getDurationString(Duration.LAST_QUARTER))
        assertEquals(context.getString(R.string.last_year), provider.getDurationString(Duration.LAST_YEAR))
        // Labels every Duration constant and counts the distinct ones. The count 4 holds only
        // while the enum has exactly four constants with four different strings, so a new constant
        // also needs this number changed.
        assertEquals(4, Duration.values().map { provider.getDurationString(it) }.toSet().size)
    }
}
