// Stand-in for the push SDK entry point (com.yy.pushsvc.YYPush, not served). It registers the
// app's callbacks, issues a token (kept in the app's SharedPreferences, "yypush:<uuid>"), keeps
// the tags, records click uploads in memory and appends its events to yypush.log in the log dir.
// Messages reach the app through dispatchPushMessage, the SDK's own delivery entry: the JSON
// payload goes to the registered IMsgArriveCallback.onPushMessageReceived; messages that arrive
// before init are held and handed over once init has registered the callback.
package com.yy.pushsvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class YYPush {

    /** Token results of init. */
    public interface IYYPushTokenCallback {
        void onSuccess(String token);

        void onFailed(YYPushKitErrorCodes errorCode);

        void onUpdateServerUninstallFcmToken(String freshToken);
    }

    private static final String TAG = "YYPush";
    private static final String CHANNEL = "yypush";
    private static final String PREFS = "yypush_sdk";
    private static final String KEY_TOKEN = "token";

    private static final YYPush INSTANCE = new YYPush();

    private String logDir;
    private JSONArray tags;
    private boolean needUnreadMsg;
    private Context context;
    private IMsgArriveCallback msgCallback;
    private String token;
    private final List<Object[]> pending = new ArrayList<>();
    private final List<String> clickUploads = new ArrayList<>();

    private YYPush() {
    }

    public static YYPush getInstace() {
        return INSTANCE;
    }

    public synchronized void setLogDir(String dir) {
        this.logDir = dir;
    }

    public synchronized void setTag(Context context, JSONArray tags, boolean fromServer) {
        this.tags = tags;
        log("setTag " + tags + " fromServer=" + fromServer);
        if (msgCallback != null) {
            msgCallback.onSetTagRes(0, context);
        }
    }

    public synchronized void isNeedGetUnreadMsg(boolean need) {
        this.needUnreadMsg = need;
    }

    /**
     * Registers the callbacks and issues the token. appKey and appSecret are kept only in the log.
     */
    public void init(Context context, IYYPushTokenCallback tokenCallback, String appKey, String appSecret,
                     String version, IMsgArriveCallback callback) {
        if (context == null) {
            if (tokenCallback != null) {
                tokenCallback.onFailed(YYPushKitErrorCodes.INVALID_CONTEXT);
            }
            return;
        }
        String issued;
        List<Object[]> held;
        boolean tagSet;
        synchronized (this) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.msgCallback = callback;
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            issued = prefs.getString(KEY_TOKEN, null);
            if (issued == null) {
                issued = CHANNEL + ":" + UUID.randomUUID().toString().replace("-", "");
                if (!prefs.edit().putString(KEY_TOKEN, issued).commit()) {
                    issued = null;
                }
            }
            this.token = issued;
            held = new ArrayList<>(pending);
            pending.clear();
            tagSet = tags != null;
            log("init version=" + version + " appKey=" + appKey + " token=" + issued);
        }
        if (issued == null) {
            if (tokenCallback != null) {
                tokenCallback.onFailed(YYPushKitErrorCodes.TOKEN_STORE_FAILED);
            }
            return;
        }
        if (callback != null) {
            callback.onTokenReceived(CHANNEL, issued.getBytes(StandardCharsets.UTF_8), true, this.context);
            if (tagSet) {
                callback.onSetTagRes(0, this.context);
            }
        }
        if (tokenCallback != null) {
            tokenCallback.onSuccess(issued);
        }
        if (!held.isEmpty() && callback != null) {
            if (needUnreadMsg) {
                JSONArray unread = new JSONArray();
                for (Object[] msg : held) {
                    unread.put(msg[2]);
                }
                callback.onPushUnreadMsgReceived(this.context, CHANNEL, unread);
            }
            for (Object[] msg : held) {
                dispatchPushMessage((String) msg[0], (Long) msg[1], (String) msg[2]);
            }
        }
    }

    /**
     * The SDK's delivery of one pushed message: the JSON payload goes to the registered callback,
     * with a report map of channel type and message id. Before init the message is held.
     */
    public void dispatchPushMessage(String channelType, long msgId, String jsonPayload) {
        IMsgArriveCallback callback;
        Context ctx;
        synchronized (this) {
            callback = msgCallback;
            ctx = context;
            if (callback == null) {
                pending.add(new Object[]{channelType, msgId, jsonPayload});
                log("held message " + msgId + " until init");
                return;
            }
            log("deliver message " + msgId + " channel=" + channelType);
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("channelType", channelType);
        reportData.put("msgId", String.valueOf(msgId));
        callback.onPushMessageReceived(msgId, jsonPayload.getBytes(StandardCharsets.UTF_8), channelType, ctx,
                reportData);
    }

    public synchronized void uploadFcmClickEvtToHiido(Context context, long msgId, long pushId) {
        clickUploads.add("fcm:" + msgId + ":" + pushId);
        log("fcm click " + msgId);
    }

    public synchronized void uploadYYPushClickEvt(Context context, long msgId, long pushId) {
        clickUploads.add(CHANNEL + ":" + msgId + ":" + pushId);
        log("yypush click " + msgId);
    }

    private void log(String line) {
        Log.i(TAG, line);
        if (logDir == null) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, "yypush.log"), true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log write failed", e);
        }
    }
}
