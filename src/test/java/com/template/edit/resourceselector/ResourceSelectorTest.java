/*
 * Drives the real picker screen under Robolectric against FakeMediaStore. Each test inserts files
 * into the fake media tables, opens the picker from a fragment the way a form would, waits for the
 * grid to load, taps items and reads the result the screen sets. The steps go in this order: media
 * first, then the open call on the caller, then openPicker, which picks up the intent the caller
 * started.
 */
package com.template.edit.resourceselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.resourceselector.filter.DurationSelectableFilter;
import com.template.edit.resourceselector.filter.FileTypeSelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ResourceSelector;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.util.BasicConfig;
import com.template.util.RuntimeContext;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;
import tv.athena.core.axis.AxisCenter;
import tv.athena.util.RuntimeInfo;

/** The gallery picker: what a form opens, what the grid lists and lets through, what comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceSelectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Fragment caller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sets up the app-wide context holders before any picker code runs.
        RuntimeContext.init(app);
        BasicConfig.getInstance().setAppContext(app);
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName());
        // Granted up front, so reading the media store is allowed from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers FakeMediaStore under the MediaStore authority, so queries on MediaStore URIs
        // reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        caller = new Fragment();
        // commitNow attaches the caller at once, so it has an activity to start the picker from,
        // and that activity's shadow records the started intent.
        host.getSupportFragmentManager().beginTransaction().add(caller, "form").commitNow();
    }

    /** A real file in the media store; a video row also has its length. */
    private String addMedia(String name, Long durationMs) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every file, whatever its extension, holds a small PNG, so it exists on disk with
            // real bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // DATE_ADDED is in seconds, hence the division by 1000.
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (durationMs != null) {
            row.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        app.getContentResolver().insert(table, row);
        // The absolute path is what the result items carry, so tests compare against it.
        return file.getAbsolutePath();
    }

    /** Opens the screen the caller asked for and waits until the grid is filled. */
    private ActivityController<ResourceSelectorActivity> openPicker(int expectedRows) throws Exception {
        // Takes the intent the caller last started for a result, so the open call must come before
        // this.
        ShadowActivity.IntentForResult asked = shadowOf(caller.getActivity()).getNextStartedActivityForResult();
        ActivityController<ResourceSelectorActivity> controller =
                Robolectric.buildActivity(ResourceSelectorActivity.class, asked.intent).setup();
        // Polls up to 200 times, sleeping 10 ms and draining the main looper each time, which
        // gives loading about 2 s; the count check below then fails on more rows as well as on
        // fewer.
        for (int i = 0; i < 200 && grid(controller).getAdapter().getItemCount() < expectedRows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedRows, grid(controller).getAdapter().getItemCount());
        return controller;
    }

    private static RecyclerView grid(ActivityController<ResourceSelectorActivity> controller) {
        RecyclerView grid = controller.get().findViewById(R.id.rs_resource_list);
        // A RecyclerView has no view holders until it is measured and laid out, so the grid is
        // laid out on a 1080x1920 frame each time it is fetched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static View tap(ActivityController<ResourceSelectorActivity> controller, int position) {
        View item = grid(controller).findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        // Runs what the click posted, such as a toast or finishing the screen, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    @Test
    public void videoPickerListsVideosAndTakesOnlyLongEnoughOnes() throws Exception {
        addMedia("photo.jpg", null);
        String shortClip = addMedia("short.mp4", 3000L);
        String longClip = addMedia("long.mp4", 12000L);
        addMedia("clip.mov", 20000L);

        // mediaType(2) lists videos only, so three of the four files appear; mp4 is the only
        // accepted type and 5000 ms is the shortest accepted length.
        ResourceSelector.with(caller).mediaType(2).multiSelect(false)
                .filters(new FileTypeSelectableFilter(1, "mp4"), new DurationSelectableFilter(2, 5000))
                .requestCode(7).open();
        ActivityController<ResourceSelectorActivity> picker = openPicker(3);

        // Only videos are listed; the .mov one is masked with the reason.
        RecyclerView grid = grid(picker);
        int masked = 0;
        int shortAt = -1;
        int longAt = -1;
        // Rows are found by their duration text, so the test does not rely on listing order; 3000
        // ms shows as 00:03 and 12000 ms as 00:12.
        for (int i = 0; i < 3; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            TextView mask = item.findViewById(R.id.disable_maskTextView);
            masked += mask.getVisibility() == View.VISIBLE ? 1 : 0;
            TextView length = item.findViewById(R.id.resource_duration_tv);
            assertNotNull(length);
            if ("00:03".contentEquals(length.getText())) shortAt = i;
            if ("00:12".contentEquals(length.getText())) longAt = i;
        }
        // Only the .mov row is masked; the too-short clip stays unmasked and is refused only when
        // tapped.
        assertEquals(1, masked);

        tap(picker, shortAt);
        assertEquals(app.getString(R.string.rs_video_too_short, "00:05"), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.get().isFinishing());

        tap(picker, longAt);
        // With single selection, one accepted tap is enough to finish the screen.
        assertTrue(picker.get().isFinishing());
        ShadowActivity result = shadowOf(picker.get());
        List<LocalResource> picked = ResourceSelector.obtainResult(result.getResultCode(), result.getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(longClip, picked.get(0).path);
        // The two paths differ, so the path check above really singles out the long clip.
        assertFalse(longClip.equals(shortClip));
    }

    @Test
    public void multiPickStopsAtTheMaximum() throws Exception {
        addMedia("a.jpg", null);
        addMedia("b.jpg", null);
        addMedia("c.jpg", null);

        // With no camera tile, positions 0 to 2 are the three images.
        ResourceSelector.with(caller).mediaType(1).multiSelect(true).maxCount(2).minCount(1).showCamera(false)
                .requestCode(8).open();
        ActivityController<ResourceSelectorActivity> picker = openPicker(3);

        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 2);
        // The third tap goes over maxCount(2) and is refused with the limit toast.
        assertEquals(app.getString(R.string.rs_select_max_limit, 2), ShadowToast.getTextOfLatestToast());
        TextView done = picker.get().findViewById(R.id.rs_done);
        // The done label is formatted with 2 and 2: two picked out of at most two.
        assertEquals(app.getString(R.string.rs_done_count, 2, 2), done.getText().toString());

        done.performClick();
        ShadowActivity result = shadowOf(picker.get());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(2, ResourceSelector.obtainResult(result.getResultCode(), result.getResultIntent()).size());
    }

    @Test
    public void chosenImageComesBackToTheCallerAsItsPath() throws Exception {
        addMedia("clip.mp4", 9000L);
        String photo = addMedia("photo.jpg", null);
        // the app's own picker, not a stand-in an earlier test left in Axis
        Field cache = AxisCenter.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).remove(IMediaPicker.class);
        IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);

        picker.startImagePickerForResult(caller, 1, 12, false);
        // Two rows: the camera tile at 0 and the photo at 1, since this image picker does not list
        // the video.
        ActivityController<ResourceSelectorActivity> screen = openPicker(2);
        tap(screen, 1); // after the camera tile

        ShadowActivity result = shadowOf(screen.get());
        // Request code 12 matches the one passed to startImagePickerForResult, and the returned
        // URI's path is the photo's file path.
        assertEquals(photo, picker.parseImageResult(12, result.getResultCode(), result.getResultIntent()).getUri().getPath());
    }

    @Test
    public void leavingWithoutPickGivesNoResult() {
        // A cancelled result yields null, not an empty list.
        assertEquals(null, ResourceSelector.obtainResult(Activity.RESULT_CANCELED, new Intent()));
    }
}
