package com.zoho.crm.charts.funnel;

import g.h0.d.k;

import java.util.ArrayList;

/**
 * Holds the series for one funnel chart. Each list is stored as passed, not copied, so later
 * changes to those lists show through the getters, equals and hashCode.
 */
public final class FunnelViewData {

    private final ArrayList<ZCRMFunnelData> funnelData;

    private final ArrayList<ZCRMFunnelData> funnelRate;

    private final ArrayList<ZCRMFunnelData> conversionRates;

    private final ZCRMFunnelData conversionRate;

    private final ArrayList<ZCRMFunnelData> stagesData;

    private final ArrayList<ZCRMFunnelData> stagesRate;

    public FunnelViewData(
        ArrayList<ZCRMFunnelData> funnelData,
        ArrayList<ZCRMFunnelData> funnelRate,
        ArrayList<ZCRMFunnelData> conversionRates,
        ZCRMFunnelData conversionRate,
        ArrayList<ZCRMFunnelData> stagesData,
        ArrayList<ZCRMFunnelData> stagesRate
    ) {
        k.d(funnelData, "funnelData");
        k.d(funnelRate, "funnelRate");
        k.d(conversionRates, "conversionRates");
        k.d(conversionRate, "conversionRate");
        k.d(stagesData, "stagesData");
        k.d(stagesRate, "stagesRate");
        this.funnelData = funnelData;
        this.funnelRate = funnelRate;
        this.conversionRates = conversionRates;
        this.conversionRate = conversionRate;
        this.stagesData = stagesData;
        this.stagesRate = stagesRate;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it also changes this object's
     * equality and hash.
     */
    public final ArrayList<ZCRMFunnelData> getFunnelData() {
        return this.funnelData;
    }

    public final ArrayList<ZCRMFunnelData> getFunnelRate() {
        return this.funnelRate;
    }

    public final ArrayList<ZCRMFunnelData> getStagesData() {
        return this.stagesData;
    }

    public final ArrayList<ZCRMFunnelData> getStagesRate() {
        return this.stagesRate;
    }

    /**
     * Returns a string containing the tokens of {@link #funnelData}, {@link #funnelRate}, {@link #conversionRates},
     * {@link #conversionRate}, {@link #stagesData} and {@link #stagesRate} joined together by commas.
     */
    @Override
    public String toString() {
        return "FunnelViewData(funnelData=" + this.funnelData + ", funnelRate=" + this.funnelRate + ", conversionRates=" + this.conversionRates + ", conversionRate=" + this.conversionRate + ", stagesData=" + this.stagesData + ", stagesRate=" + this.stagesRate + ')';
    }

    /**
     * Returns an integer constructed from the tokens of {@link #funnelData}, {@link #funnelRate}, {@link #conversionRates},
     * {@link #conversionRate}, {@link #stagesData} and {@link #stagesRate} hashCodes multiplied by 31.
     */
    @Override
    public int hashCode() {
        ArrayList<ZCRMFunnelData> funnelData = this.funnelData;
        // Fields are folded in declaration order as result * 31 + next, and int overflow wraps
        // silently. Reordering the fields changes every hash. For example, if funnelData hashes to
        // 1 and the rest to 0, the result is 31^5 = 28629151.
        int result = ((funnelData != null ? funnelData.hashCode() : 0) * 31);
        ArrayList<ZCRMFunnelData> funnelRate = this.funnelRate;
        result = ((result + (funnelRate != null ? funnelRate.hashCode() : 0)) * 31);
        ArrayList<ZCRMFunnelData> conversionRates = this.conversionRates;
        result = ((result + (conversionRates != null ? conversionRates.hashCode() : 0)) * 31);
        ZCRMFunnelData conversionRate = this.conversionRate;
        result = ((result + (conversionRate != null ? conversionRate.hashCode() : 0)) * 31);
        ArrayList<ZCRMFunnelData> stagesData = this.stagesData;
        result = ((result + (stagesData != null ? stagesData.hashCode() : 0)) * 31);
        ArrayList<ZCRMFunnelData> stagesRate = this.stagesRate;
        return result + (stagesRate != null ? stagesRate.hashCode() : 0);
    }

    /**
     * Returns the value of {@link #funnelData}, {@link #funnelRate}, {@link #conversionRates},
     * {@link #conversionRate}, {@link #stagesData} and {@link #stagesRate} compared to {@code other}.
     * If {@code this} and {@code other} are referencing the same object it returns {@code true}.
     * If {@code other} is an object of type {@link FunnelViewData} it compares the values of<p>
     * {@link #funnelData}, {@link #funnelRate}, {@link #conversionRates},
     * {@link #conversionRate}, {@link #stagesData} and {@link #stagesRate}.
     * Otherwise it returns {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        // The same reference returns true before any field is compared.
        if (this != other) {
            if (other instanceof FunnelViewData) {
                FunnelViewData funnelViewData = (FunnelViewData) other;
                // Equal only when all six fields match, including the single conversionRate. This
                // must stay in step with hashCode so that equal objects hash alike.
                if (k.b(this.funnelData, funnelViewData.funnelData) && k.b(this.funnelRate, funnelViewData.funnelRate) && k.b(this.conversionRates, funnelViewData.conversionRates) && k.b(this.conversionRate, funnelViewData.conversionRate) && k.b(this.stagesData, funnelViewData.stagesData) && k.b(this.stagesRate, funnelViewData.stagesRate)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

}
