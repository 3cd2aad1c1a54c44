/*
 * Maps data binding layouts and variable ids for this package. Its layout table is empty, so
 * SparseIntArray.get returns 0 for every id: the tag check never runs and both getDataBinder
 * methods return null. The real binding work is handed to the mappers that collectDependencies
 * returns. convertBrIdToString reads the same id-to-name pairs that BR defines.
 */
package com.obretor.seekone.androidcv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // With the empty table this is 0 for any layoutId, so the tag check below is skipped.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns early on null or empty input before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 without a lookup; other tags also give 0 because the map is empty.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An unknown id gives null; for example, 5 gives "indicator" and 19 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The library's base adapters and the app module each provide a mapper that is searched for
    // bindings this class lacks.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obretor.androidcv.app.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * A capacity of 19 matches ids 0 through 18, and these entries must stay in step with BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "application");
      sKeys.put(2, "callback");
      sKeys.put(3, "callbackMedia");
      sKeys.put(4, "callbackMosaic");
      sKeys.put(5, "indicator");
      sKeys.put(6, "isDraggable");
      sKeys.put(7, "isEmpty");
      sKeys.put(8, "isExpandable");
      sKeys.put(9, "isExpanded");
      sKeys.put(10, "isExplorable");
      sKeys.put(11, "isLoading");
      sKeys.put(12, "mediaStreamItem");
      sKeys.put(13, "mosaicMediaItem");
      sKeys.put(14, "namedDevice");
      sKeys.put(15, "namedProgramDevice");
      sKeys.put(16, "namedStreamDevice");
      sKeys.put(17, "newsInformation");
      sKeys.put(18, "viewEnabled");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
