/*
 * Keeps an observable list of mosaic media items, where two items count as the same when both type
 * and id match. addItem appends an item only if it is not already present, and creates a list if
 * none is set. removeItem drops the first match. Both change the current list in place and then
 * call setValue so observers are notified. After clearList sets the value to null, the next
 * addItem starts a new list.
 */
package com.obretor.androidcv.app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obretor.androidcv.app.model.MosaicMediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MosaicFragmentsViewModel extends ViewModel {

	private final MutableLiveData<List<MosaicMediaItem>> m_itemList;

	public MosaicFragmentsViewModel() {
		m_itemList = new MutableLiveData<>();
	}

	public LiveData<List<MosaicMediaItem>> getItemList() {
		return m_itemList;
	}
	
	public void setItemList(List<MosaicMediaItem> list) {
		m_itemList.setValue(list);
	}
	
	public void addItem(MosaicMediaItem item) {
		List<MosaicMediaItem> list = m_itemList.getValue();
		
		if (list == null)
			list = new ArrayList<>();
		
		if (!contains(list, item)) {
			list.add(item);
			m_itemList.setValue(list);
		}
	}
	
	public void removeItem(MosaicMediaItem item) {
		List<MosaicMediaItem> list = m_itemList.getValue();
		
		if (list != null) {
			for (Iterator<MosaicMediaItem> it = list.iterator(); it.hasNext(); ) {
				final MosaicMediaItem mosaicMediaItem = it.next();
				if (equals(mosaicMediaItem, item)) {
					it.remove();
					m_itemList.setValue(list);
					// Stops at the first match, so any duplicates that came in through setItemList
					// stay in the list.
					break;
				}
			}
		}
	}
	
	public void clearList() {
		m_itemList.setValue(null);
	}
	
	private static boolean equals(MosaicMediaItem item1, MosaicMediaItem item2) {
		return item1.getTypeItem() == item2.getTypeItem() && item1.getItemId() == item2.getItemId();
	}
	
	private static boolean contains(List<MosaicMediaItem> list, MosaicMediaItem itemToCheck) {
		boolean bContains = false;
		
		for (MosaicMediaItem item : list) {
			if (equals(item, itemToCheck)) {
				bContains = true;
				break;
			}
		}
		return bContains;
	}
}
