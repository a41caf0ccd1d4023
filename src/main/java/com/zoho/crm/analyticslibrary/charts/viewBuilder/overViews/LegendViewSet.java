/*
 * Holds one legend entry (an icon, a label, a value and styled percent text) as a value object
 * whose equality, hash and text form are built from all four fields.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.overViews;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import kotlin.jvm.internal.Intrinsics;

public final class LegendViewSet {
    private Drawable icon;
    private String label;
    private String value;
    private SpannableString percent;



    @Override
    public boolean equals(Object other) {
        // Two sets are equal when each of the four fields matches under null-safe equality, so two
        // entries with every field null compare equal.
        return this == other || other instanceof LegendViewSet && Intrinsics.areEqual(this.icon,
                ((LegendViewSet) other).icon) && Intrinsics.areEqual(this.label, ((LegendViewSet) other).label) && Intrinsics.areEqual(this.value, ((LegendViewSet) other).value) && Intrinsics.areEqual(this.percent, ((LegendViewSet) other).percent);
    }


    @Override
    public int hashCode() {
        // Folds the four field hashes with multiplier 31, taking 0 for null; e.g. only a label
        // with hash h set gives h*31*31.
        return (((this.icon != null ? this.icon.hashCode() : 0) * 31 + (this.label != null ?
                this.label.hashCode() : 0)) * 31 + (this.value != null ? this.value.hashCode() : 0)) * 31 + (this.percent != null ? this.percent.hashCode() : 0);
    }


    @Override
    public String toString() {
        return "LegendViewSet(icon=" + this.icon + ", label=" + this.label + ", value=" + this.value + ", percent=" + this.percent + ")";
    }


}
