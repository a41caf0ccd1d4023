/*
 * Builds a legend cell as a horizontal, vertically centred row. The row holds a LegendShapeView
 * sized from the cell style's offset, then a single-line label styled from the legend text style
 * and set off by cellSpacing.
 */
package app.rangeslider;

import com.zoho.crm.charts.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.charts.model.datasetoption.ShapeProperties;

import legend.LegendStyle;

/** One legend cell: the series' marker followed by its label. */
public class LegendCellView extends LinearLayout {

    public LegendCellView(Context context, LegendStyle textStyle, ShapeProperties cellStyle, int cellSpacing) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LegendShapeView shapeView = new LegendShapeView(context);
        shapeView.setId(R.id.legend_new);
        // The marker's width and height come from the style's offset, truncated to whole pixels.
        addView(shapeView, new LayoutParams((int) cellStyle.getOffset().width, (int) cellStyle.getOffset().height));
        TextView label = new TextView(context);
        label.setId(R.id.legend_cell);
        // The legend style's text size is read as scaled pixels (sp).
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.textSize);
        label.setTextColor(textStyle.color);
        // A null typeface leaves the TextView's default font.
        if (textStyle.typeface != null) {
            label.setTypeface(textStyle.typeface);
        }
        label.setSingleLine(true);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // as wide as LegendView2 measures a cell: the marker, the cell padding, the label
        labelParams.leftMargin = cellSpacing;
        addView(label, labelParams);
    }
}
