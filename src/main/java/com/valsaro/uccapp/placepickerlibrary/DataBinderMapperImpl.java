/*
 * Turns a layout resource id and an inflated root view into the matching binding object for this
 * module's three data-bound layouts, and answers the reverse lookups the binding runtime asks for.
 * getDataBinder first maps the resource id to a small local code, then checks the root view's tag
 * before constructing ActivityPlacePickerBindingImpl, FragmentMapsDialogPlaceConfirmBindingImpl or
 * ItemPlaceBindingImpl. getLayoutId goes the other way, from tag string to resource id.
 * collectDependencies adds the base adapters mapper so its bindings are consulted as well.
 */
package com.valsaro.uccapp.placepickerlibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.uccapp.placepickerlibrary.databinding.ActivityPlacePickerBindingImpl;
import com.valsaro.uccapp.placepickerlibrary.databinding.FragmentMapsDialogPlaceConfirmBindingImpl;
import com.valsaro.uccapp.placepickerlibrary.databinding.ItemPlaceBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean that the layout is not one of these three.
   */
  private static final int LAYOUT_ACTIVITYPLACEPICKER = 1;

  private static final int LAYOUT_FRAGMENTMAPSDIALOGPLACECONFIRM = 2;

  private static final int LAYOUT_ITEMPLACE = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_place_picker, LAYOUT_ACTIVITYPLACEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maps_dialog_place_confirm, LAYOUT_FRAGMENTMAPSDIALOGPLACECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_place, LAYOUT_ITEMPLACE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For R.layout.item_place this yields 3 and leads to the LAYOUT_ITEMPLACE case; for any other
    // layout it yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPLACEPICKER: {
          // The tag must equal the exact string for this layout; a view carrying any other tag,
          // such as one from a different layout, throws instead of being bound to the wrong class.
          if ("layout/activity_place_picker_0".equals(tag)) {
            return new ActivityPlacePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_place_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAPSDIALOGPLACECONFIRM: {
          if ("layout/fragment_maps_dialog_place_confirm_0".equals(tag)) {
            return new FragmentMapsDialogPlaceConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maps_dialog_place_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLACE: {
          if ("layout/item_place_0".equals(tag)) {
            return new ItemPlaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_place is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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
    // A null or unknown tag yields 0, the same "no layout" value the lookup in getDataBinder uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(2, "place");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder checks, so both lookups must change
     * together whenever a layout is added.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_place_picker_0", com.valsaro.uccapp.placepickerlibrary.R.layout.activity_place_picker);
      sKeys.put("layout/fragment_maps_dialog_place_confirm_0", com.valsaro.uccapp.placepickerlibrary.R.layout.fragment_maps_dialog_place_confirm);
      sKeys.put("layout/item_place_0", com.valsaro.uccapp.placepickerlibrary.R.layout.item_place);
    }
  }
}
