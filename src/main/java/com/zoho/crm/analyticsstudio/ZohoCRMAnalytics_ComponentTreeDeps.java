/*
 * Declares an empty final class holding no fields or methods.
 */
package com.zoho.crm.analyticsstudio;

public final class ZohoCRMAnalytics_ComponentTreeDeps {
}
