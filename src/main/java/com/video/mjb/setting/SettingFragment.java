/*
 * Builds the settings screen, which shows the app version, a back button and links to the privacy
 * policy and terms. In debuggable builds it also shows switches for the server environment and a
 * country chooser. initViews copies the policy and terms HTML files from the APK assets into
 * files/assets/ with the app name filled in, and onClick later opens those copies in a web view
 * obtained from Axis. The environment and country labels are refreshed from EnvSettingHelper and
 * CommonUtils when the view is set up and whenever the environment is toggled.
 */
package com.video.mjb.setting;

import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.base.app.BaseFragmentWrapper;
import com.template.edit.webview.IWebService;
import com.template.util.BasicConfig;
import com.template.util.CommonUtils;
import com.template.util.DeviceUtils;
import com.template.util.FileUtil;
import com.template.util.VersionUtil;
import com.template.util.env.EnvSettingHelper;
import com.template.util.uriprovider.Env;
import com.video.bootstrap.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import tv.athena.core.axis.Axis;

public class SettingFragment extends BaseFragmentWrapper implements View.OnClickListener {
    public static String TAG = "SettingFragment";

    TextView versionText;
    ImageView backButton;
    TextView addressTypeText;
    TextView countryTypeText;

    private long lastClickTime = -1;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_setting_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        versionText = (TextView) findView(R.id.main_setting_version);
        backButton = (ImageView) findView(R.id.setting_back_btn);
        addressTypeText = (TextView) findView(R.id.change_address_type);
        countryTypeText = (TextView) findView(R.id.change_country_type);

        // 设置版本号
        this.versionText.setText(this.getVersionName());

        // Debug controls, including their click listeners, are wired only when the build is
        // debuggable; otherwise debug_view keeps its layout visibility.
        if (BasicConfig.getInstance().isDebuggable()) {
            // 调试模式才显示
            this.findView(R.id.debug_view).setVisibility(View.VISIBLE);
            // 切换测试环境
            this.addressTypeText.setOnClickListener((view -> toggleEnvironment()));
            // 切换国家环境
            this.countryTypeText.setOnClickListener((v) -> openCountryChooser(v));
            // 更新label
            this.refreshEnvLabels();
        }
    }

    /**
     * 打开国别选择器
     */
    private void openCountryChooser(View view) {
        startActivity(new Intent(this.getContext(), CountryChooseActivity.class));
    }


    /**
     * 切换环境地址
     */
    private void toggleEnvironment() {
        // Dev and Product swap with each other; any other Env value matches no case and is left
        // unchanged.
        switch (EnvSettingHelper.instance().getUriSetting()) {
            case Dev:
                EnvSettingHelper.instance().setUriSetting(Env.Product);
                break;
            case Product:
                EnvSettingHelper.instance().setUriSetting(Env.Dev);
                break;
        }
        this.refreshEnvLabels();
    }

    /**
     * 更新环境label
     */
    private void refreshEnvLabels() {
        // Dev shows the test-environment label and Product the production label; the country line
        // shows the server country from CommonUtils, not the stored debug choice.
        switch (EnvSettingHelper.instance().getUriSetting()) {
            case Dev:
                this.addressTypeText.setText("测试环境");
                break;
            case Product:
                this.addressTypeText.setText("正式环境");
                break;
        }
        String country = CommonUtils.getServerCountry();
        this.countryTypeText.setText("当前国家：" + country);

    }

    @Override
    protected void initViews() {
        super.initViews();
        copyPolicyAssets();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Both policy rows send their clicks to onClick, which tells them apart by view id.
        backButton.setOnClickListener(this::onBackClick);
        findView(R.id.main_setting_privacy_policy_ll).setOnClickListener(this);
        findView(R.id.main_setting_terms_of_service_ll).setOnClickListener(this);
    }

    private void onBackClick(View view) {
        this.getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no activity to open the web view from, so the click is ignored.
        if (getActivity() == null) {
            return;
        }
        // Taps that CommonUtils.isFastDoubleClick reports as too quick are dropped.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.main_setting_privacy_policy_ll: {
                IWebService webService = Axis.Companion.getService(IWebService.class);
                FragmentActivity activity = getActivity();
                String policyPolicy = "policy-" + getPolicyLanguage() + ".htm";
                String uri = "file://" + getAssetsDir() + policyPolicy;
                webService.toJSSupportedWebView(activity, uri);
            }
            break;
            case R.id.main_setting_terms_of_service_ll:
            {
                IWebService webService = Axis.Companion.getService(IWebService.class);
                FragmentActivity activity = getActivity();
                String termsPolicy = "terms-" + getPolicyLanguage() + ".htm";
                String uri = "file://" + getAssetsDir() + termsPolicy;
                webService.toJSSupportedWebView(activity, uri);
            }

            break;
        }
    }

    public String getVersionName() {
        // Returns an empty string when detached, since getResources and getContext need a host
        // activity.
        if (getActivity() == null) {
            return "";
        }
        VersionUtil.Ver ver = VersionUtil.getLocalVer(getContext());
        return String.format(
                this.getResources().getString(R.string.main_setting_version_code),
                ver.aboutDisplayName(getContext()));
    }

    /**
     * 条款语言选择
     */
    private String getPolicyLanguage() {
        // Only in, hi and pt have their own files; the language is lower-cased first, so "PT"
        // matches, and every other language uses default.
        List<String> list = Arrays.asList("in", "hi", "pt");
        String language = DeviceUtils.getSystemLanguage().toLowerCase();
        if (list.contains(language)) {
            return language;
        }
        return "default";
    }

    private void copyPolicyAssets() {
        // The previous copy is deleted first, so files removed from the assets do not linger.
        String assetsDirPath = getAssetsDir();
        if (FileUtil.checkIfFileExists(assetsDirPath)) {
            FileUtil.deleteDirWithFileSync(assetsDirPath, false);
        }
        AssetManager assetManager = getContext().getAssets();
        String[] files = null;
        try {
            // Listing the root of the assets returns only top-level names; files are chosen by
            // their policy or terms prefix.
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String fileName : files) {
            if (fileName.startsWith("policy") || fileName.startsWith("terms")) {
                // The copy must be in place before the read, since the placeholder is replaced in
                // the copied file rather than in the asset. replaceAll takes a regex, which is why
                // the braces around app_name are escaped.
                FileUtil.copyAssets(getActivity(), fileName, assetsDirPath);
                FileUtil.writeStringToFile(FileUtil.readFile(assetsDirPath + fileName).replaceAll("\\{app_name\\}", getString(R.string.app_name)), assetsDirPath + fileName);
            }
        }
    }

    private String getAssetsDir() {
        // The trailing slash lets callers append a file name directly.
        return getContext().getFilesDir().getAbsolutePath() + "/assets/";
    }

}
