/*
 * Butter Knife binding for EmergencyCallFragment. The constructor looks up the status, number,
 * duration and end-call views by id, and each one must exist in the layout. It routes taps on the
 * end-call button to onClick. unbind reverses this once, nulling the fragment's fields and
 * removing the listener.
 */
package com.valsaro.digits.ui.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class EmergencyCallFragment_ViewBinding implements Unbinder {
    private EmergencyCallFragment target;
    /**
     * Kept separately so that unbind can remove the click listener after the fragment's own field
     * has been cleared.
     */
    private View endCallView;

    public EmergencyCallFragment_ViewBinding(final EmergencyCallFragment target, View source) {
        this.target = target;
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ibEndCall, "field 'ibEndCall' and method 'onClick'");
        target.ibEndCall = Utils.castView(view, R.id.ibEndCall, "field 'ibEndCall'", ImageButton.class);
        this.endCallView = view;
        // DebouncingOnClickListener ignores quick repeat taps, so a rapid double tap reaches
        // onClick once.
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        EmergencyCallFragment target = this.target;
        // A second unbind throws, since the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvStatus = null;
        target.tvNumber = null;
        target.tvDuration = null;
        target.ibEndCall = null;
        InstrumentationCallbacks.setOnClickListenerCalled(this.endCallView, null);
        this.endCallView = null;
    }
}
