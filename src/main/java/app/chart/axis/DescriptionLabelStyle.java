/*
 * Label style for a description label that defaults to right alignment and an 8 dp text size
 * converted to pixels.
 */
package app.chart.axis;

import chart.render.Utils;

import android.graphics.Paint;

public class DescriptionLabelStyle extends LabelStyle {
    private String text = "Description Label";
    private Paint.Align alignment = Paint.Align.RIGHT;

    public DescriptionLabelStyle() {
        super();
        textSize = Utils.convertDpToPixel(8f);
    }
}
