package tv.athena.util.permissions.request;

/**
 * 权限相关回调接口标记
 */
public interface ResultMarker {
}
