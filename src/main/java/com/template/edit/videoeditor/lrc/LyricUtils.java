/*
 * Resolves a lyric URL to a local file path and hands that path to a callback. An empty URL yields
 * an empty path. A file already in the lyric cache directory is returned at once; otherwise the
 * file is downloaded there first.
 */
package com.template.edit.videoeditor.lrc;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.template.util.AppCacheFileUtil;
import com.template.util.log.MLog;
import com.template.util.retrofithttpclient.RetrofitClient;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;

import java.io.File;

public class LyricUtils {

    /**
     * Eagerly created single shared instance; its hashCode tags the download requests.
     */
    private static LyricUtils INSTANCE = new LyricUtils();

    public static LyricUtils getInstance() {return INSTANCE;}

    public void loadLyric(String lyricUrl, LyricCallback callback) {
        if (TextUtils.isEmpty(lyricUrl)) {
            MLog.info(LyricUtils.class.getSimpleName(), "LyricUrl empty");
            callback.onLoaded("");
            return;
        }

        Uri uri = Uri.parse(lyricUrl);

        // The cache file is named only by the URL's last path segment, so two URLs ending in the
        // same name resolve to the same local file.
        File localLyric = new File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LYRIC), uri.getLastPathSegment());

        if (localLyric.exists()) {
            MLog.info(LyricUtils.class.getSimpleName(), "download Lyric back : " + localLyric.getAbsolutePath());
            callback.onLoaded(localLyric.getAbsolutePath());
        } else {
            RetrofitClient.getInstance().download(hashCode(), uri.toString(), localLyric.getAbsolutePath(), new FileCallbackObserver<Pair<String, String>>() {
                @Override
                public void onSuccess(Pair<String, String> response) {
                    MLog.info(LyricUtils.class.getSimpleName(), "download Lyric success : " + response.first);
                    // The path reported is the second element of the download result pair; on
                    // failure the callback gets an empty string instead.
                    callback.onLoaded(response.second);
                }

                @Override
                public void onFailure(Throwable error) {
                    MLog.error(LyricUtils.class.getSimpleName(), "download Lyric fail", error);
                    callback.onLoaded("");
                }
            });
        }
    }

    public interface LyricCallback {
        void onLoaded(String filePath);
    }
}
