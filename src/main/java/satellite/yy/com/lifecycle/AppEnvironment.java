/*
 * Contract the host supplies to the tracking library: a way to register activity lifecycle
 * callbacks, the application context, a timestamp, the app id and key (declared non-null), and an
 * optional device id and Environment.
 */
package satellite.yy.com.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;

import satellite.yy.com.InfoCollector.Environment;

/**
 * 提供App相关的环境信息
 */
public interface AppEnvironment {

    /**
     * 注册Activity的生命周期监听方法
     */
    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    /**
     * 获取ApplicationContext上下文
     */
    Context getApplicationContext();

    @Nullable
    long getTimestamp();

    /*app编号*/
    @NonNull
    String getAppId();

    /*app对应的key*/
    @NonNull
    String getAppKey();

    /**
     * 返回设备id
     */
    @Nullable
    String getDeviceId();

    /*app对应的环境 */
    @Nullable
    Environment getEnvironment();
}
