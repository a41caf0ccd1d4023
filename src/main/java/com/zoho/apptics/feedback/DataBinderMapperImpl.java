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

import feedbacklayouts.FeedbackIds;

import feedbackbindings.ActivityAppticsFeedbackBinding;
import feedbackbindings.ActivityAppticsFeedbackDiagnosticsBinding;
import feedbackbindings.ActivityAppticsFeedbackLandBinding;
import feedbackbindings.ActivityAppticsImageAnnotationBinding;
import feedbackbindings.LogListHeadingItemBinding;
import feedbackbindings.LogListItemBinding;
import feedbackbindings.ZaAttachmentItemBinding;
import feedbackbindings.ZaAttachmentItemLandBinding;
import feedbackbindings.ZaMailSpinnerLayoutBinding;
import feedbackbindings.ZaMailSpinnerLayoutLandBinding;

/**
 * Maps the feedback module's seven layouts to binding classes. Local indexes 1 to 7 mirror the
 * switch cases below, and 0 is reserved because it is what an unregistered layout id returns.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Seven entries, one per layout resource. Portrait and landscape variants share one resource
     * id.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(7);

    static {
        layoutIds.put(FeedbackIds.activityAppticsFeedbackActivity, 1);
        layoutIds.put(FeedbackIds.activityAppticsFeedbackDiagnostics, 2);
        layoutIds.put(FeedbackIds.activityAppticsImageAnnotation, 3);
        layoutIds.put(FeedbackIds.logListHeadingItem, 4);
        layoutIds.put(FeedbackIds.logListItem, 5);
        layoutIds.put(FeedbackIds.zaAttachmentItem, 6);
        layoutIds.put(FeedbackIds.zaMailSpinnerLayout, 7);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base-adapters mapper is returned as a dependency so its bindings are consulted too.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // 0 means the layout is not from this module, and the method falls through to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A registered layout without a tag cannot be matched to a variant, so it fails here.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // Activity_apptics_feedback_activity has portrait and landscape variants. The tag
                // alone picks the binding class, and since the two tags differ the order of the
                // checks does not matter.
                case  1: {
                    if ("layout-land/activity_apptics_feedback_activity_0".equals(tag)) {
                        return new ActivityAppticsFeedbackLandBinding(component, view);
                    }
                    if ("layout/activity_apptics_feedback_activity_0".equals(tag)) {
                        return new ActivityAppticsFeedbackBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_apptics_feedback_activity is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_apptics_feedback_diagnostics_0".equals(tag)) {
                        return new ActivityAppticsFeedbackDiagnosticsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_apptics_feedback_diagnostics is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_apptics_image_annotation_0".equals(tag)) {
                        return new ActivityAppticsImageAnnotationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_apptics_image_annotation is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/log_list_heading_item_0".equals(tag)) {
                        return new LogListHeadingItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for log_list_heading_item is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/log_list_item_0".equals(tag)) {
                        return new LogListItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for log_list_item is invalid. Received: " + tag);
                }
                // Za_attachment_item also has a layout-land variant with its own binding class.
                case  6: {
                    if ("layout/za_attachment_item_0".equals(tag)) {
                        return new ZaAttachmentItemBinding(component, view);
                    }
                    if ("layout-land/za_attachment_item_0".equals(tag)) {
                        return new ZaAttachmentItemLandBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for za_attachment_item is invalid. Received: " + tag);
                }
                // Za_mail_spinner_layout likewise has portrait and landscape variants.
                case  7: {
                    if ("layout/za_mail_spinner_layout_0".equals(tag)) {
                        return new ZaMailSpinnerLayoutBinding(component, view);
                    }
                    if ("layout-land/za_mail_spinner_layout_0".equals(tag)) {
                        return new ZaMailSpinnerLayoutLandBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for za_mail_spinner_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Both variant tags of a layout map to the same resource id, so a land tag and its
        // portrait tag return equal values. Unknown tags give 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No layout in this module binds several root views, so a registered layout returns
            // null here once the first view's tag is present.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static class InnerBrLookup {
        /**
         * Ids 0 to 3 are registered; any other id gives null.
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
         * Ten tags for seven layouts, because three layouts each have a landscape tag as well as a
         * portrait one.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

        static {
            sKeys.put("layout-land/activity_apptics_feedback_activity_0", FeedbackIds.activityAppticsFeedbackActivity);
            sKeys.put("layout/activity_apptics_feedback_activity_0", FeedbackIds.activityAppticsFeedbackActivity);
            sKeys.put("layout/activity_apptics_feedback_diagnostics_0", FeedbackIds.activityAppticsFeedbackDiagnostics);
            sKeys.put("layout/activity_apptics_image_annotation_0", FeedbackIds.activityAppticsImageAnnotation);
            sKeys.put("layout/log_list_heading_item_0", FeedbackIds.logListHeadingItem);
            sKeys.put("layout/log_list_item_0", FeedbackIds.logListItem);
            sKeys.put("layout/za_attachment_item_0", FeedbackIds.zaAttachmentItem);
            sKeys.put("layout-land/za_attachment_item_0", FeedbackIds.zaAttachmentItem);
            sKeys.put("layout/za_mail_spinner_layout_0", FeedbackIds.zaMailSpinnerLayout);
            sKeys.put("layout-land/za_mail_spinner_layout_0", FeedbackIds.zaMailSpinnerLayout);
        }
    }
}
