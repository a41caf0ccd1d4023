package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.graphics.Bitmap;

import com.zoho.crm.analyticslibrary.database.photoProvider.PhotoCallBack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to PhotoCallBack so that a loaded user photo reaches the chart. Each
 * onPhotoReceived call forwards the bitmap directly to the stored function.
 */
public final class GroupImageCallBack implements PhotoCallBack {
    private final Function1<? super Bitmap, Unit> onBitmap;

    GroupImageCallBack(Function1<? super Bitmap, Unit> onBitmap) {
        this.onBitmap = onBitmap;
    }

    @Override
    public void onPhotoReceived(Bitmap bitmap) {
        // The bitmap is passed on as it arrives, without any check for null.
        this.onBitmap.invoke(bitmap);
    }
}
