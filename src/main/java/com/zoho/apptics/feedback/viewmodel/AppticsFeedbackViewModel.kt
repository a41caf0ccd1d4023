package com.zoho.apptics.feedback.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.feedback.model.Attachment

/**
 * State of the feedback screen that outlives a recreation: the sender accounts offered, the one
 * chosen, the accounts added through the chooser and the attachments.
 */
class AppticsFeedbackViewModel : ViewModel() {
    val accountsList = mutableListOf<String>()

    /**
     * Accounts picked in the account chooser; they are sent as the sender's id.
     */
    val emails = mutableListOf<String>()

    val attachments = mutableListOf<Attachment>()

    val attachmentCounter = MutableLiveData(0)

    /**
     * -1 until an account is chosen.
     */
    var selectedAccountPosition = -1
        private set

    fun selectAccount(position: Int) {
        selectedAccountPosition = position
    }
}
