package tv.athena.util.permissions.helper;

/**
 * 权限检查返回结果标记
 */
public interface CallbackBase<T> {
}
