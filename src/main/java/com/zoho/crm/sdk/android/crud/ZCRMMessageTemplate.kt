package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A message template; Type is the channel it is for, sent lowercase as the "type" filter. */
class ZCRMMessageTemplate(val id: Long, val name: String) : ZCRMEntity() {
    enum class Type { SMS, WHATSAPP }
}
