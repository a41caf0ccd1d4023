/*
 * Shows a single centred message as the error state of a detailed chart view. The message TextView
 * is created once on first use, through a Kotlin lazy value fed by MsgViewSupplier, and is added
 * in the constructor. Each title setter stores its value and also applies it to that TextView, so
 * each getter returns the last value set. Every measure pass centres the message view using a
 * ConstraintSet.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zoho.crm.analyticslibrary.charts.ZChartDetailedView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 *
 * @hide
 *
 */
public final class ZDErrorView extends ZChartDetailedView {
  public ZDErrorView(Context context) {
    super(context);
    // Java runs the instance initializer before this constructor body, so mMsgView already exists.
    // This first getMMsgView call is what builds the TextView.
    addView(getMMsgView());
  }

  // Accessor used by the lazy initializer of the message view
  public static final TextView buildMsgView(ZDErrorView view) {
    return view.createMsgView();
  }

  /**
   * Fills the width and wraps its height. The text is centred, and text too long to fit is cut
   * with an ellipsis at the end.
   */
  private TextView createMsgView() {
    TextView msgView = new TextView(this.getContext());
    msgView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
    // A generated id is needed because onMeasure centres the view by its id.
    msgView.setId(View.generateViewId());
    msgView.setGravity(Gravity.CENTER);
    msgView.setEllipsize(TextUtils.TruncateAt.END);
    return msgView;
  }

  /**
   * Reused on every measure pass; it is refilled from the layout each time rather than recreated.
   */
  private ConstraintSet constraintSet = new ConstraintSet();

  private String title;

  /**
   *
   * @param value
   *          String
   */
  public final void setTitle(String value) {
    // Kotlin's checkNotNullParameter throws on null, so the title and the shown text are never set
    // to null here.
    Intrinsics.checkNotNullParameter(value, "value");
    this.title = value;
    this.getMMsgView().setText(value);
  }

  /**
   *
   * @return String
   */
  public final String getTitle() {
    return title;
  }

  /**
   * The field only serves getTitleSize; the TextView keeps the size actually applied.
   */
  private float titleSize;

  /**
   *
   * @param value
   *           float
   */
  public final void setTitleSize(float value) {
    this.titleSize = value;
    // TextView.setTextSize with one argument treats the value as scaled pixels.
    this.getMMsgView().setTextSize(value);
  }

  /**
   *
   * @return float value
   */
  public final float getTitleSize() {
    return titleSize;
  }

  private int titleTextColor;

  /**
   *
   * @param value
   *          Int
   */
  public final void setTitleTextColor(int value) {
    this.titleTextColor = value;
    this.getMMsgView().setTextColor(value);
  }

  /**
   *
   * @return int value
   */
  public final int getTitleTextColor() {
    return titleTextColor;
  }

  private Typeface titleTypeFace;

  /**
   *
   * @param value
   *          Typeface
   */
  public final void setTitleTypeFace(Typeface value) {
    this.titleTypeFace = value;
    this.getMMsgView().setTypeface(value);
  }

  /**
   *
   * @return Typeface value
   */
  public final Typeface getTitleTypeFace() {
    return titleTypeFace;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // clone copies the current constraints of this layout's children. The message view is then
    // centred on both axes and the result is applied back, on every measure pass.
    this.constraintSet.clone(this);
    this.constraintSet.centerHorizontally(this.getMMsgView().getId(), this.getId());
    this.constraintSet.centerVertically(this.getMMsgView().getId(), this.getId());
    this.constraintSet.applyTo(this);
  }

  private TextView getMMsgView() {
    return this.mMsgView.getValue();
  }

  /**
   * Kotlin lazy computes the TextView on the first getValue and returns the cached instance after
   * that.
   */
  private Lazy<TextView> mMsgView;

  {
    MsgViewSupplier msgViewSupplier = new MsgViewSupplier();
    // The supplier must hold this view before the lazy value is first read, because it builds the
    // message view from it.
    msgViewSupplier.view = this;
    mMsgView = LazyKt.lazy(msgViewSupplier);
  }

}
