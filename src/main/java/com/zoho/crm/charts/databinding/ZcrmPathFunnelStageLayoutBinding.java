/*
 * Wraps one inflated path funnel stage layout and gives callers typed fields for its drop rate and
 * stage views, so they need no repeated id lookups. Both inflate overloads end in bind. bind
 * resolves each required child by id, casts it to its widget type, and passes the full set to the
 * private constructor. A missing child stops construction with a NullPointerException that names
 * the first absent id, so a returned binding never has an empty field.
 */
package com.zoho.crm.charts.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.crm.charts.R;

public final class ZcrmPathFunnelStageLayoutBinding implements ViewBinding {
  /**
   * This is the same LinearLayout object that pathFunnelStageLayout holds. getRoot returns it with
   * its concrete type rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dropRateContainer;

  @NonNull
  public final TextView dropRatePercent;

  @NonNull
  public final TextView dropRateValue;

  @NonNull
  public final LinearLayout pathFunnelStageLayout;

  @NonNull
  public final LinearLayout stageCellContainer;

  @NonNull
  public final TextView stageLabel;

  @NonNull
  public final TextView stageValue;

  /**
   * The constructor is private, so bind is the only place a binding is built, and it has checked
   * every argument first.
   */
  private ZcrmPathFunnelStageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dropRateContainer, @NonNull TextView dropRatePercent,
      @NonNull TextView dropRateValue, @NonNull LinearLayout pathFunnelStageLayout,
      @NonNull LinearLayout stageCellContainer, @NonNull TextView stageLabel,
      @NonNull TextView stageValue) {
    this.rootView = rootView;
    this.dropRateContainer = dropRateContainer;
    this.dropRatePercent = dropRatePercent;
    this.dropRateValue = dropRateValue;
    this.pathFunnelStageLayout = pathFunnelStageLayout;
    this.stageCellContainer = stageCellContainer;
    this.stageLabel = stageLabel;
    this.stageValue = stageValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZcrmPathFunnelStageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new root gets no layout params from a container and the
    // caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZcrmPathFunnelStageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below means the parent still supplies layout params during
    // inflation, while the returned view stays the layout root. With attachToParent true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.zcrm_path_funnel_stage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZcrmPathFunnelStageLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that could not be found.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed.
      // Lookups run in this fixed order, so if two views are missing, the earlier one is reported.
      id = R.id.drop_rate_container;
      LinearLayout dropRateContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dropRateContainer == null) {
        break missingId;
      }

      id = R.id.drop_rate_percent;
      TextView dropRatePercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dropRatePercent == null) {
        break missingId;
      }

      id = R.id.drop_rate_value;
      TextView dropRateValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dropRateValue == null) {
        break missingId;
      }

      // The root stands in for this view, so no lookup is made. A root that is not a LinearLayout
      // fails here with a ClassCastException instead of the missing-view error.
      LinearLayout pathFunnelStageLayout = (LinearLayout) rootView;

      id = R.id.stage_cell_container;
      LinearLayout stageCellContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (stageCellContainer == null) {
        break missingId;
      }

      id = R.id.stage_label;
      TextView stageLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stageLabel == null) {
        break missingId;
      }

      id = R.id.stage_value;
      TextView stageValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stageValue == null) {
        break missingId;
      }

      return new ZcrmPathFunnelStageLayoutBinding((LinearLayout) rootView, dropRateContainer,
          dropRatePercent, dropRateValue, pathFunnelStageLayout, stageCellContainer, stageLabel,
          stageValue);
    }
    // getResourceName turns the numeric id into its qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
