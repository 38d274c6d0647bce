package com.video.mjb.launch.task.applicationio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.template.util.BasicConfig;
import com.template.util.env.EnvSettingHelper;
import com.template.util.http.EnvHost;
import com.template.util.uriprovider.Env;
import com.yy.hiidostatis.api.HiidoSDK;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import server.StandInServer;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.http.api.IHttpService;
import tv.athena.util.RuntimeInfo;

/** Page tracking starts when the remote config turns it on, and a page shown is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SatelliteTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(EnvHost.TEST_SERVER_PROPERTY);
        EnvSettingHelper.instance().setUriSetting(Env.Product);
        server.shutdown();
    }

    @Test
    public void pageTrackingStartsWhenTheConfigTurnsItOn() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "catalogue.json").toPath(), ("{\"config\":{\"bssVersion\":1,\"configs\":"
                + "{\"satellite_config\":\"{\\\"turnOn\\\":true,\\\"recordType\\\":0}\"}}}").getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(data);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName()).mainProcess(true);
        EnvSettingHelper.instance().setUriSetting(Env.Dev);
        System.setProperty(EnvHost.TEST_SERVER_PROPERTY, server.url());
        Axis.Companion.getService(IHttpService.class).getConfig().setReadTimeout(10 * 1000L, TimeUnit.MILLISECONDS).getService();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        AppConfig.INSTANCE.initialize("MJ002", EnvHost.redirect("http://config-test.example"));
        long end = System.currentTimeMillis() + 10_000;
        while (AppConfig.INSTANCE.getString("satellite_config", "").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        new SatelliteTask().start(app);
        Robolectric.buildActivity(Activity.class).setup();

        assertTrue(HiidoSDK.instance().getEvents().toString(), HiidoSDK.instance().getEvents().stream().anyMatch(e ->
                "mbsatellite".equals(e.id) && Activity.class.getName().equals(e.values.get("name"))
                        && "enter".equals(e.values.get("action"))));
    }
}
