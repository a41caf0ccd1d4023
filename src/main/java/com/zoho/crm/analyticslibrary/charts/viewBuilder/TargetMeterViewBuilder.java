/*
 * Styles target meter legends from a ZChartsTheme. One variant is selectable, with selection color
 * and click handling; two text variants set colors, fonts and sizes taken from dimension
 * resources. The private style methods are reached only through the static apply helpers, which
 * the generateOverView and generateDetailedView callback classes call with a builder, context and
 * theme. All text colors come from the theme's background string.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;
import android.graphics.Color;

import com.zoho.crm.analyticslibrary.R;
import com.zoho.crm.analyticslibrary.charts.IViewBuilder;
import com.zoho.crm.analyticslibrary.theme.FontManager;
import com.zoho.crm.analyticslibrary.theme.ZChartsTheme;
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TargetMeterViewBuilder implements IViewBuilder {
    static {
        new TargetMeterViewBuilder.Companion(null);
    }

    private TargetMeterViewBuilder() {
    }

    /**
     * These static entry points take the builder explicitly because the style methods are private.
     * builder must be non-null.
     */
    public static final void applySelectableStyle(TargetMeterViewBuilder builder, Context context, ZChartsTheme zChartsTheme, TargetMeterLegend legend) {
        builder.styleSelectableLegend(context, zChartsTheme, legend);
    }

    public static final void applyTextStyle(TargetMeterViewBuilder builder, Context context, ZChartsTheme zChartsTheme, TargetMeterLegend legend) {
        builder.styleLegendText(context, zChartsTheme, legend);
    }

    public static final void applyCompactTextStyle(TargetMeterViewBuilder builder, Context context, ZChartsTheme zChartsTheme, TargetMeterLegend legend) {
        builder.styleLegendTextCompact(context, zChartsTheme, legend);
    }

    /**
     * Enables selection and clicking. Unlike the text variants, it sets a percent text color and
     * typeface but no text sizes.
     */
    private final void styleSelectableLegend(Context context, ZChartsTheme theme, TargetMeterLegend legend) {
        legend.setSelectedDataBackgroundColor(Color.parseColor(theme.getComparatorTheme().getSelectionColor()));
        legend.setSelectionEnabled(true);
        legend.setViewClickable(true);
        legend.setLabelTextColor(Color.parseColor(theme.getBackground()));
        legend.setValueTextColor(Color.parseColor(theme.getBackground()));
        legend.setPercentTextColor(Color.parseColor(theme.getBackground()));
        legend.setLabelTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        legend.setValueTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
        legend.setPercentTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
    }

    /**
     * getDimension returns the resource value already converted to pixels, which matches the pixel
     * unit passed with it.
     */
    private final void styleLegendText(Context context, ZChartsTheme theme, TargetMeterLegend legend) {
        legend.setLabelTextColor(Color.parseColor(theme.getBackground()));
        legend.setValueTextColor(Color.parseColor(theme.getBackground()));
        legend.setLabelTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        legend.setValueTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
        // unit 0 is pixels
        legend.setLabelTextSize(0, context.getResources().getDimension(R.dimen.targetMeterLegendLabel));
        legend.setValueTextSize(0, context.getResources().getDimension(R.dimen.targetMeterLegendValue));
    }

    /**
     * Applies the same settings and the same dimension resources as styleLegendText, so the two
     * variants look identical until one of them is changed.
     */
    private final void styleLegendTextCompact(Context context, ZChartsTheme theme, TargetMeterLegend legend) {
        legend.setLabelTextColor(Color.parseColor(theme.getBackground()));
        legend.setValueTextColor(Color.parseColor(theme.getBackground()));
        legend.setLabelTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        legend.setValueTypeFace(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
        legend.setLabelTextSize(0, context.getResources().getDimension(R.dimen.targetMeterLegendLabel));
        legend.setValueTextSize(0, context.getResources().getDimension(R.dimen.targetMeterLegendValue));
    }

    /**
     * Holds only its two constructors. The static initializer builds one instance and keeps no
     * reference to it.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
