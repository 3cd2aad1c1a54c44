package com.obretor.androidcv.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.RecordingEvent;
import com.obretor.androidcv.app.utils.PicassoUtils;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.time.Timeval;

import java.util.ArrayList;
import java.util.List;

/**
 * Ce Adapter gere la liste des events
 */
public class RecordingEventAdapter extends BaseAdapter {
	// Liste globale L'integralite des evenments recu ainsi que les header
	// Hour (les 2 premiers digits du timeval)
	private List<RecordingEventAdapterItem> globalList;

	// Liste des evenments recu du serveur
	private List<RecordingEventItem> listEventItem;

	// Liste des index des items deja visualises
	private List<Integer> listShownIdx;

	// Index de la channel en cours de lecture
	private int iStreamId;

	// Index de l'evenement en cours de visualisation
	private int iCurrentIdx;

	private Context context;
	private LayoutInflater layoutInflater;
	private final List<? extends NamedStreamDevice> m_namedStreamDeviceList;
	private Mutex mutex;

	/**
	 * Init construit
	 * 
	 * @param context
	 * @param namedStreamDeviceList
	 */
	public RecordingEventAdapter(Context context, List<? extends NamedStreamDevice> namedStreamDeviceList) {
		this.context = context;
		this.m_namedStreamDeviceList = namedStreamDeviceList;

		layoutInflater = LayoutInflater.from(this.context);

		globalList = new ArrayList<RecordingEventAdapterItem>();
		listEventItem = new ArrayList<RecordingEventItem>();

		iStreamId = -1;

		// Index sur la liste globale
		iCurrentIdx = 1;

		listShownIdx = new ArrayList<Integer>();

		mutex = new Mutex();
	}

	/**
	 * Retourne le Count de la liste globale
	 */
	@Override
	public int getCount() {
		return globalList.size();
	}

	/**
	 * Returns the row's begin time, not the row object, and null only while the list is empty.
	 */
	@Override
	public Object getItem(int position) {
		if (globalList.isEmpty()) {
			return null;
		}
		return globalList.get(position).getTimeval();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Vrai si le type est un header
	 * 
	 * @param position
	 * @return boolean
	 */
	public boolean isHeader(int position) {
		if (globalList.isEmpty()) {
			return false;
		}
		return globalList.get(position).isHeader();
	}

	/**
	 * Recupere la view (avec l'id) et setup le design de l'item en fonction du type de vue (header ou item)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TextView headerTextView = null;

		if (null == convertView) {

			if (globalList.get(position).isHeader()) {

				convertView = layoutInflater.inflate(R.layout.recording_event_list_header, null);
				headerTextView = (TextView) convertView.findViewById(R.id.eventHeader);
				convertView.setTag(headerTextView);

			} else {

				convertView = layoutInflater.inflate(R.layout.recording_event_list_item, null);
				holder = new ViewHolder();
				holder.eventDescriptionTextView = (TextView) convertView.findViewById(R.id.eventHour);
				holder.eventTimeTextView = (TextView) convertView.findViewById(R.id.eventTime);
				holder.eventOverviewImageView = (ImageView) convertView.findViewById(R.id.eventOverview);
				holder.eventOverviewProgressBar = (ProgressBar) convertView.findViewById(R.id.eventProgressBar);
				holder.eventMark = (ImageView) convertView.findViewById(R.id.eventShownMark);
				convertView.setTag(holder);

			}
		} else {

			// Header views are tagged with their TextView and item views with a ViewHolder. Only
			// one view type is declared, so a recycled view may be of the other kind, and it is
			// then inflated again.
			if (globalList.get(position).isHeader()) {
				if (convertView.getTag() instanceof TextView) {
					headerTextView = (TextView) convertView.getTag();
				} else {
					convertView = layoutInflater.inflate(R.layout.recording_event_list_header, null);
					headerTextView = (TextView) convertView.findViewById(R.id.eventHeader);
					convertView.setTag(headerTextView);
				}
			} else {
				if (convertView.getTag() instanceof ViewHolder) {
					holder = (ViewHolder) convertView.getTag();
					// A reused item view shows the progress bar again until its overview is
					// loaded.
					holder.eventOverviewProgressBar.setVisibility(View.VISIBLE);
					holder.eventMark.setVisibility(View.GONE);
				} else {
					convertView = layoutInflater.inflate(R.layout.recording_event_list_item, null);
					holder = new ViewHolder();
					holder.eventDescriptionTextView = (TextView) convertView.findViewById(R.id.eventHour);
					holder.eventTimeTextView = (TextView) convertView.findViewById(R.id.eventTime);
					holder.eventOverviewImageView = (ImageView) convertView.findViewById(R.id.eventOverview);
					holder.eventOverviewProgressBar = (ProgressBar) convertView.findViewById(R.id.eventProgressBar);
					holder.eventMark = (ImageView) convertView.findViewById(R.id.eventShownMark);
					convertView.setTag(holder);
				}
			}

		}

		if (!globalList.get(position).isHeader()) {

			// The current event is highlighted. Every other item is set to white so that a
			// recycled view does not keep the highlight.
			if (position == iCurrentIdx) {
				// Selected item color
				convertView.setBackgroundColor(0xffd2d2d2);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			if (indexAlreadyShown(position)) {
				holder.eventMark.setVisibility(View.VISIBLE);
			} else {
				holder.eventMark.setVisibility(View.GONE);
			}

			holder.eventDescriptionTextView.setText(globalList.get(position).getLabel());
			holder.eventTimeTextView.setText(((RecordingEventItem) globalList.get(position)).getTimeLabel());

			/**
			 * Recupere le device de la channel de l'evenement a afficher
			 */
			NamedStreamDevice namedStreamDevice = null;
			// The event's device is found by comparing the channel id string with the decimal
			// stream id. When no device matches, no overview is requested.
			for (NamedStreamDevice namedStreamDevItem : m_namedStreamDeviceList) {
				if (namedStreamDevItem.deviceContext() != null
						&& namedStreamDevItem.deviceContext().getChannelId().equals(Integer.toString(((RecordingEventItem) globalList.get(position)).getStreamId()))) {
					namedStreamDevice = namedStreamDevItem;
					break;
				}
			}
			if (namedStreamDevice != null) {
				// The overview size is 112 x 63 dp converted to pixels and rounded, so at density
				// 1.5 this gives 168 x 95.
				PicassoUtils.getInstance(context.getApplicationContext()).downloadRecordingEventOverview(namedStreamDevice,
						(int) (112 * convertView.getResources().getDisplayMetrics().density + 0.5f), (int) (63 * convertView.getResources().getDisplayMetrics().density + 0.5f),
						globalList.get(position).getTimeval(), holder.eventOverviewImageView, holder.eventOverviewProgressBar);
			}
		} else {

			headerTextView.setText(globalList.get(position).getLabel());
		}

		return convertView;
	}

	/**
	 * Verifie si l'item est marque ou non
	 * 
	 * @param position
	 * @return
	 */
	private boolean indexAlreadyShown(int position) {

		for (Integer shownIdx : listShownIdx) {
			if (position == shownIdx.intValue()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Clear les listes
	 */
	private void clearLists() {
		globalList.clear();
		listEventItem.clear();
	}

	/**
	 * Ajout un array containing multi recording event et update the event list view
	 * 
	 * @param listRecordingEvent
	 * @return true si reset de la liste, false sinon
	 */
	public boolean addRecordingEventList(List<RecordingEvent> listRecordingEvent) {

		// Reset de notre liste globale
		boolean bResetEventIdx = false;
		// Rows are rebuilt from the end of the given list to its start. The last given event is
		// therefore at the top, and listEventItem's first entry comes from the last given event.
		int iNbNewItem = listRecordingEvent.size();
		int iNbEventItem = listEventItem.size();

		// Declare la date d'origine de l'event
		Timeval dtOldEventItemBegin = null;
		if (iNbEventItem != 0) {
			dtOldEventItemBegin = listEventItem.get(0).getTimeval().clone();
		}

		// La liste est consideree comme modifiee si le nombre d'evenements ou le dernier evenement differe
		int iOffsetEventIdx = 0;
		// The size checks come first, so get(0) and get(iNbEventItem - 1) are reached only when
		// both lists are non-empty. An unchanged list is still rebuilt, but the method returns
		// false.
		if ((iNbNewItem == 0) || (iNbEventItem != iNbNewItem) || (!Timeval.eq(listEventItem.get(iNbEventItem - 1).getTimeval(), listRecordingEvent.get(0).dtBegin))) {
			if ((iNbEventItem == 0) && (iNbNewItem == 0)) {
				return false;
			}
			if ((iNbNewItem != 0) && (dtOldEventItemBegin != null)) {
				// When the new top event is later than the old one, rows were added above. The
				// offset starts at the number of extra events and grows by one below for each
				// extra header. For example, three old events at 10h and five new ones, two of
				// them at 11h, give 2 + 1 = 3.
				if (Timeval.lt(dtOldEventItemBegin, listRecordingEvent.get(iNbNewItem - 1).dtBegin)) {
					iOffsetEventIdx = iNbNewItem - iNbEventItem;
				}
			}
			bResetEventIdx = true;
		}

		// The marks are not cleared here. They are shifted below so they stay on the same events.
		clearLists();
		notifyDataSetChanged();
		int iCurrentHour = -1;
		int iRefHour = -1;

		// The stream id is taken only once, from the first non-empty list.
		if ((iStreamId == -1) && (iNbNewItem != 0)) {
			iStreamId = listRecordingEvent.get(0).streamId;
		}
		for (int i = iNbNewItem - 1; i >= 0; i--) {

			RecordingEvent recordingEvent = listRecordingEvent.get(i);
			// A header is added whenever the hour differs from the previous row's. Index 0 is
			// therefore always a header, and every header is directly followed by an item.
			iCurrentHour = Integer.valueOf(recordingEvent.dtBegin.format("HH"));

			// Un nouveau header est ajoute si l'heure est differente entre les items
			if (iCurrentHour != iRefHour) {
				RecordingEventHeader recordingEventHeader = new RecordingEventHeader(recordingEvent);
				globalList.add(recordingEventHeader);
				iRefHour = iCurrentHour;

				// Si le decallage n'est pas 0 et que l'evenement est plus recent, on decale du nombre de header de plus present dans
				// la reconstruction
				if ((iOffsetEventIdx != 0) && (Timeval.gt(recordingEvent.dtBegin, dtOldEventItemBegin))) {

					if (iCurrentHour != Integer.valueOf(dtOldEventItemBegin.format("HH")).intValue()) {
						iOffsetEventIdx++;
					}
				}
			}

			// Ajout de l'item a la liste des evenements et a la liste globale
			RecordingEventItem recordingEventItem = new RecordingEventItem(recordingEvent);
			listEventItem.add(recordingEventItem);
			globalList.add(recordingEventItem);

		}

		notifyDataSetChanged();

		// The current index and the marks are shifted together under the mutex, which
		// setCurrentEventIdx and resetMarks also hold.
		mutex.lock();
		iCurrentIdx += iOffsetEventIdx;
		updateMarks(iOffsetEventIdx);
		mutex.unlock();
		notifyDataSetChanged();

		return bResetEventIdx;
	}

	/**
	 * Recupere l'index de l'evenement suivant
	 * 
	 * @return int
	 */
	public int getNextEventIdx() {

		// Call only when isNextEventAvailable() is true. A header just above is skipped, and the
		// row above any header other than index 0 is an item.
		RecordingEventAdapterItem recordingEventItem = globalList.get(iCurrentIdx - 1);

		/**
		 * Bypasse le header
		 */
		if (recordingEventItem.isHeader()) {
			return iCurrentIdx - 2;
		} else {
			return iCurrentIdx - 1;
		}

	}

	/**
	 * Verifie si l'item suivant existe pour la gestion des bouton
	 * 
	 * @return boolean (true existe et false n'existe pas)
	 */
	public boolean isNextEventAvailable() {
		// Index 0 is always a header and index 1 is the top event, so there is no next event at
		// index 1 or below.
		return ((iCurrentIdx - 1) >= 1);
	}

	/**
	 * Recupere l'index de l'evenement precedent
	 * 
	 * @return int
	 */
	public int getPreviousEventIdx() {

		// Call only when isPreviousEventAvailable() is true. A header just below is skipped, and
		// since a header is always followed by an item, index + 2 exists.
		RecordingEventAdapterItem recordingEventItem = globalList.get(iCurrentIdx + 1);

		/**
		 * Bypasse le header
		 */
		if (recordingEventItem.isHeader()) {
			return iCurrentIdx + 2;
		} else {
			return iCurrentIdx + 1;
		}

	}

	/**
	 * Verifie si l'item precedent existe pour la gestion des bouton
	 * 
	 * @return boolean (true existe et false n'existe pas)
	 */
	public boolean isPreviousEventAvailable() {
		return (iCurrentIdx + 1) < globalList.size();
	}

	/**
	 * Setter de l'index de l'evenement en cours
	 * 
	 * @param iEventIdx // index de l'evenement en cours
	 */
	public void setCurrentEventIdx(int iEventIdx) {
		mutex.lock();
		iCurrentIdx = iEventIdx;

		// Each index is recorded once, which marks the event as seen.
		if (false == indexAlreadyShown(iEventIdx)) {
			listShownIdx.add(iEventIdx);
		}

		// Redessine la liste
		notifyDataSetChanged();

		mutex.unlock();
	}

	/**
	 * ViewHolder de la classe interne pour le render des vues et eviter le findviewById
	 */
	private class ViewHolder {
		private ImageView eventOverviewImageView;
		private TextView eventDescriptionTextView;
		private TextView eventTimeTextView;
		private ProgressBar eventOverviewProgressBar;
		private ImageView eventMark;
	}

	/**
	 * Classe interne abstraite avec 2 implementations Header et Item Contient le label et le timeval
	 */
	private abstract class RecordingEventAdapterItem {
		protected String szLabel;
		private Timeval dtEventBegin;

		public RecordingEventAdapterItem(RecordingEvent recordingEvent) {
			dtEventBegin = recordingEvent.dtBegin;
			szLabel = null;
		}

		public String getLabel() {
			return szLabel;
		}

		public Timeval getTimeval() {
			return dtEventBegin;
		}

		public abstract boolean isHeader();
	}

	/**
	 * Classe interne qui lance le constructeur du super Override la fonction abstraite Cree egalement la String avec l'heure de l'item
	 */
	private class RecordingEventItem extends RecordingEventAdapterItem {
		private int iStreamId;
		private String szTimeLabel;

		public RecordingEventItem(RecordingEvent recordingEvent) {
			super(recordingEvent);
			szLabel = recordingEvent.dtBegin.format("HH:mm:ss");
			// The label is the seconds part of the event's duration, for example "(12s)".
			szTimeLabel = String.format("(%ds)", Timeval.diffTimeMs(recordingEvent.dtEnd, recordingEvent.dtBegin).tv_sec);
			iStreamId = recordingEvent.streamId;
		}

		@Override
		public boolean isHeader() {
			return false;
		}

		private int getStreamId() {
			return iStreamId;
		}

		private String getTimeLabel() {
			return szTimeLabel;
		}

	}

	/**
	 * Classe interne qui lance le constructeur du super Override la fonction abstraite
	 */
	private class RecordingEventHeader extends RecordingEventAdapterItem {

		public RecordingEventHeader(RecordingEvent recordingEvent) {
			// The header label is the two-digit hour followed by "h", for example "09h".
			super(recordingEvent);
			// Recupere dans la date les 2 digits de l'heure suivis de "h"
			szLabel = recordingEvent.dtBegin.format("HH") + "h";
		}

		@Override
		public boolean isHeader() {
			return true;
		}

	}

	/**
	 * Decale l'ensemble des idx
	 */
	private void updateMarks(int iOffset) {

		// The amount is added to every stored index, so a positive value moves the marks down
		// after rows are inserted above.
		int iLength = listShownIdx.size();

		for (int i = 0; i < iLength; i++) {
			listShownIdx.set(i, listShownIdx.get(i) + iOffset);
		}
	}

	/**
	 * Clear la liste des evenements deja visualises
	 */
	public void resetMarks() {

		mutex.lock();

		listShownIdx.clear();

		mutex.unlock();
	}

	/**
	 * Getter du nombre d'evenements receptionne
	 * 
	 * @return nombre d'events
	 */
	public int getNbRecordingEvents() {
		return listEventItem.size();
	}

}
