/*
 * Binds the views of one failed-lines list row to an ESSetupFragment.ViewHolder through
 * ButterKnife: the constructor looks up six required views in the row and stores them in the
 * holder's fields, and unbind() sets those fields to null again.
 */
package com.valsaro.digits.esflow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ESSetupFragment$ViewHolder_ViewBinding implements Unbinder {
  private ESSetupFragment.ViewHolder target;

  public ESSetupFragment$ViewHolder_ViewBinding(ESSetupFragment.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view there has another
    // type, naming the field in its message.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.line_name_view, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.line_number_view, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.add_e911_adr_view, "field 'text3'", TextView.class);
    target.text4 = Utils.findRequiredViewAsType(source, R.id.error_line_view, "field 'text4'", TextView.class);
    target.ll_add_e911_adr_view = Utils.findRequiredViewAsType(source, R.id.ll_e911_view, "field 'll_add_e911_adr_view'", LinearLayout.class);
    target.parent_layout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parent_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ESSetupFragment.ViewHolder target = this.target;
    // Because the first unbind() clears target, a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.ll_add_e911_adr_view = null;
    target.parent_layout = null;
  }
}
