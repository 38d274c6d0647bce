/*
 * Drives the image cropper through a real launch. A plain fragment inside a FragmentActivity asks
 * VEImageCropperActivity to crop a red 400x300 PNG with a 120x90 option. The test then builds the
 * cropper from the intent that launch recorded, waits for the crop view to load and taps done.
 * Finally it checks the result code, the returned path extra and the pixel size of the written
 * file. waitFor polls a condition while draining the main looper, because the crop image is only
 * ready after queued work has run.
 */
package com.template.edit.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.template.edit.R;
import com.template.util.BasicConfig;
import com.template.util.RuntimeContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A form crops a photo to its slot: the file written has the slot's size and its path comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VEImageCropperActivityTest {
    /**
     * A fresh directory for each test, deleted afterwards, so the source photo and the result file
     * never carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropWritesAnImageOfTheChosenSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both context holders get the application before anything is launched, so code reached
        // from the cropper finds it set.
        RuntimeContext.init(app);
        BasicConfig.getInstance().setAppContext(app);
        File photo = tmp.newFile("photo.png");
        // 400x300 has the same 4:3 shape as the 120x90 output asked below.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only a path is made here; the file exists afterwards only if the cropper writes it.
        File result = new File(tmp.getRoot(), "slot.png");

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment form = new Fragment();
        // commitNow attaches the fragment at once, so launch can start an activity for result from
        // it on the next line.
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        // Aspect and output use the same numbers, so the crop frame is 4:3 and the saved image
        // should be exactly 120x90.
        option.aspectX = option.outputX = 120;
        option.aspectY = option.outputY = 90;
        VEImageCropperActivity.launch(form, Uri.fromFile(photo), Uri.fromFile(result), option, 5);

        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // A fragment's request goes through its host with the fragment's index packed above the
        // low 16 bits, so only those bits are compared: 0x10005 & 0xffff is 5.
        assertEquals(5, asked.requestCode & 0xffff);
        // Building from the recorded intent hands the cropper the extras launch put in: source,
        // destination and option.
        ActivityController<VEImageCropperActivity> cropper =
                Robolectric.buildActivity(VEImageCropperActivity.class, asked.intent).setup();
        // Tapping done before the crop view can produce a cropped bitmap would have nothing to
        // save, so wait until it can.
        waitFor(() -> cropper.get().findViewById(R.id.cropImageView) != null
                && ((com.theartofdev.edmodo.cropper.CropImageView) cropper.get().findViewById(R.id.cropImageView)).getCroppedImage() != null);

        cropper.get().findViewById(R.id.ve_image_crop_done).performClick();
        // Finishing is the sign that the save ran and the result was set.
        waitFor(() -> cropper.get().isFinishing());

        ShadowActivity shadow = shadowOf(cropper.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extra holds the destination as a plain path, so it is compared with getPath rather
        // than a uri string.
        assertEquals(result.getPath(), shadow.getResultIntent().getStringExtra("ext_key_input_uri"));
        Bitmap written;
        try (java.io.FileInputStream in = new java.io.FileInputStream(result)) {
            written = BitmapFactory.decodeStream(in);
        }
        assertNotNull(written);
        assertEquals(120, written.getWidth());
        assertEquals(90, written.getHeight());
    }

    /**
     * One boolean method, so waitFor can take a lambda.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep then a looper idle, about 3 s. The last assert turns a
     * timeout into a failure instead of a silent return.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }
}
