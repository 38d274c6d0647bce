package com.template.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * AxisPoint Service 接口, 提供图片加载和下载的能力
 *
 * 实现类为 [ ImageService]
 */
@Keep
interface IImageService {

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       listener: RequestListener<Drawable>?, skipMemoryCache: Boolean,
                       skipDiskCache: Boolean, cacheStrategy: ImageCacheStrategy?,
                       animate: Boolean, flag: Int, isCenterCrop: Boolean): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       listener: RequestListener<Drawable>?, skipMemoryCache: Boolean,
                       skipDiskCache: Boolean, cacheStrategy: ImageCacheStrategy?,
                       animate: Boolean, flag: Int): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       skipMemoryCache: Boolean, skipDiskCache: Boolean,
                       flag: Int): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       skipMemoryCache: Boolean, skipDiskCache: Boolean,
                       flag: Int, animate: Boolean): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       skipMemoryCache: Boolean, skipDiskCache: Boolean,
                       cacheStrategy: ImageCacheStrategy, animate: Boolean, flag: Int): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       skipMemoryCache: Boolean, skipDiskCache: Boolean,
                       animate: Boolean, flag: Int): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       cacheStrategy: ImageCacheStrategy, flag: Int): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int,
                       listener: RequestListener<Drawable>?, flag: Int): Target<Drawable>?

  /**
   * 根据传入的[Url]加载图片到[iv]上
   * @param placeholder 默认的图片
   */
  fun universalLoadUrl(Url: Any, iv: ImageView, @DrawableRes placeholder: Int, flag: Int): Target<Drawable>?

  fun universalDownload(context: Context, Url: Any, listener: RequestListener<Drawable>?,
                        priority: Priority? = Priority.NORMAL, flag: Int): Target<Drawable>?

  fun universalDownload(context: Context, Url: Any, flag: Int): Target<Drawable>?

  fun universalPreload(context: Context, Url: Any?, listener: RequestListener<Drawable>?,
                       priority: Priority? = Priority.LOW, flag: Int): Target<Drawable>?

  fun universalPreload(context: Context, Url: Any, flag: Int): Target<Drawable>?

  /** 取消所有预加载 */
  fun cancelAllPreload(context: Context)

  /**
   * 加载一个gif
   */
  fun loadGif(@DrawableRes gifUrl: Int, iv: ImageView,
              @DrawableRes placeholder: Int,
              listener: RequestListener<Drawable>?,
              flag: Int): Target<Drawable>?

  /**
   * 加载一个gif
   */
  fun loadGif(gifUrl: String?, iv: ImageView,
              @DrawableRes placeholder: Int,
              listener: RequestListener<Drawable>?,
              flag: Int): Target<Drawable>?

  /** 加载一个gif */
  fun loadGif(gifUrl: String?, iv: ImageView, flag: Int): Target<Drawable>?

  /** 加载一个gif, [gifUrl] 为gif的网络链接 */
  fun loadGif(gifUrl: String?, iv: ImageView, @DrawableRes placeholder: Int, flag: Int): Target<Drawable>?

  /** 加载一个gif, [gifUrl] 为gif的网络链接 */
  fun loadGif(gifUrl: String?, iv: ImageView, @DrawableRes placeholder: Int, skipMemoryCache: Boolean,
              listener: RequestListener<Drawable>?, flag: Int): Target<Drawable>?

  fun loadGif(gifUrl: String?, iv: ImageView, @DrawableRes placeholder: Int, skipMemoryCache: Boolean, flag: Int): Target<Drawable>?

  fun load(context: Context, @DrawableRes resId: Int,
           iv: ImageView,
           @DrawableRes placeholder: Int,
           skipMemoryCache: Boolean,
           skipDiskCache: Boolean,
           animate: Boolean,
           transformation: BitmapTransformation?,
           decodeFormat: DecodeFormat?,
           listener: RequestListener<Drawable>?,
           isCenterCrop: Boolean,
           isFitCenter: Boolean,
           flag: Int): Target<Drawable>?

  fun load(context: Context, url: String?,
           iv: ImageView,
           @DrawableRes placeholder: Int,
           skipMemoryCache: Boolean,
           skipDiskCache: Boolean,
           animate: Boolean,
           transformation: BitmapTransformation?,
           decodeFormat: DecodeFormat?,
           listener: RequestListener<Drawable>?,
           isCenterCrop: Boolean,
           isFitCenter: Boolean,
           flag: Int): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, flag: Int = -1): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int, flag: Int): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int, flag: Int, animate: Boolean): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int, listener: RequestListener<Drawable>?, flag: Int): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int, skipMemoryCache: Boolean, flag: Int): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, flag: Int): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int, skipMemoryCache: Boolean, skipDiskCache: Boolean, list: RequestListener<Drawable>?, flag: Int): Target<Drawable>?

  fun loadUrl(url: String?, iv: ImageView, @DrawableRes placeholder: Int,
              skipMemoryCache: Boolean,
              skipDiskCache: Boolean,
              transformation: BitmapTransformation?,
              flag: Int): Target<Drawable>?

  // WebP

  fun loadWebp(url: String?, iv: ImageView, flag: Int): Target<Drawable>?

  fun loadWebp(url: String?, iv: ImageView, @DrawableRes placeholder: Int, flag: Int): Target<Drawable>?

  fun loadWebp(context: Context, url: String?, iv: ImageView, flag: Int): Target<Drawable>?

  fun loadWebp(context: Context, url: String?, iv: ImageView, @DrawableRes placeholder: Int, flag: Int): Target<Drawable>?

  fun loadWebp(context: Context, url: String?, iv: ImageView, @DrawableRes placeholder: Int, list: RequestListener<Drawable>?, flag: Int): Target<Drawable>?

  fun loadWebp(context: Context, url: String?, iv: ImageView, @DrawableRes placeholder: Int, decodeFormat: DecodeFormat?, list: RequestListener<Drawable>?, flag: Int): Target<Drawable>?

  fun loadWebp(context: Context, url: String?, iv: ImageView, @DrawableRes placeholder: Int,
               transformation: BitmapTransformation?,
               decodeFormat: DecodeFormat?,
               list: RequestListener<Drawable>?,
               skipMemoryCache: Boolean,
               skipDiskCache: Boolean,
               flag: Int): Target<Drawable>?

  /**
   * 下载网络图片
   */
  fun download(context: Context, url: String,
               listener: RequestListener<Drawable>?,
               flag: Int): Target<Drawable>?

  /**
   * 下载网络图片
   */
  fun download(context: Context, url: String,
               width: Int, height: Int,
               listener: RequestListener<Drawable>?,
               flag: Int): Target<Drawable>?

  fun download(context: Context, url: String,
               width: Int, height: Int,
               isCenterCrop: Boolean, isFitCenter: Boolean,
               skipMemoryCache: Boolean, skipDiskCache: Boolean,
               transformation: BitmapTransformation?,
               decodeFormat: DecodeFormat?,
               listener: RequestListener<Drawable>?,
               flag: Int): Target<Drawable>?

  /**
   * 下载网络图片
   */
  fun downloadBitmap(context: Context, url: String,
               listener: RequestListener<Bitmap>?,
               flag: Int): Target<Bitmap>?

  /**
   * 下载网络图片
   */
  fun downloadBitmap(context: Context, url: String,
                     width: Int, height: Int,
                     listener: RequestListener<Bitmap>?,
                     flag: Int): Target<Bitmap>?

  fun downloadBitmap(context: Context, url: String,
                     width: Int, height: Int,
                     isCenterCrop: Boolean,
                     isFitCenter: Boolean,
                     skipMemoryCache: Boolean,
                     skipDiskCache: Boolean,
                     transformation: BitmapTransformation?,
                     decodeFormat: DecodeFormat?,
                     listener: RequestListener<Bitmap>?,
                     flag: Int): Target<Bitmap>?

  /**
   * 预加载图片资源
   */
  fun preload(context: Context, url: String,
              skipMemoryCache: Boolean,
              listener: RequestListener<Drawable>?,
              flag: Int): Target<Drawable>?

  /**
   * 预加载图片资源
   */
  fun preload(context: Context, url: String,
              width: Int,
              height: Int,
              skipMemoryCache: Boolean,
              listener: RequestListener<Drawable>?,
              flag: Int): Target<Drawable>?

  fun preload(context: Context, url: String,
              width: Int,
              height: Int,
              isCenterCrop: Boolean,
              isFitCenter: Boolean,
              skipMemoryCache: Boolean,
              skipDiskCache: Boolean,
              transformation: BitmapTransformation?,
              decodeFormat: DecodeFormat?,
              listener: RequestListener<Drawable>?,
              flag: Int): Target<Drawable>?
}
