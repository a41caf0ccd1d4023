/*
 * Holds direct references to the views of the reports_send_mail_bottom_sheet layout: a title, a
 * cancel icon, a divider, and an icon plus a label for each of CSV, Excel and PDF. Callers either
 * inflate the layout through one of the two inflate methods or pass an already inflated root to
 * bind. Both routes end in bind, which looks up every view once and fails fast if any is absent.
 * After that, the fields give view access without further lookups, and getRoot returns the
 * ConstraintLayout for the caller to place in a window or container.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.divider.MaterialDivider;
import com.zoho.crm.analyticslibrary.R;

public final class ReportsSendMailBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView csvIcon;

  @NonNull
  public final TextView csvReportFormat;

  @NonNull
  public final ImageView excelIcon;

  @NonNull
  public final TextView excelReportFormat;

  @NonNull
  public final TextView fileFormatTitle;

  @NonNull
  public final MaterialDivider materialDivider;

  @NonNull
  public final ImageView pdfIcon;

  @NonNull
  public final TextView pdfReportFormat;

  @NonNull
  public static ReportsSendMailBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not turned into layout params, so
    // use the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportsSendMailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params suited to it, but attachment is always
    // false here. The addView below does the attaching, so bind receives this layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.reports_send_mail_bottom_sheet, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ReportsSendMailBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomSheetTitle, @NonNull ImageView btnCancel,
      @NonNull ImageView csvIcon, @NonNull TextView csvReportFormat, @NonNull ImageView excelIcon,
      @NonNull TextView excelReportFormat, @NonNull TextView fileFormatTitle,
      @NonNull MaterialDivider materialDivider, @NonNull ImageView pdfIcon,
      @NonNull TextView pdfReportFormat) {
    this.rootView = rootView;
    this.bottomSheetTitle = bottomSheetTitle;
    this.btnCancel = btnCancel;
    this.csvIcon = csvIcon;
    this.csvReportFormat = csvReportFormat;
    this.excelIcon = excelIcon;
    this.excelReportFormat = excelReportFormat;
    this.fileFormatTitle = fileFormatTitle;
    this.materialDivider = materialDivider;
    this.pdfIcon = pdfIcon;
    this.pdfReportFormat = pdfReportFormat;
  }

  @NonNull
  public static ReportsSendMailBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break out of this labelled block
    // leaves id holding the first view that was not found. When several views are absent, the
    // order of checks decides which one is reported.
    missingId: {
      id = R.id.bottomSheetTitle;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.csv_icon;
      ImageView csvIcon = ViewBindings.findChildViewById(rootView, id);
      if (csvIcon == null) {
        break missingId;
      }

      id = R.id.csv_report_format;
      TextView csvReportFormat = ViewBindings.findChildViewById(rootView, id);
      if (csvReportFormat == null) {
        break missingId;
      }

      id = R.id.excel_icon;
      ImageView excelIcon = ViewBindings.findChildViewById(rootView, id);
      if (excelIcon == null) {
        break missingId;
      }

      id = R.id.excel_report_format;
      TextView excelReportFormat = ViewBindings.findChildViewById(rootView, id);
      if (excelReportFormat == null) {
        break missingId;
      }

      id = R.id.file_format_title;
      TextView fileFormatTitle = ViewBindings.findChildViewById(rootView, id);
      if (fileFormatTitle == null) {
        break missingId;
      }

      id = R.id.materialDivider;
      MaterialDivider materialDivider = ViewBindings.findChildViewById(rootView, id);
      if (materialDivider == null) {
        break missingId;
      }

      id = R.id.pdf_icon;
      ImageView pdfIcon = ViewBindings.findChildViewById(rootView, id);
      if (pdfIcon == null) {
        break missingId;
      }

      id = R.id.pdf_report_format;
      TextView pdfReportFormat = ViewBindings.findChildViewById(rootView, id);
      if (pdfReportFormat == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed, so every field is non-null. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ReportsSendMailBottomSheetBinding((ConstraintLayout) rootView, bottomSheetTitle,
          btnCancel, csvIcon, csvReportFormat, excelIcon, excelReportFormat, fileFormatTitle,
          materialDivider, pdfIcon, pdfReportFormat);
    }
    // For example, if bottomSheetTitle and btn_cancel are found but csv_icon is not, id still
    // holds R.id.csv_icon. The message then ends with that ID's resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
