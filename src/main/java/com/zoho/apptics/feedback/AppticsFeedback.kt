/*
 * Gathers in-app feedback and bug reports and sends them on in the background. Screens are opened
 * through intents that carry the previous screen name, orientation, source and type. A screenshot
 * can first be drawn to a cache file and opened for annotation. Submission goes through
 * formatAndEnqueue, which builds a JSON report of device state and stores it, with optional logs
 * and attachments, in the repository on an IO coroutine. Only then does it queue a WorkManager job
 * keyed by the new row id, falling back to a foreground service when WorkManager is unavailable.
 * Shake settings and callbacks live in this singleton, and the popup flags live in feedback
 * preferences.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.zoho.apptics.feedback.ui.AppticsFeedbackActivity
import com.zoho.apptics.feedback.ui.AppticsImageAnnotationActivity
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.AppticsPrefs
import com.zoho.apptics.core.DateUtils
import crashreport.AppticsConfig
import crashreport.AppticsCore
import feedbackcore.FeedbackRepository
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Entry point of the feedback module. Provides access to the feedback screen via [AppticsFeedback.openFeedback]
 * or shake-to-open gesture.
 */

object AppticsFeedback : AppticsModule() {
    override fun getModuleConfig(): AppticsConfig = AppticsCore.getConfig()
    override fun getExtraRepository(): Nothing? = null
    override fun getTrackerType(): AppticsModule.TrackerType = AppticsModule.TrackerType.IN_APP_FEEDBACK
    override fun getStore(): Nothing? = null

    /**
     * Shake to open Apptics In-App feedback & Report Bug screen feature
     */
    var shakeEnabled = false

    /**
     * Returns the action performed on shake event once feature is enabled
     */
    private var shakeAction: ((Activity) -> Unit)? = null

    /**
     * Returns the row id of the last submitted feedback
     */
    var lastFeedbackRowId: Int = -1

    /**
     * The same key names the row id in the work input data built by enqueueFeedbackWork, and
     * stringFeedbackRowIdKey exposes it so readers of that data need not repeat the string.
     */
    private const val FEEDBACK_ROW_ID = "feedbackRowId"
    fun stringFeedbackRowIdKey() = FEEDBACK_ROW_ID

    /**
     * Read from Apptics.feedbackThemeResId when this object is first used; the setter is private
     * and nothing here assigns it again, so later changes to that value are not picked up.
     */
    var resourceId: Int = Apptics.feedbackThemeResId
        private set

    /**
     * Set custom action to perform instead of default 'openFeedbackActivity' on shake event
     *
     * @param action action to perform on shake event
     */
    @JvmStatic
    fun setShakeAction(action: ((Activity) -> Unit)?) {
        shakeAction = action
    }

    private var onDismiss: (() -> Unit)? = null

    @JvmStatic
    var isEnabled = true
        private set

    /**
     * Defaults for the shake gesture, handed out through shakeCount() and shakeIntensity(); they
     * stay at 3 shakes and 1.5 until setShakeConfig replaces both.
     */
    private var shakeCount = 3
    private var shakeThreshold = 1.5f

    internal fun shakeIntensity() = shakeThreshold
    internal fun shakeCount() = shakeCount

    /**
     * Set shake intensity of device while performing shake gesture on screen and trigger Apptics In-App feedback & Report Bug screen
     */
    @JvmStatic
    fun setShakeConfig(shakeIntensity: Float, shakeCount: Int) {
        // Both values are stored as given with no range check, so zero or negative counts or
        // intensities reach shake detection unchanged.
        this.shakeCount = shakeCount
        this.shakeThreshold = shakeIntensity
    }

    /**
     * Action triggered on dismiss of the feedback screens
     */
    @JvmStatic
    internal fun getOnDismiss() = onDismiss

    /**
     * Suppress Apptics In-App feedback & Report Bug screen popup on shake gesture of [shakeEnabled]
     */
    fun suppressShakePopup() {
        // Stored in feedback preferences, so suppression survives app restarts until
        // unsuppressShakePopup writes false.
        setDontShowShakePopup(true)
    }

    /**
     * Unsuppress Apptics In-App feedback & Report Bug screen popup on shake gesture of [shakeEnabled]
     */
    fun unsuppressShakePopup() {
        setDontShowShakePopup(false)
    }

    /**
     * Action invoked to show the alert on shake gesture of [shakeEnabled]
     */
    @JvmStatic
    internal var onShowAlert: ((Boolean) -> Unit)? = null
        private set

    /**
     * The report itself stays in the repository; only its row id travels with the work request.
     */
    private fun enqueueFeedbackWork(feedbackRowId: Int, isForegroundServiceEnable: Boolean) {
        val data = Data.Builder()
            .putInt(FEEDBACK_ROW_ID, feedbackRowId)
            .build()

        // The job waits until the device has a network connection and the battery is not low.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // When the worker asks for a retry, WorkManager's exponential backoff starts at 30 minutes
        // and grows with each attempt.
        val sendFeedbackWorkRequest =
            OneTimeWorkRequestBuilder<SendFeedbackWorker>()
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
                .build()

        // WorkManager.getInstance throws IllegalStateException when WorkManager has not been
        // initialised, and that is the only failure caught here; with isForegroundServiceEnable
        // false the feedback stays stored but nothing is scheduled.
        try {
            WorkManager
                .getInstance(appContext())
                .enqueue(
                    sendFeedbackWorkRequest
                )
        } catch (ex: IllegalStateException) {
            // WorkManager not available: fall back to the foreground service if allowed
            if (isForegroundServiceEnable) {
                val serviceIntent = Intent(appContext(),
                    SendFeedbackForegroundService::class.java)
                ContextCompat.startForegroundService(appContext(),serviceIntent)
            }
        }
    }

    fun formatAndEnqueue(
        feedbackMessage: String, userId: String? = null, guestMam: String?= null, orientation: String,
        screenName: String, type: String, source: String, includeLogs: Boolean,
        includeDiagnostics: Boolean, attachmentsUri: ArrayList<String> = arrayListOf(),
        isForegroundServiceEnable: Boolean = true) {

        // crashLogs stays null when diagnostics are excluded, so the repository receives null
        // rather than an empty builder; previousLogs behaves the same way for includeLogs.
        var crashLogs: StringBuilder? = null
        var logCount = 0
        if (includeDiagnostics) {
            crashLogs = StringBuilder()
            // Each diagnostic entry becomes one line, and a separator entry gets dashes appended:
            // a separator with text "Crash" becomes "Crash------\n".
            LogCollector.diagnosticLogs().forEach { log ->
                crashLogs.append(log.text())
                if (log.isSeparator) crashLogs.append("------")
                crashLogs.append("\n")
            }
            // Counted once per included log kind, not once per line: with both flags set
            // logfilecount is 2, with only diagnostics it is 1, and with neither it is 0.
            logCount++
        }

        var previousLogs: StringBuilder? = null
        if (includeLogs) {
            previousLogs = StringBuilder()
            LogCollector.logs().forEach { log -> previousLogs.append(log.text()).append("\n") }
            logCount++
        }

        val jsonFormat = JSONObject()
        jsonFormat.put("report", feedbackMessage)
        jsonFormat.put("networkstatus", AppticsModule.networkStatus())
        // Bandwidth is sent as a constant 0, just as the tag below is always an empty string.
        jsonFormat.put("networkbandwidth", 0)
        jsonFormat.put("orientation", orientation)
        jsonFormat.put("battery", AppticsModule.battery())
        jsonFormat.put("edge", AppticsModule.edge())
        jsonFormat.put("ram", AppticsModule.ram())
        jsonFormat.put("screenname", screenName)
        jsonFormat.put("sessionstarttime", AppticsModule.sessionStartTime())
        // Counts the URI strings passed in, so the empty default list gives 0.
        jsonFormat.put("attachmentcount", attachmentsUri.size)
        jsonFormat.put("logfilecount", logCount)
        jsonFormat.put("tag", "")
        jsonFormat.put("type", type)
        jsonFormat.put("source", source)
        // The timestamp is taken on the calling thread when the report is built, before the
        // asynchronous store.
        jsonFormat.put("happendat", DateUtils.now())

        // The insert runs off the calling thread, so formatAndEnqueue returns before the row
        // exists, and lastFeedbackRowId still holds the previous id (or -1) at that moment.
        CoroutineScope(Dispatchers.IO).launch {
            lastFeedbackRowId = repository().insertFeedback(
                jsonFormat.toString(),
                userId,
                guestMam,
                previousLogs,
                crashLogs,
                attachmentsUri
            )
            // Work is queued only after the insert returns, so the job is never created for a row
            // that has not been written yet.
            enqueueFeedbackWork(lastFeedbackRowId,isForegroundServiceEnable)
        }
    }

    fun initialise(application: Application) {
        // When the module cannot be initialised for this application, preferences are left
        // untouched.
        if(!isInitialisable(application)){
            return
        }

        val prefs = AppticsPrefs.prefs()
        initialisePrefs(prefs)
    }

    override fun feedbackType(): AppticsModule.FeedbackType {
        return AppticsModule.FeedbackType.IN_APP_FEEDBACK
    }

    fun feedbackRepository(): FeedbackRepository = repository()

    /**
     * Open [AppticsFeedbackActivity] Screen
     */
    fun openFeedback(activity: Activity) {
        // Opens with source "0"; openFeedb stays public for callers that need to pass another
        // source.
        openFeedb(activity, "0")
    }
    /**
     * Captures a screenshot of the given activity and opens it in [AppticsImageAnnotationActivity]
     */
    fun openAnnotatedScreenshot(activity: Activity) {
        // captureScreenshot returns null on any failure, in which case no screen opens and no
        // error is reported.
        val file = captureScreenshot(activity)
        file?.let {
            val uriFromFile = Uri.fromFile(it)
            // The file name matches the one captureScreenshot writes to in the cache directory.
            openAnnotationScreen(activity, uriFromFile, "ZohoAppticsReportBug.png")
        }

    }

    /**
     * Provides current activity
     */
    fun currentActivity() = getCurrentActivity()

    /**
     * shouldShowShakeAlert inverts this stored flag; because it defaults to false, the shake alert
     * shows until it is suppressed.
     */
    fun setDontShowShakePopup(status: Boolean) =
        AppticsPrefs.feedbackPreferences().edit().putBoolean("dontShowShakePopUp", status).apply()

    /**
     * Defaults to true when the preference was never written, and nothing in this object writes
     * it.
     */
    internal val anonymousAlertPopup: Boolean
        get() = AppticsPrefs.feedbackPreferences().getBoolean("anonymousAlertPopup", true)

    private val dontShowShakePopup: Boolean
        get() = AppticsPrefs.feedbackPreferences().getBoolean("dontShowShakePopUp", false)

    internal fun shouldShowShakeAlert(): Boolean {
        return !dontShowShakePopup
    }

    internal fun shouldShowAnonymousAlert(): Boolean = anonymousAlertPopup

    /**
     * Whether the feedback screen offers the anonymous sender entry.
     */
    private var anonymousFeedbackAllowed = true

    @JvmStatic
    fun setAnonymousFeedbackAllowed(allowed: Boolean) {
        anonymousFeedbackAllowed = allowed
    }

    @JvmStatic
    fun isAnonymousFeedbackAllowed() = anonymousFeedbackAllowed

    /**
     * Told true when the feedback screen opens the image picker and false when it returns.
     */
    private var pickerStateListener: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun setPickerStateListener(listener: ((Boolean) -> Unit)?) {
        pickerStateListener = listener
    }

    internal fun getPickerStateListener() = pickerStateListener

    /**
     * Sends what the feedback screen gathered: the signed-in sender goes as the user id, an
     * account picked in the chooser as the guest mail.
     */
    fun sendFeedback(
        message: String, senderName: String?, senderId: String?, type: String, orientation: String,
        previousScreen: String, source: String, includeLogs: Boolean, includeCrashLogs: Boolean,
        attachmentsList: List<String>
    ) {
        // Arguments go by position: senderName becomes userId and senderId becomes guestMam, and
        // includeCrashLogs becomes includeDiagnostics. The list is copied into a new ArrayList
        // because formatAndEnqueue takes that type, and the foreground-service fallback keeps its
        // default of true.
        formatAndEnqueue(
            message, senderName, senderId, orientation, previousScreen, type, source,
            includeLogs, includeCrashLogs, ArrayList(attachmentsList)
        )
    }

    fun captureScreenshot(activity: Activity): File? {
        return try {
            // Uses the default display's pixel size, so the bitmap covers the full screen rather
            // than the bounds of the activity's views.
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            val bitmap = Bitmap.createBitmap(
                displayMetrics.widthPixels, displayMetrics.heightPixels,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            activity.window.decorView.rootView.draw(canvas)

            // Every capture writes to the same file in the cache directory, so a new capture
            // replaces the previous image.
            val file =
                File(appContext().cacheDir, "ZohoAppticsReportBug.png")
            val fos = FileOutputStream(file)
            fos.use {
                // The quality value 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
            }
            file
        } catch (ex: Throwable) {
            null
        }
    }

    /**
     * Opens [AppticsImageAnnotationActivity] to annotate the given image
     *
     * @param imageUri Bitmap image Uri for annotation
     */
    fun openAnnotationScreen(
        activity: Activity,
        imageUri: Uri,
        fileName: String
    ) {
        val annotationIntent = Intent(activity, AppticsImageAnnotationActivity::class.java)
        annotationIntent.data = imageUri
        annotationIntent.putExtra("attachmentPosition", -1)
        annotationIntent.putExtra("fileName", fileName)
        // Uses the name of the activity currently tracked, or an empty string when none is
        // tracked.
        annotationIntent.putExtra("previousScreenName", getCurrentActivity()?.localClassName ?: "")
        annotationIntent.putExtra("orientation", AppticsModule.deviceInfo().orientation)
        // Here source and type go as ints, while openFeedb sends both as strings, so each screen
        // must read these extras with the matching type.
        annotationIntent.putExtra("source", 1)
        annotationIntent.putExtra("type", 0)
        activity.startActivity(annotationIntent)
    }

    fun openFeedb(activity: Activity, source: String) {
        val feedbackIntent = Intent(activity, AppticsFeedbackActivity::class.java)
        feedbackIntent.putExtra("previousScreenName", getCurrentActivity()?.localClassName ?: "")
        // Orientation is sent as a string here, but openAnnotationScreen passes it unconverted.
        feedbackIntent.putExtra("orientation", AppticsModule.deviceInfo().orientation.toString())
        feedbackIntent.putExtra("source", source)
        feedbackIntent.putExtra("type", "1")
        activity.startActivity(feedbackIntent)
        getCurrentActivity()
    }

    @JvmStatic
    internal fun shakeAction() = shakeAction
}
