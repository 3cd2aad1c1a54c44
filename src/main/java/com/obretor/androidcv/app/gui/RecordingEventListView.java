package com.obretor.androidcv.app.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.adapter.RecordingEventAdapter;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.eventloop.Event;
import com.obretor.toolkit.core.eventloop.EventLoop;
import com.obretor.toolkit.core.eventloop.EventLoopListener;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.time.Timeval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the class which manage a list of recording event.
 */
public class RecordingEventListView extends FrameLayout
{
    /**
     * Possible values of direction. It starts at NONE and becomes EARLIER after a scroll search or
     * LATER after a pull-to-refresh.
     */
    static public final int SEARCH_DIRECTION_NONE = 0x00;
	static public final int SEARCH_DIRECTION_EARLIER = 0x01;
	static public final int SEARCH_DIRECTION_LATER = 0x02;
	
	/**
	 * Item clicks arrive through the inherited onItemClick. directionChanged is called before
	 * lookingForEventHourLater or lookingForEventHourEarlier only when the direction switches.
	 */
	public interface RecordingEventListViewListener extends AdapterView.OnItemClickListener
	{
		void lookingForEventHourLater();
		void lookingForEventHourEarlier();
		void directionChanged();
	}
	
	/**
	 * Nested class that filter scroll event to display only one progress bar.
	 * Acts like a filter between scroll event and the looking for event provider.
	 */
	private class SmartScrollListener implements AbsListView.OnScrollListener
	{
		/**
		 * How close the visible window may get to the end of the list before an earlier-hour
		 * search starts.
		 */
		private int iVisibleThreshold = 5;
		/**
		 * volatile because the Timer thread sets it back to true while onScroll reads it on the UI
		 * thread.
		 */
		private volatile boolean bScrollRefreshAuthorized;
		private Timer timer;
		
		public SmartScrollListener()
		{
			bScrollRefreshAuthorized = true;
			timer = new Timer();
		}
		
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
	
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
            // Save the current position.
            iCurrentPosition = firstVisibleItem;

			// Example: with 40 items, 10 visible and the first visible at 25, 40 - 10 = 30 <= 5 +
			// 25, so a search fires. Without a listener nothing is requested.
			if (bScrollRefreshAuthorized &&
				listener != null &&
			    totalItemCount - visibleItemCount <= iVisibleThreshold + firstVisibleItem)
			{
				// The gate is closed before the request, so the many onScroll calls of one fling
				// give at most one request per second.
				manageScrollRefreshAuthorization();
				// The listener hears directionChanged before the first earlier search that follows
				// a later search or a reset.
				if (direction != SEARCH_DIRECTION_EARLIER)
				{
					listener.directionChanged();
				}
				direction = SEARCH_DIRECTION_EARLIER;
				listener.lookingForEventHourEarlier();
			}

            // On scroll on non UI thread.
            mutexThread.lock();
            if (thread != null)
            {
                thread.runNonUi(firstVisibleItem, visibleItemCount);
            }
            mutexThread.unlock();
        }

        /**
         * Called on configuration change. It reopens the scroll gate and uses a new Timer for
         * later delays.
         */
        private void reInit()
        {
            iVisibleThreshold = 5;
            bScrollRefreshAuthorized = true;
            timer = new Timer();
        }
	
		/**
		 * Closes the gate for 1000 ms. The TimerTask reopens it on the timer thread.
		 */
		public void manageScrollRefreshAuthorization()
		{
			bScrollRefreshAuthorized = false;
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					bScrollRefreshAuthorized = true;
			    }
			}, 1000);
		}
		/**
		 * Only clears the direction, so the next search of either kind calls directionChanged
		 * again. The gate and timer are left as they are.
		 */
		public void reset()
		{
			direction = SEARCH_DIRECTION_NONE;
		}
	}

	/**
	 * Hold current view.
	 */
	private LinearLayout mainLayout;

    /**
     * Hold the swipe view. (used to refresh).
     */
    private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * The view of the list of recording events.
	 */
	private ListView listRecordingEvents;
	
	/**
	 * Recorded events.
	 */
	private RecordingEventAdapter recordingEventAdapter;
	
	/**
	 * Listener to interact with recording events.
	 */
	private RecordingEventListViewListener listener;
	
	/**
	 * Scroll listener. 
	 */
	private SmartScrollListener smartScrollListener;
	
	/**
	 * Last position the listEvent was.
	 * ==> To use when rotation the screen.
	 */
	private int iSavedPosition;
	
	/**
	 * The main header of the eventlist.
	 * It's printed at the top of the list and contains the currently day being printed.
	 */
	private TextView mainHeaderTextView = null;
	
	/**
	 * Timer used to schedule the swipe refresh.
	 */
	private Timer timerRefreshAnimation;

    /**
     * Non UI thread.
     */
    private RecordingEventListViewThread thread;
    /**
     * Guards thread, which onScroll reads on the UI thread while startThread and quitThread
     * replace it.
     */
    private Mutex mutexThread;

    /**
     * Date and data format to determine the day of the
     * currently displayed items.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * updateMainHeader reuses date and simpleDateFormat. In this class it only runs on the worker
     * thread, so they are not shared across threads.
     */
    Date date;

    /**
     * Current position of the list.
     */
    private int iCurrentPosition;

	/**
	 * The current research direction.
	 */
	private int direction;

	public RecordingEventListView(Context context, List<? extends NamedStreamDevice> namedStreamDeviceList)
	{
		super(context);

		// Contruct the recording events adapter
		recordingEventAdapter = new RecordingEventAdapter(context, namedStreamDeviceList);

		// There is no listener the constructor.
		// See setListener().
		listener = null;

		// Ends the swipe spinner one second after each later-hour request.
		timerRefreshAnimation = new Timer("Animation refresher");

        // Create the non UI thread.
        thread = null;
        mutexThread = new Mutex();

        // Create formatting object.
        simpleDateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
        date = new Date();

        // The current displayed position is 0 at the beginning...
        iCurrentPosition = 0;

		// At beginning there is no search running.
		direction = SEARCH_DIRECTION_NONE;

		//////////////////////////
		// Construct the GUI.
		//////////////////////////

		// Inflate the layout and add it to this view.
		mainLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.recording_event_layout,null);
		// The findViewById calls below search this view, so the inflated layout must be added
		// first.
		this.addView(mainLayout);

        // Set a toolbar which will act as an action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity)getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getContext()).getSupportActionBar().setTitle(R.string.events);
        ((AppCompatActivity)getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set up the swipe refresh layout.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainAppColor, android.R.color.darker_gray);
        // Pulling down asks for a later hour. directionChanged is called only when the direction
        // switches to LATER.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Without a listener nothing is requested, and no end of the spinner is scheduled.
                if (listener != null)
                {
                    if (direction != SEARCH_DIRECTION_LATER)
                    {
                        listener.directionChanged();
                    }
                    direction = SEARCH_DIRECTION_LATER;
                    listener.lookingForEventHourLater();

                    // Schedule the end of the refresh.
                    timerRefreshAnimation.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // The TimerTask runs on the timer thread. post moves setRefreshing
                            // onto the UI thread.
                            swipeRefreshLayout.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        // Create and set the scroll listener for scrolling.
        smartScrollListener = new SmartScrollListener();

        // Create the listView.
		listRecordingEvents = (ListView) findViewById(R.id.recording_event_list_view);
		listRecordingEvents.setHorizontalScrollBarEnabled(false);
		listRecordingEvents.setVerticalScrollBarEnabled(true);
		listRecordingEvents.setAdapter(recordingEventAdapter);
		listRecordingEvents.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// listener is still null here. setListener installs the real click listener.
		listRecordingEvents.setOnItemClickListener(listener);
		listRecordingEvents.setOnScrollListener(smartScrollListener);

		// Get the main header text view stored in the previous GUI (if there is one).
		CharSequence save = null;
		if (mainHeaderTextView != null)
		{
	        save = mainHeaderTextView.getText();
		}

		// Get the GUI JAVA object that draw the main header.
		mainHeaderTextView = (TextView)findViewById(R.id.eventMainHeader);
		
		// If the main header has already been saved then reset it.
		if (save != null)
		{
			mainHeaderTextView.setText(save);
		}
	}

    /**
     * Handle configuration (landscape/portrait) change.
     * @param newConfig New configuration of the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Saved the current position.
        iSavedPosition = iCurrentPosition;
        smartScrollListener.reInit();
    }

    /**
     * When there is a new layout and position then reset the list
     * position with the value that was saved before or by the user.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // If the layout changed then we can re position the list view !
        if (changed)
        {
            // Restores the position saved at the last configuration change, or 0 if there has been
            // none.
            listRecordingEvents.setSelection(iSavedPosition);
        }
    }

    /**
     * Update the displayed value of the header when the first visible element changed
     * from the list view.
     */
    private void updateMainHeader(Timeval firstVisibleItemTimeval)
    {
        // The tag check compares references, so the header is reformatted only when the first
        // visible item is a different Timeval object. This runs on the worker thread, and post
        // moves setText to the UI thread.
        if (mainHeaderTextView != null && firstVisibleItemTimeval != null)
        {
            // Check the associated tag of the first element.
            // If we must update the UI because changed.
            if (mainHeaderTextView.getTag() != firstVisibleItemTimeval)
            {
                // Update the tag.
                mainHeaderTextView.setTag(firstVisibleItemTimeval);

                // Retrieve all information for the
                // currently request element.
                date.setTime(firstVisibleItemTimeval.toMillis());

                // Format the new displayed message.
                final String szFormat = simpleDateFormat.format(date);

                // Update the message in the UI thread.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mainHeaderTextView.setText(szFormat);
                    }
                });
            }
        }
    }
	
	/**
	 * Also replaces the list's item click listener, which the constructor set to null.
	 */
	public void setListener(RecordingEventListViewListener listener)
	{
		this.listener = listener;
		this.listRecordingEvents.setOnItemClickListener(this.listener);
	}

    /**
     * The next search of either kind reports directionChanged. The position saved for rotation is
     * kept.
     */
    public void resetScrollListener()
    {
        smartScrollListener.reset();
        iCurrentPosition = 0;
    }

    public RecordingEventAdapter getRecordingEventListAdapter()
    {
        return this.recordingEventAdapter;
    }

    /**
	 * Simulate a click on element in the ListView.
	 * @param iPosition Position of the element to click.
	 * @return
	 * 		Return the position in the list that we clicked.
	 * 		If the list is empty then return -1.
	 */
	public int clickOnItemAtPosition(int iPosition)
	{
		// iPosition is returned unchecked when the list is not empty. Only an empty adapter yields
		// -1. The clicked view is freshly built with no parent.
		int iMaxPosition = -1;
		if (recordingEventAdapter.getNbRecordingEvents() > 0)
		{
			listRecordingEvents.performItemClick(recordingEventAdapter.getView(iPosition, null, null),
											     iPosition,
											     recordingEventAdapter.getItemId(iPosition));

			// There is at least one element in the list.
			iMaxPosition = iPosition;
		}
		return iMaxPosition;
	}
	
	public int getSearchDirection()
	{
		return this.direction;
	}
	
	/**
	 * Return the underlying ListView.
	 * @return View of the list.
	 */
	public ListView getListRecordingEvent()
	{
		return listRecordingEvents;
	}

    /**
     * Start the non UI thread for update.
     */
    public void startThread()
    {
        mutexThread.lock();
        // Replaces the field without stopping an earlier thread. quitThread posts the stop to
        // whichever thread is current.
        thread = new RecordingEventListViewThread();
        thread.start();
        mutexThread.unlock();
    }

    /**
     * Stop the non UI thread.
     */
    public void quitThread()
    {
        mutexThread.lock();
        if (thread != null)
        {
            // The stop is queued as an event, so events already queued still run first. Clearing
            // the field at once stops onScroll from posting more.
            thread.setMustStop();
            thread = null;
        }
        mutexThread.unlock();
    }

    /**
     * Non UI loop thread for the RecordingList view.
     */
    private class RecordingEventListViewThread extends Thread implements EventLoopListener
    {
        /**
         * @brief All events kind.
         */
        private class RunNonUiEvent extends Event
        {
            /**
             * processEvent switches on these type codes, so they must differ from each other.
             */
            private static final int RunNonUiEventType = 0x100;

            /**
             * First visible item in the view.
             */
            private int iFirstVisibleItem;

            /**
             * Number of visible item in the view.
             */
            private int iVisibleItemCount;

            public RunNonUiEvent(int iFirstVisibleItem,
                                 int iVisibleItemCount)
            {
                super(RunNonUiEventType);

                this.iFirstVisibleItem = iFirstVisibleItem;
                this.iVisibleItemCount = iVisibleItemCount;
            }
        }

        private class StopEvent extends Event
        {
            public static final int StopEventType = 0x200;

            public StopEvent()
            {
                super(StopEventType);
            }
        }

        /**
         * Non UI event loop.
         */
        private EventLoop eventLoop;

        /**
         * Default constructor.
         */
        public RecordingEventListViewThread()
        {
            super("RecordingEventListViewThread");
            eventLoop = new EventLoop(this);
        }

        /**
         * Runs on this thread, inside eventLoop.exec().
         */
        @Override
        public void processEvent(Event event)
        {
            int eventType = event.getEventType();
            switch (eventType)
            {
                case StopEvent.StopEventType:
                {
                    eventLoop.quit();
                    break;
                }

                case RunNonUiEvent.RunNonUiEventType:
                {
                    RunNonUiEvent runNonUiEvent = (RunNonUiEvent)event;

                    // Everything about processing, comparison or clock retrieving must be done
                    // in this non UI thread.
                    updateMainHeader((Timeval)recordingEventAdapter.getItem(runNonUiEvent.iFirstVisibleItem));
                    break;
                }

                default:
                {
                    break;
                }
            }
        }

        @Override
        public void run()
        {
            Logger.debug("[RecordingEventListView] Start the non UI process thread");
            // Blocks until a StopEvent makes processEvent call eventLoop.quit().
            eventLoop.exec();
            Logger.debug("[RecordingEventListView] End of the non UI process thread");
        }

        /**
         * Update the main header if necessary.
         */
        private void runNonUi(int iFirstVisibleItem, int iVisibleItemCount)
        {
            eventLoop.postEvent(new RunNonUiEvent(iFirstVisibleItem, iVisibleItemCount));
        }

        /**
         * Stop the non UI thread.
         */
        private void setMustStop()
        {
            eventLoop.postEvent(new StopEvent());
        }
    }
}
