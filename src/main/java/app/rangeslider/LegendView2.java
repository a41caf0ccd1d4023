/*
 * Shows a chart legend as a RecyclerView in discrete or continuous mode, chosen by continuous
 * before setEntries runs. Discrete mode gives each Highlight a LegendAdapter cell, and
 * setOrientation picks a vertical or horizontal linear manager or a span-per-pixel grid for
 * zigzag. updateLayout computes centring paddings that the overridden padding getters return, and
 * SpacingDecoration adds the gaps those sums assume. Continuous mode shows a SliderAdapter range
 * slider and skips layout updates and touch interception. Clicks become enable or disable requests
 * to the LegendListener.
 */
package app.rangeslider;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.axis.ColorScale;
import chart.render.Size2;
import chart.render.Utils;
import com.zoho.charts.model.data.Highlight;
import com.zoho.charts.model.datasetoption.ShapeProperties;
import com.zoho.charts.shape.MarkerShape;
import legend.LegendStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LegendView2 extends RecyclerView implements LegendClickListener {

    public interface LabelFormatter2 {
        String format(Highlight value);
    }

    public enum Position2 {TOP, BOTTOM, LEFT, RIGHT}

    public enum Orientation {HORIZONTAL, VERTICAL, HORIZONTAL_ZIGZAG}

    public interface LegendListener {
        void onLegendCellDisable(Highlight entry);

        void onLegendCellEnable(Highlight entry);

        void onLegendLayoutChange();
    }

    /**
     * Whether the legend is enabled
     */
    private boolean enabled = true;

    /**
     * The current orientation
     */
    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * Listener to the events triggered by this view
     */
    private LegendListener legendListener;

    /**
     * The current position
     */
    private Position2 position = Position2.TOP;

    /**
     * These are kept in fields because the padding getters are overridden to return them, so
     * anything reading this view's padding sees these values. Each update method resets all four
     * to zero first.
     */
    private int paddingLeft = 0, paddingRight = 0, paddingTop, paddingBottom = 0;

    /**
     * For formatting the label to Legendview label
     */
    private LabelFormatter2 labelFormatter;

    /**
     * The style for the label
     */
    public LegendStyle textStyle = new LegendStyle();

    /**
     * Shape style shared with every LegendAdapter cell. init sets its offset to 50 by 50, and that
     * offset also feeds the cell width and height measurements.
     */
    public ShapeProperties cellStyle = new ShapeProperties();

    /**
     * Added to each cell's measured width, and passed to LegendAdapter as its cell spacing.
     */
    public int cellPadding = 10;

    /** The gap after each horizontal cell but the last (see updateHorizontalPadding). */
    private int cellGap = 100;

    private final SpacingDecoration spacingDecoration = new SpacingDecoration();

    /**
     * Static, so all instances share it. The text size is set again before each measuring pass.
     */
    private final static Paint textPaint = new Paint();

    /**
     * Filled by updateZigzagPadding with each position's measured label width in pixels; the
     * zigzag span lookup reads it.
     */
    private final HashMap<Integer, Integer> cellWidths = new HashMap<>();

    /**
     * Records, per position, whether a zigzag cell gets the defaultCellWidth gap to its right. The
     * span lookup and SpacingDecoration both read it.
     */
    private final HashMap<Integer, Boolean> cellVisibility = new HashMap<>();

    /**
     * Serve both as the default shape size and as the pixel gaps between cells.
     */
    private final int defaultCellWidth = 50, defaultCellHeight = 50;

    /**
     * Must be set before setEntries, which picks the adapter from it.
     */
    private boolean continuous = false;

    private static final String TAG = "Legend view";

    private RangeSliderConfig rangeSliderConfig= new RangeSliderConfig();


    public LegendView2(Context context) {
        super(context);
        init();
    }

    /**
     * Measures the width of a cell: the (possibly truncated) label text plus the shape width and the cell padding.
     */
    private float measureText(String text, Paint axisLabelPaint) {
        // A null label measures zero, without the shape width and padding being added.
        if (text == null) {
            return 0;
        } else {
            // Labels longer than maxLabelLength are cut to that many characters before they are
            // measured.
            if (text.length() > textStyle.maxLabelLength) {
                text = text.substring(0, textStyle.maxLabelLength);
                return Utils.calcTextWidth(axisLabelPaint, text)
                        + cellStyle.getOffset().width + cellPadding;
            } else {
                return Utils.calcTextWidth(axisLabelPaint, text)
                        + cellStyle.getOffset().width + cellPadding;
            }

        }
    }

    /**
     * Calculate the padding to be added to the current horizontal lyout.
     */
    private void updateHorizontalPadding() {

        // Setting default paddings
        paddingBottom = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingLeft = 0;

        // Without an adapter or layout params, all paddings stay zero.
        if (getAdapter() == null || getLayoutParams() == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        int itemCount = getAdapter().getItemCount();
        // getLongestCellWidth returns dp, so the result is converted back to pixels. Every cell is
        // counted as wide as the widest one.
        int cellSizes = (int) (itemCount * Utils.convertDpToPixel(getLongestCellWidth()));
        // The gap SpacingDecoration adds after every cell but the last is 100 px, less where the
        // cells leave less room, so that every cell shows while they fit. With 3 items, 480 + 200
        // = 680; on a 1000 px view, paddingLeft = 500 - 340 = 160.
        cellGap = itemCount > 1 ? Math.max(0, Math.min(100, (width - cellSizes) / (itemCount - 1))) : 100;
        int cellSpaces = (itemCount - 1) * cellGap;
        // Adds a 20 px margin to the cell height for vertical centring.
        float currentLegendHeight = getCellHeight() + 20;

        // Centres horizontally only when all cells and gaps fit within the width; otherwise
        // paddingLeft stays zero.
        if (cellSizes + cellSpaces < width) {
            paddingLeft = Math.round((width / 2f) - ((cellSizes + cellSpaces) / 2f));
        }

        if (currentLegendHeight < height) {
            paddingTop = Math.round((height / 2f) - (currentLegendHeight / 2f));
        }
    }

    /**
     * Calculate the padding to be added to the current zigzag lyout.
     */
    private void updateZigzagPadding() {

        // Setting default paddings
        paddingBottom = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingLeft = 0;

        if (getAdapter() == null || getLayoutParams() == null || getLayoutManager() == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // The adapter's list must be an ArrayList for this cast to succeed.
        ArrayList<Highlight> items = (ArrayList<Highlight>) ((LegendAdapter) getAdapter()).items;
        int itemCount = items.size();

        int currentRowWidthSum = 0;
        int totalWidth = 0;
        int rows = 1;

        // Text size in dp is scaled by the display density so the measured widths are in pixels.
        textPaint.setTextSize(textStyle.textSize * getResources().getDisplayMetrics().density);

        // Packs cells into rows greedily. A cell that fits with its trailing gap goes in with it,
        // one that fits only without the gap goes in without it, and otherwise the cell starts a
        // new row. Example at width 500 with three 200 px labels: 250 is under 500, so the sum
        // becomes 250; 500 is not under 500 but 450 is, so the sum becomes 450 with no gap; 650
        // does not fit, so rows becomes 2, the sum 250 and totalWidth 700.
        for (int i = 0; i < itemCount; i++) {
            Highlight item = items.get(i);
            int itemWidth = (int) measureText(labelFormatter.format(item), textPaint);

            if ((currentRowWidthSum + itemWidth + defaultCellWidth) < width) {
                cellWidths.put(i, itemWidth);
                cellVisibility.put(i, true);

                currentRowWidthSum += (itemWidth + defaultCellWidth);
                totalWidth += (itemWidth + defaultCellWidth);
            } else if ((currentRowWidthSum + itemWidth) < width) {
                cellWidths.put(i, itemWidth);
                cellVisibility.put(i, false);

                currentRowWidthSum += itemWidth;
                totalWidth += itemWidth;
            } else {
                cellWidths.put(i, Math.min(itemWidth, width));
                // A cell that starts a row keeps its gap only if the gap still fits within the
                // width.
                cellVisibility.put(i, itemWidth + defaultCellWidth <= width);

                rows++;
                currentRowWidthSum = itemWidth + defaultCellWidth;
                totalWidth += (itemWidth + defaultCellWidth);
            }
        }

        // Each row counts as one cell height plus the defaultCellHeight bottom gap that
        // SpacingDecoration gives every zigzag cell.
        float currentLegendHeight = (getCellHeight() + defaultCellHeight) * rows;

        // totalWidth adds up all rows, and a row break always pushes it past width. So centring
        // happens only when everything fits in one row.
        if (totalWidth < width) {
            paddingLeft = Math.round((width / 2f) - (totalWidth / 2f));
        }

        if (currentLegendHeight < height) {
            paddingTop = Math.round((height / 2f) - (currentLegendHeight / 2f));
        }

        // One span per pixel of the available row width
        ((GridLayoutManager) getLayoutManager()).setSpanCount(width - paddingLeft);
    }

    /**
     * Calculate the padding to be added to the current vertical layout.
     */
    private void updateVerticalPadding() {

        // Setting default paddings
        paddingBottom = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingLeft = 0;

        if (getAdapter() == null || getLayoutParams() == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        int itemCount = getAdapter().getItemCount();
        // Spacing is counted once per gap here, as SpacingDecoration skips the last cell.
        int cellSizes =  Math.round(itemCount * getCellHeight());
        // Gives the gaps below cells, one fewer than the item count; a single item gets none.
        int cellSpaces = Math.max(0, itemCount - 1) * defaultCellHeight;
        // Widest cell, converted from dp back to pixels.
        float currentLegendWidth = Utils.convertDpToPixel(getLongestCellWidth());

        // Centres vertically only when every cell and gap fits in the height; otherwise the list
        // starts at the top.
        if (cellSizes + cellSpaces < height) {
            paddingTop = Math.round((height / 2f) - ((cellSizes + cellSpaces) / 2f));
        }

        if (currentLegendWidth < width) {
            paddingLeft = Math.round((width / 2f) - (currentLegendWidth / 2f));
        }
    }

    /**
     * Gets the current maximum cell height of the legend
     *
     * @return the current cell height
     */
    private float getCellHeight() {
        // Uses the taller of the shape height and the text size converted from dp to pixels.
        return Math.max(cellStyle.getOffset().height, Utils.convertDpToPixel(textStyle.textSize));

    }

    private int getCurrentScrollOrientation() {
        // The cast relies on the manager being a LinearLayoutManager or a subclass such as
        // GridLayoutManager. The zigzag grid therefore reports VERTICAL here.
        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            return LinearLayoutManager.VERTICAL;
        } else {
            return LinearLayoutManager.HORIZONTAL;
        }
    }

    /**
     * Gets the length of the cell with maximum width among all cells
     *
     * @return the maximum width cell width
     */
    private float getLongestCellWidth() {

        ArrayList<Highlight> items = (ArrayList<Highlight>) ((LegendAdapter) getAdapter()).items;
        // Starts below any real width, so the first measured label sets the maximum.
        int maxWidth = -999;
        textPaint.setTextSize(textStyle.textSize * getResources().getDisplayMetrics().density);
        textPaint.setTypeface(textStyle.typeface);
        for (Highlight entry : items) {
            String format = labelFormatter.format(entry);
            if (format != null) {
                int textWidth = 0;
                int maxLength = textStyle.maxLabelLength; //max label
                // Cuts labels to maxLabelLength, as measureText does, so both measurements agree.
                if (format.length() > maxLength) {
                    format = format.substring(0, maxLength);
                    textWidth = Utils.calcTextWidth(textPaint, format);
                } else {
                    textWidth = Utils.calcTextWidth(textPaint, format);
                }

                if (textWidth > maxWidth) {
                    maxWidth = textWidth;
                }
            }
        }

        // The result is in dp: the widest text plus the shape width plus cellPadding. For example,
        // 120 px of text, a 50 px shape and 10 padding give 180 px, divided by the density.
        // Callers convert it back with convertDpToPixel.
        return Utils.convertPixelsToDp(maxWidth) + Utils.convertPixelsToDp(cellStyle.getOffset().width + cellPadding);
    }

    /**
     * Finds the Entry from its label
     *
     * @param label : Label of the entry
     * @return Entry : the found entry
     */
    public Highlight findEntry(String label) {
        // Returns null when the adapter is missing or is the continuous SliderAdapter.
        if (getAdapter() != null && getAdapter() instanceof LegendAdapter) {

            return ((LegendAdapter) getAdapter()).findItem(label);
        } else {
            return null;
        }
    }


    /**
     * Initializes the legend view
     */
    public void init() {
        // A continuous setEntries removes it, and a discrete setEntries adds it back.
        addItemDecoration(spacingDecoration);
        setFadingEdgeLength(200);
        // The default cell marker is a filled, fully opaque circle of the default 50 by 50 size.
        cellStyle.setOffset(Size2.create(defaultCellWidth, defaultCellHeight));
        cellStyle.setStyle(Paint.Style.FILL);
        cellStyle.setShapeType(MarkerShape.MarkerType.CIRCLE);
        cellStyle.setBorderAlpha(255);
        cellStyle.setFillAlpha(255);
        // The default formatter shows the entry's own label.
        labelFormatter = new LabelFormatter2() {
            @Override
            public String format(Highlight value) {
                return value.label;
            }
        };


    }

    /**
     * Return true, if the view is enabled, false otherwise.
     */
    public boolean isLegendEnabled() {
        return enabled;
    }

    /**
     * Sets the legend entries
     *
     * @param items
     */
    public void setEntries(List<Highlight> items) {
        SliderAdapter sliderAdapter;
        // A null or empty list leaves the current adapter and layout untouched.
        if (items != null && !items.isEmpty()) {

            if(continuous) {

                List value = new ArrayList<>();
                List<Integer> color = new ArrayList<>();

                // On a LINEAR scale, the first entry's data array and its full colors array become
                // the slider stops. Any other scale takes each entry's data and its first colour.
                if(items.get(0).scaleType == ColorScale.ScaleType.LINEAR){
                    // On this path data must be a double array.
                    for (double d : (double[]) items.get(0).data) {
                        value.add(d);
                    }

                    for(int i : items.get(0).colors){
                        color.add(i);
                    }
                }
                else {

                    for (Highlight index : items) {
                        value.add(index.data);
                        color.add(index.colors[0]);
                    }

                }

                // Unboxes the colours into the int array SliderAdapter takes.
                int[] colorarray = new int[color.size()];
                for (int i = 0; i < color.size(); i++) {
                    colorarray[i] = color.get(i);
                }

                sliderAdapter = new SliderAdapter(getContext(), value, colorarray, items.get(0).scaleType == ColorScale.ScaleType.LINEAR ? true : false, this.rangeSliderConfig);
                setAdapter(sliderAdapter);
                // The slider gets no spacing gaps.
                removeItemDecoration(spacingDecoration);
            } else {
                // Removing the decoration before adding it keeps exactly one copy attached,
                // whether or not one was attached already.
                removeItemDecoration(spacingDecoration);
                addItemDecoration(spacingDecoration);
                // A new adapter is built on every call from the current style and formatter. Later
                // formatter changes reach the cells only through another setEntries.
                setAdapter(new LegendAdapter(getContext(), items, textStyle, cellStyle, labelFormatter, cellPadding, this));
                // Without a measured size this returns early, and onSizeChanged recomputes the
                // layout later.
                updateLayout();
            }
        }
    }


    public void updateLayout() {

        if(continuous){
            return;
        }
        try {

            // A missing layout manager jumps to the catch below, which only logs. setOrientation
            // must have run first to attach one.
            if(getLayoutManager() == null) {
                throw new Exception();
            }

            // Vertical linear layouts get the vertical paddings, horizontal linear ones the
            // horizontal paddings, and a vertical grid in zigzag orientation the zigzag packing.
            if (getCurrentScrollOrientation() == LinearLayoutManager.VERTICAL && orientation != Orientation.HORIZONTAL_ZIGZAG) {
                // Skipped until the view has been measured, since the paddings are fractions of
                // the measured size.
                if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                    updateVerticalPadding();
                    if (getAdapter() != null) {
                        // Rebinds all cells so the new paddings, gaps and spans take effect.
                        getAdapter().notifyDataSetChanged();
                    }
                }
            } else if (getCurrentScrollOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                    updateHorizontalPadding();
                    if (getAdapter() != null) {
                        getAdapter().notifyDataSetChanged();
                    }
                }
            } else if (getCurrentScrollOrientation() == LinearLayoutManager.VERTICAL && orientation == Orientation.HORIZONTAL_ZIGZAG) {
                if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                    updateZigzagPadding();
                    if (getAdapter() != null) {
                        getAdapter().notifyDataSetChanged();
                    }
                }
            }


        } catch (Exception e) {
            Log.e(TAG, "No layout manager is attached ");
        }

    }


    @Override
    public void onLegendClick(View v) {
        if (legendListener != null) {
            // The tag is the label set in LegendAdapter.bind. entry.enabled itself is never
            // changed here; the listener is only told which way to switch.
            Highlight entry = findEntry((String) v.getTag());
            if (entry.enabled) {
                if (legendListener != null) {
                    legendListener.onLegendCellDisable(entry);

                }
            } else {
                if (legendListener != null) {
                    legendListener.onLegendCellEnable(entry);
                }
            }
        }

    }

    public LabelFormatter2 getLabelFormatter() {
        return labelFormatter;
    }

    public List<Highlight> getLegendEntries() {
        // Continuous mode returns an empty list, not the slider values.
        if (getAdapter() != null && getAdapter() instanceof LegendAdapter) {

            return ((LegendAdapter) getAdapter()).items;
        } else {
            return new ArrayList<>();
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public int getPaddingBottom() {
        // The padding getters return the computed centring values instead of any padding set on
        // the view.
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public Position2 getPosition() {
        return position;
    }

    public RangeSliderConfig getRangeSliderConfig(){
        return this.rangeSliderConfig;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        /** Do not intercept the touch if the legend is continuous */
        if (continuous) {
            // Returning false lets touches go on to the slider's child views.
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the paddings once the real size is known.
        updateLayout();
    }

    /**
     * Sets the view to be continuous or discrete
     *
     * @param b :  Boolean param to set those
     */
    public void setContinuousLegend(boolean b) {
        // Takes effect only at the next setEntries; the current adapter is kept.
        continuous = b;
    }

    /**
     * Enables the view.
     * Sets the view to be visible or gone based on the parameter enabled.
     *
     * @param enable : Set true to show view false to hide the view
     */
    public void setEnable(boolean enable) {
        // GONE also gives up the legend's layout space. isLegendEnabled reports this flag.
        enabled = enable;
        if (enabled) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * To format the legend text
     *
     * @param labelFormatter2 : formatter reference
     */
    public void setLabelFormatter(LabelFormatter2 labelFormatter2) {
        // The padding methods measure with the new formatter at once, but existing adapter cells
        // keep the old one.
        this.labelFormatter = labelFormatter2;
    }


    public void setLegendActionListener(LegendListener legendListener){
        this.legendListener = legendListener;
    }
    /**
     * Changes the layout orientation of the items.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        if (this.orientation == Orientation.VERTICAL) {
            // A new manager is made when there is none, when the current one is a grid, or when it
            // scrolls the wrong way. The decoration's orientation changes only along with the
            // manager.
            if (getLayoutManager() == null || getLayoutManager() instanceof GridLayoutManager || getCurrentScrollOrientation() != LinearLayoutManager.VERTICAL) {
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                spacingDecoration.orientation = Orientation.VERTICAL;
            }
        } else if (this.orientation == Orientation.HORIZONTAL) {
            if (getLayoutManager() == null || getCurrentScrollOrientation() != LinearLayoutManager.HORIZONTAL) {
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                spacingDecoration.orientation = Orientation.HORIZONTAL;
            }
        } else if (this.orientation == Orientation.HORIZONTAL_ZIGZAG) {
            if (getLayoutManager() == null || !(getLayoutManager() instanceof GridLayoutManager)) {
                // Starts with one span; updateZigzagPadding later sets the span count to the
                // available width in pixels.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    // Each cell spans its measured width in pixels, plus the spacing if it has one
                    @Override
                    public int getSpanSize(int position) {
                        if (cellWidths.containsKey(position)) {
                            // Adds the gap width when the cell keeps its gap. For example, a 120
                            // px label with a gap spans 170.
                            return cellWidths.get(position) + ((cellVisibility.get(position)) ? defaultCellWidth : 0);
                        } else {
                            return 0;
                        }
                    }
                });
                setLayoutManager(gridLayoutManager);
                spacingDecoration.orientation = Orientation.HORIZONTAL_ZIGZAG;
            }
        }
        // The listener is notified on every call, even when the layout manager was kept.
        if (legendListener != null) {
            legendListener.onLegendLayoutChange();
        }


    }

    /**
     * Sets the position of the legend.
     *
     * @param position the new position
     */
    public void setPosition(Position2 position) {
        this.position = position;
        if (legendListener != null) {
            legendListener.onLegendLayoutChange();
        }
    }

    public void setRangeSliderConfig(RangeSliderConfig rangeSliderConfig){
        // Read only when setEntries builds a SliderAdapter.
        this.rangeSliderConfig = rangeSliderConfig;
    }

    /**
     * Adds the gaps assumed by the padding calculations: cellGap to the right in horizontal,
     * defaultCellWidth to the right in zigzag, and defaultCellHeight below.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Set by setOrientation. VERTICAL takes the final branch below.
         */
        public Orientation orientation = Orientation.HORIZONTAL;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (orientation == Orientation.HORIZONTAL) {
                // No gap follows the last cell, which matches the itemCount minus one gaps in the
                // padding sums.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = cellGap;
                }
            } else if (orientation == Orientation.HORIZONTAL_ZIGZAG) {

                int offsetpos = parent.getChildAdapterPosition(view);
                if (offsetpos != parent.getAdapter().getItemCount() - 1) {
                    // Adds a gap only where the zigzag packing reserved one.
                    if (cellVisibility.containsKey(offsetpos) && cellVisibility.get(offsetpos)) {
                        outRect.right = defaultCellWidth;
                    }
                }
                // Every zigzag cell, the last included, gets a bottom gap, so each row adds one
                // defaultCellHeight as updateZigzagPadding assumes.
                outRect.bottom = defaultCellHeight;
            } else {
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    // Vertical cells get a bottom gap, except the last.
                    outRect.bottom = defaultCellHeight;
                }
            }


        }
    }

}
