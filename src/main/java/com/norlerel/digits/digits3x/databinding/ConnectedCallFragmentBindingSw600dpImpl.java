package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The sw600dp variant of connected_call_fragment has the same views and bindings as the default
 * one, so it binds the same way.
 */
public class ConnectedCallFragmentBindingSw600dpImpl extends ConnectedCallFragmentBindingImpl {
    public ConnectedCallFragmentBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
