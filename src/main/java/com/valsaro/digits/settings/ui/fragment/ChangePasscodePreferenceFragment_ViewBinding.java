/*
 * Binds ChangePasscodePreferenceFragment's fields and routes save-button clicks to onViewClicks.
 * The save button view is kept so unbind() can remove its listener before clearing the fields. A
 * second unbind() throws.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class ChangePasscodePreferenceFragment_ViewBinding implements Unbinder {
    private ChangePasscodePreferenceFragment target;

    /**
     * Holds the save button so unbind() can detach the click listener that was attached in the
     * constructor.
     */
    private View view2131363305;

    public ChangePasscodePreferenceFragment_ViewBinding(final ChangePasscodePreferenceFragment target,
                                                        View source) {
        this.target = target;

        target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", EditText.class);

        // A single lookup serves both the saveButton field and the click wiring. castView checks
        // that the view is a Button.
        View view = Utils.findRequiredView(source, R.id.save, "field 'saveButton' and method 'onViewClicks'");
        target.saveButton = Utils.castView(view, R.id.save, "field 'saveButton'", Button.class);
        view2131363305 = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap does not run onViewClicks twice.
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed through so the switch on its id in onViewClicks
                // matches R.id.save.
                target.onViewClicks(clicked);
            }
        });
        target.titleHeading = Utils.findRequiredViewAsType(source, R.id.title_heading, "field 'titleHeading'", TextView.class);
    }

    @Override
    public void unbind() {
        ChangePasscodePreferenceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pin = null;
        target.saveButton = null;
        target.titleHeading = null;

        // Removing the listener stops the button from calling into a fragment whose fields are now
        // null.
        InstrumentationCallbacks.setOnClickListenerCalled(view2131363305, null);
        view2131363305 = null;
    }
}
