package com.zoho.crm.charts.funnel;

import g.h0.d.k;

/**
 * One cell's text pair. Both label and value are required and never reassigned.
 */
public final class ZCRMFunnelCellData {

    private final String label;

    private final String value;

    public ZCRMFunnelCellData(String label, String value) {
        k.d(label, "label");
        k.d(value, "value");
        this.label = label;
        this.value = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Returns a string containing the tokens of {@link #label} and {@link #value} joined together by commas.
     */
    @Override
    public String toString() {
        return "ZCRMFunnelCellData(label=" + this.label + ", value=" + this.value + ")";
    }

    /**
     * Returns an integer constructed from the tokens of {@link #label} and {@link #value} hashCodes multiplied by 31.
     */
    @Override
    public int hashCode() {
        String text = this.label;
        // The hash is label * 31 + value, so swapping the two normally changes it. For example,
        // "a" and "b" give 97 * 31 + 98 = 3105.
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.value;
        return result + (text != null ? text.hashCode() : 0);
    }

    /**
     * Returns the value of {@link #label} and {@link #value} compared to {@code other}.
     * If {@code this} and {@code other} are referencing the same object it returns {@code true}.
     * If {@code other} is an object of type {@link ZCRMFunnelCellData} it compares the values of<p>
     * {@link #label} and {@link #value}.
     * Otherwise it returns {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ZCRMFunnelCellData) {
                ZCRMFunnelCellData data = (ZCRMFunnelCellData)other;
                // Compares both fields, in step with hashCode.
                if (k.b(this.label, data.label) && k.b(this.value, data.value)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
