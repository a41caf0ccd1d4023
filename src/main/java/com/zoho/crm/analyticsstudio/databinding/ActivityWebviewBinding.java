/*
 * Binds activity_webview to typed fields, with the ConstraintLayout root returned by getRoot and
 * also held as contentView. inflate creates the tree unattached, optionally adds it to a parent,
 * then bind resolves five required children in order and throws naming the first one it cannot
 * find.
 */
package com.zoho.crm.analyticsstudio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.crm.analyticsstudio.R;
import com.zoho.crm.analyticsstudio.uiComponents.customViews.AnalyticsToolbar;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ChartProgressBar progressBar;

  @NonNull
  public final AnalyticsToolbar toolBar;

  @NonNull
  public final TextView toolBarTitle;

  /**
   * The WebView is a required child; bind fails rather than leave this field null.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webViewContainer;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull ChartProgressBar progressBar,
      @NonNull AnalyticsToolbar toolBar, @NonNull TextView toolBarTitle, @NonNull WebView webView,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.progressBar = progressBar;
    this.toolBar = toolBar;
    this.toolBarTitle = toolBarTitle;
    this.webView = webView;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment, so the caller adds getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the inflated layout's root so bind receives it; addView then does
    // the attaching.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // No lookup here: contentView is the root cast, so a root of another type throws
      // ClassCastException before any child check.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      // Checks run progress_bar, tool_bar, tool_bar_title, web_view, web_view_container; if both
      // tool_bar_title and web_view are missing, only tool_bar_title is reported.
      id = R.id.progress_bar;
      ChartProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // findChildViewById searches below the root, not the root itself, and returns null when
      // nothing matches.
      AnalyticsToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tool_bar_title;
      TextView toolBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_container;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new ActivityWebviewBinding((ConstraintLayout) rootView, contentView, progressBar,
          toolBar, toolBarTitle, webView, webViewContainer);
    }
    // Reached only through a break; id then holds the failed lookup's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
