/*
 * Supplies the IMediaPicker implementation: each call builds a new MediaPickerServiceImpl,
 * whatever class is passed in.
 */
package com.template.edit.videoeditor.media;

import com.template.list.music.service.MediaPickerServiceImpl;

import tv.athena.core.axis.AxisPointBuilder;

public final class IMediaPicker$$AxisBinder implements AxisPointBuilder<IMediaPicker> {
  @Override
  public IMediaPicker buildAxisPoint(final Class<IMediaPicker> clazz) {
    return new MediaPickerServiceImpl();
  }
}
