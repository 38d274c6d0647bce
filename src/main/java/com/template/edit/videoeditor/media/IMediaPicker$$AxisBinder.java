package com.template.edit.videoeditor.media;

import com.template.list.music.service.MediaPickerServiceImpl;

import tv.athena.core.axis.int_;

/**
 * Binds IMediaPicker to MediaPickerServiceImpl. Each buildAxisPoint call returns a new instance.
 */
public final class IMediaPicker$$AxisBinder implements int_<IMediaPicker> {
  @Override
  public IMediaPicker buildAxisPoint(final Class<IMediaPicker> clazz) {
    return new MediaPickerServiceImpl();
  }
}
