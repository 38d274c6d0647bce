/*
 * Loads AppConfig from a local StandInServer through IHttpService and checks three outcomes: a key
 * read by value and told to a listener, values kept in a cache file that a restart without the
 * server reads back, and a refresh alarm whose PendingIntent resolves to RefreshConfigReceiver.
 * setUp sets the app context and Dev environment, a 10 s read timeout, and moves the shadow clock
 * 5 s forward so the first refresh is not dropped.
 */
package com.template.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import tv.athena.config.manager.AppConfig;
import tv.athena.config.manager.trigger.RefreshConfigReceiver;
import tv.athena.core.axis.Axis;
import tv.athena.http.api.IHttpService;
import com.template.util.http.EnvHost;

/** Remote config from the server stand-in: read by key and told to listeners; the refresh alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigTest {

    private final StandInServer server = new StandInServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        NetTestEnv.start(context, server.url());
        Axis.Companion.getService(IHttpService.class).getConfig()
                .setReadTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .getService();
        // Refreshes closer than one interval to the clock's start are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @After
    public void tearDown() throws Exception {
        NetTestEnv.stop();
        server.shutdown();
    }

    private void startConfig() {
        // Each call starts the config load under the same name and redirected host, so the restart
        // test can call it twice.
        AppConfig.INSTANCE.initialize("MJ002", EnvHost.redirect("http://config-test.example"));
    }

    @Test
    public void configIsReadByKeyAndToldToListeners() throws Exception {
        final String[] changed = new String[1];
        // The listener is added before the load starts, so the first value that arrives is told to
        // it.
        AppConfig.INSTANCE.addListener("bitmap_scale_size", value -> changed[0] = value);

        startConfig();
        NetTestEnv.await(() -> "90".equals(AppConfig.INSTANCE.getString("bitmap_scale_size", "")) && changed[0] != null);

        // getInt parses the stored string "90" as the number 90.
        assertEquals(90, AppConfig.INSTANCE.getInt("bitmap_scale_size", 0));
        assertEquals("90", changed[0]);
    }

    @Test
    public void configSurvivesARestartFromItsCache() throws Exception {
        startConfig();
        // The test waits for the cache file to have content before stopping the server, so the
        // restart has something to read.
        File cache = new File(new File(context.getCacheDir(), "config"), "config_MJ002.dat");
        NetTestEnv.await(() -> "90".equals(AppConfig.INSTANCE.getString("bitmap_scale_size", "")) && cache.length() > 0);

        // restart with the server gone: the values come from the cache file
        server.shutdown();
        // With the server shut down, the second load can only get the value from the cache file.
        startConfig();
        NetTestEnv.await(() -> "90".equals(AppConfig.INSTANCE.getString("bitmap_scale_size", "")));
        assertEquals(90, AppConfig.INSTANCE.getInt("bitmap_scale_size", 0));
    }

    @Test
    public void refreshAlarmIsAimedAtTheReceiver() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        startConfig();
        NetTestEnv.await(() -> {
            // Each poll moves the main looper clock by one second, so delayed posts that schedule
            // the alarm get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return alarms.peekNextScheduledAlarm() != null;
        });

        Intent intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // Resolving the alarm's saved intent against the package's registered receivers shows
        // which class would get the refresh broadcast.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        assertEquals(RefreshConfigReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
