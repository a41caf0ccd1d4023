/*
 * Applies the current app theme's colours, fonts, sizes and alignments to a comparator chart. It
 * first sets the shared colours and title styling, then chooses a branch by comparator type and by
 * whether the chart is in OLD mode or the newer mode. Each branch then sets typefaces, text sizes
 * and alignments, and in several cases it overrides colours set earlier. Because later setters
 * win, the order of the calls decides the final look. The theme is read from ThemeManager on every
 * call, so a theme change shows up the next time the chart is styled.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;
import android.graphics.Color;

import com.zoho.crm.analyticslibrary.charts.IViewBuilder;
import com.zoho.crm.analyticslibrary.data.CommonUtils;
import com.zoho.crm.analyticslibrary.theme.FontManager;
import com.zoho.crm.analyticslibrary.theme.ThemeManager;
import com.zoho.crm.analyticslibrary.theme.ZChartsTheme;
import com.zoho.crm.charts.commons.TextAlignment;
import com.zoho.crm.charts.commons.ZCRMMode;
import com.zoho.crm.charts.comparator.ZCRMComparator;
import com.zoho.crm.charts.comparator.ZCRMComparatorChunk;
import com.zoho.crm.charts.comparator.ZCRMComparatorType;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class ComparatorViewBuilder implements IViewBuilder {
    static {
        new Companion(null);
    }

    @Override
    public void applyTheme(Context context, Object view, Object comparatorType, CommonUtils.Companion.ComponentViewTypeEnum viewType) {
        // Colour strings from the theme go through Color.parseColor, which throws
        // IllegalArgumentException for strings it cannot parse.
        ZChartsTheme theme = ThemeManager.Companion.getTheme();
        int textColor = Color.parseColor(theme.getTextColor());
        // view must be a ZCRMComparator, or the cast throws ClassCastException.
        ZCRMComparator comparator = (ZCRMComparator) view;
        ArrayList<ZCRMComparatorChunk> chunks = comparator.getChunks();
        // Group labels are left-aligned when the chunks carry details
        boolean hasDetail = chunks.get(0).getDetail() != null;
        // These four colours are the base. The newer-mode branches, and both CLASSIC branches,
        // replace the chunk and group colours further down.
        comparator.setTitleTextColor(textColor);
        comparator.setChunkDataTextColor(textColor);
        comparator.setChunkTextColor(textColor);
        comparator.setGroupTextColor(textColor);
        comparator.setTitleTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
        comparator.setTitleTextSize(16.0F);
        comparator.setTooltipBackgroundColor(Color.parseColor(theme.getChartTheme().getTooltipBackgroundColor()));
        comparator.setTooltipBorderColor(Color.parseColor(theme.getChartTheme().getTooltipBorderColor()));
        // SPORT replaces this selected colour with the palette's comparator colour.
        comparator.setSelectedBackgroundColor(Color.parseColor(theme.getComparatorTheme().getSelectedBackgroundColor()));
        comparator.setNewHeaderBackgroundColor(Color.parseColor(theme.getComparatorTheme().getHeaderBackgroundColor()));
        // The type is compared by reference against the enum constants. Any other value, including
        // null, gets only the shared styling above.
        if (comparatorType == ZCRMComparatorType.ELEGANT) {
            // In OLD mode the card gets a shadow and a border. Chunk labels are right-aligned, and
            // all three text sizes are 14.
            if (comparator.getMode() == ZCRMMode.OLD) {
                comparator.setBoxShadowColor(Color.parseColor(theme.getShadowColor()));
                comparator.setBorderColor(Color.parseColor(theme.getBorderColor()));
                comparator.setChunkDataTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                comparator.setChunkTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                comparator.setGroupTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                comparator.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setGroupTextAlignment(hasDetail ? TextAlignment.LEFT : TextAlignment.CENTER);
                comparator.setChunkTextAlignment(TextAlignment.RIGHT);
                comparator.setChunkDataTextSize(14.0F);
                comparator.setChunkTextSize(14.0F);
                comparator.setGroupTextSize(14.0F);
            } else {
                comparator.setChunkDataTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                comparator.setChunkTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                comparator.setGroupTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
                comparator.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setGroupTextAlignment(hasDetail ? TextAlignment.LEFT : TextAlignment.CENTER);
                comparator.setChunkTextAlignment(TextAlignment.LEFT);
                comparator.setChunkDataTextSize(14.0F);
                comparator.setChunkTextSize(13.0F);
                comparator.setGroupTextSize(12.0F);
                comparator.setChunkTextColor(Color.parseColor(theme.getComparatorTheme().getPrimaryTextColor()));
                comparator.setGroupTextColor(Color.parseColor(theme.getComparatorTheme().getSecondaryTextColor()));
                // A colour int of 0 is fully transparent, so the classic header row is not
                // painted.
                comparator.setClassicHeaderRowColor(0);
            }
        } else if (comparatorType == ZCRMComparatorType.SPORT) {
            comparator.setChunkDataTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
            comparator.setChunkTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
            comparator.setGroupTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.SemiBold));
            comparator.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
            comparator.setSelectedBackgroundColor(ThemeManager.Companion.getColorPalette().getComparatorPalette().getSelectedColor());
            if (comparator.getMode() == ZCRMMode.OLD) {
                comparator.setBoxShadowColor(Color.parseColor(theme.getShadowColor()));
                comparator.setBorderColor(Color.parseColor(theme.getBorderColor()));
                comparator.setGroupTextAlignment(TextAlignment.LEFT);
                comparator.setChunkTextAlignment(TextAlignment.RIGHT);
                // Data text is smaller here, at 10, than the chunk and group text, at 14.
                comparator.setChunkDataTextSize(10.0F);
                comparator.setChunkTextSize(14.0F);
                comparator.setGroupTextSize(14.0F);
            } else {
                comparator.setGroupTextAlignment(TextAlignment.LEFT);
                comparator.setChunkTextAlignment(TextAlignment.LEFT);
                comparator.setChunkDataTextSize(12.0F);
                // Only this branch sets a rate text size.
                comparator.setRateTextSize(13.0F);
                comparator.setChunkTextSize(13.0F);
                comparator.setGroupTextSize(12.0F);
                comparator.setChunkTextColor(Color.parseColor(theme.getComparatorTheme().getPrimaryTextColor()));
                comparator.setGroupTextColor(Color.parseColor(theme.getComparatorTheme().getSecondaryTextColor()));
                comparator.setClassicHeaderRowColor(0);
            }
        } else if (comparatorType == ZCRMComparatorType.CLASSIC) {
            if (comparator.getMode() == ZCRMMode.OLD) {
                comparator.setBoxShadowColor(Color.parseColor(theme.getShadowColor()));
                comparator.setBorderColor(Color.parseColor(theme.getBorderColor()));
                comparator.setChunkDataTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setChunkTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setGroupTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setGroupTextAlignment(TextAlignment.RIGHT);
                comparator.setChunkDataTextAlignment(TextAlignment.RIGHT);
                comparator.setChunkTextAlignment(TextAlignment.RIGHT);
                comparator.setClassicHeaderRowColor(Color.parseColor(theme.getComparatorTheme().getHeaderBackgroundColor()));
                comparator.setChunkDataTextSize(12.0F);
                comparator.setChunkTextSize(14.0F);
                comparator.setGroupTextSize(14.0F);
                comparator.setGroupTextColor(Color.parseColor(theme.getComparatorTheme().getPrimaryTextColor()));
                // This resets chunk text to the theme text colour, the same value set at the
                // start, after the group colour has been changed to the comparator primary colour.
                comparator.setChunkTextColor(Color.parseColor(theme.getTextColor()));
            } else {
                comparator.setChunkDataTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setChunkTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setGroupTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setRateTypeface(FontManager.Companion.getTypeface(context, FontManager.Style.Regular));
                comparator.setGroupTextAlignment(TextAlignment.LEFT);
                comparator.setChunkDataTextAlignment(TextAlignment.RIGHT);
                comparator.setChunkTextAlignment(TextAlignment.RIGHT);
                comparator.setClassicHeaderRowColor(Color.parseColor(theme.getComparatorTheme().getHeaderBackgroundColor()));
                comparator.setChunkDataTextSize(12.0F);
                comparator.setChunkTextSize(14.0F);
                comparator.setGroupTextSize(14.0F);
                comparator.setGroupTextColor(Color.parseColor(theme.getComparatorTheme().getPrimaryTextColor()));
                comparator.setChunkTextColor(Color.parseColor(theme.getTextColor()));
            }
        }
    }

    /**
     * Has no members; its only job is to be constructed, which the static block does once when the
     * class loads.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
