/*
 * Supplies a ViewModelProvider with NalViewModel instances built from a context, NalController,
 * NalControllerDat and NalOverride that are captured once at construction and shared by every
 * model it creates.
 */
package com.valsaro.nalactivitysdk.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory that creates NalViewModel instances with the controller dependencies
 */
public class NalViewModelFactory implements ViewModelProvider.Factory {

    private Context context;
    private NalController controller;
    private NalControllerDat nalControllerDat;
    private NalOverride nalOverride;


    public NalViewModelFactory(Context context,
                               NalController controller, NalControllerDat nalControllerDat, NalOverride nalOverride){
        this. context = context;
        this.controller = controller;
        this.nalControllerDat = nalControllerDat;
        this.nalOverride = nalOverride;
    }



    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested modelClass is not consulted: each call returns a new NalViewModel, and the
        // unchecked cast means the caller must ask for NalViewModel or a supertype of it.
        return (T) new NalViewModel(context, controller, nalControllerDat,nalOverride  );
    }

}
