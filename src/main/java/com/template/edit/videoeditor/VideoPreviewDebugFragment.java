/*
 * Shows four on/off radio-button pairs that mirror debug playback flags: ffmpeg decoder, hardware
 * decoding, merged-video mode and software-decoder export export. The flags are static and change
 * through the static setters and applyVideoType. The latest created fragment is held statically so
 * that refreshRadioButtons can copy the flags into its buttons. The setters and the refresh in
 * onResume act only in debuggable builds.
 */
package com.template.edit.videoeditor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.util.EffectUtils;
import com.template.util.BasicConfig;
import com.template.util.pref.CommonPref;

import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

public class VideoPreviewDebugFragment extends VEBaseFragment {

    public RadioButton firstGroupOnButton;
    public RadioButton firstGroupOffButton;
    public RadioButton secondGroupOnButton;
    public RadioButton secondGroupOffButton;
    public RadioButton thirdGroupOnButton;
    public RadioButton thirdGroupOffButton;
    public RadioButton fourthGroupOnButton;
    public RadioButton fourthGroupOffButton;

    /**
     * Only the fragment from the latest create call is tracked; a fragment built any other way
     * never receives refreshes.
     */
    private static VideoPreviewDebugFragment instance;

    /**
     * These four flags start true and stay static, so their values outlive any single fragment.
     */
    private static boolean useFfmpegDecoder = true;
    private static boolean useHardwareDecode = true;
    private static boolean mergedVideoMode = true;
    private static boolean useSwDecoderExport = true;

    public static VideoPreviewDebugFragment create() {
        // Each call replaces the tracked instance, even if an earlier fragment is still shown.
        instance = new VideoPreviewDebugFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_video_preview_debug_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find all RadioButtons and store their references for future use
        firstGroupOnButton = view.findViewById(R.id.txt1_rb1);
        // The ids follow the pattern txtN_rb1 for "on" and txtN_rb2 for "off", for groups 1 to 4.
        firstGroupOffButton = view.findViewById(R.id.txt1_rb2);
        secondGroupOnButton = view.findViewById(R.id.txt2_rb1);
        secondGroupOffButton = view.findViewById(R.id.txt2_rb2);
        thirdGroupOnButton = view.findViewById(R.id.txt3_rb1);
        thirdGroupOffButton = view.findViewById(R.id.txt3_rb2);
        fourthGroupOnButton = view.findViewById(R.id.txt4_rb1);
        fourthGroupOffButton = view.findViewById(R.id.txt4_rb2);

        // Find whole view and change its visibility to `visible`
        view.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here syncs buttons with flag changes made while the fragment was not resumed.
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        refreshRadioButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points at this fragment, so destroying
        // an older fragment keeps a newer one tracked.
        if (instance == this) {
            instance = null;
        }
    }

    public static boolean isDebugViewEnabled() {
        // Reads a stored preference that defaults to false; unlike the setters, this check is not
        // limited to debuggable builds.
        return CommonPref.instance().getBoolean(ConfigKeys.debugViewTag, false);
    }

    public static void applyVideoType(String videoType) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            VideoEditBean.VideoType videoTypeObj = EffectUtils.getVideoType(videoType);
            // This flag is assigned before the config is parsed. If parsing later throws, the new
            // value stays, but the buttons are not refreshed.
            mergedVideoMode = videoTypeObj == VideoEditBean.VideoType.MERGED_VIDEO;

            String videoPlaySetting = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
            // An empty or malformed config string makes the JSONObject constructor throw, which
            // the catch below swallows.
            JSONObject jsonObject = new JSONObject(videoPlaySetting);

            if (jsonObject.has("player-ffmpeg-dec")) {
                // A value of 1 turns the flag off and any other integer turns it on; when the key
                // is absent, the previous value is kept.
                useFfmpegDecoder = jsonObject.getInt("player-ffmpeg-dec") != 1;
            }

            String exportSetting = AppConfig.INSTANCE.getString("media_recorder_settings", "");
            JSONObject jsonObjectExport = new JSONObject(exportSetting);

            if (jsonObjectExport.has("export_swdecoder")) {
                // The flag is false only when export_swdecoder is 1 and ffmpeg-export is 0; for
                // example, {1, 1} gives true. ffmpeg-export is read only when export_swdecoder is
                // 1, and a missing key then throws into the catch.
                useSwDecoderExport = (jsonObjectExport.getInt("export_swdecoder") != 1) || (jsonObjectExport.getInt("ffmpeg-export") != 0);
            }

            refreshRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUseSwDecoderExport(boolean isSwDecoder) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            VideoPreviewDebugFragment.useSwDecoderExport = isSwDecoder;
            refreshRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSoftwareDecode(boolean isHardDecodeDisabled) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            // The argument is inverted: passing true turns the hardware-decode flag off.
            VideoPreviewDebugFragment.useHardwareDecode = !isHardDecodeDisabled;
            refreshRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshRadioButtons() {
        try {
            // If create ran but the view is not yet inflated, the button fields are null and the
            // resulting exception is caught and printed.
            if (instance != null) {
                instance.firstGroupOnButton.setChecked(useFfmpegDecoder);
                instance.firstGroupOffButton.setChecked(!useFfmpegDecoder);
                instance.secondGroupOnButton.setChecked(useHardwareDecode);
                instance.secondGroupOffButton.setChecked(!useHardwareDecode);
                instance.thirdGroupOnButton.setChecked(mergedVideoMode);
                instance.thirdGroupOffButton.setChecked(!mergedVideoMode);
                instance.fourthGroupOnButton.setChecked(useSwDecoderExport);
                instance.fourthGroupOffButton.setChecked(!useSwDecoderExport);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
