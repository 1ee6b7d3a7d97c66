/*
 * Binds AboutFragment's view fields to views found in the inflated layout. unbind() clears them
 * again, and the binding is meant to be used once per bind/unbind pair.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type. The quoted text
        // names the field in that error.
        target.mtextViewDevice = Utils.findRequiredViewAsType(source, R.id.textViewDeviceLine, "field 'mtextViewDevice'", TextView.class);
        target.mtextViewNetwork = Utils.findRequiredViewAsType(source, R.id.textViewNetwork, "field 'mtextViewNetwork'", TextView.class);
        target.mtextViewLinePermissions = Utils.findRequiredViewAsType(source, R.id.textViewLinePermissions, "field 'mtextViewLinePermissions'", TextView.class);
        target.mDivider = Utils.findRequiredView(source, R.id.linePermissionsDivider, "field 'mDivider'");
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // Calling unbind() a second time throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views while the fragment object itself lives on.
        target.mtextViewDevice = null;
        target.mtextViewNetwork = null;
        target.mtextViewLinePermissions = null;
        target.mDivider = null;
    }
}
