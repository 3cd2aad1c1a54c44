/*
 * Builds a bottom-anchored stream control bar: a menu button plus one swappable row of controls
 * (video, event, parameters, PTZ or audio output) that forwards user actions to a single Listener.
 * The constructor builds every row, the date-time picker, the PTZ pad and the speaker list up
 * front, then keeps exactly one row inside a frame, changed through swapCurrentControlBar. Many
 * public setters may be called off the UI thread and post their view changes to it. A
 * java.util.Timer hides the bar five seconds after the last interaction unless a checkable mode is
 * active, and the timer task runs under the same mutex that lock() and unlock() expose. The view
 * also tracks the current playback time and a smart-search step that shrinks each time the search
 * direction flips.
 */
package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.adapter.SpeakerSelectionAdapter;
import com.obretor.androidcv.app.adapter.SpinnerPTZPresetsAdapter;
import com.obretor.androidcv.app.adapter.SpinnerQualityAdapter;
import com.obretor.androidcv.app.adapter.SpinnerSpeakerPresetsAdapter;
import com.obretor.androidcv.app.audiooutput.IAudioOutputHandler;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.androidcv.app.widgets.SensitiveSpinner;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.IAudioPresetList;
import com.obretor.toolkit.device.IVideoPreset;
import com.obretor.toolkit.device.IVideoPresetList;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stream control bar view
 */
public class StreamCtrlView extends LinearLayout {
    /** Enum describing smart search step */
    private enum SmartSearchStep {
        /**
         * Constants are declared from the smallest step to the largest; getPreviousStep walks this
         * order downward, and StepMin and StepMax name its two ends.
         */
        StepSecond,
        StepTwoSecond,
        StepFiveSecond,
        StepTenSecond,
        StepThirtySecond,
        StepMinute,
        StepTwoMinute,
        StepFiveMinute,
        StepTenMinute,
        StepThirtyMinute,
        StepHour,
        StepTwoHour,
        StepFourHour;

        /**
         * StepDefault equals StepMax, so a fresh or reset search starts at 4 hours (14400
         * seconds), matching the -4h and +4h texts the constructor puts on the smart search
         * labels.
         */
        public static final SmartSearchStep StepMin = StepSecond;
        public static final SmartSearchStep StepMax = StepFourHour;
        public static final SmartSearchStep StepDefault = StepMax;

        /**
         * Returns the next smaller step. StepSecond maps to itself, so repeated calls settle at
         * the minimum instead of failing or returning null. Example: StepHour gives
         * StepThirtyMinute, then StepTenMinute, then StepFiveMinute.
         */
        public SmartSearchStep getPreviousStep() {
            switch (this) {
                case StepSecond:
                    return StepSecond;

                case StepTwoSecond:
                    return StepSecond;

                case StepFiveSecond:
                    return StepTwoSecond;

                case StepTenSecond:
                    return StepFiveSecond;

                case StepThirtySecond:
                    return StepTenSecond;

                case StepMinute:
                    return StepThirtySecond;

                case StepTwoMinute:
                    return StepMinute;

                case StepFiveMinute:
                    return StepTwoMinute;

                case StepTenMinute:
                    return StepFiveMinute;

                case StepThirtyMinute:
                    return StepTenMinute;

                case StepHour:
                    return StepThirtyMinute;

                case StepTwoHour:
                    return StepHour;

                case StepFourHour:
                    return StepTwoHour;

                // Every constant is matched above, so this branch is not reached with the current
                // constants.
                default:
                    return null;
            }
        }

        /**
         * Step width in seconds, read through getCurrentSmartSearchSeconds; the values grow with
         * declaration order, from 1 for StepSecond to 14400 for StepFourHour.
         */
        public int getStepSeconds() {
            switch (this) {
                case StepSecond:
                    return 1;

                case StepTwoSecond:
                    return 2;

                case StepFiveSecond:
                    return 5;

                case StepTenSecond:
                    return 10;

                case StepThirtySecond:
                    return 30;

                case StepMinute:
                    return 60;

                case StepTwoMinute:
                    return 120;

                case StepFiveMinute:
                    return 300;

                case StepTenMinute:
                    return 600;

                case StepThirtyMinute:
                    return 1800;

                case StepHour:
                    return 3600;

                case StepTwoHour:
                    return 7200;

                case StepFourHour:
                    return 14400;

                default:
                    return 0;
            }
        }

        /**
         * Builds the short caption shown under a smart search button: the step text prefixed with
         * a minus sign for the before side and a plus sign for the after side. Example:
         * StepTenMinute with bAfter true gives +10m, with false gives -10m. Every constant sets
         * szTime, so the text is never built from null.
         */
        public String getSmartSearchLabel(boolean bAfter) {
            String szTime = null;
            switch (this) {
                case StepSecond:
                    szTime = "1s";
                    break;

                case StepTwoSecond:
                    szTime = "2s";
                    break;

                case StepFiveSecond:
                    szTime = "5s";
                    break;

                case StepTenSecond:
                    szTime = "10s";
                    break;

                case StepThirtySecond:
                    szTime = "30s";
                    break;

                case StepMinute:
                    szTime = "1m";
                    break;

                case StepTwoMinute:
                    szTime = "2m";
                    break;

                case StepFiveMinute:
                    szTime = "5m";
                    break;

                case StepTenMinute:
                    szTime = "10m";
                    break;

                case StepThirtyMinute:
                    szTime = "30m";
                    break;

                case StepHour:
                    szTime = "1h";
                    break;

                case StepTwoHour:
                    szTime = "2h";
                    break;

                case StepFourHour:
                    szTime = "4h";
                    break;
            }

            // Only the sign differs between the two sides; the time text is the same.
            return (bAfter ? "+" + szTime : "-" + szTime);
        }
    }

    /** Enum describing smart search direction */
    public enum SmartSearchDirection {
        /**
         * None means no direction has been chosen yet; updateSmartSearchDirection only shrinks the
         * step when the direction moves between Before and After, never to or from None.
         */
        None,
        Before,
        After
    }

    /** Enum describing event search mode */
    public enum EventSearchMode {
        ModeNone,
        ModeAreaSearch
    }

    /** Enum describing the possible streaming qualities */
    public enum StreamProfileMode {
        /**
         * Unknown occupies ordinal 0, so the constructor maps quality spinner position p to
         * ordinal p + 1; keeping Unknown first is what makes that offset correct.
         */
        Unknown,
        AutoQuality,
        HighQuality,
        LowQuality;

        /**
         * Maps a quality to its string resource. Unknown has no label and yields -1, which is not
         * a valid resource id, so it must not be passed to resource lookups.
         */
        public int getResourceId() {
            switch (this) {
                case AutoQuality:
                    return R.string.qualityAuto;
                case LowQuality:
                    return R.string.qualityLow;
                case HighQuality:
                    return R.string.qualityHigh;
            }
            // Reached only for Unknown.
            return -1;
        }
    }

    /** Listener */
    public interface Listener extends IAudioOutputHandler {
        /**
         * Each callback is invoked from a click, touch or item-selection handler set up in the
         * constructor or in the preset methods; every handler checks listener for null first, so
         * without a listener the action is simply dropped.
         */
        void onMenuClick();
        void onBackwardClick();
        void onPreviousClick();
        void onResumeClick();
        void onNextClick();
        void onForwardClick();
        void onPlayLiveClick();
        void onSelectDateClick();
        void onShowRecordingEventList();
        void onPreviousEvent();
        void onNextEvent();
        /**
         * Receives the PTZ button's new checked state; bPtzChecked has already been flipped before
         * the call.
         */
        void onModePTZ(boolean bPtzMode);
        /**
         * Receives the area-search state just flipped in bRecordingEventModeAreaSearchChecked.
         */
        void onRecordingEventAreaSearch(boolean bIsAreaSearchChecked);
        void toggleVolume();
        void onSmartSearchBefore();
        void onSmartSearchAfter();
        void onSmartSearchReset();
        void newStreamProfileMode(StreamProfileMode streamMode);
        void movePreset(IVideoPreset preset);
        void playPreset(IAudioPreset preset);
        void moveZoomIn();
        void moveZoomOut();
        void speakerSelection();
        /**
         * position is the row index in speakerSelectionListView, exactly as given by its item
         * click listener.
         */
        void speakerSelectionItemClicked(int position);
        /**
         * The microphone button of the audio output row always passes false here.
         */
        void startStopAudioOutput(boolean bValue);
    }

    // Private data
    private final Mutex mutexVisibilityChanged = new Mutex();
    /**
     * Set through setListener; null is allowed and every handler checks it before calling.
     */
    private Listener listener = null;
    /**
     * Last accepted playback time; updateCurrentTime decides which updates replace it.
     */
    private Timeval tvCurrentTime = new Timeval();
    /**
     * Cleared by resetCurrentTime so that the next update is accepted whatever its direction.
     */
    private boolean bCurrentTimeUpdated = false;
    /**
     * Playback direction that updateCurrentTime uses to drop times moving against it.
     */
    private boolean bDirectionForward = true;

    /**
     * Holds one control row at a time; swapCurrentControlBar removes the old child before adding
     * the new one.
     */
    private FrameLayout stackLayout;
    private LinearLayout ctrlBarLayout;
    private ButtonMenuView buttonMenu;

    private LinearLayout videoControlLayout;
    private DateTimeSelectionView dateTimeSelectionView;
    private ImageButton buttonBackward;
    private TextView textBackward;
    private ImageButton buttonPrevious;
    private ImageButton buttonResume;
    private ImageButton buttonNext;
    private ImageButton buttonForward;
    private TextView textForward;
    private ImageButton buttonPlayLive;
    private ImageButton buttonSelectDate;

    private LinearLayout eventControlLayout;
    private ImageButton buttonPreviousEvent;
    private TextView buttonListEvent;
    private ImageButton buttonNextEvent;
    private ImageButton buttonRecordingEventModeAreaSearch;
    /**
     * Area-search state read by the auto minimize task; kept apart from the button's Boolean tag,
     * which the touch listener flips.
     */
    private boolean bRecordingEventModeAreaSearchChecked;
    private ImageButton buttonEventResume;
    private ImageButton buttonEventSelectDate;

    private LinearLayout paramsControlLayout;
    private SensitiveSpinner spinnerStreamProfileMode;
    private ImageButton buttonSpinnerStreamProfileMode;
    private ImageButton buttonVolumeControl;
    private ImageButton buttonSmartSearchBefore;
    private TextView textSmartSearchBefore;
    private ImageButton buttonSmartSearchAfter;
    private TextView textSmartSearchAfter;
    private ImageButton buttonReset;
    private ImageButton buttonParamsResume;
    private ImageButton buttonParamsSelectDate;

    private LinearLayout PTZControlLayout;
    private StreamPTZCtrlView streamPTZCtrlView;
    private Button buttonPTZ;
    /**
     * PTZ state read by the auto minimize task and passed to onModePTZ;
     * hideStreamPTZCtrlView(false) and the button click are the only places that change it.
     */
    private boolean bPtzChecked;
    private SensitiveSpinner spinnerPresets;
    private ImageButton buttonZoomIn;
    private ImageButton buttonZoomOut;

    private LinearLayout audioOutputControlLayout;
    private Button buttonSpeakerSelection;
    /**
     * Speaker selection state read by the auto minimize task; hideSpeakerListView(false) resets
     * it.
     */
    private boolean bButtonSpeakerSelectionChecked;
    private ListView speakerSelectionListView;

    private SensitiveSpinner spinnerSpeakerPresets;
    private ImageButton buttonSpinnerSpeakerPresets;
    private ImageButton buttonVolumeControlAudioOutput;
    private ImageButton buttonStartStopAudioOutput;
    private ProgressBar progressBarStartStopAudioOutput;
    /**
     * Set inside the posted runnables, so it reflects what the UI thread has applied, not requests
     * still queued.
     */
    private boolean bProgressBarStartStopAudioOutputShown;

    // Auto minimize timer data
    /** Time value before auto minimization, in milliseconds */
    private static final int TIMEBAR_TIMEOUT_MS = 5000;
    /** Auto minimize timer */
    private Timer autoMinimizeTimer;
    /** Auto minimize task for timer */
    private TimerTask autoMinimizeTask;
    /** Indicates when timer is cancelled */
    private boolean bTimerCancelled;

    /** Current smart search step */
    private SmartSearchStep currentSmartSearchStep;
    /** Last used smart search direction */
    private SmartSearchDirection currentSmartSearchDirection;

    /**
     * Public constructor
     * @param context
     */
    public StreamCtrlView(Context context) {
        // Children are added to this vertical layout in this order: PTZ pad, date-time picker,
        // speaker list and finally the control bar, so the bar sits at the bottom and the other
        // panels open above it.
        super(context);

        // Stream PTZ CtrlView
        streamPTZCtrlView = new StreamPTZCtrlView(context);
        // Height 0 with weight 1 lets the PTZ pad take leftover vertical space; the speaker list's
        // weight of 200 claims almost all of it when both are shown.
        streamPTZCtrlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(streamPTZCtrlView);

        // Init control bar layout
        ctrlBarLayout = new LinearLayout(context);
        // The bar height is the intrinsic height of the action_menu drawable, the same height
        // given to every button, so that image fixes the size of the whole bar.
        ctrlBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    ContextCompat.getDrawable(context, R.drawable.action_menu).getIntrinsicHeight()));

        // Content FrameLayout
        stackLayout = new FrameLayout(context);
        // Weights 8.75 for the row frame and 1.25 for the menu button split the bar width 87.5% to
        // 12.5%.
        stackLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8.75f));
        ctrlBarLayout.addView(stackLayout);

        // Menu button
        buttonMenu = new ButtonMenuView(context, 5, ContextCompat.getDrawable(context, R.drawable.action_menu).getIntrinsicHeight());
        LayoutParams paramsButtonMenu = new LayoutParams(0, ContextCompat.getDrawable(context, R.drawable.action_menu).getIntrinsicHeight(), 1.25f);
        paramsButtonMenu.setMargins(0, 0, 0, 0);
        paramsButtonMenu.gravity = Gravity.CENTER;
        buttonMenu.setLayoutParams(paramsButtonMenu);
        buttonMenu.setPadding(0, 0, 0, 0);
        buttonMenu.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        // The custom touch listener consumes every event and calls performClick itself on a
        // release inside the button, so the click listener below still runs; the other buttons
        // follow the same pattern.
        buttonMenu.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onMenuClick();
                }

                // Each interaction cancels the pending auto minimize task and starts a new five
                // second countdown.
                postponeAutoMinimizeTimer();
            }
        });

        ctrlBarLayout.addView(buttonMenu);

        // Init video control layout
        videoControlLayout = new LinearLayout(context);
        // Each control row fills the frame; only the one passed to swapCurrentControlBar is
        // attached at a time.
        videoControlLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Date time selection layout
        dateTimeSelectionView = new DateTimeSelectionView(context);
        dateTimeSelectionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.WRAP_CONTENT));
        // The date-time picker is a sibling above the bar, not part of the video row, so it stays
        // usable whichever row is shown.
        addView(dateTimeSelectionView);

        // Common button layout params
        LayoutParams paramsButton = new LinearLayout.LayoutParams(0, ContextCompat.getDrawable(context, R.drawable.action_menu).getIntrinsicHeight(), 0.34f);
        // This one LayoutParams object is shared by most buttons below, so mutating it later would
        // resize all of them at once. Weight 0.34 per button gives a seven-button row a total of
        // 2.38, and the 0.66 wide controls count as about two buttons.
        paramsButton.setMargins(0, 0, 0, 0);
        paramsButton.gravity = Gravity.CENTER;

        // Center button layout params
        RelativeLayout.LayoutParams paramsCenterButton = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Also shared: it stacks a button and its caption text over the same full cell of a
        // RelativeLayout, and the microphone button and its progress bar reuse it too.
        paramsCenterButton.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Backward button
        RelativeLayout relativeLayoutBackward = new RelativeLayout(context);
        // The backward button and its caption share one RelativeLayout cell carrying the shared
        // button params, so together they take a single button slot.
        relativeLayoutBackward.setLayoutParams(paramsButton);
        buttonBackward = new ImageButton(context);
        buttonBackward.setLayoutParams(paramsCenterButton);
        buttonBackward.setImageResource(R.drawable.action_video_backward);
        buttonBackward.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonBackward.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonBackward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onBackwardClick();
                }

                postponeAutoMinimizeTimer();
            }
        });

        relativeLayoutBackward.addView(buttonBackward);

        // Caption drawn over the bottom of the backward button; it starts empty and
        // setBackwardInfos fills it.
        textBackward = new TextView(context);
        textBackward.setLayoutParams(paramsCenterButton);
        textBackward.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        textBackward.setBackgroundResource(android.R.color.transparent);
        textBackward.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        textBackward.setText("");
        relativeLayoutBackward.addView(textBackward);

        videoControlLayout.addView(relativeLayoutBackward);

        // Previous button
        buttonPrevious = new ImageButton(context);
        buttonPrevious.setLayoutParams(paramsButton);
        buttonPrevious.setImageResource(R.drawable.action_video_previous);
        buttonPrevious.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonPrevious.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onPreviousClick();
                }

                postponeAutoMinimizeTimer();
            }
        });

        videoControlLayout.addView(buttonPrevious);

        // Resume button
        buttonResume = new ImageButton(context);
        buttonResume.setLayoutParams(paramsButton);
        // Starts with the pause icon; switchPauseResumeIcon changes it together with the event and
        // parameter row copies.
        buttonResume.setImageResource(R.drawable.action_video_pause);
        buttonResume.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonResume.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonResume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onResumeClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        videoControlLayout.addView(buttonResume);

        // Next button
        buttonNext = new ImageButton(context);
        buttonNext.setLayoutParams(paramsButton);
        buttonNext.setImageResource(R.drawable.action_video_next);
        buttonNext.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonNext.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onNextClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        videoControlLayout.addView(buttonNext);

        // Forward button
        RelativeLayout relativeLayoutForward = new RelativeLayout(context);
        relativeLayoutForward.setLayoutParams(paramsButton);
        buttonForward = new ImageButton(context);
        buttonForward.setLayoutParams(paramsCenterButton);
        buttonForward.setImageResource(R.drawable.action_video_forward);
        buttonForward.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonForward.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) {
                    listener.onForwardClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        relativeLayoutForward.addView(buttonForward);

        textForward = new TextView(context);
        textForward.setLayoutParams(paramsCenterButton);
        textForward.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        textForward.setBackgroundResource(android.R.color.transparent);
        textForward.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        textForward.setText("");
        relativeLayoutForward.addView(textForward);
        videoControlLayout.addView(relativeLayoutForward);

        // Play live button
        buttonPlayLive = new ImageButton(context);
        buttonPlayLive.setLayoutParams(paramsButton);
        buttonPlayLive.setImageResource(R.drawable.action_play_live);
        buttonPlayLive.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonPlayLive.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonPlayLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayLiveClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        videoControlLayout.addView(buttonPlayLive);

        // Select date button
        buttonSelectDate = new ImageButton(context);
        // The Boolean tag holds the checked state that CheckableButtonStateChangedListener flips
        // after each click inside the button; it must already be a Boolean before the first touch
        // because the listener unboxes it.
        buttonSelectDate.setTag(Boolean.valueOf(false));
        buttonSelectDate.setLayoutParams(paramsButton);
        buttonSelectDate.setImageResource(R.drawable.action_select_date);
        buttonSelectDate.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonSelectDate.setOnTouchListener(new CheckableButtonStateChangedListener());
        // The date buttons of the video, event and parameter rows all call onSelectDateClick, and
        // hideDateSelectionView(false) unchecks all three.
        buttonSelectDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelectDateClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        videoControlLayout.addView(buttonSelectDate);

        // Init event control layout
        eventControlLayout = new LinearLayout(context);
        eventControlLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Previous recording event button
        buttonPreviousEvent = new ImageButton(context);
        buttonPreviousEvent.setLayoutParams(paramsButton);
        buttonPreviousEvent.setImageResource(R.drawable.action_video_previous);
        buttonPreviousEvent.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonPreviousEvent.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonPreviousEvent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onPreviousEvent();
                }

                postponeAutoMinimizeTimer();
            }
        });

        // Disable button previous event
        enableView(buttonPreviousEvent, false);
        // enableView(false) disables the button and paints the disabled color; a disabled view
        // does not pass touches to its touch listener, so the button stays inert until
        // updateNbEvents re-enables it.
        eventControlLayout.addView(buttonPreviousEvent);

        // List recording events button
        buttonListEvent = new TextView(context);
        // Weight 0.66 makes the event time label about two buttons wide; it shows the time set by
        // updateEventTimeInformation.
        buttonListEvent.setLayoutParams(new LinearLayout.LayoutParams(0, ContextCompat.getDrawable(context, R.drawable.action_menu).getIntrinsicHeight(), 0.66f));
        buttonListEvent.setGravity(Gravity.CENTER);
        buttonListEvent.setText("");
        buttonListEvent.setTextColor(Color.BLACK);
        buttonListEvent.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonListEvent.setClickable(false);
        buttonListEvent.setOnTouchListener(new NormalButtonStateChangedListener());
        // setOnClickListener marks a view clickable again, which is why clickability is set back
        // to false right after this block.
        buttonListEvent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The touch listener calls performClick even on a non-clickable view, so this
                // guard is what blocks the list until updateNbEvents reports at least one event.
                // This click does not restart the auto minimize countdown.
                if(!buttonListEvent.isClickable()) {
                    return;
                }

                if(listener != null) {
                    listener.onShowRecordingEventList();
                }
            }
        });

        // Disable button list event
        buttonListEvent.setClickable(false);
        // Needed after setOnClickListener, which made the label clickable.
        enableView(buttonListEvent, false);
        eventControlLayout.addView(buttonListEvent);

        // Next recording event button
        buttonNextEvent = new ImageButton(context);
        buttonNextEvent.setLayoutParams(paramsButton);
        buttonNextEvent.setImageResource(R.drawable.action_video_next);
        buttonNextEvent.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonNextEvent.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonNextEvent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onNextEvent();
                }

                postponeAutoMinimizeTimer();
            }
        });

        // Disable button next event
        enableView(buttonNextEvent, false);
        eventControlLayout.addView(buttonNextEvent);

        // Recording event mode area search button
        buttonRecordingEventModeAreaSearch = new ImageButton(context);
        bRecordingEventModeAreaSearchChecked = false;
        // Area search starts unchecked in both its boolean field and its tag.
        buttonRecordingEventModeAreaSearch.setTag(Boolean.valueOf(false));
                buttonRecordingEventModeAreaSearch.setLayoutParams(paramsButton);
        buttonRecordingEventModeAreaSearch.setImageResource(R.drawable.action_event_blocks);
        buttonRecordingEventModeAreaSearch.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonRecordingEventModeAreaSearch.setOnTouchListener(new CheckableButtonStateChangedListener());
        buttonRecordingEventModeAreaSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean flips only when a listener exists, while the touch listener flips
                // the button's tag after this click either way; isModeAreaSearchEnabled reads the
                // tag.
                if(listener != null) {
                    // Inverse checked boolean
                    bRecordingEventModeAreaSearchChecked = !bRecordingEventModeAreaSearchChecked;

                    // Call listener
                    listener.onRecordingEventAreaSearch(bRecordingEventModeAreaSearchChecked);
                }

                postponeAutoMinimizeTimer();
            }
        });
        eventControlLayout.addView(buttonRecordingEventModeAreaSearch);

        // Event resume button
        buttonEventResume = new ImageButton(context);
        buttonEventResume.setLayoutParams(paramsButton);
        buttonEventResume.setImageResource(R.drawable.action_video_pause);
        buttonEventResume.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonEventResume.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonEventResume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The event row's resume button calls the same onResumeClick as the video row.
                    listener.onResumeClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        eventControlLayout.addView(buttonEventResume);

        // Select date event button
        buttonEventSelectDate = new ImageButton(context);
        // Starts unchecked; the same Boolean tag rule applies as for the video row's date button.
        buttonEventSelectDate.setTag(Boolean.valueOf(false));
        buttonEventSelectDate.setLayoutParams(paramsButton);
        buttonEventSelectDate.setImageResource(R.drawable.action_select_date);
        buttonEventSelectDate.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonEventSelectDate.setOnTouchListener(new CheckableButtonStateChangedListener());
        buttonEventSelectDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelectDateClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        eventControlLayout.addView(buttonEventSelectDate);

        // Init parameters control layout
        paramsControlLayout = new LinearLayout(context);
        paramsControlLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Center button layout params for spinner
        RelativeLayout.LayoutParams paramsCenterSpinnerButton = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsCenterSpinnerButton.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Spinner mode stream
        RelativeLayout relativeLayoutSpinnerStreamProfileMode = new RelativeLayout(context);
        relativeLayoutSpinnerStreamProfileMode.setLayoutParams(paramsButton);
        // The spinner itself is 1x1 pixels; the image button laid over it opens its dropdown
        // through performClick, so the visible control is the icon.
        spinnerStreamProfileMode = new SensitiveSpinner(context, Spinner.MODE_DROPDOWN);
        spinnerStreamProfileMode.setPopupBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.streamactivity_lists_background));
        ViewGroup.LayoutParams paramsSpinnerMode = new RelativeLayout.LayoutParams(1, 1);
        spinnerStreamProfileMode.setLayoutParams(paramsSpinnerMode);
        spinnerStreamProfileMode.setAdapter(new SpinnerQualityAdapter());
        spinnerStreamProfileMode.setPadding(0, 0, 0, 0);
        // Precondition: context must be a StreamActivity or this cast throws ClassCastException. A
        // null Preferences leaves the spinner at its default position.
        Preferences preferences = ((StreamActivity)context).getPreferences();
        if(preferences != null) {
            // Subtracting 1 turns the stored mode into an adapter position and the icon lookup
            // below adds it back: stored 3 selects position 2, then StreamProfileMode.values()[3],
            // LowQuality.
            spinnerStreamProfileMode.setSelection(preferences.getStreamProfileMode() - 1);
        }
        // Not clickable, so only the overlaid icon opens it.
        spinnerStreamProfileMode.setClickable(false);
        spinnerStreamProfileMode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the quality adapter's items are StreamProfileMode values. The
                // listener is told first and the icon is updated after it, both only when a
                // listener exists.
                if(listener != null) {
                    // Get stream profile
                    StreamProfileMode streamMode = (StreamProfileMode) parent.getItemAtPosition(position);

                    // Call listener
                    listener.newStreamProfileMode(streamMode);

                    // Update icon
                    updateSpinnerStreamProfileMode(streamMode);
                }

                // Runs even without a listener, so any selection restarts the countdown.
                postponeAutoMinimizeTimer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        relativeLayoutSpinnerStreamProfileMode.addView(spinnerStreamProfileMode);

        buttonSpinnerStreamProfileMode = new ImageButton(context);
        buttonSpinnerStreamProfileMode.setLayoutParams(paramsCenterSpinnerButton);
        // Sets the initial icon from the spinner's current position; position + 1 skips Unknown at
        // ordinal 0, so position 0 gives AutoQuality.
        updateSpinnerStreamProfileMode(StreamProfileMode.values()[spinnerStreamProfileMode.getSelectedItemPosition() + 1]);

        buttonSpinnerStreamProfileMode.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonSpinnerStreamProfileMode.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonSpinnerStreamProfileMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding the click opens the hidden spinner's dropdown; the countdown is
                // restarted by the spinner's selection handler instead.
                spinnerStreamProfileMode.performClick();
            }
        });
        relativeLayoutSpinnerStreamProfileMode.addView(buttonSpinnerStreamProfileMode);
        paramsControlLayout.addView(relativeLayoutSpinnerStreamProfileMode);

        // Volume button
        buttonVolumeControl = new ImageButton(context);
        buttonVolumeControl.setLayoutParams(paramsButton);
        // Starts muted; showVolumeOn swaps the icons of both volume buttons together.
        buttonVolumeControl.setImageResource(R.drawable.action_volume_mute);
        buttonVolumeControl.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonVolumeControl.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonVolumeControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Both volume buttons call the same toggleVolume; their icons change only when
                    // showVolumeOn is called.
                    listener.toggleVolume();
                }

                postponeAutoMinimizeTimer();
            }
        });
        paramsControlLayout.addView(buttonVolumeControl);

        // Center button layout params
        RelativeLayout.LayoutParams paramsCenterSmartSearchButton = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsCenterSmartSearchButton.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Smart search before button
        RelativeLayout relativeLayoutSmartSearchBefore = new RelativeLayout(context);
        relativeLayoutSmartSearchBefore.setLayoutParams(paramsButton);
        buttonSmartSearchBefore = new ImageButton(context);
        buttonSmartSearchBefore.setLayoutParams(paramsCenterSmartSearchButton);
        buttonSmartSearchBefore.setImageResource(R.drawable.action_smart_search_before);
        buttonSmartSearchBefore.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonSmartSearchBefore.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonSmartSearchBefore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Smart search buttons only notify the listener; the step and captions change
                    // through updateSmartSearchDirection and resetSmartSearch.
                    listener.onSmartSearchBefore();
                }

                postponeAutoMinimizeTimer();
            }
        });
        relativeLayoutSmartSearchBefore.addView(buttonSmartSearchBefore);

        textSmartSearchBefore = new TextView(context);
        textSmartSearchBefore.setLayoutParams(paramsCenterSmartSearchButton);
        textSmartSearchBefore.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        textSmartSearchBefore.setBackgroundResource(android.R.color.transparent);
        textSmartSearchBefore.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        // Initial captions match StepDefault with no direction; updateCurrentSmartSearch rewrites
        // both.
        textSmartSearchBefore.setText("-4h");
        relativeLayoutSmartSearchBefore.addView(textSmartSearchBefore);
        paramsControlLayout.addView(relativeLayoutSmartSearchBefore);

        // Smart search after button
        RelativeLayout relativeLayoutSmartSearchAfter = new RelativeLayout(context);
        relativeLayoutSmartSearchAfter.setLayoutParams(paramsButton);
        buttonSmartSearchAfter = new ImageButton(context);
        buttonSmartSearchAfter.setLayoutParams(paramsCenterSmartSearchButton);
        buttonSmartSearchAfter.setImageResource(R.drawable.action_smart_search_after);
        buttonSmartSearchAfter.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonSmartSearchAfter.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonSmartSearchAfter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSmartSearchAfter();
                }

                postponeAutoMinimizeTimer();
            }
        });
        relativeLayoutSmartSearchAfter.addView(buttonSmartSearchAfter);

        textSmartSearchAfter = new TextView(context);
        textSmartSearchAfter.setLayoutParams(paramsCenterSmartSearchButton);
        textSmartSearchAfter.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        textSmartSearchAfter.setBackgroundResource(android.R.color.transparent);
        textSmartSearchAfter.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        textSmartSearchAfter.setText("+4h");
        relativeLayoutSmartSearchAfter.addView(textSmartSearchAfter);
        paramsControlLayout.addView(relativeLayoutSmartSearchAfter);

        // Smart search reset button
        buttonReset = new ImageButton(context);
        buttonReset.setLayoutParams(paramsButton);
        buttonReset.setImageResource(R.drawable.action_reset);
        buttonReset.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonReset.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Reset only notifies the listener and does not restart the countdown;
                    // resetSmartSearch restores the step and captions on this view.
                    listener.onSmartSearchReset();
                }
            }
        });
        paramsControlLayout.addView(buttonReset);

        // Params resume button
        buttonParamsResume = new ImageButton(context);
        buttonParamsResume.setLayoutParams(paramsButton);
        buttonParamsResume.setImageResource(R.drawable.action_video_pause);
        buttonParamsResume.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonParamsResume.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonParamsResume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onResumeClick();
                }

                postponeAutoMinimizeTimer();
            }
        });
        paramsControlLayout.addView(buttonParamsResume);

        // Params select date event button
        buttonParamsSelectDate = new ImageButton(context);
        // Starts unchecked like the other two date buttons.
        buttonParamsSelectDate.setTag(Boolean.valueOf(false));
        buttonParamsSelectDate.setLayoutParams(paramsButton);
        buttonParamsSelectDate.setImageResource(R.drawable.action_select_date);
        buttonParamsSelectDate.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonParamsSelectDate.setOnTouchListener(new CheckableButtonStateChangedListener());
        buttonParamsSelectDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelectDateClick();
                }

                postponeAutoMinimizeTimer();
            }
        });

        paramsControlLayout.addView(buttonParamsSelectDate);

        // Init PTZ selection layout
        PTZControlLayout = new LinearLayout(context);
        PTZControlLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // PTZ button
        buttonPTZ =  new Button(context);
        // PTZ mode starts off, and the button stays disabled until setEnablePTZ(true).
        bPtzChecked = false;
        buttonPTZ.setTag(Boolean.valueOf(false));
        buttonPTZ.setLayoutParams(paramsButton);
        buttonPTZ.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonPTZ.setText("PTZ");
        buttonPTZ.setOnTouchListener(new CheckableButtonStateChangedListener());
        buttonPTZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverse checked boolean
                bPtzChecked = !bPtzChecked;

                // bPtzChecked flips even without a listener, unlike the area-search and speaker
                // toggles.
                if(listener != null) {
                    listener.onModePTZ(bPtzChecked);
                }

                postponeAutoMinimizeTimer();
            }
        });

        // Disable button ptz
        enableView(buttonPTZ, false);
        PTZControlLayout.addView(buttonPTZ);

        // Presets button
        spinnerPresets = new SensitiveSpinner(context, Spinner.MODE_DROPDOWN);
        // The presets spinner is two buttons wide and stays disabled until
        // setEnablePTZPreset(true); its selection handler is attached only in addPresetsToSpinner.
        ViewGroup.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.66f);
        spinnerPresets.setLayoutParams(paramsSpinner);
        spinnerPresets.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        spinnerPresets.setPopupBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.streamactivity_lists_background));
        spinnerPresets.setPadding(0, 0, 0, 0);
        spinnerPresets.setOnTouchListener(new NormalButtonStateChangedListener());

        // Disable spinner presets
        enableView(spinnerPresets, false);
        PTZControlLayout.addView(spinnerPresets);

        // Zoom in button
        buttonZoomIn = new ImageButton(context);
        buttonZoomIn.setLayoutParams(paramsButton);
        buttonZoomIn.setImageResource(R.drawable.action_zoom_in);
        buttonZoomIn.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonZoomIn.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.moveZoomIn();
                }

                postponeAutoMinimizeTimer();
            }
        });

        // Disable button zoom in
        enableView(buttonZoomIn, false);
        PTZControlLayout.addView(buttonZoomIn);

        // Zoom out button
        buttonZoomOut = new ImageButton(context);
        buttonZoomOut.setLayoutParams(paramsButton);
        buttonZoomOut.setImageResource(R.drawable.action_zoom_out);
        buttonZoomOut.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonZoomOut.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.moveZoomOut();
                }

                postponeAutoMinimizeTimer();
            }
        });

        // Disable button zoom out
        enableView(buttonZoomOut, false);
        PTZControlLayout.addView(buttonZoomOut);

        // Init audio output selection layout
        audioOutputControlLayout = new LinearLayout(context);
        audioOutputControlLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Speaker selection button
        buttonSpeakerSelection =  new Button(context);
        bButtonSpeakerSelectionChecked = false;
        // Weight 1.36 equals four 0.34 buttons, so with the three 0.34 cells after it the audio
        // row totals 2.38, the same as the seven-button video row.
        buttonSpeakerSelection.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.36f));
        buttonSpeakerSelection.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonSpeakerSelection.setPadding(0, 0, 0, 0);
        buttonSpeakerSelection.setTag(Boolean.valueOf(false));
        buttonSpeakerSelection.setOnTouchListener(new CheckableButtonStateChangedListener());
        buttonSpeakerSelection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked flag flips only when a listener exists; the auto minimize task keeps
                // the bar open while it is true.
                if(listener != null) {
                    // Inverse checked boolean
                    bButtonSpeakerSelectionChecked = !bButtonSpeakerSelectionChecked;

                    listener.speakerSelection();
                }

                postponeAutoMinimizeTimer();
            }
        });
        audioOutputControlLayout.addView(buttonSpeakerSelection);

        // Speaker selection listview
        speakerSelectionListView = new ListView(context);
        // The list width is half the screen width in pixels, rounded down to a multiple of 4:
        // width/8*4 gives 540 for 1080 and also 540 for 1085.
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height 0 with weight 200 against the PTZ pad's weight 1 gives the list 200/201 of the
        // leftover height whenever both are visible.
        LayoutParams paramsSpeakerSelection = new LinearLayout.LayoutParams(width/8*4, 0, 200.0f);
        speakerSelectionListView.setLayoutParams(paramsSpeakerSelection);
        speakerSelectionListView.setBackgroundResource(R.drawable.streamactivity_lists_background);
        speakerSelectionListView.setDividerHeight(0);
        // Starts hidden; showSpeakerListView and hideSpeakerListView toggle it.
        speakerSelectionListView.setVisibility(View.GONE);
        // Lets focusable widgets inside the rows take focus.
        speakerSelectionListView.setItemsCanFocus(true);
        speakerSelectionListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null) {
                    // Item clicks forward only the row index and do not restart the countdown.
                    listener.speakerSelectionItemClicked(position);
                }
            }
        });
        addView(speakerSelectionListView);

        // Center button layout params for spinner
        RelativeLayout.LayoutParams paramsCenterSpeakerSpinnerButton = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsCenterSpeakerSpinnerButton.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Spinner speaker presets
        RelativeLayout relativeLayoutSpinnerSpeakerPresets = new RelativeLayout(context);
        relativeLayoutSpinnerSpeakerPresets.setLayoutParams(paramsButton);
        spinnerSpeakerPresets = new SensitiveSpinner(context, Spinner.MODE_DROPDOWN);
        spinnerSpeakerPresets.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        spinnerSpeakerPresets.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        spinnerSpeakerPresets.setPopupBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.streamactivity_lists_background));
        spinnerSpeakerPresets.setPadding(0, 0, 0, 0);
        // Like the quality spinner, this 1x1 spinner is opened by the image button laid over it;
        // its adapter and selection handler come from addPresetsToSpeaker.
        spinnerSpeakerPresets.setClickable(false);

        relativeLayoutSpinnerSpeakerPresets.addView(spinnerSpeakerPresets);

        buttonSpinnerSpeakerPresets = new ImageButton(context);
        buttonSpinnerSpeakerPresets.setLayoutParams(paramsCenterSpeakerSpinnerButton);
        buttonSpinnerSpeakerPresets.setImageResource(R.drawable.action_audio_preset);
        buttonSpinnerSpeakerPresets.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));

        // Disable button preset
        enableView(buttonSpinnerSpeakerPresets, false);
        buttonSpinnerSpeakerPresets.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonSpinnerSpeakerPresets.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hidden speaker presets dropdown; the icon button stays disabled until
                // setEnableSpeakerPresets(true).
                spinnerSpeakerPresets.performClick();
            }
        });

        relativeLayoutSpinnerSpeakerPresets.addView(buttonSpinnerSpeakerPresets);

        audioOutputControlLayout.addView(relativeLayoutSpinnerSpeakerPresets);

        // Volume button
        buttonVolumeControlAudioOutput = new ImageButton(context);
        buttonVolumeControlAudioOutput.setLayoutParams(paramsButton);
        buttonVolumeControlAudioOutput.setImageResource(R.drawable.action_volume_mute);
        buttonVolumeControlAudioOutput.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonVolumeControlAudioOutput.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonVolumeControlAudioOutput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.toggleVolume();
                }

                postponeAutoMinimizeTimer();
            }
        });
        audioOutputControlLayout.addView(buttonVolumeControlAudioOutput);

        // Start/Stop audio output
        RelativeLayout relativeLayoutStartStopAudioOutput = new RelativeLayout(context);
        relativeLayoutStartStopAudioOutput.setLayoutParams(paramsButton);
        buttonStartStopAudioOutput = new ImageButton(context);
        // Reuses the shared centered params so the progress bar below sits exactly over the
        // microphone icon in the same cell.
        buttonStartStopAudioOutput.setLayoutParams(paramsCenterButton);
        buttonStartStopAudioOutput.setImageResource(R.drawable.action_microphone_ctrlbar);
        buttonStartStopAudioOutput.setBackgroundColor(ContextCompat.getColor(context, R.color.streamCtrlView_button_released));
        buttonStartStopAudioOutput.setOnTouchListener(new NormalButtonStateChangedListener());
        buttonStartStopAudioOutput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Always sends false; the listener decides what the tap does.
                    listener.startStopAudioOutput(false);
                }
            }
        });
        relativeLayoutStartStopAudioOutput.addView(buttonStartStopAudioOutput);

        // Large progress indicator drawn over the microphone button, shown by
        // startStartStopAudioOutputProgressBar and hidden by stopStartStopAudioOutputProgressBar.
        progressBarStartStopAudioOutput = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBarStartStopAudioOutput.setLayoutParams(paramsCenterButton);
        // Hidden with its flag false until the start method runs.
        progressBarStartStopAudioOutput.setVisibility(View.GONE);
        bProgressBarStartStopAudioOutputShown = false;
        relativeLayoutStartStopAudioOutput.addView(progressBarStartStopAudioOutput);

        audioOutputControlLayout.addView(relativeLayoutStartStopAudioOutput);

        // Zero selected speakers: shows the no-speaker text and disables the microphone button.
        updateButtonSpeakerSelection(0);

        // Add control bar layout to root view
        addView(ctrlBarLayout);

        // Add video control layout
        swapCurrentControlBar(videoControlLayout, 0);

        // Update orientation
        updateOrientation();

        // Init auto minimize timer
        autoMinimizeTimer = new Timer("AutoMinimizeTimeBar");
        // clean() sets this to block any further scheduling on the cancelled timer.
        bTimerCancelled = false;

        // Set default smart search step
        currentSmartSearchStep = SmartSearchStep.StepDefault;

        // Set smart search direction to none as default
        currentSmartSearchDirection = SmartSearchDirection.None;

        // setVisibility(GONE) under the mutex also disables the bar's main buttons; show() makes
        // them usable again when its animation ends.
        lock();
        setVisibility(View.GONE);
        unlock();
    }

    @Override
    public void setVisibility(int visibility) {
        // Enables the bar's main buttons only when the view becomes VISIBLE and disables them for
        // INVISIBLE or GONE. Controls driven by enableView, such as event navigation, PTZ, zoom,
        // presets, volume and the microphone, are left out, so show and hide do not change their
        // enabled state.
        super.setVisibility(visibility);

        boolean bIsEnabled = (visibility == View.VISIBLE);

        buttonBackward.setEnabled(bIsEnabled);
        buttonPrevious.setEnabled(bIsEnabled);
        buttonResume.setEnabled(bIsEnabled);
        buttonNext.setEnabled(bIsEnabled);
        buttonForward.setEnabled(bIsEnabled);
        buttonPlayLive.setEnabled(bIsEnabled);
        buttonSelectDate.setEnabled(bIsEnabled);
        buttonMenu.setEnabled(bIsEnabled);
        buttonRecordingEventModeAreaSearch.setEnabled(bIsEnabled);
        buttonEventResume.setEnabled(bIsEnabled);
        buttonEventSelectDate.setEnabled(bIsEnabled);
        buttonSpinnerStreamProfileMode.setEnabled(bIsEnabled);
        buttonSmartSearchBefore.setEnabled(bIsEnabled);
        buttonSmartSearchAfter.setEnabled(bIsEnabled);
        buttonReset.setEnabled(bIsEnabled);
        buttonParamsResume.setEnabled(bIsEnabled);
        buttonParamsSelectDate.setEnabled(bIsEnabled);
        buttonSpeakerSelection.setEnabled(bIsEnabled);
    }

    /**
     * Keeps enabled state and background color in step: released color when enabled, disabled
     * color otherwise. It touches the view directly, so callers off the UI thread wrap it in post.
     */
    private void enableView(View view, boolean bEnabled) {
        view.setEnabled(bEnabled);

        if (bEnabled) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_released));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_disabled));
        }
    }

    /**
     * Posted to the UI thread, so it may be called from any thread.
     */
    public void setEnablePTZ(final boolean bEnable) {
        post(new Runnable() {
            public void run() {
                enableView(buttonPTZ, bEnable);
            }
        });
    }

    public void setEnablePTZPan(final boolean bEnable) {
        // Delegated straight to the PTZ pad without posting, unlike the zoom and preset setters.
        streamPTZCtrlView.setEnablePTZPan(bEnable);
    }

    public void setEnablePTZTilt(final boolean bEnable) {
        streamPTZCtrlView.setEnablePTZTilt(bEnable);
    }

    public void setEnablePTZZoom(final boolean bEnable) {
        // Zoom in and zoom out are always enabled or disabled together.
        post(new Runnable() {
            public void run() {
                enableView(buttonZoomIn, bEnable);
                enableView(buttonZoomOut, bEnable);
            }
        });
    }

    public void setEnablePTZPreset(final boolean bEnable) {
        post(new Runnable() {
            public void run() {
                enableView(spinnerPresets, bEnable);
            }
        });
    }

    /**
     * Any positive count enables the list label and the previous and next buttons; zero or a
     * negative count disables them and clears the label text. Only the text clearing is posted;
     * the enable calls run on the calling thread.
     */
    public void updateNbEvents(final int numberEvents) {
        if(numberEvents > 0) {
            // setClickable is what the list label's click handler checks; enableView alone would
            // not unblock it.
            buttonListEvent.setClickable(true);
            enableView(buttonListEvent, true);
            enableView(buttonPreviousEvent, true);
            enableView(buttonNextEvent, true);
        } else {
            buttonListEvent.setClickable(false);
            // A later updateEventTimeInformation can fill the text again.
            post(new Runnable() {
                public void run() {
                    buttonListEvent.setText("");
                }
            });
            enableView(buttonListEvent, false);
            enableView(buttonPreviousEvent, false);
            enableView(buttonNextEvent, false);
        }
    }

    public void updateEventTimeInformation(Timeval tvEvent) {
        // The pattern keeps only hours, minutes and seconds; the text is computed on the calling
        // thread and applied on the UI thread.
        final String szText = tvEvent.format("HH:mm:ss");
        post(new Runnable() {
            public void run() {
                buttonListEvent.setText(szText);
            }
        });
    }

    /**
     * Row views handed back to swapCurrentControlBar to change the visible row.
     */
    public View getVideoControlLayout() {
        return videoControlLayout;
    }

    public View getEventControlLayout() {
        return eventControlLayout;
    }

    public View getParamsControlLayout() {
        return paramsControlLayout;
    }

    public View getPTZControlLayout() {
        return PTZControlLayout;
    }

    public View getAudioOutputControlLayout() {
        return audioOutputControlLayout;
    }

    /**
     * indexMenu must match the row passed in; the constructor pairs the video row with index 0.
     * Removing all children first keeps one row in the frame and detaches the old row, since
     * adding a view that still has a parent throws IllegalStateException.
     */
    public void swapCurrentControlBar(View layout, int indexMenu) {
        // Select the adequate menu in the menu button
        buttonMenu.selectMenu(indexMenu);

        // Then remove all views from stack layout and add the new view
        stackLayout.removeAllViews();
        stackLayout.addView(layout);
    }

    /**
     * Returns the raw View visibility constant, such as View.GONE while the pad is hidden.
     */
    public int getStreamPTZCtrlViewState() {
        return streamPTZCtrlView.getVisibility();
    }

    public void hideStreamPTZCtrlView() {
        hideStreamPTZCtrlView(true);
    }

    /**
     * Hides the PTZ pad; passing false also clears the PTZ button's tag, color and flag, while
     * true leaves PTZ mode checked. The no-argument overload passes true.
     */
    public void hideStreamPTZCtrlView(boolean bPtzIsChecked) {
        streamPTZCtrlView.hide();

        if (!bPtzIsChecked) {
            uncheckButton(buttonPTZ);
            bPtzChecked = false;
        }
    }

    public void showStreamPTZCtrlView() {
        streamPTZCtrlView.show();
    }

    public StreamPTZCtrlView getStreamPTZCtrlView() {
        return streamPTZCtrlView;
    }

    public int getDateSelectionState() {
        return dateTimeSelectionView.getVisibility();
    }

    public void hideDateSelectionView() {
        hideDateSelectionView(true);
    }

    /**
     * Hides the picker; false also unchecks the date buttons of all three rows. hide() passes
     * false when its animation ends.
     */
    public void hideDateSelectionView(boolean bButtonsAreChecked) {
        dateTimeSelectionView.hide();

        if (!bButtonsAreChecked) {
            uncheckButton(buttonSelectDate);
            uncheckButton(buttonEventSelectDate);
            uncheckButton(buttonParamsSelectDate);
        }
    }

    /**
     * Shows the picker with its current positions unchanged.
     */
    public void showDateSelectionView() {
        dateTimeSelectionView.show();
    }

    /**
     * Positions the picker's date list and its hour, minute and second values before showing it;
     * the numbers are forwarded as given.
     */
    public void showDateSelectionView(int indexSelectedDate, int numberDates, int HH, int MM, int SS) {
        dateTimeSelectionView.setDatePosition(indexSelectedDate, numberDates);
        dateTimeSelectionView.setHourPosition(HH);
        dateTimeSelectionView.setMinutePosition(MM);
        dateTimeSelectionView.setSecondPosition(SS);
        showDateSelectionView();
    }

    public DateTimeSelectionView getDateSelectionView() {
        return dateTimeSelectionView;
    }

    public int getSpeakerListViewState() {
        return speakerSelectionListView.getVisibility();
    }

    public void showSpeakerListView() {
        // Only shows the list; the speaker button's checked state is left to its touch listener
        // and click handler.
        speakerSelectionListView.setVisibility(View.VISIBLE);
    }

    public void hideSpeakerListView() {
        hideSpeakerListView(true);
    }

    /**
     * Same contract as the other hide overloads: false also resets the speaker button's tag, color
     * and flag.
     */
    public void hideSpeakerListView(boolean bButtonIsChecked) {
        speakerSelectionListView.setVisibility(View.GONE);

        if (!bButtonIsChecked) {
            uncheckButton(buttonSpeakerSelection);
            bButtonSpeakerSelectionChecked = false;
        }
    }

    /**
     * Any caller-chosen text counts as a usable selection, so the microphone button is enabled.
     */
    public void updateButtonSpeakerSelection(String szText) {
        buttonSpeakerSelection.setText(szText);
        enableView(buttonStartStopAudioOutput, true);
    }

    /**
     * Only 0 and counts above 1 change the button; a count of exactly 1 or a negative count leaves
     * text and microphone state as they were. Example: 3 shows the dSelectedSpeakers string
     * formatted with 3 and enables the microphone.
     */
    public void updateButtonSpeakerSelection(int nSelectedSpeakers) {
        if (nSelectedSpeakers == 0) {
            buttonSpeakerSelection.setText(getResources().getString(R.string.noSelectedSpeaker));
            enableView(buttonStartStopAudioOutput, false);
        }
        else if (nSelectedSpeakers > 1) {
            buttonSpeakerSelection.setText(getResources().getString(R.string.dSelectedSpeakers, nSelectedSpeakers));
            enableView(buttonStartStopAudioOutput, true);
        }
    }

    /**
     * Posted, so it may be called from any thread; it only changes the icon button, not the hidden
     * spinner.
     */
    public void setEnableSpeakerPresets(final boolean bEnabled) {
        post(new Runnable() {
            public void run() {
                enableView(buttonSpinnerSpeakerPresets, bEnabled);
            }
        });
    }

    /**
     * The selection handler is removed before the adapter swap so the placeholder's selection
     * cannot reach playPreset; the single empty-string item leaves the spinner showing nothing.
     */
    public void clearSpeakerPresets() {
        // Update spinner on UI thread
        post(new Runnable() {
            @Override
            public void run() {
                // Set spinner listener to null
                spinnerSpeakerPresets.setOnItemSelectedListener(null);

                // Set an empty list to temporary clear all speaker presets
                spinnerSpeakerPresets.setAdapter(new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item,
                        Collections.singletonList("")));
            }
        });
    }

    /**
     * A null list is ignored and leaves the previous adapter in place.
     */
    public void addPresetsToSpeaker(final IAudioPresetList presetList) {
        // Add speaker presets to spinner
        if(presetList != null) {
            // Update spinner on UI thread
            post(new Runnable() {
                // The adapter is set and position 0 selected without animation before the handler
                // is attached, so loading the list does not immediately call playPreset.
                @Override
                public void run() {
                    // Set speaker presets expandable spinner
                    spinnerSpeakerPresets.setAdapter(new SpinnerSpeakerPresetsAdapter(presetList));

                    // Set first item to currently selected in order to disable OnItemSelected until next real item selection
                    spinnerSpeakerPresets.setSelection(0, false);

                    // Enable spinner
                    spinnerSpeakerPresets.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The cast assumes the speaker presets adapter's items are
                            // IAudioPreset values.
                            if(listener != null) {
                                listener.playPreset((IAudioPreset)parent.getItemAtPosition(position));
                            }

                            // Every real preset pick restarts the countdown.
                            postponeAutoMinimizeTimer();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            });
        }
    }

    /**
     * The flag is read on the calling thread but set only when the posted runnable runs, so a
     * second call before then posts another, identical visibility change.
     */
    public void startStartStopAudioOutputProgressBar() {
        if(!bProgressBarStartStopAudioOutputShown) {
            post(new Runnable() {
                public void run() {
                    progressBarStartStopAudioOutput.setVisibility(View.VISIBLE);
                    bProgressBarStartStopAudioOutputShown = true;
                }
            });
        }
    }

    /**
     * Mirror of the start method: it only posts when the flag says the indicator is shown.
     */
    public void stopStartStopAudioOutputProgressBar() {
        if(bProgressBarStartStopAudioOutputShown) {
            post(new Runnable() {
                public void run() {
                    progressBarStartStopAudioOutput.setVisibility(View.GONE);
                    bProgressBarStartStopAudioOutputShown = false;
                }
            });
        }
    }


    /**
     * Running paints the main app color; otherwise the released or disabled color is chosen from
     * isEnabled at the moment the runnable runs.
     */
    public void updateStartStopAudioOutputButton(final boolean bAudioOutputIsRunning) {
        post(new Runnable() {
            public void run() {
                if(bAudioOutputIsRunning) {
                    buttonStartStopAudioOutput.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mainAppColor));
                } else if (buttonStartStopAudioOutput.isEnabled()) {
                    // Revert button state to normal
                    buttonStartStopAudioOutput.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_released));
                } else {
                    buttonStartStopAudioOutput.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_disabled));
                }
            }
        });
    }

    /**
     * May be null; every handler checks before calling.
     */
    public void setListener(Listener aListener) {
        listener = aListener;
    }

    /**
     * Cancels only the pending task; the timer and its thread stay alive for the next schedule.
     */
    private void cancelAutoMinimizeTimer() {
        if(autoMinimizeTask != null) {
            autoMinimizeTask.cancel();
        }
    }

    /**
     * A TimerTask cannot be scheduled twice, so a fresh task is created on each call; scheduling
     * on a cancelled Timer throws IllegalStateException, which the bTimerCancelled check avoids
     * after clean().
     */
    private void postponeAutoMinimizeTimer() {
        // Cancel previous auto minimize task
        cancelAutoMinimizeTimer();

        // Create new task
        autoMinimizeTask = initAutoMinimizeTask();

        // Postpone only if timer is not cancelled
        if(!bTimerCancelled) {
            // Fires 5000 ms after this call unless another interaction replaces the task first.
            autoMinimizeTimer.schedule(autoMinimizeTask, TIMEBAR_TIMEOUT_MS);
        }
    }

    /**
     * Runs on the timer thread under the visibility mutex. While the bar is visible it re-arms
     * itself if the date picker is showing or area search, PTZ or speaker selection is checked;
     * otherwise it starts the hide animation. If the bar is not visible it does nothing and no new
     * task is scheduled.
     */
    private TimerTask initAutoMinimizeTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Taken before reading visibility so other holders of the lock, such as the
                // constructor's initial hide, cannot interleave with this check.
                lock();

                if(getVisibility() == VISIBLE) {
                    // Check if the date selection layout is visible, stream playing in PTZ mode, area search or speaker selection checked
                    if(dateTimeSelectionView.getVisibility() == VISIBLE || bRecordingEventModeAreaSearchChecked
                            || bPtzChecked || bButtonSpeakerSelectionChecked) {
                        // Re-arming from inside the task schedules a fresh task on the same timer,
                        // which is allowed while the timer is not cancelled.
                        postponeAutoMinimizeTimer();
                    } else {
                        // hide(false) only posts the animation; the view changes happen later on
                        // the UI thread.
                        hide(false);
                    }
                }

                unlock();
            }
        };
    }

    /**
     * Call when discarding the view: the flag blocks new schedules, cancel discards queued tasks
     * without interrupting a running one, and purge drops cancelled tasks from the queue. The
     * timer cannot be restarted afterwards.
     */
    public void clean() {
        // Cancel timer
        bTimerCancelled = true;

        autoMinimizeTimer.cancel();
        autoMinimizeTimer.purge();
    }

    /***
     * Show StreamCtrlView
     */
    public void show() {
        // Animation
        TranslateAnimation animation = new TranslateAnimation(0, 0, ctrlBarLayout.getHeight(), 0);
        // Slides up from one bar height below its place over 250 ms; setFillAfter keeps the end
        // position after the animation.
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The view becomes VISIBLE, with its main buttons enabled, only when the slide
            // finishes.
            public void onAnimationEnd(Animation animation) {
                // Show this view
                setVisibility(VISIBLE);
            }
        });

        post(new Runnable() {
            public void run() {
                // Both the animation start and the first auto minimize schedule happen on the UI
                // thread.
                startAnimation(animation);

                // Start the auto minimize timer
                postponeAutoMinimizeTimer();
            }
        });
    }

    /**
     * Hide StreamCtrlView
     */
    public void hide() {
        // Manual hide: the end of the animation also cancels the pending auto minimize task.
        hide(true);
    }

    /**
     * hide (used for auto minimize)
     * @param bManualHiding
     */
    private void hide(final boolean bManualHiding) {
        // Animation
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, ctrlBarLayout.getHeight());
        // Slides down by one bar height over 250 ms; on the timer path the height is read off the
        // UI thread when hide is called.
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {
            // Buttons are disabled as soon as the slide starts, so taps during the 250 ms
            // animation are ignored; this is the same set setVisibility manages.
            public void onAnimationStart(Animation animation) {
                // Disable all child button
                buttonBackward.setEnabled(false);
                buttonPrevious.setEnabled(false);
                buttonResume.setEnabled(false);
                buttonNext.setEnabled(false);
                buttonForward.setEnabled(false);
                buttonPlayLive.setEnabled(false);
                buttonSelectDate.setEnabled(false);
                buttonMenu.setEnabled(false);
                buttonRecordingEventModeAreaSearch.setEnabled(false);
                buttonEventResume.setEnabled(false);
                buttonEventSelectDate.setEnabled(false);
                buttonSpinnerStreamProfileMode.setEnabled(false);
                buttonSmartSearchBefore.setEnabled(false);
                buttonSmartSearchAfter.setEnabled(false);
                buttonReset.setEnabled(false);
                buttonParamsResume.setEnabled(false);
                buttonParamsSelectDate.setEnabled(false);
                buttonSpeakerSelection.setEnabled(false);
            }
            public void onAnimationRepeat(Animation animation) {
            }

            // Closes the picker and the speaker list with their buttons unchecked before the bar
            // itself goes GONE.
            public void onAnimationEnd(Animation animation) {
                // Hide date time selection layout and uncheck its buttons
                hideDateSelectionView(false);

                // Hide speaker list view and uncheck its button
                hideSpeakerListView(false);

                // Hide this view
                setVisibility(GONE);

                // Cancel auto minimize timer if requested
                if(bManualHiding) {
                    // Auto hiding skips this because the task that called hide has already run and
                    // scheduled nothing new.
                    cancelAutoMinimizeTimer();
                }
            }
        });

        post(new Runnable() {
            public void run() {
                startAnimation(animation);
            }
        });
    }

    /**
     * FrameLayout params place the bar full width with content height at the bottom of a
     * FrameLayout parent.
     */
    private void updateOrientation() {
        // Set vertical orientation
        setOrientation(LinearLayout.VERTICAL);

        // Set layout params
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // forceLayout requests a fresh measure pass after a configuration change; the speaker list
        // width, computed from the screen width, is refreshed only by
        // forceResizeSpecialComponents.
        forceLayout();
    }

    /**
     * Callers outside this class use lock and unlock to serialize their visibility changes with
     * the auto minimize task; every lock must be paired with an unlock.
     */
    public void lock() {
        mutexVisibilityChanged.lock();
    }

    public void unlock() {
        mutexVisibilityChanged.unlock();
    }

    public boolean isDirectionForward() {
        return bDirectionForward;
    }

    /**
     * Affects only how updateCurrentTime filters later times; the stored time is unchanged.
     */
    public void setDirectionForward(boolean bDirectionForward) {
        this.bDirectionForward = bDirectionForward;
    }

    /**
     * The next updateCurrentTime is accepted regardless of direction.
     */
    public void resetCurrentTime() {
        bCurrentTimeUpdated = false;
    }

    /**
     * Accepts the update when no time is set yet, when resetCurrentTime cleared the flag, or when
     * the time moves in the playback direction. Example: going forward from 10:00:05, 10:00:03 is
     * dropped and 10:00:06 is kept; going backward the reverse holds. An equal time is dropped
     * once a time has been accepted.
     */
    public void updateCurrentTime(Timeval tvUpdatedCurrentTime) {
        if(!tvCurrentTime.timerisset() ||
                !bCurrentTimeUpdated ||
                (bDirectionForward && Timeval.gt(tvUpdatedCurrentTime, tvCurrentTime)) ||
                !bDirectionForward && Timeval.lt(tvUpdatedCurrentTime, tvCurrentTime)) {
            // Stores the result of clone() rather than the argument object itself.
            tvCurrentTime = tvUpdatedCurrentTime.clone();
            bCurrentTimeUpdated = true;
        }
    }

    /**
     * Returns the stored object, not a copy.
     */
    public Timeval getCurrentTime() {
        return tvCurrentTime;
    }

    /**
     * Disabling also forces the mute icon on both volume buttons; enabling leaves the icon for
     * showVolumeOn to set.
     */
    public void setVolumeEnabled(final boolean bEnabled) {
        post(new Runnable() {
            public void run() {
                buttonVolumeControl.setEnabled(bEnabled);
                buttonVolumeControlAudioOutput.setEnabled(bEnabled);

                enableView(buttonVolumeControl, bEnabled);
                enableView(buttonVolumeControlAudioOutput, bEnabled);

                if(!bEnabled) {
                    // Force volume icon to mute
                    showVolumeOn(bEnabled);
                }
            }
        });
    }

    /**
     * Not posted, so call it on the UI thread; it keeps the icons of both volume buttons
     * identical.
     */
    public void showVolumeOn(boolean bVolumeOn) {
        if(bVolumeOn) {
            buttonVolumeControl.setImageResource(R.drawable.action_volume_on);
            buttonVolumeControlAudioOutput.setImageResource(R.drawable.action_volume_on);
        } else {
            buttonVolumeControl.setImageResource(R.drawable.action_volume_mute);
            buttonVolumeControlAudioOutput.setImageResource(R.drawable.action_volume_mute);
        }
    }

    /**
     * The step drops one level only when a real direction flips to the opposite one and the
     * minimum is not yet reached. Example: from 4h, Before then After gives 2h, then Before gives
     * 1h; repeating Before keeps 1h. The captions are refreshed on every call.
     */
    public void updateSmartSearchDirection(SmartSearchDirection currentSmartSearchDirection) {
        if(this.currentSmartSearchDirection != SmartSearchDirection.None &&
           currentSmartSearchDirection != SmartSearchDirection.None &&
           this.currentSmartSearchDirection != currentSmartSearchDirection &&
           currentSmartSearchStep != SmartSearchStep.StepMin) {
            // Go down one step
            currentSmartSearchStep = currentSmartSearchStep.getPreviousStep();
        }

        // Stored only after the comparison above, which needs the previous direction.
        this.currentSmartSearchDirection = currentSmartSearchDirection;
        updateCurrentSmartSearch();
    }

    /**
     * Unknown matches no case and leaves the icon unchanged.
     */
    private void updateSpinnerStreamProfileMode(StreamProfileMode streamMode) {
        switch(streamMode) {
            case AutoQuality:
                buttonSpinnerStreamProfileMode.setImageResource(R.drawable.action_quality_auto);
                break;

            case LowQuality:
                buttonSpinnerStreamProfileMode.setImageResource(R.drawable.action_quality_reduce);
                break;

            case HighQuality:
                buttonSpinnerStreamProfileMode.setImageResource(R.drawable.action_quality_high);
                break;
        }
    }

    /**
     * The side last searched shows the current step and the opposite side the next smaller one.
     * Example at 2h: After gives -1h and +2h, Before gives -2h and +1h, None gives -2h and +2h. At
     * 1s both sides show 1s.
     */
    public void updateCurrentSmartSearch() {
        SmartSearchStep currentSmartSearchLeftStep = currentSmartSearchStep;
        SmartSearchStep currentSmartSearchRightStep = currentSmartSearchLeftStep;

        switch(currentSmartSearchDirection) {
            case After:
                if(currentSmartSearchLeftStep != SmartSearchStep.StepMin) {
                    currentSmartSearchRightStep = currentSmartSearchLeftStep;
                    currentSmartSearchLeftStep  = currentSmartSearchLeftStep.getPreviousStep();
                }
                break;

            case Before:
                if(currentSmartSearchLeftStep != SmartSearchStep.StepMin) {
                    currentSmartSearchRightStep = currentSmartSearchLeftStep.getPreviousStep();
                }
                break;

            default:
                // No direction: same step on both sides
                break;
        }

        // Final copies let the posted runnable read the chosen steps later on the UI thread.
        final SmartSearchStep beforeStep = currentSmartSearchLeftStep;
        final SmartSearchStep afterStep = currentSmartSearchRightStep;
        post(new Runnable() {
            public void run() {
                // The before caption gets the minus sign and the after caption the plus sign.
                textSmartSearchBefore.setText(beforeStep.getSmartSearchLabel(false));
                textSmartSearchAfter.setText(afterStep.getSmartSearchLabel(true));
            }
        });
    }

    /**
     * Resetting to None never triggers the step-down, so the captions return to -4h and +4h.
     */
    public void resetSmartSearch() {
        currentSmartSearchStep = SmartSearchStep.StepDefault;
        updateSmartSearchDirection(SmartSearchDirection.None);
    }

    /**
     * Width of the current step in seconds, e.g. 14400 after a reset or 7200 after one direction
     * flip.
     */
    public int getCurrentSmartSearchSeconds() {
        return currentSmartSearchStep.getStepSeconds();
    }

    /**
     * true shows the pause icon and false the play icon, on the resume buttons of all three rows.
     */
    public void switchPauseResumeIcon(final boolean bPauseMode) {
        post(new Runnable() {
            public void run() {
                if(bPauseMode) {
                    buttonResume.setImageResource(R.drawable.action_video_pause);
                    buttonEventResume.setImageResource(R.drawable.action_video_pause);
                    buttonParamsResume.setImageResource(R.drawable.action_video_pause);
                } else {
                    buttonResume.setImageResource(R.drawable.action_video_play);
                    buttonEventResume.setImageResource(R.drawable.action_video_play);
                    buttonParamsResume.setImageResource(R.drawable.action_video_play);
                }
            }
        });
    }

    /**
     * Same placeholder swap as clearSpeakerPresets, with the handler removed first so the swap
     * cannot reach movePreset.
     */
    public void clearSpinnerPresets() {
        // Update spinner on UI thread
        post(new Runnable() {
            @Override
            public void run() {
                // Set spinner listener to null
                spinnerPresets.setOnItemSelectedListener(null);

                // Set an empty list to temporary clear all presets
                spinnerPresets.setAdapter(new ArrayAdapter<String>(getContext(),
                                                                   android.R.layout.simple_spinner_item,
                                                                   Collections.singletonList("")));
            }
        });
    }

    /**
     * A null list is ignored and leaves the previous adapter in place.
     */
    public void addPresetsToSpinner(final IVideoPresetList presetList) {
        // Add presets to spinner
        if(presetList != null) {
            // Update spinner on UI thread
            post(new Runnable() {
                // Position 0 is selected without animation before the handler is attached, so
                // loading the list does not immediately call movePreset.
                @Override
                public void run() {
                    // Set presets expandable spinner
                    spinnerPresets.setAdapter(new SpinnerPTZPresetsAdapter(presetList));

                    // Set first item to currently selected in order to disable OnItemSelected until next real item selection
                    spinnerPresets.setSelection(0, false);

                    // Enable spinner
                    spinnerPresets.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The cast assumes the PTZ presets adapter's items are IVideoPreset
                            // values.
                            if(listener != null) {
                                listener.movePreset((IVideoPreset)parent.getItemAtPosition(position));
                            }

                            postponeAutoMinimizeTimer();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the Boolean tag flipped by the touch listener, not the separate boolean field; the
     * constructor sets the tag, so unboxing does not meet null.
     */
    public boolean isModeAreaSearchEnabled() {
        return (boolean)buttonRecordingEventModeAreaSearch.getTag();
    }

    public boolean isModePTZEnabled() {
        // Reads the PTZ button's tag rather than bPtzChecked.
        return (boolean)buttonPTZ.getTag();
    }

    public void uncheckButtonRecordingEventModeAreaSearch() {
        // Clears both the tag and the flag so the auto minimize task no longer keeps the bar open
        // for area search.
        uncheckButton(buttonRecordingEventModeAreaSearch);
                bRecordingEventModeAreaSearchChecked = false;
    }

    /**
     * Clears the checked tag and restores the released color; callers reset the matching boolean
     * field themselves where there is one.
     */
    private void uncheckButton(View button) {
        button.setTag(Boolean.valueOf(false));
        button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_released));
    }

    /**
     * Caption under the backward button; posted, so it may be called from any thread.
     */
    public void setBackwardInfos(final String szInfos) {
        post(new Runnable() {
            @Override
            public void run() {
                textBackward.setText(szInfos);
            }
        });
    }

    public void setForwardInfos(final String szInfos) {
        post(new Runnable() {
            @Override
            public void run() {
                textForward.setText(szInfos);
            }
        });
    }

    public void setSpeakerSelectionAdapter(SpeakerSelectionAdapter adapter) {
        // The adapter supplies the rows whose positions speakerSelectionItemClicked reports.
        speakerSelectionListView.setAdapter(adapter);
    }

    /**
     * Recomputes the speaker list width from the current display width with the same half-width
     * rule as the constructor, for example after a rotation.
     */
    public void forceResizeSpecialComponents() {
        int width = getResources().getDisplayMetrics().widthPixels;
        LayoutParams paramsSpeakerSelection = new LinearLayout.LayoutParams(width/8*4, 0, 200.0f);
        speakerSelectionListView.setLayoutParams(paramsSpeakerSelection);
    }

    /***
     * Touch listener for checkable buttons: toggles the checked tag on click
     */
    private class CheckableButtonStateChangedListener implements View.OnTouchListener {
        /**
         * Button bounds in parent coordinates, captured on press and reused to test the release
         * point.
         */
        private Rect rect;

        public CheckableButtonStateChangedListener() {
            // Create new rectangle
            rect = new Rect();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event skips the view's own onTouchEvent, so performClick
            // here is the only click path.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Save button rectangle
                    rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // The pressed color appears immediately and, for a button left checked, also
                    // serves as its checked color.
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_pressed));
                    break;

                case MotionEvent.ACTION_UP:
                    // Event coordinates are relative to the view, so adding left and top moves
                    // them into the same parent coordinates as rect. Example: left 100, width 80,
                    // release at x 90 gives 190, outside 100 to 180, so no click.
                    if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                        // The click runs before the tag flips, so onClick still sees the previous
                        // checked state.
                        v.performClick();

                        // Invert button
                        v.setTag(Boolean.valueOf(!(boolean)v.getTag()));
                    }

                // ACTION_UP has no break and falls through here: a button now checked keeps the
                // pressed color, an unchecked one returns to the released color.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if((boolean)v.getTag() == false) {
                        // Revert button state to normal
                        v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_released));
                    }
                    break;
            }

            return true;
        }
    }

    /***
     * Touch listener for normal buttons: shows the pressed state and clicks on release
     */
    private class NormalButtonStateChangedListener implements View.OnTouchListener {
        /**
         * Bounds in parent coordinates saved on press, as in the checkable listener.
         */
        private Rect rect;

        public NormalButtonStateChangedListener() {
            // Create new rectangle
            rect = new Rect();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Save button rectangle
                    rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_pressed));
                    break;

                case MotionEvent.ACTION_UP:
                    if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                        // A click fires only when the release point is still inside the bounds
                        // saved at press; the released color comes back either way.
                        v.performClick();
                    }

                    // Revert button state to normal
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.streamCtrlView_button_released));
                    break;
            }

            // Consuming every event bypasses the view's built-in press and click handling,
            // including for the spinners that use this listener.
            return true;
        }
    }
}
