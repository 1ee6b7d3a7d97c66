/*
 * Presenter for the messages list. It watches two content URIs and collapses bursts of change
 * notifications into one delayed refreshMessages() call on the view, run on the main thread. It
 * also handles call taps by checking the number and the line's registration before it navigates or
 * shows a toast. bind() and unbind() must be paired so that notifications stop when the view goes
 * away. Error and unread counts are read through a new repository interface on every call.
 */
package com.valsaro.digits.messages.messages.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.ui.fragments.MessagesView;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.List;

public class MessagesPresenterImpl implements MessagesPresenter {
    private static final String TAG = MessagesPresenterImpl.class.getSimpleName();
    /**
     * The same message code is used to queue a refresh and to cancel one, so at most one refresh
     * is pending at a time.
     */
    private static final int REFRESH_MESSAGES = 0;
    private final MessagesView view;
    private Context mContext;
    private MessagesNavigator mNavigator;
    private ContentResolver mContentResolver;
    private Handler mHandler;

    public MessagesPresenterImpl(MessagesView messagesView, Context context) {
        view = messagesView;
        mContext = context;
        mNavigator = new MessagesNavigator(context);
        // The handler is bound to the main looper, so refreshMessages() runs on the UI thread
        // whichever thread posts. It ignores msg.what, so any message sent to it triggers a
        // refresh.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (messagesView != null) {
                    FileLogUtils.d(TAG, "******* refresh");
                    messagesView.refreshMessages();
                }
            }
        };
        mContentResolver = context.getContentResolver();
    }

    @Override
    public void bind() {
        if (mContentResolver != null) {
            // With notifyForDescendants set to true, changes to child URIs under either content
            // URI also fire the observer. The single observer is registered for both URIs, and one
            // unregister call removes it from both.
            mContentResolver.registerContentObserver(MessagesRepository.ConversationsView.CONTENT_URI, true, mMessagesObserver);
            mContentResolver.registerContentObserver(MessagesRepository.MessagesCommon.CONTENT_URI, true, mMessagesObserver);
        }
    }

    @Override
    public void unbind() {
        if (mContentResolver != null && mMessagesObserver != null) {
            // The observer is kept, so a later bind() registers it again.
            mContentResolver.unregisterContentObserver(mMessagesObserver);
        }
    }

    @Override
    public void onCallClicked(String remoteUri, String lineId) {
        FileLogUtils.d(TAG, "onCallClicked()");
        // An invalid number stops here with a short toast and never reaches navigation.
        if (Utils.isInvalidNumber(remoteUri)) {
            FileLogUtils.d(TAG, "onCallClicked. isInvalidNumber " + remoteUri);
            Toast.makeText(mContext, mContext.getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
        } else {
            //check if line is registered or not
            navigateToSelectedFunction(remoteUri, lineId);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this presenter, so
     * construction must happen on a looper thread such as the main thread. The field initializer
     * runs before the constructor body, but mHandler is only read later, inside onChange.
     */
    private ContentObserver mMessagesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(final boolean selfChange) {
            super.onChange(selfChange);
            // Changes that arrive while a messages sync is in progress are dropped, not deferred.
            if (view != null && !UCCMainApp.getInstance().isMessagesSyncInProgress()) {
                FileLogUtils.d(TAG, "******** load messages");
                // This is a debounce: each change cancels the pending refresh and schedules a new
                // one 100 ms out. For example, ten changes 20 ms apart produce a single refresh
                // 100 ms after the last one.
                mHandler.removeMessages(REFRESH_MESSAGES);
                mHandler.sendEmptyMessageDelayed(REFRESH_MESSAGES, 100);
            }
        }
    };

    private void navigateToSelectedFunction(String remoteUri, String lineId) {
        if (view == null) return;
        // An unknown line id gives null and is treated like an unregistered line. Without
        // internet, the toast uses the configured "CDC06" text when it is non-empty and the
        // built-in string otherwise. With internet, the toast says the client is still
        // initializing.
        Line line = Lines.getInstance(mContext).getLineByLineId(lineId);
        if (line != null && line.registered) {
            mNavigator.navigateToCallScreen(remoteUri, lineId, false);
        } else {
            if(!ConnectivityUtils.isInternetConnectivityAvailable()) {
                String errorMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                String toastError = TextUtils.isEmpty(errorMessage) ? mContext.getString(R.string.call_error_connection):errorMessage;
                Toast.makeText(mContext,toastError, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext,mContext.getString(R.string.please_wait_client_initializing), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public int getErrorMsgCount(List<String> convoIds) {
       // A new repository interface is built for each count request.
       return new MessagesRepositoryInterface(mContext).getErrMsgsCount(convoIds);

    }

    @Override
    public int getUnreadMsgCount(List<String> convoIds) {
        return  new MessagesRepositoryInterface(mContext).getUnreadMessageCountForLines(convoIds);
    }
}
