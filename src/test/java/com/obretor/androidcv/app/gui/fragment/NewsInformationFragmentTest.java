/*
 * Checks, under Robolectric, the news screen that follows an update and the one opened from the
 * about screen. Both tests build on the MainScreens helpers: prepare and reset frame each test,
 * setPreferences writes stored values before start, and the texts of a fragment's view are read
 * once a waitFor has seen them.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.navigation.NavigationView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The news of the running version show after an update and from the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsInformationFragmentTest {

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void theNewsShowOnceAfterAnUpdate() throws Exception {
        // Storing a version other than the running one, before the activity starts, is what makes
        // start take the after-update path.
        setPreferences(preferences -> preferences.setApplicationVersion("4.0.3"));
        MainActivity activity = start();

        // The news screen comes up by itself at start, with no navigation done by the test.
        NewsInformationFragment news = shown(activity, NewsInformationFragment.class);
        // The news texts arrive after the view exists, so the asserts below wait until one known
        // title is on screen.
        waitFor(() -> texts(news.getView()).contains(activity.getString(R.string.newsProgramsTitle)));
        List<String> texts = texts(news.getView());
        assertTrue(texts.contains("1"));
        assertTrue(texts.contains(activity.getString(R.string.newsNotificationDesc)));
        assertTrue(texts.contains(activity.getString(R.string.newsStabilityImprovmentTitle)));
        // The running version is stored, so they show no more.
        assertEquals(application().getApplicationVersion(),
                onDisk(() -> application().getRepository().getPreferencesDirect()).getApplicationVersion());
    }

    @Test
    public void aboutShowsTheApplicationAndOpensTheNews() {
        MainActivity activity = start();
        // The media selector must be on screen first, so the drawer's menu belongs to a started
        // main screen.
        shown(activity, MediaSelectorFragment.class);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.itemAbout, 0);

        AboutFragment about = shown(activity, AboutFragment.class);
        List<String> texts = texts(about.getView());
        assertTrue(texts.contains(application().getApplicationName()));
        assertTrue(texts.contains(application().getApplicationVersion()));

        // The about view's first button, in depth-first order, is the one that opens the news; a
        // view with no button would make this throw.
        button(about.getView()).performClick();
        NewsInformationFragment news = shown(activity, NewsInformationFragment.class);
        waitFor(() -> texts(news.getView()).contains(activity.getString(R.string.newsNotificationTitle)));
    }

    /**
     * Depth-first search that returns the view itself if it is a Button, else the first Button
     * among its descendants, else null.
     */
    private static View button(View view) {
        if (view instanceof Button) {
            return view;
        }
        // The instanceof test comes before the cast in the loop condition, so a leaf view ends the
        // loop at once without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
