/*
 * Implements IImageService on Glide: every overload hands its arguments to one of three helpers,
 * each building a single Glide request. into shows a model in an ImageView, fetch preloads it as a
 * Drawable and fetchBitmap preloads it as a Bitmap. All three take their caching, transform and
 * format settings from options. The preload overloads also pass their target through track into
 * the shared preloads map, and cancelAllPreload later reads and empties entries of that map. No
 * overload reads flag.
 */
package com.template.edit.videoeditor.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.template.util.image.IImageService
import com.template.util.image.ImageCacheStrategy
import java.util.Collections
import java.util.WeakHashMap

/**
 * [IImageService] on Glide: every load, download and preload form comes down to one Glide request
 * (flag is the callers' tag and changes nothing).
 */
class ImageService : IImageService {

    /**
     * Each preload target, mapped to the RequestManager it was started under. Keys are held
     * weakly, so an entry disappears once nothing else holds its target. Single calls are locked
     * by the synchronized wrapper, but iterating over a view must hold the map's own lock, as
     * cancelAllPreload does.
     */
    private val preloads = Collections.synchronizedMap(WeakHashMap<Target<Drawable>, RequestManager>())

    /**
     * Records the target under Glide.with(context), the same manager cancelAllPreload looks up
     * later, and returns the target unchanged so callers can return it. A null target is not
     * stored.
     */
    private fun track(context: Context, target: Target<Drawable>?): Target<Drawable>? {
        if (target != null) preloads[target] = Glide.with(context)
        return target
    }

    /**
     * Builds the shared RequestOptions. Placeholder 0 or -1 means none; any other id is set as
     * both placeholder and error image. Memory caching is skipped if either the flag or the
     * strategy asks for it. For disk caching, skipDiskCache outranks cacheStrategy, which outranks
     * AUTOMATIC. For example, with skipDiskCache false and a strategy carrying ALL, the result is
     * ALL; with skipDiskCache true it is NONE, whatever the strategy says.
     */
    private fun options(placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean,
                        cacheStrategy: ImageCacheStrategy?, transformation: BitmapTransformation?,
                        decodeFormat: DecodeFormat?, isCenterCrop: Boolean, isFitCenter: Boolean): RequestOptions {
        var options = RequestOptions()
        if (placeholder != 0 && placeholder != -1) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        options = options.skipMemoryCache(skipMemoryCache || cacheStrategy?.skipMemoryCache == true)
        options = options.diskCacheStrategy(when {
            skipDiskCache -> DiskCacheStrategy.NONE
            cacheStrategy != null -> cacheStrategy.diskCacheStrategy
            else -> DiskCacheStrategy.AUTOMATIC
        })
        if (transformation != null) options = options.transform(transformation)
        if (decodeFormat != null) options = options.format(decodeFormat)
        // Applied after the custom transformation and in this order, so with both flags set,
        // fitCenter is the later call.
        if (isCenterCrop) options = options.centerCrop()
        if (isFitCenter) options = options.fitCenter()
        return options
    }

    /**
     * Shows model (a resource id, a URL string or any other model Glide accepts) in iv and returns
     * the ViewTarget from into. Glide.with(iv) ties the request to the lifecycle of the view's
     * host. A null listener adds no listener.
     */
    private fun into(model: Any?, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>? = null,
                     skipMemoryCache: Boolean = false, skipDiskCache: Boolean = false,
                     cacheStrategy: ImageCacheStrategy? = null, animate: Boolean = false,
                     transformation: BitmapTransformation? = null, decodeFormat: DecodeFormat? = null,
                     isCenterCrop: Boolean = false, isFitCenter: Boolean = false): Target<Drawable>? {
        var request = Glide.with(iv).load(model)
                .apply(options(placeholder, skipMemoryCache, skipDiskCache, cacheStrategy, transformation, decodeFormat, isCenterCrop, isFitCenter))
                .listener(listener)
        // The cross-fade is added only on request; without it Glide uses its default transition.
        if (animate) request = request.transition(DrawableTransitionOptions.withCrossFade())
        return request.into(iv)
    }

    /**
     * Loads model into Glide's caches without a view, at width by height, where the SIZE_ORIGINAL
     * defaults mean no resizing. A null priority becomes NORMAL here. universalPreload turns null
     * into LOW before it gets this far, so the same null gives LOW for a preload and NORMAL for a
     * download.
     */
    private fun fetch(context: Context, model: Any?, listener: RequestListener<Drawable>?, priority: Priority? = null,
                      width: Int = Target.SIZE_ORIGINAL, height: Int = Target.SIZE_ORIGINAL,
                      options: RequestOptions = RequestOptions()): Target<Drawable>? {
        return Glide.with(context).load(model).apply(options.priority(priority ?: Priority.NORMAL))
                .listener(listener).preload(width, height)
    }

    /**
     * The Bitmap counterpart of fetch. It sets no priority, so Glide's default applies, and the
     * listener receives the decoded Bitmap.
     */
    private fun fetchBitmap(context: Context, url: String, listener: RequestListener<Bitmap>?,
                            width: Int = Target.SIZE_ORIGINAL, height: Int = Target.SIZE_ORIGINAL,
                            options: RequestOptions = RequestOptions()): Target<Bitmap>? {
        return Glide.with(context).asBitmap().load(url).apply(options).listener(listener).preload(width, height)
    }

    /**
     * Of the universalLoadUrl overloads, only this one passes isCenterCrop. The others show the
     * image without that crop unless a cacheStrategy or other argument changes the request.
     */
    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>?, skipMemoryCache: Boolean, skipDiskCache: Boolean, cacheStrategy: ImageCacheStrategy?, animate: Boolean, flag: Int, isCenterCrop: Boolean) =
            into(Url, iv, placeholder, listener, skipMemoryCache, skipDiskCache, cacheStrategy, animate, isCenterCrop = isCenterCrop)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>?, skipMemoryCache: Boolean, skipDiskCache: Boolean, cacheStrategy: ImageCacheStrategy?, animate: Boolean, flag: Int) =
            into(Url, iv, placeholder, listener, skipMemoryCache, skipDiskCache, cacheStrategy, animate)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, flag: Int) =
            into(Url, iv, placeholder, null, skipMemoryCache, skipDiskCache)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, flag: Int, animate: Boolean) =
            into(Url, iv, placeholder, null, skipMemoryCache, skipDiskCache, animate = animate)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, cacheStrategy: ImageCacheStrategy, animate: Boolean, flag: Int) =
            into(Url, iv, placeholder, null, skipMemoryCache, skipDiskCache, cacheStrategy, animate)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, animate: Boolean, flag: Int) =
            into(Url, iv, placeholder, null, skipMemoryCache, skipDiskCache, animate = animate)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, cacheStrategy: ImageCacheStrategy, flag: Int) =
            into(Url, iv, placeholder, cacheStrategy = cacheStrategy)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>?, flag: Int) =
            into(Url, iv, placeholder, listener)

    override fun universalLoadUrl(Url: Any, iv: ImageView, placeholder: Int, flag: Int) = into(Url, iv, placeholder)

    /**
     * The download forms are not passed to track, so cancelAllPreload never clears them.
     */
    override fun universalDownload(context: Context, Url: Any, listener: RequestListener<Drawable>?, priority: Priority?, flag: Int) =
            fetch(context, Url, listener, priority)

    override fun universalDownload(context: Context, Url: Any, flag: Int) = fetch(context, Url, null)

    /**
     * Preloads run at LOW priority unless a priority is given, and are tracked so cancelAllPreload
     * can clear them.
     */
    override fun universalPreload(context: Context, Url: Any?, listener: RequestListener<Drawable>?, priority: Priority?, flag: Int) =
            track(context, fetch(context, Url, listener, priority ?: Priority.LOW))

    override fun universalPreload(context: Context, Url: Any, flag: Int) = track(context, fetch(context, Url, null, Priority.LOW))

    /**
     * Clears every tracked preload whose manager is the same instance as Glide.with(context). The
     * matching keys are copied out under the map's lock, and then each one is removed and cleared
     * outside the lock. Removing the key first stops a later call from clearing the same target
     * again. Preloads started under a different manager stay in the map.
     */
    override fun cancelAllPreload(context: Context) {
        val manager = Glide.with(context)
        synchronized(preloads) { preloads.filterValues { it === manager }.keys.toList() }
                .forEach { preloads.remove(it); manager.clear(it) }
    }

    /**
     * Despite the name, this takes a resource id and shares the loadUrl path, leaving the choice
     * of decoder to Glide.
     */
    override fun loadGif(gifUrl: Int, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>?, flag: Int) =
            into(gifUrl, iv, placeholder, listener)

    override fun loadGif(gifUrl: String?, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>?, flag: Int) =
            into(gifUrl, iv, placeholder, listener)

    override fun loadGif(gifUrl: String?, iv: ImageView, flag: Int) = into(gifUrl, iv, 0)

    override fun loadGif(gifUrl: String?, iv: ImageView, placeholder: Int, flag: Int) = into(gifUrl, iv, placeholder)

    /**
     * skipMemoryCache is the fifth positional argument of into, so the listener stays in its slot
     * and the disk cache keeps AUTOMATIC.
     */
    override fun loadGif(gifUrl: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, listener: RequestListener<Drawable>?, flag: Int) =
            into(gifUrl, iv, placeholder, listener, skipMemoryCache)

    override fun loadGif(gifUrl: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, flag: Int) =
            into(gifUrl, iv, placeholder, null, skipMemoryCache)

    /**
     * Passes a null cacheStrategy, so only the two skip flags decide caching, with disk caching
     * AUTOMATIC when skipDiskCache is false.
     */
    override fun load(context: Context, resId: Int, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, animate: Boolean, transformation: BitmapTransformation?, decodeFormat: DecodeFormat?, listener: RequestListener<Drawable>?, isCenterCrop: Boolean, isFitCenter: Boolean, flag: Int) =
            into(resId, iv, placeholder, listener, skipMemoryCache, skipDiskCache, null, animate, transformation, decodeFormat, isCenterCrop, isFitCenter)

    override fun load(context: Context, url: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, animate: Boolean, transformation: BitmapTransformation?, decodeFormat: DecodeFormat?, listener: RequestListener<Drawable>?, isCenterCrop: Boolean, isFitCenter: Boolean, flag: Int) =
            into(url, iv, placeholder, listener, skipMemoryCache, skipDiskCache, null, animate, transformation, decodeFormat, isCenterCrop, isFitCenter)

    /**
     * Placeholder 0 leaves the view without a placeholder or error image while loading or after a
     * failure.
     */
    override fun loadUrl(url: String?, iv: ImageView, flag: Int) = into(url, iv, 0)

    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, flag: Int) = into(url, iv, placeholder)

    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, flag: Int, animate: Boolean) =
            into(url, iv, placeholder, animate = animate)

    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, listener: RequestListener<Drawable>?, flag: Int) =
            into(url, iv, placeholder, listener)

    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, flag: Int) =
            into(url, iv, placeholder, null, skipMemoryCache)

    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, flag: Int) =
            into(url, iv, placeholder, null, skipMemoryCache, skipDiskCache)

    /**
     * list is the listener and goes into the listener slot.
     */
    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, list: RequestListener<Drawable>?, flag: Int) =
            into(url, iv, placeholder, list, skipMemoryCache, skipDiskCache)

    override fun loadUrl(url: String?, iv: ImageView, placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, transformation: BitmapTransformation?, flag: Int) =
            into(url, iv, placeholder, null, skipMemoryCache, skipDiskCache, transformation = transformation)

    /**
     * Same request as loadUrl; there is no WebP-specific setting here.
     */
    override fun loadWebp(url: String?, iv: ImageView, flag: Int) = into(url, iv, 0)

    override fun loadWebp(url: String?, iv: ImageView, placeholder: Int, flag: Int) = into(url, iv, placeholder)

    override fun loadWebp(context: Context, url: String?, iv: ImageView, flag: Int) = into(url, iv, 0)

    override fun loadWebp(context: Context, url: String?, iv: ImageView, placeholder: Int, flag: Int) = into(url, iv, placeholder)

    override fun loadWebp(context: Context, url: String?, iv: ImageView, placeholder: Int, list: RequestListener<Drawable>?, flag: Int) =
            into(url, iv, placeholder, list)

    /**
     * Only decodeFormat is named, so caching, transformation and crop keep the defaults of into.
     */
    override fun loadWebp(context: Context, url: String?, iv: ImageView, placeholder: Int, decodeFormat: DecodeFormat?, list: RequestListener<Drawable>?, flag: Int) =
            into(url, iv, placeholder, list, decodeFormat = decodeFormat)

    override fun loadWebp(context: Context, url: String?, iv: ImageView, placeholder: Int, transformation: BitmapTransformation?, decodeFormat: DecodeFormat?, list: RequestListener<Drawable>?, skipMemoryCache: Boolean, skipDiskCache: Boolean, flag: Int) =
            into(url, iv, placeholder, list, skipMemoryCache, skipDiskCache, transformation = transformation, decodeFormat = decodeFormat)

    override fun download(context: Context, url: String, listener: RequestListener<Drawable>?, flag: Int) = fetch(context, url, listener)

    override fun download(context: Context, url: String, width: Int, height: Int, listener: RequestListener<Drawable>?, flag: Int) =
            fetch(context, url, listener, width = width, height = height)

    /**
     * Placeholder 0 sets no placeholder, and a null priority becomes NORMAL in fetch. Width and
     * height are the preload size that the crop and transformation apply to.
     */
    override fun download(context: Context, url: String, width: Int, height: Int, isCenterCrop: Boolean, isFitCenter: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean, transformation: BitmapTransformation?, decodeFormat: DecodeFormat?, listener: RequestListener<Drawable>?, flag: Int) =
            fetch(context, url, listener, null, width, height,
                    options(0, skipMemoryCache, skipDiskCache, null, transformation, decodeFormat, isCenterCrop, isFitCenter))

    override fun downloadBitmap(context: Context, url: String, listener: RequestListener<Bitmap>?, flag: Int) = fetchBitmap(context, url, listener)

    override fun downloadBitmap(context: Context, url: String, width: Int, height: Int, listener: RequestListener<Bitmap>?, flag: Int) =
            fetchBitmap(context, url, listener, width, height)

    override fun downloadBitmap(context: Context, url: String, width: Int, height: Int, isCenterCrop: Boolean, isFitCenter: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean, transformation: BitmapTransformation?, decodeFormat: DecodeFormat?, listener: RequestListener<Bitmap>?, flag: Int) =
            fetchBitmap(context, url, listener, width, height,
                    options(0, skipMemoryCache, skipDiskCache, null, transformation, decodeFormat, isCenterCrop, isFitCenter))

    /**
     * Only the memory cache can be skipped here. Disk caching is left to Glide's default, because
     * these options never call options().
     */
    override fun preload(context: Context, url: String, skipMemoryCache: Boolean, listener: RequestListener<Drawable>?, flag: Int) =
            track(context, fetch(context, url, listener, Priority.LOW, options = RequestOptions().skipMemoryCache(skipMemoryCache)))

    override fun preload(context: Context, url: String, width: Int, height: Int, skipMemoryCache: Boolean, listener: RequestListener<Drawable>?, flag: Int) =
            track(context, fetch(context, url, listener, Priority.LOW, width, height, RequestOptions().skipMemoryCache(skipMemoryCache)))

    /**
     * Like the full download overload, but at LOW priority and tracked for cancelAllPreload.
     */
    override fun preload(context: Context, url: String, width: Int, height: Int, isCenterCrop: Boolean, isFitCenter: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean, transformation: BitmapTransformation?, decodeFormat: DecodeFormat?, listener: RequestListener<Drawable>?, flag: Int) =
            track(context, fetch(context, url, listener, Priority.LOW, width, height,
                    options(0, skipMemoryCache, skipDiskCache, null, transformation, decodeFormat, isCenterCrop, isFitCenter)))
}
