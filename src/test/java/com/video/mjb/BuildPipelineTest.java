package com.video.mjb;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.template.util.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Proves the build on this machine: a built class of the first commit and a resource made by aapt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildPipelineTest {

    @Test
    public void builtClassAndGeneratedResourceWork() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("MJB", context.getString(R.string.app_name));
        assertEquals("ab\n cd", TextUtil.Companion.autoWordWrap("ab cd", 3));
    }
}
