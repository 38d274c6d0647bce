package com.template.edit.videoeditor.base.mvp;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the activities that host views added from outside (the home sticky popup, the local
 * video edit page): an AppCompatActivity others look views up in.
 */
public class BaseActivity extends AppCompatActivity {
}
