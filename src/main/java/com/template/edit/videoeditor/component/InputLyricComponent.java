/*
 * A form component for a lyric input: it shows a title and the first lyric line, and opens
 * InputLyricActivity to edit the lyrics. The lyric list is read once, on first use, from a JSON
 * file at the input's path under the resource folder, and is cached in lyricList. Tapping either
 * view opens the editor with that list. An OK result from the primary request code replaces the
 * list and notifies the listener. InputLyricFileComponent later writes this list back to the same
 * path.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class InputLyricComponent extends BaseComponent {
    private View rootView;
    private TextView tvTitle;
    private TextView valueEditText;

    private List<OfLrcInfo> lyricList = null;

    public InputLyricComponent(@NonNull Context context, @NonNull ViewGroup parent, int componentStyle) {
        super(context, parent, componentStyle);
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_lyric, parent, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        valueEditText = rootView.findViewById(R.id.value_et);
    }

    @Override
    void bindListeners(@NonNull Context context) {
        valueEditText.setOnClickListener(InputLyricComponent.this::onValueClick);
        tvTitle.setOnClickListener(InputLyricComponent.this::onTitleClick);
    }

    private void onValueClick(View v) {
        openLyricEditor();
    }

    private void onTitleClick(View v) {
        openLyricEditor();
    }


    @Override
    void bindInput(@NonNull InputBean inputBean) {
        tvTitle.setText(inputBean.title);
        valueEditText.setHint(inputBean.tips);
        loadLyricList();
        // Only the first lyric's text is shown in the value field.
        if (lyricList != null && lyricList.size() > 0) valueEditText.setText(lyricList.get(0).text);
    }

    /**
     * Reads the file only while lyricList is null, so a missing file is tried again on the next
     * call. Once parsed, the same list is returned every time.
     */
    public List<OfLrcInfo> loadLyricList() {
        if (lyricList == null) {
            String localPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), this.getInputBean().path);
            try (BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(localPath)))) {
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = input.readLine()) != null) sb.append(line);
                lyricList = GsonUtil.fromJson(sb.toString(), new TypeToken<List<OfLrcInfo>>() {
                }.getType());
            } catch (FileNotFoundException e) {
                MLog.error("InputLyricStringComponent", "getLyricList fail", e);
            } catch (IOException e) {
                MLog.error("InputLyricStringComponent", "getLyricList fail(1)", e);
            }
        }
        return lyricList;
    }

    public String getInputText() {
        // Always returns a non-null empty string, so InputLyricFileComponent takes its save path
        // rather than its no-input branch.
        return "";
    }

    private void openLyricEditor() {
        // Does nothing when no lyrics could be loaded. The second call in the next line returns
        // the cached list.
        if (loadLyricList() == null) return;
        InputLyricActivity.start(getFragment(), getInputBean(), loadLyricList(),
                getRequestCode(), sourceTag, sourceLabel, getResourcePath());
    }

    private void setLyricList(List<OfLrcInfo> lyricList) {
        // A null result clears the shown text but keeps the previous list, and the listener is not
        // notified.
        if (lyricList == null) {
            valueEditText.setText("");
            return;
        }
        this.lyricList = lyricList;
        if (this.lyricList.size() > 0) {
            valueEditText.setText(this.lyricList.get(0).text);
        }
        notifyListener();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are reported as handled, but only the primary code with RESULT_OK
        // changes the lyrics.
        if (requestCode == getRequestCode() || requestCode == getSecondRequestCode()) {
            if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK) {
                List<OfLrcInfo> resultList = InputLyricActivity.parseResult(data);
                setLyricList(resultList);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean validateInput(boolean checkSegment) {
        return true;
    }
}
