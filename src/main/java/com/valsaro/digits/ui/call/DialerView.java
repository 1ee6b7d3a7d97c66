/*
 * Screen operations the dialer presenter calls: fill the number, read the selected line, check
 * permissions, clear input.
 */
package com.valsaro.digits.ui.call;

import com.valsaro.digits.esflow.Line;

public interface DialerView {
    void setTextContainerData(String val);

    void launchPermissionActivity();

    boolean hasCallPermission(int requestCode);

    Line getSelectedLine();

    void clearNumberEnableSearch();
}
