/*
 * Turns an inflated layout's root view into the matching binding object for four
 * push-authentication layouts. getDataBinder first maps the resource id to a small local number
 * through INTERNAL_LAYOUT_ID_LOOKUP, then checks that the view's tag equals the expected
 * "layout/<name>_0" string before constructing the binding. getLayoutId does the reverse lookup
 * from tag to resource id. collectDependencies returns the data binding library's base-adapters
 * mapper as its single dependency.
 */
package com.valsaro.pushhandlersdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import push.ActivityPushBioBinding;
import push.ActivityPushPinBinding;
import push.FragmentPushBioConfirmationBinding;
import push.PushBioAuthenticationFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these four.
   */
  private static final int LAYOUT_ACTIVITYPUSHBIO = 1;

  private static final int LAYOUT_ACTIVITYPUSHPIN = 2;

  private static final int LAYOUT_FRAGMENTPUSHBIOCONFIRMATION = 3;

  private static final int LAYOUT_PUSHBIOAUTHENTICATIONFRAGMENT = 4;

  /**
   * Capacity 4 matches the four entries put in the static block below; keys are R.layout resource
   * ids and values are the local numbers.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_push_bio, LAYOUT_ACTIVITYPUSHBIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_push_pin, LAYOUT_ACTIVITYPUSHPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_push_bio_confirmation, LAYOUT_FRAGMENTPUSHBIOCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.push_bio_authentication_fragment, LAYOUT_PUSHBIOAUTHENTICATIONFRAGMENT);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not in the table yields 0 here, skips the switch, and falls through to the null
    // return.
    if(localizedLayoutId > 0) {
      // Every known layout must carry a tag on its root view; a missing tag throws a
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPUSHBIO: {
          // The tag must match exactly: for example, a root tagged "layout/activity_push_bio_0"
          // with layoutId R.layout.activity_push_bio yields an ActivityPushBioBinding, while any
          // other tag throws IllegalArgumentException.
          if ("layout/activity_push_bio_0".equals(tag)) {
            return new ActivityPushBioBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_push_bio is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPUSHPIN: {
          if ("layout/activity_push_pin_0".equals(tag)) {
            return new ActivityPushPinBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_push_pin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPUSHBIOCONFIRMATION: {
          if ("layout/fragment_push_bio_confirmation_0".equals(tag)) {
            return new FragmentPushBioConfirmationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_push_bio_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_PUSHBIOAUTHENTICATIONFRAGMENT: {
          if ("layout/push_bio_authentication_fragment_0".equals(tag)) {
            return new PushBioAuthenticationFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for push_bio_authentication_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids; every known id either returns a binding or throws.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This multi-root form returns null for a null or empty array; for a known layout it only
    // checks that the first view has a tag, and it still returns null.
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
  public final int getLayoutId(String tag) {
    // A null tag gives 0, and an unknown tag also gives 0 because the map lookup returns null.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 to 3, the only keys in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps the local binding-variable ids 0 to 3 to their names for convertBrIdToString.
   */
  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bioViewModel");
      sKeys.put(2, "pushBioViewModel");
      sKeys.put(3, "viewModel");
    }
  }

  /**
   * The reverse of the tag check in getDataBinder: each "layout/<name>_0" tag string maps to its
   * R.layout id.
   */
  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_push_bio_0", R.layout.activity_push_bio);
      sKeys.put("layout/activity_push_pin_0", R.layout.activity_push_pin);
      sKeys.put("layout/fragment_push_bio_confirmation_0", R.layout.fragment_push_bio_confirmation);
      sKeys.put("layout/push_bio_authentication_fragment_0", R.layout.push_bio_authentication_fragment);
    }
  }
}
