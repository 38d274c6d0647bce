package tv.athena.klog.api;

import tv.athena.core.axis.AxisPointBuilder;
import tv.athena.klog.hide.LogServiceImpl;

/**
 * Binds ILogService to LogServiceImpl. Each buildAxisPoint call returns a new instance.
 */
public final class ILogService$$AxisBinder implements AxisPointBuilder<ILogService> {
  @Override
  public ILogService buildAxisPoint(final Class<ILogService> clazz) {
    return new LogServiceImpl();
  }
}
