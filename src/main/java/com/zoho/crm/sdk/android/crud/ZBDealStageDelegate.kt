package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** The id of a stage of a sub-pipeline; ZBDealStage adds the stage's details. */
open class ZBDealStageDelegate(var id: Long) : ZCRMEntity()
