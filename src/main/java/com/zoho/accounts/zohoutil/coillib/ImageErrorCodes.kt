/*
 * Lists image failure kinds, each with a private description and a settable trace that starts as a
 * generic exception.
 */
package com.zoho.accounts.zohoutil.coillib

enum class ImageErrorCodes(private val description: String) {
    PHOTO_FETCH_FAILED("Photo fetch failed"),
    PERMISSION_FAILED_FOR_CAMERA("Permission needed to access camera"),
    PERMISSION_FAILED_FOR_STORAGE("Permission needed to access gallery"),
    PHOTO_URL_FAILED("Required image url is null"),
    PHOTO_UNSELECTED("Photo not selected");

    /**
     * Enum entries are single shared instances, so a trace set here is seen by every later user of
     * that entry.
     */
    private var trace: Throwable = Exception("No Exception")

    fun setTrace(trace: Throwable) {
        this.trace = trace
    }
}
