/*
 * Declares the attachment row's binding: four or five view fields plus the attachment variable.
 * The subclass fills the views once, and its setAttachment stores the model and schedules a rebind
 * that copies the thumbnail, name and size into the views. The static inflate methods inflate the
 * row through inflateInternal and cast the result.
 */
package com.zoho.apptics.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.apptics.feedback.model.Attachment;
import com.zoho.crm.analyticsstudio.R;

/**
 * Data-binding base for R.layout.za_attachment_item, one row of the feedback's attachments. The
 * attachment variable fills the thumbnail, name and size.
 */
public abstract class ZaAttachmentItemBinding extends ViewDataBinding {
    public final ImageView attachmentImage;
    public final TextView attachmentName;
    public final TextView attachmentSize;
    /**
     * The framed container exists only in the landscape variant of the row.
     */
    @Nullable
    public final View container;
    public final ImageView removeButton;
    /**
     * Null until setAttachment runs; only the subclass writes it.
     */
    protected Attachment mAttachment;

    /**
     * The subclass must store the value in mAttachment and request a rebind for the views to
     * follow it.
     */
    public abstract void setAttachment(@Nullable Attachment attachment);

    @Nullable
    public Attachment getAttachment() {
        return mAttachment;
    }

    /**
     * Stores the views as given; container may be null, and the others are not checked.
     */
    protected ZaAttachmentItemBinding(Object obj, View view, int i, ImageView attachmentImage, TextView attachmentName, TextView attachmentSize, View container, ImageView removeButton) {
        super(obj, view, i);
        this.attachmentImage = attachmentImage;
        this.attachmentName = attachmentName;
        this.attachmentSize = attachmentSize;
        this.container = container;
        this.removeButton = removeButton;
    }

    /**
     * z is attachToParent; the default component from DataBindingUtil is used.
     */
    public static ZaAttachmentItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ZaAttachmentItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ZaAttachmentItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.za_attachment_item, viewGroup, z, obj);
    }
}
