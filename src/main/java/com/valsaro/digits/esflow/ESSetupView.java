/*
 * Declares the screens and view changes a setup and sign-in flow can ask for. Calls cover
 * progress, error, number entry, code entry, line listing and dashboard. The view is linked to its
 * ESSetupPresenter through setPresenter.
 */
package com.valsaro.digits.esflow;

import java.util.List;

public interface ESSetupView {

	void showAuthenticatedYourPhoneScreen(boolean TmoCase);

	void showSignOutView();

	void handleUpgradeFromPNS();

	void showEnterCodeScreen();

	void navigateToDashBoard(boolean hideBackArrow);

	void showSetupError();

	void showLoginFailedEmptyLineListScreen();

	void showConnectivityLostErrorScreen();

	void showEnterNumberScreen();

	void showAuthenticatingProgressScreen();

	void showGettingLinesScreen();

	void showAuthenticatingPhoneScreen();

	void showNumberIdentificationFailedScreen();

	void showDetectingNumberProgressScreen();

	void showSetupMessage(String message);

	/**
	 * Receives the distinct provisioned line numbers the retry-or-register choice is built from.
	 */
	void showRetryOrRegisterUI(List<String> mDistinctProvisionedLines);

	void showLoginFailedScreen();

	void setVerifiedImageViewAnimation(int resourceID);

	void showProgressScreen(String message);

	void setProgressWheelAnimation();

	void cancelProgress();

	void setHideVerifiedImageViewAnimation();

	void setHideProgressWheelAnimation();

	void showCenteredImageScreen(String text, int resourceID);

	void enableDashBoardButton();

	/**
	 * The count of active lines is what the activation text reports.
	 */
	void showLineActivationText(int numberOfActiveLines);

	void setPresenter(ESSetupPresenter presenter);

	void increaseTitleTextViewWidth(int width);

	void resetTitleTextViewWidth();

	/**
	 * Implementations decide which screen is recorded as current; no value is passed in.
	 */
	void setCurrentScreen();

	void initLinesRelatedViews();

	void showBootupFailedScreen();

	void showLoginAgain(boolean showGLLogout);
}
