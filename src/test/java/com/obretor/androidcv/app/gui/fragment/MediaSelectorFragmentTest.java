/*
 * Robolectric tests of the app's first screen. setUp stores a camera with one stream, a server
 * with two streams and a mosaic of the server's two streams. Each test then starts MainActivity
 * and drives the RecyclerView rows: clicks, long clicks, sort mode and drags. It checks the
 * activity intent started, the fragment shown or the ranks read back through the repository. The
 * lists fill asynchronously, so each test waits for the expected row count before acting. tearDown
 * calls reset() between tests.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperCallback;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperAdapter;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice.TypeNamedStreamDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The media selector, the app's first screen: its named devices and mosaics are listed, opened,
 * reordered and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectorFragmentTest {

    /**
     * Saved relations are kept so that tests can compare stored ids with the extras of the started
     * intents.
     */
    private NamedDeviceWithRelations m_camera;
    private NamedDeviceWithRelations m_site;

    @Before
    public void setUp() throws Exception {
        // prepare() is called before any save, so every row below is written after the test setup
        // is ready.
        prepare();
        NamedDeviceEntity camera = device("Gate", CategoryDevice.CategoryCamera);
        m_camera = save(camera, Collections.singletonList(stream(camera, "Gate video", TypeNamedStreamDevice.TypeVideo)), null);
        NamedDeviceEntity site = device("Site", CategoryDevice.CategoryServer);
        m_site = save(site, Arrays.asList(stream(site, "Hall", TypeNamedStreamDevice.TypeVideo),
                stream(site, "Dock", TypeNamedStreamDevice.TypeVideo)), null);
        // The mosaic is given the server's second stream first (Dock, then Hall), so its item
        // order is not the server's stream order.
        saveMosaic("Both", m_site.namedStreamDeviceEntityList.get(1), m_site.namedStreamDeviceEntityList.get(0));
    }

    @After
    public void tearDown() throws Exception {
        // reset() runs after every test, including failed ones, so the next test's setUp starts
        // from its own state.
        reset();
    }

    @Test
    public void theAppOpensOnTheMediaSelectorListingDevicesAndMosaics() {
        MainActivity activity = start();

        // Right after start, the current navigation destination must be deviceListFragment.
        assertEquals(R.id.deviceListFragment, navController(activity).getCurrentDestination().getId());
        RecyclerView list = list(activity);
        // Three rows means two named devices plus one mosaic.
        waitFor(() -> rowNames(list).size() == 3);
        // Names are sorted before comparing because the shown order follows stored ranks, which
        // this test does not pin down.
        assertEquals(Arrays.asList("Both", "Gate", "Site"), sorted(rowNames(list)));
    }

    @Test
    public void devicesAndMosaicsOpenTheStreamScreenOrTheItemSelector() {
        MainActivity activity = start();
        RecyclerView list = list(activity);
        waitFor(() -> rowNames(list).size() == 3);

        row(list, "Gate").itemView.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), camera.getComponent().getClassName());
        // Extras are read with -1 as the default, so a missing extra fails the assertion instead
        // of matching by chance.
        assertEquals(4, camera.getIntExtra("state", -1));
        assertEquals(m_camera.namedDeviceEntity.getId(), camera.getIntExtra("device_id", -1));

        row(list, "Both").itemView.performClick();
        Intent mosaic = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), mosaic.getComponent().getClassName());
        assertEquals(1, mosaic.getIntExtra("state", -1));
        // Only the presence of mosaic_id is checked, since setUp keeps no reference to the saved
        // mosaic's id.
        assertTrue(mosaic.hasExtra("mosaic_id"));

        // The list button of a mosaic shows its items, in the mosaic's order.
        shownButton(row(list, "Both").itemView).performClick();
        // The mosaic's list button leads to MediaItemSelectorFragment, whose own RecyclerView has
        // the same id as the selector's list.
        MediaItemSelectorFragment items = shown(activity, MediaItemSelectorFragment.class);
        RecyclerView itemList = items.getView().findViewById(R.id.named_devices_list);
        waitFor(() -> rowNames(itemList).size() == 2);
        // The expected order is the item order passed to saveMosaic in setUp.
        assertEquals(Arrays.asList("Dock", "Hall"), rowNames(itemList));
    }

    @Test
    public void theListIsReorderedByDraggingAndTheNewOrderIsStored() throws Exception {
        MainActivity activity = start();
        MediaSelectorFragment fragment = shown(activity, MediaSelectorFragment.class);
        RecyclerView list = list(activity);
        waitFor(() -> rowNames(list).size() == 3);
        // The shown order is captured first, so the expected order after dragging is derived from
        // it rather than assumed.
        List<String> before = rowNames(list);

        // The fragment must report the sort item as handled; idle(100) then gives the sort mode
        // time to take effect before the click below.
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort)));
        idle(100);
        // While sorting, a click opens nothing.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Dragging the first row down two places, then leaving the sort mode.
        ItemTouchHelperCallback drag = new ItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        // Two moves, each shifting a row one place down. With rows A, B, C the first move gives B,
        // A, C and the second gives B, C, A, which is why the expected order is before[1],
        // before[2], before[0].
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // Closing the action mode ends sorting; the wait below expects the new ranks to be stored
        // after this.
        activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();

        List<String> expected = Arrays.asList(before.get(1), before.get(2), before.get(0));
        // storedOrder reads the ranks from the database, so this checks that the order was saved;
        // the next wait checks that the list shows it.
        waitFor(() -> expected.equals(storedOrder()));
        waitFor(() -> expected.equals(rowNames(list)));
    }

    @Test
    public void aDeviceIsDeletedFromTheActionModeOfALongClick() throws Exception {
        MainActivity activity = start();
        RecyclerView list = list(activity);
        waitFor(() -> rowNames(list).size() == 3);

        row(list, "Gate").itemView.performLongClick();
        idle(100);
        // The toolbar's sort, tapped while the row is selected, leaves the selection as it is.
        assertTrue(shown(activity, MediaSelectorFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_sort)));
        // The search starts at the window's decor view so that the delete item is found wherever
        // the action bar is placed in the window.
        actionView(activity.getWindow().getDecorView(), R.id.action_delete).performClick();

        // The device must disappear from the stored rows and then from the shown list; the mosaic
        // and the other device stay.
        waitFor(() -> !storedOrder().contains("Gate"));
        waitFor(() -> rowNames(list).size() == 2 && !rowNames(list).contains("Gate"));
    }

    private static RecyclerView list(MainActivity activity) {
        // The selector's list is taken from whichever MediaSelectorFragment shown() returns, so it
        // must be on screen when this is called.
        return shown(activity, MediaSelectorFragment.class).getView().findViewById(R.id.named_devices_list);
    }

    /** Names of the stored devices and mosaics by rank. */
    private static List<String> storedOrder() {
        // Any failure is rethrown as an AssertionError, so storedOrder declares no checked
        // exception and can be called inside waitFor lambdas.
        try {
            List<Object[]> ranked = new ArrayList<>();
            // Devices and mosaics are merged into one list by rank; the tests compare the result
            // with the shown row order.
            for (NamedDeviceWithRelations device : onDisk(() -> application().getRepository().getNamedDeviceWithStreamsListDirect())) {
                ranked.add(new Object[] { device.namedDeviceEntity.getRank(), device.namedDeviceEntity.getName() });
            }
            for (MosaicMediaWithItems mosaic : onDisk(() -> application().getRepository().getMosaicMediaWithItemsListDirect())) {
                ranked.add(new Object[] { mosaic.mosaicMediaEntity.getRank(), mosaic.mosaicMediaEntity.getName() });
            }
            // Subtracting ranks works as a comparator only while the ranks are small enough not to
            // overflow an int.
            ranked.sort((a, b) -> (Integer) a[0] - (Integer) b[0]);
            List<String> names = new ArrayList<>();
            for (Object[] entry : ranked) {
                names.add((String) entry[1]);
            }
            return names;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> sorted(List<String> names) {
        // A copy is sorted so that the list passed in stays unchanged.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    private static View shownButton(View view) {
        // Depth-first search for the first ImageButton that is shown. Hidden buttons are skipped,
        // so the list button is found even if other buttons in the row are invisible. Returns null
        // when there is none.
        if (view instanceof ImageButton && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of a menu item shown in an action bar. */
    static View actionView(View view, int itemId) {
        // Matches by menu item id only on ActionMenuItemView instances, searching depth-first.
        // Returns null when no laid-out action item has that id.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionView(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
