/*
 * Log service entry point: getLogConfig hands out the shared LogConfigImpl singleton, and init
 * configures that same singleton's sizes, level and tag, then starts the float window manager.
 */
package tv.athena.klog.hide;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.TypeOnly;
import tv.athena.core.axis.Initializable;
import tv.athena.klog.api.ILogConfig;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.api.LogConfigProvider;
import tv.athena.klog.hide.archive.FloatWindowManager;
import tv.athena.klog.hide.impl.LogConfigImpl;

@TypeOnly
public final class LogServiceImpl implements Initializable, ILogService {
    @NotNull
    @Override
    public ILogConfig getLogConfig() {
        return (ILogConfig) LogConfigImpl.INSTANCE;
    }

    @Override
    public void init() {
        Log.e("LogService", "------LogService init--------");
        // The 100L literal keeps the product in long arithmetic, giving 104,857,600 bytes for the
        // file cap; logMaxSize gets 4,194,304.
        LogConfigImpl.INSTANCE.logFileMaxBytes(100L * 1024 * 1024).logLevel(LogConfigProvider.INSTANCE.defaultLevel()).logMaxSize(4 * 1024 * 1024).processTag("KLog");
        FloatWindowManager.INSTANCE.start();
    }
}
