package com.template.util;

import com.video.mjb.process.ActivityLifecycleImpl;

import tv.athena.core.axis.AxisPointBuilder;

/**
 * Binds IActivityLifecycleService to ActivityLifecycleImpl. Each buildAxisPoint call returns a new
 * instance; Axis caches the first.
 */
public final class IActivityLifecycleService$$AxisBinder implements AxisPointBuilder<IActivityLifecycleService> {
  @Override
  public IActivityLifecycleService buildAxisPoint(final Class<IActivityLifecycleService> clazz) {
    return new ActivityLifecycleImpl();
  }
}
