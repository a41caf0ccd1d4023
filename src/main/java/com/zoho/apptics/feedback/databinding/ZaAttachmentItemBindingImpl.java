/*
 * Portrait binding for an attachment row. mapBindings fills five slots (the root and four mapped
 * ids), and the constructor casts them into the base fields. setAttachment or invalidateAll raises
 * a dirty bit and requests a rebind. executeBindings then takes the bits under the lock, reads
 * image, name and size from the current attachment, and writes them into the views. A null
 * attachment clears all three.
 */
package com.zoho.apptics.feedback.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.apptics.feedback.BR;
import com.zoho.apptics.feedback.model.Attachment;
import com.zoho.crm.analyticsstudio.R;

/**
 * Generated-style binding of the portrait attachment row: the image, name and size of the
 * attachment variable are applied when it changes.
 */
public class ZaAttachmentItemBindingImpl extends ZaAttachmentItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks an attachment change and bit 2 a full invalidate.
     */
    private long dirtyFlags;

    static {
        // Only four ids are mapped: container has no slot, and the indexes must match the casts in
        // the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachmentImage, 1);
        sViewsWithIds.put(R.id.attachmentName, 2);
        sViewsWithIds.put(R.id.attachmentSize, 3);
        sViewsWithIds.put(R.id.removeButton, 4);
    }

    public ZaAttachmentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Size 5 is the root in slot 0 plus the four mapped ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private ZaAttachmentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The portrait row has no container, so that field stays null.
        super(bindingComponent, view, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], null, (ImageView) bindings[4]);
        // -1 marks everything dirty during construction, and invalidateAll then sets it to 2.
        this.dirtyFlags = -1L;
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.attachment (1) is accepted; any other id returns false, and a value of the wrong
        // type fails at the cast.
        if (BR.attachment == variableId) {
            setAttachment((Attachment) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setAttachment(@Nullable Attachment attachment) {
        // The field is written before the flag, so a rebind that sees bit 1 reads the new
        // attachment.
        this.mAttachment = attachment;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.attachment);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2, dropping any pending bit 1; both bits pass the mask of 3 in
            // executeBindings, so the views still refresh.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a setAttachment that lands during the
        // rest of this method raises a new bit and causes one more rebind.
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Attachment attachment = this.mAttachment;
        Bitmap image = null;
        String name = null;
        String size = null;
        // Mask 3 covers both bits. For example, right after construction dirty is 2 and no
        // attachment is set, so image, name and size stay null.
        if ((dirty & 3) != 0 && attachment != null) {
            image = attachment.getImage();
            name = attachment.getName();
            size = attachment.getSize();
        }
        // Runs whenever any bit was set, even with a null attachment, so an unbound row shows no
        // image and empty texts rather than old values.
        if ((dirty & 3) != 0) {
            this.attachmentImage.setImageBitmap(image);
            TextViewBindingAdapter.setText(this.attachmentName, name);
            TextViewBindingAdapter.setText(this.attachmentSize, size);
        }
    }
}
