package com.valsaro.digits.settings.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

/**
 * A two-state preference bound to a {@link SwitchCompat}, which reports row clicks
 * through a {@link PreferenceCallbackHander} and announces an activate/deactivate
 * accessibility action.
 */

public class CustomSwitchPreference extends TwoStatePreference {
    /**
     * One listener instance is reused across binds, so attaching it again never stacks handlers.
     */
    private final Listener mListener = new Listener();
    /**
     * Null until bound. It holds the title view when the layout has no switch_widget, and only a
     * SwitchCompat gets state and listener.
     */
    View mSwitch;
    private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;

    private PreferenceCallbackHander mPreferenceCallbackHander = null;

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final View root = holder.itemView;

        // Bound views can be reused from another row. Detaching any old checked listener first
        // keeps the setChecked below from running a stale handler.
        clearListenerInViewGroup((ViewGroup) root);

        mSwitch = root.findViewById(R.id.switch_widget);
        if (mSwitch == null) {
            mSwitch = root.findViewById(android.R.id.title);
        }

        if (mSwitch instanceof SwitchCompat) {
            final SwitchCompat switchView = (SwitchCompat) mSwitch;
            // Detach before syncing so showing the stored state is not taken as a user toggle and
            // sent to callChangeListener.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(isChecked());
            switchView.setOnCheckedChangeListener(mListener);
        }

        // Row clicks only report this preference's key; with no handler set, the click does
        // nothing here.
        InstrumentationCallbacks.setOnClickListenerCalled(root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreferenceCallbackHander != null) {
                    mPreferenceCallbackHander.onclick(getKey());
                }
            }
        });

        // The delegate is replaced on every bind, so the label always reflects isChecked() at the
        // moment the node is built.
        ViewCompat.setAccessibilityDelegate(root, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The label names the result of a click: checked announces deactivate, unchecked
                // announces activate.
                String action = isChecked() ? getContext().getString(R.string.name_content_description_deactivate): getContext().getString(R.string.name_content_description_activate);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat accessibilityActionCompat = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK,action);
                info.addAction(accessibilityActionCompat);
            }
        });
    }

    public void setPreferenceCallbackHander(PreferenceCallbackHander callbackHander) {
        this.mPreferenceCallbackHander = callbackHander;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    /**
     * Returns the text stored for the <var>on</var> position.
     *
     * @see #getSwitchTextOff()
     */
    public CharSequence getSwitchTextOn() {
        return mSwitchOn;
    }

    /**
     * Stores the text for the <var>on</var> position and notifies listeners of the change.
     *
     * @param summary The text for the <var>on</var> position.
     * @see #getSwitchTextOn()
     * @see #setSwitchTextOff(CharSequence)
     */
    public void setSwitchTextOn(CharSequence summary) {
        mSwitchOn = summary;
        notifyChanged();
    }

    /**
     * Stores the text for the <var>on</var> position from a string resource.
     *
     * @param resId The resource ID of the text for the <var>on</var> position.
     * @see #getSwitchTextOn()
     * @see #setSwitchTextOff(CharSequence)
     */
    public void setSwitchTextOn(int resId) {
        setSwitchTextOn(getContext().getString(resId));
    }

    /**
     * Returns the text stored for the <var>off</var> position.
     *
     * @see #getSwitchTextOn()
     */
    public CharSequence getSwitchTextOff() {
        return mSwitchOff;
    }

    /**
     * Stores the text for the <var>off</var> position and notifies listeners of the change.
     *
     * @param summary The text for the <var>off</var> position.
     * @see #getSwitchTextOff()
     * @see #setSwitchTextOn(CharSequence)
     */
    public void setSwitchTextOff(CharSequence summary) {
        mSwitchOff = summary;
        notifyChanged();
    }

    /**
     * Stores the text for the <var>off</var> position from a string resource.
     *
     * @param resId The resource ID of the text for the <var>off</var> position.
     * @see #getSwitchTextOff()
     * @see #setSwitchTextOn(CharSequence)
     */
    public void setSwitchTextOff(int resId) {
        setSwitchTextOff(getContext().getString(resId));
    }

    /**
     * Depth-first search. Within one group it stops at the first CompoundButton, but nested groups
     * before it are still searched.
     */
    private void clearListenerInViewGroup(ViewGroup root) {
        if (root == null) {
            return;
        }
        final int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof CompoundButton) {
                final CompoundButton switchView = (CompoundButton) child;
                switchView.setOnCheckedChangeListener(null);
                break;
            }
            if (child instanceof ViewGroup) {
                clearListenerInViewGroup((ViewGroup) child);

            }
        }
    }

    public interface PreferenceCallbackHander {
        void onclick(String key);
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // A vetoed change puts the button back. The preference state is never set, so it stays
            // as it was.
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }
            CustomSwitchPreference.this.setChecked(isChecked);
        }
    }
}
