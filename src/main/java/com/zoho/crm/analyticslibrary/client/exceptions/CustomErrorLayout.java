/*
 * Value holder pairing a ViewGroup to show as an error view with a full-screen flag, both in final
 * fields, with value-based equality, hashing and a readable toString.
 */
package com.zoho.crm.analyticslibrary.client.exceptions;

import android.view.ViewGroup;

import java.util.Objects;

public final class CustomErrorLayout {
    private final ViewGroup layout;
    private final boolean isFullScreen;

    public CustomErrorLayout(ViewGroup layout, boolean isFullScreen) {
        this.layout = layout;
        this.isFullScreen = isFullScreen;
    }

    public final ViewGroup getLayout() {
        return this.layout;
    }

    public final boolean isFullScreen() {
        return this.isFullScreen;
    }

    public String toString() {
        return "CustomErrorLayout(layout=" + this.layout + ", isFullScreen=" + this.isFullScreen + ")";
    }

    public int hashCode() {
        ViewGroup layout = this.layout;
        // Hash is the layout hash times 31, plus 1 when full-screen and 0 otherwise; for example,
        // a layout hashing to 10 with full-screen on gives 311, and a null layout counts as 0.
        int result = (layout != null ? layout.hashCode() : 0) * 31;
        int fullScreen = this.isFullScreen ? 1 : 0;
        return result + (fullScreen != 0 ? 1 : fullScreen);
    }

    @Override
    public boolean equals(Object other) {
        // An identical reference returns true at once; otherwise null and other types fail the
        // instanceof check, and Objects.equals lets two null layouts match.
        if(this != other) {
            if(other instanceof CustomErrorLayout) {
                CustomErrorLayout customErrorLayout = (CustomErrorLayout)other;
                if(Objects.equals(this.layout, customErrorLayout.layout) && this.isFullScreen == customErrorLayout.isFullScreen) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }
}
