/*
 * Declares the operations a setup presenter offers: binding and unbinding, showing each setup
 * screen, activating and deactivating lines, sign-out, and register or connect calls.
 * ESSetupActivity calls bind in onCreate, startSetupProcess on its first resume when no lines are
 * activated, signOutReq(false) on an allowed back press and unbind in onDestroy.
 */
package com.valsaro.digits.esflow;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public interface ESSetupPresenter {

    void initEsInteractor(Context context, Handler handler);

    void bind();

    void unbind();

    void startSetupProcess();

    void displayGettingLinesScreen();

    void displayActivationSuccess(boolean isLineActivated);

    void activateLineReq(String selectedLineNumber);

    void activateLines(List<String> lines);

    void startDataModeAuthentication(String simStateFrozenMsisdn);

    void displayVerifyingCodeScreen(String code);

    void displayEnterCodeScreen();

    void displayEnterNumberScreen();

    void displayAuthenticatedYourPhoneScreen(boolean isDisplayed);

    void displayEnterNumberError();

    void displayVerifyingNumberScreen(String number);

    void share2MySlef(String msisdnToShare);

    List<String> getFailedLinesList();

    void getUnUsedLineSelfShareCallBack(String lineId, int error);

    void startGetLines();

    void handleUpgradeFromPNS();

    void getRoleCallBack(int error);

    void showDashBoardUI();

    /**
     * The flag chooses whether a sign-out dialog is shown; the setup activity passes false.
     */
    void signOutReq(boolean showSignOutDialog);

    void deactivateLineReq(String lineId);

    boolean getModeChangeCheck();

    void setModeChangeCheck(boolean check);

    void digitsRegister(String wrgId, String wrgAuth);

    void digitsConnect(String wrgId, String wrgAuth);

    void digitsUnregister();
}
