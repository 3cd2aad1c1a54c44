/*
 * Hosts the app's main screen: it wires the navigation graph to the toolbar and drawer and hides
 * both on the password screen. It waits until the database reports it has been created, then
 * starts observing preferences, named devices and mosaic media, and asks for microphone
 * permission. The speak-now menu action checks that permission, launches the platform speech
 * recognizer, and hands the returned transcriptions to SpeechRecognizerWorker on a background
 * thread pool.
 */
package com.obretor.androidcv.app.gui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.modules.ModuleHttpConnector;
import com.obretor.androidcv.app.utils.ApplicationShortcutManager;
import com.obretor.androidcv.app.utils.SpeechRecognizerUtils;
import com.obretor.androidcv.app.viewmodel.MosaicMediaWithItemsListViewModel;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;
import com.obretor.androidcv.app.worker.SpeechRecognizerWorker;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the permission prompt raised from the menu; onRequestPermissionsResult
     * continues to speech recognition only for this code.
     */
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    /**
     * Request code for the recognizer activity; it shares the value 1 with the permission code,
     * but the two come back through separate callbacks, so they cannot be confused.
     */
    private static final int SPEAK_NOW_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured so the anonymous observer below can pass the activity to ActivityCompat, since
        // inside the observer `this` is the observer itself.
        MainActivity activity = this;

        setContentView(R.layout.activity_main);

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The graph's start destination is treated as top level, and passing the drawer lets the
        // toolbar's navigation button open the drawer there.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                .setDrawerLayout(drawer)
                .build();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar is what routes menu items such as speak-now to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);

        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // On the password screen the toolbar is removed and the drawer is locked closed,
                // so neither offers a way to navigate; every other destination restores both.
                if (destination.getId() == R.id.passwordFragment) {
                    toolbar.setVisibility(View.GONE);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });

        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
        NavigationUI.setupWithNavController((NavigationView) findViewById(R.id.nav_view), navController);

        // Create ViewModels to listen database change
        CVApplication application = (CVApplication) this.getApplication();
        // The observers below are registered only once this emits true; a false emission does
        // nothing.
        application.getDatabase().getDatabaseCreated().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    onPreferencesChanged();
                    onNamedDeviceChanged();
                    onMosaicMediaChanged();

                    // This request uses code 0, so onRequestPermissionsResult ignores its answer
                    // and does not start recognition; a grant here only spares the menu action
                    // from asking later.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO }, 0);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the permission is already held, recognition starts at once; otherwise it is requested
        // and resumes in onRequestPermissionsResult. True is returned either way so the item
        // counts as handled.
        if (item.getItemId() == R.id.action_speak_now) {
            // Voice Recognition
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                doSpeakNow();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, PERMISSIONS_REQUEST_RECORD_AUDIO);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only a successful recognizer result carrying data is used: its EXTRA_RESULTS candidate list
     * goes to SpeechRecognizerWorker with 6000. The thread-pool executor keeps that work off the
     * main thread and lets it run in parallel rather than on AsyncTask's serial default. Cancelled
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If it's a speech recognizer result
        if ((requestCode == SPEAK_NOW_REQUEST_CODE) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            // Execute speech recognizer on a thread pool
            (new SpeechRecognizerWorker(
                    this,
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS),
                    6000)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The superclass still sees every result, so requests started elsewhere through this
        // activity are still delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Proceeds only for the menu-raised request whose first permission was granted; an empty
        // grantResults array, as from an interrupted request, is skipped.
        if ((requestCode == PERMISSIONS_REQUEST_RECORD_AUDIO) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            doSpeakNow();
        }
    }

    /**
     * The ViewModel is scoped to this activity. Each non-null preferences emission resets the
     * shared default HTTP connector's timeout to the stored network timeout times 1000, so a
     * stored 5 becomes 5000. A null emission leaves the timeout unchanged.
     */
    private void onPreferencesChanged() {
        PreferencesViewModel preferencesViewModel = new ViewModelProvider(this).get(PreferencesViewModel.class);

        // Update http timeout with preferences
        preferencesViewModel.getPreferences().observe(this, new Observer<PreferencesEntity>() {
            @Override
            public void onChanged(PreferencesEntity preferencesEntity) {
                if (preferencesEntity != null) {
                    // Change network connector timeout
                    ModuleHttpConnector.getDefaultHttpConnector().setTimeout(preferencesEntity.getNetworkTimeout() * 1000);
                }
            }
        });
    }

    /**
     * The list contents are not used; any non-null emission, even an empty list, only triggers a
     * rebuild of the dynamic shortcuts.
     */
    private void onNamedDeviceChanged() {
        // Update dynamic shortcuts with named devices
        NamedDeviceWithRelationsListViewModel namedDeviceWithRelationsViewModel = new ViewModelProvider(this).get(NamedDeviceWithRelationsListViewModel.class);
        namedDeviceWithRelationsViewModel.getNamedDeviceWithRelationsList().observe(this, new Observer<List<NamedDeviceWithRelations>>() {
            @Override
            public void onChanged(List<NamedDeviceWithRelations> namedDeviceWithRelations) {
                if (namedDeviceWithRelations != null) {
                    ApplicationShortcutManager.getInstance(getApplicationContext()).updateDynamicShortcuts();
                }
            }
        });
    }

    /**
     * Works like onNamedDeviceChanged, so a change to either devices or mosaic media refreshes the
     * same dynamic shortcuts.
     */
    private void onMosaicMediaChanged() {
        // Update dynamic shortcuts with mosaic medias
        MosaicMediaWithItemsListViewModel mosaicMediaWithItemsViewModel = new ViewModelProvider(this).get(MosaicMediaWithItemsListViewModel.class);
        mosaicMediaWithItemsViewModel.getMosaicMediaWithItemsList().observe(this, new Observer<List<MosaicMediaWithItems>>() {
            @Override
            public void onChanged(List<MosaicMediaWithItems> mosaicMediaWithItems) {
                if (mosaicMediaWithItems != null) {
                    ApplicationShortcutManager.getInstance(getApplicationContext()).updateDynamicShortcuts();
                }
            }
        });
    }

    /**
     * Builds a free-form recognition intent whose language is the value SpeechRecognizerUtils maps
     * the device's default locale to, with the speak-now prompt.
     */
    private void doSpeakNow() {
        // Send speech recognition intent
        Intent speechRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, SpeechRecognizerUtils.getSupportedLocale(Locale.getDefault()));
        speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speakNow));
        // After 1500 ms of silence the recognizer may treat the input as possibly complete.
        speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);

        try {
            // The transcriptions come back in onActivityResult under SPEAK_NOW_REQUEST_CODE.
            startActivityForResult(speechRecognitionIntent, SPEAK_NOW_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            // When no recognizer activity exists, a snackbar is shown only if some view has focus;
            // otherwise only the stack trace is printed.
            View view = getCurrentFocus();
            if (view != null) {
                Snackbar.make(view, R.string.speechNotSupported, Snackbar.LENGTH_SHORT).show();
            }
            anfe.printStackTrace();
        }
    }
}
