package com.zoho.apptics.feedback.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.apptics.core.Apptics
import com.zoho.crm.analyticsstudio.R
import java.io.File

/**
 * Shows an image about to be attached to a feedback (a screenshot, or an attachment tapped on the
 * feedback screen) and hands it on when done. The drawing tools (IZAImageAnnotation) are not in
 * this build, so the image goes on as it is.
 *
 * attachmentPosition -1 means a new image: it opens the feedback screen with it attached. Any
 * other position answers the feedback screen that opened this one for that attachment.
 */
class AppticsImageAnnotationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Apptics.getThemeRes() != 0) setTheme(Apptics.getThemeRes())
        setContentView(R.layout.activity_apptics_image_annotation)
        findViewById<ImageView>(R.id.annotationImage)!!.setImageURI(intent.data)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.apptics_annotation_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.done -> {
                val position = intent.getIntExtra("attachmentPosition", -1)
                val result = Intent()
                    .setData(intent.data)
                    .putExtra("attachmentPosition", position)
                    .putExtra("fileName", intent.getStringExtra("fileName"))
                    .putExtra("fileSize", fileSize(intent.data))
                if (position == -1) {
                    result.setClass(this, AppticsFeedbackActivity::class.java)
                        .putExtra("previousScreenName", intent.getStringExtra("previousScreenName"))
                        .putExtra("orientation", intent.getIntExtra("orientation", 0).toString())
                        .putExtra("source", intent.getIntExtra("source", 1).toString())
                        .putExtra("type", intent.getIntExtra("type", 0).toString())
                    startActivity(result)
                } else {
                    setResult(RESULT_OK, result)
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun fileSize(uri: Uri?): Long =
        uri?.path?.takeIf { uri.scheme == "file" }?.let { File(it).length() } ?: -1L
}
