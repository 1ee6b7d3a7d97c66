/*
 * Creates a PushBioConfirmationViewModel from a stored context, controller and parameter map
 * whenever the provider requests one.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsaro.pushhandlersdk.controller.PushAuthController;

import java.util.Map;

public class PushBioConfirmationViewModelFactory implements ViewModelProvider.Factory {
    private Context context;
    private PushAuthController controller;
    private Map<String, String> datParams;

    public PushBioConfirmationViewModelFactory(Context context, PushAuthController controller, Map<String, String> datParams) {
        this.context = context;
        this.controller = controller;
        this.datParams = datParams;
    }
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The stored context is cast to Activity, so this factory must be given an Activity; any
        // other Context throws ClassCastException when the view model is created.
        return (T) new PushBioConfirmationViewModel((Activity) this.context, this.controller, this.datParams);
    }
}
