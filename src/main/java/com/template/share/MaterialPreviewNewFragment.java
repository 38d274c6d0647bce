/*
 * Plays one video preview inside a fragment: a cover image shows until the player reports it is
 * ready, then a tap-driven play/pause state view and a bottom progress bar sized to the video's
 * aspect ratio take over. onCreate reads the arguments written by newInstance, and onCreateView
 * binds the views. onViewCreated loads the cover and calls setUpMediaPlayer, which builds the
 * player on first use, attaches its TextureView and starts the URL. Player messages arrive through
 * messageListener and drive the ready, progress and error paths; videoReady gates isPlaying, the
 * progress layout and the auto-hide task. The lifecycle pauses in onPause, resumes in onResume
 * unless the user paused, stops in onDestroyView and releases in onDestroy.
 */
package com.template.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.template.share.listener.StateListener;
import com.template.share.listener.widget.MaterialVideoPlayrStateView;
import com.template.util.DensityUtils;
import com.template.util.JsonParser;
import com.template.util.NetworkUtil;
import com.template.util.StringUtil;
import com.template.util.hiido.HiidoManager;
import com.template.util.http.DiskCache;
import com.template.util.image.IImageService;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.template.util.toast.NorToast;
import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.download.CronetConfig;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.LocaleUtils;

/**
 * <p> 素材预览控件</p>
 *
 */
public class MaterialPreviewNewFragment extends Fragment implements TextureView.SurfaceTextureListener, View.OnClickListener, StateListener {
    /**
     * Play/pause control: a tap toggles playback, it is shown when the video area is tapped, and
     * hideTask hides it again.
     */
    protected MaterialVideoPlayrStateView stateView;
    protected ImageView coverImage;
    protected ProgressBar loadingBar;
    protected ViewGroup surfaceContainer;
    protected ProgressBar mProgressBar;
    /**
     * Either an http URL or a local path; a tap on the state view is refused for an http URL when
     * no network is available, while local paths still play.
     */
    private String videoUrl;
    private String previewUrl;
    /**
     * When true, the surface container fills its parent, and a local .mp4 with no preview URL gets
     * a frame grabbed from the file as its cover.
     */
    private boolean isResult = false;
    /**
     * Set only by onPlayerReady and cleared by releasePlayer; until then isPlaying returns false
     * even if the player is running, and updateProgressLayout does nothing.
     */
    private boolean videoReady = false;
    /**
     * Supplied from outside through setProgressRatio and kept so it can be applied once the player
     * is ready.
     */
    private float progressRatio = 0;
    /**
     * Boxed, but it never holds null, because it starts false and is only assigned from
     * Bundle.getBoolean, so unboxing in conditions is safe.
     */
    private Boolean newProgressStyle = false;
    /**
     * Bound to the main looper, so hideTask runs on the UI thread where it may touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //用户点击暂停后，下次onResume不自动恢复播放
    private boolean pausedByUser = false;
    /**
     * Inset in pixels used by the new progress style, taken from both sides of the bar and from
     * its bottom edge.
     */
    private int progressMargin = DensityUtils.dip2px(10f);
    /**
     * A single reused instance, so cancelHide can remove the pending post before a new one is
     * scheduled.
     */
    private HideStateTask hideTask = new HideStateTask();
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    private static final String KEY_PREVIEW_URL = "KEY_PREVIEW_URL";
    private static final String KEY_IS_RESULT = "KEY_IS_RESULT";
    private static final String KEY_NEW_PROGRESS_STYLE = "KEY_NEW_PROGRESS_STYLE";

    /**
     * Registered with the player in createPlayer.
     */
    private OnPlayerStatisticsListener statisticsListener = new OnPlayerStatisticsListener() {
        @Override
        public void handleEagleEyesMetrics(VodMonitorMetric metric) {

        }

        @Override
        public void handleHiidoStats(String eventType) {

        }
    };

    /**
     * Type of the latest player message, or -1 until the first message arrives.
     */
    private int lastMsgType = -1;
    /**
     * Registered with the player in createPlayer; each message is routed by its numeric type to
     * the matching handler below, and types not listed are only logged.
     */
    private OnMessageListenerWrapper messageListener = new OnMessageListenerWrapper() {

        @Override
        public void handleMsg(MsgParamsEventArgs args) {
            if (args == null) {
                return;
            }
            // Recorded before dispatch, so it also holds types that have no handler.
            lastMsgType = args.type;
            KLog.d(TAG, "handle msg: " + args.type + " arg1:" + args.param1 + " arg2:" + args.param2);
            switch (args.type) {
            case 15:
                onPlayerReady();
                break;
            case 4:
                onBufferStart();
                break;
            case 2:
                onBufferEnd();
                break;
            case 5:
                onPlayCompleted();
                break;
            case 7:
                showPlayError((int) args.param1);
                break;
            case 3:
                // param1 and param2 are narrowed to int and passed on as the position and the
                // duration.
                updateProgress((int) args.param1, (int) args.param2);
                break;
            case 25:
                onSeekComplete();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Null until createPlayer runs and again after releasePlayer, which is why every control
     * method checks it first.
     */
    private YYPlayerProtocol player = null;
    private static final String TAG = "MaterialPreviewNewFragment";

    /**
     * Stores all four values in the fragment arguments, which the framework keeps across
     * recreation; onCreate reads them back.
     */
    public static MaterialPreviewNewFragment newInstance(String videoUrl, String previewUrl,
            boolean isResult, boolean newProgressStyle) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, previewUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, newProgressStyle);
        MaterialPreviewNewFragment fragment = new MaterialPreviewNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the old progress style (newProgressStyle false).
     */
    public static MaterialPreviewNewFragment newInstance(String videoUrl, String previewUrl,
            boolean isResult) {
        return newInstance(videoUrl, previewUrl, isResult,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is checked on its own, so a missing key leaves the field at its default (null
        // or false).
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(KEY_VIDEO_URL)) {
            videoUrl = arguments.getString(KEY_VIDEO_URL);
        }
        if (arguments != null && arguments.containsKey(KEY_PREVIEW_URL)) {
            previewUrl = arguments.getString(KEY_PREVIEW_URL);
        }
        if (arguments != null && arguments.containsKey(KEY_IS_RESULT)) {
            isResult = arguments.getBoolean(KEY_IS_RESULT);
        }
        if (arguments != null && arguments.containsKey(KEY_NEW_PROGRESS_STYLE)) {
            newProgressStyle = arguments.getBoolean(KEY_NEW_PROGRESS_STYLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.material_previwer_new_fragment, null);
        // Must be a RelativeLayout, because attachPlayerView gives the player view RelativeLayout
        // params, and it must sit in a ConstraintLayout, because onViewCreated casts its params to
        // that type.
        surfaceContainer = (RelativeLayout) view.findViewById(R.id.surface_container);
        coverImage = view.findViewById(R.id.cover);
        mProgressBar = view.findViewById(R.id.bottom_progressbar);
        loadingBar =  view.findViewById(R.id.loading);
        stateView = view.findViewById(R.id.state_view);
        stateView.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        // The progress drawable is replaced only for the new style, and only while a context is
        // available.
        if (newProgressStyle && getContext() != null) {
            mProgressBar.setProgressDrawable(
                    ActivityCompat.getDrawable(getContext(), R.drawable.new_post_progress));
        }
        return view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("preview_", "onSurfaceTextureAvailable");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("preview_", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("preview_", "onSurfaceTextureDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Log.d("preview_", "onSurfaceTextureUpdated");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In result mode the dimension ratio is cleared and both sizes set to MATCH_PARENT, so the
        // video area takes all available space.
        if (isResult) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)surfaceContainer.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.dimensionRatio = null;
            surfaceContainer.setLayoutParams(layoutParams);
        }
        // A result .mp4 with no preview takes its cover from a frame of the file itself;
        // createVideoThumbnail reads a local path, and a null bitmap simply leaves the cover
        // empty.
        if (isResult && videoUrl.endsWith(".mp4") && TextUtils.isEmpty(previewUrl)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
                    MINI_KIND);//截取视频的帧图片
            coverImage.setImageBitmap(bitmap);
        } else {
            // Otherwise the preview URL is loaded, falling back to the video URL itself, and only
            // if an image service is registered.
            if (TextUtils.isEmpty(previewUrl)) {
                previewUrl = videoUrl;
            }
            final IImageService iImageService = Axis.Companion.getService(IImageService.class);
            if (iImageService != null) {
                iImageService.universalLoadUrl(previewUrl, coverImage, 0, false, false, 3);
            }
        }
        // Runs last, after the cover is set, so the cover stays visible until onPlayerReady hides
        // it; an empty URL makes setUpMediaPlayer return early and leaves only the cover.
        setUpMediaPlayer(videoUrl);
    }

    protected void attachPlayerView(TextureView videoView) {
        // Clears any earlier player view so the container never holds more than one.
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        //将视频布局加到play布局中
        surfaceContainer.addView(videoView, lp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.state_view) {
            // The network check is only applied to http URLs; the empty-URL check follows for
            // every URL.
            if (!NetworkUtil.isAvailable(getContext()) && !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith(
                    "http")) {
                NorToast.error(R.string.no_net);
                return;
            }

            if (TextUtils.isEmpty(videoUrl)) {
                NorToast.error(getResources().getString(R.string.no_url));
                return;
            }

            // Because isPlaying is false before the first ready message, a tap at that point
            // always goes to resumePreview; a pause by tap sets pausedByUser so the next onResume
            // does not restart playback.
            if (isPlaying()) {
                pausedByUser = true;
                pausePreview();
                changeUiToPaused();
            } else {
                resumePreview();
                changeUiToPlaying();
            }
        } else if (id == R.id.surface_container) {
            // Shows the state view with the icon for the real play state, then restarts the 2.5 s
            // hide timer, so each further tap pushes the hide back.
            if (stateView.getVisibility() != View.VISIBLE) {
                stateView.setVisibility(View.VISIBLE);
                updatePlayPauseUi();
            }
            scheduleHide();
        }
    }

    private void hideStateView() {
        stateView.setVisibility(+View.INVISIBLE);
    }

    private void scheduleHide() {
        // Cancelling first keeps at most one hide pending.
        cancelHide();
        mHandler.postDelayed(hideTask, 2500);
    }

    private void cancelHide() {
        if (hideTask != null) {
            mHandler.removeCallbacks(hideTask);
        }
    }

    /**
     * The state view is hidden at once, and updatePlayPauseUi then replaces the play() icon with
     * the real state, so before the player is ready it ends on pause().
     */
    private void changeUiToPlaying() {
        KLog.i(TAG, "changeUiToPlayingShow");
        stateView.setVisibility(View.INVISIBLE);
        stateView.play();
        loadingBar.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
        updatePlayPauseUi();
    }

    private void changeUiToPaused() {
        KLog.i(TAG, "changeUiToPause");
        stateView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
        updatePlayPauseUi();
    }

    private void updatePlayPauseUi() {
        if (isPlaying()) {
            stateView.play();
        } else {
            stateView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause by the user is honoured for one resume only: the flag is cleared afterwards, so
        // a later background and return resumes again.
        if (!pausedByUser) {
            resumePreview();
        }
        pausedByUser = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePreview();
    }

    /**
     * Only stops playback when the view that holds the TextureView is torn down; the player object
     * is kept until onDestroy releases it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Safe to call before the player is ready: the ratio is stored and onPlayerReady applies it
     * later.
     */
    public void setProgressRatio(float ratio) {
        progressRatio = ratio;
        updateProgressLayout();
    }

    /**
     * progressRatio is the video's width/height. Nothing is laid out until a ratio above 0 is set,
     * the first ready message sets videoReady and the container has a nonzero height.
     */
    private void updateProgressLayout() {
        if (progressRatio <= 0 || !videoReady) {
            return;
        }
        //首帧还未加载出，先不显示进度条
        if (!videoReady) {
            return;
        }
        int viewHeight = surfaceContainer.getHeight();
        if (viewHeight == 0 || mProgressBar == null) {
            return;
        }

        // Ratio below 1 means a video taller than it is wide, so the bar width follows the
        // container height: height 1000 px at ratio 0.5625 gives 562 px, or 502 px in the new
        // style with a 30 px progressMargin.
        if (progressRatio < 1) {
            if (newProgressStyle) {
                //progressRatio为视频宽高比，进度条宽度按容器高度换算
                mProgressBar.getLayoutParams().width =
                        (int) (viewHeight * progressRatio) - progressMargin * 2;
                // The bar must be a direct child of a ConstraintLayout for this cast to hold.
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
                layoutParams.height = DensityUtils.dip2px(3f);
                layoutParams.setMargins(0, 0, 0, progressMargin);
            } else {
                mProgressBar.getLayoutParams().width = (int) (viewHeight * progressRatio);
            }
        } else {
            //宽高比不小于1时，进度条贴在视频底部
            int viewWidth = surfaceContainer.getWidth();
            // The video is letterboxed vertically, and the bottom margin lifts the bar to the
            // video's lower edge: width 1080 and height 1920 at ratio 16/9 give a 607.5 px video
            // and a margin of (1920 - 607.5) / 2 = 656 px, or 626 px in the new style with a 30 px
            // progressMargin.
            if (viewWidth != 0) {
                if (newProgressStyle) {
                    mProgressBar.getLayoutParams().width = viewWidth - progressMargin * 2;
                    mProgressBar.getLayoutParams().height = DensityUtils.dip2px(3f);
                    ((ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams()).setMargins(0, 0, 0,
                            (int) ((viewHeight - viewWidth / progressRatio) / 2f) - progressMargin);
                } else {
                    ((ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams()).setMargins(0, 0, 0,
                            (int) ((viewHeight - viewWidth / progressRatio) / 2f));
                }
            }
        }
        // Needed because the layout params were changed in place rather than set again.
        mProgressBar.requestLayout();
    }

    private void setUpMediaPlayer(String videoUrl) {
        KLog.i(TAG, "setUpMedialPlayer videoUrl=%s", videoUrl);
        // Guards against running after the fragment has been detached; the loading bar then stays
        // visible until onPlayerReady.
        if (!isAdded()) {
            return;
        }
        if (StringUtil.isEmpty(videoUrl)) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        // Reuses the existing player if one is already built, so calling this again replaces only
        // the attached view and the URL.
        createPlayer();
        TextureView playerView = (TextureView) player.getPlayerView();
        attachPlayerView(playerView);
        player.playUrl(videoUrl);
    }

    private void updateProgress(final int postion, int duration) {
        // Updates only while the bar is visible; position 3000 and duration 12000 give 25. A
        // duration of 0 makes the float quotient infinite or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setProgress((int) ((float)postion/duration * 100));
        }
    }

    private void showPlayError(int errorcode) {
        KLog.e(TAG, "errorcode = " + errorcode);
    }

    /**
     * Runs when the ready message arrives: it reveals the video, marks it ready and applies any
     * ratio set earlier.
     */
    private void onPlayerReady() {
        coverImage.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        videoReady = true;
        updateProgressLayout();
    }

    private void onBufferStart() {

    }

    private void onBufferEnd() {

    }

    private void onPlayCompleted() {

    }

    private void onSeekComplete() {

    }

    public void resumePreview() {
        KLog.i(TAG, "resumePreview");
        if (player == null) {
            return;
        }
        // Calls play only when the player is not already running, so repeated calls from onResume
        // and taps do no harm.
        if (!player.isPlaying()) {
            player.play();
        }
    }

    public void pausePreview() {
        KLog.i(TAG, "pausePreview");
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pausePlay();
        }
    }

    public boolean isPlaying() {
        // All three conditions must hold, so a player that runs before the first ready message
        // still counts as not playing.
        return player != null && videoReady && player.isPlaying();
    }

    private YYPlayerProtocol createPlayer() {
        // Built once and reused; mIsTextureView must be true because setUpMediaPlayer casts the
        // player view to TextureView.
        if (player == null) {
            YYPlayerProtocol.PlayerConfig config = new YYPlayerProtocol.PlayerConfig();
            config.mGslbAppId = "YOUR_GSLB_APP_ID";
            config.mIsTextureView = true;
            config.mDeviceId = HiidoManager.getHiidoId();
            config.mLocalize = LocaleUtils.getSystemCountry();
            config.mCacheDir = createCacheDir(getActivity());
            CronetConfig cronetConfig = new CronetConfig("{}");
            config.mCronetConfig = cronetConfig;
            player = YYPlayerProtocol.Factory.createYYPlayer(getContext(), null, config);

            player.setDisplayMode(1);
            player.setCacheTime(500);
            player.setOnPlayerStatisticsListener(statisticsListener);
            player.setOnMessageWrapperListener(messageListener);
            String cdnDomainsSetting =
                    CommonPref.instance().getString("MULTI_CDN_DOMAIN");
            MLog.info(TAG, "getPlayer cdn domain settings:%s", cdnDomainsSetting);
            // The pref is expected to be a JSON object that maps a name to an array of domain
            // strings, for example {"a":["d1","d2"]} becomes a to {d1, d2}; any parse failure is
            // logged and caught, so the player is still returned.
            if (!TextUtils.isEmpty(cdnDomainsSetting)) {
                try {
                    Map<String, Set<String>> multiCdnMap = new HashMap<>();
                    JsonObject cdnDomains = new com.template.util.JsonParser().parse(cdnDomainsSetting).getAsJsonObject();
                    if (cdnDomains != null) {
                        Set<Map.Entry<String, JsonElement>> cdnDomainSet =
                                cdnDomains.entrySet();
                        if (cdnDomainSet != null) {
                            for (Map.Entry<String, JsonElement> entry : cdnDomainSet) {
                                String cdnName = entry.getKey();
                                JsonElement value = entry.getValue();
                                Set domainSet = new HashSet<String>();
                                for (String domain : JsonParser.parseJsonList(value.getAsJsonArray(), String.class)) {
                                    domainSet.add(domain);
                                }
                                multiCdnMap.put(cdnName, domainSet);
                            }
                        }
                        multiCdnMap.size();
                    }

                } catch (Exception e) {
                    MLog.error(TAG, "Parse multi cdn domain setting failed", e);
                }
            }

        }
        return player;
    }

    /**
     * Passed as the thumbnail kind in onViewCreated.
     */
    private static final int MINI_KIND = 1;

    /**
     * Makes a fresh folder named by the current time in milliseconds under "video/" on each call
     * and returns its path with a trailing slash, or "" if it cannot be created or an exception is
     * thrown.
     */
    private String createCacheDir(Context context) {
        try {
            File cacheFile = DiskCache.getExternalFilesDir(context,
                    "video/" + System.currentTimeMillis());
            if (!cacheFile.exists()) {
                if (!cacheFile.mkdirs()) {
                    MLog.error(TAG, "Can't create video cache dir " + cacheFile);
                    return "";
                }
            }

            return cacheFile.getAbsolutePath() + "/";
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
            return "";
        }

    }

    public void releasePlayer() {
        KLog.i(TAG, "releaseCurrentVideos");
        if (player == null) {
            return;
        }

        if (player == null) {
            return;
        }
        // videoReady is cleared before stopping, so isPlaying and hideTask report not playing at
        // once; nulling the player lets createPlayer build a new one.
        videoReady = false;
        player.stopPlay();
        player.releasePlayer();
        player = null;
    }

    /**
     * Hides the state view only while the video is ready, playing and attached to an Activity, so
     * a paused video keeps its controls on screen.
     */
    public class HideStateTask implements Runnable {

        @Override
        public void run() {
            if (videoReady && isPlaying() && getContext() != null && getContext() instanceof Activity) {
                hideStateView();
            }
        }
    }

}
