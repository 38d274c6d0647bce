/*
 * Runs the app like a manual launch. Robolectric creates the manifest's Application with
 * DeviceBeforeStart's onCreate run first. start then idles the main looper, prints the launch-task
 * lines from the log, resolves an activity and builds it through setup with optional string
 * extras. It lets server answers arrive, then prints the visible view tree and draws it to a PNG.
 * The activity and extras come from system properties; an empty name picks the manifest's
 * launcher.
 */
package com.video.bootstrap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: surefire's *Test pattern skips it):
 * mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=<class>] [-Dextras=k=v,...]
 * Starts the server stand-in and points the app's test environment at it, starts the app's Application
 * from the manifest, prints the launch tasks that ran, then starts the
 * launcher activity (or the one named), runs the main looper, prints the visible texts and ids and
 * writes target/start-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceBeforeStart.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // Drains work the Application start posted to the main thread, so its launch tasks have
        // reported before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        printLaunchChain();

        // The empty default means no activity was named, so the launcher is looked up.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // setPackage restricts the query to this app, so only its own launcher activities
            // match.
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("[start] no launcher activity in the manifest");
                return;
            }
            // With several launchers, the first one the package manager returns is used.
            name = found.get(0).activityInfo.name;
        } else {
            // A named activity gets a plain intent; its target is set by setClassName below.
            intent = new Intent();
        }
        // Each pair is split at its first '=', so "-Dextras=a=1,b=x=y" gives a "1" and b "x=y".
        // Pairs with no '=' or starting with one (eq <= 0) are skipped, including the empty string
        // from an absent property. All extras are strings.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<?> cls;
        try {
            // A name not on the class path ends the run with a message instead of failing.
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] activity " + name + " is not built yet");
            return;
        }
        intent.setClassName(app, name);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
        // Gives asynchronous answers about three seconds to arrive and be shown.
        settle();

        View root = activity.getWindow().getDecorView();
        System.out.println("[start] screen of " + name);
        printViews(root, "  ");
        // Without a layout the root can measure 0 by 0; 1080 by 1920 is used then, so createBitmap
        // always gets positive sizes.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the simple class name: for com.template.list.home.MainActivity the file is
        // target/start-MainActivity.png.
        File png = new File("target", "start-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture " + png.getAbsolutePath());
        DeviceBeforeStart.server.shutdown();
    }

    /** Runs the main looper for a few seconds, so answers from the server (on OkHttp threads) are shown. */
    private static void settle() throws InterruptedException {
        // Runs 60 rounds, each advancing looper time 50 ms and sleeping 50 ms of real time.
        // Delayed main-thread messages come due while background threads get real time to answer.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The launch tasks report themselves in the app's log; this prints those lines. */
    private static void printLaunchChain() throws Exception {
        System.out.println("[start] launch tasks that ran:");
        for (String line : ApplicationStartTest.readLog().split("\n")) {
            // Only lines containing "/LaunchTask(" are printed, with everything up to and
            // including the first "): " removed.
            if (line.contains("/LaunchTask(")) {
                System.out.println("  " + line.substring(line.indexOf("): ") + 3));
            }
        }
    }

    private static void printViews(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a RuntimeException for ids with no resource entry;
                // the raw number is printed then.
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children still are, one
        // level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
