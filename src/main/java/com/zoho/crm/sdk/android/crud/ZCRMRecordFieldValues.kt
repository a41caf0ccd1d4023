package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

// Values of a record's structured system fields, as EntityAPIHandler reads them from the record's JSON.

/** The record's layout (Layout). */
class ZCRMLayoutDelegate(val id: Long, val name: String) : ZCRMEntity()

/** The data-processing basis of a record (Data_Processing_Basis_Details). */
class ZCRMDataProcessingBasisDetails(val id: Long, val dataProcessingBasis: String) : ZCRMEntity()

/** One line of an inventory record's products (Product_Details). */
class ZCRMInventoryLineItem(val id: Long, val product: ZCRMRecordDelegate) : ZCRMEntity() {
    var quantity: Double? = null
        internal set
}

/** A participant of an event (Participants); user is set for a participant of type user. */
class ZCRMEventParticipant(val type: String, val name: String?) : ZCRMEntity() {
    var user: ZCRMUserDelegate? = null
        internal set
}

/** One price range of a price book (Pricing_Details) and its discount. */
class ZCRMPriceBookPricing(val id: Long, val fromRange: Double?, val toRange: Double?, val discount: Double?) : ZCRMEntity()

/** A tax applied to a product (Tax). */
class ZCRMTaxDelegate(val displayName: String) : ZCRMEntity()

/** A tax on an inventory record's lines (Line_Tax) and its percentage. */
class ZCRMLineTax(val name: String, val percentage: Double?) : ZCRMEntity()
