/*
 * Full-screen player that shows video streams from one device, from a single camera or from a
 * mosaic, chosen by the intent extras. onCreate reads the extras and observes view models; each
 * time a device list arrives, initNamedStreamDeviceList splits it into audio and video lists,
 * builds the control bar and the recorded-event list, and calls createVisualizationForState. That
 * method rebuilds or reuses the grid view and starts playback through the StreamController
 * singleton. iState and the two scroll fields are shared by scrollEvent, the back handling and
 * every rebuild, so a rebuild restores the place the user had scrolled to.
 */
package com.obretor.androidcv.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaWithItems;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.gui.RecordingEventListView;
import com.obretor.androidcv.app.gui.StreamCtrlView;
import com.obretor.androidcv.app.gui.StreamGridView;
import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.guicontroller.AudioTransmitController;
import com.obretor.androidcv.app.guicontroller.DateTimeSelectionViewController;
import com.obretor.androidcv.app.guicontroller.PlayStreamsParams;
import com.obretor.androidcv.app.guicontroller.StreamController;
import com.obretor.androidcv.app.guicontroller.StreamCtrlViewController;
import com.obretor.androidcv.app.guicontroller.StreamPTZCtrlViewController;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.androidcv.app.videooutput.VideoOutputThread;
import com.obretor.androidcv.app.viewmodel.MosaicMediaWithItemsListViewModel;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;
import com.obretor.toolkit.core.time.Timeval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Activité de visualisation des flux.
public class StreamActivity extends AppCompatActivity {

	//region Constantes
	public static final int State_Mosaic = 1;
	/**
	 * Values carried by Extra_state and kept in iState; zero is not one of them, and onCreate
	 * leaves the activity when the extra is zero or absent, since getInt then returns 0.
	 */
	public static final int State_SingleMosaicStream = 2;
	public static final int State_SingleServerStream = 3;
	public static final int State_SingleCameraStream = 4;
	//endregion

	//region Paramètres applicatifs
	public static final int Source_default = 0;
	/**
	 * Only the notification and shortcut sources set bAppStartedFromThisActivity, which makes
	 * leaving the activity relaunch the application's launch intent.
	 */
	public static final int Source_notification = 1;
	public static final int Source_speechRecognition = 2;
	public static final int Source_shortcut = 3;

	/**
	 * Extra_date is read as a string holding a count of seconds; the device and mosaic ids are
	 * read under the literal keys "device_id" and "mosaic_id" instead.
	 */
	public static final String Extra_state = "state";
	public static final String Extra_source = "source";
	public static final String Extra_streamName = "stream_name";
	public static final String Extra_streamId = "stream_id";
	public static final String Extra_date = "date";
	public static final String Extra_forwardId = "forward_id";
	//endregion

	//region Variables membres
	private List<NamedStreamDevice> videoNamedStreamDeviceList;
	/**
	 * Stays null when the loaded devices contain no audio stream; it is handed as is to
	 * StreamCtrlViewController.
	 */
	private List<NamedStreamDevice> audioNamedStreamDeviceList;
	/**
	 * Kept in the order set by the observers (sorted devices or sorted mosaic items), which is the
	 * order used for the grid and for scroll indexes.
	 */
	private List<? extends NamedStreamDevice> allNamedStreamDeviceList;

	/**
	 * Null until the preferences observer delivers a value, so getPreferences can return null and
	 * saveStreamProfileMode does nothing before then.
	 */
	private PreferencesEntity m_preferences;

	/**
	 * Holds the effective state, after a one-device mosaic has been switched to
	 * State_SingleServerStream.
	 */
	private int iState;
	private StreamGridView streamGridView;
	private StreamCtrlView streamCtrlView;
	private RecordingEventListView recordingEventListView;
	/**
	 * Pixel scroll offset in mosaic mode, whereas the next field is a device index that is
	 * multiplied by the screen width to get an offset.
	 */
	private int iCurrentMosaicScrollPosition;
	private int iCurrentDeviceScrollIndex; // Index du dispositif courant.
	private boolean bAppStartedFromThisActivity;
	/**
	 * Set only while the recorded-event list is visible; onBackPressed checks it first to close
	 * that list.
	 */
	private boolean bRecordingEventListShowed;

	/**
	 * Start time in milliseconds for recorded playback, consumed by the first visualization and
	 * then reset to 0.
	 */
	private long lDate;
	private boolean bStartWithDate;

	//endregion

	//region Surcharges Activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Empty placeholder shown until the device list arrives and the grid layout replaces it.
		final FrameLayout frameLayout = new FrameLayout(this);
		setContentView(frameLayout);

		lDate = 0;
		bStartWithDate = false;
		bAppStartedFromThisActivity = false;
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {

			// A missing source reads as 0, that is Source_default.
			final int iSource = extras.getInt(Extra_source);
			final int state = extras.getInt(Extra_state);
			if (state == 0) {
				onBackPressed();

				return;
			}

			// -1 marks an absent id; a device id wins over a mosaic id when both are given.
			final int iDeviceId = extras.getInt("device_id", -1);
			final int iMosaicId = extras.getInt("mosaic_id", -1);
			bAppStartedFromThisActivity = iSource == Source_notification || iSource == Source_shortcut;

			try {
				final String szDate = extras.getString(Extra_date);
				// Seconds are converted to milliseconds and moved back one second, so "100" gives
				// 100 * 1000 - 1000 = 99000. A missing or non-numeric string makes Long.valueOf
				// throw, and the catch falls back to live start.
				this.lDate = (Long.valueOf(szDate) * 1000) - 1000;
				bStartWithDate = true;
			} catch (Exception e) {
				this.lDate = 0;
				bStartWithDate = false;
			}

			// Chargement de la liste des dispositifs à afficher en fonction de la source.
			if (iDeviceId != -1) {
				// Dispositif d'identifiant unique.
				final NamedDeviceWithRelationsListViewModel namedDeviceWithRelationsListViewModel = new ViewModelProvider(this).get(NamedDeviceWithRelationsListViewModel.class);
				// In these two states the whole device is loaded with all its streams; any other
				// state loads only the stream whose id was given.
				if (state == State_Mosaic || state == State_SingleCameraStream) {
					// Charge le dispositif complet.
					namedDeviceWithRelationsListViewModel.getNamedDeviceWithRelations(iDeviceId).observe(this, new Observer<NamedDeviceWithRelations>() {
						@Override
						public void onChanged(@Nullable final NamedDeviceWithRelations value) {
							// The observer can fire again when the stored data changes, and each
							// non-null value rebuilds the lists and the whole visualization.
							if (value != null) {
								// Ordonne la liste des caméras du serveurs.
								Collections.sort(value.namedStreamDeviceEntityList);
								allNamedStreamDeviceList = value.namedStreamDeviceEntityList;

								initNamedStreamDeviceList(StreamActivity.this, state);
							}
						}
					});
				} else {
					// Charge la caméra correspondante à l'identifiant du dispositif.
					namedDeviceWithRelationsListViewModel.getNamedStreamDevice(iDeviceId).observe(this, new Observer<NamedStreamDeviceEntity>() {
						@Override
						public void onChanged(@Nullable final NamedStreamDeviceEntity value) {
							if (value != null) {
								// Place la caméra courante dans la liste de flux.
								final List<NamedStreamDeviceEntity> namedStreamDeviceEntityList = new ArrayList<>();
								namedStreamDeviceEntityList.add(value);

								allNamedStreamDeviceList = namedStreamDeviceEntityList;
								initNamedStreamDeviceList(StreamActivity.this, state);
							}
						}
					});
				}
			} else if (iMosaicId != -1) {
				// Mosaïque
				final MosaicMediaWithItemsListViewModel mosaicMediaWithItemsListViewModel = new ViewModelProvider(this).get(MosaicMediaWithItemsListViewModel.class);
				mosaicMediaWithItemsListViewModel.getMosaicMediaWithItems(iMosaicId).observe(this, new Observer<MosaicMediaWithItems>() {
					@Override
					public void onChanged(@Nullable final MosaicMediaWithItems value) {
						// Items are sorted by their own ordering, and only stream device items are
						// kept; other item types are skipped.
						if (value != null && value.mosaicMediaItemEntityList != null) {
							// Ordonne les caméras de la mosaïque.
							Collections.sort(value.mosaicMediaItemEntityList);
							final List<NamedStreamDevice> namedStreamDeviceEntityList = new ArrayList<>();
							for (MosaicMediaItemEntity mediaItem : value.mosaicMediaItemEntityList) {
								if (mediaItem.getTypeItem() == MosaicMediaItem.TypeItem.TypeStreamDevice)
									namedStreamDeviceEntityList.add(mediaItem.getNamedStreamDevice());
							}

							allNamedStreamDeviceList = namedStreamDeviceEntityList;
							initNamedStreamDeviceList(StreamActivity.this, state);
						}
					}
				});
			}

			// Récupère les préférences de l'application.
			m_preferences = null;
			// Preferences are observed separately and may arrive before or after the device list.
			new ViewModelProvider(this).get(PreferencesViewModel.class).getPreferences().observe(this, new Observer<PreferencesEntity>() {
				@Override
				public void onChanged(@Nullable final PreferencesEntity value) {
					if (value != null) {
						m_preferences = value;

						// Mise à jour de la qualité du flux.
						StreamController.getInstance().updateQuality(value.getStreamQuality());
					}
				}
			});

		} else {
			// Quitte la vue puisque l'on ne peut pas avoir de liste de dispositifs.
			onBackPressed();
		}
	}

	// Appelé lorsque l'activité est quittée.
	@Override
	public void onPause() {
		super.onPause();
		// All streams and audio transmission are stopped and the activity finishes, so it never
		// stays alive in the background.
		clean(false, true);
		finish();
	}

	// Appelé lorsque la configuration change (rotation de l'écran par exemple).
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Single camera state has no control bar attached to the grid, so there is nothing to
		// resize there.
		if (iState != State_SingleCameraStream && streamCtrlView != null) {
			streamCtrlView.forceResizeSpecialComponents();
		}
		super.onConfigurationChanged(newConfig);
	}

	// Appelé lorsque l'on appuie sur le bouton BCK.
	@Override
	public void onBackPressed() {

		// Back goes step by step: first out of the event list, then from one mosaic stream back to
		// the mosaic, and only then out of the activity.
		if (bRecordingEventListShowed) {
			// Revient de la vue liste des évènements à la vue prédédente.
			backToStreamView();
			// Restarts the acquisition that showRecordingEventsListView paused.
			resumeAcquisition();
		}
		else if (iState == State_SingleMosaicStream) {
			// Remonte le flux dans la mosaïque.
			createVisualizationForState(State_Mosaic);
		} else {
			// Quitte la vue.
			clean(false, true);

			// The control bar is cleaned under the activity lock.
			synchronized (this) {
				if (streamCtrlView != null) {
					streamCtrlView.clean();
				}
			}
			super.onBackPressed();
			// Relaunches the application with FLAG_ACTIVITY_CLEAR_TOP when it was opened from a
			// notification or shortcut, so leaving the activity lands in the app.
			if (bAppStartedFromThisActivity) {
				// Relance l'application.
				final Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	//endregion

	//region Méthodes d'instance
	public void onConfigurationChanged() {
		// Rebuilds on the existing grid (refresh) while keeping the control bar state; skipped
		// until a device list has been loaded.
		if (videoNamedStreamDeviceList != null) {
			createVisualizationForState(iState, true, true);
		}
	}

	public void createVisualizationForState(final int state) {
		// Full rebuild: a new grid is created, and the control bar state is kept.
		createVisualizationForState(state, false, true);
	}


	/**
	 * Needs videoNamedStreamDeviceList, streamCtrlView and recordingEventListView already built by
	 * initNamedStreamDeviceList. With bRefreshGridView the existing grid is reused and only
	 * visible streams restart; without it the grid is recreated and all streams start again.
	 */
	private void createVisualizationForState(final int state, final boolean bRefreshGridView, final boolean bKeepStreamCtrlState) {

		int iState = state;
		// A mosaic holding one video device is shown as a single server stream; for example, a
		// mosaic with one camera gets no scroll view and gets the control bar with volume enabled.
		if (iState == State_Mosaic && videoNamedStreamDeviceList.size() == 1)
			iState = State_SingleServerStream;

		// Nettoie les vues pour passer à la suivante;
		this.iState = iState;
		// A refresh only stops the current streams and keeps streamGridView for reUse below; a
		// full clean stops everything, detaches the control bar and drops the grid.
		clean(bRefreshGridView, false);

		// Gère le flag de rendu pour la bufferisation des vues.
		final int iOrientation = getResources().getConfiguration().orientation;
		switch (iOrientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				// In portrait, single-stream states keep the aspect ratio and the mosaic is
				// stretched to fit; in landscape every state is stretched; other orientations
				// leave the flags unchanged.
				VideoOutputThread.setGlobalRenderingFlags(VideoOutputThread.RenderingCentered | VideoOutputThread.RenderingFitWindow | (iState == State_SingleCameraStream || iState == State_SingleMosaicStream || iState == State_SingleServerStream || (iState == State_Mosaic && videoNamedStreamDeviceList.size() == 1) ? VideoOutputThread.RenderingKeepAspectRatio : 0));
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				VideoOutputThread.setGlobalRenderingFlags(VideoOutputThread.RenderingCentered | VideoOutputThread.RenderingFitWindow);
				break;
		}

		boolean bLayoutIsSetIntoScrollView = false;
		boolean bGetStreamCtrlView = true;
		if (iState == State_Mosaic || iState == State_SingleMosaicStream) {
			// Intialise les éléments pour le mode mosaïque.
			bLayoutIsSetIntoScrollView = true;
			bGetStreamCtrlView = true;
		} else if (iState == State_SingleCameraStream) {
			// Initialise la disposition avec les éléments du mode mono caméra.
			bLayoutIsSetIntoScrollView = false;
			bGetStreamCtrlView = false;
		} else if (iState == State_SingleServerStream) {
			// Initialise la disposition avec les éléments du mode afficheur multi caméra.
			bLayoutIsSetIntoScrollView = false;
			bGetStreamCtrlView = true;
		}

		boolean bAddStreamCtrlVisible;
		// Création de la disposition des vues des dispositifs.
		if (iState == State_Mosaic) {

			if (!bRefreshGridView) {
				// The mosaic is restored at its saved pixel offset.
				streamGridView = new StreamGridView(this, bLayoutIsSetIntoScrollView, iCurrentMosaicScrollPosition, true);
			} else {
				streamGridView.reUse(iCurrentMosaicScrollPosition, true);
				streamGridView.updateGridView(false);
			}
			bAddStreamCtrlVisible = false;
		} else {
			// Récupère la taille de l'écran du dispositif.
			final DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);

			if (!bRefreshGridView) {
				// Single-stream states page horizontally one screen width per device, so index 2
				// on a 1080-pixel-wide screen gives an offset of 2160.
				streamGridView = new StreamGridView(this, bLayoutIsSetIntoScrollView, iCurrentDeviceScrollIndex * display.widthPixels);
			} else {
				streamGridView.reUse(iCurrentDeviceScrollIndex * display.widthPixels);
				streamGridView.updateGridView(iState == State_SingleMosaicStream);
			}
			bAddStreamCtrlVisible = true;
		}

		// Volume is enabled in every state except the mosaic.
		streamCtrlView.setVolumeEnabled(bAddStreamCtrlVisible);

		// Ajoute la barre de contrôle directement dans une StreamView.
		if (bGetStreamCtrlView) {
			// A new grid needs the control bar attached; on refresh the bar was not detached, so
			// it is only brought to the front.
			if (!bRefreshGridView)
				streamGridView.addStreamCtrlView(streamCtrlView);
			else
				streamCtrlView.bringToFront();
		}

		// Ajout du layout dans l'activité.
		if (!bRefreshGridView) {
			// setContentView replaces all content views, including the event list added by an
			// earlier build, which is why that list is added again below.
			setContentView(streamGridView.getMainLayout());
		}

		// Ajout de la vue des évènements enregistrés dans l'activité.
		if (bGetStreamCtrlView && !bRefreshGridView) {
			// The event list covers the whole screen but stays hidden until
			// showRecordingEventsListView.
			addContentView(recordingEventListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		StreamController.getInstance().init(streamGridView, this, bAddStreamCtrlVisible);
		// One-by-one display is enabled only when a single stream of a mosaic is shown.
		StreamController.getInstance().showOneByOne(iState == State_SingleMosaicStream);

		// Recorded playback from lDate happens only when the control bar is used; the date is
		// cleared in every case so that later rebuilds play live.
		if (bStartWithDate) {
			if (bGetStreamCtrlView) {
				StreamCtrlViewController.getInstance().init(this, streamCtrlView, recordingEventListView, audioNamedStreamDeviceList, bKeepStreamCtrlState);
				streamCtrlView.setDirectionForward(true);

				StreamController.getInstance().setDirectMode(false);
				final PlayStreamsParams playStreamsParams = new PlayStreamsParams();
				playStreamsParams.setStartTime(new Timeval(lDate));
				StreamController.getInstance().playStreams(videoNamedStreamDeviceList, playStreamsParams);
			}

			lDate = 0;
			bStartWithDate = false;
		} else if (bRefreshGridView) {
			// A refresh restarts only the streams not hidden, at the control bar's current time
			// when in playback mode.
			StreamController.getInstance().playCurrentNotHidden(getCurrentPlayStreamsParams());
		} else {
			if (bGetStreamCtrlView)
				StreamCtrlViewController.getInstance().init(this, streamCtrlView, recordingEventListView, audioNamedStreamDeviceList, bKeepStreamCtrlState);
			StreamController.getInstance().playStreams(videoNamedStreamDeviceList);
		}

	}

	/**
	 * In mosaic mode the pixel offset is stored directly; for one mosaic stream it becomes a
	 * device index, for example 2500 / 1080 = 2 with integer division. Other states store nothing,
	 * but smart scrolling still runs.
	 */
	public void scrollEvent(final int iScrollPosition) {
		if (iState == State_Mosaic) {
			iCurrentMosaicScrollPosition = iScrollPosition;
		} else if (iState == State_SingleMosaicStream) {
			final DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);

			iCurrentDeviceScrollIndex = iScrollPosition / display.widthPixels;
		}

		// Effectue un défilement intelligent entre les vues.
		StreamController.getInstance().playSmartScroll(getCurrentPlayStreamsParams());
	}

	/**
	 * Finds the device by id in the video list and stores its position for the next rebuild; 0 is
	 * kept when the list is null or the id is not found.
	 */
	public void initDeviceScrollIndex(final NamedStreamDevice device) {
		int iDeviceScrollIndex = 0;
		if (videoNamedStreamDeviceList != null) {
			int iIndex = 0;
			for (final NamedStreamDevice namedStreamDevice : videoNamedStreamDeviceList) {
				if (namedStreamDevice.getId() == device.getId()) {
					iDeviceScrollIndex = iIndex;
					break;
				}

				iIndex++;
			}
		}

		iCurrentDeviceScrollIndex = iDeviceScrollIndex;
	}

	public StreamGridView getStreamGridView() {
		return streamGridView;
	}

	/**
	 * With bPartialCleanOnly only the current streams stop and the grid is kept for reuse;
	 * otherwise all streams stop, the control bar is detached and the grid is dropped. bCleanAudio
	 * also stops talk transmission and resets the control bar controller.
	 */
	private void clean(final boolean bPartialCleanOnly, final boolean bCleanAudio) {
		if (streamGridView != null) {
			if ( bPartialCleanOnly ) {
				StreamController.getInstance().stopCurrent();
			} else {
				StreamController.getInstance().stop();
			}

			streamGridView.clearStreamGridView(bPartialCleanOnly);

			// Supprime la barre de contrôle pour éviter que celle-ci ne soit ajoutée deux fois sur une vue.
			if ( !bPartialCleanOnly ) {
				// The bar must not already have a parent when it is added again; a null bar or one
				// without a parent throws and is ignored.
				try {
					final ViewGroup vg = (ViewGroup) streamCtrlView.getParent();
					vg.removeView(streamCtrlView);
				} catch (NullPointerException e) {
				}
			}
		}

		// Libère la grille des flux.
		if ( !bPartialCleanOnly ) {
			streamGridView = null;
		}

		// Nettoie la lecture du parole si nécessaire.
		if (bCleanAudio) {
			AudioTransmitController.getInstance().stopTransmit();
			StreamCtrlViewController.getInstance().reset();
		}
	}


	public int getState() {
		return iState;
	}


	public void changeStreamCtrlVisibility() {
		if (streamCtrlView != null) {
			// The bar is locked while it is toggled; showing it turns stream synchronization on,
			// hiding it turns it off.
			streamCtrlView.lock();

			if (streamCtrlView.getVisibility() == View.GONE) {
				streamCtrlView.show();
				StreamController.getInstance().setSynchronizationActivated(true);
			} else {
				streamCtrlView.hide();
				StreamController.getInstance().setSynchronizationActivated(false);
			}

			streamCtrlView.unlock();
		}
	}


	public void actionRecordingEvent(final StreamCtrlView.EventSearchMode eventSearchMode) {
		// Only ModeAreaSearch switches the views to area search and turns on recorded events;
		// every other mode returns to the default view mode with area search disabled.
		final boolean bShowRecordingEvent = eventSearchMode == StreamCtrlView.EventSearchMode.ModeAreaSearch;
		StreamView.StreamViewMode streamViewMode = StreamView.StreamViewMode.StreamViewModeDefault;

		switch (eventSearchMode) {
			case ModeAreaSearch:
				streamViewMode = StreamView.StreamViewMode.StreamViewModeAreaSearch;
				break;
			default:
				break;
		}


		switch (streamViewMode) {
			case StreamViewModeDefault:
				streamGridView.setStreamViewMode(null, StreamView.StreamViewMode.StreamViewModeDefault);
				StreamController.getInstance().disableRecordingEventAreaSearch();
				break;

			case StreamViewModeAreaSearch:
				streamGridView.setStreamViewMode(streamViewMode);
				StreamController.getInstance().enableRecordingEventAreaSearch();
				break;

			default:
				break;
		}

		StreamController.getInstance().setShowRecordingEvent(bShowRecordingEvent);
		// Redraws every output so the new mode and event flag show at once.
		StreamController.getInstance().refreshAllVideoOutput();
	}


	public void showRecordingEventsListView() {
		// Mise en pause de l'acquisition.
		StreamController.getInstance().pause();
		recordingEventListView.startThread();
		recordingEventListView.setVisibility(View.VISIBLE);
		bRecordingEventListShowed = true;
	}

	public void backToStreamView() {
		// Stops the list's thread and hides it but does not restart streams; the caller resumes
		// them.
		recordingEventListView.quitThread();
		recordingEventListView.setVisibility(View.GONE);
		bRecordingEventListShowed = false;
	}

	private PlayStreamsParams getCurrentPlayStreamsParams() {
		final PlayStreamsParams playStreamsParams = new PlayStreamsParams();

		// Reprise du flux à la suite.
		if (!StreamController.getInstance().isDirectMode())
			playStreamsParams.setStartTime(streamCtrlView.getCurrentTime());
		if (!StreamController.getInstance().isVideoMode())
			playStreamsParams.setFrameCount(1);

		return playStreamsParams;
	}

	private void resumeAcquisition() {
		final PlayStreamsParams playStreamsParams = getCurrentPlayStreamsParams();
		// Any playback speed is cleared before streams restart from the current parameters.
		StreamController.getInstance().clearSpeed();
		StreamController.getInstance().playSmartScroll(playStreamsParams);
	}

	public StreamCtrlView getStreamCtrlView() {
		return streamCtrlView;
	}

	@Nullable
	public Preferences getPreferences() {
		return m_preferences;
	}

	public void saveStreamProfileMode(final StreamCtrlView.StreamProfileMode mode) {
		if (m_preferences != null) {
			// The enum ordinal is stored, so the stored value depends on the declaration order of
			// StreamProfileMode.
			m_preferences.setStreamProfileMode(mode.ordinal());

			new ViewModelProvider(this).get(PreferencesViewModel.class).updatePreferences(m_preferences);
		}
	}


	/**
	 * Resets both lists, creates the parent device context for any stream that lacks one, and
	 * sorts streams into audio or video, leaving IO ports out. With no video stream the activity
	 * backs out; otherwise the indexes are reset and a new control bar and event list are built
	 * before the first full visualization.
	 */
	private void initNamedStreamDeviceList(final Context context, final int iState) {

		audioNamedStreamDeviceList = null;
		videoNamedStreamDeviceList = null;
		for (final NamedStreamDevice namedStreamDevice : allNamedStreamDeviceList) {
			// Crée le contexte du dispositif parent si nécessaire.
			if (namedStreamDevice.deviceContext() == null) {
				namedStreamDevice.getParentNamedDevice().createDeviceContext();
			}

			// Sépare les caméras selon les types
			if (namedStreamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeAudio) {
				// Flux audio.
				if (audioNamedStreamDeviceList == null)
					audioNamedStreamDeviceList = new ArrayList<>();

				audioNamedStreamDeviceList.add(namedStreamDevice);

			} else if (namedStreamDevice.getType() != NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort) {
				// Flux vidéo
				if (videoNamedStreamDeviceList == null)
					videoNamedStreamDeviceList = new ArrayList<>();

				videoNamedStreamDeviceList.add(namedStreamDevice);
			}
		}

		// Vérifie que la liste est correctement initialisée.
		if (CollectionUtils.isEmpty(videoNamedStreamDeviceList)) {
			// No video stream is left to show, so the usual back handling leaves the activity.
			onBackPressed();
		} else {
			// Initialisation des index.
			iCurrentMosaicScrollPosition = 0;
			iCurrentDeviceScrollIndex = 0;
			bRecordingEventListShowed = false;

			// Initialise la barre de contrôle de la vue.
			streamCtrlView = new StreamCtrlView(context);

			// Crée la liste des évènements enregistrés.
			recordingEventListView = new RecordingEventListView(context, allNamedStreamDeviceList);
			// The event list receives every loaded stream, audio and IO ports included, and starts
			// hidden.
			recordingEventListView.setVisibility(View.GONE);

			StreamPTZCtrlViewController.getInstance().init(streamCtrlView.getStreamPTZCtrlView());
			// The PTZ and date selection controllers are bound to parts of the new control bar
			// before the visualization first uses it.
			DateTimeSelectionViewController.getInstance().init(context, streamCtrlView.getDateSelectionView(), StreamCtrlViewController.getInstance().getOnDateSelectionAskedListener());
			// Création de la vue.
			createVisualizationForState(iState, false, false);
		}
	}//endregion
}
