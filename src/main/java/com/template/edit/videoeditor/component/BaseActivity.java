package com.template.edit.videoeditor.component;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's plain activities (country chooser, upload music): an AppCompatActivity whose
 * subclasses set their own content in onCreate.
 */
public class BaseActivity extends AppCompatActivity {
}
