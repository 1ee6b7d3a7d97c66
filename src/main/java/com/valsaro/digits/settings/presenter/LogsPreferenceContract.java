/*
 * Declares the two sides of the logs settings screen: the view shows pick-list dialogs, toasts and
 * preference state, and the presenter lists, zips, shares and deletes trace files and reads a
 * stored device config.
 */
package com.valsaro.digits.settings.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LogsPreferenceContract {
    public interface LogPreferenceView {
        /**
         * isShare tells the view what the listed files are offered for: the presenter passes true
         * after bulk zipping and false for the delete list.
         */
        void showCustomListDialog(ArrayList<File> selectedList, boolean isShare );
        void showToast(String msg);
        void setEnableShareTracePref(boolean enable);
        void isEnableReadDeviceConfig(boolean enable);
        FragmentActivity getActivity();
    }

    public interface LogPreferencePresenter {
        void deleteCombineTraceS();
        void shareTraces();
        void doZipFile(ArrayList<File> includeFiles, String outFile, boolean checkLength) throws IOException;
        void deleteLogs();
        void shareCombineTraces();
        void fetchAndUpdateRemoteDeviceConfig(Context mContext);
    }
}
