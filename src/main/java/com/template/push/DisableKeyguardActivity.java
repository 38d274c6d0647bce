/*
 * A short-lived activity that wakes the screen and asks the system to dismiss the keyguard, then
 * closes itself half a second after it resumes. launch starts it in a new task kept out of
 * recents, so any Context can start it.
 */
package com.template.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.template.util.taskexecutor.YYTaskExecutor;

public class DisableKeyguardActivity extends FragmentActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, DisableKeyguardActivity.class);
        // NEW_TASK is required when context is not an activity, and EXCLUDE_FROM_RECENTS keeps
        // this passing screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 透明窗口不拦截窗口外的touch事件，直接传递到背后的activity
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // requestDismissKeyguard exists only from API 26 (O). On older releases the
        // FLAG_DISMISS_KEYGUARD window flag added above is the only dismissal request.
        if (keyguardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(this, null);
        }
        setContentView(R.layout.activity_disable_keyguard);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.alpha = 1.0f;
        window.setAttributes(windowParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity stays for 500 ms after each resume and then finishes. If it is resumed
        // again before that, another delayed finish is posted.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }
}
