/*
 * Turns each of six registered layouts into its generated binding class and answers tag and
 * variable-name lookups for the data binding runtime. layoutIds holds the six layouts under local
 * indexes 1, 2, 4, 5, 6 and 7. Each of those indexes has one switch case in getDataBinder, which
 * checks the root view's tag before constructing the matching BindingImpl. InnerLayoutIdLookup
 * keys the same six layouts by tag for getLayoutId, and InnerBrLookup names the binding variable
 * ids 0 to 3. Registering a layout means keeping layoutIds, the switch and the tag table in step.
 */
package com.zoho.apptics.feedback;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.zoho.crm.analyticsstudio.R;

import com.zoho.apptics.feedback.databinding.ActivityAppticsFeedbackBindingImpl;
import com.zoho.apptics.feedback.databinding.ActivityAppticsFeedbackDiagnosticsBindingImpl;
import com.zoho.apptics.feedback.databinding.LogListHeadingItemBindingImpl;
import com.zoho.apptics.feedback.databinding.LogListItemBindingImpl;
import com.zoho.apptics.feedback.databinding.ZaAttachmentItemBindingImpl;
import com.zoho.apptics.feedback.databinding.ZaMailSpinnerLayoutBindingImpl;

/**
 * The landscape variants and the image annotation screen (layout-land/*, activity_apptics_image_annotation)
 * are not in this build; their cases are left out.
 * Maps the feedback module's seven layouts to binding classes. Local indexes 1 to 7 mirror the
 * switch cases below, and 0 is reserved because it is what an unregistered layout id returns.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The constructor argument is only an initial capacity; the static block puts six entries.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(7);

    static {
        // The values put here are exactly the case labels in getDataBinder's switch; a layout
        // needs an entry here and a matching case to be bound.
        layoutIds.put(R.layout.activity_apptics_feedback_activity, 1);
        layoutIds.put(R.layout.activity_apptics_feedback_diagnostics, 2);
        layoutIds.put(R.layout.log_list_heading_item, 4);
        layoutIds.put(R.layout.log_list_item, 5);
        layoutIds.put(R.layout.za_attachment_item, 6);
        layoutIds.put(R.layout.za_mail_spinner_layout, 7);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.log_list_item reads back 5, which selects the log list item case,
        // while a layout id never put in layoutIds reads 0 and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // The tag check runs before the switch, so any registered layout whose root has no
                // tag fails here with RuntimeException.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Each case accepts one exact tag; a registered layout whose root carries a
                    // different tag throws IllegalArgumentException rather than returning null.
                    if ("layout/activity_apptics_feedback_activity_0".equals(tag)) {
                        return new ActivityAppticsFeedbackBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_apptics_feedback_activity is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_apptics_feedback_diagnostics_0".equals(tag)) {
                        return new ActivityAppticsFeedbackDiagnosticsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_apptics_feedback_diagnostics is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/log_list_heading_item_0".equals(tag)) {
                        return new LogListHeadingItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for log_list_heading_item is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/log_list_item_0".equals(tag)) {
                        return new LogListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for log_list_item is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/za_attachment_item_0".equals(tag)) {
                        return new ZaAttachmentItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for za_attachment_item is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/za_mail_spinner_layout_0".equals(tag)) {
                        return new ZaMailSpinnerLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for za_mail_spinner_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids with no entry in layoutIds, since every registered index
        // either returns or throws in its case.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Keys are the same tag strings the switch cases test, so a tag read from a bound root
        // maps back to its layout resource id; unknown tags give 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No cases here, so a registered layout with a tagged first view still returns null.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids 0 to 3 map to names; any other id gives null from SparseArray.get.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static class InnerBrLookup {
        /**
         * Binding variable ids to their names, with id 0 named _all and 1 to 3 named after
         * variables.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "attachment");
            sKeys.put(2, "drawStyle");
            sKeys.put(3, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Built on first access to sKeys, when the nested class's static initializer runs, and
         * holds the six tags also tested in getDataBinder.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

        static {
            sKeys.put("layout/activity_apptics_feedback_activity_0", R.layout.activity_apptics_feedback_activity);
            sKeys.put("layout/activity_apptics_feedback_diagnostics_0", R.layout.activity_apptics_feedback_diagnostics);
            sKeys.put("layout/log_list_heading_item_0", R.layout.log_list_heading_item);
            sKeys.put("layout/log_list_item_0", R.layout.log_list_item);
            sKeys.put("layout/za_attachment_item_0", R.layout.za_attachment_item);
            sKeys.put("layout/za_mail_spinner_layout_0", R.layout.za_mail_spinner_layout);
        }
    }
}
