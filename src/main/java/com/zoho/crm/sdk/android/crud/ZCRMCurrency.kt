package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A currency of the organization, with how amounts in it are written. */
class ZCRMCurrency internal constructor(val id: Long, val name: String, val isoCode: String, val symbol: String) : ZCRMEntity() {
    var isBase: Boolean = false
        internal set
    var exchangeRate: Double? = null
        internal set
    var format: Format? = null
        internal set

    class Format internal constructor(val decimalSeparator: String, val thousandSeparator: String, val decimalPlaces: Int, val numeralSystem: NumeralSystem) {
        /** INDIAN groups by 2 after the first thousand (1,00,000), INTERNATIONAL by 3. */
        enum class NumeralSystem { INDIAN, INTERNATIONAL }
    }
}
