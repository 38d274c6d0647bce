/*
 * Points the app's HTTP setup at a local server, then checks two things for template "p1":
 * PlayInfoLoader downloads a sticker into the template folder, and its filter JSON names that
 * sticker. setUp works in order: it starts the server, gives BasicConfig and RuntimeInfo the
 * application, selects the Dev environment, stores the server URL in a system property, and then
 * builds OkHttp client 4 and HttpMasterV3. tearDown clears the property and stops the server, so
 * later tests in the same JVM do not see it.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.template.edit.network.http.HttpMasterV3;
import com.template.edit.videoeditor.orangefilter.PlayInfoLoader;
import com.template.list.network.intercepter.BaseHeaderParamsInterceptor;
import com.template.util.BasicConfig;
import com.template.util.env.EnvSettingHelper;
import com.template.util.env.EnvUriSetting;
import com.template.util.http.EnvHost;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.uriprovider.Env;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;

import server.StandInServer;
import tv.athena.util.RuntimeInfo;

/** A template's play info comes from the play-info service; its web resources are downloaded into the template and its effect message joins the filter message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayInfoLoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(context);
        RuntimeInfo.sdk(context).packageName(context.getPackageName()).processName(context.getPackageName()).mainProcess(true);
        EnvSettingHelper.instance().setUriSetting(Env.Dev);
        // The server's URL goes into the system property named by EnvHost.TEST_SERVER_PROPERTY
        // before any client below is built.
        System.setProperty(EnvHost.TEST_SERVER_PROPERTY, server.url());
        // Client 4 and HttpMasterV3 set up as the launch's network task does.
        OkhttpClientMgr.getIns().initOkHttpClient(4, builder -> {
            // Inserting at index 0 puts the header interceptor ahead of any application
            // interceptor already in the builder's list.
            builder.interceptors().add(0, new BaseHeaderParamsInterceptor());
            return builder.build();
        });
        // HttpMasterV3's test flag is read from EnvUriSetting only after the Dev environment has
        // been set above.
        HttpMasterV3.INSTANCE.setTest(EnvUriSetting.isTest());
        HttpMasterV3.INSTANCE.init("http://play.example", "http://play-test.example");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(EnvHost.TEST_SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void playInfoResourcesAreDownloadedIntoTheTemplate() throws Exception {
        File resDir = tmp.newFolder("template");
        PlayInfoLoader loader = new PlayInfoLoader("p1", "bundle", "1", resDir.getPath());
        // A one-element array lets the completion lambda set the flag, because locals captured by
        // a lambda must be effectively final.
        boolean[] done = new boolean[1];

        assertTrue(loader.hasPlayInfo());
        // The fragment passed in is newly created and attached to no activity.
        loader.load(new VEBaseFragment(), () -> done[0] = true);
        // Polls for up to 10 s, idling the main looper every 20 ms so work posted back from the
        // download can reach the completion callback.
        long end = System.currentTimeMillis() + 10_000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(done[0]);
        File sticker = new File(resDir, "sticker.png");
        assertTrue(sticker.isFile());
        // The relative path resolves against the test's working directory and names the sticker
        // file in the server's data folder.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/play_sticker.png").toPath()),
                Files.readAllBytes(sticker.toPath()));
        // The play's effect message is merged into the filter message the preview applies.
        JSONObject filter = new JSONObject(loader.buildFilterJson("bundle", new ArrayList<>(), new ArrayList<>()));
        assertEquals("sticker.png", filter.getString("sticker"));
    }
}
