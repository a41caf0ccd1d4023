/*
 * Maps this package's single data-bound layout, version_alert, to its generated binding class for
 * the Android data binding library. getDataBinder looks the global layout id up in layoutIds,
 * checks the root view's tag and builds a VersionAlertBindingImpl. An unknown layout returns null,
 * leaving it to the mappers listed by collectDependencies. Two lookup tables translate tags to
 * layout ids and binding variable ids to names.
 */
package com.zoho.zanalytics.inappupdates;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.inappupdates.databinding.VersionAlertBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(1);
    static {
        // Maps the global layout id to a local index. SparseIntArray.get returns 0 for a missing
        // key, which is why index 0 is never used and the callers test for > 0.
        layoutIds.put(R.layout.version_alert, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.zoho.zanalytics.DataBinderMapperImpl());
        return result;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                      int layoutId) {
        final int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch(localizedLayoutId) {
                    case  1: {
                        // The inflated root must carry exactly the tag "layout/version_alert_0";
                        // any other tag means the view did not come from this layout, and it is
                        // rejected.
                        if("layout/version_alert_0".equals(tag)) {
                            return new VersionAlertBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for version_alert is invalid. Received: " + tag);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                      int layoutId) {
        // This overload only checks the first view's tag and returns null whenever it does not
        // throw.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    @Override
    public String convertBrIdToString(int localId) {
        // An unknown id returns null from SparseArray.get.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // An unknown tag maps to 0, meaning no layout.
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class InnerBrLookup {
        /**
         * The 19 is only an initial capacity; the table stores 18 ids, from 0 to 17.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(19);
        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "separatorColor");
            sKeys.put(2, "blurIcon");
            sKeys.put(3, "maskIcon");
            sKeys.put(4, "buttonColor");
            sKeys.put(5, "diagnosisVar");
            sKeys.put(6, "title");
            sKeys.put(7, "textColor");
            sKeys.put(8, "scribbleIcon");
            sKeys.put(9, "defaultImpl");
            sKeys.put(10, "url");
            sKeys.put(11, "attachVar");
            sKeys.put(12, "arrowIcon");
            sKeys.put(13, "attachmentsTitle");
            sKeys.put(14, "backgroundRes");
            sKeys.put(15, "dialogVar");
            sKeys.put(16, "fileSize");
            sKeys.put(17, "ui");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/version_alert_0", R.layout.version_alert);
        }
    }
}
