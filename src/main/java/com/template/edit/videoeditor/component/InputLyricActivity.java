/*
 * Opens the shared string-input form prefilled with the lyric lines joined by newlines, and
 * returns a lyric list with the original timings and the edited texts. start builds the intent
 * through InputStringActivity.inputIntent and adds the lyrics to it. onCreate reads the lyrics
 * back, and the callback given to showForm builds the result intent from the submitted text;
 * parseResult unpacks that intent.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.pojo.InputBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a template's lyric input: one text line per lyric line, the timing of each line is
 * kept; returns the edited lines. The form is the string input's (InputStringActivity).
 */
public class InputLyricActivity extends Activity {

    private static final String EXT_LYRICS = "ext_lyrics";
    private static final String EXT_RESULT = "ext_result_lyrics";

    public static void start(Fragment fragment, InputBean inputBean, List<OfLrcInfo> lyrics, int requestCode,
                             String sourceTag, String sourceLabel, String resPath) {
        Intent intent = InputStringActivity.inputIntent(fragment, InputLyricActivity.class, inputBean, sourceTag, sourceLabel, resPath);
        // Copied into an ArrayList because the Parcelable list extra takes one, while the caller
        // may pass any List.
        intent.putParcelableArrayListExtra(EXT_LYRICS, new ArrayList<>(lyrics));
        fragment.startActivityForResult(intent, requestCode);
    }

    public static List<OfLrcInfo> parseResult(Intent data) {
        // Null when no data intent came back.
        return data == null ? null : data.<OfLrcInfo>getParcelableArrayListExtra(EXT_RESULT);
    }

    private ArrayList<OfLrcInfo> lyrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputBean inputBean = (InputBean) getIntent().getSerializableExtra(InputStringActivity.EXT_INPUT_BEAN);
        lyrics = getIntent().getParcelableArrayListExtra(EXT_LYRICS);
        // A missing extra becomes an empty list, so the form opens empty and the result is an
        // empty list.
        if (lyrics == null) {
            lyrics = new ArrayList<>();
        }
        EditText valueEt = InputStringActivity.showForm(this, inputBean, text -> {
            // Limit -1 keeps trailing empty strings, so cleared last lines still count. The result
            // always has exactly as many entries as the original lyrics: extra typed lines are
            // dropped and missing ones become empty. Example: 3 lyrics and the text "a\nb" give
            // the texts a, b and "".
            String[] edited = text.split("\n", -1);
            ArrayList<OfLrcInfo> result = new ArrayList<>();
            for (int i = 0; i < lyrics.size(); i++) {
                OfLrcInfo info = new OfLrcInfo();
                info.start = lyrics.get(i).start;
                info.finish = lyrics.get(i).finish;
                info.text = i < edited.length ? edited[i] : "";
                result.add(info);
            }
            return new Intent().putParcelableArrayListExtra(EXT_RESULT, result);
        });
        List<String> lines = new ArrayList<>();
        for (OfLrcInfo info : lyrics) {
            lines.add(info.text);
        }
        valueEt.setText(TextUtils.join("\n", lines));
    }
}
