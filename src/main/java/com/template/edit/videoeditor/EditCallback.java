/*
 * Callback with two outcomes: onFinished with a possibly null video path, or onCancelled.
 */
package com.template.edit.videoeditor;

import android.support.annotation.Nullable;

interface EditCallback {

    void onFinished(@Nullable String videoPath);

    void onCancelled();
}
