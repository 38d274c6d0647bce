/*
 * Form control that lets the user replace a template's default music and switch its lyrics on or
 * off. Choosing music first backs up the default music, lyric and segment files, then opens the
 * media picker. The picker result is copied into a temp WAV, and the title and the shared
 * MaterialEditModel are updated. Lyrics load asynchronously and the component chain is notified.
 * Results under the second request code are crop results. The restore button points musicPath back
 * to the backup copy and copies the .bak files back. The lyric button moves text between lyricText
 * and savedLyric and notifies the chain each time.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.lrc.LyricUtils;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 选择音乐控件
 */

public class InputMusicComponent extends BaseComponent<MusicBean> {

    private static final String TAG = "InputMusicComponent";

    private View rootView;
    private TextView tvTitle;
    /**
     * Visible only while a chosen track is shown; refreshTitle uses its visibility to choose
     * between the lyric button and the choose icon.
     */
    private TextView clearView;//清除视图恢复到原始音乐
    private ImageView chooseImage;
    private TextView lyricButton;
    private MusicBean selectedMusic;
    private String selectedPath;
    /**
     * Path that callers read through getMusicPath. It is set by bindInput, by a picker result with
     * a clip, and by restoreDefaultMusic.
     */
    private String musicPath;
    /**
     * An empty string means no active lyric; toggleLyric and restoreDefaultMusic clear it.
     */
    private String lyricText = "";
    /**
     * Non-null once a backup of the default music exists; backupDefaultMusic uses it to back up
     * only once.
     */
    private String backupMusicPath;//音乐备份文件 temp_backup_original_music_*.wav
    /**
     * Activity-scoped model; it stays null if the fragment had no activity, and the music-changed
     * flag is then not set.
     */
    private MaterialEditModel editModel;
    private boolean lyricSupported = false;//默认无歌词
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds lyric text while it is hidden, so showing it again needs no reload.
     */
    private String savedLyric = "";//歌词缓存，用于切换

    public InputMusicComponent(@NonNull Context context, @NonNull ViewGroup form, int position) {
        super(context, form, position);
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup formParent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_music, formParent, false);

        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        clearView = (TextView) rootView.findViewById(R.id.clear_tv);
        chooseImage = (ImageView) rootView.findViewById(R.id.choose_image);
        lyricButton = (TextView) rootView.findViewById(R.id.lyric_btn);
        // Caps the title at the screen width minus 160 dp so it leaves room for the buttons.
        tvTitle.setMaxWidth(DensityUtils.getWidthPx() - DensityUtils.dp2px(160.0F));
        lyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tagObj = lyricButton.getTag();
                // Tag 1 means the lyric is hidden, so a click shows it. Tag 0 or no tag means it
                // is shown, so a click hides it. refreshLyricButton sets tag 0 whenever it shows
                // the button.
                if (tagObj != null && (int) tagObj == 1) {
                    //点击显示
                    lyricButton.setTag(0);
                    lyricButton.setText(R.string.hide_lyric);
                    toggleLyric(true);
                } else {
                    //点击隐藏
                    lyricButton.setTag(1);
                    lyricButton.setText(R.string.show_lyric);
                    toggleLyric(false);
                }
            }
        });
    }

    @Override
    void bindListeners(@NonNull Context context) {
        // Clicking the title, the icon or the whole row opens the music picker.
        View.OnClickListener listener = v -> onSelectMusicClick(v);
        tvTitle.setOnClickListener(listener);
        chooseImage.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
        tvTitle.setOnClickListener(listener);
        clearView.setOnClickListener(v -> onRestoreClick(v));
    }

    /**
     * @param v 由onClick()调用
     */
    private void onSelectMusicClick(View v) {
        //acquire mediaPicker to startMusicPickerForResult
        backupDefaultMusic();
        // The backups are made before the picker opens, so restoreDefaultMusic can bring back the
        // state from before any selection.
        backupOrRestoreLyric(false);
        //bak music segments
        backupOrRestoreSegments(false);

        Bundle bundle = new Bundle();
        // Passes this component's form position to the picker as an extra, on each launch and
        // again when parsing the result.
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // The picker is limited to mp3 and aac and to the form's maxLength, and it returns under
        // the first request code.
        getMediaPicker().startMusicPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp3", "aac"}, getRequestCode());
        VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoSelectMusic", VESrvMgr.getInstance().getMaterialId());
    }

    private void onRestoreClick(View v) {
        // Hides the clear button and shows the form's own title before the default music is
        // restored.
        clearView.setVisibility(View.GONE);
        tvTitle.setText(getInputBean().title);
        restoreDefaultMusic();
        VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoRestoreDefaultMusic", VESrvMgr.getInstance().getMaterialId());
    }

    @Override
    void bindInput(@NonNull InputBean bean) {
        if (bean.selectData instanceof MusicBean) {
            MusicBean music = (MusicBean) bean.selectData;
            selectedMusic = music;
            // For example, type 2 and id 7 give music_wtp_2_7.wav and the backup name
            // temp_backup_original_music_2_7.wav.
            musicPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "music_wtp_" + bean.type + "_" + bean.id + ".wav");
            File backupMusic = new File(getResourcePath(), "temp_backup_original_music_" + bean.type + "_" + bean.id + ".wav");
            // A backup that already exists from earlier is adopted, so backupDefaultMusic will not
            // copy over it.
            if (backupMusic.exists()) {
                backupMusicPath = backupMusic.getAbsolutePath();
            }
        }
        // Computed for every bean, even when selectData is not a MusicBean.
        lyricSupported = getInputBean().hasMusicLyric(getResourcePath());//是否支持歌词
        refreshTitle();
    }

    @Override
    public void setFragment(@NonNull Fragment fragment) {
        super.setFragment(fragment);
        if (fragment.getActivity() != null)
            editModel = ViewModelProviders.of(fragment.getActivity()).get(MaterialEditModel.class);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getLyricText() {
        return lyricText;
    }

    public MusicBean getSelectedMusic() {
        return selectedMusic;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both of this component's codes are consumed, even when the result turns out unusable.
        if (requestCode == getRequestCode() || requestCode == getSecondRequestCode()) {
            MLog.info(TAG, "onActivityResult==");
            if (requestCode == getRequestCode()) { //选择音乐
                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(bundle);
                MusicBean result = getMediaPicker().parseMusicResult(requestCode, resultCode, data);
                MLog.info(TAG, "result==" + result);
                // A null or empty path is ignored without a message, and the previous selection
                // stays.
                if (result != null && result.path != null && result.path.length() > 0) {
                    File file = new File(result.path);
                    if (!file.exists() || !file.isFile()) {
                        VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                        return true;
                    }
                    selectedPath = result.path;
                    // Any lyric from the previous choice is cleared before the new one loads.
                    lyricText = "";
                    // Only a result with a clip replaces the selection: the clip is copied to
                    // temp_music_wtp_<type>_<id>.wav, overwriting the previous temp file. Without
                    // a clip, only the lyric is loaded; selectedMusic, musicPath and the title
                    // stay unchanged, and the chain is not notified.
                    if (!TextUtils.isEmpty(result.clipPath)) {
                        file = new File(result.clipPath);
                        if (!file.exists() || !file.isFile()) {
                            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                            return true;
                        }

                        String tempMusicPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "temp_music_wtp_" + getInputBean().type + "_" + getInputBean().id + ".wav");
                        FileOutputStream fos = null;
                        FileInputStream vfis = null;
                        try {
                            fos = new FileOutputStream(tempMusicPath);
                            vfis = new FileInputStream(file);
                            VideoFileUtil.copyStream(vfis, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                            // If the copy fails, the user sees an error and the earlier music
                            // stays in place.
                            return true;
                        } finally {
                            FileUtil.safeClose(fos);
                            FileUtil.safeClose(vfis);
                        }
                        selectedMusic = result;
                        setSelectData(result);
                        musicPath = tempMusicPath;
                        refreshTitle();
                        if (editModel != null) {
                            editModel.setMusicChanged(true);
                        }
                        // The chain is notified only after the lyric callback arrives, so
                        // listeners see the new path together with its lyric.
                        LyricUtils.getInstance().loadLyric(result.lyricUrl, new LyricUtils.LyricCallback() {
                            @Override
                            public void onLoaded(String content) {
                                lyricText = content;
                                refreshLyricButton();
                                MLog.info(TAG, "download Lyric complate");
                                notifyListener();
                            }
                        });
                    }else {
                        LyricUtils.getInstance().loadLyric(result.lyricUrl, new LyricUtils.LyricCallback() {
                            @Override
                            public void onLoaded(String content) {
                                lyricText = content;
                                refreshLyricButton();
                                MLog.info(TAG, "download Lyric complate(1)");
                            }
                        });
                    }
                }
            } else if (requestCode == getSecondRequestCode()) { //处理音频裁剪结果
                int ret = getMediaPicker().parseMusicCropResult(requestCode, resultCode, data);
                // The title is refreshed and the chain notified only if the crop was confirmed.
                if (ret == Activity.RESULT_OK) {
                    refreshTitle();
                    notifyListener();
                    if (editModel != null) {
                        editModel.setMusicChanged(true);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Title priority: a non-empty track name, then the file name of the track path, then the form
     * title with the clear button hidden. If all of these are missing, nothing changes.
     */
    private void refreshTitle() {
        if (selectedMusic != null && selectedMusic.name != null && selectedMusic.name.length() > 0) {
            tvTitle.setText(selectedMusic.name);
            clearView.setVisibility(View.VISIBLE);
        } else if (selectedMusic != null && selectedMusic.path != null) {
            File file = new File(selectedMusic.path);
            tvTitle.setText(TextUtils.isEmpty(selectedMusic.name) ? file.getName() : selectedMusic.name);
            clearView.setVisibility(View.VISIBLE);
        } else if (getInputBean() != null) {
            tvTitle.setText(getInputBean().title);
            clearView.setVisibility(View.GONE);
        }

        if (clearView.getVisibility() == View.VISIBLE) {
            refreshLyricButton();
        } else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLyricButton() {
        // The lyric button appears only when the template supports lyrics and some text is loaded.
        // Showing it resets it to the "hide" state.
        if (lyricSupported && !StringUtil.isEmpty(lyricText)) {
            //显示歌词按钮
            lyricButton.setTag(0);
            lyricButton.setText(R.string.hide_lyric);
            lyricButton.setVisibility(View.VISIBLE);
            chooseImage.setVisibility(View.GONE);
        } else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With resume false, the segments file is copied to its .bak on every pick, overwriting the
     * last one. With resume true, the .bak is copied back. A missing file is only logged.
     */
    private void backupOrRestoreSegments(boolean resume) {
        String segmentsPath = getSegmentsPath();
        String bakPath = segmentsPath + ".bak";
        if (resume) {
            if (FileUtil.checkIfFileExists(bakPath)) {
                FileUtil.copyFile(bakPath, segmentsPath);
            } else
                MLog.error(TAG, "bakOrResumeMusicSegments fail: bak not found");
        } else {
            if (FileUtil.checkIfFileExists(segmentsPath)) {
                FileUtil.copyFile(segmentsPath, bakPath);
            } else
                MLog.error(TAG, "bakOrResumeMusicSegments fail: segmentsPath not found");
        }
    }

    private void backupOrRestoreLyric(boolean resume) {
        String lrcPath = getLyricPath();
        String lrcBakPath = lrcPath + ".bak";
        if (resume) {
            if (FileUtil.checkIfFileExists(lrcBakPath)) {
                FileUtil.copyFile(lrcBakPath, lrcPath);
            } else
                MLog.error(TAG, "bakOrResumeMusicLyric fail: lrcBakFile not found");
        } else {
            // The lyric is backed up only while no .bak exists, so the first, original lyric
            // survives repeated picks. Restoring copies it back but leaves the .bak in place.
            if (FileUtil.checkIfFileExists(lrcPath) && !FileUtil.checkIfFileExists(lrcBakPath)) {
                FileUtil.copyFile(lrcPath, lrcBakPath);
            } else
                MLog.error(TAG, "bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
        }
    }

    private String getLyricPath() {
        return getInputBean().getMusicLyric(getResourcePath());
    }

    private String getSegmentsPath() {
        InputBean bean = getInputBean();
        // The two parts are joined by plain concatenation, with no separator added.
        return getResourcePath() + bean.segmentRelativePath;
    }

    /**
     * 备份音乐，只备份一次，重复调用会忽略
     */
    private void backupDefaultMusic() {
        if (backupMusicPath != null) {
            //只会备份一次
            return;
        }
        InputBean inputBean = getInputBean();
        String defaultMusicPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), inputBean.path);
        // The path is set before copying and reset to null on failure, so the next pick tries the
        // backup again.
        backupMusicPath = (new File(getResourcePath(), "temp_backup_original_music_" + inputBean.type + "_" + inputBean.id + ".wav")).getAbsolutePath();
        try {
            VideoFileUtil.copyFile(new File(defaultMusicPath), new File(backupMusicPath));
        } catch (Exception e) {
            e.printStackTrace();
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), "failed to backup music file");
            MLog.error(TAG, "backupDefaultMusic copyFile error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            backupMusicPath = null;
        }
    }

    /**
     * 开启/关闭音乐歌词
     *
     * @param open true open 、false close
     */
    private void toggleLyric(boolean open) {
        if (open) {
            //open music lyric, load lrcBakFile
            if (!StringUtil.isEmpty(savedLyric)) {
                lyricText = savedLyric;
                savedLyric = "";
            } else {
                MLog.w(TAG, "close music lyric fail: lrcBakFile not found");
            }
        } else {
            if (!StringUtil.isEmpty(lyricText)) {
                savedLyric = lyricText;
                lyricText = "";
            } else {
                MLog.w(TAG, "close music lyric fail: lrcFile not found");
            }
        }
        notifyListener();
    }

    public boolean isClearVisible() {
        return (clearView.getVisibility() == View.VISIBLE) ? true : false;
    }

    private void restoreDefaultMusic() {
        // musicPath takes backupMusicPath as it is, while selectedMusic keeps the last choice.
        musicPath = backupMusicPath;
        lyricText = "";
        backupOrRestoreLyric(true);
        backupOrRestoreSegments(true);
        lyricButton.setVisibility(View.GONE);
        chooseImage.setVisibility(View.VISIBLE);
        notifyListener();
    }

    @Override
    public boolean handleBack(boolean normalBack) {
        // Always consumes the back key, whatever normalBack is.
        return true;
    }
}
