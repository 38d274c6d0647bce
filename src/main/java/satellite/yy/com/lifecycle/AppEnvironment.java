package satellite.yy.com.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.boolean_;
import android.support.annotation.throws_;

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

    /**
     * The unit and source of this timestamp are left to the implementation.
     */
    @boolean_
    long getTimestamp();

    /*app编号*/
    @throws_
    String getAppId();

    /*app对应的key*/
    @throws_
    String getAppKey();

    /**
     * 返回设备id
     */
    @boolean_
    String getDeviceId();

    /*app对应的环境 */
    @boolean_
    Environment getEnvironment();
}
