/*
 * Runs ExportHandle.startExport on real temporary files and waits on Robolectric's main looper
 * until the export calls back. One test exports a 200,000-byte source with one filter entry added,
 * then checks the returned path, the ready list, the output bytes and the progress reports. The
 * other lets an export fail because its source is missing, then creates the source and starts
 * again on the same handle. Outcome keeps whichever of success or failure arrives in one field,
 * and await polls that field before checking that the handle has stopped exporting.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.bean.VideoExportBean;
import com.template.edit.videoeditor.export.ExportCallback;
import com.template.edit.videoeditor.export.ExportHandle;
import com.template.util.BasicConfig;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The editor's export: the preview's template video and filters go to the exporter, the file path comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExportHandleTest {

    /**
     * Each test gets fresh source and output files under a folder that is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * result holds the String path on success or the Throwable on failure, so any non-null value
     * means one of the two callbacks ran. progress keeps every reported value in arrival order.
     */
    static class Outcome extends ExportCallback<String> {
        Object result;
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onSuccess(String path) {
            result = path;
        }

        @Override
        public void onFailure(Throwable e) {
            result = e;
        }

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }
    }

    /**
     * Builds the smallest export request the tests use: the source path inside a new
     * VideoEditBean, the destination path, and a fixed duration of 3000.
     */
    private VideoExportBean bean(File src, File dst) {
        VideoExportBean bean = new VideoExportBean();
        bean.videoEditBean = new VideoEditBean();
        bean.videoEditBean.mSrcVideoPath = src.getPath();
        bean.dstPath = dst.getPath();
        bean.videoDuration = 3000;
        return bean;
    }

    /**
     * Polls for up to 10 s, draining the main looper on every 20 ms round so callbacks posted
     * there can run, and leaves as soon as result is set. The final isExporting check must hold
     * after a failure as well as after a success, and the retry test depends on it.
     */
    private void await(ExportHandle handle, Outcome outcome) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(outcome.result);
        assertFalse(handle.isExporting());
    }

    @Test
    public void filledTemplateExportsToTheOutputFile() throws Exception {
        // BasicConfig gets the application context before any export code runs.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        File src = tmp.newFile("template.mp4");
        // The source is 200,000 zero bytes, which are compared byte for byte with the output at
        // the end.
        Files.write(src.toPath(), new byte[200_000]);
        // The out folder is never created by the test, so the export itself must produce the
        // parent directory.
        File dst = new File(tmp.getRoot(), "out/20260101-120000.mp4");
        GpuFilter filter = new GpuFilter();
        filter.addFilter(8, src.getParent() + "/effect0.ofeffect");
        ExportHandle handle = new ExportHandle(RuntimeEnvironment.getApplication());
        Outcome outcome = new Outcome();
        List<VideoExportBean> ready = new ArrayList<>();

        // ready::add collects each VideoExportBean the handle reports as ready, and exactly one is
        // expected.
        handle.startExport(filter, bean(src, dst), outcome, ready::add);
        await(handle, outcome);

        assertEquals(dst.getPath(), outcome.result);
        assertEquals(1, ready.size());
        // For this input the output file must carry the source's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
        assertFalse(outcome.progress.isEmpty());
    }

    @Test
    public void failedExportCanBeRetried() throws Exception {
        // later.mp4 does not exist when the first export starts, so that export ends in onFailure.
        File src = new File(tmp.getRoot(), "later.mp4");
        File dst = new File(tmp.getRoot(), "out.mp4");
        ExportHandle handle = new ExportHandle(RuntimeEnvironment.getApplication());
        Outcome failed = new Outcome();

        // Passing null as the last argument means no ready listener is registered.
        handle.startExport(new GpuFilter(), bean(src, dst), failed, null);
        await(handle, failed);
        assertTrue(failed.result instanceof Throwable);

        // The source is written only now, so the second run on the same handle shows that a failed
        // export still lets a new one start.
        Files.write(src.toPath(), new byte[1000]);
        Outcome retried = new Outcome();
        handle.startExport(new GpuFilter(), bean(src, dst), retried, null);
        await(handle, retried);
        assertEquals(dst.getPath(), retried.result);
        assertTrue(dst.isFile());
    }
}
