/*
 * Builds a PinViewModel from the context, controller and parameter map it holds. The same map is
 * passed on each call, so the defaults a view model adds to it remain for the next one.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsaro.pushhandlersdk.controller.PushAuthController;

import java.util.Map;

public class PinViewModelFactory implements ViewModelProvider.Factory {
    private Context context;
    private PushAuthController controller;
    private Map<String, String> datParams;

    public PinViewModelFactory(Context context, PushAuthController controller, Map<String, String> datParam) {
        this.context = context;
        this.controller = controller;
        this.datParams = datParam;
    }
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked; a PinViewModel is returned whatever class is requested.
        return (T) new PinViewModel(this.context, this.controller, this.datParams);
    }
}
