/*
 * Callback interface that reports, as a boolean, whether a call transfer succeeded.
 */
package com.valsaro.digits.ui.call;

public interface CSCallTransferlView {
    void onCMModeCallTransferStatus(boolean isSucces);
}
