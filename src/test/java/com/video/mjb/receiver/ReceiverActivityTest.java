/*
 * Launches ReceiverActivity through Robolectric's setup with two kinds of intent and checks where
 * it goes, using ShadowActivity's record of started activities. An image sent with ACTION_SEND
 * must finish without starting anything. Any other intent, here ACTION_VIEW, must finish and start
 * MainActivity.
 */
package com.video.mjb.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.template.list.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Media shared to the app, and anything else sent to the receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverActivityTest {

    @Test
    public void sharedImageIsTakenWithoutOpeningTheHomeScreen() {
        // A content Uri in EXTRA_STREAM with an image MIME type is the shape of a share from
        // another app.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/1"));

        ReceiverActivity activity = Robolectric.buildActivity(ReceiverActivity.class, send).setup().get();

        // isFinishing shows finish() was called during create, start or resume.
        assertTrue(activity.isFinishing());
        // Null means no activity was started, so the home screen was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherIntentOpensTheHomeScreen() {
        ReceiverActivity activity = Robolectric.buildActivity(ReceiverActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();

        assertTrue(activity.isFinishing());
        // The component class name of the started intent identifies the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
