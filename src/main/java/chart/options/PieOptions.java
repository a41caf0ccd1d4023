/*
 * Options for pie slices and their labels: inside or outside label placement, borders, explode
 * offsets and ratios, text styling, per-slice angle and offset arrays, click, explode and rotation
 * switches, and ring, hole and label-ring settings. Most fields are public and edited directly.
 * labelColor, labelBorderColor and labelShown are private. labelShown is written through
 * setLabelEnabled and read through isLabelShown. labelColor and labelBorderColor have getters but
 * no setters, so they keep the constructor's white and gray.
 */
package chart.options;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

import chart.render.Alignment;

public class PieOptions extends SliceOptions {
    public enum LabelPosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE;
    }
    /**
     * labelPosition starts INSIDE_SLICE and outsideLabelPosition starts OUTSIDE_SLICE;
     * valuePosition further down is a third setting, separate from both.
     */
    public LabelPosition labelPosition;
    public LabelPosition outsideLabelPosition;
    public int borderColor;
    public float borderWidth;
    public float explodeOffset;
    public float explodeMinRatio;
    public float explodeMaxRatio;
    public boolean showLabels;
    private int labelColor;
    private int labelBorderColor;
    private boolean labelShown;
    public int index;
    public CharSequence labelText;
    public float labelRatio;
    public Layout.Alignment labelAlign;
    public Typeface typeface;
    public int textColor;
    public int textSize;
    public Alignment offset;
    public boolean labelVisible;
    /**
     * These start as one-element arrays in the constructor, while sliceValues and sliceCumulative
     * start empty.
     */
    public float[] sliceAngles;
    public float[] sliceOffsets;
    public boolean exploded;
    public boolean selected;
    public float labelRadius;
    public float labelInnerRadius;
    public float labelOuterRadius;
    public boolean clickable;
    public boolean explodedOnClick;
    public boolean animated;
    public float padding;
    /** Gap in pixels between the end of an outside label's leader line and its text. */
    public float labelPadding;

    public int getLabelColor() {
        return labelColor;
    }

    public int getLabelBorderColor() {
        return labelBorderColor;
    }

    /**
     * Returns the labelRadius ratio field (0.4 by default), not labelInnerRadius or
     * labelOuterRadius.
     */
    public float getLabelRadius() {
        return labelRadius;
    }

    public boolean isLabelShown() {
        return labelShown;
    }

    public boolean isExploded() {
        return exploded;
    }

    public void setExplodedOnClick(boolean value) {
        explodedOnClick = value;
    }

    public void setLabelVisible(boolean value) {
        labelVisible = value;
    }

    /**
     * The name differs from the field: this writes labelShown, which isLabelShown reads.
     * labelVisible is a separate flag set by setLabelVisible.
     */
    public void setLabelEnabled(boolean value) {
        labelShown = value;
    }

    public void setAnimated(boolean value) {
        animated = value;
    }

    public void setClickable(boolean value) {
        clickable = value;
    }

    /** Whether dragging a finger round the pie turns it (off by default). */
    private boolean rotationEnabled = false;

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean value) {
        rotationEnabled = value;
    }

    /**
     * Runs after SliceOptions' constructor and this class's field initialisers, so startAngle
     * stays 0 and radiusRatio stays 0.7 unless set later. labelPadding is never assigned here and
     * stays 0.
     */
    public PieOptions() {
        labelPosition = LabelPosition.INSIDE_SLICE;
        outsideLabelPosition = LabelPosition.OUTSIDE_SLICE;
        borderColor = Color.BLACK;
        borderWidth = 1.0f;
        explodeOffset = 75.0f;
        explodeMinRatio = 0.3f;
        explodeMaxRatio = 0.4f;
        showLabels = true;
        labelColor = Color.WHITE;
        labelBorderColor = Color.GRAY;
        labelShown = true;
        index = 0;
        labelText = "";
        labelRatio = 0.7f;
        labelAlign = Layout.Alignment.ALIGN_CENTER;
        typeface = null;
        textColor = Color.BLACK;
        textSize = 15;
        offset = Alignment.getInstance(0.0f, 0.0f);
        labelVisible = true;
        sliceAngles = new float[1];
        sliceOffsets = new float[1];
        exploded = false;
        selected = false;
        labelRadius = 0.4f;
        labelInnerRadius = 55.0f;
        labelOuterRadius = 100.0f;
        clickable = true;
        explodedOnClick = true;
        animated = true;
        padding = 0;
    }

    public LabelPosition valuePosition = LabelPosition.INSIDE_SLICE;
    public float[] sliceValues = new float[0];
    public float[] sliceCumulative = new float[0];
    public float minSliceValue = 0;
    public float radius = 360;
    public float rotationOffset = 0;
    public float ringAngle = 360;
    public boolean holeEnabled = false;
    public boolean shadowEnabled = false;
    public boolean labelRingEnabled = false;
    public boolean centerRingEnabled = false;
    public boolean labelsEnabled = false;
    /**
     * A second text style: labelTextSize, labelTypeface and labelTextColor sit beside textSize 15,
     * typeface and textColor, and neither set changes the other.
     */
    public float labelTextSize = 12;
    public Typeface labelTypeface = null;
    public int labelTextColor = Color.BLACK;
    public float labelWidthRatio = 0.5f;
    /**
     * labelAlign and labelAlignment are separate fields that both default to ALIGN_CENTER.
     */
    public Layout.Alignment labelAlignment = Layout.Alignment.ALIGN_CENTER;
}
