package com.zoho.crm.charts.exception

/**
 * Exception class used to notify users about any invalid usages.
 *
 * @constructor Constructs the exception using the reason for failure.
 *
 * @param message Reason for failure
 *
 */
internal class ZohoCRMChartsException(message : String) : RuntimeException(message)
