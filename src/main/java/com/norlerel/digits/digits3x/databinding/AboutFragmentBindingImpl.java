/*
 * Fills the about screen's texts. On a binding pass with bit 0 dirty, it formats the version name,
 * the build number and the current year into string resources and sets them on the three text
 * views. No variables or observable fields are tracked, so the bit is set only by invalidateAll,
 * which the constructor calls once.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.digits3x.R;

import java.util.Calendar;

public class AboutFragmentBindingImpl extends AboutFragmentBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The logo has no bound expression, so it is found by its id and placed in slot 4 of the
    // five-slot array; slots 0 to 3 are the root and text views found by tag.
    sViewsWithIds.put(R.id.logo, 4);
  }

  private long mDirtyFlags = -1L;

  public AboutFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AboutFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (ImageView) bindings[4]
        , (ConstraintLayout) bindings[0]
        );
    this.about.setTag(null);
    this.build.setTag(null);
    this.copyright.setTag(null);
    // Clears the tags of the four views located by tag; the logo, found by id, is not touched.
    this.rootViewAboutFragment.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String summaryTitle = null;
    String titileModel = null;
    String copyrightModel = null;

    if ((dirtyFlags & 0x1L) != 0) {
        // version name, version code and the current year
        summaryTitle = this.about.getResources().getString(R.string.version, "2.8.6");
        // The literals 1120922 and, on the line above, "2.8.6" match BuildConfig.VERSION_CODE and
        // VERSION_NAME, so changing one pair without the other makes the screen disagree with the
        // build.
        titileModel = this.build.getResources().getString(R.string.build, Integer.valueOf(1120922));
        // The year is read from the default Calendar when the binding runs, not when the app was
        // built.
        copyrightModel = this.copyright.getResources().getString(R.string.copy_right, Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }
    if ((dirtyFlags & 0x1L) != 0) {
        TextViewBindingAdapter.setText(this.about, summaryTitle);
        TextViewBindingAdapter.setText(this.build, titileModel);
        TextViewBindingAdapter.setText(this.copyright, copyrightModel);
    }
  }
}
