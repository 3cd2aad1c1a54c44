/*
 * Tests creating and editing mosaics from the main activity. Setup stores a server "Site" with the
 * video "Hall" and the audio stream "Voice". One test walks the whole path: the drawer opens an
 * empty mosaic screen, its button opens the add screen, and a device click selects the device's
 * streams. Save then returns with those streams listed, and a name plus a second save stores the
 * mosaic. Other tests open a stored one-item mosaic and check that a missing name or a mosaic
 * without video is refused, and that the listed items survive the activity being recreated.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice.TypeNamedStreamDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * A mosaic is created from the drawer, filled from the add screen, named and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MosaicShowFragmentTest {

    /**
     * Its stream list holds Hall at index 0 and Voice at index 1, the positions the tests pass to
     * saveMosaic and compare item ids against.
     */
    private NamedDeviceWithRelations m_site;

    @Before
    public void setUp() throws Exception {
        prepare();
        NamedDeviceEntity site = device("Site", CategoryDevice.CategoryServer);
        m_site = save(site, Arrays.asList(stream(site, "Hall", TypeNamedStreamDevice.TypeVideo),
                stream(site, "Voice", TypeNamedStreamDevice.TypeAudio)), null);
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void aMosaicIsCreatedFilledNamedAndSaved() throws Exception {
        MainActivity activity = start();
        shown(activity, MediaSelectorFragment.class);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mosaicFragment, 0);
        MosaicShowFragment mosaic = shown(activity, MosaicShowFragment.class);

        mosaic.getView().findViewById(R.id.fab).performClick();
        MosaicAddFragment add = shown(activity, MosaicAddFragment.class);
        RecyclerView devices = add.getView().findViewById(R.id.named_devices_list);
        waitFor(() -> rowNames(devices).contains("Site"));
        // A click on a device selects all its streams.
        row(devices, "Site").itemView.performClick();
        idle(100);
        // The title counts the selection: both Site streams, audio included, give the count 2.
        assertEquals(activity.getString(R.string.streamsSelected, 2), activity.getSupportActionBar().getTitle().toString());
        // Saving on the add screen returns to the mosaic screen with the selection as its items.
        assertTrue(add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));

        MosaicShowFragment filled = shown(activity, MosaicShowFragment.class);
        RecyclerView items = filled.getView().findViewById(R.id.named_stream_devices_list);
        waitFor(() -> rowNames(items).size() == 2);
        ((EditText) filled.getView().findViewById(R.id.nameEditText)).setText("Entrance");
        assertTrue(filled.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));

        // A successful save leaves the mosaic screen and shows the media selector again.
        shown(activity, MediaSelectorFragment.class);
        waitFor(() -> mosaics().size() == 1);
        MosaicMediaWithItems saved = mosaics().get(0);
        assertEquals("Entrance", saved.mosaicMediaEntity.getName());
        assertEquals(2, saved.mosaicMediaItemEntityList.size());
        for (MosaicMediaItemEntity item : saved.mosaicMediaItemEntityList) {
            // Each item's rank indexes the device's stream list, so rank 0 must hold Hall's id and
            // rank 1 Voice's id.
            assertEquals(m_site.namedStreamDeviceEntityList.get(item.getRank()).getId(), item.getItemId());
        }
    }

    @Test
    public void aMosaicWithoutNameIsNotSaved() throws Exception {
        saveMosaic("Hall only", m_site.namedStreamDeviceEntityList.get(0));
        MosaicShowFragment fragment = openStored(start());
        ((EditText) fragment.getView().findViewById(R.id.nameEditText)).setText("");

        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        // The refusal shows the nameRequired text somewhere on screen, and the stored name stays
        // "Hall only".
        waitFor(() -> screenTexts((MainActivity) fragment.requireActivity()).contains(fragment.getString(R.string.nameRequired)));
        assertEquals("Hall only", mosaics().get(0).mosaicMediaEntity.getName());
    }

    @Test
    public void aMosaicWithoutVideoIsNotSaved() throws Exception {
        // The only item is the audio stream, so the mosaic holds no video.
        saveMosaic("Voice only", m_site.namedStreamDeviceEntityList.get(1));
        MosaicShowFragment fragment = openStored(start());

        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        waitFor(() -> screenTexts((MainActivity) fragment.requireActivity()).contains(fragment.getString(R.string.noVideoStreamSelected)));
        // The refused save keeps the mosaic screen open, unlike the first test's save.
        assertTrue(fragment.isVisible());
    }

    @Test
    public void theItemsBeingEditedStayWhenTheScreenTurns() throws Exception {
        saveMosaic("Hall only", m_site.namedStreamDeviceEntityList.get(0));
        ActivityController<MainActivity> controller = launch();
        openStored(controller.get());

        // recreate destroys and rebuilds the activity as a configuration change would; the rebuilt
        // MosaicShowFragment must still list the one item.
        controller.recreate();
        MosaicShowFragment turned = shown(controller.get(), MosaicShowFragment.class);
        RecyclerView items = turned.getView().findViewById(R.id.named_stream_devices_list);
        waitFor(() -> rowNames(items).size() == 1);
    }

    /** Opens the stored mosaic's screen, once its items are shown. */
    private static MosaicShowFragment openStored(MainActivity activity) throws Exception {
        // Starts from the media selector and navigates with the first stored mosaic's id. It
        // returns once exactly one row is listed, so it suits only one-item mosaics like the ones
        // these tests store.
        shown(activity, MediaSelectorFragment.class);
        navController(activity).navigate(MediaSelectorFragmentDirections.actionDeviceListFragmentToMosaicFragment()
                .setMosaicId(mosaics().get(0).mosaicMediaEntity.getId()));
        MosaicShowFragment fragment = shown(activity, MosaicShowFragment.class);
        RecyclerView items = fragment.getView().findViewById(R.id.named_stream_devices_list);
        waitFor(() -> rowNames(items).size() == 1);
        return fragment;
    }

    private static List<MosaicMediaWithItems> mosaics() {
        // Reads all stored mosaics through onDisk; checked failures become AssertionError so the
        // call fits inside waitFor conditions.
        try {
            return onDisk(() -> application().getRepository().getMosaicMediaWithItemsListDirect());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
