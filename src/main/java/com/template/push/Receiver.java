/*
 * Callback for the push SDK. It stores the latest token and channel type and logs bind, unbind,
 * tag and arrival events. For clicks and received messages it forwards the payload to PushManager,
 * then reports a HiidoSDK event built from the parsed PushMessage. getInstance returns one shared
 * instance created on first use.
 */
package com.template.push;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.IMsgArriveCallback;

import java.util.Map;

import org.json.JSONArray;

public class Receiver implements IMsgArriveCallback {
    private String mToken;
    private String mType;

    private static Receiver instance;

    /**
     * Created on the first call and reused on every later call.
     */
    public static Receiver getInstance() {
        if (null == instance) {
            instance = new Receiver();
        }
        return instance;
    }

    @Override
    public void onTokenReceived(String type, byte[] bytes, boolean b, Context context) {
        // A null token is stored as the text "no token". Token bytes are decoded with the platform
        // default charset.
        String str = bytes == null ? "no token" : new String(bytes);
        Log.i("PUSH_Receiver", "onTokenReceived : " + str + " Type: " + type);
        mType = type;
        // mToken goes out as key4 in the click and receive reports. Those reports carry the last
        // token received, or null if none has arrived yet.
        mToken = bytes == null ? "no token" : new String(bytes);
    }

    @Override
    public void onAppBindRes(int i, String s, Context context) {
        Log.i("PUSH_Receiver", "onAppBindRes resCode:" + i + ", account:" + s);
    }

    @Override
    public void onAppUnbindRes(int i, String s, Context context) {
        Log.i("PUSH_Receiver", "onAppUnbindRes resCode:" + i + ", account:" + s);
    }

    @Override
    public void onNotificationArrived(long msgId, byte[] bytes, String type, Context context) {
        Log.e("PUSH_Receiver", new StringBuilder(".onNotificationArrived ")
                .append("msgID=").append(msgId).append(", payload=").append(null == bytes ? "null" : new String(bytes))
                .append(", channelType:").append(type).toString()
        );
    }

    @Override
    public void onNotificationClicked(long msgId, byte[] bytes, String type, Context context) {

        Log.e("PUSH_Receiver", new StringBuilder(".onNotificationClicked ")
                .append("msgID=").append(msgId).append(", payload=").append(null == bytes ? "null" : new String(bytes))
                .append(", channelType:").append(type).toString()
        );


        try {
            // A null payload throws here, and the catch only prints the stack trace, so neither
            // PushManager nor the report sees that click.
            String str = new String(bytes);

            // PushManager is called before parsing, so a parse or report failure below does not
            // undo the forward.
            PushManager.getInstance().onNotificationClicked(type, msgId, str);

            PushMessage pushMessage = PushMessageParser.parseMessage(msgId, str);
            Property property = new Property();
            property.putString("key1", String.valueOf(pushMessage.pushId));
            property.putString("key2", pushMessage.serviceType);
            property.putString("key3", type);
            property.putString("key4", this.mToken);
            property.putString("key5", String.valueOf(pushMessage.pushStyle));
            property.putString("key6", "MJ002");
            HiidoSDK.instance().reportTimesEvent(0L, "11101", "0002", property);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSetTagRes(int i, Context context) {

    }

    @Override
    public void onDelTagRes(int i, Context context) {
        Log.i("PUSH_Receiver", "onDelTagRes resCode:" + i);
    }

    @Override
    public void onPushMessageReceived(long msgId, byte[] bytes, String type, Context context, Map<String, String> reportData) {
        Log.e("PUSH_Receiver", "onPushMessageReceived : msgid=" + msgId);

        // Only the "fcm" and "yypush" channel types, compared case-insensitively, are forwarded
        // and reported. Messages of any other type are only logged.
        if (type.toLowerCase().equals("fcm") || type.toLowerCase().equals("yypush")) {
            String payloadS = bytes == null ? null : new String(bytes);
            String sdkData = payloadS;
            // The payload is forwarded as a String, or null when bytes is null, with pushType 0
            // and the SDK's reportData passed through.
            PushManager.getInstance().onPushMessageReceived(type, msgId, sdkData, 0, reportData);


            try {
                // Parsing and reporting sit in their own try, so a failure there is printed after
                // PushManager already has the message.
                PushMessage pushMessage = PushMessageParser.parseMessage(msgId, payloadS);
                Property property = new Property();
                property.putString("key1", String.valueOf(pushMessage.pushId));
                property.putString("key2", pushMessage.serviceType);
                property.putString("key3", type);
                property.putString("key4", this.mToken);
                property.putString("key5", String.valueOf(pushMessage.pushStyle));
                property.putString("key6", "1");
                property.putString("key7", "MJ002");
                HiidoSDK.instance().reportTimesEvent(0L, "11101", "0006", property);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPushUnreadMsgReceived(Context context, String s, JSONArray jsonArray) {
        //ignore
    }
}
