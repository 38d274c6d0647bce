/*
 * Robolectric tests of the share screen. setUp sets the app globals, mounts storage, installs the
 * share target packages and resets the tap clock. open() launches the screen through the share
 * result service and builds the started activity. madeVideo() writes a 4096-byte file to stand for
 * a video, and read() returns a stream's bytes for comparison. Work that runs off the main thread
 * is awaited by loops that sleep and run the main looper. Intents are read either from the
 * application's queue or from the activity's queue, depending on who started them.
 */
package com.template.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.template.share.service.IShareResultService;
import com.template.util.BasicConfig;
import com.template.util.RuntimeContext;
import com.template.util.share.ShareIntent;
import com.template.util.widget.AppActionbar;
import com.video.bootstrap.launch.AppConfigTask2;
import com.video.mjb.launch.task.applicationio.ARouterTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;
import tv.athena.util.RuntimeInfo;

/**
 * The share screen, opened through the share service: an image result is shown, copied to the
 * gallery and shared to the platform the user taps; a video result is copied to the gallery once
 * storage permission is granted, exported to a new file for Instagram, and played in the preview
 * player, which a tap pauses; Exit closes the screen and tells the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // The shared context is set up before any screen runs.
        RuntimeContext.init(app);
        // Mounted storage makes the DCIM directory and the external files directory usable for the
        // copies and exports checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName());
        new ARouterTask().execute(app);
        // the export reads its encoder settings from the remote config (not fetched here)
        AppConfigTask2.initAppConfig();
        // Each package is registered as installed with the shadow PackageManager, so installed-app
        // checks for these share targets pass.
        for (String pkg : new String[]{"com.facebook.katana", "com.whatsapp", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // taps within a second of the last one are dropped; the clock restarts with each test
        Field last = Class.forName("com.template.util.xml.CommonUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Starts the screen through the service, takes its launch intent off the application's queue
     * (failing if there is none), runs create, start and resume, and then runs the main looper
     * once.
     */
    static ShareActivity open(Application app, ShareIntent shareIntent) {
        Axis.Companion.getService(IShareResultService.class).startShareActivity(app, shareIntent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void imageResultIsShownSavedAndSharedByTheBigButton() throws Exception {
        // Granted before opening, so the gallery copy is made without a permission dialog, unlike
        // the next test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(app.getCacheDir(), "result.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The source bytes, read through the content resolver, are compared with the gallery copy
        // below.
        byte[] made = read(app.getContentResolver().openInputStream(Uri.fromFile(image)));

        ShareActivity activity = open(app, new ShareIntent.ShareIntentBuilder()
                .setShareType(2).setUrl(image.getAbsolutePath()).setBiName("tpl").build());

        ImageView preview = activity.findViewById(R.id.preview_pic_sdv);
        // The preview loads asynchronously; the loop waits up to 50 × 50 ms = 2.5 s.
        for (int i = 0; i < 50 && preview.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);

        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "result_image");
        File[] saved = gallery.listFiles();
        // There must be exactly one copy, and its name must start with "photoapp_".
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("photoapp_"));
        assertTrue(Arrays.equals(made, read(app.getContentResolver().openInputStream(Uri.fromFile(saved[0])))));
        assertEquals(app.getString(R.string.file_is_save_to_gallery),
                ((TextView) activity.findViewById(R.id.share_tips_tv)).getText().toString());

        // the big button: WhatsApp
        activity.findViewById(R.id.share_big_btn_container).performClick();
        // The share intent is started by the activity, so it is read from the activity's queue and
        // not from the application's.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The stream must be the FileProvider URI of the gallery copy, not of the cache original.
        assertEquals(FileProvider.getUriForFile(app, "com.video.mjb.fileprovider", saved[0]),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void imageResultIsSavedToTheGalleryOnceStoragePermissionIsGranted() throws Exception {
        File image = new File(app.getCacheDir(), "granted.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivity activity = open(app, new ShareIntent.ShareIntentBuilder()
                .setShareType(2).setUrl(image.getAbsolutePath()).build());

        // the user answers the permission dialog that is on screen
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.intent.getAction());
        String[] asked = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(asked);
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every asked permission is
        // reported as granted.
        activity.onRequestPermissionsResult(dialog.requestCode, asked, new int[asked.length]);

        // Read with no waiting, so the copy must be finished by the time the callback returns.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "result_image").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(Arrays.equals(read(new FileInputStream(image)), read(new FileInputStream(saved[0]))));
    }

    @Test
    public void recreatedScreenShowsOneResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Axis.Companion.getService(IShareResultService.class).startShareActivity(app, new ShareIntent.ShareIntentBuilder()
                .setShareType(1).setUrl(madeVideo("turned.mp4").getAbsolutePath()).setSave2DCIM(true).build());
        // The controller is kept so the same screen can be recreated.
        ActivityController<ShareActivity> controller =
                Robolectric.buildActivity(ShareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating destroys the screen and builds it again; the header must still hold one
        // child, so the result view is not added twice.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.header_layout)).getChildCount());
    }

    @Test
    public void videoResultIsSavedToTheGalleryOnceStoragePermissionIsGranted() throws Exception {
        File video = madeVideo("clip.mp4");
        ShareActivity activity = open(app, new ShareIntent.ShareIntentBuilder()
                .setShareType(1).setUrl(video.getAbsolutePath()).setSave2DCIM(true).build());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Before the grant, nothing has been copied; the directory must already exist, since
        // listFiles returns null for a missing one.
        File videoDir = new File(BasicConfig.getInstance().getLocalVideoPath());
        assertEquals(0, videoDir.listFiles().length);

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        File[] copies = videoDir.listFiles();
        // The copy runs asynchronously; the loop waits up to 100 × 50 ms = 5 s for a file to
        // appear.
        for (int i = 0; i < 100 && copies.length == 0; i++) {
            Thread.sleep(50);
            copies = videoDir.listFiles();
        }
        assertEquals(1, copies.length);
        boolean listed = false;
        // Looks for a MediaStore video insert whose DATA column is the copy's path. The |= keeps
        // the flag true once a match is found, and each pass rescans every recorded insert.
        for (int i = 0; i < 100 && !listed; i++) {
            Thread.sleep(50);
            for (ShadowContentResolver.InsertStatement row : shadowOf(app.getContentResolver()).getInsertStatements()) {
                listed |= MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(row.getUri())
                        && copies[0].getAbsolutePath().equals(row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            }
        }
        assertTrue(listed);
        assertTrue(Arrays.equals(read(new FileInputStream(video)), read(new FileInputStream(copies[0]))));
    }

    @Test
    public void videoSharedToInstagramIsExportedToANewFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = madeVideo("result.mp4");
        ShareActivity activity = open(app, new ShareIntent.ShareIntentBuilder()
                .setShareType(1).setUrl(video.getAbsolutePath()).setSave2DCIM(true).build());

        // The Instagram export runs first, so the loop runs the main looper and checks the
        // activity's queue for up to 5 s.
        activity.findViewById(R.id.share_instagram).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals("com.instagram.android", share.getPackage());
        // The export is written next to the source as "ins_" plus the source name, and the source
        // is kept.
        File exported = new File(video.getParentFile(), "ins_result.mp4");
        assertTrue(exported.length() > 0);
        assertTrue(video.exists());
        assertEquals(FileProvider.getUriForFile(app, "com.video.mjb.fileprovider", exported),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoResultPlaysWithProgressAndPausesOnTap() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = madeVideo("played.mp4");
        // A 4000 ms duration, so that playback progress can be checked as a fraction.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShareActivity activity = open(app, new ShareIntent.ShareIntentBuilder()
                .setShareType(1).setUrl(video.getAbsolutePath()).setSave2DCIM(true).build());

        View cover = activity.findViewById(R.id.cover);
        // The cover hides once playback starts; the loop waits up to 5 s for that.
        for (int i = 0; i < 100 && cover.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, cover.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ProgressBar progress = activity.findViewById(R.id.bottom_progressbar);
        // After 2000 of the 4000 ms, the bar reads 50, which is 2000 ÷ 4000 as a percentage.
        assertEquals(50, progress.getProgress());

        View state = activity.findViewById(R.id.state_view);
        // The tap pauses playback: the state view shows, and after another 1000 ms the progress
        // still reads 50.
        state.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(50, progress.getProgress());
    }

    @Test
    public void exitClosesTheScreenAndTellsTheEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareExitEvents events = new ShareExitEvents();
        // Subscribing lets the screen's exit message reach events; the finally block unsubscribes
        // so later tests don't keep it.
        SlyBridge.Companion.subscribe(events);
        try {
            ShareActivity activity = open(app, new ShareIntent.ShareIntentBuilder()
                    .setShareType(1).setUrl(madeVideo("exit.mp4").getAbsolutePath()).setSave2DCIM(true).build());

            ((AppActionbar) activity.findViewById(R.id.act_base_action_bar)).getRight1Layout().performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(activity.isFinishing());
            // One exit message must be delivered, no more.
            assertEquals(1, events.exits.size());
        } finally {
            SlyBridge.Companion.unsubscribe(events);
        }
    }

    /**
     * 4096 bytes of the value 7, not a playable video; the content gives the copies a length and
     * bytes to compare.
     */
    private File madeVideo(String name) throws Exception {
        File video = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            byte[] frame = new byte[4096];
            Arrays.fill(frame, (byte) 7);
            out.write(frame);
        }
        return video;
    }

    /**
     * Reads until end of stream (-1), then closes the stream; callers pass a new stream each time.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
