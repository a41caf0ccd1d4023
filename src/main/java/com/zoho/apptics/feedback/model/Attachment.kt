package com.zoho.apptics.feedback.model

import android.graphics.Bitmap
import android.net.Uri

/**
 * An image attached to a feedback: the copy that is sent (uri), its name, its size as shown, its
 * thumbnail and the picked original. Annotating it replaces the thumbnail and the size.
 */
class Attachment(
    val uri: Uri,
    val name: String,
    private var size: String,
    private var image: Bitmap,
    val originalUri: Uri
) {
    fun getSize(): String = size

    fun setSize(size: String) {
        this.size = size
    }

    fun getImage(): Bitmap = image

    fun setImage(image: Bitmap) {
        this.image = image
    }
}
