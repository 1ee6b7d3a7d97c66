/*
 * Declares the voicemail list contract. The presenter counts unread items and refreshes for
 * selected line ids, loads lists, acts on selections, marks items read, places calls and forwards
 * files. The view is given lists and completion signals. The navigator opens the greetings,
 * details, messages and call screens. Its Presenter extends BasePresenter from the presenter.base
 * package, not the core.presenter one the greeting contracts use.
 */
package com.valsaro.digits.voicemail.contracts;

import android.content.Context;

import com.valsaro.digits.core.navigator.BaseNavigator;
import com.valsaro.digits.core.view.BaseView;
import com.valsaro.digits.presenter.base.BasePresenter;
import com.valsaro.digits.voicemail.model.Voicemail;

import java.util.ArrayList;
import java.util.List;

public interface VoicemailContract {

    interface Presenter extends BasePresenter {

        /**
         * Returns the count directly rather than through the view.
         */
        int getUnreadVMCount(ArrayList<String> selectedLineIds);

        /**
         * Each context menu action receives the selected positions along with the voicemail list
         * those positions refer to.
         */
        void onContextMenuDelete(List<Integer> selectedItems, List<Voicemail> allVoicemails);

        void onContextMenuMarkAsRead(List<Integer> selectedItems, List<Voicemail> allUnreadVoicemails);

        void onContextMenuMarkAsUnread(List<Integer> selectedItems, List<Voicemail> allVoicemails);

        void onDownloadSelectedItems(List<Integer> selectedItems, List<Voicemail> allVoicemails);

        void onRefresh(ArrayList<String> selectedLineIds);

        void markAsRead(Context context, long id, String lineId, String resourceURL, long voicemailReceivedTime);

        void fetchTotalVMList(Context context, ArrayList<String> selectedLines, List<String> queryParams, String sortType);

        void disposeCompositeDisposable();

        void onCallClicked(String number, String lineId, boolean isNewVMDownloading);

        void forwardVoiceMail(String filePath, String deviceLineId);
    }

    interface View extends BaseView {
        void onActionCompleted(boolean isRead);

        void setData(List<Voicemail> voiceMailList);

        void onRefreshFinished();

        void reloadData();

        void totalVMLoaded(List<Voicemail> voiceMailList);
    }

    interface Navigator extends BaseNavigator {
        void navigateToVoicemailGreetings();

        void navigateToVoicemailDetails(long voiceMailId);

        void navigateToMessagesScreen(String title, String name);

        void navigateToCallScreen(String number, String lineId, boolean isBackToVM);

    }
}
