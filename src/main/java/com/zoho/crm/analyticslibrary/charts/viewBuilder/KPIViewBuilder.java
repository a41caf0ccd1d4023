/*
 * Styles a ZCRMKPI view from the current theme and the KPI type in two passes. The first pass sets
 * colors, fonts and border settings shared by every type. The second pass sets text sizes, and
 * some fonts, chosen by type and by view type. Later setters override earlier ones, so the shared
 * pass must run before the type branches. Each theme color string is parsed with Color.parseColor,
 * so the theme must supply strings that method accepts.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;
import android.graphics.Color;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.theme.FontManager;
import com.zoho.crm.analyticslibrary.theme.ThemeManager;
import com.zoho.crm.analyticslibrary.theme.ZChartsTheme;
import com.zoho.crm.charts.kpi.ZCRMKPI;
import com.zoho.crm.charts.kpi.ZCRMKPIType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KPIViewBuilder implements IViewBuilder {

    static {
        // Creates a Companion instance and keeps no reference to it; Companion declares no members
        // besides its constructors.
        new Companion(null);
    }

    /**
     * view is cast to ZCRMKPI without a check. type may be null or a ZCRMKPIType; a null type
     * skips the rate color and every type-specific size, so only the shared styling is applied.
     */
    public void applyStyle(Context context, Object view, Object type, CommonUtils.Companion.ComponentViewTypeEnum viewType) {
        Intrinsics.d(context, "context");
        Intrinsics.d(view, "view");
        Intrinsics.d(viewType, "viewType");
        ZChartsTheme zChartsTheme = ThemeManager.Companion.getCurrentTheme();
        // This one parsed background color is reused as the text color for the labels, values,
        // footnote and title.
        int backgroundColor = Color.parseColor(zChartsTheme.getBackground());
        ZCRMKPI kpiView = (ZCRMKPI)view;
        kpiView.setComparedToLabelTextColor(backgroundColor);
        kpiView.setComparedToValueTextColor(backgroundColor);
        kpiView.setFootNoteTextColor(backgroundColor);
        kpiView.setLabelTextColor(backgroundColor);
        kpiView.setSelectedBackgroundColor(Color.parseColor(zChartsTheme.getComparatorTheme().getSelectionColor()));
        // A non-null type of any other class throws ClassCastException here. SCORECARD gets white
        // rate text; every other type gets the background color.
        if (type != null) {
            ZCRMKPIType kpiType = (ZCRMKPIType) type;
            kpiView.setRateTextColor(type == ZCRMKPIType.SCORECARD ? Color.WHITE : backgroundColor);
        }
        kpiView.setTitleTextColor(backgroundColor);
        kpiView.setValueTextColor(backgroundColor);

        // Every text part starts in Regular and the title in SemiBold. Some type branches replace
        // these, e.g. a BASIC overview value becomes SemiBold.
        kpiView.setComparedToLabelTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        kpiView.setComparedToValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        kpiView.setFootNoteTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        kpiView.setLabelTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        kpiView.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        kpiView.setValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
        kpiView.setTitleTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
        kpiView.setTitleTextSize(16f);

        kpiView.setBorderColor(Color.parseColor(zChartsTheme.getSecondaryColor()));
        kpiView.setBorderRadius(100f);
        kpiView.setBorderWidth(5);
        kpiView.setRippleColor(Color.parseColor(zChartsTheme.getComparatorTheme().getSelectionColor()));
        kpiView.setTooltipBackgroundColor(Color.parseColor(zChartsTheme.getChartTheme().getTooltipBackgroundColor()));
        kpiView.setTooltipBorderColor(Color.parseColor(zChartsTheme.getChartTheme().getTooltipBorderColor()));

        // A type matching none of the five constants keeps only the shared styling. BASIC and
        // STANDARD test for OVERVIEW, while GROWTH_INDEX tests for DETAILVIEW. Any other viewType
        // value therefore gets detail sizes for BASIC and STANDARD but overview sizes for
        // GROWTH_INDEX.
        if (type == ZCRMKPIType.BASIC) {
            if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                kpiView.setValueTextSize(28F);
                kpiView.setValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
            } else {
                kpiView.setValueTextSize(34F);
            }
        } else if (type == ZCRMKPIType.GROWTH_INDEX) {
            // The detail view puts the rate at 34, above the value at 24, and makes the rate and
            // comparison text SemiBold. The overview uses 24, 22 and 14.
            if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAILVIEW) {
                kpiView.setValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                kpiView.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                kpiView.setComparedToLabelTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                kpiView.setComparedToValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));

                kpiView.setRateTextSize(34F);
                kpiView.setValueTextSize(24F);
                kpiView.setComparedToLabelTextSize(18F);
                kpiView.setComparedToValueTextSize(18F);
            } else {
                kpiView.setRateTextSize(24F);
                kpiView.setValueTextSize(22F);
                kpiView.setComparedToLabelTextSize(14F);
                kpiView.setComparedToValueTextSize(14F);
            }
        } else if (type == ZCRMKPIType.STANDARD) {
            if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                kpiView.setValueTextSize(24f);
                kpiView.setRateTextSize(18f);
            } else {
                // The detail view makes the value and comparison text SemiBold, with sizes 34 for
                // the value, 24 for the rate and 18 for the comparison text.
                kpiView.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                kpiView.setValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                kpiView.setComparedToLabelTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                kpiView.setComparedToValueTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                kpiView.setValueTextSize(34f);
                kpiView.setRateTextSize(24f);
                kpiView.setComparedToLabelTextSize(18F);
                kpiView.setComparedToValueTextSize(18F);
            }
        } else if (type == ZCRMKPIType.SCORECARD) {
            // SCORECARD uses 14 for every sized part and ignores viewType.
            kpiView.setLabelTextSize(14f);
            kpiView.setValueTextSize(14f);
            kpiView.setRateTextSize(14f);
            kpiView.setComparedToLabelTextSize(14F);
            kpiView.setComparedToValueTextSize(14F);
        } else if (type == ZCRMKPIType.RANKINGS){
            // RANKINGS also uses 14 for all its sizes. It sets a fixed rate bar color that does
            // not come from the theme.
            kpiView.setLabelTextSize(14f);
            kpiView.setValueTextSize(14f);
            kpiView.setRateTextSize(14f);
            kpiView.setRateBarColor(Color.parseColor("#0584ff"));
        }
    }

    /**
     * Holds only constructors; the public one takes a marker argument and delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
