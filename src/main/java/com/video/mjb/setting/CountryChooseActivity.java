/*
 * Lets a user pick a debug country from a radio list and stores the choice through CommonUtils.
 * onCreate inflates the layout and calls bindViews. bindViews finds every button, checks the one
 * matching the stored code, and only then attaches the change listener and the back handler.
 * onCountryChecked maps the checked button id back to a two-letter code and writes it; the none
 * button writes an empty string.
 */
package com.video.mjb.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.template.edit.videoeditor.component.BaseActivity;
import com.template.util.CommonUtils;
import com.video.bootstrap.R;

public class CountryChooseActivity extends BaseActivity {
    /**
     * These view fields stay null until bindViews runs from onCreate.
     */
    RadioGroup countryGroup;
    RadioButton usButton;
    RadioButton canadaButton;
    RadioButton brazilButton;
    RadioButton mexicoButton;
    RadioButton indonesiaButton;
    RadioButton argentinaButton;
    RadioButton indiaButton;
    RadioButton russiaButton;
    RadioButton chinaButton;
    RadioButton noneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);

        this.bindViews();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        this.countryGroup = (RadioGroup) findViewById(R.id.rg_country); // 国家选择
        this.usButton = (RadioButton) findViewById(R.id.rb_country_us); // 美国
        this.canadaButton = (RadioButton) findViewById(R.id.rb_country_canada); // 加拿大
        this.brazilButton = (RadioButton) findViewById(R.id.rb_country_brazil); // 巴西
        this.mexicoButton = (RadioButton) findViewById(R.id.rb_country_mexico); // 墨西哥
        this.indonesiaButton = (RadioButton) findViewById(R.id.rb_country_indonesia); // 印尼
        this.argentinaButton = (RadioButton) findViewById(R.id.rb_country_argentina); // 阿根廷
        this.indiaButton = (RadioButton) findViewById(R.id.rb_country_india); // 印度
        this.russiaButton = (RadioButton) findViewById(R.id.rb_country_russia); // 俄罗斯
        this.chinaButton = (RadioButton) findViewById(R.id.rb_country_china); // 中国
        this.noneButton = (RadioButton) findViewById(R.id.rb_country_none); // 跟随系统
        // An empty value means no override is stored, which is also what choosing the none button
        // writes.
        String countryTag = CommonUtils.getDebugCountry();
        // TextUtils.isEmpty is true for null as well as an empty string, so it keeps a null away
        // from the string switch, which would throw on it.
        if (TextUtils.isEmpty(countryTag)) {
            this.noneButton.setChecked(true);
        } else {
            // A stored code is matched exactly, so a lower-case code such as "br" is treated like
            // an unknown one.
            switch (countryTag) {
                case "US": // 美国
                    this.usButton.setChecked(true);
                    break;
                case "CA": // 加拿大
                    this.canadaButton.setChecked(true);
                    break;
                case "BR": // 巴西
                    this.brazilButton.setChecked(true);
                    break;
                case "MX": // 墨西哥
                    this.mexicoButton.setChecked(true);
                    break;
                case "ID":// 印尼
                    this.indonesiaButton.setChecked(true);
                    break;
                case "AR": // 阿根廷
                    this.argentinaButton.setChecked(true);
                    break;
                case "IN": // 印度
                    this.indiaButton.setChecked(true);
                    break;
                case "RU": // 俄罗斯
                    this.russiaButton.setChecked(true);
                    break;
                case "CN": // 中国
                    this.chinaButton.setChecked(true);
                    break;
                case "SYSTEM": // 跟随系统
                // SYSTEM and any code not listed above both select the none button; for example, a
                // stored "FR" shows none.
                default:
                    this.noneButton.setChecked(true);
                    break;
            }
        }
        // The listener is attached after the initial setChecked call, so restoring the saved
        // selection does not write the country back.
        this.countryGroup.setOnCheckedChangeListener(this::onCountryChecked); // 国家选择

        // Back only finishes this screen; the choice is already saved on each change.
        this.findViewById(R.id.tv_back).setOnClickListener(this::onBackClick);
    }

    /**
     * 国家选择回调
     */
    private void onCountryChecked(RadioGroup group, int checkedId) {
        // For example, tapping the Brazil button calls setDebugCountry("BR"); the next time this
        // screen opens, it finds "BR" and checks that button again.
        if (checkedId == R.id.rb_country_us) {
            this.usButton.setChecked(true);
            CommonUtils.setDebugCountry("US");
        } else if (checkedId == R.id.rb_country_canada) {
            this.canadaButton.setChecked(true);
            CommonUtils.setDebugCountry("CA");
        } else if (checkedId == R.id.rb_country_brazil) {
            this.brazilButton.setChecked(true);
            CommonUtils.setDebugCountry("BR");
        } else if (checkedId == R.id.rb_country_mexico) {
            this.mexicoButton.setChecked(true);
            CommonUtils.setDebugCountry("MX");
        } else if (checkedId == R.id.rb_country_indonesia) {
            this.indonesiaButton.setChecked(true);
            CommonUtils.setDebugCountry("ID");
        } else if (checkedId == R.id.rb_country_argentina) {
            this.argentinaButton.setChecked(true);
            CommonUtils.setDebugCountry("AR");
        } else if (checkedId == R.id.rb_country_india) {
            this.indiaButton.setChecked(true);
            CommonUtils.setDebugCountry("IN");
        } else if (checkedId == R.id.rb_country_russia) {
            this.russiaButton.setChecked(true);
            CommonUtils.setDebugCountry("RU");
        } else if (checkedId == R.id.rb_country_china) {
            this.chinaButton.setChecked(true);
            CommonUtils.setDebugCountry("CN");
        } else if (checkedId == R.id.rb_country_none) {
            this.noneButton.setChecked(true);
            CommonUtils.setDebugCountry("");
        }
    }

    private void onBackClick(View view) {
        this.finish();
    }
}
