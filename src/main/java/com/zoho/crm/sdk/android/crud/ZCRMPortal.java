/*
 * Immutable-by-constructor value type describing one portal: its numeric id, name, domain name,
 * default flag, web and API URLs, and portal type. The constructor fills all seven fields, and
 * equals, hashCode and toString each read exactly those seven fields, so two portals with the same
 * field values compare equal and hash alike. setDefault is the only setter that writes a field, so
 * it is the one way to change an existing portal's identity for equals and hashCode.
 */
package com.zoho.crm.sdk.android.crud;

import com.zoho.crm.sdk.android.common.CommonUtil;
import com.zoho.crm.sdk.android.common.ZCRMEntity;
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate;

import kotlin.jvm.internal.Intrinsics;

public final class ZCRMPortal extends ZCRMEntity {

    private long id;

    private String name;

    private String domainName;

    private boolean isDefault;

    public final void setPrimary(Boolean value) {
    }

    public final void setActive(boolean value) {
    }

    public final void setVerified(boolean value) {
    }

    public final void setDescription(String value) {
    }

    public final void setEnabled(boolean value) {
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    /**
     * Because isDefault feeds equals and hashCode, flipping it on a portal already held in a
     * HashSet or used as a HashMap key leaves it filed under its old hash.
     */
    public final void setDefault(boolean value) {
        this.isDefault = value;
    }

    public final void setUser(ZCRMUserDelegate value) {
    }

    private String webUrl;

    public final String getWebUrl() {
        return this.webUrl;
    }

    private String apiUrl;

    public final void setApiUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
    }

    private CommonUtil.PortalType type;

    public ZCRMPortal(long id, String name, String domainName, boolean isDefault, String webUrl, String apiUrl, CommonUtil.PortalType type) {
        this.id = id;
        this.name = name;
        this.domainName = domainName;
        this.isDefault = isDefault;
        this.webUrl = webUrl;
        this.apiUrl = apiUrl;
        this.type = type;
    }

    public final long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return "ZCRMPortal(id=" + this.id + ", name=" + this.name + ", domainName=" + this.domainName + ", isDefault=" + this.isDefault + ", webUrl=" + this.webUrl + ", apiUrl=" + this.apiUrl + ", type=" + this.type + ")";
    }

    @Override
    public int hashCode() {
        long idValue = this.id;
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, e.g. id 0x100000002
        // gives 1 ^ 2 = 3.
        int result = (int) (idValue ^ idValue >>> 32);
        String text = this.name;
        // Each later field is added to the running result and multiplied by 31, with null text
        // fields contributing 0 so a missing name or URL never throws.
        result = (result * 31 + (text != null ? text.hashCode() : 0)) * 31;
        text = this.domainName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (this.isDefault ? 1 : 0)) * 31;
        text = this.webUrl;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.apiUrl;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        CommonUtil.PortalType portalType = this.type;
        return result + (portalType != null ? portalType.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // Same reference short-circuits to true; a null or non-portal argument falls through to
        // false.
        if (this != other) {
            if (other instanceof ZCRMPortal) {
                ZCRMPortal portal = (ZCRMPortal) other;
                // Intrinsics.areEqual compares null-safely, so two portals whose name is null on
                // both sides still match.
                if (this.id == portal.id && Intrinsics.areEqual(this.name, portal.name) && Intrinsics.areEqual(this.domainName, portal.domainName) && this.isDefault == portal.isDefault && Intrinsics.areEqual(this.webUrl, portal.webUrl) && Intrinsics.areEqual(this.apiUrl, portal.apiUrl) && Intrinsics.areEqual(this.type, portal.type)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
