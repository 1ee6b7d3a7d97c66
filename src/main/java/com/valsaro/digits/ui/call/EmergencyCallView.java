/*
 * Callbacks an emergency call screen receives for elapsed time and status.
 */
package com.valsaro.digits.ui.call;

import com.valsaro.digits.core.view.BaseView;

public interface EmergencyCallView extends BaseView {
    void updateDuration(String durationText);

    void updateStatus(int status);
}
