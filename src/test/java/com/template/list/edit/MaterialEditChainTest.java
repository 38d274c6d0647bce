/*
 * Runs the template flow through real screens under Robolectric. downloadedTemplate builds a
 * MaterialItem and zips its files at item.resourcePath(). confirmOnPhotoScreen opens
 * MaterialEditNewActivity, feeds it the picker's result and taps confirm, and confirmPhoto waits
 * for that screen to start MaterialEditActivity. openEditor builds the editor and waits until its
 * preview's GPU filter holds effects. submit taps the action bar button, and shareRequest waits
 * for the ShareActivity intent the app starts. setUp must run first, and every controller a test
 * builds is kept in opened and closed after the test.
 */
package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.template.edit.resourceselector.ResourceSelectorActivity;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ResourceSelector;
import com.template.edit.videoeditor.UserInputFragment;
import com.template.edit.videoeditor.VideoEditFragment;
import com.template.edit.videoeditor.VideoPreviewFragment;
import com.template.edit.videoeditor.dialog.RetryDialog;
import com.template.edit.videoeditor.input.MaterialInputImageHandlerTest;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.pojo.VideoOutputBean;
import com.template.list.R;
import com.template.list.home.HomeMaterialRepo;
import com.template.list.home.MainActivity;
import com.template.network.NetTestEnv;
import com.template.share.ShareActivity;
import com.template.util.AppCacheFileUtil;
import com.template.util.BasicConfig;
import com.template.util.IActivityLifecycleService;
import com.template.util.RuntimeContext;
import com.template.util.share.ShareIntent;
import com.video.mjb.launch.task.applicationio.ARouterTask;
import com.zalsaza.gpuimagefilter.decoded.int_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServer;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * The template editor from the photo screen on: the photo screen opens the picker, the photos it
 * hands back are confirmed and fill the template, the editor (MaterialEditActivity,
 * MaterialLocalVideoEditFragment, VideoEditFragment) previews it, and the submit button exports a
 * video whose file goes to the share request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialEditChainTest {

    /**
     * The application shared by setUp and the helpers.
     */
    private Application app;
    /** The photo the user picks for each of the template's photo inputs. */
    private byte[] userPhoto;
    /** Screens opened by a test, closed after it, so the lifecycle service sees the app leave them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        RuntimeContext.init(app);
        // Each of the two storage roots reports 1,000,000 blocks, 500,000 free and 500,000
        // available, so code that asks for free space finds room.
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, 1_000_000, 500_000, 500_000);
        }
        // Package and process name are both the app's package, so this process counts as the app's
        // main one.
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName());
        // as the app's start does: the lifecycle service tells the photo screen the app is in front
        Axis.Companion.getService(IActivityLifecycleService.class).registerActivityLifecycle(app);
        // The routing setup the app's start runs; the share screen is reached through a route.
        new ARouterTask().execute(app);
        userPhoto = png(Color.RED);
    }

    @After
    public void closeScreens() {
        // Pause, stop and destroy in lifecycle order. A screen the test already finished can throw
        // here, which is ignored so the remaining screens still close.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen the test closed itself
            }
        }
    }

    /** A downloaded template: one photo input, its video and effect, zipped where the item expects it. */
    private MaterialItem downloadedTemplate() throws Exception {
        MaterialItem item = new MaterialItem();
        // One photo input named image0 with its title, plus one video, one effect and mp4 output;
        // the names match the zip entries below.
        item.id = 7;
        item.biId = "bi7";
        item.biName = "Birthday";
        item.videoSource = "https://cdn.example/tpl/bi7.zip";
        InputBean photo = new InputBean();
        photo.id = "image0";
        photo.type = "image";
        photo.path = "image0.png";
        photo.title = "Your photo";
        item.inputList = new ArrayList<>(Collections.singletonList(photo));
        item.videoInput = new VideoInputBean();
        item.videoInput.mVideoPath = "video0.mp4";
        item.videoInput.mVideoEffect = "effect0.ofeffect";
        item.videoOutput = new VideoOutputBean();
        item.videoOutput.type = "mp4";

        // The zip goes where the item looks for its download, so the flow finds it ready and
        // unpacks it. The video entry is 50,000 zero bytes, which is the exact length later
        // asserted for the exported file. The placeholder photo is grey, unlike the red user
        // photo.
        File zip = new File(item.resourcePath());
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            entry(out, "uiinfo.conf", "{}".getBytes(StandardCharsets.UTF_8));
            entry(out, "effect0.ofeffect", "{\"duration\":3000}".getBytes(StandardCharsets.UTF_8));
            entry(out, "video0.mp4", new byte[50_000]);
            entry(out, "image0.png", png(Color.GRAY));
        }
        return item;
    }

    private static void entry(ZipOutputStream out, String name, byte[] data) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    private static byte[] png(int color) {
        // A 64x64 PNG of a single colour, used both for the placeholder and the user's photo.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    private static File editFolder() {
        // The cache folder the tests read the unpacked template's files from.
        return AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
    }

    /**
     * Polls for up to 15 s with an idle and a 20 ms sleep each round, failing with what was
     * awaited on timeout. The final idle runs work posted just as the condition turned true.
     */
    private static void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo screen: the user's photos are picked and confirmed, the template is prepared, the editor is asked for. */
    private Intent confirmPhoto(MaterialItem item) throws Exception {
        MaterialEditNewActivity screen = confirmOnPhotoScreen(item).get();
        // Confirming ends with the photo screen finishing, after it has started
        // MaterialEditActivity; that intent is returned so the editor can be built from it.
        await("the editor to be started", () -> screen.isFinishing());
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    private ActivityController<MaterialEditNewActivity> confirmOnPhotoScreen(MaterialItem item) throws Exception {
        File photo = new File(app.getFilesDir(), "my_photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(userPhoto);
        }
        Intent intent = new Intent(app, MaterialEditNewActivity.class)
                .putExtras(MaterialEditBaseActivity.buildBundle(item, 3, 1, 0, "hot"));
        ActivityController<MaterialEditNewActivity> photoScreen = Robolectric.buildActivity(MaterialEditNewActivity.class, intent);
        opened.add(photoScreen);
        MaterialEditNewActivity screen = photoScreen.setup().get();
        // the screen opened the picker for the template's photos; the picker hands back the user's photo for each
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalResource> chosen = new ArrayList<>();
        for (int i = 0; i < screen.getMinChooseNum(); i++) {
            LocalResource resource = new LocalResource();
            resource.path = photo.getPath();
            chosen.add(resource);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ResourceSelector.KEY_RESULT, chosen));
        assertEquals(chosen, screen.getMSelectedImages());

        // Tapping confirm sets off preparation, which then asks for the editor.
        screen.findViewById(R.id.confirm_tv).performClick();
        return photoScreen;
    }

    private ActivityController<MaterialEditActivity> openEditor(Intent intent) throws Exception {
        ActivityController<MaterialEditActivity> controller = Robolectric.buildActivity(MaterialEditActivity.class, intent);
        opened.add(controller);
        // The theme is set on the activity before setup creates it, so its views are inflated
        // under an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        // Ready means the nested fragments exist and the preview's GPU filter has at least one
        // effect.
        await("the preview to be ready", () -> {
            VideoPreviewFragment preview = preview(controller.get());
            return preview != null && preview.getGpuFilter().getFilters().size() > 0;
        });
        return controller;
    }

    private static VideoEditFragment editor(MaterialEditActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("tag_material_container");
        // The editor sits inside the container fragment's child manager, and is null until that
        // page exists.
        return page == null ? null : (VideoEditFragment) page.getChildFragmentManager().findFragmentByTag("tag_video_fragment");
    }

    private static VideoPreviewFragment preview(MaterialEditActivity activity) {
        VideoEditFragment editor = editor(activity);
        // Null until the editor is added, because its child manager holds the preview.
        return editor == null || !editor.isAdded() ? null
                : (VideoPreviewFragment) editor.getChildFragmentManager().findFragmentByTag("video_preview_fragment");
    }

    /** What the editor asked the share screen to show (through IShareResultService and its route). */
    private ShareIntent shareRequest() throws Exception {
        // The share screen is started from the application, so the app's shadow is polled, not the
        // editor's.
        await("the share screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("share_intent");
    }

    private static void submit(MaterialEditActivity activity) throws Exception {
        // Taps closer than a second to the last one are dropped; each test starts the clock anew.
        Field last = com.template.util.xml.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The action bar's right button is the submit button.
        activity.getAppActionbar().getRight1Layout().performClick();
    }

    @Test
    public void editorAskedForInTheBackgroundOpensWhenThePhotoScreenIsBack() throws Exception {
        ActivityController<MaterialEditNewActivity> photoScreen = confirmOnPhotoScreen(downloadedTemplate());
        MaterialEditNewActivity screen = photoScreen.get();
        // The photo screen goes to the background before preparation is done. The launch is then
        // held as a pending thread and the screen stays open; after restart and resume it starts
        // the editor.
        photoScreen.pause().stop();

        await("the launch to be kept", () -> screen.getPendingThread() != null);
        assertFalse(screen.isFinishing());
        photoScreen.restart().resume();
        await("the editor to be started", () -> screen.isFinishing());
        assertEquals(MaterialEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filledTemplateExportsToAFileThatReachesTheShareRequest() throws Exception {
        MaterialItem item = downloadedTemplate();
        // The media framework should read the template video's length as 3000 ms.
        ShadowMediaMetadataRetriever.addMetadata(new File(editFolder(), "video0.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        MaterialEditActivity activity = openEditor(confirmPhoto(item)).get();

        submit(activity);
        ShareIntent request = shareRequest();
        // The export lands in the DATA cache folder as an mp4 of the same 50,000 bytes as the
        // zipped video, and the request carries the template's biName.
        File exported = new File(request.getUrl());
        assertTrue(exported.isFile());
        assertTrue(exported.getName().endsWith(".mp4"));
        assertEquals(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.DATA), exported.getParentFile());
        assertEquals(50_000, exported.length());
        assertEquals("Birthday", request.getBiName());
    }

    @Test
    public void chosenPhotoReachesThePreviewAndAnEmptyPhotoStopsTheExport() throws Exception {
        MaterialItem item = downloadedTemplate();
        ShadowMediaMetadataRetriever.addMetadata(new File(editFolder(), "video0.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Intent intent = confirmPhoto(item);
        MaterialEditActivity activity = openEditor(intent).get();

        // The processed photo replaced the template's placeholder, and the effect reads it from there.
        File templatePhoto = new File(editFolder(), "image0.png");
        Bitmap shown = android.graphics.BitmapFactory.decodeFile(templatePhoto.getPath());
        // The centre pixel is red, not the grey placeholder.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The first effect's parameters name the effect file at index 1 and the template's photo
        // at index 8.
        int_.Filter effect = preview(activity).getGpuFilter().getFilters().get(0);
        assertEquals(new File(editFolder(), "effect0.ofeffect").getPath(), effect.params.get(1));
        assertTrue(String.valueOf(effect.params.get(8)), String.valueOf(effect.params.get(8)).contains("image0.png"));

        // Without the user's photo the check before export names the empty input and nothing is exported.
        MaterialItem withoutPhoto = (MaterialItem) intent.getSerializableExtra("detail");
        withoutPhoto.inputList.get(0).selectData = null;
        MaterialEditActivity second = openEditor(new Intent(intent).putExtra("detail", withoutPhoto)).get();
        submit(second);
        // The toast shows the empty input's title. The sleep and second idle give any late export
        // time to start something, and nothing is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your photo", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void failedExportShowsTheRetryAndTheRetrySucceeds() throws Exception {
        MaterialItem item = downloadedTemplate();
        File video = new File(editFolder(), "video0.mp4");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        MaterialEditActivity activity = openEditor(confirmPhoto(item)).get();

        File aside = new File(video.getPath() + ".aside");
        // With the video moved away the export fails.
        assertTrue(video.renameTo(aside));
        submit(activity);
        await("the retry dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("RetryDialog") != null);
        RetryDialog retry = (RetryDialog) activity.getSupportFragmentManager().findFragmentByTag("RetryDialog");
        // The failure shows the retry dialog and nothing reaches the share screen.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // With the video back in place, the retry button's export succeeds and the dialog is gone.
        assertTrue(aside.renameTo(video));
        retry.getView().findViewById(com.template.edit.R.id.btn_text).performClick();
        assertTrue(new File(shareRequest().getUrl()).isFile());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RetryDialog"));
    }

    @Test
    public void previewPlaysOnOpenPausesWhenTheEditorIsLeftAndPlaysOnReturn() throws Exception {
        MaterialItem item = downloadedTemplate();
        ShadowMediaMetadataRetriever.addMetadata(new File(editFolder(), "video0.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ActivityController<MaterialEditActivity> controller = openEditor(confirmPhoto(item));
        VideoPreviewFragment preview = preview(controller.get());
        // The preview starts playing on its own once the editor is open.
        await("playback", preview::isPlaying);

        // Pausing the editor pauses playback, and resuming plays again.
        controller.pause();
        assertFalse(preview.isPlaying());

        controller.resume();
        assertTrue(preview.isPlaying());
    }

    /** Each template the server stand-in serves opens the editor with a form entry per input; together they hold every input type. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form shows the chosen photos, which only real images decode to
    public void everyServedTemplateOpensTheEditorWithItsInputs() throws Exception {
        // A local server answers the app's requests while NetTestEnv points at it; both are torn
        // down in the finally block.
        StandInServer server = new StandInServer();
        server.start();
        NetTestEnv.start(app, server.url());
        Set<String> types = new TreeSet<>();
        try {
            // as the app's start does: the config (its segmentation model addresses) and the face models
            NetTestEnv.loadConfig("web_resource_config");
            // Opening the home screen installs the face models before any photo is checked.
            opened.add(Robolectric.buildActivity(MainActivity.class).setup());
            // a face, for the photo input that needs one
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The user's photo is swapped for a face so photo inputs that need one accept it.
            MaterialInputImageHandlerTest.portrait(30, 90).compress(Bitmap.CompressFormat.PNG, 100, bytes);
            userPhoto = bytes.toByteArray();
            // the home list's own request (tab MJ002), as the cards get their templates
            for (MaterialItem item : HomeMaterialRepo.INSTANCE.getMaterialList(1, 20, "MJ002").blockingFirst().data.getList()) {
                // the phone's part: its media framework reads the template video's length
                ShadowMediaMetadataRetriever.addMetadata(new File(editFolder(), item.videoInput.mVideoPath).getPath(),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
                VideoEditFragment editor = editor(openEditor(confirmPhoto(item)).get());
                UserInputFragment form = (UserInputFragment) editor.getChildFragmentManager().findFragmentByTag("user_input_fragment");
                // The form holds one child view per input, and the template's biId labels a
                // failure.
                assertEquals(item.biId, item.inputList.size(), ((ViewGroup) form.getView()).getChildCount());
                item.inputList.forEach(input -> types.add(input.type));
                // a photo input with a segment: the person's mask is written beside the photo
                item.inputList.stream().filter(input -> "image".equals(input.type) && input.venusSegment != null)
                        .forEach(input -> assertTrue(input.venusSegment, new File(editFolder(), input.venusSegment).exists()));
            }
        } finally {
            NetTestEnv.stop();
            server.shutdown();
        }
        // Together the served templates must cover exactly these twelve input types, no more and
        // no fewer.
        assertEquals(new TreeSet<>(Arrays.asList("string", "image", "video", "music", "lyric", "effect", "multi_image",
                "multi_video", "smart_video", "segment_image", "camera", "open_camera")), types);
    }
}
