package com.valsaro.digits.system;

import android.app.Activity;
import android.content.Context;

import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread counts behind the dashboard tab badges and the notification numbers: missed calls,
 * messages and voicemails of the registerable lines, read from the local stores.
 */
public class BadgeCountManager {

    private static BadgeCountManager sInstance;

    private int mUnreadCallCount;
    private int mUnreadMessageCount;
    private int mUnreadVoicemailCount;

    public static synchronized BadgeCountManager getInstance() {
        if (sInstance == null) {
            sInstance = new BadgeCountManager();
        }
        return sInstance;
    }

    /** Reads the three unread counts again. */
    public void initBadgeCountVariables() {
        Context context = UCCMainApp.getInstance();
        List<String> lineIds = new ArrayList<>();
        for (Line line : Lines.getInstance(context).getRegisterablePhoneLines()) {
            lineIds.add(line.lineId);
        }
        mUnreadCallCount = CallLogLocalDataSource.getInstance().getUnreadCallLogsCount(context, null);
        mUnreadVoicemailCount = VoicemailLocalDataSource.getInstance().getUnreadVoicemailsCount(context, null);
        mUnreadMessageCount = new MessagesRepositoryInterface(context).getUnreadMessageCountForLines(lineIds);
    }

    public int getTotalUnreadCount() {
        return mUnreadCallCount + mUnreadMessageCount + mUnreadVoicemailCount;
    }

    /** Reads the counts again and shows them on the dashboard's tabs when it is in front. */
    public void updateTabBadgeCount() {
        initBadgeCountVariables();
        Activity activity = UCCMainApp.getInstance().getCurrentActivity();
        if (activity instanceof DashBoardActivity) {
            final DashBoardActivity dashboard = (DashBoardActivity) activity;
            final int calls = mUnreadCallCount;
            final int messages = mUnreadMessageCount;
            dashboard.runOnUiThread(() -> {
                dashboard.updateCallUnreadCount(calls);
                dashboard.updateMessagesUnreadCount(messages);
            });
        }
    }
}
