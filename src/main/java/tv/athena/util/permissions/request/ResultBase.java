package tv.athena.util.permissions.request;

/**
 * 请求权限结果标记
 */
public abstract interface ResultBase<T> {
}
