/*
 * Robolectric tests for the push pipeline. The setup starts the push process and waits until a
 * token report appears in the analytics event list. Each test then sends a message through the
 * YYPush singleton or the float manager and runs the main looper. It then checks the shadow
 * notification manager, the queue of started activities, and the recorded events. The event list
 * and the lifecycle service are shared by every test in the run, so checks compare counts from
 * before and after, or use the latest matching event.
 */
package com.template.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.template.list.home.MainActivity;
import com.template.push.bean.PushFloatData;
import com.template.util.BasicConfig;
import com.template.util.IActivityLifecycleService;
import com.video.mjb.launch.task.applicationio.ARouterTask;
import com.video.mjb.process.PushProcessInit;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.pushsvc.YYPush;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.Axis;
import tv.athena.core.axis.AxisCenter;
import tv.athena.util.RuntimeInfo;

/**
 * Pushed messages: the push process starts the push SDK; a message it delivers becomes a
 * notification or the float banner, a tap on either opens the message's target, and a malformed
 * message is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageTest {

    /**
     * Application from Robolectric, set again before each test and used for system services and
     * the queue of started activities.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void startPushProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These globals are set before the push init below, which runs in the same process and
        // reads them.
        BasicConfig.getInstance().setAppContext(app);
        RuntimeInfo.sdk(app).packageName(app.getPackageName()).processName(app.getPackageName());
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Router setup; assertOpened expects a tap to start MainActivity, which is reached through
        // this routing.
        new ARouterTask().execute(app);

        // Token reports from earlier tests stay in the shared event list, so the wait below looks
        // for a report newer than this count.
        int tokensBefore = tokenReports();
        new PushProcessInit().init(app, app.getPackageName());
        // The SDK registers on its own thread; its token report tells that the callback is set.
        long until = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms for up to 10 000 ms, which is about 500 checks, until a new token
        // report arrives or the time runs out.
        while (tokenReports() == tokensBefore && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // A timeout fails the setup here, so no test runs against an unregistered SDK.
        assertTrue("push SDK registered", tokenReports() > tokensBefore);
    }

    @Test
    public void pushWithTitleAndTextPostsNotification() {
        // The message id passed here (4101) becomes the notification id that getNotification(4101)
        // looks up below.
        YYPush.getInstace().dispatchPushMessage("yypush", 4101L,
                "{\"id\":77,\"title\":\"New template\",\"desc\":\"Make your video now\",\"action\":\"app://home?action=home\"}");
        // Runs the work posted to the main thread, so the notification exists before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New template", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Make your video now", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shadowOf(notifications).getNotification(4101));
        // Takes the latest "11101" event, so events of this id from earlier tests don't matter;
        // key1 carries the message JSON's id 77 as the string "77".
        HiidoSDK.Event arrived = lastEvent("11101");
        assertEquals("0006", arrived.values.get("label"));
        assertEquals("77", arrived.values.get("key1"));
    }

    @Test
    public void tapOnNotificationOpensTarget() {
        YYPush.getInstace().dispatchPushMessage("yypush", 4102L,
                "{\"id\":78,\"title\":\"Hi\",\"desc\":\"Open me\",\"action\":\"app://material?id=9\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The intent saved in the notification's content PendingIntent; starting the click
        // activity with it stands in for the user's tap.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(4102).contentIntent).getSavedIntent();

        Robolectric.buildActivity(FcmNotificationClickActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap also cancels notification 4102.
        assertNull(shadowOf(notifications).getNotification(4102));
        assertOpened("app://material?id=9", 78L);
    }

    @Test
    public void floatBannerShowsMessageAndTapOpensTarget() {
        // What PushManager hands to the float channel for a showType 1 message in the background.
        PushFloatData data = new PushFloatData();
        data.channelType = "yypush";
        data.messageId = 4104L;
        data.message = "{\"id\":80,\"showType\":1,\"title\":\"Trending now\",\"desc\":\"See it\",\"action\":\"app://trend?id=3\"}";
        data.extend = new HashMap<>();
        // The float channel shows the banner by starting PushFloatViewActivity from the
        // application, and the next line reads that intent.
        PushFloatManager.getInstance().show(data);

        Intent banner = shadowOf(app).getNextStartedActivity();
        assertEquals(PushFloatViewActivity.class.getName(), banner.getComponent().getClassName());
        PushFloatViewActivity activity = Robolectric.buildActivity(PushFloatViewActivity.class, banner).setup().get();
        assertTrue(PushFloatManager.getInstance().isFloatPushShowing());
        assertEquals("Trending now", ((TextView) activity.findViewById(R.id.tv_float_push_tittle)).getText().toString());
        assertEquals("See it", ((TextView) activity.findViewById(R.id.tv_float_push_content)).getText().toString());
        // A banner message posts no notification as well.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        activity.findViewById(R.id.ll_float_push_content).performClick();
        // The click finishes the banner before the target is opened.
        assertTrue(activity.isFinishing());
        assertOpened("app://trend?id=3", 80L);
    }

    @Test
    public void bannerOverLockScreenUnlocksAfterTap() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // With the keyguard locked and screenLockShow set to 1 in the message, a banner tap also
        // leads to the unlock helper.
        shadowOf(keyguard).setKeyguardLocked(true);
        PushFloatData data = new PushFloatData();
        data.channelType = "yypush";
        data.messageId = 4106L;
        data.message = "{\"id\":82,\"showType\":1,\"screenLockShow\":1,\"title\":\"Locked\",\"action\":\"app://home\"}";
        data.extend = new HashMap<>();
        PushFloatManager.getInstance().show(data);
        PushFloatViewActivity banner = Robolectric.buildActivity(PushFloatViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        banner.findViewById(R.id.ll_float_push_content).performClick();
        // assertOpened takes the target intent off the queue first, so the next started intent
        // read below is the unlock helper.
        assertOpened("app://home", 82L);
        // The helper starts after a delay on the main looper; 500 ms of looper time lets that
        // delayed task run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(DisableKeyguardActivity.class.getName(), unlock.getComponent().getClassName());
        DisableKeyguardActivity helper = Robolectric.buildActivity(DisableKeyguardActivity.class, unlock).setup().get();
        // The helper's window must carry the FLAG_DISMISS_KEYGUARD bit.
        assertTrue((helper.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        // Another 500 ms lets the helper finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(helper.isFinishing());
    }

    @Test
    public void malformedMessageIsDropped() {
        // A dropped message must record no analytics event, so the list size before and after must
        // match.
        int eventsBefore = HiidoSDK.instance().getEvents().size();
        // Truncated JSON that cannot be parsed.
        YYPush.getInstace().dispatchPushMessage("yypush", 4103L, "{\"id\":79,\"title\":");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(eventsBefore, HiidoSDK.instance().getEvents().size());
    }

    @Test
    public void foregroundOnlyForBackgroundMessageIsDropped() {
        // Carries foregroundShowPush 1 and posts nothing in this state; compare the next test,
        // where the same flag is posted once the app is in the background.
        YYPush.getInstace().dispatchPushMessage("yypush", 4105L,
                "{\"id\":81,\"title\":\"Later\",\"desc\":\"Not now\",\"foregroundShowPush\":1}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void backgroundOnlyMessageWaitsTillTheAppLeavesTheForeground() throws Exception {
        // a new process: a new lifecycle service (earlier tests leave screens counted), registered as the main process does
        Field cache = AxisCenter.class.getDeclaredField("cache");
        // The private static cache of AxisCenter is cleared for this interface, so the next
        // getService call does not return the instance whose screen count earlier tests left
        // behind.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).remove(IActivityLifecycleService.class);
        Axis.Companion.getService(IActivityLifecycleService.class).registerActivityLifecycle(app);
        // setup() creates, starts and resumes the screen, so the new lifecycle service counts one
        // visible screen.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        String message = "{\"id\":83,\"title\":\"Later\",\"desc\":\"Now\",\"foregroundShowPush\":1}";
        YYPush.getInstace().dispatchPushMessage("yypush", 4107L, message);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Two signals put the app in the background: the screen is stopped, and the shadow
        // ActivityManager reports this package's process as IMPORTANCE_CACHED.
        screen.pause().stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The same body is sent with a new id (4108), so the check below cannot match the first
        // dispatch.
        YYPush.getInstace().dispatchPushMessage("yypush", 4108L, message);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed after the dispatch so the screen does not stay counted by the lifecycle
        // service.
        screen.destroy();

        assertNotNull(shadowOf(notifications).getNotification(4108));
    }

    /**
     * Removes one intent from the application's started-activity queue. Because getLongExtra
     * defaults to 0, a missing pushId extra fails unless the expected id is 0.
     */
    private void assertOpened(String action, long pushId) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("target opened", opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(action, opened.getStringExtra("action"));
        assertEquals(pushId, opened.getLongExtra("pushId", 0));
    }

    /**
     * Counts the events with kind "push" and id "token", one for each token report the SDK made.
     */
    private static int tokenReports() {
        int n = 0;
        for (HiidoSDK.Event e : HiidoSDK.instance().getEvents()) {
            if ("push".equals(e.kind) && "token".equals(e.id)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the last event with this id in recording order, and fails with the id as the message
     * when there is none.
     */
    private static HiidoSDK.Event lastEvent(String id) {
        HiidoSDK.Event last = null;
        for (HiidoSDK.Event e : HiidoSDK.instance().getEvents()) {
            if (id.equals(e.id)) {
                last = e;
            }
        }
        assertNotNull(id, last);
        return last;
    }
}
