/*
 * Connects an ESSetupFragment to the views of its inflated layout and later releases them. The
 * constructor assigns each fragment field from a view id in source, and unbind sets the same
 * fields back to null, so the two lists must match field for field. Because this class assigns the
 * fields directly, they must stay visible within the package; renaming a field or a layout id
 * means updating both methods here.
 */
package com.valsaro.digits.esflow;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.HorizontalProgressBar;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;

public class ESSetupFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which marks the bindings as cleared.
   */
  private ESSetupFragment target;

  /**
   * Must run after the layout is inflated, since every id below is looked up inside source.
   */
  public ESSetupFragment_ViewBinding(ESSetupFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from source the call throws with the quoted
    // field name in its message, and the found view is cast to the given class.
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_update, "field 'mStatusText'", TextView.class);
    target.mStatusLinesUpdate = Utils.findRequiredViewAsType(source, R.id.status_lines_update, "field 'mStatusLinesUpdate'", TextView.class);
    target.statusScrollView = Utils.findRequiredViewAsType(source, R.id.status_scroll, "field 'statusScrollView'", ScrollView.class);
    target.ll_status_view = Utils.findRequiredViewAsType(source, R.id.ll_status_failed_view, "field 'll_status_view'", LinearLayout.class);
    target.mFailedLineStatusText = Utils.findRequiredViewAsType(source, R.id.failed_status_view, "field 'mFailedLineStatusText'", TextView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", Button.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", HorizontalProgressBar.class);
    target.mVerifiedImageView = Utils.findRequiredViewAsType(source, R.id.verified_imageview, "field 'mVerifiedImageView'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lines_listview, "field 'mListView'", ListView.class);
    target.mNavigateButton = Utils.findRequiredViewAsType(source, R.id.navigate_button, "field 'mNavigateButton'", Button.class);
    target.mAddOrRequestLineButton = Utils.findRequiredViewAsType(source, R.id.add_request_line_button, "field 'mAddOrRequestLineButton'", Button.class);
    target.mSignOutButton = Utils.findRequiredViewAsType(source, R.id.sign_out_button, "field 'mSignOutButton'", Button.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'constraintLayout'", ConstraintLayout.class);
    // The dial pad container and the twelve key views below are kept as plain View, so no type
    // check is made for them.
    target.viewDialPad = Utils.findRequiredView(source, R.id.viewDialPad, "field 'viewDialPad'");
    // The input field is bound as the custom KeypadlessKeypad type, so the layout's etInput view
    // must be that class or a subclass of it.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", KeypadlessKeypad.class);
    target.ibDelete = Utils.findRequiredViewAsType(source, R.id.ibDelete, "field 'ibDelete'", ImageButton.class);
    // The twelve keys, 0 to 9 plus star and hash, each need their own id in the layout.
    target.button0 = Utils.findRequiredView(source, R.id.button0, "field 'button0'");
    target.button1 = Utils.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button2 = Utils.findRequiredView(source, R.id.button2, "field 'button2'");
    target.button3 = Utils.findRequiredView(source, R.id.button3, "field 'button3'");
    target.button4 = Utils.findRequiredView(source, R.id.button4, "field 'button4'");
    target.button5 = Utils.findRequiredView(source, R.id.button5, "field 'button5'");
    target.button6 = Utils.findRequiredView(source, R.id.button6, "field 'button6'");
    target.button7 = Utils.findRequiredView(source, R.id.button7, "field 'button7'");
    target.button8 = Utils.findRequiredView(source, R.id.button8, "field 'button8'");
    target.button9 = Utils.findRequiredView(source, R.id.button9, "field 'button9'");
    target.buttonStar = Utils.findRequiredView(source, R.id.buttonStar, "field 'buttonStar'");
    target.buttonHash = Utils.findRequiredView(source, R.id.buttonHash, "field 'buttonHash'");
    // The remaining views, from the OK button to the logo, follow the same required-lookup rule as
    // the status views above.
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'mOkButton'", Button.class);
    target.mLinesTextView = Utils.findRequiredViewAsType(source, R.id.number_of_activated_lines_view, "field 'mLinesTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusTextView'", TextView.class);
    target.mStatusLinesTextView = Utils.findRequiredViewAsType(source, R.id.status_lines_view, "field 'mStatusLinesTextView'", TextView.class);
    target.mAddOrRequestTextView = Utils.findRequiredViewAsType(source, R.id.add_request_tv, "field 'mAddOrRequestTextView'", TextView.class);
    target.mActionBarView = Utils.findRequiredViewAsType(source, R.id.actionbar_dummy_view, "field 'mActionBarView'", LinearLayout.class);
    target.mActivateLinesTextView = Utils.findRequiredViewAsType(source, R.id.tv_activate_lines, "field 'mActivateLinesTextView'", TextView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ESSetupFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding itself no longer refers to the fragment.
    this.target = null;

    // Dropping each view reference lets the views be released once the fragment's view is gone;
    // fragment code touching these fields after unbind sees null.
    target.mStatusText = null;
    target.mStatusLinesUpdate = null;
    target.statusScrollView = null;
    target.ll_status_view = null;
    target.mFailedLineStatusText = null;
    target.retry = null;
    target.mProgressWheel = null;
    target.mVerifiedImageView = null;
    target.mListView = null;
    target.mNavigateButton = null;
    target.mAddOrRequestLineButton = null;
    target.mSignOutButton = null;
    target.constraintLayout = null;
    target.viewDialPad = null;
    target.etInput = null;
    target.ibDelete = null;
    target.button0 = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button7 = null;
    target.button8 = null;
    target.button9 = null;
    target.buttonStar = null;
    target.buttonHash = null;
    target.mOkButton = null;
    target.mLinesTextView = null;
    target.mStatusTextView = null;
    target.mStatusLinesTextView = null;
    target.mAddOrRequestTextView = null;
    target.mActionBarView = null;
    target.mActivateLinesTextView = null;
    target.mLogo = null;
  }
}
