/*
 * Opens CountryChooseActivity and checks that it starts on the none button while CommonUtils still
 * reports a non-empty server country. It then clicks Brazil and opens a second instance to see the
 * choice kept and read back as "BR". Finally it clicks none on the first screen so the stored
 * choice is set back.
 */
package com.video.mjb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.template.util.BasicConfig;
import com.template.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings' country chooser opens on "follow the system" until a country is chosen, then on that country. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryChooseActivityTest {

    @Test
    public void chooserOpensOnTheChosenCountryElseFollowSystem() {
        // BasicConfig gets the application before the screen is built.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CountryChooseActivity screen = Robolectric.buildActivity(CountryChooseActivity.class).setup().get();
        assertTrue(screen.noneButton.isChecked());
        // The server country is not empty even before any choice is made.
        assertFalse(CommonUtils.getServerCountry().isEmpty());

        screen.brazilButton.performClick();
        // A fresh instance shows the click stored the choice rather than only checking the button
        // on the first screen.
        assertTrue(Robolectric.buildActivity(CountryChooseActivity.class).setup().get().brazilButton.isChecked());
        assertEquals("BR", CommonUtils.getServerCountry());

        // Sets the choice back to follow-system after the assertions.
        screen.noneButton.performClick();
    }
}
