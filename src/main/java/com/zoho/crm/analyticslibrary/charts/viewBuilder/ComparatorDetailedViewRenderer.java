/*
 * Styles a detailed comparator view when the chart invokes this function with a weak reference to
 * the view. It hands the view, its type and its context to ComparatorViewBuilder.applyTheme with
 * the DETAILVIEW view type. context, comparatorType and builder are package-private, so they must
 * be assigned before the first call.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;

import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.charts.comparator.ZCRMComparator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class ComparatorDetailedViewRenderer extends Lambda implements Function1<WeakReference<ZCRMComparator>, Unit> {
    Context context;
    Object comparatorType;
    ComparatorViewBuilder builder;

    protected ComparatorDetailedViewRenderer() {
        super(0);
    }

    public final void styleView(WeakReference<ZCRMComparator> view) {
        // If the view has already been collected, get returns null and no theming happens.
        ZCRMComparator comparator = view.get();
        if (comparator != null) {
            WeakReference<ComparatorViewBuilder> builderReference = new WeakReference<>(this.builder);
            Context context = this.context;
            Object comparatorType = this.comparatorType;
            ComparatorViewBuilder viewBuilder = builderReference.get();
            // The builder reference is only null when the builder field was never set, and then
            // the view is left unstyled.
            if (viewBuilder != null) {
                viewBuilder.applyTheme(context, comparator, comparatorType, CommonUtils.Companion.ComponentViewTypeEnum.DETAILVIEW);
            }
        }
    }

    @Override
    public Unit invoke(WeakReference<ZCRMComparator> view) {
        styleView(view);
        return Unit.INSTANCE;
    }
}
