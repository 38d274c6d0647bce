/*
 * Runs MaterialInputImageHandler and the face service on drawn PNGs. Portraits are a skin-coloured
 * oval on a blue background, and the face-free image is plain blue. Each processing Observable
 * goes through run, which collects progress values and any error into fields while draining the
 * main looper until a terminal event arrives. The face tests first open MainActivity so the
 * detector's models are in place. The export test first fetches segmentation models through
 * MaterialWebResourceProvider from the local server started in setUp. It then processes a photo,
 * exports it on a worker thread and decodes the written photo and segment.
 */
package com.template.edit.videoeditor.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.media.WebResourceDef;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.home.MainActivity;
import com.template.list.materialresources.MaterialWebResourceProvider;
import com.template.network.NetTestEnv;
import com.template.util.RuntimeContext;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import server.StandInServer;
import tv.athena.core.axis.Axis;

/**
 * The new editor's image inputs: each picked photo is checked for a face when the input asks for
 * one (IFaceService, found through Axis, on the SDK's face detector), fitted to the input's size,
 * and on export masked and segmented into the template folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialInputImageHandlerTest {

    /**
     * SKIN fills each face oval and the left half of the export photo, and SKY is the background.
     * Their blue parts, 140 and 200, let the export test tell them apart with a check above 150.
     */
    private static final int SKIN = Color.rgb(224, 172, 140);
    private static final int SKY = Color.rgb(40, 90, 200);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started in setUp and shut down in tearDown; NetTestEnv points the app's requests at its url.
     */
    private final StandInServer server = new StandInServer();
    /**
     * Written by run's subscriber and cleared at the start of each run, so asserts only see the
     * latest run.
     */
    private final List<Integer> progress = new ArrayList<>();
    private Throwable error;

    @Before
    public void setUp() throws Exception {
        // The server must be listening before its url is handed to NetTestEnv.
        server.start();
        NetTestEnv.start(RuntimeEnvironment.getApplication(), server.url());
        RuntimeContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Torn down in reverse order of setUp.
        NetTestEnv.stop();
        server.shutdown();
    }

    private File png(String name, Bitmap bitmap) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless PNG at quality 100, so the drawn colours survive the round trip through the
            // file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * onNext appends to progress, onError stores the error and ends the wait, and onComplete ends
     * it too. done is a one-element array because lambdas may only capture effectively final
     * locals. The loop gives up after 500 rounds of idle and a 10 ms sleep, about 5 s.
     */
    private void run(Observable<Integer> processing) throws InterruptedException {
        progress.clear();
        error = null;
        boolean[] done = {false};
        processing.subscribe(progress::add, e -> {
            error = e;
            done[0] = true;
        }, () -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("processing did not finish", done[0]);
    }

    /** The app's first screen copies the detector's models from its assets. */
    private void installFaceModels() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idle so whatever MainActivity posted to the main looper has run before any detection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File portrait(String name, float left, float right) throws Exception {
        return png(name, portrait(left, right));
    }

    /** A face (a skin-coloured oval from left to right) against the sky. */
    public static Bitmap portrait(float left, float right) {
        // 120x160 canvas; the oval runs from y 30 to 120 and from x left to right, so a negative
        // left puts part of it off the canvas.
        Bitmap portrait = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(SKY);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        new Canvas(portrait).drawOval(left, 30, right, 120, paint);
        return portrait;
    }

    @Test
    public void faceCheckDecidesWhetherThePhotoIsTaken() throws Exception {
        installFaceModels();
        InputBean input = new InputBean();
        // The processed photo is written under getProcessTempPath() with this name, as checked
        // below.
        input.path = "face.png";
        input.needFace = true;

        File selfie = portrait("selfie.png", 30, 90);
        run(MaterialInputImageHandler.Companion.processImages(
                Collections.singletonList(input), Collections.singletonList(selfie.getPath())));
        File taken = new File(MaterialInputImageHandler.Companion.getProcessTempPath() + "face.png");
        assertNull(error);
        // The last progress value is 100 once the photo is taken.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(taken.exists());

        // A plain sky image has no face, so the same input now fails with "Image no face", and the
        // file from the accepted run is gone afterwards.
        Bitmap landscape = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(SKY);
        File sky = png("sky.png", landscape);
        run(MaterialInputImageHandler.Companion.processImages(
                Collections.singletonList(input), Collections.singletonList(sky.getPath())));
        assertNotNull(error);
        assertEquals("Image no face", error.getMessage());
        assertFalse(taken.exists());
    }

    @Test
    public void fullFaceCheckRefusesAFaceCutByTheEdge() throws Exception {
        installFaceModels();
        // The service is looked up through Axis, not constructed here.
        IFaceService faceService = Axis.Companion.getService(IFaceService.class);

        // An oval from 30 to 90 sits wholly inside the 120-pixel width and passes as RIGHT. One
        // from -20 to 50 crosses the left edge and is refused, and the cached lookup for that path
        // answers NO_FACE.
        assertEquals(IFaceService.FacePosture.RIGHT, faceService.faceIsHighQuality(portrait("whole.png", 30, 90).getPath()));
        File cut = portrait("cut.png", -20, 50);
        assertEquals(IFaceService.FacePosture.IS_NOT_FULLRANGE_IN_PICTURE, faceService.faceIsHighQuality(cut.getPath()));
        assertEquals(IFaceService.FacePosture.NO_FACE, faceService.facePostureInCache(cut.getPath()));
        faceService.faceToast(IFaceService.FacePosture.IS_NOT_FULLRANGE_IN_PICTURE);
        // faceToast shows this text for the not-fully-in-picture posture.
        assertEquals("The face must be fully inside the photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoIsFittedThenMaskedAndSegmentedIntoTheTemplateFolder() throws Exception {
        File template = tmp.newFolder("template");
        // mask: opaque on the left half, clear on the right half
        Bitmap mask = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.TRANSPARENT);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 30; x++) {
                mask.setPixel(x, y, Color.BLACK);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(template, "mask.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InputBean input = new InputBean();
        input.path = "photo.png";
        // Fit into 60x40; mask and venusSegment are file names inside the template folder.
        input.autoScaleFit = true;
        input.width = 60;
        input.height = 40;
        input.mask = "mask.png";
        input.venusSegment = "segment.png";
        // the segmentation models the input asks for come from where the server's config says
        input.webModel = Arrays.asList(WebResourceDef.ASSETNAME_VENUS_IMAGE_SEGMENT_T, WebResourceDef.ASSETNAME_VENUS_IMAGE_SEGMENT_M);
        MaterialItem item = new MaterialItem();
        item.inputList = new ArrayList<>(Collections.singletonList(input));
        // The config is loaded before the fetch so the provider knows where the requested models
        // come from; one of them must land in the files dir.
        NetTestEnv.loadConfig("web_resource_config");
        run(new MaterialWebResourceProvider(item, template.getPath()).fetchResource());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "portrait_seg_m_net.vnmodel").exists());
        // 120x40 photo: skin on the left half, sky on the right half
        Bitmap source = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        // A 120x40 photo is 3:1 while the 60x40 slot is 3:2. The fit scale is min(60/120, 40/40) =
        // 0.5, giving 60x20, centred so rows 10 to 29 hold the photo. Skin covers x 0 to 29 and
        // sky x 30 to 59.
        source.eraseColor(SKY);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        new Canvas(source).drawRect(0, 0, 60, 40, paint);

        run(MaterialInputImageHandler.Companion.processImages(
                Collections.singletonList(input), Collections.singletonList(png("picked.png", source).getPath())));
        assertNull(error);
        // the editor exports on a background thread (the image loads there refuse the main thread)
        Thread export = new Thread(() -> MaterialInputImageHandler.Companion.exportTo(template.getPath()));
        export.start();
        export.join(10000);

        // fitted into 60x40: a 60x20 band in the middle, black above and below
        Bitmap photo = BitmapFactory.decodeFile(new File(template, "photo.png").getPath());
        assertEquals(60, photo.getWidth());
        assertEquals(40, photo.getHeight());
        // the mask cuts the left half out
        assertEquals(0, Color.alpha(photo.getPixel(10, 20)));
        assertEquals(255, Color.alpha(photo.getPixel(45, 20)));
        assertTrue(Color.blue(photo.getPixel(45, 20)) > 150);
        // Row 5 is in the black band above the fitted photo.
        assertEquals(Color.BLACK, photo.getPixel(45, 5));
        // the segment is white where the (unmasked) photo shows skin
        Bitmap segment = BitmapFactory.decodeFile(new File(template, "segment.png").getPath());
        assertEquals(60, segment.getWidth());
        assertEquals(Color.WHITE, segment.getPixel(10, 20));
        assertEquals(Color.BLACK, segment.getPixel(45, 20));
        assertEquals(Color.BLACK, segment.getPixel(10, 5));
    }
}
