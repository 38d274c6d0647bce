/*
 * Hosts the settings screen. It is reachable through ARouter at /app/settingpath, places a
 * SettingFragment in content_fl, sets the action-bar title, colors the status bar, and forwards
 * activity results to the hosted fragment.
 */
package com.video.mjb.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.util.widget.AppActionbar;
import com.video.bootstrap.R;

@Route(path = "/app/settingpath")
public class SettingActivity extends BaseActivityWrapper {
    @Override
    protected void configureActionBar(AppActionbar appActionbar) {
        super.configureActionBar(appActionbar);
    }

    @Override
    protected void configureImmersionBar(ImmersionBar immersionBar) {
        // The status bar is white by default; below API 23 it is switched to a half-transparent
        // color on mImmersionBar, since dark status-bar icons need the light-status-bar flag added
        // in API 23.
        immersionBar.statusBarColor("#FFFFFF");
        if(Build.VERSION.SDK_INT < 23) {
            mImmersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData2(Bundle bundle) {
        // Only a null bundle adds the fragment; replace swaps out anything already in content_fl.
        if(bundle == null) {
            SettingFragment fragment = SettingFragment.newInstance(); // 设置界面
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_fl, fragment, SettingFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
        // The title is set on every call, including when no fragment is added.
        this.getAppActionbar().setTitle(this.getResources().getString(R.string.main_setting_title));
    }

    @Override
    public void onAfterInit() {

    }

    @Override
    protected boolean init() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain content_fl, the container used by initData2 and
        // onActivityResult.
        return R.layout.bi_me_activity;
    }

    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getDefaultWindowFlags() {
        return 36;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Results reach the fragment only when content_fl holds a SettingFragment; otherwise they
        // go no further here.
        Fragment fgHome = fragmentManager.findFragmentById(R.id.content_fl);
        if(fgHome instanceof SettingFragment) {
            fgHome.onActivityResult(requestCode, resultCode, data);
        }
    }

}
