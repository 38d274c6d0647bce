package com.template.util.fileloader;

import android.os.Handler;
import android.os.Looper;

import com.template.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file (through a "_tmp" file, renamed when complete). A file that is
 * already there is reported at once without a download.
 */
public class FileLoader {
    public static final FileLoader instance = new FileLoader();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final OkHttpClient client = new OkHttpClient();

    public void downloadFile(final String path, final String url, final FileLoadingListener listener) {
        post(() -> listener.onLoadingStarted(url));
        final File target = new File(path);
        if (target.isFile() && target.length() > 0) {
            post(() -> listener.onLoadingComplete(url, path));
            return;
        }
        executor.execute(() -> {
            File tmp = new File(path + "_tmp");
            FileUtil.createParentDirectoryIfNeeded(path);
            Response response = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                response = client.newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    final String reason = "HTTP " + response.code();
                    post(() -> listener.onLoadingFailed(url, reason));
                    return;
                }
                long total = body.contentLength();
                in = body.byteStream();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(() -> listener.onLoadingProgressUpdate(url, percent));
                        }
                    }
                }
                out.close();
                out = null;
                if (!tmp.renameTo(target)) {
                    throw new IOException("rename " + tmp + " failed");
                }
                post(() -> listener.onLoadingComplete(url, path));
            } catch (IOException | IllegalArgumentException e) {
                FileUtil.deleteFile(tmp);
                final String reason = String.valueOf(e.getMessage());
                post(() -> listener.onLoadingFailed(url, reason));
            } finally {
                FileUtil.safeClose(in);
                FileUtil.safeClose(out);
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
