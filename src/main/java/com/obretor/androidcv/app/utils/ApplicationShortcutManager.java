/*
 * Publishes the app's dynamic launcher shortcuts: one for each stored server or camera device and
 * one for each mosaic, in sorted order. The stored data is read and sorted on the disk IO
 * executor, and the result is handed to the main thread, which builds the shortcut list and
 * replaces the launcher's set. Nothing happens below API 25, where the shortcut API is absent. One
 * shared instance holds the context it was first created with.
 */
package com.obretor.androidcv.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.DataRepository;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.model.MediaStreamItem;
import com.obretor.androidcv.app.model.NamedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class used to manage dynamic applications shortcuts.
 */
public class ApplicationShortcutManager {
    /**
     * Holds the only instance; it is created lazily by getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static ApplicationShortcutManager g_instance = null;
    /**
     * Kept from the first getInstance call; contexts passed on later calls are ignored.
     */
    private final Context m_context;

    /**
     * Get the singleton manager instance.
     * @param context The application context.
     * @return The instance.
     */
    public static ApplicationShortcutManager getInstance(Context context) {
        // Double-checked locking: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (g_instance == null) {
            synchronized (ApplicationShortcutManager.class) {
                if (g_instance == null) {
                    g_instance = new ApplicationShortcutManager(context);
                }
            }
        }

        return g_instance;
    }

    private ApplicationShortcutManager(Context context) {
        m_context = context;
    }

    /**
     * Rebuilds the dynamic shortcuts list from the stored devices and mosaics.
     */
    public void updateDynamicShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1); on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The cast expects the application object to be a CVApplication; any other class would
            // throw ClassCastException here.
            CVApplication application = (CVApplication) m_context.getApplicationContext();
            DataRepository repository = application.getRepository();

            application.getAppExecutors().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // Both lists are read synchronously, which is why this block runs on the disk
                    // IO executor rather than the caller's thread.
                    List<NamedDeviceWithRelations> namedDeviceWithStreamsList = repository.getNamedDeviceWithStreamsListDirect();
                    List<MosaicMediaWithItems> mosaicMediaWithItemsList = repository.getMosaicMediaWithItemsListDirect();
                    final List<MediaStreamItem> mediaStreamItemList = new ArrayList<>();

                    // Create stream item and order them.
                    if (!CollectionUtils.isEmpty(namedDeviceWithStreamsList)) {
                        for (NamedDeviceWithRelations namedDeviceWithRelations : namedDeviceWithStreamsList) {
                            // Devices of any other category, such as speakers, get no shortcut.
                            if (namedDeviceWithRelations.namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer ||
                                    namedDeviceWithRelations.namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryCamera) {
                                mediaStreamItemList.add(new MediaStreamItem(namedDeviceWithRelations.namedDeviceEntity));
                            }
                        }
                    }

                    if (!CollectionUtils.isEmpty(mosaicMediaWithItemsList)) {
                        for (MosaicMediaWithItems mosaicMediaWithItems : mosaicMediaWithItemsList) {
                            mediaStreamItemList.add(new MediaStreamItem(mosaicMediaWithItems.mosaicMediaEntity));
                        }
                    }

                    // Uses MediaStreamItem's natural ordering, so the order of the comparator
                    // decides which items survive when the list exceeds the launcher's shortcut
                    // limit.
                    Collections.sort(mediaStreamItemList);

                    // The list is final and is no longer changed on this thread, so the
                    // main-thread task reads it as it is when posted.
                    application.getAppExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            createShortcuts(mediaStreamItemList);
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns the sorted items into shortcuts, up to the per-activity maximum, then replaces every
     * dynamic shortcut at once; an empty list clears them all.
     */
    private void createShortcuts(List<MediaStreamItem> mediaStreamItemList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutInfo shortcutInfo;
            // Counts the shortcuts built so far and is also the shortcut ID, so the IDs run "0",
            // "1", … by position rather than by item identity.
            int i = 0;
            ShortcutManager shortcutManager = m_context.getSystemService(ShortcutManager.class);
            final List<ShortcutInfo> shortcutInfoList = new ArrayList<>();

            for (final MediaStreamItem item : mediaStreamItemList) {
                shortcutInfo = null;

                shortcutManager.getMaxShortcutCountPerActivity();

                // Stops once the limit is reached. For example, with a limit of 4 and six items,
                // IDs "0" to "3" are built and the loop breaks on the fifth item.
                if (i == shortcutManager.getMaxShortcutCountPerActivity()) {
                    break;
                }

                // Create Stream Intent
                Intent intent = new Intent(m_context.getApplicationContext(), StreamActivity.class);
                // The custom action is needed because a shortcut intent must have an action set.
                intent.setAction("com.obretor.androidcv.STREAM_ACTIVITY");

                // A server opens StreamActivity in mosaic state with device_id, a video device
                // opens one camera stream with device_id, and a mosaic opens mosaic state with
                // mosaic_id.
                switch (item.getCategoryItem()) {
                    case Server:
                        intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_shortcut);
                        intent.putExtra("device_id", item.getId());
                        intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_Mosaic);

                        shortcutInfo = new ShortcutInfo.Builder(m_context, Integer.toString(i))
                                .setShortLabel(item.getName())
                                .setIcon(Icon.createWithResource(m_context, R.drawable.ic_places_site))
                                .setIntent(intent)
                                .build();
                        break;
                    case VideoDevice:
                        intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_shortcut);
                        intent.putExtra("device_id", item.getId());
                        intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_SingleCameraStream);

                        shortcutInfo = new ShortcutInfo.Builder(m_context, Integer.toString(i))
                                .setShortLabel(item.getName())
                                .setIcon(Icon.createWithResource(m_context, R.drawable.ic_devices_camera_web))
                                .setIntent(intent)
                                .build();
                        break;
                    case Mosaic:
                        intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_shortcut);
                        intent.putExtra("mosaic_id", item.getId());
                        intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_Mosaic);

                        shortcutInfo = new ShortcutInfo.Builder(m_context, Integer.toString(i))
                                .setShortLabel(item.getName())
                                .setIcon(Icon.createWithResource(m_context, R.drawable.ic_emblems_emblem_mosaics))
                                .setIntent(intent)
                                .build();
                        break;
                }

                // An item of any other category leaves shortcutInfo null, so it uses neither an ID
                // nor a slot toward the limit.
                if (shortcutInfo != null) {
                    shortcutInfoList.add(shortcutInfo);
                    i++;
                }
            }

            // Replaces the whole dynamic set, so shortcuts from an earlier call that are not
            // rebuilt here are removed.
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
    }
}
