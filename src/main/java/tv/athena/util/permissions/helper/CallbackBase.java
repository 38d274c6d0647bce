package tv.athena.util.permissions.helper;

import kotlin.Metadata;

/**
 * 权限检查返回结果标记
 */
@Metadata
public interface CallbackBase<T> {
}
