package com.zoho.crm.analyticsstudio.repo.preference

/**
 * This enum class is used to distinguish the modules
 */
enum class Module(internal var apiName: String = "", internal var displayLabel: String = "") {
    /**
     * Enum constants are single shared instances, so setting apiName or displayLabel changes it
     * for every user.
     */
    ANALYTICS,
    HOME;
}
