package com.valsaro.digits.messages.conversation.ui.adapters;

/**
 * A message row that shows a file transfer's progress.
 */
public interface ProgressAwareView {
    void updateDownloadProgress(int percent);
}
