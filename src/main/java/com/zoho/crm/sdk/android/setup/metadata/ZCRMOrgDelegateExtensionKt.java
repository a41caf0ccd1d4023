/*
 * Empty final class with no members, fields or methods to call.
 */
package com.zoho.crm.sdk.android.setup.metadata;

public final class ZCRMOrgDelegateExtensionKt {
}
