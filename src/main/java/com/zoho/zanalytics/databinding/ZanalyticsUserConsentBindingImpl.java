/*
 * Binds a UserConsentModel to a consent screen whose root is a ScrollView. The constructor maps
 * the five views of the inflated layout, and whenever the model changes, the model's icon and
 * image drawables are pushed into two ImageViews. A long bit mask records what is stale: 0x1 means
 * the model was replaced and 0x2 means everything must be rebound. setModel and markAllDirty set
 * bits and request a rebind, and executeBindings later takes and clears the mask under the same
 * lock before applying the drawables. The title and description TextViews are only held as
 * references and get no bound values here.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class ZanalyticsUserConsentBindingImpl extends ZanalyticsUserConsentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no bound expressions go to slots 3 and 4 of the bindings array,
        // which is where the constructor reads the description and title TextViews from.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_consent_title, 3);
        sViewsWithIds.put(R.id.user_consent_description, 4);
    }
    /**
     * Starts at -1 so every bit is set; the constructor's markAllDirty then assigns exactly 0x2.
     * hasPendingBindings reports true while any bit remains.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ScrollView mboundView0;

    public ZanalyticsUserConsentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of view slots: 0 to 2 are the tagged views the binding library finds
        // itself, and 3 to 4 come from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ZanalyticsUserConsentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.userConsentIcon.setTag(null);
        // initialize components
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.userConsentImage.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.zoho.zanalytics.UserConsentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(com.zoho.zanalytics.UserConsentModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.getImage()
        android.graphics.drawable.Drawable modelImage = null;
        // model
        com.zoho.zanalytics.UserConsentModel model = mModel;
        // model.getIcon()
        android.graphics.drawable.Drawable modelIcon = null;

        // Mask 0x3 covers both bits, so either a new model or a full rebind reads the drawables. A
        // null model leaves both drawables null, which clears the two ImageViews.
        if ((dirtyFlags & 0x3L) != 0) {
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                // model.getImage()
                modelImage = model.getImage();
                // model.getIcon()
                modelIcon = model.getIcon();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.userConsentIcon, modelIcon);
            ImageViewBindingAdapter.setImageDrawable(this.userConsentImage, modelImage);
        }
    }

}
