package com.template.list.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.template.util.BasicConfig;
import com.template.util.RuntimeContext;
import com.template.util.env.EnvSettingHelper;
import com.template.util.http.EnvHost;
import com.template.util.uriprovider.Env;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;
import tv.athena.util.RuntimeInfo;

/** The app's context and test environment aimed at a stand-in server serving templates made by the test. */
final class HomeTestEnv {
    private HomeTestEnv() {
    }

    /** A catalogue of `count` templates of the home tab's type MJ002, named "Template 1".. */
    static File catalogue(File dir, int count) throws Exception {
        StringBuilder materials = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            materials.append(i > 1 ? "," : "")
                    .append("{\"_types\":[\"MJ002\"],\"id\":").append(i)
                    .append(",\"biId\":\"tpl_").append(i).append("\",\"biName\":\"Template ").append(i).append("\"}");
        }
        String json = "{\"config\":{\"bssVersion\":1,\"configs\":{}},\"tabs\":[{\"type\":\"MJ002\",\"name\":\"All\",\"defaultTab\":true}],"
                + "\"materials\":[" + materials + "]}";
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "catalogue.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    static StandInServer startServer(File dataDir) throws Exception {
        StandInServer server = new StandInServer(dataDir);
        server.start();
        return server;
    }

    /** The app's contexts (as the Application sets them) and the test environment (Dev) with the app's hosts sent to serverUrl. */
    static void start(Application context, String serverUrl) {
        BasicConfig.getInstance().setAppContext(context);
        RuntimeContext.init(context);
        RuntimeInfo.sdk(context).packageName(context.getPackageName());
        EnvSettingHelper.instance().setUriSetting(Env.Dev);
        System.setProperty(EnvHost.TEST_SERVER_PROPERTY, serverUrl);
    }

    static void stop() {
        System.clearProperty(EnvHost.TEST_SERVER_PROPERTY);
    }

    /** Runs the main looper (and its frames) until the condition holds; answers come on OkHttp threads. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
