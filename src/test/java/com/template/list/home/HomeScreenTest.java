/*
 * Drives MainActivity's home tab against a StandInServer that serves a catalogue of 25 templates
 * written into a temporary folder. setUp starts the server and points the app's hosts at it, and
 * tearDown ends the activity, clears the host property and stops the server. Each test opens the
 * activity, finds the visible tab page and waits through HomeTestEnv.await, which runs the main
 * looper until the adapter has data, since answers arrive on other threads. The tests then check
 * the listed names, paging, error recovery and the screens started by taps.
 */
package com.template.list.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;
import com.template.list.edit.MaterialEditNewActivity;
import com.video.bootstrap.HomeMaterialFragment;
import com.video.mjb.launch.task.applicationio.ARouterTask;
import com.video.mjb.setting.SettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The home screen against the server stand-in, on templates the test makes (25: a page of 20, then 5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeScreenTest {
    /**
     * Each test gets a fresh directory, and newFolder fails if a folder name is used twice in one
     * test, which is why the recovery test writes its second catalogue to "again".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * Stays null unless a test calls open(), so tearDown only runs the lifecycle down when an
     * activity exists.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // With 25 templates the first request returns 20 and load-more returns the remaining 5.
        server = HomeTestEnv.startServer(HomeTestEnv.catalogue(tmp.newFolder("data"), 25));
        HomeTestEnv.start(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The activity is taken through pause, stop and destroy before the server shuts down.
            controller.pause().stop().destroy();
        }
        HomeTestEnv.stop();
        server.shutdown();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Finds the home fragment by its "tab_material" tag, then the child page whose user-visible
     * hint is set and whose view exists; returns null until the pager has created it, which the
     * await conditions allow for.
     */
    private static HomeMaterialSubFragment page(MainActivity activity) {
        HomeMaterialFragment home = (HomeMaterialFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_material");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeMaterialSubFragment && f.getUserVisibleHint() && f.getView() != null) {
                return (HomeMaterialSubFragment) f;
            }
        }
        return null;
    }

    private static List<String> names(HomeMaterialSubFragment page) {
        List<String> names = new ArrayList<>();
        for (MaterialItem item : page.getAdapter().getData()) {
            names.add(item.biName);
        }
        return names;
    }

    /**
     * Both ends are inclusive, so expected(1, 20) gives 20 names, "Template 1" to "Template 20",
     * matching the biName the catalogue writes.
     */
    private static List<String> expected(int from, int to) {
        List<String> names = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            names.add("Template " + i);
        }
        return names;
    }

    private static MainActivity listShown(MainActivity activity) throws Exception {
        // The page is looked up again on every check because the fragment may not exist yet when
        // the wait starts.
        HomeTestEnv.await(() -> page(activity) != null && page(activity).getAdapter().getData().size() > 0);
        return activity;
    }

    @Test
    public void homeListShowsTheServedTemplates() throws Exception {
        MainActivity activity = listShown(open());
        HomeMaterialSubFragment page = page(activity);

        assertEquals(expected(1, 20), names(page));
        RecyclerView list = page.getView().findViewById(R.id.material_recycler_view);
        // Child 0 of the RecyclerView is the first bound card.
        TextView firstCardText = list.getChildAt(0).findViewById(R.id.short_desc_tv);
        assertEquals("Template 1", firstCardText.getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        HomeMaterialSubFragment page = page(listShown(open()));
        RecyclerView list = page.getView().findViewById(R.id.material_recycler_view);

        // A 100,000-pixel scroll goes past the end of 20 cards and triggers loading the next page.
        list.scrollBy(0, 100_000);
        HomeTestEnv.await(() -> page.getAdapter().getData().size() > 20);

        // 20 plus 5 gives exactly 25 names in order, with none repeated.
        assertEquals(expected(1, 25), names(page));
    }

    /** The pager rebuilds a tab's view while the tab and its model stay: the next page is still added once. */
    @Test
    public void loadMoreAppendsOnceAfterTheTabViewIsRebuilt() throws Exception {
        HomeMaterialSubFragment page = page(listShown(open()));
        // Detaching and attaching with commitNow destroys and rebuilds the page's view while the
        // same fragment instance stays, so the page variable still refers to the live tab.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        HomeTestEnv.await(() -> page.getAdapter().getData().size() > 0);
        RecyclerView list = page.getView().findViewById(R.id.material_recycler_view);

        list.scrollBy(0, 100_000);
        HomeTestEnv.await(() -> page.getAdapter().getData().size() > 20);

        // Exactly 25 names shows the second page was appended once and not once per view.
        assertEquals(expected(1, 25), names(page));
    }

    @Test
    public void serverErrorShowsTheErrorStateAndRefreshRecovers() throws Exception {
        // Shut down before opening, so the first request fails and the reload view appears.
        server.shutdown();
        MainActivity activity = open();
        HomeTestEnv.await(() -> page(activity) != null
                && page(activity).getView().findViewById(R.id.reload_view).getVisibility() == View.VISIBLE);
        HomeMaterialSubFragment page = page(activity);
        assertEquals(0, page.getAdapter().getData().size());

        // The new server may listen on a different URL, so start is called again to point the host
        // property at it.
        server = HomeTestEnv.startServer(HomeTestEnv.catalogue(tmp.newFolder("again"), 25));
        HomeTestEnv.start(RuntimeEnvironment.getApplication(), server.url());
        // Tapping the error layout makes the page request again, this time from the running
        // server.
        page.getView().findViewById(R.id.error_layout).performClick();
        HomeTestEnv.await(() -> page.getAdapter().getData().size() > 0);

        assertEquals(expected(1, 20), names(page));
        assertEquals(View.GONE, page.getView().findViewById(R.id.reload_view).getVisibility());
    }

    @Test
    public void cardTapStartsTheEditorWithThatTemplate() throws Exception {
        // The storage permission is granted beforehand, and the test expects the card tap to start
        // the editor directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = listShown(open());
        RecyclerView list = page(activity).getView().findViewById(R.id.material_recycler_view);

        // Child 1 is the second card, whose template has biId "tpl_2".
        list.getChildAt(1).findViewById(R.id.make_click_area).performClick();

        // The shadow records started intents, and this returns null if none was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MaterialEditNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tpl_2", templateIn(started.getExtras()).biId);
    }

    @Test
    public void moreButtonOpensSettings() throws Exception {
        // ARouterTask is run on the application before the activity opens, and the settings screen
        // is expected to start from the more button.
        new ARouterTask().execute(RuntimeEnvironment.getApplication());
        MainActivity activity = listShown(open());

        activity.findViewById(R.id.more_btn).performClick();
        // Idling runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Any extra holding a MaterialItem is accepted, whatever its key; if none does, an
     * AssertionError fails the test and shows the extras.
     */
    private static MaterialItem templateIn(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof MaterialItem) {
                return (MaterialItem) value;
            }
        }
        throw new AssertionError("no template in " + extras);
    }
}
