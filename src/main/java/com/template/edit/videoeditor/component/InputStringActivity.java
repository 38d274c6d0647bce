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
 * and returns the text the user confirms.
 */
public class InputStringActivity extends Activity {

    private static final String EXT_INPUT_BEAN = "ext_input_bean";
    private static final String EXT_VALUE = "ext_value";
    private static final String EXT_SOURCE_TAG = "ext_source_tag";
    private static final String EXT_SOURCE_LABEL = "ext_source_label";
    private static final String EXT_RES_PATH = "ext_res_path";
    private static final String EXT_RESULT = "ext_result_string";

    public static void launch(Fragment fragment, InputBean inputBean, String value, int requestCode,
                              String sourceTag, String sourceLabel, String resPath) {
        Intent intent = new Intent(fragment.getContext(), InputStringActivity.class);
        intent.putExtra(EXT_INPUT_BEAN, inputBean);
        intent.putExtra(EXT_VALUE, value);
        intent.putExtra(EXT_SOURCE_TAG, sourceTag);
        intent.putExtra(EXT_SOURCE_LABEL, sourceLabel);
        intent.putExtra(EXT_RES_PATH, resPath);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String parseResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXT_RESULT);
    }

    private EditText valueEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_input_string_activity);
        InputBean inputBean = (InputBean) getIntent().getSerializableExtra(EXT_INPUT_BEAN);
        TextView titleTv = findViewById(R.id.title_tv);
        valueEt = findViewById(R.id.value_et);
        if (inputBean != null) {
            titleTv.setText(inputBean.title);
            if (inputBean.maxLength > 0) {
                valueEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.maxLength)});
            }
            valueEt.setSingleLine(inputBean.multiline == InputBean.MULTILINE_OFF);
        }
        String value = getIntent().getStringExtra(EXT_VALUE);
        if (value != null) {
            valueEt.setText(value);
        }
        findViewById(R.id.input_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.input_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXT_RESULT, valueEt.getText().toString()));
            finish();
        });
    }
}
