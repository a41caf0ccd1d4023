// Stand-in for Highcharts' HIChartView: keeps its HIOptions and draws a plain placeholder, no chart.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;

import java.util.ArrayList;

public class HIChartView extends FrameLayout {
  public ArrayList<String> plugins = new ArrayList<>();

  private final ArrayList<Integer> fonts = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private HIOptions options;

  public HIChartView(Context context) {
    super(context);
    setWillNotDraw(false);
  }

  public HIOptions getOptions() {
    return options;
  }

  public void setOptions(HIOptions options) {
    this.options = options;
    invalidate();
  }

  public void addFont(int fontResId) {
    fonts.add(fontResId);
  }

  /**
   * Draws only a gray frame and a line such as "line, 2 series", where the Highcharts view renders
   * the chart itself in a WebView.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(Color.GRAY);
    canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    String type = options != null && options.getChart() != null ? options.getChart().getType() : null;
    int series = options != null && options.getSeries() != null ? options.getSeries().size() : 0;
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(32f);
    canvas.drawText((type != null ? type : "chart") + ", " + series + " series", 16f, getHeight() / 2f, paint);
  }
}
