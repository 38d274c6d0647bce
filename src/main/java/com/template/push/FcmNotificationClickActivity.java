package com.template.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通知栏被点击事件
 **/
public class FcmNotificationClickActivity extends AppCompatActivity {
    /**
     * Trampoline. It handles the clicked notification's extras and finishes at once, both on first
     * launch and on a re-delivered intent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv.athena.core.module.SlyBridge.Companion.subscribe(this);

        Window window = getWindow();
        // NOT_TOUCHABLE stops the window from taking touches while it finishes.
        final int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        window.addFlags(flags);

        handleIntent();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the call made in onCreate.
        tv.athena.core.module.SlyBridge.Companion.unsubscribe(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so handleIntent reads the new extras, not those of the first launch.
        setIntent(intent);
        handleIntent();
        finish();
    }

    /**
     * 执行通知栏中选择的动作
     */
    private void handleIntent() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Missing keys read as 0 or null. The action runs only when messageId is positive and
        // action is non-empty.
        long pushId = bundle.getLong("pushId");
        long messageId = bundle.getLong("messageId");
        String action = bundle.getString("action");
        String serviceType = bundle.getString("serviceType");
        int pushStyle = bundle.getInt("pushStyle");
        String type = bundle.getString("pushChannelType");
        int pushType = bundle.getInt("pushType");

        if (messageId > 0 && !TextUtils.isEmpty(action)) {
            PushMessageFactory.cancelNotification(this, messageId);
            PushManager.getInstance().onCustomAction(type, pushId, messageId, action, serviceType, pushStyle, pushType);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击其他区域需要关闭这个
        finish();
        return true;
    }

    public static class Callback implements tv.athena.core.module.Module {

    }
}
