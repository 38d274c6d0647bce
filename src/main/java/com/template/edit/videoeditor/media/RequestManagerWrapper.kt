/*
 * Wraps a Glide RequestManager so that each request builder it creates carries a source code set
 * through from(). Call from() first, because the current value is copied into every builder when
 * it is created, and later calls do not change builders already made. load() passes String and
 * ImageResource inputs through OssImageCompressureUtil with that code before handing them to
 * Glide.
 */
package com.template.edit.videoeditor.media

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.template.util.share.ImageResource
import java.io.File

class RequestManagerWrapper(private val glideRequestManager: RequestManager) : IRequestManagerWrapper {
    private var from = -1

    fun from(from: Int): IRequestManagerWrapper {
        this.from = from
        return this
    }

    fun asDrawable(): RequestBuilderWrapper<Drawable> {
        return RequestBuilderWrapper(glideRequestManager.asDrawable(), from)
    }

    fun asBitmap(): RequestBuilderWrapper<Bitmap> {
        return RequestBuilderWrapper(glideRequestManager.asBitmap(), from)
    }

    fun asGif(): RequestBuilderWrapper<GifDrawable> {
        return RequestBuilderWrapper(glideRequestManager.asGif(), from)
    }

    fun asFile(): RequestBuilderWrapper<File> {
        return RequestBuilderWrapper(glideRequestManager.asFile(), from)
    }

    fun load(resource: Any): RequestBuilderWrapper<Drawable> {
        // Inputs other than String and ImageResource reach Glide unchanged.
        var tmp: Any? = resource
        if (resource is String) {
            tmp = OssImageCompressureUtil.getOssQualityScaleCompressUrl(resource, from)
        } else if (resource is ImageResource) {
            tmp = OssImageCompressureUtil.parseImageResource(from, resource)
        }
        return RequestBuilderWrapper(glideRequestManager.load(tmp), from)
    }
}
