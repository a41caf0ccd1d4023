/*
 * Decodes JPEG bytes off the main thread, shrunk toward 500x500, and writes them as a PNG to the
 * photo file for fileName. doInBackground returns true only when decoding and writing throw
 * nothing and the decode gives a bitmap. On the main thread, onPostExecute then loads the saved
 * photo for both onPhotoFetched and onPhotoUpdated, or reports failure; without a callback the
 * result is dropped.
 */
package com.zoho.accounts.zohoaccounts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zoho.accounts.zohoaccounts.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoTask extends AsyncTask<byte[], String, Boolean> {

    private String fileName;
    private Context context;
    private UserData.PhotoFetchCallback photoCallback;

    public SavePhotoTask(String fileName, Context context, UserData.PhotoFetchCallback photoCallback) {
        this.fileName = fileName;
        this.context = context;
        this.photoCallback = photoCallback;
    }

    @Override
    protected Boolean doInBackground(byte[]... jpeg) {
        File photo = ImageUtil.getPhotoFile(context, fileName);

        FileOutputStream fos = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only the width and height into options, without pixel memory,
            // so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg[0], 0, jpeg[0].length, options);

            options.inSampleSize = ImageUtil.calculateInSampleSize(options, 500, 500);
            options.inJustDecodeBounds = false;

            Bitmap b = BitmapFactory.decodeByteArray(jpeg[0], 0, jpeg[0].length, options);
            // decodeByteArray returns null for bytes it cannot decode. That case ends here, before
            // the existing photo is deleted, so a bad image leaves the old file in place.
            if (b == null) {
                Log.e("SavePhotoTask", "Exception in photoCallback: decode failed");
                return false;
            }

            if (photo.exists()) {
                Log.e("SavePhotoTask", "existing photo");
                context.deleteFile(fileName);
            }

            fos = new FileOutputStream(ImageUtil.getPhotoFile(context, fileName));
            // PNG is lossless, so compress ignores the quality value 75.
            b.compress(Bitmap.CompressFormat.PNG, 75, fos);

        } catch (Exception e) {
            // Every other failure ends in false too: an empty varargs array or a write error.
            Log.e("SavePhotoTask","Exception in photoCallback", e);
            return false;
        } finally {
            // Close errors are swallowed, so they never change the returned result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        super.onPostExecute(flag);
        if (flag) {
            if (photoCallback != null) {
                photoCallback.onPhotoFetched(ImageUtil.loadPhoto(context, fileName));
                photoCallback.onPhotoUpdated(ImageUtil.loadPhoto(context, fileName));
            }
        } else {
            if (photoCallback != null) {
                photoCallback.onPhotoFetchFailed("Photo fetch failed");
            }
        }
    }
}
