/*
 * Gathers play info either from the network by play id or from a local playInfo.conf under resDir.
 * It downloads the web resources into resDir and keeps the of message for later merging. load must
 * run first because it stores the callback that the network, file and fallback paths report to.
 * Once onComplete fires, buildFilterJson lays the stored of message keys over a generated filter
 * message.
 */
package com.template.edit.videoeditor.orangefilter;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.template.edit.network.http.HttpMasterV3;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.util.CachePolicy;
import com.template.edit.network.util.DataFrom;
import com.template.edit.videoeditor.VEBaseFragment;
import com.template.edit.videoeditor.util.OrangeFilterUtil;
import com.template.util.GsonUtil;
import com.template.util.StringUtil;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import com.template.util.retrofithttpclient.RetrofitClient;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function: 获取网络 或者 本地 的 playinfo 文件
 *
 */
public class PlayInfoLoader {

    private String bundleName;
    private LoadCallback listener;

    public interface LoadCallback {
        public void onComplete();
    }


    private String playId;
    private String bundleVersion;
    private String resDir;
    private PlayInfoView playInfo;

    private String filterJson;
    private String ofMessage; // 从网络或文件
    /**
     * download raises the total, and its callbacks raise the finished count. checkAllDone reports
     * completion when the two match.
     */
    private int totalDownloads;
    private int finishedDownloads;


    public PlayInfoLoader(String playId, String bundleName, String bundleVersion, String resDir) {
        this.playId = playId;
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.resDir = resDir;
    }

    /**
     * A play id alone is enough, since it is fetched later. Otherwise all three bundle fields must
     * be set and resDir must hold playInfo.conf.
     */
    public boolean hasPlayInfo() {
        if (!StringUtil.isEmpty(playId)) {
            return true;
        }
        if (!StringUtil.isEmpty(bundleName) && !StringUtil.isEmpty(bundleVersion) && !StringUtil.isEmpty(resDir)) {
            return YYFileUtils.isFileExisted(resDir + File.separator + "playInfo.conf");
        }
        return false;
    }

    public void load(VEBaseFragment fragment, LoadCallback listener) {
        this.listener = listener;
        MLog.info("PlayinfoUtil", "initPlayInfoWithid : " + playId);
        if (!StringUtil.isEmpty(playId)) {
            // 进行网络请求，获取 playInfo
            fragment.addPendingRequest(HttpMasterV3.INSTANCE.request(new PlayInfoRequest(playId), CachePolicy.ONLY_NET, new ResultCallback<PlayInfoView>() {
                @Override
                public void onFailure(DataFrom from, HttpError error) {
                    MLog.info("PlayinfoUtil", "initPlayInfoWithid fail playid=" + playId + " msg=" + error.message);
                    // A failed request still completes, with no resources or of message loaded.
                    PlayInfoLoader.this.listener.onComplete();
                }

                @Override
                public void onSuccess(DataFrom from, PlayInfoView response) {
                    MLog.info("PlayinfoUtil", "initPlayInfoWithid success "+ response.toString());
                    playInfo = response;
                    applyPlayInfo();
                }
            }));
        } else if (!StringUtil.isEmpty(bundleName) && !StringUtil.isEmpty(bundleVersion)) {
            String playinfoFile = resDir + File.separator + "playInfo.conf";
            if (YYFileUtils.isFileExisted(playinfoFile)) {
                try {
                    JSONObject jsonObj = new JSONObject(YYFileUtils.readJsonData(playinfoFile));
                    // Only the extension_res array is used, and the new PlayInfoView gets nothing
                    // but its res list from this file.
                    if (jsonObj.has("extension_res")) {
                        List<ExtensionResInfo> res = GsonUtil.fromJson(jsonObj.optString("extension_res"),
                                new TypeToken<List<ExtensionResInfo>>() {
                                }.getType());
                        playInfo = new PlayInfoView();
                        playInfo.setRes(res);
                        applyPlayInfo();
                        // The return skips the onComplete below, because applyPlayInfo reports
                        // completion after its downloads.
                        return;
                    }
                } catch (Exception e) {
                    // A parse error falls through to the onComplete below, as a missing file or
                    // key does.
                    MLog.error("PlayInfoView", "getRes fail : ", e);
                    e.printStackTrace();
                }
            }
            listener.onComplete();
        } else {
            listener.onComplete();
        }
    }


    private void applyPlayInfo() {
        if (playInfo == null) {
            return;
        }

        // Each savePath is joined under resDir. Only web entries start downloads, and assets and
        // unknown types are skipped.
        for (ExtensionResInfo resInfo : playInfo.getRes()) {
            String savePath = resDir + File.separator + resInfo.savePath;
            switch (resInfo.type) {
                case "web":
                    // The canonical check rejects a savePath such as ../x that resolves outside
                    // resDir. Such an entry is logged and skipped without counting a download.
                    if (!isInsideResDir(savePath)) {
                        MLog.error("PlayinfoUtil", "invalid savePath : " + resInfo.savePath);
                        break;
                    }
                    download(resInfo.url, savePath);
                    break;
                case "assets":
                    break;
                case "VideoDto":
                    ICommunityService communityService = tv.athena.core.axis.Axis.Companion.getService(ICommunityService.class);
                    break;
                default:
            }
        }

        // The of message is stored before checkAllDone, so buildFilterJson can use it once
        // onComplete runs, even when no downloads were started.
        ofMessage = playInfo.getOfMessage();
        // With no web entries both counters are 0 and this completes at once; otherwise the last
        // download callback completes.
        checkAllDone();
    }

    private boolean isInsideResDir(String path) {
        try {
            String base = new File(resDir + File.separator).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator makes the prefix test exact: base /a/res matches /a/res/f but
            // not /a/resX/f.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void download(String url, String savePath) {
        // The download is counted before the request starts, so checkAllDone cannot see equal
        // counts while it is still pending.
        totalDownloads++;
        RetrofitClient.getInstance().download(hashCode(), url, savePath, new FileCallbackObserver<Pair<String, String>>() {
            @Override
            public void onSuccess(Pair<String, String> filePathPair) {
                finishedDownloads++;
                checkAllDone();
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure counts as finished too, so one bad URL cannot stall completion; its
                // file may just be absent.
                finishedDownloads++;
                checkAllDone();
            }
        });
    }

    private void checkAllDone() {
        if (totalDownloads == finishedDownloads) {
            listener.onComplete();
        }
    }

    public String buildFilterJson(String bundleName, List<String>videoPaths,List<String> m4aPaths) {
        filterJson = OrangeFilterUtil.buildFilterMessage(bundleName, videoPaths, m4aPaths);

        Map<String, Object> newMessageMap = GsonUtil.fromJson(filterJson,
                new TypeToken<Map<String, Object>>() {
                }.getType());

        if (!StringUtil.isEmpty(ofMessage)) {
            Map<String, Object> messageMap = GsonUtil.fromJson(ofMessage,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            // Keys from the of message overwrite same-named generated keys. For example,
            // {"a":"x","b":"y"} merged with {"b":"z"} gives {"a":"x","b":"z"}.
            for (String key : messageMap.keySet()) {
                newMessageMap.put(key, messageMap.get(key));
            }
        }
        return GsonUtil.toJson(newMessageMap);
    }

    public void reset() {

    }


}
