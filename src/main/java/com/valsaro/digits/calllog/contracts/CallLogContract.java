/*
 * Groups the interfaces for the call log list screen. The Presenter fetches and refreshes entries
 * for a set of line ids, deletes entries and counts unread calls. The View receives
 * flexible-adapter items with a flag for further data and is told when refresh, loading and
 * actions finish. The Navigator opens call or messaging screens.
 */
package com.valsaro.digits.calllog.contracts;

import android.content.Context;

import com.valsaro.digits.core.navigator.BaseNavigator;
import com.valsaro.digits.core.presenter.BasePresenter;
import com.valsaro.digits.core.view.BaseView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CallLogContract {

    public interface Presenter extends BasePresenter {
        void fetchTotalCallList(Context context, ArrayList<String> lineIdList, List<String> prevMonthCalls, boolean isIncomingCall, String selectedLineId);

        void onRefresh(ArrayList<String> lineIdList);

        int getUnreadCallsCount(ArrayList<String> lineIdList);

        void reloadData();

        void onContextMenuDelete(List<String> recentIds, String lineId);

        void onCallClicked(String contactNumber, String defaultLineId, boolean isWifiCall);

        void setSelectedLineId(String selectedLineId);

        boolean meetingLogClicked(long callLogId);
    }

    public interface View extends BaseView {
        /**
         * hasMoreData tells the view whether entries remain beyond those passed here.
         */
        void setData(List<AbstractFlexibleItem> abstractFlexibleItems, boolean hasMoreData);

        void onRefreshFinished();

        void reloadData(Context context, ArrayList<String> lineIdList, boolean shouldShowSpinner);

        /**
         * Receives the resource URLs of the entries being deleted once the total logs have loaded.
         */
        void totalLogsLoaded(List<String> deletingResUrlList);

        /**
         * The flag tells the view whether the completed action was a deletion.
         */
        void onActionCompleted(boolean delete);
    }

    public interface Navigator extends BaseNavigator {
        void navigateToCallScreen(String contactNumber, String defaultLineId, boolean isWifiCall);

        void navigateToMessagesScreen(String action, String phoneNumber);
    }
}
