/*
 * Holds the form state for mailing a report: chosen recipients, one date-time Calendar, the
 * file-type and send-option labels, and a scratch recipient list. updateDate and updateTime change
 * the shared Calendar in place and emit it on selectedDateTimeFlow.
 * getValidatedDataAndClearContent turns the selections into a SendMailInfo and then resets them,
 * and validateAdditionalRecipients checks free-text, comma-separated addresses.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.sdk.android.crud.ZCRMReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Calendar

@Suppress("LongParameterList")
class ReportsSendMailViewModel(application: Application) : AndroidViewModel(application) {
    
    private val uiScope = CoroutineScope(Dispatchers.Main)
    
    private var _allRecipients = MutableStateFlow<List<RecordInfo>?>(null)
    val allRecipients = _allRecipients.asStateFlow()
    private var zcrmUserHasMoreRecord = true
    var selectedRecipients: List<RecordInfo> = emptyList()
    /**
     * A single instance changed in place by updateDate and updateTime; the same object is emitted
     * and put into SendMailInfo, so later edits show through.
     */
    val selectedDateTime: Calendar = Calendar.getInstance()
    var fileTypes: List<String> = emptyList()
    var sendOptions: List<String> = emptyList()
    var selectedFileType = ""
    var selectedSendOption = ""
    
    var temporarySelectedRecipients: MutableList<RecordInfo> = mutableListOf()
    
    /**
     * No replay, so collectors that start late miss earlier emissions.
     */
    private var _calendar = MutableSharedFlow<Calendar>()
    val selectedDateTimeFlow = _calendar.asSharedFlow()
    
    /**
     * selectedSendOption and the date are left as they are.
     */
    fun clearData() {
        selectedRecipients = emptyList()
        sendOptions = emptyList()
        selectedFileType = ""
    }
    
    /**
     * The file type is found by comparing the label with the localized PDF and Excel strings; any
     * other value, including the empty string, maps to CSV.
     */
    fun getValidatedDataAndClearContent(context: Context, additionalRecipients: List<String>): SendMailInfo {
            val toIds = selectedRecipients.map { it.id.toLong() }
            val fileType =
                when (selectedFileType) {
                    context.getString(R.string.zcrma_export_format_pdf) -> ZCRMReport.FormattedFileType.PDF
                    context.getString(R.string.zcrma_export_format_excel) -> ZCRMReport.FormattedFileType.EXCEL
                    else -> ZCRMReport.FormattedFileType.CSV
                }
            val date = selectedDateTime
            
            // Reset only after the values above are read; selectedDateTime is kept.
            selectedRecipients = emptyList()
            sendOptions = emptyList()
            selectedFileType = ""
            
            return SendMailInfo(
                recipients = toIds,
                additionalUsers = additionalRecipients,
                fileType = fileType,
                calendar = date,
            )
        }
    
    fun updateDate(calendar: Calendar) =
        viewModelScope.launch {
            // Only year, month and day change; hour and minute stay from earlier calls.
            selectedDateTime.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
            )
            _calendar.emit(selectedDateTime)
        }
    
    fun updateSelectedUsers(selectedUsers: MutableList<RecordInfo>) {
        this.selectedRecipients = selectedUsers
    }
    
    fun updateTime(calendar: Calendar) =
        viewModelScope.launch {
            // Minute is set before hour; seconds and the date part stay unchanged.
            selectedDateTime.set(
                Calendar.MINUTE,
                calendar.get(Calendar.MINUTE),
            )
            selectedDateTime.set(
                Calendar.HOUR_OF_DAY,
                calendar.get(Calendar.HOUR_OF_DAY),
            )
            _calendar.emit(selectedDateTime)
        }
    
    fun validateAdditionalRecipients(string: String): Boolean {
        val recipients = string.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        
        if (recipients.isEmpty() && string.isNotEmpty()) return false
        
        if (recipients.size != recipients.distinct().size) return false
        
        // matches() needs the whole trimmed entry to fit this pattern, not just a part of it.
        val emailRegex = Regex("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
        
        for (email in recipients) {
            if (!email.matches(emailRegex)) {
                return false
            }
        }
        return true
    }
}
