/*
 * Image cache options: memory cache used and disk strategy DATA by default.
 */
package com.template.util.image

import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageCacheStrategy(
  val skipMemoryCache: Boolean = false,
  val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
)
