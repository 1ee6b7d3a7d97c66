/*
 * Finds the required ListView by id in the inflated layout and assigns it to the fragment's
 * mListView. unbind nulls it and throws IllegalStateException if called a second time.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  @UiThread
  public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
    this.target = target;

    // Binding fails at once if the layout lacks lineListView or that view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lineListView, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
