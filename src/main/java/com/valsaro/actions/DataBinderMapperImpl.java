/*
 * Turns a layout resource id and its inflated root view into a typed binding for two auth layouts.
 * It checks the root view's tag string against the layout before constructing the binding. It also
 * turns tag strings back into layout ids and local property ids into names. Static tables, filled
 * once in static initializers, hold these lookups and are shared by all instances.
 */
package com.valsaro.actions;

import action.AuthConfirmationFragmentBinding;
import action.AuthSelectionItemBinding;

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
  /**
   * Maps each R.layout id to a local case number, 1 or 2. SparseIntArray.get returns 0 for any
   * layout not in the map.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.auth_confirmation_fragment, 1);
    layoutIds.put(R.layout.auth_selection_item, 2);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base-adapters mapper as this mapper's single dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0, which skips the checks and reaches the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag has to match the exact string for this layout. A view from another layout
          // throws here instead of being given the wrong binding.
          if("layout/auth_confirmation_fragment_0".equals(tag)) {
            return new AuthConfirmationFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for auth_confirmation_fragment is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/auth_selection_item_0".equals(tag)) {
            return new AuthSelectionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for auth_selection_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not among the two known strings maps to 0, the same value returned for a null
    // tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Reads this class's own five-entry table, so any id outside 0 to 4 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "authItem");
      sKeys.put(2, "checked");
      sKeys.put(3, "clickListener");
      sKeys.put(4, "selectedItem");
    }
  }

  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/auth_confirmation_fragment_0", R.layout.auth_confirmation_fragment);
      sKeys.put("layout/auth_selection_item_0", R.layout.auth_selection_item);
    }
  }
}
