/*
 * Connects Android data binding to this app's twelve layouts. It turns a layout resource id plus
 * the root view's tag into the matching generated binding class, turns a tag back into a layout
 * id, turns a binding variable id into its name and chains to the base adapters mapper. Binding
 * lookup takes two steps. First, INTERNAL_LAYOUT_ID_LOOKUP narrows a resource id to a small code
 * for the switch. Then the tag string confirms that the view really came from that layout. The two
 * inner classes hold the reverse tables, filled in static blocks that run only the first time each
 * class is used.
 */
package com.obretor.androidcv.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obretor.androidcv.app.databinding.FragmentAboutBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentDeviceListBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentIoportControlBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentMosaicAddBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentMosaicShowBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentNewsInformationBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentPasswordBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentProgramDeviceControlBindingImpl;
import com.obretor.androidcv.app.databinding.FragmentSpeakerControlBindingImpl;
import com.obretor.androidcv.app.databinding.NamedDeviceItemBindingImpl;
import com.obretor.androidcv.app.databinding.NamedStreamDeviceItemBindingImpl;
import com.obretor.androidcv.app.databinding.NewsInformationItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The codes run from 1 to 12 and must stay positive, because SparseIntArray.get returns 0 for a
   * missing key and getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_FRAGMENTABOUT = 1;

  private static final int LAYOUT_FRAGMENTDEVICELIST = 2;

  private static final int LAYOUT_FRAGMENTIOPORTCONTROL = 3;

  private static final int LAYOUT_FRAGMENTMOSAICADD = 4;

  private static final int LAYOUT_FRAGMENTMOSAICSHOW = 5;

  private static final int LAYOUT_FRAGMENTNEWSINFORMATION = 6;

  private static final int LAYOUT_FRAGMENTPASSWORD = 7;

  private static final int LAYOUT_FRAGMENTPROGRAMDEVICECONTROL = 8;

  private static final int LAYOUT_FRAGMENTSPEAKERCONTROL = 9;

  private static final int LAYOUT_NAMEDDEVICEITEM = 10;

  private static final int LAYOUT_NAMEDSTREAMDEVICEITEM = 11;

  private static final int LAYOUT_NEWSINFORMATIONITEM = 12;

  /**
   * Keys are layout resource ids and values the LAYOUT_ codes above; the capacity of 12 matches
   * the twelve entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_list, LAYOUT_FRAGMENTDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ioport_control, LAYOUT_FRAGMENTIOPORTCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mosaic_add, LAYOUT_FRAGMENTMOSAICADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mosaic_show, LAYOUT_FRAGMENTMOSAICSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news_information, LAYOUT_FRAGMENTNEWSINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password, LAYOUT_FRAGMENTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_program_device_control, LAYOUT_FRAGMENTPROGRAMDEVICECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_speaker_control, LAYOUT_FRAGMENTSPEAKERCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.named_device_item, LAYOUT_NAMEDDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.named_stream_device_item, LAYOUT_NAMEDSTREAMDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.news_information_item, LAYOUT_NEWSINFORMATIONITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, which fails the check below, so the method returns null
    // for layouts this mapper does not own.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Generated layouts tag their root view; a view without a tag cannot be matched, so this
      // path throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: R.layout.fragment_about maps to code 1, so the LAYOUT_FRAGMENTABOUT case runs.
      // Only the tag layout/fragment_about_0 then yields a FragmentAboutBindingImpl, and any other
      // tag throws IllegalArgumentException naming the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTABOUT: {
          // equals is called on the string constant, so a tag that is not a String fails the
          // comparison and reaches the throw rather than causing a ClassCastException.
          if("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICELIST: {
          if("layout/fragment_device_list_0".equals(tag)) {
            return new FragmentDeviceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIOPORTCONTROL: {
          if("layout/fragment_ioport_control_0".equals(tag)) {
            return new FragmentIoportControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ioport_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOSAICADD: {
          if("layout/fragment_mosaic_add_0".equals(tag)) {
            return new FragmentMosaicAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mosaic_add is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOSAICSHOW: {
          if("layout/fragment_mosaic_show_0".equals(tag)) {
            return new FragmentMosaicShowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mosaic_show is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWSINFORMATION: {
          if("layout/fragment_news_information_0".equals(tag)) {
            return new FragmentNewsInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_news_information is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPASSWORD: {
          if("layout/fragment_password_0".equals(tag)) {
            return new FragmentPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRAMDEVICECONTROL: {
          if("layout/fragment_program_device_control_0".equals(tag)) {
            return new FragmentProgramDeviceControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_program_device_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPEAKERCONTROL: {
          if("layout/fragment_speaker_control_0".equals(tag)) {
            return new FragmentSpeakerControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_speaker_control is invalid. Received: " + tag);
        }
        case  LAYOUT_NAMEDDEVICEITEM: {
          if("layout/named_device_item_0".equals(tag)) {
            return new NamedDeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for named_device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NAMEDSTREAMDEVICEITEM: {
          if("layout/named_stream_device_item_0".equals(tag)) {
            return new NamedStreamDeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for named_stream_device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWSINFORMATIONITEM: {
          if("layout/news_information_item_0".equals(tag)) {
            return new NewsInformationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for news_information_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null on a null or empty array before any lookup, since views[0] is read below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view is tagged still ends at return
      // null; none of the twelve layouts is bound from several root views.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the binding lookup: returns the layout resource id for a tag, or 0 for a null or
    // unrecognized tag. For example, layout/fragment_password_0 gives R.layout.fragment_password.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup here runs its static initializer on the first call, so the map
    // is built only when a tag is first looked up.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Example: 14 gives namedDevice; SparseArray.get returns null for any id outside 0 to 18.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper so that bindings declared by that library resolve alongside
    // this app's layouts; the capacity of 1 matches its single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The ids run from 0 to 18 without gaps, so the capacity of 19 holds them all; id 0, _all, is
     * the data binding id that signals that every property changed.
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
    /**
     * Keyed by the same tag strings that getDataBinder compares against. A new layout has to
     * appear here, in INTERNAL_LAYOUT_ID_LOOKUP and in the switch, with identical tag text, or one
     * direction of the lookup will miss it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/fragment_about_0", R.layout.fragment_about);
      sKeys.put("layout/fragment_device_list_0", R.layout.fragment_device_list);
      sKeys.put("layout/fragment_ioport_control_0", R.layout.fragment_ioport_control);
      sKeys.put("layout/fragment_mosaic_add_0", R.layout.fragment_mosaic_add);
      sKeys.put("layout/fragment_mosaic_show_0", R.layout.fragment_mosaic_show);
      sKeys.put("layout/fragment_news_information_0", R.layout.fragment_news_information);
      sKeys.put("layout/fragment_password_0", R.layout.fragment_password);
      sKeys.put("layout/fragment_program_device_control_0", R.layout.fragment_program_device_control);
      sKeys.put("layout/fragment_speaker_control_0", R.layout.fragment_speaker_control);
      sKeys.put("layout/named_device_item_0", R.layout.named_device_item);
      sKeys.put("layout/named_stream_device_item_0", R.layout.named_stream_device_item);
      sKeys.put("layout/news_information_item_0", R.layout.news_information_item);
    }
  }
}
