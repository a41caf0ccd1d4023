/*
 * Carries an image URL and zuid; the placeholder and error drawables stay null unless the
 * four-argument constructor is used, and only imageUrl is publicly readable.
 */
package com.zoho.accounts.zohoutil.coillib

import android.graphics.drawable.Drawable

class ImageData(val imageUrl: String, private val zuid: String) {
    private var placeHolderImage: Drawable? = null
    private var errorImage: Drawable? = null

    constructor(
        imageUrl: String,
        zuid: String,
        placeHolderImage: Drawable?,
        errorImage: Drawable?
    ) : this(imageUrl, zuid) {
        this.placeHolderImage = placeHolderImage
        this.errorImage = errorImage
    }
}
