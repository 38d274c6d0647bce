package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.pojo.InputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a template's lyric input: one text line per lyric line, the timing of each line is
 * kept; returns the edited lines.
 */
public class InputLyricActivity extends Activity {

    private static final String EXT_INPUT_BEAN = "ext_input_bean";
    private static final String EXT_LYRICS = "ext_lyrics";
    private static final String EXT_SOURCE_TAG = "ext_source_tag";
    private static final String EXT_SOURCE_LABEL = "ext_source_label";
    private static final String EXT_RES_PATH = "ext_res_path";
    private static final String EXT_RESULT = "ext_result_lyrics";

    public static void start(Fragment fragment, InputBean inputBean, List<OfLrcInfo> lyrics, int requestCode,
                             String sourceTag, String sourceLabel, String resPath) {
        Intent intent = new Intent(fragment.getContext(), InputLyricActivity.class);
        intent.putExtra(EXT_INPUT_BEAN, inputBean);
        intent.putParcelableArrayListExtra(EXT_LYRICS, new ArrayList<>(lyrics));
        intent.putExtra(EXT_SOURCE_TAG, sourceTag);
        intent.putExtra(EXT_SOURCE_LABEL, sourceLabel);
        intent.putExtra(EXT_RES_PATH, resPath);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static List<OfLrcInfo> parseResult(Intent data) {
        return data == null ? null : data.<OfLrcInfo>getParcelableArrayListExtra(EXT_RESULT);
    }

    private ArrayList<OfLrcInfo> lyrics;
    private EditText valueEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_input_string_activity);
        InputBean inputBean = (InputBean) getIntent().getSerializableExtra(EXT_INPUT_BEAN);
        lyrics = getIntent().getParcelableArrayListExtra(EXT_LYRICS);
        if (lyrics == null) {
            lyrics = new ArrayList<>();
        }
        TextView titleTv = findViewById(R.id.title_tv);
        valueEt = findViewById(R.id.value_et);
        if (inputBean != null) {
            titleTv.setText(inputBean.title);
        }
        List<String> lines = new ArrayList<>();
        for (OfLrcInfo info : lyrics) {
            lines.add(info.text);
        }
        valueEt.setText(TextUtils.join("\n", lines));
        findViewById(R.id.input_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.input_done).setOnClickListener(v -> {
            String[] edited = valueEt.getText().toString().split("\n", -1);
            ArrayList<OfLrcInfo> result = new ArrayList<>();
            for (int i = 0; i < lyrics.size(); i++) {
                OfLrcInfo info = new OfLrcInfo();
                info.start = lyrics.get(i).start;
                info.finish = lyrics.get(i).finish;
                info.text = i < edited.length ? edited[i] : "";
                result.add(info);
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXT_RESULT, result));
            finish();
        });
    }
}
