/*
 * Checks under Robolectric that one call to EnvSettingHelper.setUriSetting(Env.Dev) changes three
 * readings. EnvUriSetting.isTest turns true, CommonUtils.getServerEnv reports "test", and a
 * MusicHosts.SimpleEnv built before the switch now returns its second URL, so that object reads
 * the setting on each getUrl call.
 */
package com.template.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.template.list.music.repo.MusicHosts;
import com.template.util.env.EnvSettingHelper;
import com.template.util.env.EnvUriSetting;
import com.template.util.uriprovider.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screen's environment switch decides which host a (debug) build talks to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvSwitchTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The class comment ties the switch to debug builds, so the debuggable flag is set on the
        // application before BasicConfig receives it.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        BasicConfig.getInstance().setAppContext(app);
    }

    @Test
    public void switchingToDevSendsRequestsToTheTestHost() {
        MusicHosts.SimpleEnv hosts = new MusicHosts.SimpleEnv("http://prod.example", "http://test.example");
        // This is the baseline: before any switch the setting is not test, and SimpleEnv returns
        // the first of its two URLs.
        assertFalse(EnvUriSetting.isTest());
        assertEquals("http://prod.example", hosts.getUrl());

        EnvSettingHelper.instance().setUriSetting(Env.Dev);

        // The same hosts object, built before the switch, must now answer with the second URL.
        assertTrue(EnvUriSetting.isTest());
        assertEquals("test", CommonUtils.getServerEnv());
        assertEquals("http://test.example", hosts.getUrl());
    }
}
