/*
 * Checks that MaterialSubmitLayout shows the right label or visibility for each state passed to
 * updateState, and that tapping the submit view reaches the listener given to
 * setSubmitClickListener.
 */
package com.template.list.edit;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.template.util.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The submit bar of the editor in the states the editor drives: start making, normal with the
 * template's label, watermark choice; a tap reaches the editor's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialSubmitLayoutTest {

    @Test
    public void statesShowTheirLabelsAndTapsReachTheEditor() {
        // The global app context is set before the layout is built, so anything the layout reaches
        // through BasicConfig during construction or updateState finds the application.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        MaterialSubmitLayout layout = new MaterialSubmitLayout(RuntimeEnvironment.getApplication(), null);
        // A one-element array lets the lambda raise the count, because a captured local must be
        // effectively final.
        final int[] taps = {0};
        layout.setSubmitClickListener(v -> taps[0]++);

        layout.updateState(-1, 0f, false);
        assertEquals("Start making", layout.submitTextView.getText().toString());

        // With the custom submit text emptied, state 0 is expected to fall back to the "Make
        // video" label.
        layout.setSubmitText("");
        layout.updateState(0, 0f, false);
        assertEquals("Make video", layout.submitTextView.getText().toString());

        layout.updateState(3, 0f, false);
        assertEquals(View.GONE, layout.submitView.getVisibility());

        // State 0 makes the submit view visible again, so the click lands on a shown view and the
        // count is exactly 1.
        layout.updateState(0, 0f, false);
        layout.submitView.performClick();
        assertEquals(View.VISIBLE, layout.submitView.getVisibility());
        assertEquals(1, taps[0]);
    }
}
