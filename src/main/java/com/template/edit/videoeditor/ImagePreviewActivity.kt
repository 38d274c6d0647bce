/*
 * Shows one image full-screen. onCreate inflates the layout and switches to immersive mode. It
 * then reads the URL from the launching intent and loads it into the preview view through the
 * image service. Last, it wires the back button to close the screen.
 */
package com.template.edit.videoeditor

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.template.edit.R
import com.template.edit.videoeditor.component.BaseActivity
import com.template.util.image.IImageService
import com.template.util.image.ImageCacheStrategy
import com.template.util.image.XuanImageView
import tv.athena.core.axis.Axis

class ImagePreviewActivity : BaseActivity() {

    companion object

    private lateinit var imageUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        initViews(savedInstanceState)
        loadImage()
        initBackButton()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        setImmersiveMode()
    }

    private fun loadImage() {
        // Throws if the intent has no "image_url" extra, so callers must always supply it.
        imageUrl = intent.getStringExtra("image_url")!!

        // If Axis has no IImageService, the safe call skips loading and the view stays empty.
        // Glide's RESOURCE strategy caches the decoded image on disk rather than the source data.
        Axis.getService(IImageService::class.java)?.universalLoadUrl(
            imageUrl,
            findViewById<XuanImageView>(R.id.preview_image) as ImageView, android.R.color.white, ImagePreviewLoadListener(),
            false, false,
            ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE), false,
            -1
        )
    }

    private fun initBackButton() {
        val backBtn = findViewById<ImageView>(R.id.video_preview_back)
        // The safe call keeps a layout without this button from crashing.
        backBtn?.setOnClickListener {
            finish()
        }
    }


}
