package com.zoho.crm.sdk.android.exception

/** The server answered 204, or a reply held nothing to show: the request was fine but there is no data. */
object ZCRMNoContentException : ZCRMException("NO_CONTENT", "No content")
