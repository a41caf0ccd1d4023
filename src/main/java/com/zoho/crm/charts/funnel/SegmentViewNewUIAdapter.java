/*
 * Builds the table beside a funnel chart in a RecyclerView: a conversion-rate spacer row, an
 * optional bar chart row, a header of stage names joined by arrows, then a tag row and a data row
 * for each segment, and a footer of stage totals. Every cell row lays out stage columns
 * alternating with rate columns, sized from the shared barWidths and rateWidths arrays, so that
 * the columns line up from row to row. Binding the header records its measured height, and binding
 * a data row then uses that height to work out each segment's vertical offset, which goes to
 * positionsListener. Clicks on truncated cells go to segmentClickListener with the cell's window
 * location and label. Other clicks go to rowClickListener.
 */
package com.zoho.crm.charts.funnel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.crm.charts.R;
import com.zoho.crm.charts.barchart.ZCRMBarChart;
import com.zoho.crm.charts.barchart.ZCRMBarChartData;
import com.zoho.crm.charts.barchart.ZCRMBarChartOptions;
import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions;
import com.zoho.crm.charts.commons.ZCRMMode;
import com.zoho.crm.charts.commons.ZCRMStyle;
import com.zoho.crm.charts.commons.ZCRMUIUtilKt;

import g.c0.e_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row order for two segments (9 items): 0 conversion-rate spacer, 1 chart, 2 header, 3 tag, 4 data
 * for segment 0, 5 tag, 6 data for segment 1, 7 tag, 8 footer. With no segments only rows 0 to 2
 * exist.
 */
public final class SegmentViewNewUIAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The segment count sets the number of rows and is the stride used to index the flat funnel
     * data and rate lists.
     */
    private final List<ZCRMFunnelSegment> segments;
    private final List<ZCRMFunnelStage> stages;
    private final FunnelViewData funnelViewData;
    /**
     * barData and barRate are read only by the landscape chart row.
     */
    private final ArrayList<ZCRMFunnelData> barData;
    private final ArrayList<ZCRMFunnelData> barRate;
    /**
     * barWidths is indexed by stage and rateWidths by the gap between two stages, so they need at
     * least stages.size() and stages.size() - 1 entries.
     */
    private final Integer[] barWidths;
    private final Integer[] rateWidths;
    private final ZCRMFunnelRenderOptions renderOptions;
    private ZCRMBarChartOptions chartOptions;
    private final boolean landscape;
    /**
     * spacing is 2dp in pixels and goes on each side of every cell. indent is 10% of the screen
     * width and is added to the first column's start margin in landscape.
     */
    private final int spacing;
    private final int indent;
    /**
     * Receives the cell's x and y in the window, its label, a kind code (0 data, 1 rate, 2 footer)
     * and the cell width in pixels.
     */
    private Function5<? super Integer, ? super Integer, ? super String, ? super Integer, ? super Integer, Unit> segmentClickListener;
    private Function0<Unit> rowClickListener;
    private Function1<? super Integer, Unit> headerHeightListener;
    /**
     * Measured header row height. It stays null until a header row is bound, and from then on it
     * fixes the height of any header holder created later.
     */
    private Integer headerHeight;
    /**
     * Receives one top offset in pixels per segment, plus one extra offset.
     */
    private Function1<? super List<Integer>, Unit> positionsListener;

    public SegmentViewNewUIAdapter(Context context, List<ZCRMFunnelSegment> mSegments, List<ZCRMFunnelStage> mStages, FunnelViewData mFunnelViewData, ArrayList<ZCRMFunnelData> barData, ArrayList<ZCRMFunnelData> barRate, Integer[] mWidthMapForData, Integer[] mWidthMapForRate, ZCRMFunnelRenderOptions mRenderOptions, ZCRMBarChartOptions chartOptions, boolean isLandscape) {
        this.barData = barData;
        this.barRate = barRate;
        this.landscape = isLandscape;
        this.spacing = ZCRMUIUtilKt.dpToPx(2);
        this.segments = mSegments;
        this.funnelViewData = mFunnelViewData;
        this.renderOptions = mRenderOptions;
        this.barWidths = mWidthMapForData;
        this.rateWidths = mWidthMapForRate;
        this.chartOptions = chartOptions;
        this.stages = mStages;
        this.context = context;
        Resources resources = this.context.getResources();
        // For example, a 1080-pixel-wide screen gives an indent of 108.
        this.indent = (int) (resources.getDisplayMetrics().widthPixels * 0.1);
    }

    /**
     * Works out where each segment's rows start, using the measured height of a data row. The
     * offset takes the heights of the fixed rows above, which this adapter also sets, so the
     * fractions here must match the holder constructors.
     */
    private final void calculateSegmentPositions(Integer rowheight) {
        Integer rowHeight = rowheight;
        // When no height is given, nothing is computed and the listener is not called.
        if (rowHeight == null) return;
        int rowHeightInteger = rowHeight;

        // space taken above the segment rows by the chart, conversion rate and header rows
        int extraSpaceFromFunnelView = landscape ? (int) (context.getResources().getDisplayMetrics().heightPixels * 0.25f) : 0;
        // In landscape the offset is the chart row (25% of screen height) plus the spacer (5%). In
        // portrait the chart row has zero height, so only the 10% spacer counts.
        extraSpaceFromFunnelView += landscape ? (int) (context.getResources().getDisplayMetrics().heightPixels * 0.05f) : (int) (context.getResources().getDisplayMetrics().heightPixels * 0.10f);
        Integer heightOfHeaderRow = headerHeight;
        // If no header has been bound yet, the header adds nothing to the offset.
        int headerSize = heightOfHeaderRow != null ? heightOfHeaderRow.intValue() : 0;
        int totalHeightToOffset = extraSpaceFromFunnelView + headerSize;

        // height of a tag row
        int sizeOfTagEclSpaceion = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.07f);

        // Holds one entry per segment plus one more, so the last entry marks where the row after
        // the final segment begins.
        int size = segments.size() + 1;
        Integer[] positions = new Integer[size];
        int size_2 = size;
        int index = 0;
        while (index < size_2){
            positions[index] = 0;
            ++index;
        }
        int lastCount = segments.size() + 1;
        for (int i = 0; i < lastCount; i++) {
            int adapterPosition = i;
            // Each segment takes a data row plus a tag row. Example in portrait with a
            // 2000-pixel-high screen, header 100 and row 80: the offset is 200 + 100 = 300, a tag
            // row is 140, so the entries are 320, 540 and 760 for two segments.
            int position = totalHeightToOffset + (int) (context.getResources().getDisplayMetrics().heightPixels * 0.01f) + (rowHeightInteger + sizeOfTagEclSpaceion) * adapterPosition;
            positions[i] = position;
        }
        Function1<? super List<Integer>, Unit> listener = this.positionsListener;
        // The listener runs on every data-row bind, so it can be called many times with the same
        // values.
        if (listener != null) listener.invoke(e_2.V(positions));
    }

    /**
     * Stores the height first, so that calculateSegmentPositions and any header holder built later
     * can read it. The listener is notified only for a non-null height.
     */
    private final void updateHeaderHeight(Integer headerHeightLocal) {
        Function1<? super Integer, Unit> listener;
        headerHeight = headerHeightLocal;
        if (headerHeight != null && (listener = headerHeightListener) != null) listener.invoke(headerHeight);
    }

    public final ZCRMBarChartOptions getChartOptions() {
        return chartOptions;
    }

    /**
     * The cast changes only the static type. The stored function is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public final Function5<Integer, Integer, String, Integer, Integer, Unit> getSegmentClickListener() {
        return (Function5<Integer, Integer, String, Integer, Integer, Unit>) segmentClickListener;
    }

    public final Function0<Unit> getRowClickListener() {
        return rowClickListener;
    }

    public final void setChartOptions(ZCRMBarChartOptions options) {
        chartOptions = options;
    }

    public final void setSegmentClickListener(Function5<? super Integer, ? super Integer, ? super String, ? super Integer, ? super Integer, Unit> listener) {
        segmentClickListener = listener;
    }

    public final void setRowClickListener(Function0<Unit> listener) {
        rowClickListener = listener;
    }

    public final void setHeaderHeightListener(Function1<? super Integer, Unit> listener) {
        headerHeightListener = listener;
    }

    public final void setPositionsListener(Function1<? super List<Integer>, Unit> listener) {
        positionsListener = listener;
    }

    @Override
    public int getItemCount() {
        // Only the spacer, chart and header rows, so position 2 is reported as the header and
        // there is no footer.
        if (segments.isEmpty()) {
            // conversion rate, chart and header rows only
            return 3;
        } else {
            // a tag row and a data row per segment, plus the fixed rows and the footer
            return ((segments.size() * 2) + 2) + 1 + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // conversion rate row
            return 0;

        } else if (position == 1) {
            // chart row
            return 1;

        } else if (position == 2) {
            // header row
            return 2;
        } else if (position >= getItemCount() - 1) {
            // footer row
            return 5;
        } else {
            // Past the header, even positions are data rows and odd ones are tag rows. Because the
            // count is always odd, the last row is an even position taken by the footer.
            if (position % 2 == 0 && position != 2) {
                // data row
                return 4;
            } else {
                // tag row
                return 3;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // generateViews and generateHeaderViews append children without clearing the row. Marking
        // the holder non-recyclable keeps a filled row from being reused for another position.
        holder.setIsRecyclable(false);
        if (holder instanceof DataRowViewHolder) {
            ((DataRowViewHolder) holder).generateViews(position);
            ((DataRowViewHolder) holder).getRowView().measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            // Each data-row bind recomputes the positions from that row's height.
            calculateSegmentPositions(((DataRowViewHolder) holder).getRowView().getMeasuredHeight());
        } else if (holder instanceof FooterRowViewHolder) {
            ((FooterRowViewHolder) holder).generateViews(position);
        } else if (holder instanceof HeaderRowViewHolder) {
            ((HeaderRowViewHolder) holder).generateHeaderViews();
            ((HeaderRowViewHolder) holder).getRowView().measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            // The header's natural height is recorded here. Only header holders created after this
            // point use it as a fixed height.
            updateHeaderHeight(((HeaderRowViewHolder) holder).getRowView().getMeasuredHeight());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view types here match getItemViewType. Any other value falls back to a data row.
        switch (viewType) {
            case 1 : {
                return new ChartRowViewHolder(new LinearLayout(viewGroup.getContext()));
            }
            case 2 : {
                return new HeaderRowViewHolder(new LinearLayout(viewGroup.getContext()));
            }
            case 3 : {
                return new TagViewHolder(new LinearLayout(viewGroup.getContext()));
            }
            case 5 : {
                return new FooterRowViewHolder(new LinearLayout(viewGroup.getContext()));
            }
            case 0 : {
                return new ConvertionRateViewHolder(new LinearLayout(viewGroup.getContext()));
            }
            case 4 : {
                return new DataRowViewHolder(new LinearLayout(viewGroup.getContext()));
            }
            default : {
                return new DataRowViewHolder(new LinearLayout(viewGroup.getContext()));
            }
        }
    }

    /**
     * An empty full-width strip between segment rows. Its only behaviour is forwarding clicks to
     * rowClickListener.
     */
    public final class TagViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rowView;

        public TagViewHolder(LinearLayout view) {
            super((View) view);
            rowView = view;
            view.setId(View.generateViewId());
            // This height must stay equal to the tag size in calculateSegmentPositions, or the
            // reported segment offsets will drift.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, (int) (rowView.getContext().getResources().getDisplayMetrics().heightPixels * 0.07f));
            rowView.setLayoutParams(layoutParams);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setBackgroundColor(renderOptions.getBackgroundColor());
            rowView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                    if (listener != null) listener.invoke();
                }
            });

        }
    }

    /**
     * One segment's row: a value cell under each stage and a rate cell in each gap between stages.
     */
    public final class DataRowViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rowView;

        public DataRowViewHolder(LinearLayout view) {
            super((View) view);
            this.rowView = view;
            view.setId(View.generateViewId());
            rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setBackgroundColor(renderOptions.getBackgroundColor());
            // Turning off clipping lets cells drawn past the row bounds still show.
            rowView.setClipChildren(false);
            rowView.setClipToPadding(false);

            rowView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                    if (listener != null) listener.invoke();
                }
            });

        }

        /**
         * Walks 2 * stages - 1 columns: even columns hold data cells and odd columns hold rate
         * cells. With no stages the loop does not run.
         */
        public final void generateViews(int position) {
            int n;
            int i = (stages.size() - 1) + stages.size();
            int dataPosition = 0;
            int convertionPosition = 0;
            int index = 0;
            while (index < i) {
                int column = index;
                if (column % 2 == 0) {
                    // Only even positions past the header hold data rows, so odd positions add no
                    // data cells.
                    if (position % 2 == 0 && position > 3) {
                        // Maps the adapter position to the segment index: position 4 gives 0 and
                        // position 6 gives 1.
                        n = (position / 2) - 2;
                        // The funnel data is stored stage by stage with one entry per segment.
                        // With 3 segments, stage 1 of segment 2 is index 1 * 3 + 2 = 5.
                        final ZCRMFunnelData data = (ZCRMFunnelData) funnelViewData.getFunnelData().get((dataPosition * segments.size()) + n);
                        LinearLayout dataRow = rowView;
                        final TextView dataTextView = new TextView(context);
                        dataTextView.setId(View.generateViewId());
                        // dataPosition moves on only when a data cell is added, so it counts
                        // stages while the column counter also counts rate gaps.
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(barWidths[dataPosition++].intValue(), -2);
                        int startMargin;
                        // The first column starts past the indent in landscape, where the chart is
                        // drawn with the same indent. In portrait it starts at 20% of the width,
                        // for example 216 pixels on a 1080-pixel screen.
                        if (landscape) {
                            startMargin = spacing + indent;
                        } else {
                            Resources resources = dataTextView.getContext().getResources();
                            startMargin = (int) (resources.getDisplayMetrics().widthPixels * 0.2);
                        }
                        // Only the first column gets the wide start margin. Every other cell gets
                        // the 2dp spacing on each side.
                        if (column == 0) {
                            layoutParams.setMargins(startMargin, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                        } else {
                            layoutParams.setMargins(spacing, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                        }
                        dataTextView.setLayoutParams(layoutParams);
                        dataTextView.setTextColor(renderOptions.getDataTextColor());
                        dataTextView.setTypeface(renderOptions.getDataTypeface());
                        dataTextView.setTextSize(renderOptions.getDataTextSize());
                        dataTextView.setText((CharSequence) data.getLabel());
                        // Gravity 17 is CENTER.
                        dataTextView.setGravity(17);
                        dataTextView.setMaxLines(1);
                        dataTextView.setEllipsize(TextUtils.TruncateAt.END);
                        // A tap is reported only when the label is truncated, so that the listener
                        // can show the full text at the cell's window location.
                        dataTextView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                if (ZCRMUIUtilKt.isEllipsized(dataTextView)) {
                                    int[] array = new int[]{0, 0};
                                    dataTextView.getLocationInWindow(array);
                                    Function5<Integer, Integer, String, Integer, Integer, Unit> listener = SegmentViewNewUIAdapter.this.getSegmentClickListener();
                                    if (listener != null)
                                        listener.invoke(array[0], array[1], data.getLabel(), 0, dataTextView.getWidth());
                                }
                            }
                        });
                        dataRow.addView((View) dataTextView);
                    }
                } else if (position % 2 == 0 && position != 0 && position < getItemCount() - 2) {
                    n = position / 2 - 2;
                    final ZCRMFunnelData data = (ZCRMFunnelData) funnelViewData.getFunnelRate().get((convertionPosition * segments.size()) + n);
                    LinearLayout rateRow = rowView;
                    final TextView rateTextView = new TextView(context);
                    rateTextView.setId(View.generateViewId());
                    // rateWidths is indexed by the gap between stages. For n stages this reads
                    // entries 0 to n - 2.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(rateWidths[convertionPosition++].intValue(), -2);
                    layoutParams.setMargins(spacing, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                    rateTextView.setLayoutParams(layoutParams);
                    rateTextView.setTextColor(renderOptions.getRateTextColor());
                    rateTextView.setTypeface(renderOptions.getRateTypeface());
                    rateTextView.setTextSize(renderOptions.getRateTextSize());
                    rateTextView.setText((CharSequence) data.getLabel());
                    rateTextView.setGravity(17);
                    rateTextView.setMaxLines(1);
                    rateTextView.setEllipsize(TextUtils.TruncateAt.END);
                    // Unlike a data cell, a rate cell that is not truncated passes the tap on to
                    // rowClickListener.
                    rateTextView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (ZCRMUIUtilKt.isEllipsized(rateTextView)) {
                                int[] array = new int[]{0, 0};
                                rateTextView.getLocationInWindow(array);
                                Function5<Integer, Integer, String, Integer, Integer, Unit> listener = SegmentViewNewUIAdapter.this.getSegmentClickListener();
                                if (listener != null)
                                    listener.invoke(array[0], array[1], data.getLabel(), 1, rateTextView.getWidth());
                            } else {
                                Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                                if (listener != null) listener.invoke();
                            }
                        }
                    });
                    rateRow.addView((View) rateTextView);
                }
                ++index;
            }
        }

        public final LinearLayout getRowView() {
            return rowView;
        }
    }

    public final class FooterRowViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rowView;

        public FooterRowViewHolder(LinearLayout view) {
            super((View) view);
            rowView = view;
            view.setId(View.generateViewId());
            rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setBackgroundColor(renderOptions.getBackgroundColor());
            rowView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                    if (listener != null) listener.invoke();
                }
            });
        }

        /**
         * Fills the footer with one total per stage from getStagesData. No rate cells are added,
         * so the rate columns are left as margin instead.
         */
        public final void generateViews(int position) {
            int i = stages.size() + (stages.size() - 1);
            int dataPosition = 0;
            int convertionPosition = 0;
            int index = 0;
            while (index < i) {
                int column = index;
                // Odd columns and rows that fail the position test are skipped. The footer sits at
                // an even position of at least 6 whenever segments exist.
                if (!(column % 2 == 0 && position % 2 == 0 && position > 3)) { ++index;
                        continue;
                }
                // The stage totals are indexed by stage alone, not by segment.
                final ZCRMFunnelData data = (ZCRMFunnelData) funnelViewData.getStagesData().get(dataPosition);
                LinearLayout footerRow = rowView;
                final TextView footerTextView = new TextView(context);
                footerTextView.setId(View.generateViewId());
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(barWidths[dataPosition++].intValue(), -2);
                int startMargin;
                if (landscape) {
                    startMargin = spacing + indent;
                } else {
                    Resources resources = footerTextView.getContext().getResources();
                    startMargin = (int) (resources.getDisplayMetrics().widthPixels * 0.2);
                }
                if (column == 0) {
                    // The right margin covers the rate column this row leaves out: spacing + rate
                    // width + two spacings. With a 4-pixel spacing and a 100-pixel rate width that
                    // is 112. Adding the next cell's 4-pixel start margin gives the same 116-pixel
                    // gap as a data row.
                    if (convertionPosition < stages.size() - 1) {
                        layoutParams.setMargins(startMargin, ZCRMUIUtilKt.dpToPx(10), spacing + rateWidths[convertionPosition++].intValue() + spacing + spacing, ZCRMUIUtilKt.dpToPx(10));
                    } else {
                        // The last stage has no rate gap after it, so it gets plain spacing.
                        layoutParams.setMargins(startMargin, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                    }
                } else if (convertionPosition < stages.size() - 1) {
                    layoutParams.setMargins(spacing, ZCRMUIUtilKt.dpToPx(10), spacing + rateWidths[convertionPosition++].intValue() + spacing + spacing, ZCRMUIUtilKt.dpToPx(10));
                } else {
                    layoutParams.setMargins(spacing, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                }
                footerTextView.setLayoutParams(layoutParams);
                footerTextView.setTextColor(renderOptions.getFooterTextColor());
                footerTextView.setTypeface(renderOptions.getFooterTypeface());
                footerTextView.setTextSize(renderOptions.getFooterTextSize());
                footerTextView.setText((CharSequence) data.getLabel());
                footerTextView.setGravity(17);
                footerTextView.setMaxLines(1);
                footerTextView.setEllipsize(TextUtils.TruncateAt.END);
                footerTextView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // As with data cells, only truncated totals are reported, here with kind
                        // code 2.
                        if (ZCRMUIUtilKt.isEllipsized(footerTextView)) {
                            int[] array = new int[]{0, 0};
                            footerTextView.getLocationInWindow(array);
                            Function5<Integer, Integer, String, Integer, Integer, Unit> listener = SegmentViewNewUIAdapter.this.getSegmentClickListener();
                            if (listener != null)
                                listener.invoke(array[0], array[1], data.getLabel(), 2, footerTextView.getWidth());
                        }
                    }
                });
                footerRow.addView((View) footerTextView);
                ++index;
            }
        }
    }

    public final class HeaderRowViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rowView;

        public HeaderRowViewHolder(LinearLayout view) {
            super((View) view);
            this.rowView = view;
            view.setId(View.generateViewId());
            // A height recorded by an earlier header bind fixes this row's height. Without one the
            // row wraps its content.
            if (headerHeight != null) {
                LinearLayout linearLayout = rowView;
                Integer height = headerHeight;

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            } else {
                rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            }
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setBackgroundColor(renderOptions.getHeaderBackgroundColor());
            rowView.setGravity(17);
            rowView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                    if (listener != null) listener.invoke();
                }
            });
        }

        /**
         * Writes stage names in the even columns and arrow images in the odd ones, using the same
         * widths and margins as the data rows so that headers sit above their columns.
         */
        public final void generateHeaderViews() {
            int i = stages.size() + (stages.size() - 1);
            int dataLeftPosition = 0;
            int rateLeftPosition = 0;
            int index = 0;
            while (index < i) {
                int column = index;
                if (column % 2 == 0) {
                    // dataLeftPosition counts stages and rateLeftPosition counts gaps. Each
                    // counter moves only in its own kind of column.
                    ZCRMFunnelStage stage = (ZCRMFunnelStage) stages.get(dataLeftPosition);
                    LinearLayout linearLayout = rowView;
                    TextView textView = new TextView(context);
                    int barHeadertextView1 = View.generateViewId();
                    textView.setId(barHeadertextView1);
                    int barHeadertextView1LeftIndex = dataLeftPosition + 1;
                    int barIndex = dataLeftPosition;
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(barWidths[barIndex].intValue(), -2);
                    int startMargin;
                    if (landscape) {
                        startMargin = spacing + indent;
                    } else {
                        Resources resources = textView.getContext().getResources();
                        startMargin = (int) (resources.getDisplayMetrics().widthPixels * 0.2);
                    }
                    if (column == 0) {
                        layoutParams.setMargins(startMargin, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                    } else {
                        layoutParams.setMargins(spacing, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                    }
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(renderOptions.getHeaderTextColor());
                    textView.setTypeface(renderOptions.getHeaderTypeface());
                    textView.setTextSize(renderOptions.getHeaderTextSize());
                    textView.setText((CharSequence) stage.getName());
                    textView.setGravity(17);
                    // Stage names may wrap to two lines before they are truncated, which is why
                    // the header height is measured rather than fixed.
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    linearLayout.addView((View) textView);
                    dataLeftPosition = barHeadertextView1LeftIndex;
                } else {
                    LinearLayout linearLayout = rowView;
                    ImageView imageView = new ImageView(context);

                    int imageViewId = View.generateViewId();
                    imageView.setId(imageViewId);
                    int rateIndex = rateLeftPosition + 1;
                    int rateHeaderImageViewIndex = rateLeftPosition;
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(rateWidths[rateHeaderImageViewIndex].intValue(), -2);
                    layoutParams.setMargins(spacing, ZCRMUIUtilKt.dpToPx(10), spacing, ZCRMUIUtilKt.dpToPx(10));
                    imageView.setLayoutParams(layoutParams);
                    // A multiply colour of 0xFF000000 zeroes the arrow's RGB, and the add colour
                    // then supplies the arrow colour, so the arrow takes that colour while keeping
                    // its own alpha. If the drawable is missing, a null image is set.
                    Drawable next = ContextCompat.getDrawable(imageView.getContext(), R.drawable.next_arrow);
                    Drawable drawable = next;
                    if (drawable != null)
                        drawable.setColorFilter(new LightingColorFilter(0xFF000000, renderOptions.getArrowColor()));
                    imageView.setImageDrawable(drawable);
                    linearLayout.addView((View) imageView);
                    rateLeftPosition = rateIndex;
                }
                ++index;
            }
        }

        public final LinearLayout getRowView() {
            return rowView;
        }
    }

    public final class ChartRowViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rowView;

        /**
         * In landscape this row holds the bar chart at 25% of screen height. In portrait it gets
         * zero height, which matches the zero chart term in calculateSegmentPositions.
         */
        public ChartRowViewHolder(LinearLayout view) {
            super((View) view);
            rowView = view;
            view.setId(View.generateViewId());
            rowView.setBackgroundColor(renderOptions.getBackgroundColor());
            if (landscape) {
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                setupChart();
                LinearLayout linearLayout = rowView;
                Resources resources = linearLayout.getContext().getResources();
                int height = (int) (resources.getDisplayMetrics().heightPixels * 0.25f);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            } else {
                rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0));
            }

            rowView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                    if (listener != null) listener.invoke();
                }
            });

        }

        /**
         * The chart is built once, in the constructor, from barData and barRate. Later changes to
         * chartOptions reach only chart rows created after them.
         */
        private final void setupChart() {

            ZCRMBarChart barChartView = new ZCRMBarChart(context, ZCRMMode.NEW, ZCRMStyle.FULL_VIEW);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            // The start margin matches the landscape start margin of the first cell column, so the
            // bars line up with the stage columns.
            layoutParams.setMargins(spacing + indent, 0, 0, 0);

            barChartView.setLayoutParams(layoutParams);
            barChartView.setSpacing(spacing);
            barChartView.setBarWidth(barWidths[0]);
            barChartView.setRateWidth(rateWidths[0]);
            // The bar padding is 10% of the first bar width, for example 20 pixels for a 200-pixel
            // bar. This needs at least one entry in barWidths, and likewise in rateWidths.
            int barIndent = (int) (barWidths[0] * 0.1);

            barChartView.setBarPadding(barIndent);
            barChartView.setOptions(SegmentViewNewUIAdapter.this.getChartOptions());
            // The chart takes the rate labels as plain strings in barRate order.
            ArrayList<String> rates = new ArrayList<>();
            Iterator rateIterator = barRate.iterator();
            while (rateIterator.hasNext()) {
                ZCRMFunnelData zcrmFunnelData = (ZCRMFunnelData) rateIterator.next();
                String next = zcrmFunnelData.getLabel();
                rates.add(next);
            }

            ArrayList<ZCRMBarChartData> barChartDataList = new ArrayList<>();
            Iterator barChartIterator = barData.iterator();
            while (barChartIterator.hasNext()) {
                ZCRMFunnelData zcrmFunnelData = (ZCRMFunnelData) barChartIterator.next();
                // Each bar gets an empty string, its label and its value.
                barChartDataList.add(new ZCRMBarChartData("", zcrmFunnelData.getLabel(), zcrmFunnelData.getValue()));
            }

            barChartView.setRate(rates);
            barChartView.setData(barChartDataList);

            rowView.addView((View) barChartView);
        }
    }

    public final class ConvertionRateViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rowView;

        /**
         * An empty spacer whose height (5% of screen height in landscape, 10% in portrait) must
         * match the spacer term in calculateSegmentPositions.
         */
        public ConvertionRateViewHolder(LinearLayout view) {
            super((View) view);
            this.rowView = view;
            view.setId(View.generateViewId());
            if (landscape) {
                LinearLayout linearLayout = rowView;
                Resources resources = linearLayout.getContext().getResources();
                int height = (int) (resources.getDisplayMetrics().heightPixels * 0.05f);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            } else {
                LinearLayout linearLayout = rowView;
                Resources resources = linearLayout.getContext().getResources();
                int height = (int) (resources.getDisplayMetrics().heightPixels * 0.1f);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
            }
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setBackgroundColor(renderOptions.getBackgroundColor());
            rowView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function0<Unit> listener = SegmentViewNewUIAdapter.this.getRowClickListener();
                    if (listener != null) listener.invoke();
                }
            });
        }
    }

    /**
     * Has only a private constructor and no members.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
