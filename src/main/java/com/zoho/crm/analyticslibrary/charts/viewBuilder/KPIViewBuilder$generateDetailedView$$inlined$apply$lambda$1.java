/*
 * Callback run when a KPI view is ready, which styles it as a detail view through
 * KPIViewBuilder.applyStyle. No constructor sets builder, context or type, so all three must be
 * filled before invoke runs. invoke casts its argument to a WeakReference and passes it on. If the
 * KPI view has been cleared or the builder is null, nothing is styled.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;

import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.kpi.ZCRMKPI;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class KPIViewBuilder$generateDetailedView$$inlined$apply$lambda$1 extends Lambda implements Function1 {
    KPIViewBuilder builder;
    Context context;
    Object type;

    protected KPIViewBuilder$generateDetailedView$$inlined$apply$lambda$1() {
        super(0);
    }

    public final void onKpiReady(WeakReference<ZCRMKPI> view) {
        Intrinsics.d(view, "view");
        ZCRMKPI kpiView = view.get();
        if (kpiView != null) {
            WeakReference builderReference = new WeakReference(this.builder);
            KPIViewBuilder kpiBuilder = (KPIViewBuilder)builderReference.get();
            if (kpiBuilder != null) {
                Context context = this.context;
                Intrinsics.c(kpiView, "kpiView");
                // DETAILVIEW selects the larger sizes in applyStyle, e.g. 34 for a BASIC value.
                kpiBuilder.applyStyle(context, kpiView, this.type, CommonUtils.Companion.ComponentViewTypeEnum.DETAILVIEW);
            }
        }

    }

    @Override
    public Object invoke(Object reference) {
        this.onKpiReady((WeakReference)reference);
        return Unit.INSTANCE;
    }
}
