/*
 * Maps the version alert layout, the one layout registered in this package, to
 * VersionAlertBinding, and supports the reverse lookups from tag to layout and from variable id to
 * name. getDataBinder converts the layout resource id to local index 1 through layoutIds, then
 * requires the root view's tag to be the matching string before it constructs the binding.
 * collectDependencies supplies the base adapters mapper to be consulted as well.
 */
package com.zoho.apptics.appupdates;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import appupdateslayouts.VersionAlertIds;

import appupdatesbindings.VersionAlertBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(VersionAlertIds.versionAlert, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Unregistered layout ids read as 0 and fall through to return null; for a registered id,
        // a null tag throws RuntimeException.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Example: a root tagged with exactly this string yields a
                    // VersionAlertBinding, while a root tagged with any other string throws.
                    if ("layout/version_alert_0".equals(tag)) {
                        return new VersionAlertBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for version_alert is invalid. Received: " + tag);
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
        // HashMap.get gives null for an unknown tag, which is then converted to 0.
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
            // No cases, so a registered layout with a tagged first view still returns null.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, so any other id returns null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Same tag string the switch case tests, so a bound root's tag maps back to its layout
         * resource id.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/version_alert_0", VersionAlertIds.versionAlert);
        }
    }
}
