/*
 * Singleton that fills the four wheel pickers of a DateTimeSelectionView (date, hour, minute,
 * second) and keeps each wheel's choice as a millisecond part. init stores the context, view and
 * listener, then calls updateDateTimeSelection. That method builds the item lists, selects the
 * current time on every wheel and resets the stored parts to match. Each wheel selection replaces
 * one part in onItemSelected, and the sum of the parts is passed to the listener as the requested
 * instant. The date wheel lists the 60 preceding days, oldest first, then today; calcDatePosition
 * looks up an entry in that list by day and month.
 */
package com.obretor.androidcv.app.guicontroller;

import android.content.Context;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.DateTimeSelectionView;
import com.obretor.androidcv.app.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Manage the properties of the DateTimeSelectionView
 */
public class DateTimeSelectionViewController implements WheelPicker.OnItemSelectedListener {

	// Constant
	private static final int MILLIS_TO_HOUR_COEFF 		= 3600000;
	private static final int MILLIS_TO_MINUTE_COEFF 	= 60000;
	private static final int MILLIS_TO_SECOND_COEFF 	= 1000;
	/**
	 * Number of days before today shown on the date wheel, giving 61 entries with today.
	 */
	private static final int MAXIMUM_DAYS_AGO			= 60;
	
	// Singleton
	private static DateTimeSelectionViewController instance = null;
	
	/**
	 * Constructor
	 */
	private DateTimeSelectionViewController() {
	}
	
	// Local variables
	private Context context = null;
	private DateTimeSelectionView dateTimeSelectionView = null;
	private StreamCtrlViewController.OnDateSelectionAsked listener = null;
	/**
	 * Local midnight of the selected day in epoch milliseconds; it needs a long because epoch
	 * milliseconds exceed the int range.
	 */
	private long lCurrentDateMilli = 0;
	/**
	 * The int parts fit easily: the largest is 23 * 3600000 = 82,800,000 ms.
	 */
	private int lCurrentHourMilli = 0;
	private int lCurrentMinuteMilli = 0;
	private int lCurrentSecondMilli = 0;
	
	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {

		if (picker.equals(dateTimeSelectionView.getDatePicker())) {
			// Each date item carries its own midnight, so choosing a day replaces only the day
			// part.
			lCurrentDateMilli = ((DateDataType)data).getMillis();
		}
		else if (picker.equals(dateTimeSelectionView.getHourPicker())) {
			// Position equals the hour because the hour wheel holds 0..23 in order; position 14
			// gives 50,400,000 ms.
			lCurrentHourMilli = position * MILLIS_TO_HOUR_COEFF;
		}
		else if (picker.equals(dateTimeSelectionView.getMinutePicker())) {
			lCurrentMinuteMilli = position * MILLIS_TO_MINUTE_COEFF;
		}
		else if (picker.equals(dateTimeSelectionView.getSecondPicker())) {
			lCurrentSecondMilli = position * MILLIS_TO_SECOND_COEFF;
		}

		if (listener != null) {
			// Example: choosing 14:05:30 adds 50,400,000 + 300,000 + 30,000 = 50,730,000 ms to the
			// chosen day's midnight.
			listener.askForDate(lCurrentDateMilli+lCurrentHourMilli+lCurrentMinuteMilli+lCurrentSecondMilli);
		}
	}
	
	/**
	 * Get the instance of this class (singleton).
	 * @return the singleton
	 */
	public static DateTimeSelectionViewController getInstance() {
		if (instance == null) {
			instance = new DateTimeSelectionViewController();
		}
		return instance;
	}
	

	/**
	 * Init the controller
	 * @param context
	 * @param dateTimeSelectionView
	 * @param listener
	 */
	public void init(Context context, DateTimeSelectionView dateTimeSelectionView, StreamCtrlViewController.OnDateSelectionAsked listener) {
		this.context = context;
		this.dateTimeSelectionView = dateTimeSelectionView;
		this.listener = listener;
		
		// Refills every wheel, which also replaces any part chosen earlier with the current time.
		updateDateTimeSelection();
	}
	
	/**
	 * update the date time selection view
	 */
	public void updateDateTimeSelection() {
		// Nothing is filled until init has supplied a view; the context, which the day labels
		// need, is set in the same call.
		if (dateTimeSelectionView == null)
			return;
		
		long millisSinceEpoch = System.currentTimeMillis();		
		Calendar cal = GregorianCalendar.getInstance();

		// Hour, minute and second are read in the calendar's default time zone.
		cal.setTimeInMillis(millisSinceEpoch);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);

		// Hours
		List<Object> dataHours = new ArrayList<Object>();
		for (int idx = 0 ; idx < 24 ; idx ++)
			dataHours.add(idx);
		dateTimeSelectionView.initHourPicker(dataHours, hours, this);
		// Each stored part is set to match its wheel's initial selection, so a later change on one
		// wheel sums with the time the other wheels show.
		lCurrentHourMilli = hours * MILLIS_TO_HOUR_COEFF;
		
		// Minute, second
		List<Object> dataMinutes = new ArrayList<Object>();
		List<Object> dataSeconds = new ArrayList<Object>();
		for (int idx = 0 ; idx < 60 ; idx ++) {
			dataMinutes.add(idx);
			dataSeconds.add(idx);
		}
		dateTimeSelectionView.initMinutePicker(dataMinutes, minutes, this);
		lCurrentMinuteMilli = minutes * MILLIS_TO_MINUTE_COEFF;
		
		dateTimeSelectionView.initSecondPicker(dataSeconds, seconds, this);
		lCurrentSecondMilli = seconds * MILLIS_TO_SECOND_COEFF;
		
		// Date
		List<Object> dataDays = new ArrayList<Object>();
		
		// Clearing the time fields moves cal to today's local midnight; the same cal is then
		// stepped back one day per loop.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		lCurrentDateMilli = cal.getTimeInMillis(); 
		
		// Today's date, which ends up as the last item
		dataDays.add(new DateDataType(
				lCurrentDateMilli,
				context.getResources().getString(R.string.today),
				0,
				0));
		
		// Put days of last several days
		for( int idx = 0 ; idx < MAXIMUM_DAYS_AGO ; idx ++ ) {
			
			// Decrease days
			cal.add(GregorianCalendar.DATE, -1);
			
			// Inserting at index 0 keeps the list in date order: afterwards index 0 is 60 days
			// ago, 59 is yesterday and 60 is today.
			dataDays.add(0, buildDate(cal));
		}

		// Selects the last entry, today.
		dateTimeSelectionView.initDatePicker(dataDays, dataDays.size()-1, this);
	}
	
	/**
	 * Date wheel item holding its midnight in milliseconds, its label, its day of month and its
	 * zero-based Calendar month; the last two are used only by calcDatePosition.
	 */
	private class DateDataType {

		private int iDayNum;
		private int iMonth;
		private long lMilliSec;
		private String szToString;
		
		public DateDataType(Long milliSec, String szToString, int iDayNum, int iMonth) {
			this.iDayNum = iDayNum;
			this.iMonth = iMonth;
			this.lMilliSec = milliSec;
			this.szToString = szToString;
		}
		
		public long getMillis() {
			return lMilliSec;
		}
		
		public int getDayNum() {
			return iDayNum;
		}
		
		public int getMonth() {
			return iMonth;
		}

		@Override
		public String toString() {
			return szToString;
		}
	}

	/**
	 * Builds the label from the abbreviated weekday, ". ", the day of month and the abbreviated
	 * month; with the strings "Monday" and "January" on the 5th it yields "Mon. 5 Janu.".
	 */
	private DateDataType buildDate(Calendar cal) {
		
		String szDate = "";
		int iDayNum = cal.get(GregorianCalendar.DAY_OF_MONTH);
		int iMonth = cal.get(GregorianCalendar.MONTH);
		switch (cal.get(GregorianCalendar.DAY_OF_WEEK)) {
		case GregorianCalendar.MONDAY:
			// The weekday strings must have at least three characters, otherwise substring throws
			// StringIndexOutOfBoundsException.
			szDate = context.getResources().getString(R.string.monday).substring(0, 3);
			break;
		case GregorianCalendar.TUESDAY:
			szDate = context.getResources().getString(R.string.tuesday).substring(0, 3);
			break;
		case GregorianCalendar.WEDNESDAY:
			szDate = context.getResources().getString(R.string.wednesday).substring(0, 3);
			break;
		case GregorianCalendar.THURSDAY:
			szDate = context.getResources().getString(R.string.thursday).substring(0, 3);
			break;
		case GregorianCalendar.FRIDAY:
			szDate = context.getResources().getString(R.string.friday).substring(0, 3);
			break;
		case GregorianCalendar.SATURDAY:
			szDate = context.getResources().getString(R.string.saturday).substring(0, 3);
			break;
		case GregorianCalendar.SUNDAY:
			szDate = context.getResources().getString(R.string.sunday).substring(0, 3);
			break;
		default:
			szDate = " ";
			break;
		}
		
		// Day
		szDate += ". " + cal.get(GregorianCalendar.DAY_OF_MONTH);
		
		// Month
		switch (cal.get(GregorianCalendar.MONTH)) {
		case GregorianCalendar.JANUARY:
			// The first four characters plus a dot; this month string must have at least four
			// characters.
			szDate += " " + context.getResources().getString(R.string.january).substring(0, 4) + ".";
			break;
		case GregorianCalendar.FEBRUARY:
			szDate += " " + context.getResources().getString(R.string.february).substring(0, 4) + ".";
			break;
		case GregorianCalendar.MARCH:
		{
			String szMarch = context.getResources().getString(R.string.march);
			// March, June, July and August keep names of four characters or fewer whole and
			// without a dot.
			szDate += " " + ((szMarch.length() > 4) ? (szMarch.substring(0, 4) + ".") : szMarch);
		}
			break;
		case GregorianCalendar.APRIL:
			szDate += " " + context.getResources().getString(R.string.april).substring(0, 4) + ".";
			break;
		case GregorianCalendar.MAY:
			// May is always shown whole.
			szDate += " " + context.getResources().getString(R.string.may);
			break;
		case GregorianCalendar.JUNE:
		{
			String szJune = context.getResources().getString(R.string.june);
			szDate += " " + ((szJune.length() > 4) ? (szJune.substring(0, 4) + ".") : szJune);
		}
			break;
		case GregorianCalendar.JULY:
		{
			String szJuly = context.getResources().getString(R.string.july);
			szDate += " " + ((szJuly.length() > 4) ? (szJuly.substring(0, 4) + ".") : szJuly);
		}
			break;
		case GregorianCalendar.AUGUST:
		{
			String szAugust = context.getResources().getString(R.string.august);
			szDate += " " + ((szAugust.length() > 4) ? (szAugust.substring(0, 4) + ".") : szAugust);
		}
			break;
		case GregorianCalendar.SEPTEMBER:
			szDate += " " + context.getResources().getString(R.string.september).substring(0, 4) + ".";
			break;
		case GregorianCalendar.OCTOBER:
			szDate += " " + context.getResources().getString(R.string.october).substring(0, 4) + ".";
			break;
		case GregorianCalendar.NOVEMBER:
			szDate += " " + context.getResources().getString(R.string.november).substring(0, 4) + ".";
			break;
		case GregorianCalendar.DECEMBER:
			szDate += " " + context.getResources().getString(R.string.december).substring(0, 4) + ".";
			break;
		default:
			szDate += " ";
			break;
		}
		
		// cal still has its time fields at zero, so the stored milliseconds are that day's
		// midnight.
		return new DateDataType(cal.getTimeInMillis(), szDate, iDayNum, iMonth);
	}
	
	/**
	 * Calculation position of a date
	 * @param iDayNum
	 * @param iMonth
	 * @return int which is the corresponding position. In case of inexistancy, the last one
	 * will be returned
	 */
	public int calcDatePosition(int iDayNum, int iMonth) {
		
		// Seek in datas
		List<?> data = dateTimeSelectionView.getDatePicker().getData();
		
		// Scans from the end; today's entry has day 0 and month 0 and never matches a real day, so
		// asking for today falls through to the fallback, which is also today.
		for (int idx = data.size() - 1 ; idx >= 0 ; idx--) {
			DateDataType date = (DateDataType) data.get(idx);
			if (date.getDayNum() == iDayNum && date.getMonth() == iMonth) {
				return idx;
			}
		}
		
		// Falls back to the last index, today; this requires init first, because the view is
		// dereferenced above.
		return data.size() - 1;
	}

}
