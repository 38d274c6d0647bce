package com.template.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.template.push.bean.PushFloatData;
import com.template.util.IActivityLifecycleService;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

/**
 * Receives push SDK callbacks. Each incoming message goes either to the float window or to the
 * system notification bar.
 */
public class PushManager {

    private static CharSequence customChannelName = "自建通道消息";
    private static String channelCode = "MJ002";
    private Map<String, String> tokensByPrefix = new HashMap<>();
    private static PushManager instance;
    private static int unusedCounter;
    private Context mContext;

    YYPush.IYYPushTokenCallback tokenCallback = new YYPush.IYYPushTokenCallback() {
        @Override
        public void onSuccess(String token) {
            Log.i("PushManager", "IYYPushTokenCallback onSuccess " + token);

            try {
                // The topic subscription runs on every successful token callback, before the token
                // format is checked.
                FirebaseMessaging.getInstance().subscribeToTopic("template_topic");

                // The token must look like "prefix:rest" and is stored under its first part. For
                // example, "abc:xyz" is stored under "abc". A token without ':' is only logged and
                // is not reported. Any exception, including a null token, is caught and printed.
                String[] tks = token.split(":");
                if (tks.length >= 2) {
                    tokensByPrefix.put(tks[0], token);
                    if (!TextUtils.isEmpty(token)) {
                        HiidoSDK.instance().reportPushToken(token);
                    }
                } else {
                    Log.e("PushManager", "YYPushTokenCallback token format error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(YYPushKitErrorCodes yyPushKitErrorCodes) {
            Log.i("PushManager", "IYYPushTokenCallback onFailed " + yyPushKitErrorCodes);
        }

        @Override
        public void onUpdateServerUninstallFcmToken(String freshToken) {
            Log.i("PushManager", "IYYPushTokenCallback onUpdateServerUninstallFcmToken " + freshToken);
        }
    };

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, String tag, String logDir) {
        YYPush.getInstace().setLogDir(logDir);
        try {
            // The tag is wrapped in brackets to form a JSON array, so it must already hold valid
            // JSON elements. For example, "\"a\",\"b\"" becomes ["a","b"]. A bare word fails to
            // parse and is only logged.
            YYPush.getInstace().setTag(context, new JSONArray("[" + tag + "]"), false);
        } catch (JSONException e) {
            Log.i("PushManager", "settag fail : " + e.getLocalizedMessage());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            YYPush.getInstace().isNeedGetUnreadMsg(true);
        }

        // mContext is set before the float manager and the background init use it.
        this.mContext = context;
        PushFloatManager.getInstance().init(mContext);  //初始化悬浮通道
        // YYPush init runs on a new thread, so initialize returns before registration finishes.
        runOnNewThread(new Runnable() {
            @Override
            public void run() {
                YYPush.getInstace().init(mContext, tokenCallback, "", "", "3.0.00", Receiver.getInstance());
            }
        });
        Log.i("PushManager", "init success");
    }

    public int getAppIconRes() {
        return R.mipmap.ic_launcher;
    }

    public int getDefaultIconRes() {
        return R.mipmap.ic_launcher;
    }

    public int getPushIconRes() {
        return R.mipmap.ic_launcher_push;
    }

    /**
     * Click events are uploaded only for the "fcm" and "yypush" channels, compared
     * case-insensitively. An empty channel or message uploads nothing.
     */
    public void onNotificationClicked(String channelType, final long messageId, String message) {
        Log.e("PushManager", "onNotificationClicked channelType:" + channelType + " id:" + messageId + " message:" + message);

        if (!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(message)) {
            channelType = channelType.toLowerCase();
        }

        if (!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(message)) {
            channelType = channelType.toLowerCase();
            if ("fcm".equals(channelType)) {
                runOnNewThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("PushManager", "uploadFcmClickEvtToHiido");
                        YYPush.getInstace().uploadFcmClickEvtToHiido(mContext, messageId, 0L);
                    }
                });
            } else if ("yypush".equals(channelType)) {
                runOnNewThread(new Runnable() {
                    @Override
                    public void run() {
                        YYPush.getInstace().uploadYYPushClickEvt(mContext, messageId, 0L);
                    }
                });
            }
        }
    }

    public void onCustomAction(String channelType, long pushId, long templateId, String action, String actionContent, int type, int channelId) {
        startMainActivity(pushId, action);
    }

    public void onPushMessageReceived(String channelType, long pushId, String msg, int type, Map<String, String> extend) {
        PushMessage message = PushMessageFactory.parseMessageWithParams(pushId, msg, extend);
        if (message == null) {
            Log.e("PushManager", "onPushMessageReceived parse message fail " + channelType);
            return;
        }

        boolean isBackground = false;
        // With no lifecycle service, the app is treated as being in the foreground.
        IActivityLifecycleService lifecycleService = tv.athena.core.axis.Axis.Companion.getService(IActivityLifecycleService.class);
        if (null != lifecycleService) {
            isBackground = lifecycleService.getAppIsBackGround();
        }

        // The app counts as background only when both the lifecycle service and ActivityManager
        // agree.
        if (isBackground) {
            isBackground = isAppInBackground(mContext);
        }

        // foregroundShowPush == 1 means the message is dropped while the app is in the foreground.
        if (message.foregroundShowPush == 1 && !isBackground) {
            Log.i("PushManager", "foregroundShowPush == 1, app is foreground, do not show push");
            return;
        }

        boolean isFloatPushShowing = PushFloatManager.getInstance().isFloatPushShowing();
        //悬浮窗展示 -- showType 1:悬浮窗展示
        if (message.showType == 1 && isBackground && !isFloatPushShowing && android.os.Build.VERSION.SDK_INT <= 28) {

            KLog.i("PushManager", "show PushFloatData");
            PushFloatData data = new PushFloatData();
            data.channelType = channelType;
            data.message = msg;
            data.messageId = pushId;
            data.pushType = type;
            data.extend = extend;

            PushFloatManager.getInstance().show(data); //显示push
        } else {
            Log.i("PushManager", "show onPushMessage");
            showNotification(channelType, message, msg, type);
        }
    }

    private void showNotification(final String channelType, final PushMessage msg, final String message, final int type) {
        PushMessageFactory.showNotification(mContext, msg, channelType, type);
    }

    private void startMainActivity(long pushId, String action) {
        KLog.i("PushManager", "startMainActivity pushId " + pushId + " action = " + action);

        ARouter.getInstance().build("/main/mainActivity")
                .withString("action", action)
                .withLong("pushId", pushId)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(RuntimeInfo.sAppContext);
    }

    /**
     * Returns true unless a foreground process lists this package (Lollipop and later) or the top
     * task belongs to it. Returns false when there is no ActivityManager.
     */
    private boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        boolean isInBackground = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process != null && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : process.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (null != taskInfo && taskInfo.size() > 0) {
                if (null != taskInfo.get(0) && null != taskInfo.get(0).topActivity) {
                    ComponentName componentName = taskInfo.get(0).topActivity;
                    if (componentName.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * Each call starts a new, unpooled thread.
     */
    private void runOnNewThread(Runnable action) {
        new Thread(action).start();
    }
}
