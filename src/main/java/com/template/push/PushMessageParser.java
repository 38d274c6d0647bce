/*
 * Turns a JSON push payload into a PushMessage and posts it as an Android notification, optionally
 * with custom RemoteViews whose images load after posting. parseMessage and parseMessageWithParams
 * fill the message from JSON, then let string parameters override chosen fields. showNotification
 * builds a notification that opens FcmNotificationClickActivity, picks a custom layout through
 * buildNotificationWithViews, posts it, and then starts a Glide load for each image view the
 * layout builders recorded. Image URLs travel from the builders to the loader with a "circle_" or
 * "rounded_" prefix that picks the crop, and failed loads retry on the main thread. The int id
 * from toIntId is shared by the PendingIntent request code, the notify call, every
 * NotificationTarget and cancelNotification.
 */
package com.template.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.template.util.DensityUtils;
import com.template.util.DeviceUtils;
import com.template.util.RomUtils;
import com.template.util.UrlStringUtils;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import tv.athena.klog.api.KLog;

/**
 * Holds only static methods and no fields, so no state carries over between calls.
 */
public class PushMessageParser {

    /**
     * 解析推送消息
     * @param messageId 消息的唯一标识
     * @param message 消息内容(JSON)
     */
    public static PushMessage parseMessage(long messageId, String message) {
        // Passes an empty map, so applyMapOverrides returns at once and only the JSON values are
        // used.
        return parseMessageWithParams(messageId, message, new HashMap<>());
    }
    /**
     * @param messageId
     * @param messageStr
     * @param messageParam 其中的字段会覆盖 JSON 中的对应值
     * @return 解析失败时返回 null
     */
    public static PushMessage parseMessageWithParams(long messageId, String messageStr, Map<String,String> messageParam) {
        // messageId is set before parsing, but the object is dropped and null is returned if
        // anything in the try block throws.
        PushMessage pushMessage = new PushMessage();
        pushMessage.messageId = messageId;

        try {
            // Throws for a null or malformed string, which lands in the catch and yields null.
            // Missing keys do not throw, because every read below uses opt* with a fallback.
            JSONObject jsonObject = new JSONObject(messageStr);
            pushMessage.pushId = jsonObject.optLong("id");
            pushMessage.action = jsonObject.optString("action");
            pushMessage.title = jsonObject.optString("title");
            pushMessage.desc = jsonObject.optString("desc");
            // vb, sd and led default to 1 when absent, so vibration, sound and light are on unless
            // the payload sends another value.
            pushMessage.vibrate = jsonObject.optInt("vb",1);
            pushMessage.sound = jsonObject.optInt("sd",1);
            pushMessage.led = jsonObject.optInt("led",1);
            pushMessage.serviceType = jsonObject.optString("serviceType");
            pushMessage.pushStyle = jsonObject.optInt("pushStyle");

            pushMessage.unreadNum = jsonObject.optInt("unreadNum");
            pushMessage.floatWindow = jsonObject.optInt("floatWindow");
            pushMessage.poster = jsonObject.optString("poster");
            pushMessage.smallPoster = jsonObject.optString("smallPoster");
            pushMessage.portrait = jsonObject.optString("portrait");
            pushMessage.btnText = jsonObject.optString("btnText");
            // userType and pushGroup default to -1. In buildUserActionView, -1 hides the badge,
            // and in showNotification only 0 turns on grouping, so an absent key means neither.
            pushMessage.userType = jsonObject.optInt("userType", -1);
            pushMessage.pushGroup = jsonObject.optInt("pushGroup", -1);
            pushMessage.showType = jsonObject.optInt("showType");
            pushMessage.floatPoster = jsonObject.optString("floatPoster");
            //锁屏之后是否展示
            pushMessage.screenLockShow = jsonObject.optInt("screenLockShow");
            pushMessage.fakeMsgCount = jsonObject.optInt("fakeMsgCount");
            // 是否上传日志
            pushMessage.uploadLog = jsonObject.optString("uploadLog");
            pushMessage.logStartTime = jsonObject.optString("logStartTime");
            pushMessage.logEndTime = jsonObject.optString("logEndTime");
            pushMessage.foregroundShowPush = jsonObject.optInt("foregroundShowPush");
            // Overrides run after every JSON field is read, so a map value replaces the JSON value
            // for the same key.
            applyMapOverrides(pushMessage, messageParam);

            return pushMessage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies known keys from the map onto the message. Numeric keys go through parseIntOrDefault
     * with the same fallbacks the JSON reads use, so "vb"="x" gives 1 and "userType"="x" gives -1.
     * Keys with no case, such as fakeMsgCount or uploadLog, are ignored.
     */
    private static void applyMapOverrides(PushMessage pushMessage, Map<String, String>
            messageParam) {
        // A null or empty map leaves the message exactly as parsed from JSON.
        if (messageParam == null || messageParam.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> param : messageParam.entrySet()) {
            switch (param.getKey()) {
                case "title":
                    pushMessage.title = param.getValue();
                    break;
                case "desc":
                    pushMessage.desc = param.getValue();
                    break;
                case "vb":
                    pushMessage.vibrate = parseIntOrDefault(param.getValue(),1);
                    break;
                case "sd":
                    pushMessage.sound = parseIntOrDefault(param.getValue(),1);
                    break;
                case "led":
                    pushMessage.led = parseIntOrDefault(param.getValue(),1);
                    break;
                case "serviceType":
                    pushMessage.serviceType = param.getValue();
                    break;
                case "pushStyle":
                    pushMessage.pushStyle = parseIntOrDefault(param.getValue(),0);
                    break;
                case "unreadNum":
                    pushMessage.unreadNum = parseIntOrDefault(param.getValue(),0);
                    break;
                case "floatWindow":
                    pushMessage.floatWindow = parseIntOrDefault(param.getValue(),0);
                    break;
                case "poster":
                    pushMessage.poster = param.getValue();
                    break;
                case "smallPoster":
                    pushMessage.smallPoster = param.getValue();
                    break;
                case "portrait":
                    pushMessage.portrait = param.getValue();
                    break;
                case "btnText":
                    pushMessage.btnText = param.getValue();
                    break;
                case "userType":
                    pushMessage.userType = parseIntOrDefault(param.getValue(),-1);
                    break;
                case "pushGroup":
                    pushMessage.pushGroup = parseIntOrDefault(param.getValue(),-1);
                    break;
                case "showType":
                    pushMessage.showType = parseIntOrDefault(param.getValue(),0);
                    break;
                case "floatPoster":
                    pushMessage.floatPoster = param.getValue();
                    break;
                case "screenLockShow":
                    pushMessage.screenLockShow = parseIntOrDefault(param.getValue(),0);
                    break;
                default:
                    break;
            }
        }
        // action is handled outside the loop so its parts join in a fixed order whatever order the
        // map iterates in. For example, action "a", action_1 "b" and action_2 "c" give "abc".
        // Without an "action" key, the parts are appended to the JSON action.
        if (messageParam.containsKey("action")) {
            pushMessage.action = messageParam.get("action");
        }
        if (messageParam.containsKey("action_1")) {
            pushMessage.action += messageParam.get("action_1");
        }
        if (messageParam.containsKey("action_2")) {
            pushMessage.action += messageParam.get("action_2");
        }
    }

    /**
     * Integer.valueOf throws for null, empty or non-numeric text and for values outside the int
     * range, so any of "abc", "" or " 1" (with a space) returns defaultValue.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;

    }

    /**
     * Folds the long message id into an int notification id. Values from Integer.MAX_VALUE up are
     * reduced modulo Integer.MAX_VALUE, so 2147483647 maps to 0 and 2147483650 maps to 3. Smaller
     * values are cast directly.
     */
    private static int toIntId(long messageId) {
        if (messageId >= Integer.MAX_VALUE) {
            try {
                Long bigLong = messageId % Integer.MAX_VALUE;
                return bigLong.intValue();
            } catch (Exception e) {
                return (int) messageId;
            }
        } else {
            return (int) messageId;
        }
    }

    /**
     * Must use the same toIntId mapping as showNotification, or the id passed to cancel would not
     * match the posted notification.
     */
    public static void cancelNotification(Context context, long messageId) {
        try {
            int intId = toIntId(messageId);
            NotificationManagerCompat noti = NotificationManagerCompat.from(context);
            noti.cancel(intId);
        } catch (Exception e) {
            // A failure is only printed and not rethrown, so callers cannot tell whether the
            // cancel happened.
            e.printStackTrace();
        }
    }

    public static Notification showNotification(Context context, PushMessage pushMessage, String pushChannelType, int pushType) {
        // The channel id starts as null. On Android O and later, setChannelId below supplies it
        // after the channel is created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);

        Intent activityArgs = new Intent(context, FcmNotificationClickActivity.class);
        // This int id is both the notification id and the PendingIntent request code, so a later
        // message with the same id replaces the earlier notification.
        int messageId = toIntId(pushMessage.messageId);
        // The long messageId is passed in the extras rather than the folded int, so the click
        // activity receives the full value.
        activityArgs.putExtra("pushId", pushMessage.pushId);
        activityArgs.putExtra("messageId", pushMessage.messageId);
        activityArgs.putExtra("action", pushMessage.action);
        activityArgs.putExtra("serviceType", pushMessage.serviceType);
        activityArgs.putExtra("pushStyle", pushMessage.pushStyle);
        activityArgs.putExtra("pushChannelType", pushChannelType);
        activityArgs.putExtra("pushType", pushType);

        // With FLAG_UPDATE_CURRENT and the same request code, an existing PendingIntent has its
        // extras replaced by these, so a click always carries the newest message's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, messageId, activityArgs,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManagerCompat noti = NotificationManagerCompat.from(context);

        // Stored on the message as well as in the intent extras; the message object is otherwise
        // only read here.
        pushMessage.pushType = pushType;
        if (!TextUtils.isEmpty(pushMessage.title)) {
            builder.setContentTitle(pushMessage.title);
        }
        if (!TextUtils.isEmpty(pushMessage.desc)) {
            builder.setContentText((pushMessage.desc));
        }
        // The large icon is always the app icon from PushManager; custom layouts, when set, show
        // their own images instead.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), PushManager.getInstance().getAppIconRes());
        builder.setLargeIcon(bitmap);

        // Lollipop and later get a separate small icon and a dark accent color; older versions use
        // the default icon resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(PushManager.getInstance().getPushIconRes());
            builder.setColor(Color.parseColor("#1C1C1C"));
        } else {
            builder.setSmallIcon(PushManager.getInstance().getDefaultIconRes());
        }

        // 设置优先级，兼容7.0之前
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Sound is also added to defaults further down, so sound == 1 turns it on in two ways.
        if (pushMessage.sound == 1) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // 将相同pushId的消息合并在一起
        if (pushMessage.pushGroup == 0) {
            // Notifications with the same pushId share the group key, for example pushId 42 gives
            // group "42".
            builder.setGroup(String.valueOf(pushMessage.pushId));
        }
        KLog.i("PushUtils", "setGroup = " + pushMessage.pushGroup + " pushId = " + pushMessage.pushId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility lets the full content show on the lock screen.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        //8.0以上需要设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // floatWindow == 1 chooses the high-importance channel, and any other value chooses
            // the default channel. The id, name and importance must follow the same test, so they
            // are picked together.
            String channelId = pushMessage.floatWindow == 1 ?
                    context.getString(R.string.high_notification_channel_id) :
                    context.getString(R.string.default_notification_channel_id);
            String channelName = pushMessage.floatWindow == 1 ?
                    context.getString(R.string.high_notification_channel_name) :
                    context.getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, pushMessage.floatWindow == 1 ?
                    NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists with this id does not fail, so this runs on
            // every notification.
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        /**
         * 设置推送的相关属性，是否需要震动、声音及指示灯等
         */
        int defaults = 0;
        if (pushMessage.led == 1) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        if (pushMessage.vibrate == 1) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (pushMessage.sound == 1) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        // Auto-cancel removes the notification when its content intent fires.
        builder.setAutoCancel(true);
        builder.setDefaults(defaults);

        // Filled by buildNotificationWithViews with one Glide target per image view, keyed by the
        // prefixed image URL. Two views with the same prefixed URL therefore keep only the last
        // target.
        Map<String, NotificationTarget> targets = new HashMap<>();
        NotificationColorHelper notificationColorHelper = new NotificationColorHelper();
        Notification notification = buildNotificationWithViews(context, pushMessage, pendingIntent, builder, messageId, targets, notificationColorHelper.isDarkNotificationTheme(context));
        // Posted before any image loads, so the notification first appears without its pictures.
        // Each NotificationTarget later updates its RemoteViews and re-posts with the same id.
        noti.notify(messageId, notification);
        Iterator<Map.Entry<String, NotificationTarget>> iterator = targets.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NotificationTarget> target = iterator.next();
            // 通知发出后再异步加载图片到对应的视图
            loadNotificationImage(context, target.getKey(), target.getValue());
        }
        return notification;
    }

    /**
     * Returns the built notification and, as a side effect, fills target with pending image loads.
     * A pushStyle below 10 picks the layout from the action's "action" parameter and reads images
     * and button text from those parameters. Styles 10 to 13 pick it from the number and read from
     * the message fields.
     */
    @NotNull
    private static Notification buildNotificationWithViews(Context context, PushMessage pushMessage, PendingIntent pendingIntent, NotificationCompat.Builder builder, int messageId, Map<String, NotificationTarget> target, boolean useDarkView) {
        RemoteViews smallRemoteView = null;
        RemoteViews bigRemoteView = null;
        SparseArray<String> targetIds = new SparseArray<>();
        // The map is read only in the pushStyle < 10 branch; for styles 10 to 13 the builders get
        // null and use the message fields instead.
        Map<String, String> actionMap = UrlStringUtils.urlrequest(pushMessage.action);
        if (pushMessage.pushStyle < 10) {
            // When the map is null or has no "action" entry, type stays "" and hits the default
            // case, so no custom view is set.
            String type = "";
            if (actionMap != null && actionMap.containsKey("action")) {
                type = actionMap.get("action");
            }
            // A key present with a null value returns a plain notification right away, and no
            // image targets are added.
            if (type == null) {
                return builder.build();
            }
            switch (type) {
                //视频预览弹窗
                case "recomVideoPreview":
                    smallRemoteView = buildDefaultView(context, actionMap, targetIds, useDarkView, pushMessage);
                    break;
                case "record":
                case "domake":
                    smallRemoteView = buildMaterialDetailView(context, actionMap, targetIds, useDarkView, pushMessage, pendingIntent);
                    break;
                case "toMsgCener":
                    smallRemoteView = buildUserActionView(context, actionMap, targetIds, useDarkView, pushMessage);
                    break;
                case "activity":
                    smallRemoteView = buildActivitySmallView(context, actionMap, targetIds, pushMessage);
                    // The activity style sets both a collapsed and an expanded view, and either
                    // builder may return null if its poster is empty.
                    bigRemoteView = buildActivityView(context, actionMap, targetIds, useDarkView, pushMessage, pendingIntent);
                    break;
                default:
                    break;
            }
        } else {
            switch (pushMessage.pushStyle) {
                case 10:
                    smallRemoteView = buildDefaultView(context, null, targetIds, useDarkView, pushMessage);
                    break;
                case 11:
                    smallRemoteView = buildUserActionView(context, null, targetIds, useDarkView, pushMessage);
                    break;
                case 12:
                    smallRemoteView = buildMaterialDetailView(context, null, targetIds, useDarkView, pushMessage, pendingIntent);
                    break;
                case 13:
                    smallRemoteView = buildActivitySmallView(context, null, targetIds, pushMessage);
                    bigRemoteView = buildActivityView(context, null, targetIds, useDarkView, pushMessage, pendingIntent);
                    break;
                default:
                    break;
            }
        }
        if (smallRemoteView != null) {
            builder.setCustomContentView(smallRemoteView);
        }
        if (bigRemoteView != null) {
            builder.setCustomBigContentView(bigRemoteView);
        }
        // Built before the targets are created, because each NotificationTarget needs the final
        // Notification object in order to re-post it.
        Notification notification = builder.build();
        // Without a small view no images are loaded, even if a big view was set on the builder.
        if (smallRemoteView == null) {
            return notification;
        }
        // Keys are view ids and values are prefixed image URLs. Every view goes to the small
        // layout except the big activity poster, which goes to the big layout when there is one.
        int arraySize = targetIds.size();
        for (int index = 0; index < arraySize; index++) {
            int viewId = targetIds.keyAt(index);
            RemoteViews remoteViews = smallRemoteView;
            String pushPoster = targetIds.get(viewId);
            // Empty URLs are skipped; buildUserActionView can add one when there is no portrait.
            if (!TextUtils.isEmpty(pushPoster)) {
                if (viewId == R.id.activity_big_poster && bigRemoteView != null) {
                    remoteViews = bigRemoteView;
                }
                target.put(pushPoster, new NotificationTarget(context, viewId, remoteViews, notification, messageId));
            }
        }
        return notification;
    }

    /**
     * Reads the poster from the action parameters when they have one, and from the message
     * otherwise. With no poster it returns null, so the notification keeps the standard layout.
     */
    private static RemoteViews buildDefaultView(Context context, Map<String, String> actionMap, SparseArray<String> targetIds, boolean useDarkView, PushMessage pushMessage) {
        String poster = "";
        if (actionMap != null && actionMap.containsKey("poster")) {
            poster = actionMap.get("poster");
        } else {
            poster = pushMessage.poster;
        }
        if (TextUtils.isEmpty(poster)) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), useDarkView ? R.layout.view_notification_default_view_dark :
                R.layout.view_notification_default_view);

        // The white background is turned on only for the light layout on a Samsung 5.1.1 device;
        // the argument is true exactly when the dark layout is not used.
        if(isSamsungAndroid51(!useDarkView)){
            remoteViews.setViewVisibility(R.id.push_default_white_bg,View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.push_default_title, pushMessage.title);
        remoteViews.setTextViewText(R.id.push_default_desc, pushMessage.desc);
        // URLDecoder.decode turns percent escapes and '+' into plain characters. The "rounded_"
        // prefix added here tells loadNotificationImage to use a center crop with rounded corners.
        targetIds.append(R.id.push_default_icon, wrapImageUrl(URLDecoder.decode(poster), false));
        return remoteViews;
    }

    /**
     * True only when all three checks hold: a Samsung ROM, system version exactly "5.1.1", and a
     * light layout.
     */
    private static boolean isSamsungAndroid51(boolean isLightStatusBar) {
        return RomUtils.isSamsumgRom() && "5.1.1".equals(DeviceUtils.getSystemVersion()) && isLightStatusBar;
    }

    /**
     * Unlike the other builders, this one never returns null. With no portrait it still builds the
     * layout and records an empty URL, which buildNotificationWithViews skips.
     */
    private static RemoteViews buildUserActionView(Context context, Map<String, String> actionMap, SparseArray<String> targetIds, boolean useDarkView, PushMessage pushMessage) {
        String portrait = "";
        if (actionMap != null && actionMap.containsKey("portrait")) {
            portrait = actionMap.get("portrait");
        } else {
            portrait = pushMessage.portrait;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                useDarkView ? R.layout.view_notification_user_action_dark :
                        R.layout.view_notification_user_action);
        // The padding view is hidden only on a Huawei ROM with an EMUI version below 5.0.
        if (!isEmotionUiCompatible()) {
            remoteViews.setViewVisibility(R.id.push_default_padding_view, View.GONE);
        }
        //三星 Android 5.1.1 设备且非深色样式时显示白色背景
        if(isSamsungAndroid51(!useDarkView)){
            remoteViews.setViewVisibility(R.id.push_action_white_bg,View.VISIBLE);
        }
        // userType 1 shows the official badge and 0 shows the talent badge. Any other value,
        // including the -1 default, hides the badge.
        if (pushMessage.userType == 1) {
            remoteViews.setViewVisibility(R.id.trend_user_offical_tag, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.trend_user_offical_tag, R.drawable.icon_badge_official_white_border);
        } else if (pushMessage.userType == 0) {
            remoteViews.setViewVisibility(R.id.trend_user_offical_tag, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.trend_user_offical_tag, R.drawable.icon_badge_talent_white_border);
        } else {
            remoteViews.setViewVisibility(R.id.trend_user_offical_tag, View.GONE);
        }
        remoteViews.setTextViewText(R.id.trend_title, pushMessage.title);
        remoteViews.setTextViewText(R.id.trend_desc, pushMessage.desc);
        // true picks the "circle_" prefix, so the portrait is loaded with a circle crop.
        targetIds.append(R.id.trend_user_image, wrapImageUrl(URLDecoder.decode(portrait), true));
        return remoteViews;
    }

    /**
     * When the action map is non-null, poster and button text come only from it, with no fallback
     * to the message fields. A map without "poster" therefore leaves poster empty, and null is
     * returned.
     */
    private static RemoteViews buildMaterialDetailView(Context context, Map<String, String> actionMap, SparseArray<String> targetIds, boolean useDarkView, PushMessage pushMessage, PendingIntent pendingIntent) {
        String poster = "";
        String btnText = "";
        if (actionMap != null) {
            if (actionMap.containsKey("poster")) {
                poster = actionMap.get("poster");
            }
            if (actionMap.containsKey("btnText")) {
                btnText = actionMap.get("btnText");
            }
        } else {
            poster = pushMessage.poster;
            btnText = pushMessage.btnText;
        }
        if (TextUtils.isEmpty(poster)) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                useDarkView ? R.layout.view_notification_material_detail_dark : R.layout.view_notification_material_detail);
        //三星 Android 5.1.1 设备且非深色样式时显示白色背景
        if(isSamsungAndroid51(!useDarkView)){
            remoteViews.setViewVisibility(R.id.push_material_white_bg,View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.material_title, pushMessage.title);
        remoteViews.setTextViewText(R.id.material_desc, pushMessage.desc);
        // With no button text the button is hidden and title and description get 12dp of right
        // padding instead.
        if (TextUtils.isEmpty(btnText)) {
            remoteViews.setViewVisibility(R.id.material_make, View.GONE);
            remoteViews.setViewPadding(R.id.material_title, 0, 0, DensityUtils.dip2px(12.0F), 0);
            remoteViews.setViewPadding(R.id.material_desc, 0, 0, DensityUtils.dip2px(12.0F), 0);
        } else {
            remoteViews.setTextViewText(R.id.material_make, btnText);
            // The button reuses the notification's content intent, so tapping it opens the same
            // activity with the same extras.
            remoteViews.setOnClickPendingIntent(R.id.material_make, pendingIntent);
        }
        targetIds.append(R.id.material_image, wrapImageUrl(URLDecoder.decode(poster), false));
        return remoteViews;
    }

    /**
     * Has no dark variant and sets no text; it only records the small poster image. It returns
     * null when there is no small poster.
     */
    private static RemoteViews buildActivitySmallView(Context context, Map<String, String> actionMap, SparseArray<String> targetIds, PushMessage pushMessage) {
        String smallPoster = "";
        if (actionMap != null && actionMap.containsKey("smallPoster")) {
            smallPoster = actionMap.get("smallPoster");
        } else {
            smallPoster = pushMessage.smallPoster;
        }
        if (TextUtils.isEmpty(smallPoster)) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_for_activity_small);
        targetIds.append(R.id.push_activity_small_poster, wrapImageUrl(URLDecoder.decode(smallPoster), false));
        return remoteViews;
    }

    /**
     * Follows the same sourcing and button rules as buildMaterialDetailView, but with the activity
     * layouts. Its poster is keyed by activity_big_poster, which buildNotificationWithViews maps
     * to this big view.
     */
    private static RemoteViews buildActivityView(Context context, Map<String, String> actionMap, SparseArray<String> targetIds, boolean useDarkView, PushMessage pushMessage, PendingIntent pendingIntent) {
        String poster = "";
        String btnText = "";
        if (actionMap != null) {
            if (actionMap.containsKey("poster")) {
                poster = actionMap.get("poster");
            }
            if (actionMap.containsKey("btnText")) {
                btnText = actionMap.get("btnText");
            }
        } else {
            poster = pushMessage.poster;
            btnText = pushMessage.btnText;
        }
        if (TextUtils.isEmpty(poster)) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), useDarkView ? R.layout.view_notification_for_activity_dark :
                R.layout.view_notification_for_activity);
        //三星 Android 5.1.1 设备且非深色样式时显示白色背景
        if(isSamsungAndroid51(!useDarkView)){
            remoteViews.setViewVisibility(R.id.push_activity_white_bg,View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.activity_title, pushMessage.title);
        remoteViews.setTextViewText(R.id.activity_desc, pushMessage.desc);
        if (TextUtils.isEmpty(btnText)) {
            remoteViews.setViewVisibility(R.id.btn_make, View.GONE);
            remoteViews.setViewPadding(R.id.activity_title, 0, 0, DensityUtils.dip2px(12.0F), 0);
            remoteViews.setViewPadding(R.id.activity_desc, 0, 0, DensityUtils.dip2px(12.0F), 0);
        } else {
            remoteViews.setTextViewText(R.id.btn_make, btnText);
            remoteViews.setOnClickPendingIntent(R.id.btn_make, pendingIntent);
        }
        // The view id recorded here is the one buildNotificationWithViews tests to send this image
        // to the big view instead of the small one.
        targetIds.append(R.id.activity_big_poster, wrapImageUrl(URLDecoder.decode(poster), false));
        return remoteViews;
    }

    /**
     * Removes the prefix that wrapImageUrl added and turns it into Glide options: "circle_" gives
     * a circle crop, and "rounded_" gives a center crop with 8-pixel rounded corners.
     */
    private static void loadNotificationImage(final Context context, String imgUrl, final NotificationTarget target) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        RequestOptions options;
        if (imgUrl.startsWith("circle_")) {
            options = RequestOptions.circleCropTransform();
            imgUrl = imgUrl.substring("circle_".length());
        } else if (imgUrl.startsWith("rounded_")) {
            options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8));
            imgUrl = imgUrl.substring("rounded_".length());
        } else {
            options = RequestOptions.noTransformation();
            imgUrl = "";
        }
        // Every load chain starts at retry 0.
        loadImageIntoTarget(context, options, imgUrl, target, 0);
    }

    /**
     * Adds a prefix that records the crop to use. Null or empty input is returned unchanged, so it
     * is skipped later.
     */
    private static String wrapImageUrl(String imgUrl, boolean isCircle) {
        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        if (isCircle) {
            return "circle_" + imgUrl;
        } else {
            return "rounded_" + imgUrl;
        }
    }

    /**
     * 加载图片到通知视图，失败时重试，最多 3 次
     */
    private static void loadImageIntoTarget(final Context context, final RequestOptions options, final String imgUrl, final NotificationTarget target, final int retry) {
        // Calls with retry 0, 1 and 2 attempt a load. The call with 3 only logs a warning and
        // stops.
        if (retry >= 3) {
            KLog.w("PushUtils", "Load Bitmap Failed! Retry Too much!");
            return;
        }
        final String imageFixUrl;
        //图片地址属于该域名时替换为 quic: 前缀，走 quic 协议
        if (imgUrl != null && imgUrl.contains("image-cdn.example")) {
            if (imgUrl.startsWith("https:")) {
                imageFixUrl = "quic:" + imgUrl.substring(6);
            } else if (imgUrl.startsWith("http:")) {
                //去除http
                imageFixUrl = "quic:" + imgUrl.substring(5);
            } else {
                imageFixUrl = imgUrl;
            }
        } else {
            imageFixUrl = imgUrl;
        }
        KLog.d("PushUtils", "Load Image %s", imageFixUrl);
        // 清除 target 上的旧请求
        target.setRequest(null);
        // The application context is used so the request is not tied to an Activity lifecycle.
        // Glide puts the finished bitmap into the target, which updates its view and re-posts the
        // notification.
        Glide.with(context.getApplicationContext()).asBitmap().load(imageFixUrl).apply(options).dontAnimate().addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target failedTarget, boolean isFirstResource) {
                KLog.e("PushUtils", "Load Bitmap Failed! retry : " + retry, e);
                // The retry is posted to the main thread and passes the original imgUrl, not the
                // rewritten one, so the host rewrite runs again on each attempt.
                YYTaskExecutor.postToMainThread(() -> retryLoadImage(retry, context, options, imgUrl, target));
                // Returning false lets Glide go on with its own failure handling on the target.
                return false;
            }

            private void retryLoadImage(int retry, Context context, RequestOptions options, String imgUrl, NotificationTarget target) {
                KLog.i("PushUtils", "Load Bitmap loadImageResource! retry : " + retry);
                loadImageIntoTarget(context,options,imgUrl,target,retry + 1);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                return onBitmapLoaded((Bitmap)resource, model,
                        (Target<Bitmap>) target, dataSource, isFirstResource);
            }

            public boolean onBitmapLoaded(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                KLog.i("PushUtils", "Load Bitmap Success!");
                // Returning false lets Glide still deliver the bitmap to the NotificationTarget;
                // this listener only logs.
                return false;
            }
        }).into(target);

    }
    private static boolean isEmotionUiCompatible() {
        // Only a Huawei ROM whose reported EMUI version is below 5.0 counts as not compatible;
        // every other ROM returns true.
        if (RomUtils.isHuaweiRom() && RomUtils.getEmotionUiVersion() < 5.0) {
            return false;
        }

        return true;
    }
}
