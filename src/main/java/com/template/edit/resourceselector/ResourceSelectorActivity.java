/*
 * Hosts the resource selector screen. It reads a serialized ResourceConfig and a request code from
 * the launching intent, and finishes with a toast if the config is missing. It then asks for
 * external storage read and write permission and only on grant adds ResourceSelectorFragment. A
 * result for request 102 that carries data is returned to the caller as RESULT_OK and closes the
 * screen, while request 100 results go to the fragment. Back presses and restarts are offered to
 * the fragment first.
 */
package com.template.edit.resourceselector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.template.edit.R;
import com.template.edit.resourceselector.resource.ResourceConfig;
import com.template.edit.resourceselector.resource.ResourceSelectorFragment;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import tv.athena.util.toast.ToastUtils;

/**
 * 资源选择器
 */
public class ResourceSelectorActivity extends FragmentActivity {

    private ResourceConfig resourceConfig;
    private ResourceSelectorFragment selectorFragment;
    private RequestPermissionHelper permissionHelper = null;
    private int requestCode = 0;

    /**
     * The extra keys "config" and "request_code" must match those read in onCreate. The same code
     * is both the launch code and the value handed to the fragment.
     */
    public static void start(Activity context, ResourceConfig config, int requestCode) {
        Intent intent = new Intent(context, ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns silently when the fragment is null or not attached to a context; the result is
     * delivered to the fragment rather than to its activity.
     */
    public static void startFromFragment(Fragment fragment, ResourceConfig config, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rs_activity_selector);
        resourceConfig = (ResourceConfig) getIntent().getSerializableExtra("config");
        if (resourceConfig == null) {
            ToastUtils.showToast(R.string.rs_select_param_error, 0);
            finish();
            return;
        }
        // Defaults to 0 when the extra is absent.
        requestCode = getIntent().getIntExtra("request_code", 0);
        requestPermissions();
    }

    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        // The callback decides the flow: on grant the fragment is created, on denial a toast is
        // shown and the screen closes without a result.
        permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void hasPermission() {
                initFragment();
            }

            @Override
            public void noPermission() {
                ToastUtils.showToast(R.string.no_permission_to_access_external_storage);
                finish();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets the helper match the answer to its pending request and fire the callback
        // above.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 102 result without data returns early, leaving the screen open and skipping the helper
        // below.
        if (requestCode == 102) {
            if (data == null) {
                return;
            }
            setResult(RESULT_OK, data);
            finish();
        } else if(requestCode == 100) {
            selectorFragment.onActivityResult(requestCode,resultCode,data);
        }

        // Every other result, including handled 100 and 102 ones, is also passed to the permission
        // helper.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFragment() {
        // The null check keeps a second permission grant from adding another fragment.
        // commitAllowingStateLoss does not throw when the grant arrives after state was saved,
        // unlike commit.
        if (selectorFragment == null) {
            selectorFragment = ResourceSelectorFragment.newInstance(resourceConfig, requestCode);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.content_layout, selectorFragment).commitAllowingStateLoss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped when permission was never granted, because the fragment does not exist yet.
        if(selectorFragment != null) {
            selectorFragment.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it consumed the back press, and then the activity stays
        // open.
        if (selectorFragment != null && selectorFragment.handleBackPressed()) {
            // fragment 处理了back 事件
            return;
        }
        super.onBackPressed();
    }
}
