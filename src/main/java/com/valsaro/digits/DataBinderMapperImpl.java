/*
 * Maps data binding layouts of this app module to their generated binding classes and hands every
 * other layout to the mappers of the modules returned by collectDependencies. A layout resource id
 * is turned into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, the root view's tag is
 * checked against the expected layout tag, and the matching binding class is constructed.
 * getLayoutId runs the reverse lookup from tag to resource id, and convertBrIdToString turns a BR
 * variable id into its name.
 */
package com.valsaro.digits;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.digits.databinding.ActivityBaseBindingImpl;
import com.valsaro.digits.databinding.ActivityDashboardBindingImpl;
import com.valsaro.digits.databinding.ActivityDndUpgradeInfoBindingImpl;
import com.valsaro.digits.databinding.ToolbarLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 is what
   * getDataBinder uses to mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYBASE = 1;

  private static final int LAYOUT_ACTIVITYDASHBOARD = 2;

  private static final int LAYOUT_ACTIVITYDNDUPGRADEINFO = 3;

  private static final int LAYOUT_TOOLBARLAYOUT = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valsaro.digits.R.layout.activity_base, LAYOUT_ACTIVITYBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valsaro.digits.R.layout.activity_dashboard, LAYOUT_ACTIVITYDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valsaro.digits.R.layout.activity_dnd_upgrade_info, LAYOUT_ACTIVITYDNDUPGRADEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valsaro.digits.R.layout.toolbar_layout, LAYOUT_TOOLBARLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.toolbar_layout gives 4 and selects the toolbar case; a resource id
    // from another module gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is stored on the layout's root view and names the layout and its variant, such as
      // "layout/toolbar_layout_0".
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag cannot be checked, so this throws instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASE: {
          if ("layout/activity_base_0".equals(tag)) {
            return new ActivityBaseBindingImpl(component, view);
          }
          // A tag that does not match means the view was inflated from another variant or layout,
          // so no binding is built.
          throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDASHBOARD: {
          if ("layout/activity_dashboard_0".equals(tag)) {
            return new ActivityDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDNDUPGRADEINFO: {
          if ("layout/activity_dnd_upgrade_info_0".equals(tag)) {
            return new ActivityDndUpgradeInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dnd_upgrade_info is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARLAYOUT: {
          if ("layout/toolbar_layout_0".equals(tag)) {
            return new ToolbarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_layout is invalid. Received: " + tag);
        }
      }
    }
    // Null is returned both for layouts outside this module and for ids the lookup does not know.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view overload only checks the first view's tag for a known layout; it builds no
    // binding and returns null in every case that does not throw.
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
    // A null tag gives 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the resource id, using 0 when the tag is not one of this module's four layouts.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id without a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 5 matches the five dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valsaro.actions.DataBinderMapperImpl());
    result.add(new com.valsaro.nalactivitysdk.DataBinderMapperImpl());
    result.add(new com.valsaro.pushhandlersdk.DataBinderMapperImpl());
    result.add(new com.valsaro.signupsdk.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Index 0 is "_all"; the other names follow in alphabetical order from 1 to 8.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "authItem");
      sKeys.put(3, "bioViewModel");
      sKeys.put(4, "checked");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "pushBioViewModel");
      sKeys.put(7, "selectedItem");
      sKeys.put(8, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings checked in getDataBinder, each mapped back to its layout
     * resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_base_0", com.valsaro.digits.R.layout.activity_base);
      sKeys.put("layout/activity_dashboard_0", com.valsaro.digits.R.layout.activity_dashboard);
      sKeys.put("layout/activity_dnd_upgrade_info_0", com.valsaro.digits.R.layout.activity_dnd_upgrade_info);
      sKeys.put("layout/toolbar_layout_0", com.valsaro.digits.R.layout.toolbar_layout);
    }
  }
}
