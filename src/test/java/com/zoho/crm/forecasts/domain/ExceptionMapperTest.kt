/*
 * Tests of ExceptionMapper.transform, which turns a ZCRMException's code and message, or any other
 * Throwable, into a ForecastException for the screen. Failed requests are told apart by the
 * exception class named in the message, and several rights-related codes become NoPermission.
 * Forecast codes keep their message, while unknown codes and other throwables become UnHandled.
 * setUp starts the library and empties nonFatals, so each test counts only its own reports.
 */
package com.zoho.crm.forecasts.domain

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.forecasts.ForecastTestSetup
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.domain.ExceptionMapper.transform
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The error each failure of the CRM SDK turns into on a forecast screen. */
@RunWith(RobolectricTestRunner::class)
class ExceptionMapperTest {

    @Before
    fun setUp() {
        // The mapper reports through the host logger, which exists only after init.
        ForecastTestSetup.init(ApplicationProvider.getApplicationContext())
        ForecastTestSetup.nonFatals.clear()
    }

    @Test
    fun failedRequestIsToldApartByTheCauseInItsMessage() {
        assertSame(ForecastException.TimeoutException,
            ZCRMException("API Request Failed", "java.net.SocketTimeoutException: timeout").transform())
        assertSame(ForecastException.ConnectionLost,
            ZCRMException("API Request Failed", "java.net.ConnectException: refused").transform())
        // Any other failed request is a lost network and is reported to the host.
        assertSame(ForecastException.NoNetwork, ZCRMException("API Request Failed", "closed").transform())
        // Only the catch-all NoNetwork case is reported; the timeout and connection cases add
        // nothing, so the count is one.
        assertEquals(1, ForecastTestSetup.nonFatals.size)
    }

    @Test
    fun missingRightsAllShowTheNoPermissionView() {
        listOf("NO_PERMISSION", "MODULE_NOT_AVAILABLE", "NOT_ALLOWED", "FEATURE_NOT_ENABLED", "FEATURE_NOT_SUPPORTED")
            .forEach { assertSame(it, ForecastException.NoPermission, ZCRMException(it, "").transform()) }
    }

    @Test
    fun forecastStatesAndUnknownCodes() {
        assertSame(ForecastException.ForecastEmptyForCurrentPeriod,
            ZCRMException("NO_FORECAST_CREATED_FOR_CURRENT_PERIOD", "").transform())
        val hierarchy = ZCRMException("UNHANDLED_FORECAST_HIERARCHY", "Groups").transform()
        // The hierarchy case keeps the exception's message, here Groups, as its label.
        assertEquals("Groups", (hierarchy as ForecastException.UnhandledForecastHierarchy).label)
        val unknown = ZCRMException("SOMETHING_NEW", "").transform()
        assertEquals("SOMETHING_NEW", (unknown as ForecastException.UnHandled).message)
    }

    @Test
    fun otherThrowablesAreUnhandledAndRecorded() {
        val result = with(ExceptionMapper) { IllegalStateException("boom").transform() }
        // For a non-SDK throwable the message is the simple class name, " :: " and the throwable's
        // message.
        assertEquals("IllegalStateException :: boom", (result as ForecastException.UnHandled).message)
        // single() also asserts that exactly one throwable was reported.
        assertTrue(ForecastTestSetup.nonFatals.single() is IllegalStateException)
    }
}
