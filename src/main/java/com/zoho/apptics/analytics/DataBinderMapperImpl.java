/*
 * Resolves the one data-binding layout registered here, the review consent layout, to its binding
 * class, and answers the reverse lookups the data binding runtime asks for. A layout resource id
 * is first turned into a small local index through layoutIds, and that index selects a switch
 * case. The case then checks the root view's tag before it builds the binding. getLayoutId maps a
 * tag back to a resource id, and convertBrIdToString names binding variable ids. Both reverse
 * tables live in nested holder classes.
 */
package com.zoho.apptics.analytics;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analyticslayouts.ReviewConsentIds;

import analyticsbindings.ApptiticsReviewConsentLayoutBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to a local index; an id never put here reads back as 0, which
     * getDataBinder treats as not handled by this mapper.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(ReviewConsentIds.apptiticsReviewConsentLayout, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added below.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an unregistered id, so such layouts skip straight to the
        // null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Only this exact tag string is accepted; any other non-null tag throws
                    // IllegalArgumentException naming the tag received.
                    if ("layout/apptics_review_consent_layout_0".equals(tag)) {
                        return new ApptiticsReviewConsentLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for apptics_review_consent_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            // Null and unknown tags both give 0, the same value that means unregistered in
            // layoutIds.
            return 0;
        }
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
            // The switch has no cases, so once the tag check passes every call ends in the null
            // return.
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

    /**
     * Holder class whose table is built on the first use of sKeys, not when the outer class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/apptics_review_consent_layout_0", ReviewConsentIds.apptiticsReviewConsentLayout);
        }
    }
}
