/*
 * Tests the screen that lists one device's openable streams and programs. Setup stores a server
 * "Site" with a video, an input port, an audio stream and the program "Alarm". Each test opens the
 * list from the media selector with Site's id. One test enters sort mode, drags rows and leaves
 * sort mode, then compares both the stored ranks and the shown rows with the expected order. The
 * other clicks rows and checks what each one opens.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperAdapter;
import com.obretor.androidcv.app.gui.callback.ItemTouchHelperCallback;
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
 * The media item selector: the streams and programs of one device, opened and reordered.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaItemSelectorFragmentTest {

    /**
     * The saved device with its streams and programs, whose ids the tests compare with intent
     * extras and navigation.
     */
    private NamedDeviceWithRelations m_site;

    @Before
    public void setUp() throws Exception {
        prepare();
        NamedDeviceEntity site = device("Site", CategoryDevice.CategoryServer);
        m_site = save(site, Arrays.asList(stream(site, "Hall", TypeNamedStreamDevice.TypeVideo),
                        stream(site, "Door", TypeNamedStreamDevice.TypeIOPort),
                        stream(site, "Voice", TypeNamedStreamDevice.TypeAudio)),
                Collections.singletonList(program(site, "Alarm")));
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void aDevicesStreamsAndProgramsAreListedAndANewOrderIsSaved() {
        MainActivity activity = start();
        RecyclerView list = open(activity);
        // An input port is no item to open: it is left out.
        waitFor(() -> rowNames(list).size() == 3);
        List<String> before = rowNames(list);
        // Only the set of names is checked here, because the starting order is not asserted;
        // sortedCopy takes order out of the comparison.
        assertEquals(Arrays.asList("Alarm", "Hall", "Voice"), sortedCopy(before));

        assertTrue(shown(activity, MediaItemSelectorFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_sort)));
        idle(100);
        ItemTouchHelperCallback drag = new ItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        // Moving a row from position 2 to 1 and then from 1 to 0 carries the last row to the top:
        // [A, B, C] becomes [A, C, B], then [C, A, B].
        drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // Closing the action mode ends sort mode; after that, the order is checked on disk and on
        // screen.
        activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();

        // Built from before to match the trace above: [C, A, B] is before[2], before[0],
        // before[1].
        List<String> expected = Arrays.asList(before.get(2), before.get(0), before.get(1));
        waitFor(() -> expected.equals(storedOrder()));
        waitFor(() -> expected.equals(rowNames(list)));
    }

    @Test
    public void aServersVideoOpensTheStreamScreenAndAProgramItsControl() {
        MainActivity activity = start();
        RecyclerView list = open(activity);
        waitFor(() -> rowNames(list).size() == 3);

        row(list, "Hall").itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());
        // A server's stream is opened by its own id.
        assertEquals(3, intent.getIntExtra("state", -1));
        // Hall was passed to save first, so the test expects it at index 0 of the saved stream
        // list.
        assertEquals(m_site.namedStreamDeviceEntityList.get(0).getId(), intent.getIntExtra("device_id", -1));

        row(list, "Alarm").itemView.performClick();
        // A program row navigates inside this activity instead of starting another one.
        shown(activity, DeviceProgramControlFragment.class);
        assertEquals(R.id.deviceProgramControlFragment, navController(activity).getCurrentDestination().getId());
        assertFalse(screenTexts(activity).isEmpty());
    }

    /**
     * Expects the media selector to be showing, navigates to the item selector for Site and
     * returns that screen's RecyclerView.
     */
    private RecyclerView open(MainActivity activity) {
        shown(activity, MediaSelectorFragment.class);
        navController(activity).navigate(MediaSelectorFragmentDirections.actionDeviceListFragmentToNamedStreamDeviceListFragment()
                .setDeviceId(m_site.namedDeviceEntity.getId()));
        return shown(activity, MediaItemSelectorFragment.class).getView().findViewById(R.id.named_devices_list);
    }

    /** Names of the device's stored streams (but the input port) and programs by rank. */
    private List<String> storedOrder() {
        // Reads the device straight from the repository through onDisk, merges streams and
        // programs into one list of rank and name pairs, and sorts it by rank, since both kinds
        // share one ordering. Input ports are left out just as the screen leaves them out, so the
        // result compares directly with rowNames. Checked failures become AssertionError so the
        // method fits inside waitFor conditions.
        try {
            NamedDeviceWithRelations site = onDisk(() -> application().getRepository().getNamedDeviceWithStreamsDirect(m_site.namedDeviceEntity.getId()));
            List<Object[]> ranked = new ArrayList<>();
            for (NamedStreamDeviceEntity stream : site.namedStreamDeviceEntityList) {
                if (stream.getType() != TypeNamedStreamDevice.TypeIOPort) {
                    ranked.add(new Object[] { stream.getRank(), stream.getName() });
                }
            }
            for (NamedProgramDeviceEntity program : site.namedProgramDeviceEntityList) {
                ranked.add(new Object[] { program.getRank(), program.getName() });
            }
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

    private static List<String> sortedCopy(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}
