/*
 * Detailed-view callback that applies plain text styling to a ready target meter legend through
 * TargetMeterViewBuilder.applyTextStyle. builder, context and theme are not set in this class and
 * must be assigned before invoke. A null builder fails when the helper calls into it. When the
 * weak reference is already cleared, the legend is left as it is.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;

import com.zoho.crm.analyticslibrary.theme.ZChartsTheme;
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class TargetMeterViewBuilder$generateDetailedView$2 extends Lambda implements Function1 {
    TargetMeterViewBuilder builder;
    Context context;
    ZChartsTheme theme;

    protected TargetMeterViewBuilder$generateDetailedView$2() {
        super(0);
    }

    public final void onLegendReady(WeakReference<TargetMeterLegend> legend) {
        Intrinsics.d(legend, "legend");
        TargetMeterLegend legendView = legend.get();
        if (legendView != null) {
            TargetMeterViewBuilder builder = this.builder;
            Context context = this.context;
            ZChartsTheme theme = this.theme;
            Intrinsics.c(legendView, "it");
            TargetMeterViewBuilder.applyTextStyle(builder, context, theme, legendView);
        }

    }

    @Override
    public Object invoke(Object reference) {
        // The argument must be a WeakReference, or the cast throws ClassCastException.
        this.onLegendReady((WeakReference)reference);
        return Unit.INSTANCE;
    }
}
