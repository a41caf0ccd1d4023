/*
 * Holds the configuration and measured state shared by chart axes: styling, title and grid
 * settings, tick values or tick labels, data bounds and the visible range. Subclasses supply the
 * bounds, label spacing and range through the abstract methods. This class measures labels,
 * formats them and maps labels back to values. setScaleType chooses both the AxisScale helper kept
 * in scale and the renderer: a polar AngularTransformer or a cartesian chart.render.AxisScale. The
 * helper is then handed to the renderer as its converter. Wherever both are consulted, tick values
 * in dataValues take priority over tick labels in dataLabels.
 */
package app.chart.axis;

import chart.render.AngularTransformer;
import chart.render.Size2;
import chart.render.Utils;
import chart.render.ViewPortHandler;
import chart.view.PlotChartView;
import com.zoho.charts.plot.formatter.DecimalFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.handlers.TouchHandler;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates axis information such as transformations, minimums, and maximums.
 */


public abstract class Axis extends LabelStyle {

    private float labelMargin;

    /** Margins around the title */
    private float titleMargin;

    /** Axis stroke width */
    private float axisWidth;

    /** Padding around each label */
    private float labelOffset;
    private boolean drawAxisLine = true;

    private float tickOffset;

    /**
     * Configures axis label rotation.
     */
    private int labelRotation;

    /**
     * hasCustomTicks reports true only when this list is non-null and non-empty.
     */
    public List customTicks = null;

    private float titleSize;

    private List categories = new ArrayList();

    public int majorInterval;
    public int minorInterval;

    /**
     * Custom provider of tick sizes. When set, the tick source is CUSTOM.
     */
    protected TickDataProvider tickProvider;

    private int gridMode;
    private int labelColor;

    protected double userMax;

    protected double userMin;

    /**
     * Formatter used to produce the axis label text.
     */
    protected ValueFormatter formatter;

    /** Decimal digits used by the default formatter. */
    public int decimalDigits;

    /** Number of labels in the axis. */
    public int labelCount;

    /** Lower bound of the visible category range. */
    public double rangeStart;

    /** Upper bound of the visible category range. */
    public double rangeEnd;

    private int axisColor;
    private float tickWidth;
    protected int textColor;

    public float gap;

    /** Maximum width of any measured label. */
    public float maxLabelWidth;

    /** Maximum height of any measured label. */
    public float maxLabelHeight;
    /**
     * Caps the result of computeLabelHeight when labelsLimited is on.
     */
    protected float maxLabelSize;
    protected float preferredSize;

    /** User defined maximum label size. */
    protected float labelMaxWidth;

    /** User defined maximum label size. */
    protected float labelMaxHeight;

    /**
     * Set by setLabelMaxWidth.
     */
    protected boolean labelMaxSet;

    /**
     * Line styles drawn along the axis.
     */
    protected List entries;

    private int gridColor;
    private float gridWidth;
    private DashPathEffect gridDash;

    private DashPathEffect axisDash;

    /**
     * Tick values of the axis.
     */
    public double dataValues[];

    /** Tick labels of the axis, used when no tick values are set. */
    public String dataLabels[];

    /** Hint for the number of labels to lay out on the axis, kept within 1..25. */
    private int tickCountHint;

    /** Minimum data value of the axis. */
    public double dataMin;

    /** Maximum data value of the axis. */
    public double dataMax;

    /** Absolute span between dataMin and dataMax*/
    public double dataSpan;

    public double baseline;
    protected float lineWidth;
    protected boolean lineWidthSet;

    protected double minimum;
    protected boolean minimumSet;
    protected double maximum;
    protected boolean maximumSet;

    protected double rangeMax;

    protected double rangeMin;

    protected float tickInset;

    private String title;
    private boolean titleVisible;
    private Typeface typeface2;
    private float textSize2;

    /**
     * Final, so the instance returned by getPadding2 is the one callers adjust in place.
     */
    protected final Padding padding2 = new Padding();

    protected double barWidthRatio;
    protected boolean autoTicks;

    protected boolean centered;

    protected boolean labelsShown;
    protected boolean ticksVisible;


    protected boolean ignoreSpacing;
    private boolean integerOnly;
    private boolean reversed;

    protected boolean inside;

    public int labelStep;


    /** Paint used to measure labels */
    Paint measurePaint = new Paint();
    public LabelMode labelMode;


    protected boolean labelsEnabled;

    protected boolean autoLayout;
    protected boolean labelsLimited;

    /** Helper variable for shared scaling code*/
    protected AxisScale scale;

    /**
     * Configures how the axis interprets values.
     */
    protected ScaleType scaleType;

    protected boolean visible2;

    private boolean autoScale;
    /**
     * Kept in step with tickProvider by setTickProvider, though setTickSource can also change it
     * on its own.
     */
    protected TickSource tickSource;

    /** chart.render.AxisScale built on the viewport matrix. */
    protected chart.render.AxisScale renderer;

    /**
     * Chart view the axis belongs to.
     */
    protected PlotChartView plotView;

    /**
     * Viewport handler of the chart.
     */
    protected ViewPortHandler viewport;

    public int tickStep;
    /** Listener for taps on this axis' labels (PlotChartView hands them on). */
    public final com.zoho.charts.plot.handlers.ChartAxisEventHandler.Slot handler = new com.zoho.charts.plot.handlers.ChartAxisEventHandler.Slot();


    /**
     * Sets every default. Sizes marked with Utils.dp are converted from dp at construction. The
     * scale helper and scaleType both start as ordinal, so they agree from the outset.
     */
    public Axis(PlotChartView plotView, ViewPortHandler viewport, chart.render.AxisScale renderer) {
        this.plotView = plotView ;
        this.viewport =viewport;
        this.renderer  = renderer;
        this.gap = 0.0f;

        // Label maxima start at 1 rather than 0, and measureTicks and measureLabels only ever
        // raise them, so earlier measurements persist.
        this.maxLabelHeight = 1.0f;
        this.maxLabelWidth = 1.0f;

        this.labelMaxWidth = 60.0f;
        this.labelMaxHeight = 60.0f;
        this.labelMaxSet = false;
        // Both start as NaN, so they hold no usable size until their setters run.
        this.maxLabelSize = Float.NaN;
        this.preferredSize = Float.NaN;

        this.tickInset = 0.0f;
        this.visible2 = false;
        this.labelsLimited = false;

        this.autoScale = true;

        this.reversed = false;
        this.integerOnly = false;
        this.gridMode = 0;
        this.labelColor = Color.BLACK;
        this.titleSize = 10.0f;

        this.titleMargin = 8.0f;
        this.tickOffset = 0.0f;
        this.axisWidth = 0.0f;
        this.tickSource = TickSource.DEFAULT;
        this.inside = false;

        this.majorInterval = 1;
        this.minorInterval = 1;

        this.gridColor = Color.GRAY;
        this.gridWidth = 1.0f;

        this.axisColor = Color.GRAY;
        this.tickWidth = 1.0f;

        this.dataValues = new double[0];
        this.dataLabels = new String[0];
        this.tickCountHint = 6;

        this.baseline = 0.0f;
        this.lineWidth = 1.0f;
        this.lineWidthSet = false;
        this.barWidthRatio = 0.3;
        this.autoTicks = false;
        this.centered = false;


        this.labelsShown = true;
        this.ticksVisible = true;


        this.gridDash = null;
        this.axisDash = null;

        this.ignoreSpacing = false;
        this.labelsEnabled = true;
        this.autoLayout = true;

        this.rangeMin = 0.0;
        this.rangeMax = 0.0;
        this.minimumSet = false;

        this.minimum = 0.0;
        this.maximumSet = false;

        this.maximum = 0.0;
        this.dataMin = 0.0;
        this.dataMax = 0.0;
        this.dataSpan = 0.0;
        this.padding2.setBounds(Utils.dp(5f), 0, 0, Utils.dp(5f));

        this.categories=new ArrayList();

        this.scale = new OrdinalScale();

        this.scaleType = ScaleType.ORDINAL;
        this.labelStep = 1;
        this.tickStep = 1;

        // 2nd Text Render
        this.title = "";
        this.typeface2 = null;
        this.textSize2 = Utils.dp(15);
        this.textColor = Color.BLACK;
        this.titleVisible = true;

        this.labelMode = LabelMode.AUTO;


        this.textSize=Utils.dp(10);
        this.padding.setBounds(Utils.dp(5), Utils.dp(5), Utils.dp(5), Utils.dp(5));

        this.entries=new ArrayList<>() ;
    }

    /**
     * Y axes build on the viewport's offset matrix and every other axis on its main matrix;
     * setScaleType uses this when it creates a new renderer.
     */
    private Matrix getTransformMatrix() {
        if(this instanceof YAxis){
            return viewport.getOffsetMatrix() ;
        }
        return viewport.getMatrix() ;
    }


    public Typeface getTypeface2() {
        return typeface2;
    }

    public boolean isTicksVisible() {
        return ticksVisible;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public PlotChartView getChart() {
        return plotView;
    }

    public boolean isLabelsEnabled() {
        return labelsEnabled;
    }

    public void setLabelsEnabled(boolean labelsEnabled) {
        this.labelsEnabled = labelsEnabled;
    }

    public List getCategories() {
        return categories;
    }

    public boolean isIntegerOnly() {
        return integerOnly;
    }

    /** Measures the labels and lays out the ticks for the current range. */
    public abstract void updateAxisLayout();

    public abstract double getUpperBound();

    public boolean isReversed() {
        return reversed;
    }

    public abstract double getLowerBound();


    public boolean isVisible2() {
        return visible2;
    }


    public float getMaxLabelWidth() {
        return maxLabelWidth;
    }

    public boolean isInside() {
        return inside;
    }

    public double getMaximum() {
        return maximum;
    }

    public boolean hasEntries() {

        // True only when the entry list is non-null and non-empty and labels are enabled, so
        // disabling labels hides existing entries too.
        return getEntries() != null && getEntries().size() > 0 && isLabelsEnabled();
    }

    public double getMinimum() {
        return minimum;
    }

    /**
     * Polar ordinal counts as ordinal as well, so category handling applies to both.
     */
    public boolean isOrdinal() {
        return scaleType == ScaleType.ORDINAL || scaleType == ScaleType.POLAR_ORDINAL;
    }

    /**
     * Asks the tick provider for the size of tick i, passing the numeric value when dataValues is
     * non-empty and otherwise the label. An index out of range gives null. An axis with neither
     * values nor labels gives a zero size without consulting the provider, so tickProvider must be
     * set whenever ticks exist.
     */
    protected Size2 getTickSize(int i) {
        if (dataValues.length > 0) {
            if (i < 0 || i >= dataValues.length) {
                return null;
            }

            return this.tickProvider.getTickSizeForData(this, dataValues[i]);
        }

        if (dataLabels.length > 0) {
            if (i < 0 || i >= dataLabels.length) {
                return null;
            }

            return this.tickProvider.getTickSizeForData(this, dataLabels[i]);
        }

        return Size2.of(0,0);
    }

    public boolean isLabelsLimited() {
        return labelsLimited;
    }

    /**
     * Formats tick i with the current formatter, from dataValues when any exist, else from
     * dataLabels. An index out of range, or an axis with no ticks, yields an empty string; with
     * dataValues {0, 5, 10}, getLabel(3) returns "".
     */
    public String getLabel(int i) {

        if (dataValues.length > 0) {
            if (i < 0 || i >= dataValues.length) {


                return "";
            }

            return this.getFormatter().getAxisLabel(this.dataValues[i], this);
        }

        if (dataLabels.length > 0) {
            if (i < 0 || i >= dataLabels.length) {


                return "";
            }

            return this.getFormatter().getAxisLabel(this.dataLabels[i], this);
        }

        return "";
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public boolean isHorizontal() {
        return this instanceof YAxis;
    }


    public int getGridColor() {
        return gridColor;
    }

    public DashPathEffect getAxisDash() {
        return axisDash;
    }

    public void setLabelRotation(int labelRotation) {
        this.labelRotation = labelRotation;
    }

    public float getGridWidth() {
        return gridWidth;
    }

    public void setAxisColor(int color) {
        this.axisColor = color;
    }

    public int getTickCountHint() {
        return this.tickCountHint;
    }


    /**
     * The width is given in dp and stored after Utils.dp conversion, unlike setAxisWidth, which
     * stores its value unchanged.
     */
    public void setTickWidth(float tickWidth) {
        this.tickWidth = Utils.dp(tickWidth);
    }

    public float getLabelMaxWidth() {
        return labelMaxWidth;
    }

    /**
     * A null title is ignored, so the title keeps its previous value, which starts as the empty
     * string.
     */
    public void setTitle(String title) {
        if(title!=null)this.title = title;
    }

    public List<LineStyle> getEntries() {
        return entries;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Returns the largest enabled entry's label width plus that entry's line width, or zero when
     * entries is null or none are enabled. When labelMaxWidth is non-zero, the width is replaced
     * by the height of Utils.rotatedSize, built from the formatted offset's text height, the label
     * width and labelMaxWidth. A fresh Paint with the axis typeface and text size is used on each
     * call.
     */
    public float computeLabelWidth() {
        List chartDataSets = getEntries();
        float lblSize=0 ;

        if(chartDataSets !=null) {

            Paint p = new Paint();
            float lblWidth ;
            for (LineStyle lineStyle : (List<LineStyle>)getEntries()) {
                if (!lineStyle.isEnabled())continue;
                p.setTypeface(getTypeface());
                p.setTextSize(getTextSize());
                lblWidth=Utils.textWidth(p, "" + lineStyle.getLabel());


                if(getLabelMaxWidth()!=0)  {

                    Size2 sz = Utils.rotatedSize(Utils.textHeight(p, getFormatter().getAxisLabel(lineStyle.getOffset(), this)),
                            lblWidth, getLabelMaxWidth());
                    lblWidth=sz.height;
                }
                lblWidth+=lineStyle.getLineWidth();
                if(lblWidth>lblSize){
                    lblSize=lblWidth ;
                }
            }
        }
        return  lblSize;
    }

    public void setTextSize2(float textSize) {
        this.textSize2 = textSize;
    }

    /**
     * Mirrors computeLabelWidth, taking the maximum over enabled entries. Each entry contributes
     * the text height of its formatted offset, replaced by the rotated size's width when
     * labelMaxWidth is non-zero, plus its line width. With labels limited, the result is capped at
     * maxLabelSize; Math.min yields NaN while maxLabelSize is still NaN.
     */
    public float computeLabelHeight() {
        List chartDataSets = getEntries();
        float lblSize=0 ;

        if(chartDataSets !=null) {

            Paint p = new Paint();
            float lblWidth ;
            float lblHeight ;
            for (LineStyle lineStyle : (List<LineStyle>)getEntries()) {
                if (!lineStyle.isEnabled())continue;
                p.setTypeface(getTypeface());
                p.setTextSize(getTextSize());
                lblHeight=Utils.textHeight(p,getFormatter().getAxisLabel(lineStyle.getOffset(),this)) ;
                if(getLabelMaxWidth()!=0)  {
                    lblWidth=Utils.textWidth(p, "" + lineStyle.getLabel());
                    lblHeight= Utils.rotatedSize(lblHeight, lblWidth,getLabelMaxWidth()).width;
                }
                lblHeight+=lineStyle.getLineWidth();

                if(lblHeight>lblSize){
                    lblSize=lblHeight ;
                }

            }
        }
        return isLabelsLimited() ? Math.min(lblSize, maxLabelSize) : lblSize;
    }

    public void setTypeface2(Typeface typeface) {
        this.typeface2 = typeface;
    }

    public float getAxisWidth() {
        return axisWidth;
    }

    public void setCategories(List categories, boolean ordinal) {
        this.categories = categories;
    }

    public float getPreferredSize() {
        return preferredSize;
    }

    /**
     * dataSpan is recomputed as an absolute difference, so it is right whichever bound is set
     * first; min 10 then max 4 gives span 6.
     */
    public void setDataMin(double min) {
        this.dataMin = min;
        this.dataSpan = Math.abs(dataMin - dataMax);
    }

    public float getMaxLabelSize() {
        return maxLabelSize;
    }

    /**
     * Same span rule as setDataMin, so the two setters may be called in either order.
     */
    public void setDataMax(double max) {
        this.dataMax = max;
        this.dataSpan = Math.abs(dataMin - dataMax);
    }

    public double getBarWidthRatio() {
        return barWidthRatio;
    }

    /**
     * Also flags the maximum as user-set, which isMaximumSet then reports.
     */
    public void setMaximum(double maximum) {
        this.maximumSet = true;
        this.maximum = maximum;
    }

    public float getTickOffset() {
        return tickOffset;
    }

    /**
     * Also flags the minimum as user-set, which isMinimumSet then reports.
     */
    public void setMinimum(double minimum) {
        this.minimumSet = true;
        this.minimum = minimum;
    }

    public float getTickInset() {
        return tickInset;
    }

    public void setLabelsShown(boolean value) {
        this.labelsShown = value;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setCentered(boolean value) {
        centered = value;
    }

    public int getGridMode() {
        return gridMode;
    }

    public void setAutoLayout(boolean value) {
        autoLayout = value;
    }

    public float getLabelMargin() {
        return labelMargin;
    }

    public void setTicksVisible(boolean visible) {
        ticksVisible = visible;
    }

    public float getTitleMargin() {
        return titleMargin;
    }

    public void setReversed(boolean value) {
        this.reversed = value;
    }

    /**
     * Only LOG and SQUARE_ROOT values pass through the scale helper; linear, date, ordinal and
     * polar types return the value unchanged.
     */
    public double applyScale(double value) {
        boolean logarithmic = (getScaleType() == ScaleType.LOG || getScaleType() == ScaleType.SQUARE_ROOT);
        if (!logarithmic) {
            return value;
        }
        return scale.scaleValue(value);
    }

    /**
     * Also marks the width as explicitly set; setLineWidthSet can clear that flag without touching
     * the width.
     */
    public void setLineWidth(float width){
        this.lineWidth = width;
        lineWidthSet = true;
    }

    public double getScaledUpperBound() {
        return applyScale(getUpperBound());
    }

    public void setLineWidthSet(boolean value) {
        lineWidthSet = value;
    }

    public double getScaledLowerBound() {
        return applyScale(getLowerBound());
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public abstract float getLabelSpacing();

    public void setAxisDash(DashPathEffect pattern){
        this.axisDash = pattern;
    }

    public abstract float getMaxExtent();

    public void setGridWidth(float width) {
        this.gridWidth = Utils.dp(width);
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }
    public AxisScale getScale(){
        return scale;
    }

    /**
     * Clamps the hint to 1..25, so 0 becomes 1 and 40 becomes 25, and switches automatic ticks
     * off.
     */
    public void setTickCountHint(int value) {
        if (value > 25) {
            value = 25;
        }
        tickCountHint = value >= 1 ? value : 1;
        autoTicks = false;
    }
    public void addEntry(LineStyle entry) {
        entries.add(entry);
    }
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Sets the label count hint and the label mode.
     */

    public void setLabelCountAndMode(int count, LabelMode mode) {
        // The count goes through setTickCountHint, so it is clamped and autoTicks is cleared
        // before the mode is stored.
        setTickCountHint(count);
        labelMode = mode;
    }

    /**
     * Raises maxLabelWidth and maxLabelHeight to the largest tick size the provider reports,
     * walking dataValues when present and otherwise dataLabels; null sizes are skipped.
     */
    protected void measureTicks() {

        float height, width;
        Size2 size;

        if (dataValues.length > 0) {
            for (int i = 0; i < dataValues.length; i++) {
                size = getTickSize(i);
                if (size == null) {
                    continue;
                }

                width = size.width;
                if (width > maxLabelWidth) {
                    maxLabelWidth = width;
                }

                height = size.height;
                if (height > maxLabelHeight) {
                    maxLabelHeight = height;
                }

            }
        }else if (dataLabels.length > 0) {
            for (int i = 0; i < dataLabels.length; i++) {
                size = getTickSize(i);
                if (size == null) {
                    continue;
                }

                width = size.width;
                if (width > maxLabelWidth) {
                    maxLabelWidth = width;
                }

                height = size.height;
                if (height > maxLabelHeight) {
                    maxLabelHeight = height;
                }

            }
        }
    }

    public double getMaxValue() {
        return rangeMax;
    }


    /**
     * One value sets both the width and height limits and marks the limit as user-set.
     */
    public void setLabelMaxWidth(float maxWidth) {
        labelMaxWidth = maxWidth;
        labelMaxHeight = maxWidth;
        labelMaxSet = true;
    }

    /**
     * Like measureTicks, but measures the formatted label text with the shared measurePaint. The
     * maxima only grow.
     */
    protected void measureLabels() {
        // A single Size2 is reused as the output buffer for every measureText call, so its fields
        // are read before the next label overwrites them.
        Size2 size = Size2.of(0,0);
        Paint paint = preparePaint();
        if (dataValues.length > 0) {
            for (int i = 0; i < dataValues.length; i++) {
                String label = getLabel(i);
                if (label == null) {
                    continue;
                }

                Utils.measureText(paint, label, size);

                float width = size.width;
                if (width > maxLabelWidth) {
                    maxLabelWidth = width;
                }

                float height = size.height;
                if (height > maxLabelHeight) {
                    maxLabelHeight = height;
                }
            }
        } else if (dataLabels.length > 0) {
            for (int i = 0; i < dataLabels.length; i++) {
                String label = getLabel(i);
                if (label == null) {
                    continue;
                }

                Utils.measureText(paint, label, size);

                float width = size.width;
                if (width > maxLabelWidth) {
                    maxLabelWidth = width;
                }

                float height = size.height;
                if (height > maxLabelHeight) {
                    maxLabelHeight = height;
                }

            }
        }
    }

    public double getRangeMin() {
        return rangeMin;
    }


    public void setUserMax(double max) {
        this.userMax = max;
    }

    public abstract void setRange(double min, double max);

    public void setLabelOffset(float offset) {
        labelOffset = offset;
    }

    /** Whether the axis line itself is drawn (true by default). */
    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public float getLabelOffset() {
        return labelOffset;
    }

    public void setAxisWidth(float width) {
        axisWidth = width;
    }

    /**
     * Continuous types get the current lower and upper bounds; ordinal types get the category list
     * instead. The cast relies on setScaleType or the constructor having installed an OrdinalScale
     * for those types.
     */
    public void updateScale() {
        ScaleType scaleType = getScaleType();
        if (scaleType == ScaleType.POLAR_LINEAR || scaleType == ScaleType.LINEAR || scaleType == ScaleType.DATETIME ||
                scaleType == ScaleType.LOG || scaleType == ScaleType.SQUARE_ROOT) {

            double min = getLowerBound();
            double max =  getUpperBound();
            scale.setRange(min, max, this);
        } else if (scaleType == ScaleType.ORDINAL || scaleType == ScaleType.POLAR_ORDINAL) {
            ((OrdinalScale) scale).setCategories(categories, this);
        }
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    /** Grid lines at the axis's ticks, drawn across the plot (on) or not (off). */
    public void enableGridLines(boolean enabled) {
        // Mode 1 means on and 0 off; isDrawGridLinesEnabled treats any positive mode as on.
        gridMode = enabled ? 1 : 0;
    }

    public boolean isDrawGridLines() {
        return isDrawGridLinesEnabled();
    }

    public void setDrawGridLines(boolean enabled) {
        enableGridLines(enabled);
    }
    public void setPreferredSize(float preferredSize) {
        this.preferredSize = preferredSize;
    }
    public int getLabelRotation() {
        return labelRotation;
    }

    public TickDataProvider getTickProvider() {
        return tickProvider;
    }

    public void setMaxLabelSize(float size) {
        maxLabelSize = size;
    }

    /**
     * Reuses one Paint per axis and refreshes its typeface and text size on each call, so later
     * changes to either take effect. Each call overwrites those two settings on the shared object.
     */
    protected Paint preparePaint() {
        measurePaint.setTypeface(getTypeface());
        measurePaint.setTextSize(getTextSize());
        return measurePaint;
    }

    public TickSource getTickSource() {
        return this.tickSource;
    }
    public void setBarWidthRatio(double ratio) {
        barWidthRatio = ratio;
    }
    public int getAxisColor() {
        return axisColor;
    }

    public chart.render.AxisScale getRenderer() {
        return renderer;
    }

    public void setUserMin(double min) {
        this.userMin = min;
    }

    public DashPathEffect getGridDash() {
        return gridDash;
    }

    /**
     * Maps displayed text back to an axis value. For ordinal scales it scans category indices from
     * the floored lower bound to the ceiled upper bound, narrowed to rangeStart..rangeEnd and
     * valid indices, and returns the first formatted match. Bounds 1.3 to 4.2, rangeStart 2,
     * rangeEnd 10 and 4 categories check indices 2 and 3. Other scales scan the first labelCount
     * ticks for a matching value. No match, or an ordinal axis with null categories, gives NaN.
     */
    public double getValueForLabel(String label) {

        if ((getScaleType() == ScaleType.ORDINAL || getScaleType() == ScaleType.POLAR_ORDINAL) && getCategories() != null) {
            double min = Math.floor(getLowerBound());
            min = min < rangeStart ? Math.floor(rangeStart) : min;

            double max = Math.ceil(getUpperBound());
            max = max > rangeEnd ? Math.ceil(rangeEnd) : max;

            min = min < 0 ? 0.0 : min;
            max = max > getCategories().size() - 1 ? getCategories().size() - 1 : max;

            for (int i = (int) min; i <= (int) max; i++) {
                String fmtVal = getFormatter().getAxisLabel((String) getCategories().get(i), this);
                if (fmtVal.equals(label)) {
                    return (double) i;
                }
            }
        } else if (getScaleType() != ScaleType.ORDINAL && getScaleType() != ScaleType.POLAR_ORDINAL) {
            for (int i = 0; i < labelCount; i++) {
                String fmtVal = getLabel(i);
                if (fmtVal.equals(label)) {
                    return dataValues[i];
                }
            }
        }
        return Double.NaN;
    }

    public void setTickOffset(float offset) {
        tickOffset = offset;
    }

    public float getTickWidth() {
        return tickWidth;
    }

    /**
     * Lazily creates a DecimalFormatter, and replaces one whose digit count differs from
     * decimalDigits, so a change to decimalDigits takes effect on the next call. A formatter of
     * any other type is kept as is.
     */
    public ValueFormatter getFormatter() {
        if (this.formatter == null || (this.formatter instanceof DecimalFormatter &&
                ((DecimalFormatter) formatter).getDecimalDigits() != decimalDigits)) {
            this.formatter = new DecimalFormatter(decimalDigits);
        }
        return this.formatter;
    }

    /**
     * Moving from a polar type to a cartesian one installs a plain chart.render.AxisScale
     * renderer; the reverse installs an AngularTransformer. Both are built on the matrix from
     * getTransformMatrix, and changes within one family keep the current renderer. A new scale
     * helper is then created for the type, so calling this even with the current type resets the
     * helper.
     */
    public void setScaleType(ScaleType scaleType) {
        // Swap the transformer when switching between polar and cartesian scales
        if (this.scaleType == ScaleType.POLAR_ORDINAL || this.scaleType == ScaleType.POLAR_LINEAR) {
            if (scaleType != ScaleType.POLAR_ORDINAL && scaleType != ScaleType.POLAR_LINEAR) {
                setRenderer(new chart.render.AxisScale(getTransformMatrix()));
            }
        }
        else if ( this.scaleType != ScaleType.POLAR_ORDINAL && this.scaleType != ScaleType.POLAR_LINEAR) {
            if (scaleType == ScaleType.POLAR_ORDINAL || scaleType == ScaleType.POLAR_LINEAR) {
                setRenderer(new AngularTransformer(getTransformMatrix()));
            }
        }
        // Stored only after the checks above, which compare against the old type.
        this.scaleType = scaleType;
        switch (scaleType) {
            case POLAR_ORDINAL:
            case ORDINAL:
                scale = new OrdinalScale();
                break;

            case POLAR_LINEAR:
            case LINEAR:
                scale = new LinearScale();
                break;

            case DATETIME:
                scale = new DateTimeAxis();
                break;

            case LOG:
                scale = new LogScale();
                break;

            case SQUARE_ROOT:
                scale = new SqrtScale();
                break;
        }
        // Whether newly created or kept, the renderer now converts through the freshly built
        // helper.
        renderer.converter = scale;
    }

    public double getDataMin() {
        return dataMin;
    }

    public ViewPortHandler getViewport() {
        return this.viewport;
    }

    public void setRangeMax(double rangeMax) {
        this.rangeMax = rangeMax;
    }

    public double getDataMax() {
        return dataMax;
    }

    public boolean isMaximumSet() {
        return maximumSet;
    }

    public void setRangeMin(double rangeMin) {
        this.rangeMin = rangeMin;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMinimumSet() {
        return minimumSet;
    }

    /**
     * Sets a custom tick provider and updates the tick source accordingly.
     */
    public void setTickProvider(TickDataProvider provider) {
        // The tick source follows the provider: CUSTOM when one is given, DEFAULT when it is
        // cleared with null.
        this.tickProvider = provider;
        if (provider != null) {
           setTickSource(TickSource.CUSTOM);
        } else {
            setTickSource(TickSource.DEFAULT);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasCustomTicks() {
        return this.customTicks != null && this.customTicks.size() > 0;
    }

    public void setTickSource(TickSource source) {
        this.tickSource = source;
    }

    public Padding getPadding2() {
        return padding2;
    }

    public boolean isLabelsShown() {
        return labelsShown;
    }

    public void setRenderer(chart.render.AxisScale renderer) {
        this.renderer = renderer;
    }

    /**
     * Refreshes the shared paint from the second typeface, second text size and text color on
     * every call.
     */
    public Paint getTextPaint() {
        textPaint.setTypeface(getTypeface2());
        textPaint.setTextSize(getTextSize2());
        textPaint.setColor(getTextColor());
        return textPaint;
    }
    private final Paint textPaint = new Paint();

    public boolean isTitleVisible() {
        return this.titleVisible;
    }

    /**
     * When true, the computed label height is limited to the max label size.
     */

    public void setLabelsLimited(boolean limited) {
        labelsLimited = limited;
    }

    public float getTextSize2() {
        return textSize2;
    }

    public boolean isCentered() {
        return centered;
    }

    /**
     * Null restores a DecimalFormatter using the current decimalDigits rather than leaving the
     * field empty.
     */
    public void setFormatter(ValueFormatter formatter) {
        if (formatter == null) {
            this.formatter = new DecimalFormatter(decimalDigits);
        } else {
            this.formatter = formatter;
        }
    }

    public enum LabelMode {
        AUTO,
        FORCED;
    }
    /**
     * Polar variants pair with the angular renderer in setScaleType; LOG and SQUARE_ROOT are the
     * only types applyScale transforms.
     */
    public enum ScaleType {
        ORDINAL,
        LINEAR,
        DATETIME,
        POLAR_LINEAR,
        POLAR_ORDINAL,
        LOG,
        SQUARE_ROOT
    }
    /**
     * setTickProvider selects CUSTOM when given a provider and DEFAULT when given null.
     */
    public enum TickSource{
        DEFAULT,
        CUSTOM
    }

    /** Whether the axis is laid out and drawn at all. */
    protected boolean enabled = true;
    /** The axis's current lower and upper values and their distance, kept by setRange. */
    public double axisMinimum;
    public double axisMaximum;
    public double axisRange;
    /** Distance in pixels of the axis line from the content edge it sits on. */
    public float axisOffset;
    /** Extra room, in axis values, kept before the first and after the last value. */
    protected double spaceMin;
    protected double spaceMax;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Orders the two ends, so (8, 2) gives minimum 2, maximum 8 and range 6.
     */
    protected void setAxisRange(double a, double b) {
        axisMinimum = Math.min(a, b);
        axisMaximum = Math.max(a, b);
        axisRange = Math.abs(axisMaximum - axisMinimum);
    }

    public double getAxisMinimum() {
        return axisMinimum;
    }

    public double getAxisMaximum() {
        return axisMaximum;
    }

    public double getSpaceMin() {
        return spaceMin;
    }

    public double getSpaceMax() {
        return spaceMax;
    }

    public float getMaxLabelHeight() {
        return maxLabelHeight;
    }

    public int getAxisId() {
        return 0;
    }

    public boolean isDrawGridLinesEnabled() {
        return gridMode > 0;
    }

    public boolean isDrawFirstLabelEnabled() {
        return true;
    }

    public boolean isDrawLastLabelEnabled() {
        return true;
    }

    public boolean isFirstLabelIncluded() {
        return true;
    }

    public boolean isLastLabelIncluded() {
        return true;
    }
}
