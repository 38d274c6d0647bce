/*
 * Builds UserInputFragment inside a bare AppCompatActivity from a list of InputBean entries and a
 * temporary template folder. It then delivers activity results as the picker, cropper and text
 * screens would, and reads back the files the form writes. setUp puts a recording IMediaPicker
 * proxy into AxisCenter's private cache, some tests swap in their own proxy, and tearDown removes
 * the entry. The proxy's answers come from values the test sets before the matching
 * onActivityResult call. Components are read from the fragment's private inputComponents list by
 * reflection, and most tests end by checking that the EditCallback recorded "finished" exactly
 * once.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.template.edit.videoeditor.component.BaseComponent;
import com.template.edit.videoeditor.component.DropdownInputComponent;
import com.template.edit.videoeditor.component.InputImageComponent;
import com.template.edit.videoeditor.component.InputLyricComponent;
import com.template.edit.videoeditor.component.InputMusicComponent;
import com.template.edit.videoeditor.component.InputStringActivity;
import com.template.edit.videoeditor.component.InputStringComponent;
import com.template.edit.videoeditor.component.MediaInputComponent;
import com.template.edit.videoeditor.component.MultiImageInputComponent;
import com.template.edit.videoeditor.component.MultiImageInputComponent2;
import com.template.edit.videoeditor.component.MultiResourceInput;
import com.template.edit.videoeditor.component.ImageInputComponent;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import tv.athena.core.axis.AxisCenter;

/**
 * The template input form: UserInputFragment builds one component per input of the template
 * (InputUIParser), the values a user enters run through the handler chain into the template's
 * files, and the check before export stops at an empty required input with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInputFormTest {

    /**
     * Each test gets its own template folder, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fragment's input resource path. Files the form reads are written here beforehand, and
     * files it fills are read back from here.
     */
    private File templateDir;
    /**
     * Each IMediaPicker method the form calls on the setUp proxy is appended here by name, in call
     * order.
     */
    private final List<String> pickerCalls = new ArrayList<>();
    /** What the (other issue's) picker hands back for the next image pick. */
    private UriResource nextImage;

    @Before
    public void setUp() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        templateDir = tmp.newFolder("template");
        // The picker screens are another issue: a recording picker is put where Axis finds IMediaPicker.
        IMediaPicker picker = (IMediaPicker) Proxy.newProxyInstance(IMediaPicker.class.getClassLoader(),
                new Class[]{IMediaPicker.class}, (proxy, method, args) -> {
                    // Every call is recorded. Only parseImageResult returns a value, nextImage,
                    // and every other method returns null.
                    pickerCalls.add(method.getName());
                    if (method.getName().equals("parseImageResult")) {
                        return nextImage;
                    }
                    return null;
                });
        // The cache map is static and shared by every test in the JVM, which is why tearDown
        // removes this entry.
        axisCache().put(IMediaPicker.class, picker);
    }

    @After
    public void tearDown() throws Exception {
        // later tests find the app's own picker
        axisCache().remove(IMediaPicker.class);
    }

    /** The services Axis has made, by interface. */
    public static ConcurrentHashMap<Class<?>, Object> axisCache() throws Exception {
        // The static field "cache" is read by reflection, and get(null) works because no instance
        // is needed. The cast throws ClassCastException if the field holds another map type.
        Field cache = AxisCenter.class.getDeclaredField("cache");
        cache.setAccessible(true);
        return (ConcurrentHashMap<Class<?>, Object>) cache.get(null);
    }

    /**
     * Sets only type, id, title and path, so every other InputBean field keeps its default.
     */
    private static InputBean bean(String type, String id, String title, String path) {
        InputBean b = new InputBean();
        b.type = type;
        b.id = id;
        b.title = title;
        b.path = path;
        return b;
    }

    /** The input form in a screen of its own, on the template in templateDir; a finished form adds "finished" to results. */
    public static UserInputFragment openForm(List<InputBean> inputs, File templateDir, String materialName, List<String> results) throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup because AppCompat views require an AppCompat theme
        // when the activity creates its content.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        LinearLayout root = new LinearLayout(activity);
        // Giving the root android.R.id.custom makes it the container the fragment transaction adds
        // into.
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        UserInputFragment fragment = new UserInputFragment();
        // commitNow attaches the fragment synchronously, so the setters below run on an added
        // fragment. All of them come before createMediaPicker and init, which builds the
        // components from the inputs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment, "user_input_fragment").commitNow();
        fragment.setInputBeanList(inputs);
        fragment.setExtraData(new HashMap<>());
        fragment.setInputResourcePath(templateDir.getAbsolutePath());
        fragment.setMaterialInfo("m1", materialName);
        // onFinished records only the word "finished" and ignores the path, and onCancelled does
        // nothing, so results counts how often the form finished.
        fragment.setResultListener(new EditCallback() {
            @Override
            public void onFinished(String videoPath) {
                results.add("finished");
            }

            @Override
            public void onCancelled() {
            }
        });
        fragment.createMediaPicker();
        fragment.init();
        return fragment;
    }

    /**
     * The list order follows the input order, skipping types that produce no component, as the
     * first test shows.
     */
    private static List<BaseComponent> components(UserInputFragment fragment) throws Exception {
        Field f = UserInputFragment.class.getDeclaredField("inputComponents");
        f.setAccessible(true);
        return (List<BaseComponent>) f.get(fragment);
    }

    /** The form's loading dialog is gone or not showing. */
    private static void assertLoadingDialogClosed(UserInputFragment fragment) {
        // The dialog is looked up by the tag the form's loading dialog is shown under.
        DialogFragment loading = (DialogFragment) fragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag("ve base fragemnt loading show");
        // Passes when the dialog fragment was never added, has no dialog, or its dialog is hidden.
        assertTrue(loading == null || loading.getDialog() == null || !loading.getDialog().isShowing());
    }

    private static void idle() throws InterruptedException {
        // Fifty rounds of 20 ms give background work about one second to post back. The final idle
        // runs anything posted during the last sleep.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templateOpensFormWithOneComponentPerInput() throws Exception {
        // Eleven inputs go in, one of each type the form is checked against, and the last has a
        // type with no component. That gives ten expected components.
        InputBean effect = bean("effect", "4", "Style", "effect.json");
        InputBean.Dropdown option = new InputBean.Dropdown();
        option.name = "Warm";
        // The effect input gets a single dropdown option, Warm.
        effect.dropdown = new ArrayList<>(Arrays.asList(option));
        InputBean multi = bean("multi_image", "3", "Photos", "");
        List<InputBean> inputs = Arrays.asList(
                bean("string", "1", "Name", "text.json"),
                bean("image", "2", "Photo", "photo.png"),
                multi, effect,
                bean("video", "5", "Clip", "clip.mp4"),
                bean("music", "6", "Song", "music.wav"),
                bean("lyric", "7", "Lyric", "lyric.json"),
                bean("multi_video", "8", "Clips", ""),
                bean("smart_video", "9", "Smart", ""),
                bean("segment_image", "10", "Cutout", "cut.png"),
                bean("no_such_type", "11", "Unknown", ""));
        // The lyric file is a JSON array of timed lines, and the lyric component must show the
        // text of the first one.
        Files.write(new File(templateDir, "lyric.json").toPath(), "[{\"start\":0,\"finish\":500,\"text\":\"Happy day\"}]".getBytes(StandardCharsets.UTF_8));
        UserInputFragment fragment = openForm(inputs, templateDir, "Birthday", new ArrayList<>());

        List<BaseComponent> list = components(fragment);
        List<Class<?>> expected = Arrays.asList(InputStringComponent.class, InputImageComponent.class,
                MultiImageInputComponent.class, DropdownInputComponent.class, MediaInputComponent.class,
                InputMusicComponent.class, InputLyricComponent.class, MultiImageInputComponent2.class,
                MultiResourceInput.class, ImageInputComponent.class);
        assertEquals(expected.size(), list.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), list.get(i).getClass());
        }
        LinearLayout container = (LinearLayout) fragment.getView();
        // The fragment's root holds one child view per component, in the same order.
        assertEquals(expected.size(), container.getChildCount());
        // the lyric input shows the first line of the template's lyric file
        TextView lyric = list.get(6).getView().findViewById(com.template.edit.R.id.value_et);
        assertEquals("Happy day", lyric.getText().toString());
    }

    /** A form with one text input whose "Your name" placeholder sits in text.json's top-level "text". */
    private UserInputFragment openNameForm(List<String> results) throws Exception {
        // The placeholder "Your name" sits in the file's top-level "text" field, which the key
        // below points at.
        Files.write(new File(templateDir, "text.json").toPath(), "{\"text\":\"Your name\"}".getBytes(StandardCharsets.UTF_8));
        InputBean name = bean("string", "1", "Name", "text.json");
        InputBean.Key key = new InputBean.Key();
        key.key = "text";
        key.startIndex = 0;
        // The range 0 to 100 is wider than the 9-character placeholder.
        key.endIndex = 100;
        key.replaceValue = "Your name";
        name.keys = new ArrayList<>(Arrays.asList(key));
        return openForm(new ArrayList<>(Arrays.asList(name)), templateDir, "Birthday", results);
    }

    @Test
    public void enteredTextReachesTheTemplate() throws Exception {
        List<String> results = new ArrayList<>();
        UserInputFragment fragment = openNameForm(results);
        InputStringComponent component = (InputStringComponent) components(fragment).get(0);

        // Clicking the value field must start InputStringActivity for a result. The test then
        // delivers that result itself instead of running the screen.
        component.getView().findViewById(com.template.edit.R.id.value_et).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(InputStringActivity.class.getName(), started.getComponent().getClassName());

        // The entered text travels under the "ext_result_string" extra, with the component's own
        // request code.
        fragment.onActivityResult(component.getRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra("ext_result_string", "Alice"));
        idle();

        String json = new String(Files.readAllBytes(new File(templateDir, "text.json").toPath()), StandardCharsets.UTF_8);
        // the placeholder's text is kept beside the field for the next entry
        assertEquals("{\"text\":\"Alice\",\"text.\":\"Your name\"}", json);
        assertEquals("Alice", component.getValue());
        // Exactly one "finished" means one entry finished the form once.
        assertEquals(Arrays.asList("finished"), results);
        assertLoadingDialogClosed(fragment);
    }

    @Test
    public void correctedTextReplacesTheFirstEntry() throws Exception {
        UserInputFragment fragment = openNameForm(new ArrayList<>());
        InputStringComponent component = (InputStringComponent) components(fragment).get(0);
        // Two entries on the same form: the second must find its target even though the first
        // already replaced the placeholder, and only "Bob" may remain.
        for (String entered : new String[]{"Alice", "Bob"}) {
            fragment.onActivityResult(component.getRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("ext_result_string", entered));
            idle();
        }

        String json = new String(Files.readAllBytes(new File(templateDir, "text.json").toPath()), StandardCharsets.UTF_8);
        assertEquals("Bob", new org.json.JSONObject(json).getString("text"));
    }

    @Test
    public void textWithTwoPlaceholdersInOneFieldFillsBoth() throws Exception {
        // The nested field layer.text holds two placeholders in one string.
        Files.write(new File(templateDir, "text.json").toPath(),
                "{\"layer\":{\"text\":\"{first} and {second}\"}}".getBytes(StandardCharsets.UTF_8));
        InputBean names = bean("string", "1", "Names", "text.json");
        names.keys = new ArrayList<>();
        // Each row is startIndex, endIndex and replaceValue. With the entry "Alice Bob", 0 to 5
        // gives "Alice" for {first} and 6 to 9 gives "Bob" for {second}, so the field becomes
        // "Alice and Bob".
        for (String[] part : new String[][]{{"0", "5", "{first}"}, {"6", "9", "{second}"}}) {
            InputBean.Key key = new InputBean.Key();
            key.key = "layer.text";
            key.startIndex = Integer.parseInt(part[0]);
            key.endIndex = Integer.parseInt(part[1]);
            key.replaceValue = part[2];
            names.keys.add(key);
        }
        UserInputFragment fragment = openForm(new ArrayList<>(Arrays.asList(names)), templateDir, "Birthday", new ArrayList<>());
        InputStringComponent component = (InputStringComponent) components(fragment).get(0);

        fragment.onActivityResult(component.getRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra("ext_result_string", "Alice Bob"));
        idle();

        String json = new String(Files.readAllBytes(new File(templateDir, "text.json").toPath()), StandardCharsets.UTF_8);
        assertEquals("Alice and Bob", new org.json.JSONObject(json).getJSONObject("layer").getString("text"));
    }

    @Test
    public void chosenImageIsCroppedIntoTheTemplate() throws Exception {
        InputBean photo = bean("image", "2", "Photo", "photo.png");
        // The template wants 40×20. The 80×40 source below has the same 2:1 ratio, so the written
        // image must come out at exactly 40×20.
        photo.width = 40;
        photo.height = 20;
        List<String> results = new ArrayList<>();
        UserInputFragment fragment = openForm(new ArrayList<>(Arrays.asList(photo)), templateDir, "Birthday", results);
        InputImageComponent component = (InputImageComponent) components(fragment).get(0);

        File picked = tmp.newFile("picked.png");
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The recorded method name shows that startPicker went through the Axis picker.
        component.startPicker();
        assertTrue(pickerCalls.contains("startImagePickerForResult"));

        // nextImage is set before the result arrives, so the proxy's parseImageResult hands this
        // file to the form.
        nextImage = new UriResource(picked.getAbsolutePath(), 10000L);
        fragment.onActivityResult(component.getRequestCode(), Activity.RESULT_OK, new Intent());
        // The first result must lead to the cropper, started for a second result.
        Intent crop = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(VEImageCropperActivity.class.getName(), crop.getComponent().getClassName());

        // The cropper writes its output where it was asked to.
        Uri output = crop.getParcelableExtra("OUTPUT_URI");
        // Copying the picked file to OUTPUT_URI does the cropper's work. The result with the
        // second request code then tells the form the crop is ready.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath());
        fragment.onActivityResult(component.getSecondRequestCode(), Activity.RESULT_OK, null);
        idle();

        File inTemplate = new File(templateDir, "photo.png");
        assertTrue(inTemplate.exists());
        Bitmap written = BitmapFactory.decodeFile(inTemplate.getPath());
        assertNotNull(written);
        // A width of 40 and a height of 20 show the 80×40 image was scaled to the input's size on
        // its way into photo.png.
        assertEquals(40, written.getWidth());
        assertEquals(20, written.getHeight());
        assertEquals(Arrays.asList("finished"), results);
    }

    @Test
    public void pickedMusicOfAnAutoSegmentingInputFinishesTheForm() throws Exception {
        InputBean song = bean("music", "6", "Song", "music.wav");
        // This input is flagged autoSegmenting, and the test expects the form to finish from the
        // music result alone.
        song.autoSegmenting = true;
        File clip = tmp.newFile("clip.wav");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        MusicBean music = new MusicBean("Tune", clip.getPath(), null, null, clip.getPath(), 0);
        // This proxy replaces the one from setUp for this test only, records nothing, and answers
        // only parseMusicResult.
        axisCache().put(IMediaPicker.class, Proxy.newProxyInstance(IMediaPicker.class.getClassLoader(),
                new Class[]{IMediaPicker.class}, (proxy, method, args) -> method.getName().equals("parseMusicResult") ? music : null));
        List<String> results = new ArrayList<>();
        UserInputFragment fragment = openForm(new ArrayList<>(Arrays.asList(song)), templateDir, "Birthday", results);
        InputMusicComponent component = (InputMusicComponent) components(fragment).get(0);

        fragment.onActivityResult(component.getRequestCode(), Activity.RESULT_OK, new Intent());
        idle();

        // Four bytes is the clip's length, so music.wav received the picked clip's content.
        assertEquals(4, new File(templateDir, "music.wav").length());
        assertEquals(Arrays.asList("finished"), results);
    }

    @Test
    public void inputsOwnRandomTextIsShown() throws Exception {
        // The file has one line. Its trailing newline must not appear in the value.
        Files.write(new File(templateDir, "names.txt").toPath(), "Lucky Star\n".getBytes(StandardCharsets.UTF_8));
        InputBean name = bean("string", "1", "Name", "text.json");
        // randomTextFromFile names a file inside the template folder.
        name.randomTextFromFile = "names.txt";
        UserInputFragment fragment = openForm(new ArrayList<>(Arrays.asList(name)), templateDir, "Birthday", new ArrayList<>());

        InputStringComponent component = (InputStringComponent) components(fragment).get(0);
        assertEquals("Lucky Star", component.getValue());
    }

    @Test
    public void emptyRequiredInputStopsTheCheckWithItsTitle() throws Exception {
        // Nothing is entered and no random text file is given, so the one input is empty.
        UserInputFragment fragment = openForm(new ArrayList<>(Arrays.asList(
                bean("string", "1", "Your name", "text.json"))), templateDir, "Birthday", new ArrayList<>());

        // checkInputValues(true) returns false and shows the empty input's title as a toast.
        assertFalse(fragment.checkInputValues(true));
        assertEquals("Your name", ShadowToast.getTextOfLatestToast());
    }

    /** A form whose first input is the effect "Style" with one option, Warm, followed by others; the user picks Warm. */
    private UserInputFragment pickWarmEffect(List<String> results, InputBean... others) throws Exception {
        // The one-byte warm.mp4 exists in the template folder before Warm is chosen.
        Files.write(new File(templateDir, "warm.mp4").toPath(), new byte[]{1});
        InputBean effect = bean("effect", "4", "Style", "effect.mp4");
        InputBean.Dropdown warm = new InputBean.Dropdown();
        warm.name = "Warm";
        warm.path = "warm.mp4";
        warm.videoPath = "warm.mp4";
        effect.dropdown = new ArrayList<>(Arrays.asList(warm));
        List<InputBean> inputs = new ArrayList<>(Arrays.asList(effect));
        inputs.addAll(Arrays.asList(others));
        UserInputFragment fragment = openForm(inputs, templateDir, "Birthday", results);
        DropdownInputComponent component = (DropdownInputComponent) components(fragment).get(0);

        // Clicking the value text opens an AlertDialog list of options, and the first item is
        // clicked through the ListView as a user tap would.
        component.getView().findViewById(com.template.edit.R.id.value_tv).performClick();
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = choice.getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        idle();
        return fragment;
    }

    @Test
    public void pickedEffectClosesTheLoadingDialog() throws Exception {
        List<String> results = new ArrayList<>();
        UserInputFragment fragment = pickWarmEffect(results);

        assertEquals(Arrays.asList("finished"), results);
        assertLoadingDialogClosed(fragment);
    }

    @Test
    public void pickedEffectFinishesTheFormWhileTheCutoutImageIsNotChosen() throws Exception {
        List<String> results = new ArrayList<>();
        // The segment_image input is left without a picture, yet choosing the effect must still
        // finish the form.
        pickWarmEffect(results, bean("segment_image", "10", "Cutout", "cut.png"));

        assertEquals(Arrays.asList("finished"), results);
    }

    @Test
    public void smartClipOfASmallPhotoKeepsThePickedPhoto() throws Exception {
        com.template.util.RuntimeContext.init(RuntimeEnvironment.getApplication());
        // segments.json lists one segment, and uiinfo.conf starts as an empty object for the form
        // to extend.
        Files.write(new File(templateDir, "segments.json").toPath(), "{\"segments\":[1.0]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(templateDir, "uiinfo.conf").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        InputBean smart = bean("smart_video", "9", "Smart", "");
        smart.segmentRelativePath = "segments.json";
        smart.multiDir = "multi";
        File picked = tmp.newFile("picked.png");
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A single photo, not a video, comes back from parseVideoResults for the smart clip input.
        List<UriResource> chosen = new ArrayList<>(Arrays.asList(new UriResource(picked.getAbsolutePath(), 10000L)));
        axisCache().put(IMediaPicker.class, Proxy.newProxyInstance(IMediaPicker.class.getClassLoader(),
                new Class[]{IMediaPicker.class}, (proxy, method, args) ->
                        method.getName().equals("parseVideoResults") ? chosen : null));
        UserInputFragment fragment = openForm(new ArrayList<>(Arrays.asList(smart)), templateDir, "Birthday", new ArrayList<>());
        MultiResourceInput component = (MultiResourceInput) components(fragment).get(0);

        fragment.onActivityResult(component.getRequestCode(), Activity.RESULT_OK, new Intent());
        // the step ends by writing the clips' videoConfig into uiinfo.conf
        File uiinfo = new File(templateDir, "uiinfo.conf");
        // Rereads uiinfo.conf for up to 500 rounds of 20 ms (10 s), idling the main looper each
        // round, until "videoConfig" appears. The idle afterwards lets any remaining posts run.
        for (int i = 0; i < 500 && !new String(Files.readAllBytes(uiinfo.toPath()), StandardCharsets.UTF_8).contains("videoConfig"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        idle();

        assertTrue(new String(Files.readAllBytes(uiinfo.toPath()), StandardCharsets.UTF_8).contains("videoConfig"));
        // the photo in the user's gallery is only read, never removed
        assertTrue(picked.exists());
    }
}
