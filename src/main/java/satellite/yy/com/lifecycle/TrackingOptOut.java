package satellite.yy.com.lifecycle;

/**
 * 该Activity可以动态禁止掉页面埋点
 */
public interface TrackingOptOut {

    /**
     * 是否禁止掉埋点统计
     */
    boolean isTrackingDisabled();
}
