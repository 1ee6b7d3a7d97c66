/*
 * Contract for screens that set up their controls, show toast messages and expose their context
 * and hosting activity.
 */
package com.valsaro.digits.core.view;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public interface BaseView {

    void initializeControls();

    void showToastMessage(String message);

    Context getContext();    
    
    @Nullable
    FragmentActivity getActivity();

}
