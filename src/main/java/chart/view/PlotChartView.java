package chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.chart.axis.Axis;
import app.chart.axis.ColorScale;
import app.chart.axis.LineStyle;
import app.chart.axis.YAxis;
import app.chart.axis.YAxis2;
import app.chart.highlight.ChartHighlighter;
import app.chart.highlight.Highlight;
import app.chart.xaxis.AreaRangeRenderer;
import app.chart.xaxis.BarChartRenderer;
import app.chart.xaxis.BarRangeRenderer;
import app.chart.xaxis.BoxPlotRenderer;
import app.chart.xaxis.BubbleLineGenerator;
import app.chart.xaxis.BubblePieGenerator;
import app.chart.xaxis.DialChartHelper;
import app.chart.xaxis.FunnelSeriesGenerator;
import app.chart.xaxis.HeatMapRenderer;
import app.chart.xaxis.LineShapeBuilder;
import app.chart.xaxis.MarimekkoRenderer;
import app.chart.xaxis.PieRenderer;
import app.chart.xaxis.RadarLineRenderer;
import app.chart.xaxis.RotatedXAxisRenderer;
import app.chart.xaxis.ScatterShapeGenerator;
import app.chart.xaxis.WaterfallRenderer;
import app.chart.xaxis.XAxisShapeUtils;
import app.chart.xaxis.AxisShapeFactory;
import app.chart.xaxis.YAxisRenderer;
import chart.layout.RangeLookup;
import chart.options.*;
import chart.render.Alignment;
import chart.render.AxisScale;
import chart.render.ChartSeriesUtils;
import chart.render.LabelPlacer;
import chart.gesture.GestureRecognizer;
import com.zoho.charts.plot.handlers.DefaultScrollHandler;
import com.zoho.charts.plot.handlers.DefaultTapHandler;
import com.zoho.charts.plot.handlers.HandlerSlot;
import com.zoho.charts.plot.handlers.TouchHandler;
import chart.render.ViewPortHandler;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataEntry2;
import com.zoho.charts.model.data.DataSet2;
import com.zoho.charts.shape.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

/**
 * The chart view. It holds the data and the options of each plot type, lays out the viewport
 * from the axes' label sizes, has each plot type's renderer and the axis generators build their
 * shapes (getPlotObjects), draws them, and turns taps into selections reported to the
 * ChartActionListener.
 */
public class PlotChartView extends ChartView {

    public enum PlotType {
        BAR, LINE, AREA, PIE, FUNNEL, SCATTER, BUBBLE, BUBBLE_PIE, PACKED_BUBBLE, HEAT_MAP, GEO_HEATMAP,
        RADAR, DIAL, WATERFALL, BOXPLOT, BAR_RANGE, AREA_RANGE, MARIMEKKO, SUNBURST, SANKEY, WORD_CLOUD
    }

    /** Told the visible x range whenever the chart's window moves (the overview follows it). */
    public interface ViewportAdjuster {
        void onViewportChanged(double start, double end);
    }

    /** Progress of the entry animation (1 when settled); renderers scale by it. */
    public static class ChartAnimator {
        float phaseX = 1f;
        float phaseY = 1f;

        public float getPhaseX() {
            return phaseX;
        }

        public float getPhaseY() {
            return phaseY;
        }
    }

    private static final java.util.EnumSet<PlotType> POLAR = java.util.EnumSet.of(PlotType.PIE, PlotType.FUNNEL,
            PlotType.DIAL, PlotType.SANKEY, PlotType.SUNBURST, PlotType.WORD_CLOUD, PlotType.PACKED_BUBBLE,
            PlotType.RADAR, PlotType.BUBBLE_PIE, PlotType.GEO_HEATMAP);

    private ChartData data;
    /** Message (and its paint) drawn instead of the plot while the chart has no entries; null draws nothing. */
    private String noDataText;
    private Paint noDataPaint;
    private final HashMap<PlotType, BaseOptions> plotOptions = new HashMap<>();
    private final HashMap<PlotType, ShapeContainer> plotObjects = new HashMap<>();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final YAxis xAxis;
    private final List<YAxis2> yAxisList = new ArrayList<>();
    private ColorScale colorAxis = new ColorScale();
    private final ChartAnimator animator = new ChartAnimator();
    private final HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = new HashMap<>();
    private List<DataEntry2> lastSelectedEntries = new ArrayList<>();
    /** The selection as the tap in progress found it (null between taps): see getTapStartSelection. */
    private List<DataEntry2> tapStartSelection;
    private DataSet2 lastSelectedDataSet;
    private ChartActionListener chartActionListener;
    private PreRenderCallback preRenderCallBack;
    private ChartHighlighter highlighter;
    private com.zoho.charts.model.data.DrawStyle baseLine;
    private boolean rotated;
    private boolean touchEnabled = true;
    private boolean animationEnabled = true;
    private int minOffset = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final android.widget.OverScroller scroller;

    private static final TouchHandler DEFAULT_TAP = new DefaultTapHandler();
    private static final TouchHandler DEFAULT_SCROLL = new DefaultScrollHandler();
    /** Handlers callers set for taps, touches and scrolls (see HandlerSlot). */
    public final HandlerSlot tapHandler = new HandlerSlot();
    public final HandlerSlot touchHandler = new HandlerSlot();
    public final HandlerSlot scrollHandler = new HandlerSlot();
    /** Told of double taps (nothing happens on one unless a handler is set). */
    public final HandlerSlot doubleTapHandler = new HandlerSlot();
    /** Told after each tap has been handled, to show the selection's tooltip (see TooltipHandler). */
    public final HandlerSlot tooltipHandler = new HandlerSlot();
    /** Told of taps on the bar plot's value and total labels instead of the tap handler, when set. */
    public final com.zoho.charts.plot.handlers.AnnotationEventListener.Slot annotationHandler = new com.zoho.charts.plot.handlers.AnnotationEventListener.Slot();
    /** Formatter of the data sets that have none of their own; null leaves their default. */
    public com.zoho.charts.plot.formatter.ValueFormatter defaultValueFormatter;

    public final EdgeInsetsF chartPadding = new EdgeInsetsF();
    /** Whether a line of borderColor and borderWidth is drawn round the plot area. */
    private boolean drawBorder;
    private float extraLeftOffset;
    private float extraTopOffset;
    /** Room (left, top, right, bottom) added for tick labels that the first layout left outside the view, kept for the layout it was fitted to (see updatePlot). */
    private final float[] overhang = new float[4];
    private int fitPasses;
    private List<Object> fittedLayout;
    /** The layout (of whichever chart) LabelPlacer's one set of placed labels was started for; null after new data. */
    private static List<Object> placedLayout;
    private int borderColor = android.graphics.Color.BLACK;
    private float borderWidth = 1f;
    /** Shapes callers add (guide lines, outlines) drawn over the plot until they clear them. */
    public final List<ChartShape> highlightShapes = new ArrayList<>();
    /** Shapes that pre-render callbacks add over the plot (drawn after the highlights, cleared by their owner). */
    public final List<ChartShape> overlayShapes = new ArrayList<>();
    /** Shapes callers add for the selection, drawn over the plot and the highlight shapes. */
    public final List<ChartShape> selectedShapes = new ArrayList<>();
    /** Entries to select as soon as the chart holds them (selectEntry before setData). */
    public final List<DataEntry2> pendingSelections = new ArrayList<>();
    /** The order plot types are drawn in (later on top); types not listed are drawn first. */
    private List<PlotType> drawOrder = new ArrayList<>();
    private com.zoho.charts.plot.preprocessors.ViewportPreprocessor viewportPreprocessor;
    /** Data sets hidden through the legend, latest first (restored in reverse). */
    public final Stack<List> historyStack = new Stack<>();
    public RangeLookup marimekkoRenderer;
    /** The overview (range slider) the containers attach; told the visible x range after each layout. */
    public ViewportAdjuster overviewAdjuster;
    /** The axes' shape groups (x axis first, then each enabled y axis), rebuilt with the plot. */
    public final AxisShapes shapeRenderer = new AxisShapes();

    public static class AxisShapes {
        private final List<ShapeGroup> groups = new ArrayList<>();

        public List<ShapeGroup> getShapeCollection() {
            return groups;
        }
    }

    /** The plot's padding inside the view, as the containers read it. */
    public static class EdgeInsetsF {
        float left, top, right, bottom;

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getRight() {
            return right;
        }

        public float getBottom() {
            return bottom;
        }
    }

    public PlotChartView(Context context) {
        this(context, null);
    }

    public PlotChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xAxis = new YAxis(this, viewPortHandler, new AxisScale(viewPortHandler.getOffsetMatrix()));
        xAxis.setScaleType(Axis.ScaleType.LINEAR);
        for (PlotType type : PlotType.values()) {
            plotOptions.put(type, createOptions(type));
        }
        highlighter = new ChartHighlighter(this);
        scroller = new android.widget.OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapHandler.listener == null) {
                    return false;
                }
                doubleTapHandler.listener.execute(e, findShapeAt(e.getX(), e.getY()), PlotChartView.this,
                        new GestureRecognizer(GestureRecognizer.Type.DOUBLE_TAP, 0, 0));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (viewPortHandler.isFullyZoomedOut()) {
                    return false;
                }
                float extent = rotated ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth();
                int min = (int) -(extent * viewPortHandler.getScaleX() - extent);
                scroller.fling((int) viewPortHandler.getTransX(), 0, (int) (rotated ? vy : vx), 0, min, 0, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                PieOptions pie = (PieOptions) plotOptions.get(PlotType.PIE);
                if (pie.isRotationEnabled() && isOptionEnabled(PlotType.PIE)) {
                    // turns the pie by the angle the finger moved round its centre
                    RectF box = viewPortHandler.getContentRect();
                    double before = Math.atan2(e2.getY() + dy - box.centerY(), e2.getX() + dx - box.centerX());
                    double after = Math.atan2(e2.getY() - box.centerY(), e2.getX() - box.centerX());
                    float turn = (float) Math.toDegrees(after - before);
                    pie.startAngle = (pie.startAngle + turn) % 360;
                    pie.rotationOffset = (pie.rotationOffset + turn) % 360;
                    updatePlot(false);
                    return true;
                }
                TouchHandler handler = scrollHandler.listener != null ? scrollHandler.listener : DEFAULT_SCROLL;
                handler.execute(e2, null, PlotChartView.this, new GestureRecognizer(GestureRecognizer.Type.SCROLL, dx, dy));
                return true;
            }
        });
    }

    private static BaseOptions createOptions(PlotType type) {
        switch (type) {
            case PIE:
                return new PieOptions();
            case FUNNEL:
                return new LabelOptions();
            case HEAT_MAP:
                return new RingOptions();
            case GEO_HEATMAP:
                return new LegendOptions();
            case DIAL:
                return new DatasetOptions();
            case BUBBLE_PIE:
                return new GaugeOptions();
            case BUBBLE:
                return new SizedOptions();
            case SCATTER:
                return new PaddedOptions();
            case PACKED_BUBBLE:
                return new StackOptions();
            case RADAR:
                return new DonutOptions();
            case WATERFALL:
                return new BorderOptions();
            case BOXPLOT:
                return new EdgeChartStyle();
            case SANKEY:
                return new TextOptions();
            case SUNBURST:
                return new FillOptions();
            case WORD_CLOUD:
                return new MarkerOptions();
            case LINE:
                return new FlagOptions();
            case AREA:
                return new ToggleOptions();
            case MARIMEKKO:
                return new ExtraChartStyle();
            default:
                return new ChartStyle();
        }
    }

    private static ShapeContainer createPlotObject(PlotType type) {
        switch (type) {
            case BAR:
                return new BarShapeHolder();
            case LINE:
            case AREA:
                return new ShapeContainerV();
            case AREA_RANGE:
                return new PieShapeHolder();
            case BAR_RANGE:
                return new LayeredShapeHolder();
            case BOXPLOT:
                return new ExtendedShapeHolder();
            case BUBBLE:
                return new AreaShapeHolder();
            case BUBBLE_PIE:
                return new LineShapeHolder();
            case DIAL:
                return new MultiShapeContainer();
            case FUNNEL:
                return new SingleShapeContainer();
            case GEO_HEATMAP:
                return new ShapeContainerR();
            case HEAT_MAP:
                return new ShapeContainerS();
            case MARIMEKKO:
                return new ShapeContainerY();
            case PACKED_BUBBLE:
                return new PlainShapeGroup();
            case PIE:
                return new CompositeShape();
            case RADAR:
                return new TaggedShapeGroup();
            case SANKEY:
                return new MixedShapeGroup();
            case SCATTER:
                return new KeyedShapeGroup();
            case SUNBURST:
                return new IdentityShapeGroup();
            case WATERFALL:
                return new LabeledShapeGroup();
            default:
                return new SubShapeGroup();
        }
    }

    // ---- data and options ----

    public void setData(ChartData data) {
        this.data = data;
        placedLayout = null;
        lastSelectedEntries = new ArrayList<>();
        if (data != null) {
            // categories in the order the entries first name them, unless the caller set one
            data.calculateDefaultCategoryOrderFromData();
            data.prepareXYValues();
            if (chartActionListener != null) {
                chartActionListener.onLegendDataChange(this, createLegendEntries());
            }
        }
        updatePlot(true);
        applyPendingSelections();
    }

    /**
     * One legend item per data set (per entry for pie and funnel charts) with its label and
     * colour; the item's target is what a legend tap hides or restores. A heat map's legend is
     * its colour axis's (one item per colour class).
     */
    public List<com.zoho.charts.model.data.Highlight> createLegendEntries() {
        List<com.zoho.charts.model.data.Highlight> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        for (DataSet2 set : data.getDataSets()) {
            if (set.renderer == PlotType.HEAT_MAP) {
                return colorAxis.buildLegend(this);
            }
            if (set.renderer == PlotType.PIE || set.renderer == PlotType.FUNNEL) {
                for (DataEntry2 entry : set.getEntries()) {
                    items.add(legendItem(entry.getLabel(), getEntryColor(set, entry), entry, entry.visible));
                }
            } else {
                items.add(legendItem(set.getLabel(), set.getColor(), set, set.isVisible()));
            }
        }
        return items;
    }

    private static com.zoho.charts.model.data.Highlight legendItem(String label, int color, Object target, boolean enabled) {
        com.zoho.charts.model.data.Highlight item = new com.zoho.charts.model.data.Highlight();
        item.label = label;
        item.colors = new int[]{color};
        item.target = target;
        item.data = target;
        item.enabled = enabled;
        return item;
    }

    public void setData(ChartData data, boolean updateAxis) {
        setData(data);
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Paint getNoDataPaint() {
        return noDataPaint;
    }

    public void setNoDataPaint(Paint paint) {
        noDataPaint = paint;
        invalidate();
    }

    public ChartData getData() {
        return data;
    }

    public HashMap<PlotType, BaseOptions> getPlotOptions() {
        return plotOptions;
    }

    public HashMap<PlotType, ShapeContainer> getPlotObjects() {
        return plotObjects;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public RectF getContentRect() {
        return viewPortHandler.getContentRect();
    }

    public YAxis getXAxis() {
        return xAxis;
    }

    public List<YAxis2> getYAxisList() {
        return yAxisList;
    }

    /** Adds a value axis; its index is its position in the list. */
    public YAxis2 addYAxis() {
        YAxis2 axis = new YAxis2(this, viewPortHandler, new AxisScale(viewPortHandler.getMatrix()), yAxisList.size());
        axis.setScaleType(Axis.ScaleType.LINEAR);
        yAxisList.add(axis);
        return axis;
    }

    /** Adds a value axis on the given side. */
    public YAxis2 addYAxis(YAxis2.AxisDependency dependency) {
        YAxis2 axis = addYAxis();
        axis.setAxisDependency(dependency);
        return axis;
    }

    /** Extra room (px) kept left of the plot, beyond what the axes need. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    /** Extra room (px) kept above the plot. */
    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    public YAxis2 getYAxisForId(int id) {
        return yAxisList.get(Math.max(0, Math.min(id, yAxisList.size() - 1)));
    }

    public YAxis2 getYAxisForId(Integer id) {
        return getYAxisForId(id == null ? 0 : id.intValue());
    }

    public boolean isYAxisEnabled(int index) {
        return index < yAxisList.size() && yAxisList.get(index).isEnabled();
    }

    public ColorScale getColorAxis() {
        return colorAxis;
    }

    public void setColorAxis(ColorScale colorAxis) {
        this.colorAxis = colorAxis;
    }

    public AxisScale getXTransformer() {
        return xAxis.getRenderer();
    }

    public AxisScale getPlotTransformerX() {
        return getXTransformer();
    }

    public AxisScale getPlotTransformerY() {
        return getYTransformerForAxis(0);
    }

    public AxisScale getYTransformerForAxis(int index) {
        return getYAxisForId(index).getRenderer();
    }

    /** The line bars grow from (its lineWidth holds the value), or null for 0. */
    public com.zoho.charts.model.data.DrawStyle getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(com.zoho.charts.model.data.DrawStyle baseLine) {
        this.baseLine = baseLine;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public boolean isRotated() {
        return rotated;
    }

    public boolean isHorizontal() {
        return rotated;
    }

    public boolean isInverted() {
        return rotated;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
        viewPortHandler.setRotated(rotated);
    }

    public boolean hasPolarPlot() {
        if (data == null) {
            return false;
        }
        for (PlotType type : data.getDatasetTypes()) {
            if (POLAR.contains(type)) {
                return true;
            }
        }
        return false;
    }

    public Alignment getCenterOffsets() {
        return viewPortHandler.getCenter();
    }

    public PlotChartView getChartInstance() {
        return this;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public float getMaxHighlightDistance() {
        return chart.render.Utils.dpToPx(500f);
    }

    /** By y axis index, then data set index, then entry index: the entry's {x, y(, more)} as plotted. */
    public HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> getFinalYDataValues() {
        return finalYDataValues;
    }

    public ChartActionListener getChartActionListener() {
        return chartActionListener;
    }

    public void setChartActionListener(ChartActionListener listener) {
        chartActionListener = listener;
    }

    public PreRenderCallback getPreRenderCallBack() {
        return preRenderCallBack;
    }

    public void setPreRenderCallBack(PreRenderCallback callback) {
        preRenderCallBack = callback;
    }

    public int getDataSetColor(DataSet2 dataSet) {
        return dataSet.getColor();
    }

    public int getEntryColor(DataEntry2 entry) {
        return getEntryColor(data.getDataSetForEntry(entry), entry);
    }

    /** The data set's colour for the entry's position, or the colour axis's for its value. */
    public int getEntryColor(DataSet2 dataSet, DataEntry2 entry) {
        if (dataSet.renderer == PlotType.HEAT_MAP && colorAxis != null) {
            int valueIndex = ((RingOptions) plotOptions.get(PlotType.HEAT_MAP)).valueIndex;
            if (valueIndex > -1 && valueIndex < entry.values.size()) {
                return colorAxis.getColor(entry.values.get(valueIndex), dataSet.getIndexOfEntry(entry));
            }
        }
        int index = dataSet.getColors().size() > 1 ? Math.max(0, dataSet.getIndexOfEntry(entry)) : 0;
        return dataSet.getColor(index);
    }

    // ---- layout and shapes ----

    /** Sets the visible x window (zooms so that start..end fills the content width). */
    public void setVisibleXRange(double start, double end) {
        double min = xAxis.dataMin, max = xAxis.dataMax;
        double lo = Math.min(min, max), hi = Math.max(min, max);
        if (hi - lo <= 0 || end - start <= 0) {
            return;
        }
        float scale = (float) ((hi - lo) / (end - start));
        float extent = rotated ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth();
        float trans = (float) (-(start - lo) / (hi - lo) * extent * scale);
        viewPortHandler.setZoom(scale, 1f, trans, 0);
        updatePlot(true);
    }

    /**
     * Puts each visible entry's plotted values in finalYDataValues (by y axis, then data set
     * index, then entry index): series of one plot type on one axis are valued together, so
     * stacked plots get their stacked tops.
     */
    public void buildYValueMaps() {
        finalYDataValues.clear();
        if (data == null) {
            return;
        }
        LinkedHashMap<String, List<DataSet2>> groups = new LinkedHashMap<>();
        for (DataSet2 set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            String key = set.getDataSetIndex() + ":" + set.renderer;
            List<DataSet2> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(set);
        }
        for (List<DataSet2> series : groups.values()) {
            DataSet2 first = series.get(0);
            BaseOptions options = first.renderer == null ? null : plotOptions.get(first.renderer);
            boolean stacked = options instanceof ChartStyle && ((ChartStyle) options).stacked;
            HashMap<Integer, LinkedHashMap<Integer, double[]>> values = finalYDataValues.get(first.getDataSetIndex());
            if (values == null) {
                values = new HashMap<>();
                finalYDataValues.put(first.getDataSetIndex(), values);
            }
            values.putAll(ChartSeriesUtils.buildSeriesValueMap(this, series, stacked, false));
        }
    }

    /** Sets the axes' ranges from the data (stacked sums and zero base for bars included). */
    public void updateYAxisMinMax() {
        if (data == null) {
            return;
        }
        HashMap<Integer, double[]> ranges = new HashMap<>();
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
        boolean bars = false;
        for (HashMap.Entry<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> byAxis : finalYDataValues.entrySet()) {
            double[] r = ranges.get(byAxis.getKey());
            if (r == null) {
                r = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE};
                ranges.put(byAxis.getKey(), r);
            }
            for (HashMap.Entry<Integer, LinkedHashMap<Integer, double[]>> bySet : byAxis.getValue().entrySet()) {
                DataSet2 set = data.getDataSetByIndex(bySet.getKey());
                boolean isBar = set.renderer == PlotType.BAR || set.renderer == PlotType.WATERFALL || set.renderer == PlotType.MARIMEKKO;
                bars |= isBar;
                for (double[] v : bySet.getValue().values()) {
                    if (!Double.isNaN(v[0])) {
                        xMin = Math.min(xMin, v[0]);
                        xMax = Math.max(xMax, v[0]);
                    }
                    if (!Double.isNaN(v[1])) {
                        r[0] = Math.min(r[0], v[1]);
                        r[1] = Math.max(r[1], v[1]);
                    }
                }
                if (isBar) {
                    r[0] = Math.min(r[0], 0);
                    r[1] = Math.max(r[1], 0);
                }
            }
        }
        for (YAxis2 axis : yAxisList) {
            double[] r = ranges.get(axis.getAxisIndex());
            java.util.Map yCategories = data.getYUniqueStrings(axis.getAxisIndex());
            // categories sit at whole positions: leave half a step either side
            double yPad = yCategories != null && !yCategories.isEmpty() ? 0.5 : 0;
            if (r != null && r[0] <= r[1]) {
                axis.setRange(r[0] - yPad, r[1] + yPad);
            } else {
                axis.setRange(0, 1);
            }
        }
        if (xMin <= xMax) {
            // Categories and bars sit at whole positions: leave half a step either side.
            double pad = bars || !data.getXUniqueStrings().isEmpty() ? 0.5 : 0;
            xAxis.setRange(xMin - pad, xMax + pad);
        } else {
            xAxis.setRange(0, 1);
        }
        xDataRange = xMin <= xMax ? new double[]{xMin, xMax} : new double[]{0, 1};
    }

    /** Lays out the content area and each axis's pixel range, then rebuilds every shape. */
    public void updatePlot(boolean updateAxis) {
        plotObjects.clear();
        shapeRenderer.groups.clear();
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        buildYValueMaps();
        if (defaultValueFormatter != null) {
            for (DataSet2 set : data.getDataSets()) {
                if (set.isDefaultFormatter()) {
                    set.setValueFormatter(defaultValueFormatter);
                }
            }
        }
        boolean polar = hasPolarPlot();
        float pad = chart.render.Utils.dpToPx(8) + minOffset;
        float left = pad, top = pad, right = pad, bottom = pad;
        // The viewport adjuster reads the content size: set it before the axes are laid out.
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        if (!polar) {
            // The builders add the value axes they style (addYAxis); a chart given none plots against a plain one.
            if (yAxisList.isEmpty()) {
                addYAxis();
            }
            updateYAxisMinMax();
            applyMinimumScaleX(minimumScaleX);
            applyViewportPreprocessor();
            // an ordinal x axis labels the data's categories
            xAxis.setCategories(new ArrayList<>(data.getXUniqueStrings().values()), true);
            xAxis.updateAxisLayout();
            for (YAxis2 axis : yAxisList) {
                axis.updateAxisLayout();
            }
            float yExtent = 0;
            for (YAxis2 axis : yAxisList) {
                if (axis.isEnabled()) {
                    yExtent = Math.max(yExtent, axis.getMaxLabelWidth() + chart.render.Utils.dpToPx(8));
                    if (axis.isTitleVisible() && !axis.getTitle().isEmpty()) {
                        // YAxisRenderer.createAxisTitle stands the title beyond the labels and their paddings
                        yExtent = Math.max(yExtent, axis.getMaxExtent() + axis.getPadding().left + axis.getPadding().right
                                + axis.getPadding2().right - axis.axisOffset + chart.render.Utils.calcTextHeight(axis.getTextPaint(), axis.getTitle()));
                    }
                }
            }
            // the category labels stand turned by the axis's label angle (getLabelMaxWidth holds it)
            float xExtent = xAxis.isEnabled() ? chart.render.Utils.rotatedSize(xAxis.getMaxLabelWidth(), xAxis.getMaxLabelHeight(),
                    xAxis.getLabelMaxWidth()).height + chart.render.Utils.dpToPx(8) : 0;
            if (xAxis.isEnabled() && xAxis.isTitleVisible() && !xAxis.getTitle().isEmpty()) {
                // XAxisShapeUtils.createAxisTitle stands the title below the turned labels and their paddings
                xExtent += xAxis.getPadding().top + xAxis.getPadding().bottom + xAxis.getPadding2().top
                        + chart.render.Utils.calcTextHeight(xAxis.getTextPaint(), xAxis.getTitle());
            }
            if (rotated) {
                // the category axis stands left of the plot, as wide as RotatedXAxisRenderer lays it out
                left += RotatedXAxisRenderer.getAxisBounds(xAxis, this).width();
                bottom += yExtent;
            } else {
                left += yExtent;
                bottom += xExtent;
            }
        }
        left += extraLeftOffset;
        top += extraTopOffset;
        // The labels' fitted room is kept while the layout it was fitted to stays (size, zoom, the axes' room,
        // ranges and categories): a redraw or selection is laid out once in it. Else it is fitted again from none.
        List<Object> layout = new ArrayList<>(java.util.Arrays.asList(polar, getWidth(), getHeight(), viewPortHandler.getScaleX(),
                viewPortHandler.getScaleY(), left, top, right, bottom, xAxis.dataMin, xAxis.dataMax, xAxis.getCategories()));
        for (YAxis2 axis : yAxisList) {
            layout.add(axis.dataMin);
            layout.add(axis.dataMax);
        }
        boolean fitted = fitPasses == 0 && layout.equals(fittedLayout);
        if (fitPasses == 0 && !fitted) {
            java.util.Arrays.fill(overhang, 0);
            fittedLayout = layout;
        }
        left += overhang[0];
        top += overhang[1];
        right += overhang[2];
        bottom += overhang[3];
        chartPadding.left = left;
        chartPadding.top = top;
        chartPadding.right = right;
        chartPadding.bottom = bottom;
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        float xLength = rotated ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth();
        float yLength = rotated ? viewPortHandler.contentWidth() : viewPortHandler.contentHeight();
        DatasetOptions dial = (DatasetOptions) plotOptions.get(PlotType.DIAL);
        if (polar && isOptionEnabled(PlotType.DIAL)) {
            for (YAxis2 axis : yAxisList) {
                if (dial.minValue != -1) {
                    axis.setDataMin(dial.minValue);
                }
                if (dial.maxValue != -1) {
                    axis.setDataMax(dial.maxValue);
                }
            }
        }
        xAxis.getRenderer().setDataRange(xLength, Math.min(xAxis.dataMin, xAxis.dataMax), Math.max(xAxis.dataMin, xAxis.dataMax));
        for (YAxis2 axis : yAxisList) {
            axis.getRenderer().setDataRange(yLength, axis.dataMin, axis.dataMax);
        }
        if (polar && data.getDatasetTypes().contains(PlotType.WORD_CLOUD)) {
            // the word cloud's layout page places the words in the content's own frame (WordCloudDataSource
            // hands it the content's size): its values are the content's pixels
            xAxis.getRenderer().setDataRange(xLength, 0, xLength);
            for (YAxis2 axis : yAxisList) {
                axis.getRenderer().setDataRange(yLength, 0, yLength);
            }
        }
        if (!polar) {
            xAxis.updateScale();
            for (YAxis2 axis : yAxisList) {
                axis.updateScale();
            }
        }
        for (BaseOptions options : plotOptions.values()) {
            // unless set by hand, a bar takes barRatio of its category's width (in axis units), as the viewport adjuster left it
            if (options instanceof ChartStyle && !((ChartStyle) options).manualBarWidth) {
                ((ChartStyle) options).barWidth = ((ChartStyle) options).barRatio;
            }
        }
        // a new layout (size, zoom, ranges), new data or another chart's places its value labels afresh; a pan keeps those
        // placed, each by its point, and only moves LabelPlacer's offsets (view pixels map back to the unzoomed plot)
        if (!fitted || placedLayout != fittedLayout) {
            LabelPlacer.clearCaches();
            LabelPlacer.initTransformers(this, getWidth(), getHeight());
            placedLayout = fittedLayout;
        }
        LabelPlacer.setOffsets(rotated, viewPortHandler.getTransX(), viewPortHandler.getTransY());
        updatePlotObjects(updateAxis);
        if (!polar && !fitted && fitPasses < 3 && viewPortHandler.isFullyZoomedOut()) {
            // Tick labels that still reach out of the view (turned labels at the plot's ends) widen that
            // side by as much, and the plot is laid out again inside it (until they fit, at most 3 times).
            RectF reach = new RectF(0, 0, getWidth(), getHeight());
            for (ShapeGroup group : shapeRenderer.groups) {
                for (Object shape : group.getPrimaryShapes() == null ? Collections.emptyList() : group.getPrimaryShapes()) {
                    if (shape instanceof TextShape) {
                        reach.union(((TextShape) shape).getBound());
                    }
                }
            }
            if (reach.left < 0 || reach.top < 0 || reach.right > getWidth() || reach.bottom > getHeight()) {
                overhang[0] -= reach.left;
                overhang[1] -= reach.top;
                overhang[2] += reach.right - getWidth();
                overhang[3] += reach.bottom - getHeight();
                fitPasses++;
                updatePlot(updateAxis);
                fitPasses--;
                return;
            }
        }
        if (preRenderCallBack != null) {
            preRenderCallBack.onShapesPrepared(this, plotObjects);
        }
        if (overviewAdjuster != null && !polar) {
            overviewAdjuster.onViewportChanged(xAxis.getLowerBound(), xAxis.getUpperBound());
        }
        invalidate();
    }

    /** Has each plot type present in the data build its shapes, and the axes theirs. */
    public void updatePlotObjects(boolean updateAxis) {
        if (data == null) {
            return;
        }
        for (PlotType type : data.getDatasetTypes()) {
            if (type == null) {
                continue;
            }
            plotObjects.put(type, createPlotObject(type));
            try {
                render(type);
            } catch (RuntimeException e) {
                android.util.Log.e("PlotChartView", "rendering " + type + " failed", e);
            }
        }
        if (!hasPolarPlot()) {
            try {
                if (xAxis.isEnabled()) {
                    shapeRenderer.groups.add(rotated ? RotatedXAxisRenderer.createAxisShape(this, xAxis) : XAxisShapeUtils.generateShapes(this, xAxis));
                }
                for (YAxis2 axis : yAxisList) {
                    if (axis.isEnabled()) {
                        // A value axis stands upright beside the plot; only a rotated chart lays it along the top or bottom.
                        shapeRenderer.groups.add(rotated ? AxisShapeFactory.generateYAxis(this, axis) : YAxisRenderer.generateYAxis(this, axis));
                    }
                }
            } catch (RuntimeException e) {
                android.util.Log.e("PlotChartView", "axis shapes failed", e);
            }
        }
    }

    private void render(PlotType type) {
        switch (type) {
            case BAR:
                BarChartRenderer.drawBars(this);
                break;
            case MARIMEKKO:
                MarimekkoRenderer.drawBars(this);
                break;
            case LINE:
            case AREA:
                ((ShapeContainerV) plotObjects.get(type)).setShapeCollection(LineShapeBuilder.createLineSeries(this, type));
                break;
            case AREA_RANGE:
                AreaRangeRenderer.generate(this);
                break;
            case BAR_RANGE:
                BarRangeRenderer.renderBarRange(this);
                break;
            case BOXPLOT:
                BoxPlotRenderer.renderBarRange(this);
                break;
            case PIE:
                chart.animation.PieAnimations.computeSliceAngles(this);
                PieRenderer.generatePie(this);
                break;
            case FUNNEL:
                FunnelSeriesGenerator.renderSeries(this);
                break;
            case HEAT_MAP:
                colorAxis.buildLegend(this);
                HeatMapRenderer.render(this);
                break;
            case SCATTER:
                ScatterShapeGenerator.generate(this);
                break;
            case BUBBLE:
                BubbleLineGenerator.renderBubbleLine(this);
                break;
            case BUBBLE_PIE:
                BubblePieGenerator.renderBubblePie(this);
                break;
            case RADAR:
                RadarLineRenderer.updatePlotShapes(this);
                break;
            case DIAL:
                DialChartHelper.populatePlotObjects(this);
                break;
            case WATERFALL:
                WaterfallRenderer.renderWaterfall(this);
                break;
            case SANKEY:
                getSankeyDataWrapper().update(true, false);
                break;
            case SUNBURST:
                getSunBurstDataWrapper().loadLayoutPage();
                break;
            case PACKED_BUBBLE:
                getPackedBubbleDataWrapper().requestLayout();
                break;
            case WORD_CLOUD:
                getWordCloudDataWrapper().runLayout(true, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePlot(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (noDataText != null && (data == null || data.getEntryCount() == 0)) {
            // Without entries only the caller's message is drawn, centred in the view.
            Paint textPaint = noDataPaint != null ? noDataPaint : paint;
            Paint.Align align = textPaint.getTextAlign();
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            textPaint.setTextAlign(align);
            return;
        }
        if (preRenderCallBack != null) {
            preRenderCallBack.onPreDraw(this, canvas, paint);
        }
        for (ShapeGroup group : shapeRenderer.groups) {
            group.drawLayers(canvas, paint);
        }
        canvas.save();
        if (!hasPolarPlot()) {
            canvas.clipRect(viewPortHandler.getContentRect());
        }
        for (PlotType type : orderedPlotTypes()) {
            plotObjects.get(type).draw(canvas, paint);
        }
        for (ChartShape shape : new ArrayList<>(highlightShapes)) {
            shape.draw(canvas, paint);
        }
        for (ChartShape shape : new ArrayList<>(overlayShapes)) {
            shape.draw(canvas, paint);
        }
        for (ChartShape shape : new ArrayList<>(selectedShapes)) {
            shape.draw(canvas, paint);
        }
        canvas.restore();
        if (drawBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRect(viewPortHandler.getContentRect(), paint);
            paint.setStyle(Paint.Style.FILL);
        }
        for (ShapeGroup group : shapeRenderer.groups) {
            group.drawOverlays(canvas, paint);
        }
        if (preRenderCallBack != null) {
            preRenderCallBack.onPostDraw(this, canvas, paint);
        }
    }

    // ---- selection ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) {
            return false;
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The entry drawn under the point: a shape that contains it, else the nearest highlight. */
    public DataEntry2 findEntryAt(float x, float y) {
        for (ShapeContainer container : plotObjects.values()) {
            List shapes = container.getShapes();
            if (shapes == null) {
                continue;
            }
            for (Object o : shapes) {
                if (o instanceof AbstractShape && ((AbstractShape) o).contains(x, y)
                        && ((AbstractShape) o).getData() instanceof DataEntry2) {
                    return (DataEntry2) ((AbstractShape) o).getData();
                }
            }
        }
        if (hasPolarPlot()) {
            return null;
        }
        Highlight h = highlighter.getHighlight(x, y);
        return h == null ? null : highlighter.getEntryForHighlight(h);
    }

    /**
     * A tap goes to the touch handler, which sees the selection as it was (a donut's tap handler closes the
     * data card of a slice tapped again), then to the tap handler (the default selects the entry under it, or
     * clears a selected one, by the selection the tap found, so a touch handler's selecting stands).
     */
    void onTap(MotionEvent event) {
        for (ShapeGroup group : shapeRenderer.groups) {
            if (group.getData() instanceof app.chart.axis.Axis) {
                com.zoho.charts.plot.handlers.ChartAxisEventHandler axisListener = ((app.chart.axis.Axis) group.getData()).handler.listener;
                ChartShape axisShape = axisListener == null ? null : group.hitTest(event);
                if (axisShape != null) {
                    axisListener.execute(event, group, axisShape);
                    return;
                }
            }
        }
        ChartShape shape = findShapeAt(event.getX(), event.getY());
        GestureRecognizer recognizer = new GestureRecognizer(GestureRecognizer.Type.TAP, 0, 0);
        tapStartSelection = lastSelectedEntries;
        if (touchHandler.listener != null) {
            touchHandler.listener.execute(event, shape, this, recognizer);
        }
        ChartShape label = annotationHandler.eventListener == null ? null : findBarLabelAt(event.getX(), event.getY());
        if (label != null) {
            annotationHandler.eventListener.execute(event, label, this, recognizer);
        } else {
            getTapHandlerOrDefault().execute(event, shape, this, recognizer);
        }
        if (tooltipHandler.listener != null) {
            tooltipHandler.listener.execute(event, shape, this, recognizer);
        }
        tapStartSelection = null;
    }

    /** The handler taps go to: the one set, else the default that selects the entry under the tap. */
    public TouchHandler getTapHandlerOrDefault() {
        return tapHandler.listener != null ? tapHandler.listener : DEFAULT_TAP;
    }

    /** The bar plot's value or total label drawn under the point, or null. */
    private ChartShape findBarLabelAt(float x, float y) {
        ShapeContainer bars = plotObjects.get(PlotType.BAR);
        ShapeList set = bars instanceof BarShapeHolder ? ((BarShapeHolder) bars).getShapeSet() : null;
        if (set == null || set.getOverlayShapes() == null) {
            return null;
        }
        for (Object o : set.getOverlayShapes()) {
            if (o instanceof TextShape && ((TextShape) o).contains(x, y)) {
                return (TextShape) o;
            }
        }
        return null;
    }

    /** The enabled shape drawn under the point, last drawn first. */
    public ChartShape findShapeAt(float x, float y) {
        ChartShape hit = null;
        for (ShapeContainer container : plotObjects.values()) {
            List shapes = container.getShapes();
            if (shapes == null) {
                continue;
            }
            for (Object o : shapes) {
                if (o instanceof ChartShape && ((ChartShape) o).isEnabled() && ((ChartShape) o).contains(x, y)) {
                    hit = (ChartShape) o;
                }
            }
        }
        return hit;
    }

    /** Pans a zoomed chart by the given pixels along its category axis. */
    public void panBy(float distance) {
        if (viewPortHandler.isFullyZoomedOut()) {
            return;
        }
        viewPortHandler.setZoom(viewPortHandler.getScaleX(), viewPortHandler.getScaleY(), viewPortHandler.getTransX() - distance, 0);
        updatePlot(true);
    }

    /** A drag step from a container: pans by the move; on release a fast finger flings the plot on. */
    public void handleDrag(MotionEvent event, chart.gesture.DragInfo drag) {
        panBy(-(rotated ? drag.deltaY : drag.deltaX));
        float velocity = rotated ? drag.velocityY : drag.velocityX;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && velocity != 0 && !viewPortHandler.isFullyZoomedOut()) {
            float extent = rotated ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth();
            int min = (int) -(extent * viewPortHandler.getScaleX() - extent);
            scroller.fling((int) viewPortHandler.getTransX(), 0, (int) velocity, 0, min, 0, 0, 0);
            postInvalidateOnAnimation();
        }
    }

    /** Marks the given entries selected (null or empty clears) and redraws. */
    public void selectEntries(List entries) {
        if (data != null) {
            for (DataSet2 set : data.getDataSets()) {
                for (DataEntry2 e : (List<DataEntry2>) set.getEntries()) {
                    e.selected = false;
                }
            }
        }
        lastSelectedEntries = new ArrayList<>();
        if (entries != null) {
            for (Object o : entries) {
                ((DataEntry2) o).selected = true;
                lastSelectedEntries.add((DataEntry2) o);
            }
        }
        setHighlightedEntries(lastSelectedEntries.isEmpty() ? null : lastSelectedEntries);
        invalidate();
    }

    public void selectDataSet(DataSet2 dataSet) {
        lastSelectedDataSet = dataSet;
        selectEntries(dataSet == null ? null : dataSet.getEntries());
    }

    /** Dims every entry shape not in the list (null restores all). */
    public void setHighlightedEntries(List<DataEntry2> entries) {
        for (ShapeContainer container : plotObjects.values()) {
            List shapes = container.getShapes();
            if (shapes == null) {
                continue;
            }
            for (Object o : shapes) {
                if (!(o instanceof StyledShape) || !(((StyledShape) o).getData() instanceof DataEntry2)) {
                    continue;
                }
                StyledShape shape = (StyledShape) o;
                boolean on = entries == null || entries.contains(shape.getData());
                shape.setAlpha(on ? 255 : 80);
            }
        }
    }

    /** Draws the shapes of the given entries again over the plot as its highlights (null or empty clears them). */
    public void updateHighlightsForEntries(List<DataEntry2> entries) {
        highlightShapes.clear();
        if (entries != null) {
            for (DataEntry2 entry : entries) {
                ChartShape shape = getShapeForEntry(entry);
                if (shape != null) {
                    highlightShapes.add(shape);
                }
            }
        }
        invalidate();
    }

    /** The selection as the tap in progress found it, before its touch handler selected (between taps, the current one): tap handlers decide select or clear from it. */
    public List<DataEntry2> getTapStartSelection() {
        return tapStartSelection != null ? tapStartSelection : lastSelectedEntries;
    }

    /** The entries selected now, or null when none is (the renderers and tap handlers take null for no selection). */
    public List<DataEntry2> getLastSelectedEntries() {
        return lastSelectedEntries.isEmpty() ? null : lastSelectedEntries;
    }

    public void setLastSelectedEntries(List<DataEntry2> entries) {
        lastSelectedEntries = entries == null ? new ArrayList<>() : entries;
    }

    public boolean getDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public DataSet2 getLastSelectedDataSet() {
        return lastSelectedDataSet;
    }

    /** The shapes drawn over the plot until callers clear them (the highlight shapes). */
    public List<ChartShape> getExtraShapes() {
        return highlightShapes;
    }

    public void setLastSelectedDataSet(DataSet2 dataSet) {
        lastSelectedDataSet = dataSet;
    }

    public ChartShape getShapeForEntry(DataEntry2 entry) {
        for (ShapeContainer container : plotObjects.values()) {
            ChartShape shape = container.findShape(entry);
            if (shape != null) {
                return shape;
            }
        }
        return null;
    }

    public ChartShape findShapeForEntry(DataEntry2 entry) {
        return getShapeForEntry(entry);
    }

    public ChartShape getShapeForDataSet(DataSet2 dataSet) {
        return getShapeForEntry(null) == null ? findByData(dataSet) : null;
    }

    private ChartShape findByData(Object target) {
        for (ShapeContainer container : plotObjects.values()) {
            List shapes = container.getShapes();
            if (shapes == null) {
                continue;
            }
            for (Object o : shapes) {
                if (o instanceof AbstractShape && ((AbstractShape) o).getData() == target) {
                    return (ChartShape) o;
                }
            }
        }
        return null;
    }

    public ChartShape getLineShape(DataSet2 dataSet) {
        return findByData(dataSet);
    }

    /** The shape in the list carrying the same data as the given one. */
    public ChartShape findShapeByData(List shapes, AbstractShape shape) {
        for (Object o : shapes) {
            if (o instanceof AbstractShape && ((AbstractShape) o).getData() == shape.getData()) {
                return (ChartShape) o;
            }
        }
        return null;
    }

    public ChartShape findMatchingShape(List shapes, AbstractShape shape) {
        return findShapeByData(shapes, shape);
    }

    // ---- plot options, shapes and neighbours used by the renderers and animations ----

    public BaseOptions getPlotOption(PlotType type) {
        return plotOptions.get(type);
    }

    /** Whether the data holds a data set drawn as this plot type. */
    public boolean isOptionEnabled(PlotType type) {
        return data != null && data.getDatasetTypes().contains(type);
    }

    public boolean isStacked(PlotType type) {
        BaseOptions options = plotOptions.get(type);
        return options instanceof ChartStyle && ((ChartStyle) options).stacked;
    }

    /** The shape of the plot type whose data is the data set (a line's path). */
    public ChartShape getShape(DataSet2 dataSet, PlotType type) {
        ShapeContainer container = plotObjects.get(type);
        if (container == null || container.getShapes() == null) {
            return null;
        }
        for (Object o : container.getShapes()) {
            if (o instanceof AbstractShape && ((AbstractShape) o).getData() == dataSet) {
                return (ChartShape) o;
            }
        }
        return null;
    }

    /** The shapes of the plot type that draw the given entries. */
    public List<ChartShape> getShapesForEntries(List<DataEntry2> entries, PlotType type) {
        List<ChartShape> out = new ArrayList<>();
        ShapeContainer container = plotObjects.get(type);
        if (container == null || container.getShapes() == null) {
            return out;
        }
        for (Object o : container.getShapes()) {
            if (o instanceof AbstractShape && entries.contains(((AbstractShape) o).getData())) {
                out.add((ChartShape) o);
            }
        }
        return out;
    }

    /** The visible entry with the smallest x above the given x, or null. */
    public DataEntry2 findNextEntry(DataSet2 dataSet, double x) {
        DataEntry2 best = null;
        for (DataEntry2 e : (List<DataEntry2>) dataSet.getEntries()) {
            if (e.visible && e.getX() > x && (best == null || e.getX() < best.getX())) {
                best = e;
            }
        }
        return best;
    }

    /** The visible entry with the largest x below the given x, or null. */
    public DataEntry2 findPreviousEntry(DataSet2 dataSet, double x) {
        DataEntry2 best = null;
        for (DataEntry2 e : (List<DataEntry2>) dataSet.getEntries()) {
            if (e.visible && e.getX() < x && (best == null || e.getX() > best.getX())) {
                best = e;
            }
        }
        return best;
    }

    public DataEntry2 getUpperEntry(DataSet2 dataSet, double x) {
        return findNextEntry(dataSet, x);
    }

    public DataEntry2 getLowerEntry(DataSet2 dataSet, double x) {
        return findPreviousEntry(dataSet, x);
    }

    // ---- scrolling ----

    /** Stops a running fling. */
    public void resetDragVelocity() {
        scroller.forceFinished(true);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            viewPortHandler.setZoom(viewPortHandler.getScaleX(), viewPortHandler.getScaleY(), scroller.getCurrX(), 0);
            updatePlot(false);
            if (scroller.isFinished() && chartActionListener != null) {
                chartActionListener.onScrollEnd(this);
            }
            postInvalidateOnAnimation();
        }
    }

    /** Pans (animated over duration ms) so that the x value sits in the middle of the plot. */
    public void centerViewTo(double xValue, double yValue, Object axis, android.animation.Animator.AnimatorListener listener, long duration) {
        double lo = Math.min(xAxis.dataMin, xAxis.dataMax), hi = Math.max(xAxis.dataMin, xAxis.dataMax);
        if (hi - lo <= 0) {
            return;
        }
        float extent = rotated ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth();
        float scale = viewPortHandler.getScaleX();
        final float from = viewPortHandler.getTransX();
        final float to = (float) (-((xValue - lo) / (hi - lo) * extent * scale - extent / 2f));
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(from, to);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> {
            viewPortHandler.setZoom(viewPortHandler.getScaleX(), viewPortHandler.getScaleY(), (float) a.getAnimatedValue(), 0);
            updatePlot(false);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Pans the plot so that its visible x range starts at the x value (a scroll position that a caller
     * kept from the x axis's lower bound), keeping the zoom.
     */
    public void animateYValue(double xValue) {
        double lo = Math.min(xAxis.dataMin, xAxis.dataMax), hi = Math.max(xAxis.dataMin, xAxis.dataMax);
        if (hi - lo <= 0) {
            return;
        }
        float extent = rotated ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth();
        float to = (float) (-((xValue - lo) / (hi - lo) * extent * viewPortHandler.getScaleX()));
        viewPortHandler.setZoom(viewPortHandler.getScaleX(), viewPortHandler.getScaleY(), to, 0);
        updatePlot(false);
    }

    /** Runs the action once the chart has a size: at once when it is laid out, else after its next layout. */
    public void runWhenReady(final Runnable action) {
        if (isLaidOut() && getWidth() > 0 && getHeight() > 0) {
            action.run();
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() == 0 || getHeight() == 0) {
                    return;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public void animateYAxis(double xValue, double yValue, Object axis, android.animation.Animator.AnimatorListener listener, long duration) {
        centerViewTo(xValue, yValue, axis, listener, duration);
    }

    // ---- layouts computed in a web view (sankey, sunburst, packed bubble, word cloud) ----

    private chart.layout.SankeyController sankeyDataWrapper;
    private chart.layout.LayoutRunner sunBurstDataWrapper;
    private chart.layout.PackedBubbleLayoutManager packedBubbleDataWrapper;
    private chart.layout.WordCloudLayoutRunner wordCloudDataWrapper;

    public chart.layout.SankeyController getSankeyDataWrapper() {
        if (sankeyDataWrapper == null) {
            sankeyDataWrapper = new chart.layout.SankeyController(this);
        }
        return sankeyDataWrapper;
    }

    public chart.layout.LayoutRunner getSunBurstDataWrapper() {
        if (sunBurstDataWrapper == null) {
            sunBurstDataWrapper = new chart.layout.LayoutRunner(this);
        }
        return sunBurstDataWrapper;
    }

    public chart.layout.PackedBubbleLayoutManager getPackedBubbleDataWrapper() {
        if (packedBubbleDataWrapper == null) {
            packedBubbleDataWrapper = new chart.layout.PackedBubbleLayoutManager(this);
        }
        return packedBubbleDataWrapper;
    }

    public chart.layout.WordCloudLayoutRunner getWordCloudDataWrapper() {
        if (wordCloudDataWrapper == null) {
            wordCloudDataWrapper = new chart.layout.WordCloudLayoutRunner(this);
        }
        return wordCloudDataWrapper;
    }

    /** Puts the layout page's hidden web view beside the chart (in the chart's parent). */
    public void addView(android.view.View view) {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).addView(view, 0, 0);
        } else {
            pendingViews.add(view);
        }
    }

    private final List<android.view.View> pendingViews = new ArrayList<>();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (android.view.View view : pendingViews) {
            if (getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) getParent()).addView(view, 0, 0);
            }
        }
        pendingViews.clear();
    }

    /** The colour-axis items (bounds, ranges or categories) the heat map is coloured by. */
    public void setSelectedColorObject(List<Object> colors) {
        selectedColorObjects = colors;
        invalidate();
    }

    public List<Object> getSelectedColorObject() {
        return selectedColorObjects;
    }

    private List<Object> selectedColorObjects;

    // ---- showing, hiding and focusing data (legend taps, tooltips) ----

    private List<StyledShape> styledShapesFor(java.util.Collection<?> targets) {
        List<StyledShape> out = new ArrayList<>();
        for (ShapeContainer container : plotObjects.values()) {
            if (container.getShapes() == null) {
                continue;
            }
            for (Object o : container.getShapes()) {
                if (o instanceof StyledShape) {
                    Object d = ((StyledShape) o).getData();
                    boolean match = targets.contains(d);
                    if (!match && d instanceof DataEntry2 && data != null) {
                        match = targets.contains(data.getDataSetForEntry((DataEntry2) d));
                    }
                    if (match) {
                        out.add((StyledShape) o);
                    }
                }
            }
        }
        return out;
    }

    private void fade(List<StyledShape> shapes, float from, float to, long duration, Runnable end) {
        android.animation.ValueAnimator animator = chart.animation.ChartAnimationUtils.createFadeAnimator(shapes, this, from, to);
        animator.setDuration(Math.max(0, duration));
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    /** Shows the data sets again (fading their shapes in) and tells the listener. */
    public void insertEntries(List<DataSet2> dataSets, long duration) {
        for (DataSet2 set : dataSets) {
            set.setVisible(true);
            set.setDrawIcons(true);
        }
        updatePlot(true);
        fade(styledShapesFor(dataSets), 0f, 1f, duration, null);
        if (chartActionListener != null) {
            chartActionListener.onEntryAdded(this, new ArrayList<>(), dataSets, true);
        }
    }

    /** Fades the data sets' shapes out, then hides the sets and tells the listener. */
    public void removeEntriesAnimated(final List<DataSet2> dataSets, long duration) {
        fade(styledShapesFor(dataSets), 1f, 0f, duration, () -> {
            for (DataSet2 set : dataSets) {
                set.setVisible(false);
            }
            updatePlot(true);
            if (chartActionListener != null) {
                chartActionListener.onEntryDeleted(this, new ArrayList<>(), dataSets, true);
            }
        });
    }

    /** Fades the entries' shapes out, then hides the entries and tells the listener. */
    public void deleteEntries(final List<DataEntry2> entries, long duration) {
        fade(styledShapesFor(entries), 1f, 0f, duration, () -> {
            for (DataEntry2 entry : entries) {
                entry.visible = false;
                DataSet2 set = data.getDataSetForEntry(entry);
                if (set != null) {
                    set.notifyDataSetChanged();
                }
            }
            updatePlot(true);
            if (chartActionListener != null) {
                chartActionListener.onEntryDeleted(this, entries, new ArrayList<>(), false);
            }
        });
    }

    public void removeEntriesFromPlot(List<DataEntry2> entries, long duration) {
        deleteEntries(entries, duration);
    }

    /** A legend tap on a pie or funnel slice: hides that entry. */
    public void animateEntry(DataEntry2 entry, long duration) {
        List<DataEntry2> list = new ArrayList<>();
        list.add(entry);
        deleteEntries(list, duration);
    }

    /** The second legend tap on a slice: shows the entry again. */
    public void removeEntryAnimated(DataEntry2 entry, long duration) {
        entry.visible = true;
        DataSet2 set = data.getDataSetForEntry(entry);
        if (set != null) {
            set.notifyDataSetChanged();
        }
        updatePlot(true);
        if (chartActionListener != null) {
            List<DataEntry2> list = new ArrayList<>();
            list.add(entry);
            chartActionListener.onEntryAdded(this, list, new ArrayList<>(), false);
        }
    }

    /** A legend tap on a series: hides the data set. */
    public void insertEntry(DataSet2 dataSet, long duration) {
        List<DataSet2> list = new ArrayList<>();
        list.add(dataSet);
        removeEntriesAnimated(list, duration);
    }

    /** The second legend tap on a series: shows the data set again. */
    public void removeEntry(DataSet2 dataSet, long duration) {
        List<DataSet2> list = new ArrayList<>();
        list.add(dataSet);
        insertEntries(list, duration);
    }

    /** The shape of the plot type that draws the entry. */
    public ChartShape getShapeForEntry(DataEntry2 entry, PlotType type) {
        ShapeContainer container = plotObjects.get(type);
        return container == null ? null : container.findShape(entry);
    }

    // ---- members the chart callers use: draw order, viewport adjuster, selection by entry ----

    public List<PlotType> getDrawOrder() {
        return drawOrder;
    }

    public void setDrawOrder(List<PlotType> drawOrder) {
        this.drawOrder = drawOrder == null ? new ArrayList<>() : new ArrayList<>(drawOrder);
        invalidate();
    }

    /** The plot types that have shapes: those not in the draw order first, then the draw order's. */
    private List<PlotType> orderedPlotTypes() {
        List<PlotType> out = new ArrayList<>();
        for (PlotType type : plotObjects.keySet()) {
            if (!drawOrder.contains(type)) {
                out.add(type);
            }
        }
        for (PlotType type : drawOrder) {
            if (plotObjects.containsKey(type)) {
                out.add(type);
            }
        }
        return out;
    }

    /** Pads the axes' ranges and sets the least zoom the preprocessor asks for (e.g. a minimum bar width). */
    public void setViewportAdjuster(com.zoho.charts.plot.preprocessors.ViewportPreprocessor preprocessor) {
        viewportPreprocessor = preprocessor;
        updatePlot(true);
    }

    private boolean rangeAdjusted = true;
    /** The x values' own range (before any padding), as updateYAxisMinMax found it. */
    private double[] xDataRange = {0, 1};

    /** Whether the viewport adjuster is applied when the plot is laid out (on by default). */
    public boolean isRangeAdjusted() {
        return rangeAdjusted;
    }

    public void setRangeAdjusted(boolean rangeAdjusted) {
        this.rangeAdjusted = rangeAdjusted;
    }

    private void applyViewportPreprocessor() {
        if (viewportPreprocessor == null || !rangeAdjusted) {
            return;
        }
        viewportPreprocessor.resetValues();
        // the bar preprocessors size the bar groups of the visible sets (stacked bars make one)
        data.prepareCurrentBarGrouping(PlotType.BAR, ((ChartStyle) plotOptions.get(PlotType.BAR)).stacked);
        viewportPreprocessor.prepareViewportAdjustmentProperties(this, viewPortHandler.getScaleX());
        double xMinPad = viewportPreprocessor.getxMinPadVal(), xMaxPad = viewportPreprocessor.getxMaxPadVal();
        if (xMinPad != 0 || xMaxPad != 0) {
            // the adjuster's padding stands in for the default half step (its bar widths are sized to the data's range and it)
            xAxis.setRange(xDataRange[0] - xMinPad, xDataRange[1] + xMaxPad);
        }
        for (int i = 0; i < yAxisList.size(); i++) {
            YAxis2 axis = yAxisList.get(i);
            double minPad = viewportPreprocessor.getYMinPadVal(i), maxPad = viewportPreprocessor.getYMaxPadVal(i);
            if (minPad != 0 || maxPad != 0) {
                axis.setRange(axis.rangeStart - minPad, axis.rangeEnd + maxPad);
            }
        }
        applyMinimumScaleX(viewportPreprocessor.getScaleX());
    }

    /** Zooms in along x to at least the given scale (a zoomed chart pans). */
    private void applyMinimumScaleX(float minimum) {
        float scaleX = Math.max(viewPortHandler.getScaleX(), minimum);
        if (scaleX != viewPortHandler.getScaleX()) {
            viewPortHandler.setZoom(scaleX, viewPortHandler.getScaleY(), viewPortHandler.getTransX(), 0);
        }
    }

    private float minimumScaleX = 1f;

    /** The least x zoom the chart is drawn at: 2 shows half the categories at a time, the rest by scrolling. */
    public void setMinimumScaleX(float minimumScaleX) {
        this.minimumScaleX = minimumScaleX;
        updatePlot(true);
    }

    public float getMinimumScaleX() {
        return minimumScaleX;
    }

    public com.zoho.charts.plot.preprocessors.ViewportPreprocessor getViewportAdjuster() {
        return viewportPreprocessor;
    }

    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    /** Rebuilds every shape after the data changed (the axes too when updateAxis). */
    public void notifyDataChanged(boolean updateAxis) {
        if (data != null) {
            data.prepareXYValues();
        }
        placedLayout = null;
        updatePlot(updateAxis);
        applyPendingSelections();
    }

    /** Rebuilds the plot's shapes for the data and selection as they stand now. */
    public void refreshShapes() {
        updatePlot(false);
        setHighlightedEntries(lastSelectedEntries.isEmpty() ? null : lastSelectedEntries);
    }

    /** The entries selected now; callers may clear it and refresh the shapes. */
    public List<DataEntry2> getSelectedEntries() {
        return lastSelectedEntries;
    }

    public List<ChartShape> getHighlightedShapes() {
        return highlightShapes;
    }

    /** Adds the entry to the selection, at once if the chart holds it, else once data holding it is set. */
    public void selectEntry(DataEntry2 entry, long duration) {
        if (entry == null) {
            return;
        }
        pendingSelections.remove(entry);
        pendingSelections.add(entry);
        applyPendingSelections();
    }

    /** Takes the entry out of the selection (and out of the pending ones). */
    public void deselectEntry(DataEntry2 entry, long duration) {
        pendingSelections.remove(entry);
        if (lastSelectedEntries.contains(entry)) {
            List<DataEntry2> rest = new ArrayList<>(lastSelectedEntries);
            rest.remove(entry);
            selectEntries(rest);
        }
    }

    private void applyPendingSelections() {
        if (data == null || pendingSelections.isEmpty()) {
            return;
        }
        List<DataEntry2> selection = new ArrayList<>(lastSelectedEntries);
        for (DataEntry2 entry : new ArrayList<>(pendingSelections)) {
            if (data.getDataSetForEntry(entry) != null) {
                pendingSelections.remove(entry);
                if (!selection.contains(entry)) {
                    selection.add(entry);
                }
            }
        }
        if (selection.size() != lastSelectedEntries.size()) {
            selectEntries(selection);
        }
    }

    /** The visible entries of every visible data set at the x value (all series sharing that position). */
    public ArrayList<DataEntry2> getEntriesInRange(double x, double y) {
        ArrayList<DataEntry2> out = new ArrayList<>();
        if (data == null) {
            return out;
        }
        for (DataSet2 set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            for (DataEntry2 entry : set.getEntries()) {
                if (entry.visible && entry.getX() == x) {
                    out.add(entry);
                }
            }
        }
        return out;
    }

    /** The visible entries of every visible data set at the x value. */
    public ArrayList<DataEntry2> getEntriesForX(double x) {
        return getEntriesInRange(x, Double.NaN);
    }

    /** The visible entries at exactly (x, y), in data set order. */
    public ArrayList<DataEntry2> getEntriesForXY(double x, double y) {
        ArrayList<DataEntry2> out = new ArrayList<>();
        for (DataEntry2 entry : getEntriesInRange(x, y)) {
            if (entry.getY() == y) {
                out.add(entry);
            }
        }
        return out;
    }

    public AxisScale getYTransformer(int axisIndex) {
        return getYTransformerForAxis(axisIndex);
    }

    /** The value axis on that side: the first for LEFT, the second for RIGHT (added if absent). */
    public YAxis2 getYAxis(YAxis2.AxisDependency dependency) {
        int index = dependency == YAxis2.AxisDependency.RIGHT ? 1 : 0;
        while (yAxisList.size() <= index) {
            addYAxis();
        }
        return yAxisList.get(index);
    }

    public HandlerSlot getTapHolder() {
        return tapHandler;
    }

    public HandlerSlot getScrollHolder() {
        return scrollHandler;
    }

    public HandlerSlot getTapEventRecognizer() {
        return tapHandler;
    }

    public HandlerSlot getDoubleTapEventRecognizer() {
        return doubleTapHandler;
    }

    public HandlerSlot getTapGestureListener() {
        return tapHandler;
    }

    public HandlerSlot getScrollGestureListener() {
        return scrollHandler;
    }
}
