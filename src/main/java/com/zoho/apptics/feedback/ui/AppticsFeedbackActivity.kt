package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.DateUtils
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.TrackingState
import com.zoho.apptics.feedback.LogCollector
import com.zoho.apptics.feedback.databinding.ActivityAppticsFeedbackBinding
import com.zoho.apptics.feedback.databinding.ZaAttachmentItemBinding
import com.zoho.apptics.feedback.databinding.ZaMailSpinnerLayoutBinding
import com.zoho.apptics.feedback.model.Attachment
import com.zoho.apptics.feedback.viewmodel.AppticsFeedbackViewModel
import com.zoho.crm.analyticsstudio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class AppticsFeedbackActivity : AppCompatActivity() {

    val binding by lazy {
        // The binding is lazy, so setContentView only runs on its first access in onCreate. That
        // comes after setTheme, so the custom theme applies to the inflated layout. Touching
        // binding before that point would inflate with the default theme.
        DataBindingUtil.setContentView<ActivityAppticsFeedbackBinding>(
            this,
            R.layout.activity_apptics_feedback_activity
        )
    }

    val viewModel by lazy {
        ViewModelProvider(this).get(AppticsFeedbackViewModel::class.java)
    }

    /**
     * Called when the activity is starting.
     *
     * This method binds the view model to the binding and sets the toolbar. Also the attachment
     * sees if there is any resource from the annotation activity
     *
     * @param savedInstanceState The saved instance state of the activity.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A custom theme of 0 means none was set.
        Apptics.run {
            if (getThemeRes() != 0)
                setTheme(getThemeRes())
        }

        binding.viewModel = viewModel
        // The toolbar is shown and installed only when the theme gives no action bar. Either
        // branch leaves supportActionBar non-null for the !! below.
        if (supportActionBar == null) {
            binding.toolbar.visibility = View.VISIBLE
            setSupportActionBar(binding.toolbar)
        } else {
            binding.toolbar.visibility = View.GONE
        }

        supportActionBar!!.apply {
            title = getString(R.string.apptics_feedback)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.abc_ic_clear_material)
        }

        prepareAccountsList()
        updateAttachmentsView()

        // A default of -2 means the extra is absent. A value of -1 means this screen was opened
        // with a new annotated screenshot to add. The extra is then removed from the activity's
        // intent, so a recreated activity does not add the same attachment again.
        if (intent.getIntExtra("attachmentPosition", -2) == -1) {
            handleAnnotationResult(intent)
            intent.removeExtra("attachmentPosition")
        }

        binding.run {
            attachmentsGroup.visibility = if (LogCollector.isLogsEnabled()) View.VISIBLE else View.GONE
            crashReportsLayout.visibility = if (LogCollector.isCrashReportsEnabled()) View.VISIBLE else View.GONE

            logsButton.setOnClickListener { openLogs(it) }
            crashReportsButton.setOnClickListener { openCrashReports(it) }
        }
    }

    /**
     * Called to apply override configuration.
     *
     * This method sets the locale of the configuration to the locale set in the [Apptics] core.
     *
     * @param overrideConfiguration The configuration to apply the override to.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        Apptics.run {
            if (getAppLocale() != null) {
                // The locale is overridden only when one was set. The superclass call always runs.
                overrideConfiguration.locale = getAppLocale()
            }
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // LocaleContextWrapper wraps the base context before the activity uses it for resources.
        val updatedContext = LocaleContextWrapper.wrap(newBase)
        super.attachBaseContext(updatedContext)
    }

    /**
     * Sets up the accounts list.
     *
     * This method loads the current user and fills the accounts list with the anonymous option
     * (when anonymous feedback is allowed), the current user and the add account option. It also
     * sets up a listener to handle changes in the selected account.
     */
    private fun prepareAccountsList() {
        lifecycleScope.launch {
            val senderId = withContext(Dispatchers.IO) { Apptics.user }
            // The list lives in the view model and survives recreation, so it is filled only once.
            // Its order is fixed: the anonymous entry at 0 (when allowed), then the current user,
            // then "add account", which is always the last entry.
            if (viewModel.accountsList.isEmpty()) {
                if (AppticsFeedback.isAnonymousFeedbackAllowed())
                    viewModel.accountsList.add(getString(R.string.apptics_anonymous))

                if (!senderId.isNullOrBlank())
                    viewModel.accountsList.add(senderId)

                viewModel.accountsList.add(getString(R.string.apptics_add_account))
            }

            binding.accountsSpinner.adapter = AccountsAdapter()
            binding.accountsSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {

                    // The alert is not shown for the initial selection
                    private var hasSelectedOnce = false
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Switching back to position 0 shows the alert only after the first,
                        // programmatic selection, and only when AppticsFeedback allows it.
                        if (position == 0 && hasSelectedOnce && AppticsFeedback.shouldShowAnonymousAlert()) {
                            val dialog = AlertDialog.Builder(binding.root.context)
                                .setMessage(getString(R.string.apptics_anonymous_alert))
                                .setPositiveButton(
                                    getString(R.string.apptics_no_txt_warning_action),
                                    ::ignoreDialogClick
                                )
                                .create()

                            dialog.show()
                        }

                        hasSelectedOnce = true
                        // The last entry opens the account chooser instead of selecting an
                        // account. selectedAccountPosition keeps the previous choice, which lets a
                        // cancelled chooser restore the spinner.
                        if (position == viewModel.accountsList.size - 1) {
                            // The chooser offers only accounts of type "com.google".
                            val intent = AccountManager.newChooseAccountIntent(
                                null,
                                null,
                                arrayOf("com.google"),
                                null,
                                null,
                                null,
                                null
                            )
                            // Request codes in use: 500 for the image picker, 501 for annotation,
                            // 502 for the account chooser.
                            startActivityForResult(intent, 502)
                        } else
                            viewModel.selectAccount(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }

            // A selection saved in the view model wins over the default choice below. This happens
            // after recreation, and the method returns early.
            if (viewModel.selectedAccountPosition != -1) {
                binding.accountsSpinner.setSelection(viewModel.selectedAccountPosition)
                return@launch
            }

            // Without an anonymous entry, index 0 is the current user, or "add account" when no
            // user is known. In that case the setSelection below opens the chooser straight away.
            if (!AppticsFeedback.isAnonymousFeedbackAllowed()) {
                viewModel.selectAccount(0)
            } else {
                val appticsTkn = Apptics.trackingState
                // Index 1 is the current user only when the anonymous entry sits at 0 and a user
                // is known. Under these tracking states the default stays at 0, the anonymous
                // entry.
                if (senderId != null &&
                    appticsTkn != TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII &&
                    appticsTkn != TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII &&
                    appticsTkn != TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII &&
                    appticsTkn != TrackingState.NO_TRACKING
                ) {
                    viewModel.selectAccount(1) // Selects the current user's account
                } else
                    viewModel.selectAccount(0)
            }

            binding.accountsSpinner.setSelection(viewModel.selectedAccountPosition)
        }
    }

    /**
     * Handles the result of the image annotation screen.
     *
     * If the intent carries no attachment position, a new attachment is added; otherwise the
     * image and size of the attachment at that position are updated.
     *
     * @param intent The [Intent] object that contains the annotated image.
     */
    private fun handleAnnotationResult(intent: Intent) {
        // Results with no uri, or with an image that cannot be decoded, are dropped silently.
        if (intent.data == null)
            return

        val attachmentBitmap =
            decodeBitmapFromUri(intent.data!!) ?: return

        // -1 adds a new attachment; any other value indexes an existing one. New attachments need
        // the "fileName" extra, because of the !!.
        intent.getIntExtra("attachmentPosition", -1).let {
            if (it == -1) {
                val attachmentUri = intent.data!!
                val fileName = intent.getStringExtra("fileName")!!
                val formattedSize = formatFileSize(intent.getLongExtra("fileSize", -1).toString())
                val originalUri = intent.data!!

                viewModel.attachments.add(
                    Attachment(
                        attachmentUri,
                        fileName,
                        formattedSize,
                        attachmentBitmap,
                        originalUri
                    )
                )
                updateAttachmentsView()
            } else {
                val attachment = viewModel.attachments[it]
                attachment.setImage(attachmentBitmap)
                attachment.setSize(formatFileSize(intent.getLongExtra("fileSize", -1).toString()))
                updateAttachmentsView()
            }
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * resultCode could be either RESULT_OK if everything went smoothly, RESULT_CANCELED if the
     * user closed the dialog without making a selection, or another value could be returned in the
     * case of a failure.
     *
     * @param requestCode the integer request code originally supplied to startActivityForResult(),
     * allowing you to identify who this result came from.
     * @param resultCode the integer result code returned by the child activity through its setResult().
     * @param data an Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != RESULT_OK) {

            if (requestCode == 502) {
                // Size 1 means only the "add account" entry exists, so no sender can be chosen.
                // When anonymous feedback is also off, the screen closes.
                if (!AppticsFeedback.isAnonymousFeedbackAllowed() && viewModel.accountsList.size <= 1)
                    finish()

                binding.accountsSpinner.setSelection(viewModel.selectedAccountPosition)
            }

            if (requestCode == 500) {
                AppticsFeedback.getPickerStateListener()?.invoke(false)
            }

            return
        }

        when (requestCode) {

            // Handles intents resulting from attaching new screenshots
            500 -> {
                // This matches the true passed before the picker is launched. The listener also
                // gets false for a cancelled pick.
                AppticsFeedback.getPickerStateListener()?.invoke(false)

                data ?: return

                // No more than 5 attachments are kept.
                if (viewModel.attachments.size >= 5) {
                    showSnackbar(getString(R.string.apptics_attachment_limit_exceeded))
                    return
                }

                // Checks whether it has more than one attachments selected or not
                if (data.clipData != null) {
                    // The whole multi-selection is rejected if it would exceed 5, and nothing is
                    // added. For example, 3 existing plus 3 picked is 6 > 5.
                    if (data.clipData!!.itemCount + viewModel.attachments.size > 5) {
                        showSnackbar(getString(R.string.apptics_attachment_limit_exceeded))
                        return
                    }

                    for (i in 0 until data.clipData!!.itemCount) {
                        val uri = data.clipData!!.getItemAt(i).uri

                        uri ?: continue

                        // Checks if attached attachment is an image or not
                        addAttachmentFromUri(uri)
                    }
                } else {
                    if (viewModel.attachments.size + 1 > 5) {
                        showSnackbar(getString(R.string.apptics_attachment_limit_exceeded))
                        return
                    }

                    val uri = data.data

                    // Checks if attached attachment is an image or not
                    if (uri != null)
                        addAttachmentFromUri(uri)
                }

                // The list is refreshed once, after every picked item has been tried. Items that
                // fail only show a snackbar.
                updateAttachmentsView()
            }

            // Handles intents resulting from the annotation activity and adds screenshots to the attachment list
            501 -> handleAnnotationResult(data ?: return)

            // Handles the account chooser result
            502 -> {
                // "authAccount" is the key under which the account chooser returns the chosen
                // account name.
                val newAccount = data!!.getStringExtra("authAccount")
                if (newAccount == null) {
                    if (!AppticsFeedback.isAnonymousFeedbackAllowed() && viewModel.accountsList.size <= 1)
                        finish()

                    return
                }

                // If the chosen account is already listed, that entry is selected rather than
                // added twice.
                val resultIndex = viewModel.accountsList.lastIndexOf(newAccount)
                if (resultIndex != -1) {
                    viewModel.selectAccount(resultIndex)
                    binding.accountsSpinner.setSelection(viewModel.selectedAccountPosition)
                } else {
                    // The new account is inserted before the last entry, so "add account" stays
                    // last. The new account then sits at size - 2. For example, [Anonymous, user,
                    // Add] becomes [Anonymous, user, new, Add], and the new account is at 4 - 2 =
                    // 2.
                    viewModel.accountsList.add(viewModel.accountsList.size - 1, newAccount)
                    if (binding.accountsSpinner.adapter is AccountsAdapter) {
                        (binding.accountsSpinner.adapter as AccountsAdapter).notifyDataSetChanged()
                        // Posting lets the spinner handle the changed data set before the
                        // selection is applied.
                        binding.accountsSpinner.post {
                            viewModel.selectAccount(viewModel.accountsList.size - 2)
                            binding.accountsSpinner.setSelection(viewModel.selectedAccountPosition)
                        }
                    }

                    // Accounts picked in the chooser are recorded here. submitFeedback sends them
                    // as senderId, and for them senderName is null.
                    viewModel.emails.add(newAccount)
                }
            }
        }
    }

    /**
     * Creates the options menu for the feedback activity.
     *
     * This method inflates the menu resource `R.menu.apptics_feedback_menu` and adds the submit
     * and attach options to the menu.
     *
     * @param menu The menu to which the options are to be added.
     * @return The result of the superclass call.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.apptics_feedback_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles the selection of an option in the options menu.
     *
     * This method handles the following menu items:
     *
     * * `apptics_feedback_menu.submit`: This item sends the feedback and closes the screen.
     * * `apptics_feedback_menu.attach`: This item opens the content picker to allow the user to
     *                              attach a file to the feedback.
     *
     * @param item The selected menu item.
     * @return True if the submission stopped early, otherwise the result of the superclass call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.attach -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setDataAndType(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    "image/*"
                )

                // This key lets the picker return several images through clipData.
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
                val chooserIntent = Intent.createChooser(intent, "Select Picture")

                // The picker state listener is told the picker is open before it launches.
                // onActivityResult reports false when it closes.
                AppticsFeedback.getPickerStateListener()?.invoke(true)
                startActivityForResult(chooserIntent, 500)
            }

            R.id.submit -> {

                // Without a network the menu event is consumed, and nothing is sent or closed.
                if (!AppticsModule.isNetworkAvailable()) {
                    showSnackbar(getString(R.string.apptics_network_error))
                    return true
                }

                val text = binding.feedbackMessage.text.toString()

                // Displays a warning if the message is blank
                if (text.isBlank()) {
                    val alertDialog = AlertDialog.Builder(this)
                        .setMessage(getString(R.string.apptics_no_txt_warning))
                        .setPositiveButton(
                            getString(R.string.apptics_no_txt_warning_action),
                            ::ignoreDialogClick
                        )
                        .create()

                    alertDialog.show()
                    return true
                }

                // Feedback is handed off before the toast and finish, so leaving the screen does
                // not drop it.
                submitFeedback(text)
                Toast.makeText(
                    this,
                    R.string.apptics_feedback_sent,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Updates the attachments view.
     *
     * This method updates the attachments view to show the correct number of attachments and
     * the list of attachments.
     */
    private fun updateAttachmentsView() {
        viewModel.attachmentCounter.value = viewModel.attachments.size

        // With no attachments, only the title is hidden and the adapter is left as is.
        if (viewModel.attachments.size > 0) {
            binding.attachmentsTitle.visibility = View.VISIBLE
            binding.attachmentsCount.text = String.format(
                getString(R.string.apptics_attachments),
                viewModel.attachments.size
            )

            // The adapter is created on the first non-empty update; later updates only notify it.
            // attachmentsList is nullable in the binding, so a layout without it skips this.
            if (binding.attachmentsList?.adapter == null) {
                binding.attachmentsList?.apply {
                    layoutManager = LinearLayoutManager(this@AppticsFeedbackActivity)
                    adapter = AttachmentAdapter()
                }
            } else {
                (binding.attachmentsList?.adapter as AttachmentAdapter).notifyDataSetChanged()
            }
        } else {
            binding.attachmentsTitle.visibility = View.GONE
        }
    }

    /**
     * Adds an attachment to the attachments list from a given URI.
     *
     * This method creates an attachment object from the given URI and adds it to the attachments
     * list. If the URI refers to an invalid file format, the file size is too large or another
     * error occurs, a snackbar is shown to the user.
     *
     * @param attachmentUri The URI of the attachment.
     */
    private fun addAttachmentFromUri(attachmentUri: Uri) {
        // The catch order matters because the specific exceptions must come before Exception. The
        // last branch also catches the IllegalStateException thrown for an unknown size.
        try {
            val attachment = createAttachment(attachmentUri)
            viewModel.attachments.add(attachment)
        } catch (e: InvalidAttachmentException) {
            e.printStackTrace()
            val message = getString(R.string.apptics_invalid_file_format)
            showSnackbar(message)
        } catch (e: AttachmentSizeException) {
            e.printStackTrace()
            val message = getString(R.string.apptics_max_file_size)
            showSnackbar(message)
        } catch (e: IOException) {
            e.printStackTrace()
            val message = getString(R.string.apptics_invalid_file)
            showSnackbar(message)
        } catch (e: Exception) {
            e.printStackTrace()
            val message = getString(R.string.apptics_something_went_wrong)
            showSnackbar(message)
        }
    }

    /**
     * Creates an attachment object from a given URI.
     *
     * This method creates an attachment object from the given URI. The attachment object contains
     * the name, size, and image of the attachment. The image is downsampled to a smaller size to
     * improve performance.
     *
     * @param attachmentUri The URI of the attachment.
     * @return The created attachment object.
     * @throws InvalidAttachmentException If the URI refers to an invalid file format.
     * @throws AttachmentSizeException If the file size is too large.
     * @throws Exception If some other error occurs.
     */
    @Throws(InvalidAttachmentException::class, FileNotFoundException::class)
    private fun createAttachment(attachmentUri: Uri): Attachment {
        // Decoding comes first, so a file that is not an image is rejected before the name and
        // size are queried.
        val bitmap =
            decodeBitmapFromUri(attachmentUri) ?: throw InvalidAttachmentException()

        var displayName: String
        var sizeIndex: Int
        var size: String

        attachmentUri.let {
            val projection = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
            contentResolver.query(attachmentUri, projection, null, null, null, null)!!.use { cursor ->
                cursor.moveToNext()
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // The timestamp prefix keeps cache file names apart when two picks share a name.
                // File(...).name keeps only the last path segment. For example, "shot.png" becomes
                // "<timestamp>-shot.png", and a null name becomes "<timestamp>-Attachment.png".
                displayName = "${DateUtils.currentTimestamp()}-${if (cursor.isNull(nameIndex)) "Attachment.png" else File(cursor.getString(nameIndex)).name}"
                sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // The size stays a decimal string of bytes, which formatFileSize reads by digit
                // count.
                size = if (cursor.isNull(sizeIndex)) "" else cursor.getString(sizeIndex)
                cursor.close()
            }
        }

        // Avoids adding attachments whose size is unknown
        if (size.isBlank()) throw IllegalStateException()

        val filePath = File(cacheDir, displayName)
        val inputStream = contentResolver.openInputStream(attachmentUri)!!
        val buffer = ByteArray(1024)

        // Saves a copy of the file in the cache directory before the attachment refers to it
        inputStream.use {
            filePath.outputStream().use {
                var bytes = inputStream.read(buffer)
                // read returns -1 at end of stream, which ends the loop.
                while (bytes > 0) {
                    it.write(buffer, 0, bytes)
                    bytes = inputStream.read(buffer)
                }
            }
        }

        val cacheUri = Uri.fromFile(filePath)
        // uri points to the cached copy and is the one sent with the feedback. The last argument
        // keeps the source uri.
        val attachment = Attachment(cacheUri, displayName, formatFileSize(size), bitmap, attachmentUri)
        return attachment
    }

    /**
     * Formats a file size string to a human-readable string.
     *
     * This method takes a file size string in bytes and formats it to a human-readable string,
     * such as "1 KB" or "3 MB".
     *
     * @param size The file size in bytes.
     * @return The human-readable file size string.
     * @throws AttachmentSizeException If the file size is too large.
     */
    private fun formatFileSize(size: String): String {
        var formattedSize = ""
        // The size is read by decimal digit count and truncated, not rounded. "512" gives "512 B",
        // "1536" gives "1 KB", "999999" gives "999 KB", "2500000" gives "2 MB" and "10000000"
        // gives "10 MB". Any other 8-digit value, or anything longer, throws, which caps
        // attachments at 10,000,000 bytes.
        if (size.length <= 3)
            formattedSize = "$size B"
        else if (size.length <= 6)
            formattedSize = size.substring(0, size.length - 3) + " KB"
        else if (size.length == 7)
            formattedSize = size.substring(0, size.length - 6) + " MB"
        else if (size.length == 8) {
            if (size == "10000000") formattedSize = "10 MB"
            else throw AttachmentSizeException()
        } else throw AttachmentSizeException()
        return formattedSize
    }

    /**
     * Decodes a bitmap from a given URI.
     *
     * This method decodes a bitmap from a given URI. The bitmap is downsampled to a smaller size
     * to improve performance. The target size is read from the `R.dimen.apptics_attachment_size`
     * resource.
     *
     * @param attachmentUri The URI of the bitmap to decode.
     * @return The decoded bitmap, or null if the bitmap could not be decoded.
     */
    private fun decodeBitmapFromUri(attachmentUri: Uri): Bitmap? {
        // openFileDescriptor is outside the try, so a missing file throws FileNotFoundException to
        // the caller instead of returning null.
        val parcelFileDescriptor = contentResolver.openFileDescriptor(attachmentUri, "r")!!

        val fileDescriptor = parcelFileDescriptor.fileDescriptor
        val requiredSize = this.resources.getDimensionPixelSize(R.dimen.apptics_attachment_size)

        return try {
            val padding = Rect(-1, -1, -1, -1)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // The first pass reads only the dimensions into options and allocates no pixels. The
            // second pass decodes at the computed sample size.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, padding, options)
            options.inSampleSize = calculateInSampleSize(options, requiredSize, requiredSize)

            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, padding, options)
            parcelFileDescriptor.close()
            bitmap
        } catch (e: Exception) {
            parcelFileDescriptor.close()
            null
        }
    }

    /**
     * Calculates the inSampleSize value for a given Bitmap.Options object.
     *
     * This method calculates the inSampleSize value for a given Bitmap.Options object. The inSampleSize
     * value specifies the sample size, which is the number of times by which the width and height of the
     * bitmap is divided. A larger value results in a smaller bitmap with a lower quality.
     *
     * @param options The Bitmap.Options object.
     * @param reqWidth The required width of the bitmap.
     * @param reqHeight The required height of the bitmap.
     * @return The inSampleSize value.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // The sample size doubles while both halves still reach the requested size. For 4000x3000
        // with 200x200 requested, the halves are 2000x1500. Doubling gives 2, 4, then 8. At 16 the
        // halves would be 250x187, and 187 < 200. The result is 8, which decodes to 500x375.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth)
                inSampleSize *= 2
        }

        return inSampleSize
    }

    /**
     * Submits the feedback.
     *
     * This method hands the given message to [AppticsFeedback]. The method also includes the selected
     * account, attachments, and other details such as device orientation and previous screen name.
     *
     * @param message The feedback message.
     */
    private fun submitFeedback(message: String) {

        // Get selected account
        val selectedAccountPosition = binding.accountsSpinner.selectedItemPosition
        val selectedAccount = viewModel.accountsList[selectedAccountPosition]

        // Add attachments
        val attachmentsList = mutableListOf<String>()
        for (attachment in viewModel.attachments) {
            val uri = attachment.uri
            attachmentsList.add(uri.toString())
        }

        // With anonymous feedback allowed, position 0 is the anonymous entry. Accounts from the
        // chooser are also sent without senderName, only as senderId. Otherwise only chooser
        // accounts are sent that way, and the current user goes as senderName.
        val sendAsAnonymous = if (AppticsFeedback.isAnonymousFeedbackAllowed())
            selectedAccountPosition == 0 || viewModel.emails.contains(selectedAccount)
        else
            viewModel.emails.contains(selectedAccount)

        val reportedUser = if (sendAsAnonymous) null else selectedAccount
        val userEmail = if (viewModel.emails.contains(selectedAccount)) selectedAccount else null

        AppticsFeedback.sendFeedback(
            message = message,
            senderName = reportedUser,
            senderId = userEmail,
            type = intent.getStringExtra("type") ?: "0",
            orientation = intent.getStringExtra("orientation") ?: "0",
            previousScreen = intent.getStringExtra("previousScreenName") ?: "",
            source = intent.getStringExtra("source") ?: "1",
            includeLogs = binding.includeLogs.isChecked && LogCollector.isLogsEnabled(),
            includeCrashLogs = binding.includeCrashReports.isChecked && LogCollector.isCrashReportsEnabled(),
            attachmentsList = attachmentsList
        )
    }

    /**
     * Shows a snackbar message.
     *
     * This method shows a snackbar message with the given text.
     *
     * @param text The text to show in the snackbar.
     */
    private fun showSnackbar(text: String) {
        Snackbar
            .make(binding.root, text, Snackbar.LENGTH_LONG)
            .show()
    }

    /**
     * Handles the click event of the logs button.
     *
     * This method opens the diagnostics screen showing the logs.
     *
     * @param view The view that was clicked.
     */
    private fun openLogs(view: View) {
        val intent = Intent(this@AppticsFeedbackActivity, AppticsFeedbackDiagnosticsActivity::class.java)
        intent.putExtra("isLogs", true)

        startActivity(intent)
    }

    /**
     * Handles the click event of the crash reports button.
     *
     * This method opens the diagnostics screen showing the crash reports.
     *
     * @param view The view that was clicked.
     */
    private fun openCrashReports(view: View) {
        val intent = Intent(this@AppticsFeedbackActivity, AppticsFeedbackDiagnosticsActivity::class.java)
        intent.putExtra("isLogs", false)

        startActivity(intent)
    }

    /**
     * Positive button listener of the warning dialogs; it does nothing.
     *
     * @param dialog The dialog that was clicked.
     * @param which The button that was clicked.
     */
    @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {
    }

    /**
     * An inner class representing an Attachment view holder.
     * The view holder is responsible for binding the attachment data to the views, handling
     * click events and setting properties of the views.
     */
    inner class AttachmentViewHolder(private val attachmentBinding: ZaAttachmentItemBinding) : RecyclerView.ViewHolder(attachmentBinding.root) {

        /**
         * Binds the given [attachment] to the view elements of this view holder.
         * Configures view properties like background, stroke, image, name, and size.
         * Also assigns event listeners for the attachment click and remove button click.
         *
         * @param attachment The [Attachment] object representing the data to be bound to this view holder.
         */
        fun bind(attachment: Attachment, position: Int) {
            // Binding Properties
            attachmentBinding.container?.background?.let {
                if (it is GradientDrawable) {
                    val typedValue = TypedValue()
                    theme.resolveAttribute(R.attr.appticsStrokeColor, typedValue, true)
                    val colorStroke = typedValue.data
                    val backgroundTypedValue = TypedValue()
                    theme.resolveAttribute(R.attr.appticsBackgroundColor, backgroundTypedValue, true)
                    val colorBg = backgroundTypedValue.data
                    it.setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt(), colorStroke)
                    it.setColor(colorBg)
                }
            }

            attachmentBinding.attachment = attachment

            // Assigning event listeners for attachment clicks and remove button
            attachmentBinding.root.setOnClickListener { openAnnotation(attachment, position, it) }
            attachmentBinding.removeButton.setOnClickListener { removeAttachment(attachment, it) }
        }

        /**
         * Opens an activity for annotating an attachment when its corresponding view is clicked.
         *
         * @param attachment The [Attachment] object representing the data to be annotated.
         */
        private fun openAnnotation(attachment: Attachment, position: Int, view: View) {
            val intent = Intent(this@AppticsFeedbackActivity, AppticsImageAnnotationActivity::class.java)
            intent.data = attachment.uri
            // Positions here are always >= 0, so the annotation result updates this attachment
            // instead of adding a new one.
            intent.putExtra("attachmentPosition", position)
            intent.putExtra("fileName", attachment.name)

            @Suppress("DEPRECATION")
            startActivityForResult(intent, 501)
        }

        /**
         * Removes the given [attachment] from the list of attachments held by the view model.
         * Also refreshes the UI to reflect the removal of the attachment.
         *
         * @param attachment The [Attachment] object to be removed.
         */
        private fun removeAttachment(attachment: Attachment, view: View) {
            // Removal goes by equality with the bound attachment, then the whole list is rebound.
            viewModel.attachments.remove(attachment)
            updateAttachmentsView()
        }
    }

    /**
     * An inner class extending RecyclerView.Adapter for managing the attachments list.
     * It handles the creation and binding of the view holders.
     */
    inner class AttachmentAdapter : RecyclerView.Adapter<AttachmentViewHolder>() {

        /**
         * Called when RecyclerView needs a new [RecyclerView.ViewHolder] of the given type to represent an item.
         * Inflates the attachment item layout and returns a new AttachmentViewHolder instance.
         *
         * @param parent The ViewGroup into which the new View will be added.
         * @param viewType The view type of the new View.
         *
         * @return A new instance of AttachmentViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
            val activity = this@AppticsFeedbackActivity
            val inflater = LayoutInflater.from(activity)
            val binding = ZaAttachmentItemBinding.inflate(inflater, parent, false)
            return AttachmentViewHolder(binding)
        }

        /**
         * Called by RecyclerView to display the data at the specified position.
         * Retrieves the attachment data from the view model and binds it to the given view holder.
         *
         * @param holder The AttachmentViewHolder instance that should be updated with the contents of the item at the given position.
         * @param position The position of the item within the adapter's data set.
         */
        override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
            val attachment = viewModel.attachments[position]
            holder.bind(attachment, position)
        }

        /**
         * Returns the total number of items in the list.
         *
         * @return The total number of items available in the adapter.
         */
        override fun getItemCount(): Int {
            return viewModel.attachments.size
        }
    }

    /**
     * Inner class to handle attachment size exception.
     * The attachment size limit is 10MB.
     * This is usually thrown when the size of the attachment is greater than 10MB.
     */
    inner class AttachmentSizeException : Exception()

    /**
     * Inner class to handle invalid attachment exception.
     *
     * This is usually thrown when the attachment cannot be decoded as a bitmap.
     */
    inner class InvalidAttachmentException : Exception()


    /**
     * Adapter of the accounts spinner, backed by the view model's accounts list.
     */
    inner class AccountsAdapter :
        ArrayAdapter<String>(this@AppticsFeedbackActivity, R.layout.za_mail_spinner_layout) {

        private val dropDownPadding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()

        /**
         * The adapter reads the view model list directly instead of its own storage, so changes to
         * accountsList show after notifyDataSetChanged.
         */
        override fun getCount(): Int {
            return viewModel.accountsList.size
        }

        override fun getItemId(position: Int): Long {
            // For an Int, hashCode is the value itself, so the id equals the position.
            return position.hashCode().toLong()
        }

        override fun getItem(position: Int): String {
            return viewModel.accountsList[position]
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = bindView(position, convertView, parent)

            return view
        }

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val view = bindView(position, convertView, parent)
            // Drop-down rows get 16dp of horizontal padding; the closed spinner row keeps its own
            // padding.
            view.setPadding(
                dropDownPadding,
                view.paddingTop,
                dropDownPadding,
                view.paddingBottom
            )

            return view
        }

        private fun bindView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled views are reused; a new row is inflated only when none is given.
            val view: View = convertView ?: ZaMailSpinnerLayoutBinding.inflate(
                LayoutInflater.from(this@AppticsFeedbackActivity),
                parent,
                false
            ).root

            (view as TextView).text = viewModel.accountsList[position]
            return view
        }

    }
}
