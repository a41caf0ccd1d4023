/*
 * Holds the state of a screen that mails a report: user recipients, file type, send option, extra
 * addresses and a scheduled date and time. Users are loaded once through OrgRepository into
 * allUsers and allRecipients, then filtered locally by query, and the UI receives each list
 * through _users as Fetching, Success or Failed. Selection is a mutable isSelected flag on each
 * MailRecipient, and the list in _users holds the same objects as allRecipients. Date, time and
 * address changes call validateAllData, which emits on enableSend whether sending is allowed.
 * getSelectedDataAndClearContent turns the selections into a MailInfo and resets the flags.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.repository.OrgRepository
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar

class SendMailViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = ReportsRepository

    private val viewModelJob = SupervisorJob()
    /**
     * Runs on the main dispatcher and is cancelled in onCleared; date, time and validation work
     * uses viewModelScope instead.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * One Calendar mutated in place by updateDate and updateTime; this same instance is emitted
     * and placed into MailInfo, so later edits also change those copies' view of it.
     */
    val selectedDateTime = Calendar.getInstance()

    var fileTypes = listOf<String>()
    var sendOptions = listOf<String>()

    var selectedSendOption = ""
    var selectedFileType = ""

    /**
     * When null, validateAllData emits false and getSelectedDataAndClearContent uses an empty
     * list.
     */
    var additionalRecipients: List<String>? = listOf()

    private var allRecipients = emptyList<MailRecipient>()
    private var allUsers = emptyList<ZCRMUser>()

    /**
     * Null means nothing loaded yet; isUserListEmpty also counts Fetching, which carries no list,
     * as empty.
     */
    private var _users = MutableStateFlow<Response<List<MailRecipient>>?>(null)
    val selectedUsers = _users.asStateFlow()

    /**
     * Without replay, a date or time emitted while nothing collects is not delivered later.
     */
    private var _calendar = MutableSharedFlow<Calendar>()
    val selectedDateTimeFlow = _calendar.asSharedFlow()

    private var _enableSend = MutableSharedFlow<Boolean>()
    val enableSend = _enableSend.asSharedFlow()

    fun clearSelectedRecipients() {
        uiScope.launch {
            val existingData =
                _users.value?.let { (it as? Response.Success<List<MailRecipient>>)?.data
                    ?: (it as? Response.Failed<List<MailRecipient>>)?.data
                }
            // Does nothing until some list data exists; flags are cleared on both the shown list
            // and the full list. The empty Success it emits is not null, so a later getAllUsers
            // filters the cache instead of fetching.
            existingData?.let { recipients ->
                (recipients + allRecipients).forEach {
                    it.isSelected = false
                }
                _users.emit(Response.Success(data = emptyList(), false))
            }
        }
    }

    /**
     * Fetches only when no list data exists; otherwise filters allRecipients by case-sensitive
     * substring of fullName or email, so "an" matches "Dan" but not "Anne", and "" matches
     * everyone.
     */
    fun getAllUsers(query: String = "", fromCache: Boolean, isFromRefresh: Boolean = false) {
        uiScope.launch {
            if (isUserListEmpty()) {
                // The previous list, including one kept by a Failed state, is passed on so its
                // selections survive the reload.
                val data = _users.value?.let { (it as? Response.Success<List<MailRecipient>>)?.data
                    ?: (it as? Response.Failed<List<MailRecipient>>)?.data
                }
                _users.emit(Response.Fetching(fromCache))
                fetchAllUsers(data, query, fromCache, isFromRefresh)
            } else {
                val users = allRecipients.filter {
                    it.fullName.contains(query) || it.email.contains(query)
                }
                _users.emit(Response.Success(users, fromCache))
            }
        }
    }

    private suspend fun fetchAllUsers(
        data: List<MailRecipient>?,
        query: String,
        fromCache: Boolean,
        isFromRefresh: Boolean,
    ) {
        try {
            val response = OrgRepository.getAllUsers()

            if (response is ResponseState.Success<*>) {
                val users = response.item as List<ZCRMUser>
                allUsers = users
                // Builds new recipient objects, taking isSelected from the previous entry with the
                // same id, or false.
                allRecipients = users.map {
                    MailRecipient(
                        id = it.id,
                        fullName = it.fullName,
                        email = it.emailId,
                        isSelected = data?.find { pre ->
                            pre.id == it.id
                        }?.isSelected ?: false
                    )
                }
                val filteredData = allRecipients.filter {
                    it.fullName.contains(query) || it.email.contains(query)
                }
                _users.emit(Response.Success(filteredData, fromCache))
            } else if (response is ResponseState.Failed) {
                val errorException = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                    response.error,
                )
                // A missing network during a refresh is reported as its own error.
                val error = if (isFromRefresh && errorException == ZCRMAnalyticsException.NoNetwork) {
                    ZCRMAnalyticsException.NoNetworkOnRefresh
                } else {
                    errorException
                }
                // Previous data stays in the Failed state so the list can stay on screen.
                _users.emit(
                    Response.Failed(
                        data = data,
                        error = ZCRMAErrorState(error, false, ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY),
                        fromCache
                    )
                )
            }
        } catch (e: Exception) {
            // An unexpected exception drops the data, so the next getAllUsers fetches again.
            _users.emit(Response.Failed(data = null, error = ZCRMAErrorState(
                ZCRMAnalyticsException.GeneralException(e.message ?: ""),
                false,
                ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY
            ), fromCache))
        }
    }

    fun getSelectedRecipients(): List<MailRecipient> {
        return allRecipients.filter { user -> user.isSelected }
    }

    fun getSelectedDataAndClearContent(context: Context): MailInfo {
        val selectedUsers = getSelectedRecipients()
        val recipients = selectedUsers.map { recipient ->
            allUsers.find { user -> user.id == recipient.id }!!
        }
        // Compares the shown label with the localized strings; any other value, including "",
        // gives CSV.
        val fileType = if (selectedFileType == context.getString(R.string.zcrma_export_format_pdf)) {
            ZCRMReport.FormattedFileType.PDF
        } else if (selectedFileType == context.getString(R.string.zcrma_export_format_excel)) {
            ZCRMReport.FormattedFileType.EXCEL
        } else {
            ZCRMReport.FormattedFileType.CSV
        }
        // Flags are reset after reading, but nothing is emitted to _users.
        selectedUsers.forEach { user ->
            user.isSelected = false
        }
        // Only the "send later" option carries the calendar; any other option gives null.
        val sendLaterCalendar = if (selectedSendOption == context.getString(R.string.zcrma_send_later)) {
            selectedDateTime
        } else {
            null
        }
        return MailInfo(
            recipients,
            additionalRecipients ?: listOf(),
            fileType,
            sendLaterCalendar
        )
    }

    fun isUserListEmpty(): Boolean {
        val data = _users.value?.let { (it as? Response.Success<List<MailRecipient>>)?.data
            ?: (it as? Response.Failed<List<MailRecipient>>)?.data
        }
        return data == null
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    fun updateDate(calendar: Calendar) = viewModelScope.launch {
        // Copies only year, month and day, keeping the chosen time.
        selectedDateTime[Calendar.YEAR] = calendar[Calendar.YEAR]
        selectedDateTime[Calendar.MONTH] = calendar[Calendar.MONTH]
        selectedDateTime[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH]
        validateAllData(getApplication())
        _calendar.emit(selectedDateTime)
    }

    fun updateMailRecipient(user: MailRecipient, isSelected: Boolean) {
        uiScope.launch {
            val data = _users.value?.let { (it as? Response.Success<List<MailRecipient>>)?.data
                ?: (it as? Response.Failed<List<MailRecipient>>)?.data
            }
            data?.let { recipients ->
                recipients.findLast {
                    it.id == user.id
                }?.isSelected = isSelected
                _users.emit(Response.Success(recipients, false))
            }
        }
    }

    fun updateTime(calendar: Calendar) = viewModelScope.launch {
        // Sets only hour and minute; seconds and milliseconds keep the values from when the view
        // model was created.
        selectedDateTime[Calendar.MINUTE] = calendar[Calendar.MINUTE]
        selectedDateTime[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
        validateAllData(getApplication())
        _calendar.emit(selectedDateTime)
    }

    fun validateAdditionalUsers(string: String): Boolean {
        val pattern =
            "^([\\w.+-]+@([\\w-]+\\.)+\\w+[.]?\\w+,?)+$".toRegex()
        // Validation runs whatever the match result is, and it checks the stored
        // additionalRecipients, not this string.
        validateAllData(getApplication())
        return pattern.matches(string) || string.isEmpty()
    }

    fun validateAllData(context: Context) = viewModelScope.launch {
        val selectedRecipients = getSelectedRecipients()
        // A "send later" time must lie in the future
        val isDateTimeValid = !(selectedSendOption == context.getString(R.string.zcrma_send_later) &&
            selectedDateTime.timeInMillis <= Calendar.getInstance().timeInMillis)
        // Sending is enabled when at least one user or extra address exists and the date is valid.
        // For example, a "send later" time equal to now disables it.
        _enableSend.emit(
            additionalRecipients?.let {
                (selectedRecipients.isNotEmpty() or it.isNotEmpty()) and isDateTimeValid
            } ?: false
        )
    }

}
