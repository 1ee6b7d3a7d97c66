package com.valsaro.digits.esflow;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Setup flow driven by ESSetupActivity. It binds in onCreate, unbinds in onDestroy, calls
 * startSetupProcess on first resume when no lines are activated, and calls signOutReq(false) on an
 * allowed back press.
 */
public interface ESSetupPresenter {

    void initEsInteractor(Context context, Handler handler);

    void bind();

    void unbind();

    void startSetupProcess();

    void displayGettingLinesScreen();

    void displayActivationSuccess(boolean displayErrorMessage);

    void activateLineReq(String selectedLineNumber);

    void activateLines(List<String> lines);

    void startDataModeAuthentication(String simStateFrozenMsisdn);

    void displayVerifyingCodeScreen(String msisdnTo);

    void displayEnterCodeScreen();

    void displayEnterNumberScreen();

    void displayAuthenticatedYourPhoneScreen(boolean actAsFragments);

    void displayEnterNumberError();

    void displayVerifyingNumberScreen(String number);

    void share2MySlef(String value);

    List<String> getFailedLinesList();

    void getUnUsedLineSelfShareCallBack(String msisdn, int reqCode);

    void startGetLines();

    void handleUpgradeFromPNS();

    void getRoleCallBack(int mode);

    void showDashBoardUI();

    void signOutReq(boolean isDM);

    void deactivateLineReq(String msisdn);

    boolean getModeChangeCheck();

    void setModeChangeCheck(boolean check);

    void digitsRegister(String userID, String userToken);

    void digitsConnect(String userID, String userToken);

    void digitsUnregister();
}
