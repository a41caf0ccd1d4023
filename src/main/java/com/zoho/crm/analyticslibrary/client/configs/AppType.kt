/*
 * Declares four application types as plain enum constants, with no data.
 */
package com.zoho.crm.analyticslibrary.client.configs

enum class AppType {
    CRM, SOLUTIONS, PLATFORM, BIGIN
}
