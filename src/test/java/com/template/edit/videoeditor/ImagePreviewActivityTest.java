/*
 * Opens ImagePreviewActivity on a 64×48 green PNG written to a temporary folder and idles until
 * the preview ImageView holds a BitmapDrawable. It then checks the bitmap's shape and centre
 * colour, clicks the back view and expects the activity to be finishing.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The image preview screen shows the picture it is given; its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheGivenPictureAndBackCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both BasicConfig and RuntimeContext receive the application before the activity is
        // built.
        BasicConfig.getInstance().setAppContext(app);
        RuntimeContext.init(app);
        File picture = tmp.newFile("picture.png");
        // A 64×48 bitmap has a 1.333 aspect ratio. The loaded bitmap may be scaled, so later only
        // its ratio is compared, within 0.05.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The "image_url" extra carries a plain file path, not a URI.
        Intent intent = new Intent(app, ImagePreviewActivity.class).putExtra("image_url", picture.getPath());
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ImageView preview = activity.findViewById(R.id.preview_image);
        Drawable shown = null;
        // The picture loads asynchronously, so this loop runs up to 300 rounds of 10 ms (about 3
        // s), idling the main looper each round. Any drawable other than a BitmapDrawable keeps
        // the loop going.
        for (int i = 0; i < 300 && !(shown instanceof android.graphics.drawable.BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = preview.getDrawable();
        }
        assertNotNull(shown);
        Bitmap loaded = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
        assertEquals(64f / 48f, (float) loaded.getWidth() / loaded.getHeight(), 0.05f);
        // The bitmap is a single colour and PNG is lossless, so the centre pixel must be exactly
        // green, even after scaling.
        assertEquals(Color.GREEN, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));

        activity.findViewById(R.id.video_preview_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
