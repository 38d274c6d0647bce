// Stand-in for the push SDK's message callback (com.yy.pushsvc, not served): what the SDK hands
// to the app (token, bind results, notifications, pushed messages).
package com.yy.pushsvc;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;

public interface IMsgArriveCallback {
    void onTokenReceived(String type, byte[] token, boolean isFromLocal, Context context);

    void onAppBindRes(int resCode, String account, Context context);

    void onAppUnbindRes(int resCode, String account, Context context);

    void onNotificationArrived(long msgId, byte[] payload, String channelType, Context context);

    void onNotificationClicked(long msgId, byte[] payload, String channelType, Context context);

    void onSetTagRes(int resCode, Context context);

    void onDelTagRes(int resCode, Context context);

    void onPushMessageReceived(long msgId, byte[] payload, String channelType, Context context,
                               Map<String, String> reportData);

    void onPushUnreadMsgReceived(Context context, String channelType, JSONArray messages);
}
