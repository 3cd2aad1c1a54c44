/*
 * Singleton that turns the stream control bar's clicks into calls on the StreamController, the
 * AudioTransmitController and the StreamActivity, and feeds server synchronization results into
 * the recording event list. init must run before any listener callback, because most handlers use
 * activity, streamCtrlView and recordingEventListView without null checks; only methods that can
 * run outside a visualization check streamCtrlView first. Some state survives init: the menu
 * shown, the checked speakers, the quality mode and the event search range, which
 * getEventSearchBegin and getEventSearchEnd expose. serverRecordingEvent moves its list work onto
 * the UI thread.
 */
package com.obretor.androidcv.app.guicontroller;

import android.view.View;
import android.widget.AdapterView;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.adapter.RecordingEventAdapter;
import com.obretor.androidcv.app.adapter.SpeakerSelectionAdapter;
import com.obretor.androidcv.app.event.ServerRecordingEventEvent;
import com.obretor.androidcv.app.event.ServerRecordingStreamDataEvent;
import com.obretor.androidcv.app.event.ServerSyncProgressEvent;
import com.obretor.androidcv.app.gui.RecordingEventListView;
import com.obretor.androidcv.app.gui.StreamCtrlView;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.IAudioPresetList;
import com.obretor.toolkit.device.IVideoPreset;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Manage the actions of the StreamCtrlView (playback, recording events, stream quality, PTZ and
 * speakers), the recording event list and the results of the server synchronization.
 */
public class StreamCtrlViewController implements StreamCtrlView.Listener, StreamControllerServerSyncHandler.Listener,
		RecordingEventListView.RecordingEventListViewListener {

	/**
	 * Told of the instant (milliseconds since the epoch) picked in the date selection view.
	 */
	public interface OnDateSelectionAsked {
		void askForDate(long lDateMillis);
	}

	// Constants
	private static final long HOUR_MILLIS = 3600000;
	// Control bars, in the order of the menu button.
	private static final int MENU_VIDEO = 0;
	private static final int MENU_EVENT = 1;
	private static final int MENU_PARAMS = 2;
	private static final int MENU_PTZ = 3;
	private static final int MENU_AUDIO_OUTPUT = 4;
	/**
	 * Must equal the number of bars. onMenuClick wraps iCurrentMenu modulo this value, so from
	 * MENU_AUDIO_OUTPUT (4) the next click gives (4 + 1) % 5 = 0, the video bar.
	 */
	private static final int MENU_COUNT = 5;
	// Relative zoom step of the zoom buttons.
	private static final int ZOOM_STEP = 20;

	// Singleton
	private static StreamCtrlViewController instance = null;

	// Local variables
	private StreamActivity activity = null;
	private StreamCtrlView streamCtrlView = null;
	private RecordingEventListView recordingEventListView = null;
	/**
	 * listSpeakers and listCheckedSpeakers are parallel lists: entry i of the second says whether
	 * speaker i is checked. getCheckedSpeakers relies on both having the same size.
	 */
	private List<NamedStreamDevice> listSpeakers = new ArrayList<NamedStreamDevice>();
	private List<Boolean> listCheckedSpeakers = new ArrayList<Boolean>();
	private SpeakerSelectionAdapter speakerSelectionAdapter = null;
	/**
	 * Survives init when bKeepStreamCtrlState is true, so the same bar is shown again.
	 */
	private int iCurrentMenu = MENU_VIDEO;
	/**
	 * Starts as Unknown, so the first mode chosen always differs and gets applied, unless init has
	 * loaded one from the preferences.
	 */
	private StreamCtrlView.StreamProfileMode streamProfileMode = StreamCtrlView.StreamProfileMode.Unknown;
	/**
	 * True from the start of a transmission until stopTransmit and reset. It gates
	 * audioOutputTransmissionOk and the error handler, so reports that arrive after a stop are
	 * ignored.
	 */
	private boolean bAudioOutputRunning = false;
	/**
	 * Recording events are searched from lEventSearchBegin to lEventSearchEnd (milliseconds): the
	 * day picked (today at first), widened an hour at a time by the event list.
	 */
	private long lEventSearchBegin = 0;
	private long lEventSearchEnd = 0;
	/**
	 * Set when the area search blocks change, and cleared once the first results of the new search
	 * are shown. Later results therefore do not move the current event back to the top.
	 */
	private boolean bNewEventSearch = false;

	/**
	 * Handed out by getOnDateSelectionAskedListener. A picked date both plays from that instant
	 * and moves the event search to that day.
	 */
	private final OnDateSelectionAsked onDateSelectionAsked = new OnDateSelectionAsked() {
		@Override
		public void askForDate(long lDateMillis) {
			playAtDate(lDateMillis, true);
		}
	};

	/**
	 * Private, so getInstance is the only way to obtain the controller.
	 */
	private StreamCtrlViewController() {
	}

	/**
	 * Get the instance of this class (singleton).
	 * @return the singleton
	 */
	public static StreamCtrlViewController getInstance() {
		// The instance is created lazily without locking.
		if (instance == null) {
			instance = new StreamCtrlViewController();
		}
		return instance;
	}

	/**
	 * Init the controller with the views of a new visualization. With bKeepStreamCtrlState the
	 * control bar shown and the speakers checked stay as they were.
	 */
	public void init(StreamActivity activity, StreamCtrlView streamCtrlView, RecordingEventListView recordingEventListView,
					 List<NamedStreamDevice> audioNamedStreamDeviceList, boolean bKeepStreamCtrlState) {
		this.activity = activity;
		this.streamCtrlView = streamCtrlView;
		this.recordingEventListView = recordingEventListView;
		// Each new pair of views is bound to this one controller, so clicks from the current
		// visualization arrive here.
		streamCtrlView.setListener(this);
		recordingEventListView.setListener(this);

		// A null speaker list is treated as no speakers, so the size check and the adapter always
		// get a list.
		final List<NamedStreamDevice> listSpeakers = audioNamedStreamDeviceList != null ? audioNamedStreamDeviceList : new ArrayList<NamedStreamDevice>();
		// Kept checks survive only when asked for and when they still line up with the speakers.
		// For example, 3 kept flags against 2 speakers now are replaced by 2 unchecked ones.
		if (!bKeepStreamCtrlState || listSpeakers.size() != listCheckedSpeakers.size()) {
			listCheckedSpeakers = new ArrayList<Boolean>();
			for (int i = 0; i < listSpeakers.size(); i++)
				listCheckedSpeakers.add(false);
		}
		this.listSpeakers = listSpeakers;
		// The adapter holds these same list objects, so flipping an entry of listCheckedSpeakers
		// and calling notifyDataSetChanged is enough to redraw it.
		speakerSelectionAdapter = new SpeakerSelectionAdapter(listSpeakers, listCheckedSpeakers);
		streamCtrlView.setSpeakerSelectionAdapter(speakerSelectionAdapter);
		// Refreshes the speaker button and presets for the checks kept or reset above.
		updateSpeakerSelection();

		if (!bKeepStreamCtrlState) {
			iCurrentMenu = MENU_VIDEO;
			// A fresh visualization searches events over today, from local midnight up to now.
			updateEventSearchDay(System.currentTimeMillis());
		}
		// Shows the bar of iCurrentMenu, whether it was kept or reset above.
		streamCtrlView.swapCurrentControlBar(getControlBar(iCurrentMenu), iCurrentMenu);

		final Preferences preferences = activity.getPreferences();
		// The preference holds the mode's ordinal, which is turned back into an enum constant by
		// index. Without preferences, the previous mode stays.
		if (preferences != null)
			streamProfileMode = StreamCtrlView.StreamProfileMode.values()[preferences.getStreamProfileMode()];
	}

	/**
	 * Called when the streams stop with the audio: the transmission to the speakers is over.
	 */
	public void reset() {
		bAudioOutputRunning = false;
		// This can run before any init, hence the null check.
		if (streamCtrlView != null) {
			streamCtrlView.stopStartStopAudioOutputProgressBar();
			streamCtrlView.updateStartStopAudioOutputButton(false);
		}
	}

	public OnDateSelectionAsked getOnDateSelectionAskedListener() {
		return onDateSelectionAsked;
	}

	//
	// State shared with the StreamController
	//

	public boolean isDirectMode() {
		return StreamController.getInstance().isDirectMode();
	}

	public boolean isVideoMode() {
		return StreamController.getInstance().isVideoMode();
	}

	/**
	 * Time of the last frame shown (see StreamCtrlView.updateCurrentTime), as a copy.
	 */
	public Timeval getCurrentTime() {
		// With no view yet, a fresh Timeval is returned instead of dereferencing null.
		return streamCtrlView != null ? streamCtrlView.getCurrentTime().clone() : new Timeval();
	}

	public void updateCurrentTime(long lSec, long lUSec) {
		if (streamCtrlView != null) {
			final Timeval tvFrameTime = new Timeval();
			tvFrameTime.tv_sec = lSec;
			// The cast narrows the long microseconds to int for tv_usec.
			tvFrameTime.tv_usec = (int) lUSec;
			streamCtrlView.updateCurrentTime(tvFrameTime);
		}
	}

	public void resetCurrentTime() {
		if (streamCtrlView != null)
			streamCtrlView.resetCurrentTime();
	}

	/**
	 * Icons and speed labels follow the play state: a stopped stream shows the play icon and no
	 * speed, a playing one the pause icon and its speed (e.g. "x4") beside its direction.
	 */
	public void updatePlayText(boolean bStopped) {
		if (streamCtrlView == null)
			return;

		final StreamController streamController = StreamController.getInstance();
		// The pause icon shows only while playing in video mode. A paused stream, or one stepped a
		// frame at a time (video mode off), shows the play icon.
		streamCtrlView.switchPauseResumeIcon(!bStopped && streamController.isVideoMode());

		// A speed of 1 or less shows nothing. For example, speed 4 gives "x4" and speed 1 gives an
		// empty label.
		final String szSpeed = (bStopped || streamController.getSpeed() <= 1) ? "" : "x" + streamController.getSpeed();
		final boolean bForward = streamCtrlView.isDirectionForward();
		// Only the side of the current direction carries the speed; the other side is cleared so
		// an old speed does not linger.
		streamCtrlView.setForwardInfos(bForward ? szSpeed : "");
		streamCtrlView.setBackwardInfos(bForward ? "" : szSpeed);
	}

	public void showVolumeOn(boolean bVolumeOn) {
		if (streamCtrlView != null)
			streamCtrlView.showVolumeOn(bVolumeOn);
	}

	public int getStreamPTZCtrlViewState() {
		// Returns GONE when there is no view, so callers treat the PTZ view as hidden.
		return streamCtrlView != null ? streamCtrlView.getStreamPTZCtrlViewState() : View.GONE;
	}

	//
	// Recording event search range
	//

	public long getEventSearchBegin() {
		return lEventSearchBegin;
	}

	public long getEventSearchEnd() {
		return lEventSearchEnd;
	}

	/**
	 * The search covers the local day of lTimeMillis, up to now at most.
	 */
	private void updateEventSearchDay(long lTimeMillis) {
		// Calendar.getInstance uses the default time zone, so the day runs from local midnight to
		// the next midnight.
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lTimeMillis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		lEventSearchBegin = cal.getTimeInMillis();
		cal.add(Calendar.DATE, 1);
		// Capped at now. For today at 15:00 the range is 00:00 to 15:00, while a past day gets its
		// full 24 hours.
		lEventSearchEnd = Math.min(cal.getTimeInMillis(), System.currentTimeMillis());
	}

	/**
	 * Called when the blocks of the area search change: a new search starts, on the day last picked
	 * (today at first).
	 */
	public void setIsLookingForEvent() {
		// Marks the next results as the start of a search, so serverRecordingEvent selects their
		// first event.
		bNewEventSearch = true;
		// recordingEventListView is null before init.
		if (recordingEventListView != null)
			recordingEventListView.resetScrollListener();
		// The caller schedules the synchronization itself once the blocks are set.
		StreamController.getInstance().scheduleSynchronizationForDisplay(true);
	}

	@Override
	public void lookingForEventHourEarlier() {
		// Widening into the past keeps the end: 00:00 to 15:00 becomes 23:00 of the day before to
		// 15:00.
		lEventSearchBegin -= HOUR_MILLIS;
		// bNewEventSearch is left as it is, so the added results do not reset the current event.
		StreamController.getInstance().scheduleSynchronizationForDisplay(false);
	}

	@Override
	public void lookingForEventHourLater() {
		// Never goes past now: at 15:20 with an end of 15:00, the end becomes 15:20, not 16:00.
		lEventSearchEnd = Math.min(lEventSearchEnd + HOUR_MILLIS, System.currentTimeMillis());
		StreamController.getInstance().scheduleSynchronizationForDisplay(false);
	}

	@Override
	public void directionChanged() {
		Logger.debug("[StreamCtrl] Recording event search direction changed");
	}

	//
	// Server synchronization (called on the synchronization thread)
	//

	@Override
	public void serverSyncProgress(ServerSyncProgressEvent event) {
		// Progress is only logged, not shown on screen.
		Logger.debug("[StreamCtrl] Server synchronization %s (%d)", event.getState().name(), event.getNb());
	}

	@Override
	public void serverRecordingEvent(final ServerRecordingEventEvent event) {
		// The fields are copied into locals so the null check and the posted task use the same
		// activity and list, even if init replaces them in the meantime.
		final StreamActivity activity = this.activity;
		final RecordingEventListView recordingEventListView = this.recordingEventListView;
		if (activity == null || recordingEventListView == null)
			return;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final RecordingEventAdapter adapter = recordingEventListView.getRecordingEventListAdapter();
				// bListReset, as returned by addRecordingEventList, gates the new-search handling
				// below.
				final boolean bListReset = adapter.addRecordingEventList(event.getRecordingEventList());
				// streamCtrlView is read when the task runs, after the post, so it is checked here
				// rather than above.
				if (streamCtrlView == null)
					return;

				streamCtrlView.updateNbEvents(adapter.getNbRecordingEvents());
				// A new search starts from its latest event, the first item after the hour header
				// of the top, and with no event marked as seen.
				if (bListReset && bNewEventSearch && adapter.getNbRecordingEvents() > 0) {
					bNewEventSearch = false;
					adapter.setCurrentEventIdx(1);
					adapter.resetMarks();
					streamCtrlView.updateEventTimeInformation((Timeval) adapter.getItem(1));
				}
			}
		});
	}

	@Override
	public void serverRecordingStreamData(ServerRecordingStreamDataEvent event) {
		Logger.debug("[StreamCtrl] Recordings received for %d streams", event.getRecordingStreamDataList().size());
	}

	//
	// Recording events
	//

	@Override
	public void onShowRecordingEventList() {
		activity.showRecordingEventsListView();
	}

	@Override
	public void onPreviousEvent() {
		final RecordingEventAdapter adapter = recordingEventListView.getRecordingEventListAdapter();
		// At either end of the list no neighbor is available, and nothing happens.
		if (adapter.isPreviousEventAvailable())
			playRecordingEvent(adapter.getPreviousEventIdx());
	}

	@Override
	public void onNextEvent() {
		final RecordingEventAdapter adapter = recordingEventListView.getRecordingEventListAdapter();
		if (adapter.isNextEventAvailable())
			playRecordingEvent(adapter.getNextEventIdx());
	}

	/**
	 * A click on an event of the list plays it and goes back to the streams; headers do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only non-header positions are passed on, because playRecordingEvent reads a Timeval at
		// the given position.
		if (!recordingEventListView.getRecordingEventListAdapter().isHeader(position)) {
			activity.backToStreamView();
			playRecordingEvent(position);
		}
	}

	private void playRecordingEvent(int iPosition) {
		final RecordingEventAdapter adapter = recordingEventListView.getRecordingEventListAdapter();
		// Items at event positions are Timeval begin times; the caller makes sure iPosition is
		// one.
		final Timeval tvEventBegin = (Timeval) adapter.getItem(iPosition);

		// Marking the index first lets the previous and next buttons continue from this event.
		adapter.setCurrentEventIdx(iPosition);
		streamCtrlView.updateEventTimeInformation(tvEventBegin);
		// false: playing an event keeps the search day, unlike a date picked by the user.
		playAtDate(tvEventBegin.toMillis(), false);
	}

	@Override
	public void onRecordingEventAreaSearch(boolean bIsAreaSearchChecked) {
		activity.actionRecordingEvent(bIsAreaSearchChecked ? StreamCtrlView.EventSearchMode.ModeAreaSearch : StreamCtrlView.EventSearchMode.ModeNone);
	}

	//
	// Playback
	//

	/**
	 * Plays the streams forward from lDateMillis. A date picked by the user also moves the recording
	 * event search to that day.
	 */
	private void playAtDate(long lDateMillis, boolean bNewDay) {
		final StreamController streamController = StreamController.getInstance();
		// Sets the speed back to normal, then continuous video mode, then recorded rather than
		// live, all before the play request that depends on them.
		streamController.clearSpeed();
		streamController.setVideoMode(true);
		streamController.setDirectMode(false);
		streamCtrlView.setDirectionForward(true);
		// Clears the shown time, so the old position is not taken for the new one until frames
		// arrive.
		streamCtrlView.resetCurrentTime();
		if (bNewDay)
			updateEventSearchDay(lDateMillis);

		final PlayStreamsParams params = new PlayStreamsParams();
		// lDateMillis is milliseconds since the epoch, as picked or computed by the caller.
		params.setStartTime(new Date(lDateMillis));
		streamController.playCurrent(params);
	}

	/**
	 * Plays from the time shown, backward or forward, at the speed of the StreamController.
	 */
	private void playFromCurrentTime(boolean bBackward, int iFrameCount) {
		final StreamController streamController = StreamController.getInstance();
		final PlayStreamsParams params = new PlayStreamsParams();
		// Starts from the last frame's time, taken as a copy, so later frame updates cannot change
		// the request.
		params.setStartTime(getCurrentTime());
		params.setBackward(bBackward);
		params.setFrameCount(iFrameCount);

		// A frame count of 0 means continuous play (video mode). A count of 1 steps one frame and
		// leaves video mode, which updatePlayText then shows as the play icon.
		streamController.setVideoMode(iFrameCount == 0);
		streamController.setDirectMode(false);
		streamCtrlView.setDirectionForward(!bBackward);
		streamController.playCurrent(params);
	}

	@Override
	public void onBackwardClick() {
		// The speed is updated before playing, so the request uses it; the argument gives the
		// direction, with true meaning backward.
		StreamController.getInstance().updateSpeed(true);
		playFromCurrentTime(true, 0);
	}

	@Override
	public void onForwardClick() {
		StreamController.getInstance().updateSpeed(false);
		playFromCurrentTime(false, 0);
	}

	@Override
	public void onPreviousClick() {
		// Stepping resets the speed for the given direction, then plays exactly one frame.
		StreamController.getInstance().clearSpeed(true);
		playFromCurrentTime(true, 1);
	}

	@Override
	public void onNextClick() {
		StreamController.getInstance().clearSpeed(false);
		playFromCurrentTime(false, 1);
	}

	/**
	 * Pauses playing streams; resumes paused ones where they stopped, or live.
	 */
	@Override
	public void onResumeClick() {
		final StreamController streamController = StreamController.getInstance();
		// In video mode this pauses. Otherwise, for example after stepping a frame, it returns to
		// continuous play with default parameters.
		if (streamController.isVideoMode()) {
			streamController.pause();
		} else {
			streamController.setVideoMode(true);
			streamController.playCurrent(new PlayStreamsParams());
		}
	}

	@Override
	public void onPlayLiveClick() {
		final StreamController streamController = StreamController.getInstance();
		streamController.clearSpeed();
		streamController.setVideoMode(true);
		// Direct mode is live; live play also resets the view's smart search state.
		streamController.setDirectMode(true);
		streamCtrlView.setDirectionForward(true);
		streamCtrlView.resetSmartSearch();
		streamController.playCurrent(new PlayStreamsParams());
	}

	/**
	 * Opens the date selection at the current time, or closes it.
	 */
	@Override
	public void onSelectDateClick() {
		// Works as a toggle; the selection is refreshed just before it is shown.
		if (streamCtrlView.getDateSelectionState() == View.VISIBLE) {
			streamCtrlView.hideDateSelectionView();
		} else {
			DateTimeSelectionViewController.getInstance().updateDateTimeSelection();
			streamCtrlView.showDateSelectionView();
		}
	}

	/**
	 * Jumps back by the smart search step; turning back after a jump forward halves the step.
	 */
	@Override
	public void onSmartSearchBefore() {
		streamCtrlView.updateSmartSearchDirection(StreamCtrlView.SmartSearchDirection.Before);
		// The step is negated to go back: a 60-second step from 10:00:00 plays from 09:59:00.
		smartSearchJump(-streamCtrlView.getCurrentSmartSearchSeconds());
	}

	@Override
	public void onSmartSearchAfter() {
		streamCtrlView.updateSmartSearchDirection(StreamCtrlView.SmartSearchDirection.After);
		smartSearchJump(streamCtrlView.getCurrentSmartSearchSeconds());
	}

	@Override
	public void onSmartSearchReset() {
		streamCtrlView.resetSmartSearch();
	}

	/**
	 * From live, the jump starts from now.
	 */
	private void smartSearchJump(int iSeconds) {
		// In live play, or when no frame time exists yet, the jump starts from the wall clock;
		// otherwise it starts from the last frame shown.
		final long lFrom = isDirectMode() || !getCurrentTime().timerisset() ? System.currentTimeMillis() : getCurrentTime().toMillis();
		// Seconds are widened to long before the multiplication, so -3600 gives -3600000 ms and
		// large steps cannot overflow int.
		playAtDate(lFrom + iSeconds * 1000L, false);
	}

	//
	// Control bars
	//

	private View getControlBar(int iMenu) {
		// Indexes follow the MENU_ constants; any other value, including MENU_VIDEO, gets the
		// video bar.
		switch (iMenu) {
			case MENU_EVENT:
				return streamCtrlView.getEventControlLayout();
			case MENU_PARAMS:
				return streamCtrlView.getParamsControlLayout();
			case MENU_PTZ:
				return streamCtrlView.getPTZControlLayout();
			case MENU_AUDIO_OUTPUT:
				return streamCtrlView.getAudioOutputControlLayout();
			default:
				return streamCtrlView.getVideoControlLayout();
		}
	}

	/**
	 * Shows the next control bar. What the bar left had opened (date selection, area search, PTZ
	 * mode, speaker list) is closed.
	 */
	@Override
	public void onMenuClick() {
		streamCtrlView.hideDateSelectionView(false);
		streamCtrlView.hideSpeakerListView(false);
		// Leaving a bar with area search on also tells the activity to stop the search, keeping
		// the button and the mode in step.
		if (streamCtrlView.isModeAreaSearchEnabled()) {
			streamCtrlView.uncheckButtonRecordingEventModeAreaSearch();
			activity.actionRecordingEvent(StreamCtrlView.EventSearchMode.ModeNone);
		}
		// The grid view may be absent, and PTZ mode is only turned off when it is on.
		if (activity.getStreamGridView() != null && activity.getStreamGridView().isModePTZ()) {
			activity.getStreamGridView().setModePTZ(false);
			streamCtrlView.hideStreamPTZCtrlView(false);
		}

		iCurrentMenu = (iCurrentMenu + 1) % MENU_COUNT;
		streamCtrlView.swapCurrentControlBar(getControlBar(iCurrentMenu), iCurrentMenu);
	}

	//
	// Stream quality and sound
	//

	/**
	 * A new quality is saved in the preferences and the streams restart with it.
	 */
	@Override
	public void newStreamProfileMode(StreamCtrlView.StreamProfileMode streamMode) {
		// For the same mode, nothing is saved and nothing restarts.
		if (streamMode == streamProfileMode)
			return;

		streamProfileMode = streamMode;
		// The mode is applied to the controller and saved, then the running streams restart to
		// pick it up.
		StreamController.getInstance().updateStreamProfileMode(streamMode);
		activity.saveStreamProfileMode(streamMode);
		StreamController.getInstance().restartCurrentStreams();
	}

	@Override
	public void toggleVolume() {
		StreamController.getInstance().toggleVolume();
	}

	//
	// PTZ
	//

	/**
	 * In PTZ mode the PTZ view is shown and the grid does not scroll, so taps move the camera.
	 */
	@Override
	public void onModePTZ(boolean bPtzMode) {
		if (activity.getStreamGridView() != null)
			activity.getStreamGridView().setModePTZ(bPtzMode);

		if (bPtzMode)
			streamCtrlView.showStreamPTZCtrlView();
		else
			streamCtrlView.hideStreamPTZCtrlView();
	}

	@Override
	public void movePreset(IVideoPreset preset) {
		StreamController.getInstance().currentStreamsQueryPTZ(preset);
	}

	@Override
	public void moveZoomIn() {
		// A relative move with no pan or tilt, only a zoom by ZOOM_STEP; zooming out uses the same
		// step negated.
		StreamController.getInstance().currentStreamsQueryPTZ(0, 0, ZOOM_STEP);
	}

	@Override
	public void moveZoomOut() {
		StreamController.getInstance().currentStreamsQueryPTZ(0, 0, -ZOOM_STEP);
	}

	//
	// Speakers
	//

	@Override
	public void speakerSelection() {
		// Toggles the speaker list open or closed.
		if (streamCtrlView.getSpeakerListViewState() == View.VISIBLE)
			streamCtrlView.hideSpeakerListView();
		else
			streamCtrlView.showSpeakerListView();
	}

	/**
	 * Checks or unchecks a speaker. A transmission in progress stops, since its speakers changed.
	 */
	@Override
	public void speakerSelectionItemClicked(int position) {
		// Flips the check at position; the adapter shares this list, so notifyDataSetChanged
		// redraws the entry.
		listCheckedSpeakers.set(position, !listCheckedSpeakers.get(position));
		speakerSelectionAdapter.notifyDataSetChanged();

		// With bAudioOutputRunning true, startStopAudioOutput takes its stop branch whatever the
		// argument.
		if (bAudioOutputRunning)
			startStopAudioOutput(false);
		updateSpeakerSelection();
	}

	private List<NamedStreamDevice> getCheckedSpeakers() {
		final List<NamedStreamDevice> listChecked = new ArrayList<NamedStreamDevice>();
		// Walks the two parallel lists by index and keeps list order: checks [false, true, true]
		// give the second and third speakers.
		for (int i = 0; i < listSpeakers.size(); i++) {
			if (listCheckedSpeakers.get(i))
				listChecked.add(listSpeakers.get(i));
		}
		return listChecked;
	}

	/**
	 * The button names a single speaker, or counts them; the presets are those of the first speaker
	 * checked.
	 */
	private void updateSpeakerSelection() {
		final List<NamedStreamDevice> listChecked = getCheckedSpeakers();
		// One checked speaker shows its name; 0, 2 or more show the count.
		if (listChecked.size() == 1)
			streamCtrlView.updateButtonSpeakerSelection(listChecked.get(0).getName());
		else
			streamCtrlView.updateButtonSpeakerSelection(listChecked.size());

		streamCtrlView.clearSpeakerPresets();
		// Presets are cleared and disabled first, so a speaker with no presets, or no speaker
		// checked, leaves the list empty.
		streamCtrlView.setEnableSpeakerPresets(false);
		if (!listChecked.isEmpty()) {
			final NamedStreamDevice speaker = listChecked.get(0);
			// The tasks use these local copies, so they work on the views of this call even if
			// init replaces the fields.
			final StreamCtrlView streamCtrlView = this.streamCtrlView;
			final StreamActivity activity = this.activity;
			((CVApplication) activity.getApplication()).getAppExecutors().networkIO().execute(new Runnable() {
				@Override
				public void run() {
					// This runs on the network executor rather than the UI thread; only the view
					// updates are posted back with runOnUiThread.
					final IAudioPresetList presetList = speaker.getAudioPresets();
					// An absent or empty preset list leaves the presets disabled, as set above.
					if (presetList != null && !presetList.isEmpty()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								streamCtrlView.addPresetsToSpeaker(presetList);
								streamCtrlView.setEnableSpeakerPresets(true);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * The preset is played on every speaker checked.
	 */
	@Override
	public void playPreset(final IAudioPreset preset) {
		// Each checked speaker gets its own network task, using the checked list as it stands at
		// the click.
		for (final NamedStreamDevice speaker : getCheckedSpeakers()) {
			((CVApplication) activity.getApplication()).getAppExecutors().networkIO().execute(new Runnable() {
				@Override
				public void run() {
					speaker.playAudioPreset(preset);
				}
			});
		}
	}

	/**
	 * Starts sending the microphone to the first speaker checked, or stops. The progress bar turns
	 * until the speaker has taken the first sound.
	 */
	@Override
	public void startStopAudioOutput(boolean bValue) {
		// The branch follows bAudioOutputRunning: when idle it starts, when running it stops.
		if (!bAudioOutputRunning) {
			final List<NamedStreamDevice> listChecked = getCheckedSpeakers();
			// With nothing checked there is no speaker to send to, so the state stays idle.
			if (listChecked.isEmpty())
				return;

			// Set before the start, so a quick ok or error report from the transmit controller is
			// not ignored.
			bAudioOutputRunning = true;
			streamCtrlView.startStartStopAudioOutputProgressBar();
			// Only the first checked speaker, in list order, receives the sound. This controller
			// is passed in to receive the ok and error reports.
			AudioTransmitController.getInstance().startTransmit(this, listChecked.get(0));
		} else {
			AudioTransmitController.getInstance().stopTransmit();
			// reset clears the flag and restores the button and the progress bar.
			reset();
		}
	}

	@Override
	public void audioOutputTransmissionOk() {
		// Ignored once stopped, or before init, so a late success report does not show a running
		// state.
		if (bAudioOutputRunning && streamCtrlView != null) {
			streamCtrlView.stopStartStopAudioOutputProgressBar();
			streamCtrlView.updateStartStopAudioOutputButton(true);
		}
	}

	@Override
	public void audioOutputTransmissionWithError() {
		if (bAudioOutputRunning) {
			Logger.warning("[StreamCtrl] Unable to send the sound to the speaker");
			// On error the transmission is stopped, and reset returns the button to its idle look.
			AudioTransmitController.getInstance().stopTransmit();
			reset();
		}
	}
}
