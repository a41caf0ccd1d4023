package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

/** A line of an inventory record's product details: the product it is for. */
class ZCRMInventoryLineItem(val product: ZCRMRecordDelegate) : ZCRMEntity()

/** An invitee of an event; user is set when the participant is a CRM user. */
class ZCRMEventParticipant(var user: ZCRMUserDelegate? = null) : ZCRMEntity()

/** A price book's discount for a price range. */
class ZCRMPriceBookPricing(val discount: Double) : ZCRMEntity()

/** A tax of the organisation as a record field holds it. */
class ZCRMTaxDelegate(val displayName: String) : ZCRMEntity()

/** A tax applied to an inventory line, with its rate in percent. */
class ZCRMLineTax(val name: String, val percentage: Double) : ZCRMEntity()

/** The layout a record was created with. */
class ZCRMLayoutDelegate(val id: Long, val name: String) : ZCRMEntity()

/** The GDPR data-processing basis recorded for a record. */
class ZCRMDataProcessingBasisDetails(val dataProcessingBasis: String) : ZCRMEntity()
