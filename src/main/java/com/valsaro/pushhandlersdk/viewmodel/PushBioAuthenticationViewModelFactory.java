/*
 * Holds an activity, a controller, a parameter map and a two-factor flag. It hands all four to a
 * new PushBioAuthenticationViewModel each time the provider asks for one.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsaro.pushhandlersdk.controller.PushAuthController;

import java.util.Map;

public class PushBioAuthenticationViewModelFactory implements ViewModelProvider.Factory {
    private Activity activity;
    private PushAuthController controller;
    private Map<String, String> datParams;
    private boolean is2FaFlow;

    public PushBioAuthenticationViewModelFactory(Activity activity, PushAuthController controller, Map<String, String> datParams, boolean is2faFlow) {
        this.activity = activity;
        this.controller = controller;
        this.datParams = datParams;
        this.is2FaFlow = is2faFlow;
    }
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so the result is a PushBioAuthenticationViewModel whatever class
        // is requested, with the flag passed through unchanged.
        return (T) new PushBioAuthenticationViewModel(this.activity, this.controller, this.datParams, this.is2FaFlow);
    }
}
