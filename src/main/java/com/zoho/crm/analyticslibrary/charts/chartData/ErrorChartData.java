package com.zoho.crm.analyticslibrary.charts.chartData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base data class for ErrorView data.
 *
 * @property errorMsg Error message to be displayed in the Error view.
 * @property isNetworkIssue whether the error is related to network issue or not.
 * @property onCounterMeasure Action to be invoked when counter measure icon clicked in the Error view.
 */
public final class ErrorChartData {

    private String errorMsg;
    private boolean isNetworkIssue;
    private Function0<Unit> onCounterMeasure;

    /**
     * Builder for [ErrorChartData].
     */
    public static final class Builder {

        static {
            new Builder();
        }

        private Builder() {
        }
    }

    /**
     * Equality uses all three fields. Two instances with the same message and flag but different
     * onCounterMeasure actions are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ErrorChartData)) return false;

        ErrorChartData errorChartData = (ErrorChartData) other;
        if (!Intrinsics.areEqual(this.errorMsg, errorChartData.errorMsg)) return false;
        if (this.isNetworkIssue != errorChartData.isNetworkIssue) return false;
        if (!Intrinsics.areEqual(this.onCounterMeasure, errorChartData.onCounterMeasure)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0. For example, a null errorMsg, isNetworkIssue true and no action
        // give (0*31+1)*31+0 = 31.
        int result = errorMsg != null ? errorMsg.hashCode() : 0;
        result = 31 * result + (isNetworkIssue ? 1 : 0);
        result = 31 * result + (onCounterMeasure != null ? onCounterMeasure.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "ErrorChartData(" +
                "errorMsg=" + this.errorMsg +
                ", isNetworkIssue=" + this.isNetworkIssue +
                ", onCounterMeasure=" + this.onCounterMeasure +
                ")";
    }
}
