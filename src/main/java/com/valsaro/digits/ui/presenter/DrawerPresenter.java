/*
 * Declares the navigation drawer presenter's operations: item clicks and on/off toggles, E911
 * address and self-share error dialogs, and two callbacks that receive response codes for
 * unused-line lookups, one of which also carries an msisdn string.
 */
package com.valsaro.digits.ui.presenter;

import android.content.Context;
import android.view.View;

import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.ui.models.DrawerObject;

/**
 * Presenter created for Hamburger Bar
 */
public interface DrawerPresenter {

    void drawerItemClick(DrawerObject item, View view, int position);

    void drawerItemToggle(DrawerObject drawerObject, boolean isActivation);
    void showE911AddressErrorDialog(Line line);
    
    void getUnUsedLinesCallBack(int responseCode);

    void getUnUsedLineSelfShareCallBack(String msisdn, int responseCode);

    void showShare2SelfLineErrorDialog(Context context, int error_code);
}
