/*
 * Wraps a Glide RequestBuilder behind a fluent interface where each configuring call returns the
 * same wrapper. load rewrites String and ImageResource models through OssImageCompressureUtil
 * using the current from value, so from must be set before load. Size and disk-cache settings
 * collect in a RequestOptions that is created on demand and applied to the builder only in into.
 * The init block attaches a listener that logs every success and failure.
 */
package com.template.edit.videoeditor.media

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.template.util.image.GlideConfiguration
import com.template.util.share.ImageResource
import tv.athena.klog.api.KLog

/**
 * 图片加载器封装
 */
class RequestBuilderWrapper<T> constructor( private val glideRequestBuilder: RequestBuilder<T>) : IRequestBuilderWrapper<T> {

    /**
     * Stays null unless originalSize or crossFadeTransition is called. into applies it only when
     * it is set.
     */
    private var requestOptions: RequestOptions? = null
    /**
     * With -1, both util methods take their fallback branches: general quality and scale for
     * Strings, and half the screen width for ImageResources.
     */
    private var from = -1

    constructor(
            glideRequestBuilder: RequestBuilder<T>,
            from: Int) : this(glideRequestBuilder) {
        this.from = from
    }

    @SuppressLint("CheckResult")
    override fun placeHolder(@DrawableRes placeHolder: Int): IRequestBuilderWrapper<T> {
        glideRequestBuilder.placeholder(placeHolder)
        return this
    }

    @SuppressLint("CheckResult")
    override fun placeHolder(placeHolder: Drawable): IRequestBuilderWrapper<T> {
        glideRequestBuilder.placeholder(placeHolder)
        return this
    }

    /**
     * In Glide, listener replaces earlier listeners, including the logging one added in init.
     * addListener keeps them.
     */
    @SuppressLint("CheckResult")
    override fun listener(requestListener: RequestListener<T>): IRequestBuilderWrapper<T> {
        glideRequestBuilder.listener(requestListener)
        return this
    }

    @SuppressLint("CheckResult")
    override fun addListener(requestListener: RequestListener<T>): IRequestBuilderWrapper<T> {
        glideRequestBuilder.addListener(requestListener)
        return this
    }

    @SuppressLint("CheckResult")
    override fun originalSize(): IRequestBuilderWrapper<T> {
        createRequestOptions()
        requestOptions?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        return this
    }

    /**
     * With enable true, this applies the same original-size override as originalSize. Either way
     * it sets the disk cache strategy.
     */
    @SuppressLint("CheckResult")
    override fun crossFadeTransition(enable: Boolean): IRequestBuilderWrapper<T> {
        createRequestOptions()
        if (enable) {
            requestOptions?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }
        return this
    }

    override fun from(from: Int): IRequestBuilderWrapper<T> {
        this.from = from
        return this
    }

    @SuppressLint("CheckResult")
    override fun load(any: Any): IRequestBuilderWrapper<T> {
        var data = any
        if (data is String) {
            data = OssImageCompressureUtil.getOssQualityScaleCompressUrl(data, from)
        } else if (data is ImageResource) {
            data = OssImageCompressureUtil.parseImageResource(from, data)
        }
        glideRequestBuilder.load(data)
        return this
    }

    @SuppressLint("CheckResult")
    override fun into(imageView: ImageView) {
        // Options are merged only here, so option calls may come in any order but must come before
        // into.
        requestOptions?.let { glideRequestBuilder.apply(it) }
        glideRequestBuilder.into(imageView)
    }

    @SuppressLint("CheckResult")
    private fun createRequestOptions() {
        if (requestOptions == null) {
            requestOptions = RequestOptions()
        }
        //低存储时不做磁盘缓存，否则缓存原始数据
        if (GlideConfiguration.GlideOnCreateLowStorageDecider.isLowStorage) {
            requestOptions?.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions?.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
    }

    init {
        //添加监听器，打印加载失败和成功的日志
        glideRequestBuilder.addListener(object : RequestListener<T> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
                KLog.e("ImageService-Glide", "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
                return false
            }

            override fun onResourceReady(resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                KLog.d("ImageService-Glide", "onResourceReady->model=$model, dataResource=${dataSource?.name}")
                return false
            }
        })
    }
}
