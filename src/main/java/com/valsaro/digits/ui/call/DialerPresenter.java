/*
 * Decides what happens when the user taps the audio or video call button on the dial pad. Each
 * click first checks for a missing SIM in CM mode, then internet connectivity. It then either
 * recalls the last dialed number into an empty pad, shows a no-lines or tablet emergency notice,
 * or resolves a line id and hands the number to the DialerListener's onDial. The DialerView
 * supplies the selected line and the permission checks, and its pad is cleared after each audio
 * dial. Active lines are read again from Lines at every decision rather than cached.
 */
package com.valsaro.digits.ui.call;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.util.List;

public class DialerPresenter {
    private DialerFragment.DialerListener listener;
    private Context mContext;
    private DialerView mView;

    /**
     * Only stores the three collaborators, which every later method dereferences without a null
     * check.
     */
    public DialerPresenter(Context context, DialerView view, DialerFragment.DialerListener listener) {
        mContext = context;
        mView = view;
        this.listener = listener;
    }

    /**
     * A null list from Lines counts as no active lines, the same as an empty one.
     */
    public boolean anyLinesActive() {
        List<Line> activeLines = Lines.getInstance(mContext).getActiveLines();
        return activeLines != null && !activeLines.isEmpty();
    }

    /**
     * Uses the configured modal message for key CDC12 when one exists; otherwise it builds one
     * from bundled strings, with an empty cleft and the cdc12_cright string as cright.
     */
    public void show911TabAlertDialog() {
        DeviceConfigMessagesModel modalMessage = DeviceConfigData.getInstance().getModalMessage("CDC12");
        if (modalMessage == null) {
            modalMessage = new DeviceConfigMessagesModel();
            modalMessage.setHeadertext(mContext.getString(R.string.cdc12_header_title));
            modalMessage.setBodytext(mContext.getString(R.string.cdc12_header_message));
            modalMessage.setCleft("");
            modalMessage.setCright(mContext.getString(R.string.cdc12_cright));
        }
        Utils.showErrorDialog(modalMessage, mContext);
    }

    /**
     * number must be non-null because isEmpty is called on it; the checks run in order: SIM,
     * connectivity, empty input, then whether dialing is allowed.
     */
    public void audioCallClicked(String number) {
        Line line;
        if (Utils.isSimNotPresentInCMMode(mContext)) {
            Utils.showSimNotPresentDialog(mContext);
        } else if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            List<Line> activeLines;
            if (!number.isEmpty()) {
                // Dialing goes ahead for an engineering code, for an emergency number, or when at
                // least one line is active; anything else gets the no-lines message.
                if (UCCMainApp.getInstance().isEngineeringCode(number) || anyLinesActive()
                        || TelephonyUtils.isEmergencyCallingNumber(number)) {
                    activeLines = Lines.getInstance(mContext).getActiveLines();
                    // Falls through to the tablet emergency dialog only when the list is non-null
                    // and empty and the device is a tablet, for example a tablet with zero active
                    // lines dialing an emergency number.
                    if (activeLines == null || !activeLines.isEmpty() || !Utils.isTablet(mContext)) {
                        // Exactly one active line is used directly; with zero lines, several lines
                        // or a null list, the view's selected line is used instead, so two active
                        // lines means the selected one.
                        if (activeLines == null || activeLines.size() != 1) {
                            line = mView.getSelectedLine();
                        } else {
                            line = activeLines.get(0);
                        }
                        FileLogUtils.d("DialerFragment", " line : " + line);
                        initiateCall(number, line, activeLines);
                        return;
                    }
                    show911TabAlertDialog();
                    return;
                }
                displayNolinesActiveMessage();
            } else {
                // An empty dial pad recalls the last dialed number
                String lastDailedNumber = PersistenceManager.getInstance().getLastDailedNumber();
                // Nothing is written when no number was saved, so the pad stays empty.
                if (!TextUtils.isEmpty(lastDailedNumber)) {
                    mView.setTextContainerData(lastDailedNumber);
                }
            }
        } else {
            displayNoInternetToast();
        }
    }

    /**
     * Configured toast text for key CDC06 wins; a null or empty value falls back to the bundled
     * connection error string.
     */
    public void displayNoInternetToast() {
        String errorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = mContext.getString(R.string.call_error_connection);
        }
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Tablets get the emergency dialog instead of a toast; phones get a short toast with
     * configured text, or the bundled text when none is set.
     */
    public void displayNolinesActiveMessage() {
        if (Utils.isTablet(mContext)) {
            show911TabAlertDialog();
            return;
        }
        String errorMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC11");
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = mContext.getString(R.string.lines_disabled_dialer_fab);
        }
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the audio path, engineering codes get no special case here, and an empty pad returns
     * right after recalling the last number.
     */
    public void videoCallClicked(String number) {
        if (Utils.isSimNotPresentInCMMode(mContext)) {
            Utils.showSimNotPresentDialog(mContext);
        } else if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            if (number.isEmpty()) {
                String lastDailedNumber = PersistenceManager.getInstance().getLastDailedNumber();
                if (!TextUtils.isEmpty(lastDailedNumber)) {
                    mView.setTextContainerData(lastDailedNumber);
                }
                return;
            }
            if (anyLinesActive() || TelephonyUtils.isEmergencyCallingNumber(number)) {
                initiateVideoCall(number);
            } else {
                displayNolinesActiveMessage();
            }
        } else {
            displayNoInternetToast();
        }
    }

    /**
     * Only non-emergency numbers reach onDial with true as the second argument; emergency numbers
     * go to onDial with false, after the same SIM, tablet and E911 permission checks that
     * initiateCall uses.
     */
    private void initiateVideoCall(String number) {
        Line line;
        List<Line> activeLines;
        DialerFragment.DialerListener dialerListener;
        String lineId;
        if (!TelephonyUtils.isEmergencyCallingNumber(number)) {
            // When the view reports no permission for this request code, nothing is dialed here.
            if (mView.hasCallPermission(3022)) {
                activeLines = Lines.getInstance(mContext).getActiveLines();
                Line selectedLine = mView.getSelectedLine();
                // Prefers the selected line's id when it is non-empty, otherwise the first active
                // line's id.
                this.listener.onDial(number, true,
                        (selectedLine != null && !TextUtils.isEmpty(selectedLine.lineId)) ? selectedLine.lineId
                                : activeLines.get(0).lineId);
            }
        } else if (TelephonyUtils.isSimCardAvailable(mContext) && !Utils.isTablet(mContext)) {
            activeLines = Lines.getInstance(mContext).getActiveLines();
            line = getLine(activeLines);
            dialerListener = this.listener;
            // lineId is the picked line's id if non-empty, else the first active line's id, else
            // null when there are no active lines.
            lineId = (line == null || TextUtils.isEmpty(line.lineId)) ? (activeLines == null || activeLines.size() <= 0) ? null : activeLines.get(0).lineId : line.lineId;
            dialerListener.onDial(number, false, lineId);
        } else if (Utils.hasAllE911Permissions(mContext)) {
            activeLines = Lines.getInstance(mContext).getActiveLines();
            // As in audioCallClicked, a tablet with a non-null empty line list shows the emergency
            // dialog instead of dialing.
            if (activeLines != null && activeLines.isEmpty() && Utils.isTablet(mContext)) {
                show911TabAlertDialog();
                return;
            }
            line = getLine(activeLines);
            dialerListener = this.listener;
            lineId = (line == null || TextUtils.isEmpty(line.lineId)) ? (activeLines == null || activeLines.size() <= 0) ? null : activeLines.get(0).lineId : line.lineId;
            dialerListener.onDial(number, false, lineId);
        } else {
            // Reached for emergency numbers when the device has neither the direct SIM path nor
            // all E911 permissions.
            mView.launchPermissionActivity();
        }
    }

    /**
     * Does nothing for an empty number. Every dial path picks lineId the same way: the given
     * line's id if non-empty, otherwise the first active line's id, otherwise null. It then clears
     * the pad through the view.
     */
    private void initiateCall(String dialedNumber, Line line, List<Line> activeLines) {
        String lineId = null;
        if (!TextUtils.isEmpty(dialedNumber)) {
            DialerFragment.DialerListener dialerListener;
            if (TelephonyUtils.isEmergencyCallingNumber(dialedNumber)) {
                // Phones with a SIM dial emergency numbers without an E911 permission check;
                // tablets and devices without a SIM need those permissions, or the permission
                // screen is launched.
                if (TelephonyUtils.isSimCardAvailable(mContext) && !Utils.isTablet(mContext)) {
                    dialerListener = this.listener;
                    if (line == null || TextUtils.isEmpty(line.lineId)) {
                        if (activeLines != null && activeLines.size() > 0) {
                            lineId = activeLines.get(0).lineId;
                        }
                    } else {
                        lineId = line.lineId;
                    }
                    dialerListener.onDial(dialedNumber, false, lineId);
                    mView.clearNumberEnableSearch();
                } else if (Utils.hasAllE911Permissions(mContext)) {
                    dialerListener = this.listener;
                    if (line == null || TextUtils.isEmpty(line.lineId)) {
                        if (activeLines != null && activeLines.size() > 0) {
                            lineId = activeLines.get(0).lineId;
                        }
                    } else {
                        lineId = line.lineId;
                    }
                    dialerListener.onDial(dialedNumber, false, lineId);
                    mView.clearNumberEnableSearch();
                } else {
                    mView.launchPermissionActivity();
                }
            } else if (UCCMainApp.getInstance().isEngineeringCode(dialedNumber)) {
                dialerListener = this.listener;
                if (line == null || TextUtils.isEmpty(line.lineId)) {
                    if (activeLines != null && activeLines.size() > 0) {
                        lineId = activeLines.get(0).lineId;
                    }
                } else {
                    lineId = line.lineId;
                }
                dialerListener.onDial(dialedNumber, false, lineId);
                mView.clearNumberEnableSearch();
            } else if (mView.hasCallPermission(3021)) {
                dialerListener = this.listener;
                if (line == null || TextUtils.isEmpty(line.lineId)) {
                    if (activeLines != null && !activeLines.isEmpty()) {
                        lineId = activeLines.get(0).lineId;
                    }
                } else {
                    lineId = line.lineId;
                }
                dialerListener.onDial(dialedNumber, false, lineId);
                mView.clearNumberEnableSearch();
            }
        }
    }

    /**
     * Makes the same choice as audioCallClicked: the only active line when exactly one exists,
     * otherwise the view's selected line.
     */
    private Line getLine(List<Line> activeLines) {
        return (activeLines == null || activeLines.size() != 1) ? mView.getSelectedLine() : activeLines.get(0);
    }
}
