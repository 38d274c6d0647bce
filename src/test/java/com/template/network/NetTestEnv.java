package com.template.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.template.util.BasicConfig;
import com.template.util.env.EnvSettingHelper;
import com.template.util.http.EnvHost;
import com.template.util.uriprovider.Env;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowSystemClock;

import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.http.api.IHttpService;
import tv.athena.util.RuntimeInfo;

/** The app's context as its start sets it, and the test environment (Dev) aimed at a loopback server. */
public final class NetTestEnv {
    private NetTestEnv() {
    }

    public static void start(Context context, String serverUrl) {
        BasicConfig.getInstance().setAppContext(context);
        RuntimeInfo.sdk(context).packageName(context.getPackageName()).processName(context.getPackageName()).mainProcess(true);
        chooseTestServers(serverUrl);
    }

    /** The environment switch on the test servers (Dev), whose hosts EnvHost sends to serverUrl. */
    public static void chooseTestServers(String serverUrl) {
        EnvSettingHelper.instance().setUriSetting(Env.Dev);
        System.setProperty(EnvHost.TEST_SERVER_PROPERTY, serverUrl);
    }

    public static void stop() {
        System.clearProperty(EnvHost.TEST_SERVER_PROPERTY);
        EnvSettingHelper.instance().setUriSetting(Env.Product);
    }

    /** The server's remote config as the app's start loads it (after start), once key has a value. */
    public static void loadConfig(String key) throws Exception {
        Axis.Companion.getService(IHttpService.class).getConfig()
                .setReadTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .getService();
        // Refreshes closer than one interval to the clock's start are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        AppConfig.INSTANCE.initialize("MJ002", EnvHost.redirect("http://config-test.example"));
        await(() -> !AppConfig.INSTANCE.getString(key, "").isEmpty());
    }

    /** Runs the main looper until the condition holds (work arrives from OkHttp threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
