/*
 * Form field for a text value, entered in one of three ways chosen by the input's stringType: a
 * date dialog, a 24-hour time dialog, or a separate text-entry activity started for a result.
 * Every chosen value passes through applyValue, which shows it, keeps it as the current value and
 * the selected data, and notifies the listener. When bound, the field may prefill a random line
 * from a text file named by the input or by its first dropdown entry, and a saved selection then
 * overrides it. validateInput fails on an empty value unless the input ignores validation.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.util.StringUtil;
import com.template.util.TextUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InputStringComponent extends BaseComponent<String> {
    private View rootView;
    private TextView tvTitle;
    private TextView valueView;

    /**
     * Last picked date and time; -1 means nothing has been picked yet, so the dialogs open at the
     * current date or time.
     */
    private int year = -1;
    private int month  = -1;
    private int day  = -1;
    private int hour  = -1;
    private int minute  = -1;

    /**
     * Value set through applyValue; when null or empty, getValue falls back to the text shown.
     */
    private String currentValue = null;

    public InputStringComponent(@NonNull Context context, @NonNull ViewGroup rootContainer, int position) {
        super(context, rootContainer, position);
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup rootContainer) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_string, rootContainer,false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    @Override
    void bindListeners(@NonNull Context context) {
        valueView.setOnClickListener(this::onValueClick);
        tvTitle.setOnClickListener(this::onTitleClick);
    }

    private void onValueClick(View view){
        showPicker();
    }

    private void onTitleClick(View view){
        showPicker();
    }

    private void showPicker(){
        InputBean tip = getInputBean();
        String stringType = tip.stringType;
        // stringType is compared ignoring case, so "DATE" also opens the date dialog; any other
        // value, null included, opens the text-entry activity.
        if("date".equalsIgnoreCase(stringType)){
            showDatePicker();
        }else if("time".equalsIgnoreCase(stringType)){
            showTimePicker();
        }else{
            launchInput(getValue());
        }
    }


    private void launchInput(String currentString){
        // The activity receives the current value for editing and returns its result under the
        // first request code.
        InputStringActivity.launch(getFragment(),getInputBean(),currentString,getRequestCode(), this.sourceTag, this.sourceLabel, getResourcePath());
    }


    private void showDatePicker(){
        FragmentActivity activity = getFragment().getActivity();
        // A fragment detached from its activity cannot host the dialog, so the click does nothing.
        if(activity == null)
            return;

        if(year < 0){
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog.OnDateSetListener listener = this::onDateSet;
        DatePickerDialog dialog = new DatePickerDialog(activity, R.style.VEDatePickerDialogStyle,listener,year,month,day);
        dialog.show();
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;

        // The dialog's month is zero-based, so month 0 is written as 01; every field is
        // zero-padded to two digits.
        applyValue(String.format(Locale.getDefault(),"%02d-%02d-%02d",year,month+1,dayOfMonth));
    }

    private void showTimePicker(){
        FragmentActivity activity = getFragment().getActivity();
        if(activity == null)
            return;

        if(hour <0){
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        TimePickerDialog.OnTimeSetListener listener = this::onTimeSet;
        // The final true makes the time dialog use 24-hour format.
        TimePickerDialog dialog = new TimePickerDialog(activity,R.style.VEDatePickerDialogStyle,listener,hour,minute,true);
        dialog.show();
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute){
        hour = hourOfDay;
        this.minute = minute;
        // Hour 9 and minute 5 give "09:05".
        applyValue(String.format(Locale.getDefault(),"%02d:%02d",hour,minute));
    }

    private void applyValue(String val){
        valueView.setText(val);
        currentValue = val;
        setSelectData(val);
        notifyListener();
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        tvTitle.setText(inputBean.title);
        valueView.setHint(inputBean.tips);

        // Random text is loaded when the first dropdown entry or the input itself names a
        // random-text file.
        if((inputBean.dropdown!=null&&!inputBean.dropdown.isEmpty()&&!StringUtil.isEmpty(inputBean.dropdown.get(0).randomTextFromFile)) || !StringUtil.isEmpty(inputBean.randomTextFromFile)){
           loadRandomText(inputBean);
        }
        try {
            // With a random-text file, the first dropdown name, just replaced by a random line, is
            // applied as the value; otherwise it is only shown, not stored as the selection. A
            // null or empty dropdown throws here and is only logged.
            if((inputBean.dropdown!=null&&!inputBean.dropdown.isEmpty()&&!StringUtil.isEmpty(inputBean.dropdown.get(0).randomTextFromFile)) || !StringUtil.isEmpty(inputBean.randomTextFromFile)){
                applyValue(inputBean.dropdown.get(0).name);
            }else{
                valueView.setText(inputBean.dropdown.get(0).name);
            }
        }catch (Exception e){
            MLog.debug("InputStringComponent", e.toString());
        }
        // A saved String selection is applied last, so it wins over any dropdown or random value.
        if(inputBean.selectData instanceof String){
            applyValue((String)inputBean.selectData);
        }


    }

    private void loadRandomText(InputBean tip){
        try {
            String randomFilePath;
           // The first dropdown entry's file takes precedence over the input's own file.
           if(tip.dropdown!=null&&!tip.dropdown.isEmpty()&&!StringUtil.isEmpty(tip.dropdown.get(0).randomTextFromFile)){
               randomFilePath= VideoEditOptions.getResAbsolutePath(getResourcePath(), tip.dropdown.get(0).randomTextFromFile);
           }else if(!StringUtil.isEmpty(tip.randomTextFromFile)){
               randomFilePath= VideoEditOptions.getResAbsolutePath(getResourcePath(), tip.randomTextFromFile);
           }else{
               return;
           }
                // 从文本文件中取随机名称
                    List<String> list = new ArrayList<>();
                    try {
                        File file = new File(randomFilePath);

                        if (file.isFile() && file.exists()) {
                            InputStreamReader read = new InputStreamReader(
                                    new FileInputStream(file));
                            BufferedReader bufferedReader = new BufferedReader(read);
                            String lineTxt;
                            int i = 0;
                            // Blank lines are skipped and each line keeps only the text before its
                            // first '+', so "abc+def" adds "abc".
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                if (!"".equals(lineTxt)) {
                                    list.add(i, lineTxt.split("\\+")[0]);
                                    i++;
                                }
                            }
                            read.close();
                            bufferedReader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Picks a random index in [0, size); an empty list makes get throw, which the
                    // outer handler catches, so nothing changes.
                    String newName = list.get((int) (Math.random() * list.size())).toString();
                    // With a dropdown, the random text replaces the first entry's name for
                    // bindInput to apply; without one it is applied directly.
                    if(tip.dropdown!=null&&!tip.dropdown.isEmpty()){
                        tip.dropdown.get(0).name = wrapText(tip, newName);
                    }else{
                        applyValue(wrapText(tip, newName));
                    }

        }catch (Exception e){
            e.printStackTrace();
            MLog.error("InputStringComponent","resetBeanNameWithFile fail",e);
        }
    }

    private String wrapText(InputBean tip, String value){
        // Wraps only multiline inputs whose text is longer than a positive autoWraoLength; with a
        // length of 10, a 15-character value is wrapped at step 10 and a 10-character one is left
        // as is.
        if(tip.multiline==1 && tip.autoWraoLength>0 && value.length() > tip.autoWraoLength ){
            int step = tip.autoWraoLength;
            value = TextUtil.Companion.autoWordWrap(value,step);
        }
        return value;
    }

    @Override
    public View getView() {
        return rootView;
    }


    /**
     * Prefers the applied value; the shown text, such as a dropdown name that was never applied,
     * is returned only when nothing was applied.
     */
    public String getValue(){
        if(currentValue!=null && currentValue.length()>0)
            return currentValue;

        return valueView.getText().toString();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode != getRequestCode() && requestCode != getSecondRequestCode()){
            return false;
        }

        // Only an OK result from the text-entry activity changes the value; any result for either
        // request code is still reported as handled.
        if(requestCode == getRequestCode() && resultCode == Activity.RESULT_OK){
            String value = InputStringActivity.parseResult(data);
            applyValue(value);
        }

        return true;
    }

    @Override
    public boolean validateInput(boolean validNotEffect) {
        // Fails on a null or empty value unless ignoreValid is set; with validNotEffect true it
        // also shows an error toast with the input's title.
        String v = getValue();

        if((v == null || v.length() < 1)  && !getInputBean().ignoreValid) {
            if(getInputBean() != null && validNotEffect)
                VESrvMgr.getInstance()
                    .getToastSrv()
                    .error(getAppContext(), getInputBean().title);
            return false;
        }

        return true;
    }
}
