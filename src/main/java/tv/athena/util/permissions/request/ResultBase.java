package tv.athena.util.permissions.request;

import kotlin.Metadata;

/**
 * 请求权限结果标记
 */
@Metadata
public abstract interface ResultBase<T> {
}
