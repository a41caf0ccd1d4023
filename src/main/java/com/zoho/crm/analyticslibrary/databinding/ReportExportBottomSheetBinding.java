/*
 * Holds typed references to the views of the report export bottom sheet layout, so callers can
 * reach its title, cancel and export icons, format and option radios and scroll container without
 * repeated lookups. Both inflate overloads inflate the layout and end in bind, and a caller
 * holding an already inflated root can call bind directly. bind resolves each required child id in
 * a fixed order, casts it to its widget type and passes the results to the private constructor. It
 * throws a NullPointerException naming the first id it cannot find. A built instance holds nothing
 * but its final view fields.
 */
package com.zoho.crm.analyticslibrary.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zoho.crm.analyticslibrary.R;

@SuppressWarnings("unused")
 public final class ReportExportBottomSheetBinding implements ViewBinding {
  /**
   * Backing value for getRoot. It is the same object as the public constraintLayout field, because
   * bind casts the root once for each.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
   public final TextView bottomSheetTitle;

  @NonNull
   public final ImageView btnCancel;

  @NonNull
   public final ImageView btnExport;

  @NonNull
   public final ConstraintLayout constraint;

  /**
   * Not looked up by id: bind assigns the cast root view here, so this field and getRoot always
   * return the same ConstraintLayout.
   */
  @NonNull
   public final ConstraintLayout constraintLayout;

  @NonNull
   public final RadioButton csvReportFormatRadio;

  @NonNull
   public final TextView detailedReportDescription;

  @NonNull
   public final RadioButton detailedReportOptionRadio;

  @NonNull
   public final RadioButton excelReportFormatRadio;

  @NonNull
   public final TextView fileFormatTitle;

  @NonNull
   public final TextView formattedReportDescription;

  @NonNull
   public final RadioButton formattedReportOptionRadio;

  @NonNull
   public final NestedScrollView nestedScrollView;

  @NonNull
   public final RadioButton pdfReportFormatRadio;

  /**
   * The group and the csv, excel and pdf buttons are each found by their own id, so reading a
   * button field does not go through this group.
   */
  @NonNull
   public final RadioGroup reportFormatRadio;

  @NonNull
   public final RadioGroup reportOptionRadio;

  @NonNull
   public final TextView reportTypeTitle;

  @NonNull
   public final TextView toggleText;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the arguments is null. The
   * constructor just stores them as given and makes no checks of its own.
   */
  private ReportExportBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomSheetTitle, @NonNull ImageView btnCancel,
      @NonNull ImageView btnExport, @NonNull ConstraintLayout constraint,
      @NonNull ConstraintLayout constraintLayout, @NonNull RadioButton csvReportFormatRadio,
      @NonNull TextView detailedReportDescription, @NonNull RadioButton detailedReportOptionRadio,
      @NonNull RadioButton excelReportFormatRadio, @NonNull TextView fileFormatTitle,
      @NonNull TextView formattedReportDescription,
      @NonNull RadioButton formattedReportOptionRadio, @NonNull NestedScrollView nestedScrollView,
      @NonNull RadioButton pdfReportFormatRadio, @NonNull RadioGroup reportFormatRadio,
      @NonNull RadioGroup reportOptionRadio, @NonNull TextView reportTypeTitle,
      @NonNull TextView toggleText) {
    this.rootView = rootView;
    this.bottomSheetTitle = bottomSheetTitle;
    this.btnCancel = btnCancel;
    this.btnExport = btnExport;
    this.constraint = constraint;
    this.constraintLayout = constraintLayout;
    this.csvReportFormatRadio = csvReportFormatRadio;
    this.detailedReportDescription = detailedReportDescription;
    this.detailedReportOptionRadio = detailedReportOptionRadio;
    this.excelReportFormatRadio = excelReportFormatRadio;
    this.fileFormatTitle = fileFormatTitle;
    this.formattedReportDescription = formattedReportDescription;
    this.formattedReportOptionRadio = formattedReportOptionRadio;
    this.nestedScrollView = nestedScrollView;
    this.pdfReportFormatRadio = pdfReportFormatRadio;
    this.reportFormatRadio = reportFormatRadio;
    this.reportOptionRadio = reportOptionRadio;
    this.reportTypeTitle = reportTypeTitle;
    this.toggleText = toggleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportExportBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent. The root's layout attributes then have no parent to
    // build LayoutParams from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportExportBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent only supplies the LayoutParams, and
    // attaching is done separately below. Passing attachToParent as true with a null parent fails
    // at parent.addView with a NullPointerException.
    View root = inflater.inflate(R.layout.report_export_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the freshly inflated root runs the same checks as a direct bind call, so a layout
    // missing any required id fails right here.
    return bind(root);
  }

  @NonNull
  public static ReportExportBottomSheetBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Every lookup breaks out of this block on null, and only a run where all ids are found
    // reaches the return inside it. For example, if btn_export is absent, the title and cancel
    // lookups pass, id is left at R.id.btn_export, and the code after the block reports that name.
    missingId: {
      id = R.id.bottom_sheet_title;
      // findChildViewById searches the root's descendants. The cast throws ClassCastException if
      // the view with this id is a different widget type.
      TextView bottomSheetTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_export;
      ImageView btnExport = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for. This happens after the first four
      // lookups, so a root that is not a ConstraintLayout fails with ClassCastException only once
      // those four are found.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.csv_report_format_radio;
      RadioButton csvReportFormatRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (csvReportFormatRadio == null) {
        break missingId;
      }

      id = R.id.detailed_report_description;
      TextView detailedReportDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailedReportDescription == null) {
        break missingId;
      }

      id = R.id.detailed_report_option_radio;
      RadioButton detailedReportOptionRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (detailedReportOptionRadio == null) {
        break missingId;
      }

      id = R.id.excel_report_format_radio;
      RadioButton excelReportFormatRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (excelReportFormatRadio == null) {
        break missingId;
      }

      id = R.id.file_format_title;
      TextView fileFormatTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileFormatTitle == null) {
        break missingId;
      }

      id = R.id.formatted_report_description;
      TextView formattedReportDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (formattedReportDescription == null) {
        break missingId;
      }

      id = R.id.formatted_report_option_radio;
      RadioButton formattedReportOptionRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (formattedReportOptionRadio == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.pdf_report_format_radio;
      RadioButton pdfReportFormatRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (pdfReportFormatRadio == null) {
        break missingId;
      }

      id = R.id.report_format_radio;
      RadioGroup reportFormatRadio = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (reportFormatRadio == null) {
        break missingId;
      }

      id = R.id.report_option_radio;
      RadioGroup reportOptionRadio = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (reportOptionRadio == null) {
        break missingId;
      }

      id = R.id.report_type_title;
      TextView reportTypeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reportTypeTitle == null) {
        break missingId;
      }

      id = R.id.toggleText;
      TextView toggleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toggleText == null) {
        break missingId;
      }

      return new ReportExportBottomSheetBinding((ConstraintLayout) rootView, bottomSheetTitle,
          btnCancel, btnExport, constraint, constraintLayout, csvReportFormatRadio,
          detailedReportDescription, detailedReportOptionRadio, excelReportFormatRadio, fileFormatTitle,
          formattedReportDescription, formattedReportOptionRadio, nestedScrollView, pdfReportFormatRadio,
          reportFormatRadio, reportOptionRadio, reportTypeTitle, toggleText);
    }
    // getResourceName turns the failing int id back into its "package:id/name" form, so the
    // message names the exact missing view, for example ending in ":id/btn_export".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
