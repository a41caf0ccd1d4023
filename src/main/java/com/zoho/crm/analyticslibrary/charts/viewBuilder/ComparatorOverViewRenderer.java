/*
 * Styles an overview comparator when the chart invokes this function with a weak reference to the
 * view. It passes the view, its type and its context to ComparatorViewBuilder.applyTheme with the
 * OVERVIEW view type. context, comparatorType and builder are package-private, so they must be
 * assigned before the first call.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;

import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.comparator.ZCRMComparator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class ComparatorOverViewRenderer extends Lambda implements Function1<WeakReference<ZCRMComparator>, Unit> {
    Context context;
    Object comparatorType;
    ComparatorViewBuilder builder;

    protected ComparatorOverViewRenderer() {
        super(0);
    }

    public final void styleView(WeakReference<ZCRMComparator> view) {
        // A collected view yields null here, and the call then does nothing.
        ZCRMComparator comparator = view.get();
        if (comparator != null) {
            WeakReference<ComparatorViewBuilder> builderReference = new WeakReference<>(this.builder);
            Context context = this.context;
            Object comparatorType = this.comparatorType;
            ComparatorViewBuilder viewBuilder = builderReference.get();
            // A null builder field leaves viewBuilder null, so no theme is applied.
            if (viewBuilder != null) {
                viewBuilder.applyTheme(context, comparator, comparatorType, CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW);
            }
        }
    }

    @Override
    public Unit invoke(WeakReference<ZCRMComparator> view) {
        styleView(view);
        return Unit.INSTANCE;
    }
}
