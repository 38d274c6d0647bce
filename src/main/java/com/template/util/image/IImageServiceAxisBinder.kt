/*
 * Supplies the axis point for IImageService by building a new ImageService on every buildAxisPoint
 * call, ignoring clazz.
 */
package com.template.util.image

import com.template.edit.videoeditor.media.ImageService
import tv.athena.core.axis.AxisPointBuilder

/** Binds [IImageService] to its [ImageService] implementation. */
class `IImageService$$AxisBinder` : AxisPointBuilder<IImageService> {

  override fun buildAxisPoint(clazz: Class<IImageService>): IImageService? {
    return ImageService()
  }
}
