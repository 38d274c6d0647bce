/*
 * Shows a pushed message as a card at the top of the screen, optionally over the lock screen.
 * readIntentData rebuilds a PushMessage from the serialized PushFloatData and records the lock and
 * screen state at start. onCreate uses that state to pick window flags, then builds the views and
 * slides the card in once the optional poster preload ends. The close button, a tap outside, back,
 * and a five-second timer that runs only when unlocked with the screen on all finish and report
 * the message back to PushManager as received. Tapping the card runs its action instead.
 */
package com.template.push;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.template.push.bean.PushFloatData;
import com.template.util.DensityUtils;
import com.template.util.RomUtils;
import com.template.util.image.IImageService;
import com.template.util.imageloader.RoundImageView;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.util.HashMap;

import org.json.JSONObject;

public class PushFloatViewActivity extends FragmentActivity {

    private static final String TAG = "PushFloatViewActivity";
    private static final String KEY_FLOAT_DATA = "push_float_data";
    private View closeView;
    private View bgView;
    private View contentLayout;
    private TextView contentTv;
    private RoundImageView posterView;
    private TextView mTitleTv;
    private PushMessage pushMessage;
    private PushFloatData floatData;

    /**
     * Both flags are captured once in readIntentData, before any window flag can change the lock
     * or screen state. Together they decide the lock-screen flags and whether the auto-dismiss
     * timer starts.
     */
    private boolean keyguardLockedAtStart = false;
    private boolean screenOnAtStart = false;

    /**
     * data must be non-null, because its messageId is logged before the intent is built. NEW_TASK
     * allows a non-activity context to start it.
     */
    public static void launch(Context context, PushFloatData data) {
        Log.i(TAG, "launch PushFloatViewActivity " + data.messageId);
        Intent intent = new Intent(context, PushFloatViewActivity.class);
        intent.putExtra(KEY_FLOAT_DATA, data);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentData(getIntent());
        // readIntentData has already called finish when the data or the parsed message is missing.
        // Returning here skips setContentView, so no views are built for a finishing activity.
        if (pushMessage == null) {
            return;
        }
        Window window = getWindow();
        // Lock-screen handling applies only when the device was locked or the screen was off at
        // start, and the message asks for it with screenLockShow == 1. Otherwise the window opens
        // as a normal overlay.
        if (keyguardLockedAtStart || !screenOnAtStart) {
            if (pushMessage != null && pushMessage.screenLockShow == 1) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

                // On MIUI below API 26 the keyguard-dismiss flag is added as well. From API 27 the
                // setShowWhenLocked and setTurnScreenOn calls repeat the flag requests.
                if (RomUtils.isMiuiRom() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true);
                    setTurnScreenOn(true);
                }
                try {
                    // The wallpaper becomes the background only with storage-read permission. Any
                    // exception is logged and the window keeps its default background.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //if has READ_EXTERNAL_STORAGE permission, set the wallpaper as background
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        window.setBackgroundDrawable(wallpaperManager.getDrawable());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkSelfPermission error:", e);
                }
            }
        }
        setContentView(R.layout.activity_float_window);
        initView();
        setListeners();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.alpha = 1.0f;
        window.setAttributes(windowParams);
        // Top gravity pins the window to the top of the screen, which is where the card slides in.
        window.setGravity(Gravity.TOP);
    }

    private void initView() {
        bgView = findViewById(R.id.fl_push_float_bg);
        posterView = findViewById(R.id.iv_float_push_bg);
        mTitleTv = findViewById(R.id.tv_float_push_tittle);
        contentTv = findViewById(R.id.tv_float_push_content);
        contentLayout = findViewById(R.id.ll_float_push_content);
        closeView = findViewById(R.id.iv_float_push_close);
        // The card and close button start hidden. showContent reveals the card, and the close
        // button appears only when the slide-in animation ends.
        contentLayout.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // The card spans the screen width less DensityUtils.dip2px(20f). The background spans the
        // full screen height, so a tap anywhere outside the card reaches bgView.
        contentLayoutParams.width = DensityUtils.getWidthPx() - DensityUtils.dip2px(20f);
        FrameLayout.LayoutParams contentBgParams = (FrameLayout.LayoutParams) bgView.getLayoutParams();
        contentBgParams.height = DensityUtils.getHeightPx();
        mTitleTv.setText(pushMessage.title);
        contentTv.setText(pushMessage.desc);
        // With no image service or an empty image path, the card shows at once. Otherwise it waits
        // for the preload and shows the card whether the load succeeds or fails.
        IImageService imageService = tv.athena.core.axis.Axis.Companion.getService(IImageService.class);
        if (imageService != null && !TextUtils.isEmpty(floatData.imageFilePath)) {
            imageService.universalPreload(
                    this,
                    floatData.imageFilePath,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            YYTaskExecutor.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                }
                            });
                            Log.i(TAG, "image preload failed!");
                            // Returning false lets Glide continue its own failure handling. The
                            // posted showContent still reveals the card, just without a poster.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            YYTaskExecutor.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // These null checks cover a callback that arrives with no
                                    // drawable. The card is shown either way.
                                    if (posterView != null && drawable != null) {
                                        posterView.setImageDrawable(drawable);
                                    }
                                    showContent();
                                }
                            });
                            return false;
                        }
                    },
                    Priority.LOW,
                    -1);
        } else {
            showContent();
        }
    }

    /**
     * Raw screen coordinates of the touch-down point and the latest move point. The bgView
     * listener uses them to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private float lastTouchX;
    private float lastTouchY;

    private void setListeners() {
        // The close button and the outside tap both cancel the timer before finishing, so
        // dismissRunnable cannot later finish and report a second time.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismissClick();
                YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
                finish();
                reportShowNotification();
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pushMessage == null) {
                    return;
                }
                YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
                // The float path passes pushType as 0. This path does not call
                // reportShowNotification, so a tapped card is not re-reported as received.
                PushManager.getInstance().onCustomAction(floatData.channelType, pushMessage.pushId,
                        pushMessage.messageId, pushMessage.action, pushMessage.serviceType, pushMessage.pushStyle,
                        0 /* pushType */);
                finish();
                if (isKeyguardLocked()) {
                    PushFloatManager.getInstance().disableKeyguardDelayed();
                }
            }
        });

        // Returning true claims every event, so bgView receives the whole gesture.
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        lastTouchX = downRawX;
                        lastTouchY = downRawY;
                        break;
                    // An up event counts as a tap when the last point is within 5 px of the down
                    // point on both axes. For example, down at (100, 200) followed by a move to
                    // (103, 198) closes the card, while a move to (106, 200) does not. A gesture
                    // with no move leaves the last point equal to the down point, so it counts as
                    // a tap.
                    case MotionEvent.ACTION_UP: // 这里当做点击事件处理
                        if ((Math.abs(lastTouchX - downRawX) < 5f)
                                && (Math.abs(lastTouchY - downRawY) < 5f)) {
                            Log.i(TAG, "click outside close");
                            onDismissClick();
                            YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
                            finish();
                            reportShowNotification();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void onDismissClick() {
        // no-op
    }

    private void readIntentData(Intent intent) {
        // The lock and screen state are read first, while the window carries no lock-screen flags
        // yet.
        keyguardLockedAtStart = isKeyguardLocked();
        screenOnAtStart = isScreenOn();
        if (intent != null && intent.hasExtra(KEY_FLOAT_DATA)) {
            floatData = (PushFloatData) intent.getSerializableExtra(KEY_FLOAT_DATA);
        }
        if (floatData == null) {
            finish();
            return;
        }
        // A message that fails to parse ends the activity, and onCreate then returns early.
        pushMessage = PushMessageParser.parseMessageWithParams(floatData.messageId, floatData.message, floatData.extend);
        if (pushMessage == null) {
            finish();
            return;
        }
        // The five-second auto-close starts only when the device is unlocked and the screen is
        // lit. Over the lock screen, the card stays until the user closes it.
        if (!keyguardLockedAtStart && screenOnAtStart) {
            YYTaskExecutor.postToMainThread(dismissRunnable, 5000);
        }
        // 打开了，才认为是显示了
        PushFloatManager.getInstance().setFloatPushShowing(true);
    }

    /**
     * The timer and the close paths share this runnable. Removing itself first clears any other
     * pending post of the same runnable.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
            finish();
            reportShowNotification();
        }
    };

    /**
     * Called either directly from initView or from the preload callbacks posted to the main
     * thread.
     */
    private void showContent() {
        if (contentLayout == null || closeView == null) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(PushFloatViewActivity.this, R.anim.float_slide_in_from_top);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(alphaAnimation);
    }

    /**
     * Every destroy clears the pending timer and calls PushFloatManager.destory, including the
     * early-finish case where no card was shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dismissRunnable != null) {
            YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
        }
        PushFloatManager.getInstance().destory();
    }

    /**
     * Re-sends the message to onPushMessageReceived with showType set to 0 in its JSON, so a card
     * closed without its action is handed back as a received message. If floatData.message is not
     * valid JSON, msg stays null and null is passed on.
     */
    private void reportShowNotification() {
        if (floatData != null) {
            String msg = null;
            try {
                JSONObject object = new JSONObject(floatData.message);
                object.put("showType", 0);
                msg = object.toString();
            } catch (Exception e) {
                Log.e(TAG, "showNotification error:", e);
            }

            PushManager.getInstance().onPushMessageReceived(
                    floatData.channelType,
                    floatData.messageId,
                    msg,
                    floatData.pushType,
                    new HashMap<String, String>());
        }
    }

    /**
     * A missing KeyguardManager counts as unlocked.
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean locked = false;
        if (keyguardManager != null) {
            locked = keyguardManager.isKeyguardLocked();
        }
        Log.i(TAG, "isKeyguardLocked" + locked);
        return locked;
    }

    /**
     * isInteractive replaces isScreenOn from API 20. A missing PowerManager counts as screen off,
     * which enables the lock-screen branch and suppresses the timer.
     */
    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            boolean res;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                res = pm.isInteractive();
            } else {
                res = pm.isScreenOn();
            }
            Log.i(TAG, "isSreenOn: " + res);
            return res;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back runs the same cancel, finish and report steps as the close button.
        super.onBackPressed();
        YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
        finish();
        reportShowNotification();
    }

    @Override
    public void finish() {
        // The fade-out exit animation is used only when the keyguard is not locked. Over a locked
        // screen the default transition applies.
        super.finish();
        if (!isKeyguardLocked()) {
            overridePendingTransition(0, R.anim.activity_alpha_out);
        }
    }
}
