package com.template.edit.videoeditor.component;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's plain activities (country chooser, upload music): an AppCompatActivity whose
 * subclasses set their own content in onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /** Full screen: status and navigation bars hidden until swiped in. */
    protected void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
