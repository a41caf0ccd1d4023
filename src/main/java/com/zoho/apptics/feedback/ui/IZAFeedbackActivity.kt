/*
 * Runs a feedback form where the user writes a message, picks an account from a spinner, attaches
 * up to five images and sets log and diagnostic switches, then passes them to
 * AppticsFeedbackViewModel to send. The view model owns the shared state: accountsList,
 * attachments and selectedPosition. Both adapters read that state directly, so it survives
 * recreation and each change needs only a refresh. onCreate must assign viewModel before anything
 * reads it. Results from other activities come back through onActivityResult: 500 carries picked
 * images into addAttachment, 501 carries annotated images into handleAttachmentResult, and 502
 * carries the chosen account into the spinner.
 */
package com.zoho.apptics.feedback.ui

import G3.i_2

import appres.AppResAttr

import darkmode.AppticsDarkModeHolder

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.getCurrentTimeMillis
import com.zoho.apptics.core.isDarkMode

import data.DeviceMeta
import data.FeedbackDependencies
import data.FeedbackViewModelFactory

import model.LogEntry

import feedback.AppticsFeedback
import feedback.FeedbackOptions
import feedback.R

import logging.AppticsLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Request codes used with startActivityForResult: 500 is the image picker, 501 is the annotation
 * screen and 502 is the account chooser; onActivityResult branches on these values.
 */
class IZAFeedbackActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView
    /**
     * Assigned in onCreate; accountsList, attachments and selectedPosition live here, so they
     * outlast a configuration change of this activity.
     */
    private lateinit var viewModel: AppticsFeedbackViewModel

    /**
     * Spinner whose entries come from viewModel.accountsList through AccountsAdapter.
     */
    private lateinit var mailLayout: AppCompatSpinner
    private lateinit var feedbackMessage: AppCompatEditText
    private lateinit var attachmentHeader: TextView
    private lateinit var attachmentsList: RecyclerView
    private lateinit var diagnosticInfoLayout: Group

    private lateinit var systemLogsLayout: Group
    private lateinit var systemLogsViewButton: TextView
    private lateinit var diagnosticViewButton: TextView
    private lateinit var systemLogsSwitch: SwitchCompat
    private lateinit var diagnosticInfoSwitch: SwitchCompat

    /**
     * Passed to FeedbackViewModelFactory; ViewModelProvider only uses the factory when no view
     * model exists yet for this activity.
     */
    private val feedbackDependencies = FeedbackDependencies()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is chosen before super.onCreate and setContentView so that the inflated layout
        // uses it; when getThemeResId returns 0, no theme is set and dark mode is forced off
        // instead.
        when {
            AppticsModule.getThemeResId() != 0 -> {
                setTheme(AppticsModule.getThemeResId())
                if (AppticsModule.isDynamicThemeEnabled()) {
                    i_2.a(this)
                }
            }
            else -> {
                AppticsDarkModeHolder.setDarkMode(false)
            }
        }

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_feedback)
        // Must run before checkAccountAvailability, setupAccountSpinner and refreshAttachments,
        // which all read viewModel.
        viewModel = ViewModelProvider(this, FeedbackViewModelFactory(feedbackDependencies))[AppticsFeedbackViewModel::class.java]

        // Launches a coroutine, so the check finishes after onCreate has carried on with the view
        // setup below.
        checkAccountAvailability()

        val rootLayout = findViewById<View>(R.id.rootLayout)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarBackAction = findViewById<ImageView>(R.id.toolbar_back_action)
        mailLayout = findViewById<AppCompatSpinner>(R.id.mailLayout)
        feedbackMessage = findViewById<AppCompatEditText>(R.id.feedbackMessage)
        attachmentHeader = findViewById(R.id.attachmentHeader)
        attachmentsList = findViewById(R.id.attachments_list)
        diagnosticInfoLayout = findViewById(R.id.diagnosticInfoLayout)
        systemLogsViewButton = findViewById(R.id.systemLogsViewButton)
        diagnosticViewButton = findViewById(R.id.diagnosticViewButton)
        systemLogsSwitch = findViewById(R.id.systemLogsSwitch)
        diagnosticInfoSwitch = findViewById(R.id.diagnosticInfoSwitch)
        systemLogsLayout = findViewById(R.id.systemLogsLayout)
        // Needs feedbackMessage to be bound first, so it follows the findViewById calls.
        prefillFeedbackMessage()

        // Notify dark mode listener even if no theme was explicitly set
        AppticsDarkModeHolder.getDarkModeListener()?.onDarkModeChanged(isDarkMode())

        WindowCompat.getInsetsController(window, rootLayout).isAppearanceLightStatusBars = AppticsModule.isLightStatusBar()

        // Turns off the contrast scrim the system may draw behind the navigation bar in
        // edge-to-edge mode.
        window.isNavigationBarContrastEnforced = false

        val statusBarValue = TypedValue()
        // The resolved attribute's data is used directly as the status bar color.
        theme.resolveAttribute(AppResAttr.statusBarColor, statusBarValue, true)
        window.statusBarColor = statusBarValue.data

        // With edge-to-edge, content would sit under the system bars; the root gets padding of the
        // status bar height on top and the navigation bar insets on the other sides. For example,
        // a 24px status bar and a 48px bottom navigation bar give top 24 and bottom 48.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, windowInsets ->
            val navigationBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(navigationBarsInsets.left, statusBarsInsets.top, navigationBarsInsets.right, navigationBarsInsets.bottom)
            // Insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
        toolbarBackAction.setOnClickListener { onBackClicked() }

        setSupportActionBar(toolbar)
        // The built-in up arrow stays hidden; back navigation comes from toolbarBackAction, which
        // finishes the activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        setupAccountSpinner()

        // Draws any attachments the view model already holds, for example after the activity is
        // recreated.
        refreshAttachments(attachmentHeader, attachmentsList)

        // A default of -2 tells a missing extra apart from an explicit -1, which marks an
        // annotated image that arrives as a new attachment; the extra is then removed from this
        // intent.
        if (intent.getIntExtra("attachmentPosition", -2) == -1) {
            handleAttachmentResult(intent, attachmentHeader, attachmentsList)
            intent.removeExtra("attachmentPosition")
        }

        systemLogsLayout.visibility = if (FeedbackOptions.isSystemLogsEnabled()) View.VISIBLE else View.GONE
        diagnosticInfoLayout.visibility = if (FeedbackOptions.isDiagnosticInfoEnabled()) View.VISIBLE else View.GONE

        systemLogsViewButton.setOnClickListener { openSystemLogs() }
        diagnosticViewButton.setOnClickListener { openDiagnostics() }
    }

    /**
     * Shows the header and list only when at least one attachment exists; for 3 attachments the
     * header string is formatted with 3. The adapter and layout manager are created on the first
     * non-empty refresh; later calls only notify the existing adapter.
     */
    private fun refreshAttachments(attachmentHeader: TextView?, attachmentsList: RecyclerView?) {
        viewModel.fileSizeLiveData.n(viewModel.attachments.size)
        if (viewModel.attachments.size > 0) {
            attachmentHeader?.visibility = View.VISIBLE
            attachmentsList?.visibility = View.VISIBLE
            attachmentHeader?.text = getString(R.string.apptics_attachments).format(viewModel.attachments.size)
            if (attachmentsList?.adapter == null) {
                attachmentsList?.layoutManager = LinearLayoutManager(this)
                attachmentsList?.adapter = AttachmentAdapter()
            } else {
                (attachmentsList?.adapter as AttachmentAdapter).notifyDataSetChanged()
            }
        } else {
            attachmentHeader?.visibility = View.GONE
            attachmentsList?.visibility = View.GONE
        }
    }

    /**
     * Pre-fills the feedback message with the text passed through the intent, if any.
     */
    private fun prefillFeedbackMessage() {
        // Does nothing when the extra is absent; otherwise places the cursor after the last
        // character.
        intent.getStringExtra("defaultFeedbackMessage")?.let {
            feedbackMessage.setText(it)
            feedbackMessage.requestFocus()
            feedbackMessage.setSelection(it.length)
        }
    }

    /**
     * Fills accountsList only when it is empty, so a recreated activity keeps its earlier list.
     * Entries go in a fixed order: app_defined first, then the appVersion value, then other last.
     * The spinner listener and the default selection below depend on that order.
     */
    private fun setupAccountSpinner() {
        lifecycleScope.launch {
            // viewModel.appVersion is read on the IO dispatcher, and the rest of the block
            // continues on the main thread.
            val appVersion = withContext(Dispatchers.IO) {
                viewModel.appVersion
            }
            if (viewModel.accountsList.isEmpty()) {
                if (AppticsFeedback.isAppDefinedAccountEnabled()) viewModel.accountsList.add(getString(R.string.app_defined))
                if (appVersion != null && !appVersion.isBlank()) {
                    // With validation on, the value is added only when it matches
                    // Patterns.EMAIL_ADDRESS; with it off, any non-blank value is added.
                    if (AppticsFeedback.isEmailValidationEnabled()) {
                        if (Patterns.EMAIL_ADDRESS.matcher(appVersion).matches()) {
                            viewModel.accountsList.add(appVersion)
                        }
                    } else {
                        viewModel.accountsList.add(appVersion)
                    }
                }
                if (AppticsFeedback.isAppDefinedAccountEnabled() || AppticsFeedback.isOtherAccountEnabled()) {
                } else {
                    // When neither the app-defined nor the other option is allowed and no value
                    // was added, the list has nothing to pick, so the activity finishes.
                    if (viewModel.accountsList.isEmpty()) {
                        finish()
                    }
                }
                // other is appended last, and onItemSelected treats the last index as the entry
                // that opens the account chooser.
                if (AppticsFeedback.isOtherAccountEnabled()) {
                    viewModel.accountsList.add(getString(R.string.other))
                }
            }
            mailLayout.adapter = AccountsAdapter()
            mailLayout.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    // The spinner fires onItemSelected for its first selection as well; this flag
                    // keeps that first callback from showing the sign-in prompt.
                    private var selectionSeen = false
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Re-selecting the app-defined account prompts the user to sign in
                        if (position == 0 && selectionSeen && AppticsFeedback.isSignInPromptEnabled()) {
                            if (viewModel.accountsList.contains(getString(R.string.app_defined))) {
                                showNoAccountDialog()
                            }
                        }
                        selectionSeen = true
                        // Picking the last entry while other is enabled opens the chooser and
                        // leaves selectedPosition unchanged, so a cancelled chooser can restore
                        // the earlier choice.
                        if (position == viewModel.accountsList.size - 1 && AppticsFeedback.isOtherAccountEnabled()) {
                            // The chooser is limited to accounts of type com.google, and its
                            // result arrives with request code 502.
                            val chooseAccount = AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null)
                            startActivityForResult(chooseAccount, 502)
                        } else {
                            viewModel.selectedPosition = position
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) { }
                }

            // -1 is treated as no choice made yet. With app-defined disabled the default is 0.
            // With [app_defined, value, other] (size 3) it is 1, and with [app_defined, value]
            // (size 2, no other) it is also 1. Any other layout gets 0.
            when (viewModel.selectedPosition) {
                -1 -> {
                    viewModel.selectedPosition = 0
                    viewModel.selectedPosition = if (!AppticsFeedback.isAppDefinedAccountEnabled()) {
                        0
                    } else {
                        if (viewModel.accountsList.size == 3) {
                            1
                        } else if (viewModel.accountsList.size == 2 && !viewModel.accountsList.contains(getString(R.string.other))) {
                            1
                        } else {
                            0
                        }
                    }
                    mailLayout.setSelection(viewModel.selectedPosition)
                }
                else -> {
                    // Restores the earlier choice, for example after recreation.
                    mailLayout.setSelection(viewModel.selectedPosition)
                }
            }
        }
    }

    /**
     * Decodes a thumbnail first and throws InvalidFileFormatException when decoding gives null. It
     * then queries the size, copies the content into cacheDir and returns a LogEntry. That entry
     * points at the cached copy and keeps the source Uri as its last argument.
     */
    private fun buildAttachment(attachment: Uri): LogEntry {
        val thumbnail = loadThumbnail(attachment) ?: throw InvalidFileFormatException()
        val requiredProjections = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        // A null cursor from query makes the non-null assertion throw, and addAttachment's generic
        // Exception handler catches it.
        val (fileName, fileSize) = contentResolver.query(attachment, requiredProjections, null, null, null, null)!!.let { cursor ->
            cursor.use {
                cursor.moveToNext()
                // The display name column is queried but not read; the cached file is named from
                // the current time and always ends in .png.
                val fileName = "${getCurrentTimeMillis()}-apptics-attachment.png"
                val columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // A null SIZE column becomes an empty string, which the blank check below turns
                // into an IllegalStateException.
                val fileSize = if (cursor.isNull(columnIndex)) "" else cursor.getString(columnIndex)
                cursor.close()
                fileName to fileSize
            }
        }
        if (fileSize.isBlank()) {
            throw IllegalStateException()
        }
        val fileCreation = File(cacheDir, fileName)
        val inputStream = contentResolver.openInputStream(attachment)!!
        // 1 KB buffer; the loop copies chunks until read returns -1 at end of stream.
        val data = ByteArray(1024)
        // The copy into the cache file completes before the entry returned below, which refers
        // to that file, is built.
        inputStream.use {
            FileOutputStream(fileCreation).use { fileOutputStream ->
                var count = inputStream.read(data)
                while (count > 0) {
                    fileOutputStream.write(data, 0, count)
                    count = inputStream.read(data)
                }
            }
        }
        // The size string from the cursor is formatted by the view model for display.
        return LogEntry(Uri.fromFile(fileCreation), fileName, viewModel.formatFileSize(fileSize), thumbnail, attachment)
    }

    /**
     * Decodes in two passes. The first pass only reads the image bounds, the view model turns them
     * into a sample size for the square thumbnail dimension, and the second pass decodes the
     * scaled bitmap. Any exception is logged and gives null, which callers treat as an unusable
     * image.
     */
    private fun loadThumbnail(attachment: Uri): Bitmap? {
        // A null descriptor throws here, outside the try, so the exception reaches the caller.
        contentResolver.openFileDescriptor(attachment, "r")!!.let {
            with(it) {
                val fileDescriptor = fileDescriptor
                val y = resources.getDimensionPixelSize(R.dimen.attachment_thumbnail_size)
                var bitmap: Bitmap? = null
                try {
                    // Passed as the decoder's outPadding argument, which the decoder writes to
                    // rather than reads.
                    val invalidRect = Rect(-1, -1, -1, -1)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, invalidRect, options)
                    options.inSampleSize = viewModel.calculateInSampleSize(options, y, y)
                    options.inJustDecodeBounds = false
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, invalidRect, options)
                    close()
                } catch (e: Exception) {
                    AppticsLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
                    close()
                }
                return bitmap
            }
        }
    }

    /**
     * Shows the sign-in dialog when AppticsFeedback requires sign-in and viewModel.appVersion is
     * null.
     */
    private fun checkAccountAvailability() {
        lifecycleScope.launch {
            val appVersion = withContext(Dispatchers.IO) { viewModel.appVersion }
            if (AppticsFeedback.isSignInRequired() && appVersion == null) {
                showNoAccountDialog()
            }
        }
    }

    /**
     * Tries the Material dialog first; if a Material class cannot be loaded at runtime
     * (NoClassDefFoundError), it logs and shows an AppCompat AlertDialog with the same text.
     */
    fun showNoAccountDialog() {
        try {
            val dialog = MaterialAlertDialogBuilder(this).setMessage(getString(R.string.signin_text))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                    onAlertAcknowledged()
                }.create()
            dialog.show()
        } catch (e: NoClassDefFoundError) {
            AppticsLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
            val dialog = AlertDialog.Builder(this).setMessage(getString(R.string.signin_text))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                    onFallbackAlertAcknowledged()
                }.create()
            dialog.show()
        }
    }

    private fun onAlertAcknowledged() { }

    private fun onFallbackAlertAcknowledged() { }

    /**
     * Replaces the locale in the override configuration when AppticsModule supplies one, before
     * super applies it.
     */
    @Suppress("DEPRECATION")
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if (AppticsModule.getAppLocale() != null) {
            overrideConfiguration.locale = AppticsModule.getAppLocale()
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * The base context is wrapped before any resources are loaded, so strings resolve through
     * LocaleContextWrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                502 -> {
                    // An account already in the list is selected again. A new one is inserted just
                    // before other: [app_defined, a, other] plus b gives [app_defined, a, b,
                    // other], and selectedPosition becomes size - 2 = 2.
                    data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let { emailId ->
                        val accountPosition = viewModel.accountsList.lastIndexOf(emailId)
                        if (accountPosition != -1) {
                            viewModel.selectedPosition = accountPosition
                            mailLayout.setSelection(viewModel.selectedPosition)
                        } else {
                            viewModel.accountsList.add(viewModel.accountsList.size - 1, emailId)
                            (mailLayout.adapter as? AccountsAdapter)?.apply {
                                notifyDataSetChanged()
                                // Selection is posted so the spinner has taken the new data from
                                // notifyDataSetChanged before setSelection runs.
                                mailLayout.post {
                                    viewModel.selectedPosition = viewModel.accountsList.size - 2
                                    mailLayout.setSelection(viewModel.selectedPosition)
                                }
                            }
                            viewModel.selectableAccounts.add(emailId)
                        }
                    } ?: run {
                        // No account name came back: the activity finishes unless the app-defined
                        // entry is allowed or the list holds more than one entry.
                        if (AppticsFeedback.isAppDefinedAccountEnabled() || viewModel.accountsList.size > 1) {
                        } else {
                            finish()
                        }
                    }
                }
                500 -> {
                    // The listener is told false once the picker returns, whatever the result
                    // holds.
                    AppticsFeedback.attachmentPickerListener?.invoke(false)
                    data?.let {
                        // At most five attachments. A multi-pick that would pass five is rejected
                        // as a whole: 3 held plus 3 picked gives 6, so a toast appears and nothing
                        // is added.
                        if (viewModel.attachments.size >= 5) {
                            showMaxAttachmentMsg()
                            return@let
                        }
                        if (it.clipData != null) {
                            if (it.clipData!!.itemCount + viewModel.attachments.size > 5) {
                                showMaxAttachmentMsg()
                                return@let
                            }
                            for (i in 0 until it.clipData!!.itemCount) {
                                // Items without a Uri are skipped. A failing item shows its own
                                // toast while later items are still tried, and the list is
                                // refreshed once after the loop.
                                it.clipData!!.getItemAt(i).uri?.let { attachment -> addAttachment(attachment) }
                            }
                            refreshAttachments(attachmentHeader, attachmentsList)
                        } else {
                            if (viewModel.attachments.size + 1 > 5) {
                                showMaxAttachmentMsg()
                                return@let
                            }
                            // Single file URI
                            it.data?.let { attachment -> addAttachment(attachment) }
                            refreshAttachments(attachmentHeader, attachmentsList)
                        }
                    }
                }
                501 -> {
                    data?.let { handleAttachmentResult(it, attachmentHeader, attachmentsList) }
                }
            }
        } else {
            // A cancelled chooser leaves the spinner on other, so the previous selection is
            // restored; the activity finishes under the same rule as an empty account result.
            if (requestCode == 502) {
                if (AppticsFeedback.isAppDefinedAccountEnabled() || viewModel.accountsList.size > 1) {
                } else {
                    finish()
                }
                mailLayout.setSelection(viewModel.selectedPosition)
            }
            if (requestCode == 500) {
                AppticsFeedback.attachmentPickerListener?.invoke(false)
            }
        }
    }

    /**
     * Handlers run from most to least specific: a failed thumbnail decode, then I/O errors from
     * opening or copying the content, then anything else, including the blank-size
     * IllegalStateException. Each case logs and shows its own toast, and nothing is added.
     */
    private fun addAttachment(attachment: Uri) {
        try {
            val attachmentUri = buildAttachment(attachment)
            viewModel.attachments.add(attachmentUri)
        } catch (e: InvalidFileFormatException) {
            AppticsLogger.logException("AppticsFeedback", e)
            showToast(getString(R.string.apptics_invalid_file_format))
        } catch (ex: IOException) {
            AppticsLogger.logException("AppticsFeedback", ex)
            showToast(getString(R.string.apptics_invalid_file))
        } catch (ex: Exception) {
            AppticsLogger.logException("AppticsFeedback", ex)
            showToast(getString(R.string.apptics_something_went_wrong))
        }
    }

    private fun showMaxAttachmentMsg() {
        showToast(getString(R.string.apptics_attachment_limit_exceeded))
    }

    /**
     * Returns silently when there is no data Uri or the image cannot be decoded. Position -1 adds
     * a new entry that uses the data Uri as both file and source, and requires the fileName extra.
     * Any other position updates the existing entry's bitmap and size in place.
     */
    private fun handleAttachmentResult(intent: Intent, attachmentHeader: TextView, attachmentsList: RecyclerView) {
        intent.data ?: return
        val annotatedUri = intent.data!!
        val thumbnail = loadThumbnail(annotatedUri) ?: return

        val position = intent.getIntExtra("attachmentPosition", -1)
        if (position == -1) {
            val logUri = LogEntry(
                intent.data!!,
                intent.getStringExtra("fileName")!!,
                viewModel.formatFileSize(intent.getLongExtra("fileSize", -1L).toString()),
                thumbnail,
                intent.data!!
            )
            viewModel.attachments.add(logUri)
            refreshAttachments(attachmentHeader, attachmentsList)
        } else {
            // Replace existing attachment thumbnail with annotated version
            viewModel.attachments[position].apply {
                bitmap = thumbnail
                // A missing fileSize extra falls back to -1 before formatting.
                size = viewModel.formatFileSize(intent.getLongExtra("fileSize", -1L).toString())

            }
            refreshAttachments(attachmentHeader, attachmentsList)
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.feedback_menu, menu)

        val typedValue = TypedValue()
        theme.resolveAttribute(AppResAttr.menuIconColor, typedValue, true)
        // Both toolbar icons are tinted with the theme's menuIconColor using SRC_ATOP, which keeps
        // each icon's shape and replaces its color.
        menu?.findItem(R.id.addAttachment)?.icon?.colorFilter = PorterDuffColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP)
        menu?.findItem(R.id.sendFeedback)?.icon?.colorFilter = PorterDuffColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handleMenuAction returns true only when sending stops on a blank message or on no
        // network; every other path also reaches super.
        return handleMenuAction(item, mailLayout, feedbackMessage, systemLogsSwitch, diagnosticInfoSwitch) ||
            super.onOptionsItemSelected(item)
    }

    @Suppress("DEPRECATION")
    private fun handleMenuAction(item: MenuItem, mailLayout: AppCompatSpinner, feedbackMessage: AppCompatEditText, systemLogsSwitch: SwitchCompat, diagnosticInfoSwitch: SwitchCompat): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.addAttachment -> {

                val selectedImagesIntent = Intent(Intent.ACTION_GET_CONTENT)
                // Requests images only, allows several to be picked, and launches the chooser with
                // code 500; the listener is told true here and false when the result arrives.
                selectedImagesIntent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*")
                selectedImagesIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                val chooserIntent = Intent.createChooser(selectedImagesIntent, "Select Picture")
                AppticsFeedback.attachmentPickerListener?.invoke(true)
                startActivityForResult(chooserIntent, 500)
            }
            R.id.sendFeedback -> {
                // The network check comes first; when offline, only a toast appears and the form
                // stays open.
                if (AppticsModule.isNetworkAvailable()) {
                    val message = feedbackMessage.text.toString()

                    // A blank or whitespace-only message shows a dialog and sends nothing.
                    if (message.isBlank()) {
                        try {
                            val dialog = MaterialAlertDialogBuilder(this)
                                .setMessage(getString(R.string.apptics_feedback_empty))
                                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                                    onSendDialogConfirmed()
                                }.create()
                            dialog.show()
                        } catch (e: NoClassDefFoundError) {
                            AppticsLogger.log("AppticsFeedback:\n " + e.stackTraceToString())
                            val dialog2 = AlertDialog.Builder(this)
                                .setMessage(getString(R.string.apptics_feedback_empty))
                                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                                    onSendFallbackConfirmed()
                                }.create()
                            dialog2.show()
                        }
                        return true
                    }

                    // Initializing data of DeviceMeta which is required for submitting feedback
                    val siteOrientation = intent.getStringExtra("orientation") ?: "0"
                    val siteName = intent.getStringExtra("previousScreenName") ?: ""
                    val deviceType = intent.getStringExtra("type") ?: "0"
                    val source = intent.getStringExtra("source") ?: "1"
                    // The widgets themselves are passed, so the view model reads the selected
                    // account and switch states from them; the activity shows the success toast
                    // and finishes as soon as the call returns.
                    viewModel.sendFeedback(
                        deviceMeta = DeviceMeta(siteOrientation, siteName, deviceType, source),
                        message = message,
                        mailLayout = mailLayout,
                        systemLogsSwitch = systemLogsSwitch,
                        diagnosticInfoSwitch = diagnosticInfoSwitch
                    )
                    Toast.makeText(
                        this, R.string.apptics_feedback_success,
                        Toast.LENGTH_SHORT
                    ).show()
                    this.finish()
                } else {
                    showToast(getString(R.string.apptics_network_error))

                    return true
                }
            }
        }
        return false
    }

    private fun onSendDialogConfirmed() { }

    private fun onSendFallbackConfirmed() { }

    private fun onBackClicked() {
        finish()
    }

    /**
     * Both buttons open the same diagnostics activity; the isLogs extra picks the logs view (true)
     * or the diagnostics view (false).
     */
    private fun openSystemLogs() {
        val intent = Intent(this, IZAFeedbackDiagnosticsActivity::class.java)
        intent.putExtra("isLogs", true)
        startActivity(intent)
    }

    private fun openDiagnostics() {
        val intent = Intent(this, IZAFeedbackDiagnosticsActivity::class.java)
        intent.putExtra("isLogs", false)
        startActivity(intent)
    }

    /**
     * Reads viewModel.accountsList on every call instead of keeping its own copy, so a list change
     * needs only notifyDataSetChanged.
     */
    inner class AccountsAdapter : ArrayAdapter<String>(this@IZAFeedbackActivity, R.layout.account_item) {

        override fun getCount(): Int = viewModel.accountsList.size

        override fun getItem(position: Int): String = viewModel.accountsList[position]

        override fun getItemId(position: Int): Long = position.hashCode().toLong()

        override fun hasStableIds(): Boolean = true

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = getItemView(position, convertView, parent)

        /**
         * The drop-down rows reuse the normal item view and add horizontal padding while keeping
         * the vertical padding.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getItemView(position, convertView, parent).apply {

                setPadding(itemPaddingPx, paddingTop, itemPaddingPx, paddingBottom)
            }
        }

        /**
         * 16dp converted to pixels for this display; at density 2.0 this is 32px. The property is
         * set when the adapter is constructed, before any row is drawn.
         */
        private val itemPaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            this@IZAFeedbackActivity.resources.displayMetrics
        ).toInt()

        /**
         * Reuses convertView when given and inflates a new row otherwise, then shows the account
         * string at that position.
         */
        private fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
            return (convertView ?: LayoutInflater.from(this@IZAFeedbackActivity).inflate(R.layout.account_item, parent, false)).apply {
                findViewById<TextView>(R.id.accountName).apply {
                    text = viewModel.accountsList[position]
                }
            }
        }
    }

    /**
     * Like AccountsAdapter, it reads viewModel.attachments directly, so refreshAttachments only
     * has to notify it.
     */
    inner class AttachmentAdapter : RecyclerView.Adapter<AttachmentViewHolder>() {

        override fun getItemCount(): Int = viewModel.attachments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
            return AttachmentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.attachment_item, parent, false))
        }

        override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
            holder.bind(viewModel.attachments[position], position)
        }
    }

    inner class AttachmentViewHolder(private val attachmentView: View) : RecyclerView.ViewHolder(attachmentView) {

        /**
         * Listeners are set again on every bind, so each click uses the entry and position bound
         * most recently.
         */
        fun bind(logEntry: LogEntry, position: Int) {
            attachmentView.findViewById<ImageView>(R.id.attachmentThumbnail).setImageBitmap(logEntry.bitmap)
            attachmentView.findViewById<TextView>(R.id.attachmentName).text = logEntry.fileName
            attachmentView.findViewById<TextView>(R.id.attachmentSize).text = logEntry.size
            attachmentView.setOnClickListener { openAnnotation(logEntry, position) }
            attachmentView.findViewById<ImageView>(R.id.removeAttachment).setOnClickListener {
                removeAttachment(logEntry)
            }
        }

        /**
         * Removes the entry by equality from the view model's list, then refreshes the header and
         * list.
         */
        private fun removeAttachment(logEntry: LogEntry) {
            viewModel.attachments.remove(logEntry)
            refreshAttachments(attachmentHeader, attachmentsList)
        }

        @Suppress("DEPRECATION")
        private fun openAnnotation(logEntry: LogEntry, position: Int) {
            Intent(this@IZAFeedbackActivity, IZAImageAnnotationActivity::class.java).also {
                it.data = logEntry.uri
                it.putExtra("attachmentPosition", position)
                it.putExtra("fileName", logEntry.fileName)
                startActivityForResult(it, 501)
            }
        }
    }

    /**
     * Thrown by buildAttachment when no thumbnail can be decoded; addAttachment catches it and
     * shows the invalid format toast.
     */
    inner class InvalidFileFormatException : Exception()
}
