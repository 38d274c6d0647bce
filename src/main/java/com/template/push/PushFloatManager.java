/*
 * Shows a floating push window for a push message, and waits for the device to be unlocked when
 * the message asks not to appear on the lock screen. One shared instance holds the context given
 * to init, the last PushFloatData and a showing flag; init must run before show, which reads that
 * context. show either registers a screen receiver, whose unlock callback calls show again on the
 * main thread with the stored data, or downloads the poster into a cache file on an OkHttp thread
 * and then launches PushFloatViewActivity, with or without the image path. destory unregisters the
 * receiver and clears the flag.
 */
package com.template.push;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.template.push.bean.PushFloatData;
import com.template.util.FileUtil;
import com.template.util.MD5Utils;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import tv.athena.klog.api.KLog;

/**
 * push悬浮窗管理类
 */
public class PushFloatManager {

    @SuppressLint("StaticFieldLeak")
    private static PushFloatManager instance;
    private Context mContext;
    private ScreenBroadcastReceiver screenReceiver;
    private PushFloatData floatData;
    private boolean floatPushShowing = false;

    private PushFloatManager() {}

    public void init(Context context) {
        this.mContext = context;
    }

    public static PushFloatManager getInstance() {
        if (instance == null) {
            synchronized (PushFloatManager.class) {
                if (instance == null) {
                    instance = new PushFloatManager();
                }
            }
        }
        return instance;
    }

    public void show(final PushFloatData data) {
        floatData = data;
        boolean isLocked = isKeyguardLocked();
        PushMessage msg = PushMessageParser.parseMessageWithParams(data.messageId, data.message, data.extend);
        // When the screen is locked and screenLockShow equals 0, display is deferred: nothing is
        // shown now, and the stored floatData is replayed on unlock.
        if (isLocked && null != msg && msg.screenLockShow == 0) {
            registerScreenReceiver(mContext);
        } else if (null != msg) {
            File cache = getImageFile(mContext, msg.floatPoster);
            // A poster that HttpUrl cannot parse skips the download, and the window opens without
            // an image path.
            HttpUrl url = HttpUrl.parse(msg.floatPoster);
            if (null != url) {
                downloadImage(mContext, url, cache, data, 0);
            } else {
                PushFloatViewActivity.launch(mContext, data);
            }
        }
        // The flag is set to true on every path, including a message that fails to parse, and
        // stays set until setFloatPushShowing(false) or destory.
        setFloatPushShowing(true);
    }

    /**
     * Each call registers the receiver with the context again, while the listener object is
     * created only once and reused until destory clears it.
     */
    private void registerScreenReceiver(final Context context) {
        KLog.i("PushFloatManager", "registerScreenBroadcastReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver(new ScreenBroadcastReceiver.ScreenListener() {
                @Override
                public void onScreenOn() {
                    KLog.i("PushFloatManager", "screenOnCallBack");
                }

                @Override
                public void onScreenOff() {
                    KLog.i("PushFloatManager", "screenOffCallBack");
                }

                @Override
                public void onUserPresent() {
                    KLog.i("PushFloatManager", "screenPresentCallBack");
                    // ACTION_USER_PRESENT arrives after the user unlocks, so the replayed show()
                    // takes the download branch; posting runs it on the main thread rather than in
                    // the receiver callback.
                    YYTaskExecutor.postToMainThread(() -> redisplayOrDestroy());
                }

                private void redisplayOrDestroy() {
                    if (floatData != null) {
                        PushFloatManager.this.show(floatData);
                    } else {
                        destory();
                    }
                }
            });
        }

        context.registerReceiver(screenReceiver, filter);
    }

    // 判断设备是否处于锁屏状态(键盘锁)
    private boolean isKeyguardLocked() {
        // A missing KeyguardManager counts as unlocked.
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        boolean is = false;
        if (keyguardManager != null) {
            is = keyguardManager.isKeyguardLocked();
        }
        KLog.i("PushFloatManager", "isKeyguardLocked" + is);
        return is;
    }

    public boolean isFloatPushShowing() {
        return floatPushShowing;
    }

    public void setFloatPushShowing(final boolean floatPushShowing) {
        KLog.i("PushFloatManager", "setIsFloatPushShowing = " + floatPushShowing);
        this.floatPushShowing = floatPushShowing;
    }

    /**
     * 延迟500ms启动DisableKeyguardActivity
     */
    public void disableKeyguardDelayed() {
         YYTaskExecutor.postToMainThread(new Runnable() {
             @Override
             public void run() {
                 // Uses the context stored by init, so init must have run before the delay ends.
                 DisableKeyguardActivity.launch(mContext);
             }
         }, 500L);
    }

    /**
     * Fetches the poster asynchronously with 30 s connect and read timeouts, on a client built
     * from the shared one. retryCount counts earlier attempts: a failed first attempt (0) starts
     * one more at 1, and a second failure opens the window without an image, so at most two
     * requests are made.
     */
    private static void downloadImage(final Context context, final HttpUrl url, final File imageFile, final PushFloatData data, final int retryCount) {
        OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(3).newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        client.newCall(builder.build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                retryOrFallback();
                KLog.e("PushFloatManager", "Download failed! URL:" + call.request().url(), e);
            }

            private void retryOrFallback() {
                if (retryCount < 1) {
                    downloadImage(context, url, imageFile, data, retryCount + 1);
                } else {
                    PushFloatViewActivity.launch(context, data);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    KLog.i("PushFloatManager", "Response Failed! Code = %s", response.code());
                    // A non-2xx response is closed before the retry so its connection is released.
                    response.close();
                    retryOrFallback();
                    return;
                }

                // A file already at this path, for example from an earlier download of the same
                // poster URL, is removed before writing.
                if (imageFile.exists()) {
                    boolean delRet = imageFile.delete();
                    KLog.i("PushFloatManager", "delete exist file! %s : %s", imageFile, delRet);
                }

                BufferedSink writer = null;
                BufferedSource body = null;
                try {
                    body = response.body().source();
                    writer = Okio.buffer(Okio.sink(imageFile));
                    writer.writeAll(body);
                    writer.flush();
                } catch (IOException ix) {
                    // A failed write deletes the partial file and rethrows, so the window is not
                    // launched on this path.
                    imageFile.delete();
                    KLog.e("PushFloatManager", "write file failed!", ix);
                    throw ix;
                } finally {
                    FileUtil.safeClose(body);
                    FileUtil.safeClose(writer);
                }

                // The window is launched only after the whole body has been written and flushed,
                // so the path it gets points to a complete file.
                data.imageFilePath = imageFile.getAbsolutePath();
                PushFloatViewActivity.launch(context, data);
            }
        });
        KLog.i("PushFloatManager", "Start Download Image %s %s", builder.build().url(), retryCount);
    }

    /**
     * Returns a file in the push cache directory named by the MD5 of the poster URL, so a given
     * URL maps to the same file name; external app storage is preferred, the internal files dir is
     * the fallback, and null comes back when neither is available.
     */
    private static File getImageFile(final Context context, final String posterUrl) {
        File cacheDir = context.getExternalFilesDir("push");
        if (cacheDir == null) {
            File baseFIle = context.getFilesDir();
            if (null != baseFIle) {
                cacheDir = new File(baseFIle, "push");
            }
        }

        if (cacheDir == null) {
            return null;
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File[] fileList = cacheDir.listFiles();
        // Pruning runs before the new file is written. Example: 23 files sorted oldest first lose
        // indices 0 to 2, leaving the newest 20; the coming download can bring the count to 21.
        if (fileList != null && fileList.length > 20) {
            //delete the oldest files, keeping the newest 20
            Arrays.sort(fileList, (lhs, rhs) -> compareByLastModified(lhs, rhs));
            for (int i = 0; i < fileList.length - 20; i++) {
                File f = fileList[i];
                FileUtil.deleteFile(f);
            }
        }

        return new File(cacheDir, MD5Utils.getMD5String(posterUrl));
    }

    private static int compareByLastModified(final File lhs, final File rhs) {
        // Orders files oldest first by modification time.
        return Long.compare(lhs.lastModified(), rhs.lastModified());
    }

    public void destory() {
        // Unregisters only when both a context and a receiver exist, then nulls the receiver so a
        // later registration builds a fresh listener.
        if (mContext != null && screenReceiver != null) {
            KLog.i("PushFloatManager", "unregisterReceiver  ScreenBroadcastReceiver");
            mContext.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        floatPushShowing = false;
    }
}
