/*
 * Display operations a call screen provides: timed toast dialogs (one overload adds a delay),
 * alerts, a wait dialog, plain messages and hold-time header updates.
 */
package com.valsaro.digits.ui.call;

public interface CallView {
	void showToastDialog(String message, int duration);

	void dismissToastDialog();

	void showToastDialog(String message, int duration, long delay);

	void showAlertDialog(String title, String message);

	void dismissDialogWait();

	void showDialogWait(String message);

	void showMessage(String message);

	void showPhoneNumberEmptyMessage();

	void updateHoldTime(String message);

	void refreshHoldHeader();
}
