/*
 * Runs the template form and the effect record screen together under Robolectric. A form is opened
 * with one open_camera input, its choose button starts the record screen, and taps on the record
 * button record each slot. The result intent is then fed back to the form, which copies the files
 * into the template folder. setUp puts a do-nothing media picker into the shared Axis cache and
 * tearDown takes it out. Because recording works on other threads, run alternates simulated
 * main-looper time with short real sleeps, and runUntilFinishing repeats it until the screen
 * finishes.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.template.edit.R;
import com.template.edit.videoeditor.record.EffectRecordActivity;
import com.template.edit.videoeditor.component.BaseComponent;
import com.template.edit.videoeditor.component.InputOpenCameraComponent;
import com.template.edit.videoeditor.media.EffectRecordData;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.BasicConfig;
import com.template.util.RuntimeContext;
import com.template.util.permission.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open_camera input of the template form opens the record screen; a tap on its record button
 * records a clip on the camera (the media engine stand-in's VideoRecord) until the clip's duration
 * is reached, the screen hands the clip back, and the form copies it into the template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraInputRecordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File templateDir;

    @Before
    public void setUp() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        // Each test gets a fresh template folder, and the output paths in the inputs are relative
        // to it, as the copy checks show.
        templateDir = tmp.newFolder("template");
        // The form makes its media picker at init; this input never calls it.
        IMediaPicker picker = (IMediaPicker) Proxy.newProxyInstance(IMediaPicker.class.getClassLoader(),
                new Class[]{IMediaPicker.class}, (proxy, method, args) -> null);
        // Every method of this proxy returns null. It goes into the Axis cache that
        // UserInputFormTest exposes, so the form gets it instead of building the real picker.
        UserInputFormTest.axisCache().put(IMediaPicker.class, picker);
    }

    @After
    public void tearDown() throws Exception {
        // Removed again so later tests get the app's own picker.
        UserInputFormTest.axisCache().remove(IMediaPicker.class);
    }

    private static InputBean cameraInput(String outputPath, int recordDurationMs) {
        // One slot; 64x96 is also the size the photo test expects back.
        InputBean.CameraInfo info = new InputBean.CameraInfo();
        info.outputPath = outputPath;
        info.recordDuration = recordDurationMs;
        info.outputWidth = 64;
        info.outputHeight = 96;
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.id = "1";
        bean.title = "Shoot a clip";
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and twoSlotInput adds a
        // second slot.
        bean.multiCameraInfo = new ArrayList<>(Arrays.asList(info));
        return bean;
    }

    private UserInputFragment openForm(InputBean input, List<String> results) throws Exception {
        // Title Selfie; results collects what the form reports, e.g. finished once after a clip is
        // copied in.
        return UserInputFormTest.openForm(new ArrayList<>(Arrays.asList(input)), templateDir, "Selfie", results);
    }

    private static InputOpenCameraComponent component(UserInputFragment fragment) throws Exception {
        Field f = UserInputFragment.class.getDeclaredField("inputComponents");
        f.setAccessible(true);
        // With one input the form has one component, read here as its first and cast to the camera
        // component.
        return (InputOpenCameraComponent) ((List<BaseComponent>) f.get(fragment)).get(0);
    }

    /** Runs the main looper on the simulated clock and lets the recorder's threads work. */
    private static void run(long ms) throws InterruptedException {
        // Each 20 ms slice advances the simulated clock and then sleeps 5 ms of real time, so
        // run(500) is 25 slices and about 125 ms of real sleep.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The form with one camera input whose slot writes outputPath; a tap on the input opens the record screen. */
    private EffectRecordActivity openRecordScreen(UserInputFragment form) throws Exception {
        // Granted before the tap, so the permission check passes and the form starts the record
        // screen itself, unlike in the denied test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        component(form).getView().findViewById(R.id.choose_tv).performClick();
        // Kept in a field so tests can later hand the result back to the form against this same
        // intent.
        started = shadowOf(form.getActivity()).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(EffectRecordActivity.class.getName(), started.intent.getComponent().getClassName());
        recordScreen = Robolectric.buildActivity(EffectRecordActivity.class, started.intent).setup();
        // Gives the screen half a second of simulated time to get ready before any tap.
        run(500);
        return recordScreen.get();
    }

    private ShadowActivity.IntentForResult started;
    /**
     * Held so the recreate test can rebuild this screen; get() then returns the new instance.
     */
    private ActivityController<EffectRecordActivity> recordScreen;

    private static void runUntilFinishing(Activity screen) throws InterruptedException {
        // At most 100 rounds of run(100), about 10 s of simulated time, stopping as soon as the
        // screen finishes.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            run(100);
        }
    }

    @Test
    public void cameraInputRecordsClipIntoTheTemplate() throws Exception {
        List<String> results = new ArrayList<>();
        // A 300 ms video slot written as camera.mp4 in the template.
        UserInputFragment form = openForm(cameraInput("camera.mp4", 300), results);
        EffectRecordActivity screen = openRecordScreen(form);

        screen.findViewById(R.id.effect_record_button).performClick();
        runUntilFinishing(screen);
        assertTrue("record screen hands its clip back", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // recode_data is the extra key the screen uses for its clip list.
        EffectRecordData data = (EffectRecordData) result.getSerializableExtra("recode_data");
        File clip = new File(data.getVideoList().get(0));
        assertTrue(clip.length() > 0);

        // The host activity hands the result to the form fragment that asked for it.
        shadowOf(form.getActivity()).receiveResult(started.intent, Activity.RESULT_OK, result);
        run(500);

        // The component keeps the clip's own path, while the copy in the template has the same
        // length.
        assertEquals(clip.getPath(), component(form).getVideoList().get(0));
        File inTemplate = new File(templateDir, "camera.mp4");
        assertEquals(clip.length(), inTemplate.length());
        // finished is reported exactly once.
        assertEquals(Arrays.asList("finished"), results);
    }

    @Test
    public void effectWithVideoCountButNoVideoListStillRecords() throws Exception {
        File fx = new File(templateDir, "fx");
        fx.mkdirs();
        // An effect folder whose uiinfo.conf gives a video count of 2 but no video list, next to a
        // minimal effect file.
        java.nio.file.Files.write(new File(fx, "effect.ofeffect").toPath(), "{}".getBytes());
        java.nio.file.Files.write(new File(fx, "uiinfo.conf").toPath(), "{\"videoConfig\":{\"count\":2}}".getBytes());
        InputBean input = cameraInput("camera.mp4", 300);
        // Relative to the template folder, like the output paths.
        input.multiCameraInfo.get(0).effectPath = "fx/effect.ofeffect";
        EffectRecordActivity screen = openRecordScreen(openForm(input, new ArrayList<>()));

        screen.findViewById(R.id.effect_record_button).performClick();
        runUntilFinishing(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void photoSlotTakesPictureOfThePreview() throws Exception {
        // A .jpg output with zero record duration makes this slot a photo slot.
        UserInputFragment form = openForm(cameraInput("photo.jpg", 0), new ArrayList<>());
        EffectRecordActivity screen = openRecordScreen(form);

        screen.findViewById(R.id.effect_record_button).performClick();
        runUntilFinishing(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        EffectRecordData data = (EffectRecordData) shadowOf(screen).getResultIntent().getSerializableExtra("recode_data");
        Bitmap shot = BitmapFactory.decodeFile(data.getVideoList().get(0));
        assertNotNull(shot);
        // The picture is 64x96, the slot's output width and height.
        assertEquals(64, shot.getWidth());
        assertEquals(96, shot.getHeight());
    }

    @Test
    public void backOnUntouchedScreenLeavesWithoutClip() throws Exception {
        UserInputFragment form = openForm(cameraInput("camera.mp4", 300), new ArrayList<>());
        EffectRecordActivity screen = openRecordScreen(form);

        screen.onBackPressed();
        run(100);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The slot keeps an empty path after a cancel.
        assertEquals("", component(form).getVideoList().get(0));
    }

    @Test
    public void deniedCameraPermissionKeepsRecordScreenClosed() throws Exception {
        UserInputFragment form = openForm(cameraInput("camera.mp4", 300), new ArrayList<>());

        // No permission was granted in this test, so the tap opens the permission screen instead
        // of the record screen.
        component(form).getView().findViewById(R.id.choose_tv).performClick();
        // The permission screen is started from the application context, so its intent is read
        // from the application's shadow.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionUtils.PermissionActivity asking = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        asking.onRequestPermissionsResult(0x5e, asked, new int[asked.length]);
        run(100);

        // Drains every intent the host started for a result and checks that none of them targets
        // the record screen; an intent with no component passes.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(form.getActivity()).getNextStartedActivityForResult()) != null; ) {
            assertTrue(next.intent.getComponent() == null
                    || !EffectRecordActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        }
    }

    /** The camera input with two slots of 200 ms each. */
    private static InputBean twoSlotInput() {
        InputBean input = cameraInput("first.mp4", 200);
        InputBean.CameraInfo second = new InputBean.CameraInfo();
        second.outputPath = "second.mp4";
        second.recordDuration = 200;
        input.multiCameraInfo.add(second);
        return input;
    }

    @Test
    public void everyCameraSlotIsRecordedBeforeTheScreenHandsBack() throws Exception {
        UserInputFragment form = openForm(twoSlotInput(), new ArrayList<>());
        EffectRecordActivity screen = openRecordScreen(form);

        screen.findViewById(R.id.effect_record_button).performClick();
        // 1.5 s of simulated time is enough to finish the first 200 ms slot, yet the screen stays
        // open.
        run(1500);
        assertTrue("one slot left to record", !screen.isFinishing());
        // The second tap records the remaining slot.
        screen.findViewById(R.id.effect_record_button).performClick();
        runUntilFinishing(screen);

        Intent result = shadowOf(screen).getResultIntent();
        EffectRecordData data = (EffectRecordData) result.getSerializableExtra("recode_data");
        assertEquals(2, data.getVideoList().size());
        assertTrue(new File(data.getVideoList().get(1)).length() > 0);
        shadowOf(form.getActivity()).receiveResult(started.intent, Activity.RESULT_OK, result);
        run(500);
        // Slots are copied in order: the first clip to first.mp4, the second to second.mp4.
        assertEquals(new File(data.getVideoList().get(0)).length(), new File(templateDir, "first.mp4").length());
        assertEquals(new File(data.getVideoList().get(1)).length(), new File(templateDir, "second.mp4").length());
    }

    @Test
    public void exitQuestionOfARecreatedScreenClosesItself() throws Exception {
        EffectRecordActivity screen = openRecordScreen(openForm(twoSlotInput(), new ArrayList<>()));
        screen.findViewById(R.id.effect_record_button).performClick();
        run(1500);
        // Leaving with one slot recorded asks first, through a dialog tagged ConfirmDialog.
        screen.findViewById(R.id.effect_record_back_button).performClick();
        run(100);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));

        // the system rebuilds the screen, e.g. on rotation; the question's listener is gone with the old one
        recordScreen.recreate();
        run(100);
        // The rebuilt screen, read again through the controller, holds no ConfirmDialog.
        assertNull(recordScreen.get().getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
    }
}
