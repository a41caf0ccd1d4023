/*
 * Loads the image named by the "imageUrl" extra for the current user into a PhotoCropView so the
 * user can crop it. Save puts the view's bitmap and imageCoordinates on the ImageUtilConfig
 * singleton and finishes with RESULT_OK. Close, or a failed image load, finishes with
 * RESULT_CANCELED. In both cases the incoming intent is returned, so the caller must read the crop
 * result from ImageUtilConfig. The layout draws edge to edge, with system bar insets applied as
 * margins on the root view.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.accounts.zohoutil.ImageUtilConfig
import com.zoho.accounts.zohoutil.coillib.ImageData
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary

internal class ProfileCropActivity : AppCompatActivity() {

    private var imageLoader: ImageLoadingLibrary = ImageLoadingLibrary()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars; applySystemBarInsets then pushes the root view
        // back inside them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.d)

        val rootView = findViewById<View>(R.id.A)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            applySystemBarInsets(view,windowInsets)
        }

        val saveButton = findViewById<ImageView>(R.id.N)
        val closeButton = findViewById<ImageView>(R.id.f)
        val photoCropView = findViewById<PhotoCropView>(R.id.i)
        // The extra is required, and !! throws if it is missing; a signed-in current user with a
        // zuid is also required below.
        val imageUrl = intent.getStringExtra("imageUrl")!!

        val userData = IAMOAuth2SDK.getInstance(this).currentUser
        val currentZUID = userData?.zuid!!

        val imageData = ImageData(imageUrl, currentZUID)
        // Success only hands the bitmap to the crop view, while an error ends the activity as
        // cancelled before the user can crop.
        imageLoader.loadImage(this, imageData, object : ImageLoadingLibrary.PhotoFetchCallback {
            override fun onSuccess(bitmap: Bitmap?, isProfileChanged: Boolean) {
                photoCropView.setBitmap(bitmap)
            }

            override fun onError(error: ImageErrorCodes) {
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        })

        // Handle Save Button Click
        saveButton.setOnClickListener { view -> onSaveClick(photoCropView) }

        closeButton.setOnClickListener { view -> onCancelClick(view) }


    }

    /**
     * Each margin equals the matching bar inset, so a 24px status bar gives topMargin 24.
     * Returning CONSUMED stops the insets from reaching child views.
     */
    private fun applySystemBarInsets(v: View, windowInsets: WindowInsetsCompat):WindowInsetsCompat{
        // Get the system bar insets
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Apply the insets as margins to the view
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = insets.top
        params.leftMargin = insets.left
        params.bottomMargin = insets.bottom
        params.rightMargin = insets.right
        v.layoutParams = params
        return WindowInsetsCompat.CONSUMED
    }

    private fun onSaveClick(view: PhotoCropView) {
        // The result goes through this shared singleton rather than intent extras, so it stays
        // there after the activity finishes.
        ImageUtilConfig.getInstance().bitmap = view.bitmap
        ImageUtilConfig.getInstance().headers = view.imageCoordinates
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onCancelClick(view: View) {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }


}
