package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.pojo.InputBean;

/**
 * Full-screen text entry of a template's string input: shows the input's title and current text,
 * and returns the text the user confirms. The lyric input's screen shares its form.
 */
public class InputStringActivity extends Activity {

    static final String EXT_INPUT_BEAN = "ext_input_bean";
    private static final String EXT_VALUE = "ext_value";
    private static final String EXT_SOURCE_TAG = "ext_source_tag";
    private static final String EXT_SOURCE_LABEL = "ext_source_label";
    private static final String EXT_RES_PATH = "ext_res_path";
    private static final String EXT_RESULT = "ext_result_string";

    public static void launch(Fragment fragment, InputBean inputBean, String value, int requestCode,
                              String sourceTag, String sourceLabel, String resPath) {
        Intent intent = inputIntent(fragment, InputStringActivity.class, inputBean, sourceTag, sourceLabel, resPath);
        intent.putExtra(EXT_VALUE, value);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String parseResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXT_RESULT);
    }

    /** The intent of an input screen with the extras every input screen gets. */
    static Intent inputIntent(Fragment fragment, Class<? extends Activity> screen, InputBean inputBean,
                              String sourceTag, String sourceLabel, String resPath) {
        Intent intent = new Intent(fragment.getContext(), screen);
        intent.putExtra(EXT_INPUT_BEAN, inputBean);
        intent.putExtra(EXT_SOURCE_TAG, sourceTag);
        intent.putExtra(EXT_SOURCE_LABEL, sourceLabel);
        intent.putExtra(EXT_RES_PATH, resPath);
        return intent;
    }

    /** What done returns for the text in the form. */
    interface Result {
        Intent of(String text);
    }

    /** Shows the input form with the input's title: cancel closes the screen, done returns result of the text. */
    static EditText showForm(Activity screen, InputBean inputBean, Result result) {
        screen.setContentView(R.layout.ve_input_string_activity);
        TextView titleTv = screen.findViewById(R.id.title_tv);
        EditText valueEt = screen.findViewById(R.id.value_et);
        if (inputBean != null) {
            titleTv.setText(inputBean.title);
        }
        screen.findViewById(R.id.input_cancel).setOnClickListener(v -> screen.finish());
        screen.findViewById(R.id.input_done).setOnClickListener(v -> {
            screen.setResult(RESULT_OK, result.of(valueEt.getText().toString()));
            screen.finish();
        });
        return valueEt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputBean inputBean = (InputBean) getIntent().getSerializableExtra(EXT_INPUT_BEAN);
        EditText valueEt = showForm(this, inputBean, text -> new Intent().putExtra(EXT_RESULT, text));
        if (inputBean != null) {
            if (inputBean.maxLength > 0) {
                valueEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.maxLength)});
            }
            valueEt.setSingleLine(inputBean.multiline == InputBean.MULTILINE_OFF);
        }
        String value = getIntent().getStringExtra(EXT_VALUE);
        if (value != null) {
            valueEt.setText(value);
        }
    }
}
