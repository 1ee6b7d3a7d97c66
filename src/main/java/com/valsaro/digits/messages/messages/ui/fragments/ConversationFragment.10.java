package com.valsaro.digits.messages.messages.ui.fragments;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.emojikeyboardlibrary.controller.EmojiListPanel;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.datamodel.ParticipantData;
import com.valsaro.digits.messages.conversation.models.ConversationStatus;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.messages.ui.activities.ConversationScreenActivity;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.Utils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * Conversation screen fragment: lists messages, handles back presses for its overlays, reads
 * message events aloud when accessibility is on, and enables input based on connectivity and line
 * state.
 */
public class ConversationFragment extends BaseFragment
        implements ConversationView,
        AppBarLayout.OnOffsetChangedListener,
        PreviewContainerView.PreviewModeChangeListener,
        ConnectionEditText.Listener,
        AudioManager.OnAudioFocusChangeListener,
        ImageFullScreenFragment.OnActionSelectedListener,
        ConnectionStatusChangeListener,
        PermissionsStateListener,
        ConversationLoader.ConversationDataListener,
        WidgetsCallBack, EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();
    protected ConversationAdapter adapter;
    private Contact contact;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    private EmojiListPanel emojiPopup;
    private AccessibilityManager manager;
    private MenuInflater menuInflater;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.relativeLayout_search_parent)
    RelativeLayout searchParentLayout;
    @BindView(R.id.edittext_search_conversation)
    EditText searchTextInput;
    /**
     * Must be assigned before scrollToErrorMessagePosition or the read-out methods run, since they
     * post to it.
     */
    public Handler mHandler = null;
    /**
     * 0 means no error message to find; checkAndLoadErrorMessage returns false for 0.
     */
    long mErrMsgTimeStamp = 0;
    private ArrayList<Contact> mContacts = new ArrayList<>();
    private String mSearchKey = "";
    private boolean mShowErrMessage = false;
    public ConversationPresenterImpl presenter;

    /**
     * Returns true only when the list was scrolled to the error message. A zero timestamp or a
     * cleared flag returns false at once. The timestamp is in seconds, matching item timestamps
     * divided by 1000.
     */
    private boolean checkAndLoadErrorMessage(long messageTimeStamp){

        FileLogUtils.d(TAG, "checkAndLoadErrorMessage " + messageTimeStamp + " mShowErrMessage " + mShowErrMessage + " count : " + adapter.getItemCount());
        boolean returnVal = false;

        if ((messageTimeStamp ==0) || !mShowErrMessage){
            return returnVal;
        }

         /* stop fetching of messages once reached the error message. */
        // Conversation Size >= page size
        if(adapter.getItemCount() >= 40 ) {
            int firstVisiblePos = -1;
            long firstVisibleTimestamp = 0;
            // The first non-header item is the oldest loaded message. If every item is a header,
            // its timestamp stays 0 and the scroll branch runs.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if(adapter.getItem(i).isHeader()) {
                    continue;
                }else {
                    firstVisiblePos = i;
                    break;
                }
            }

            if((firstVisiblePos > -1) &&(adapter.getItem(firstVisiblePos)!=null)) {
                // Milliseconds to seconds by integer division: 12345678 ms becomes 12345, so any
                // error timestamp must also be whole seconds.
                firstVisibleTimestamp = adapter.getItem(firstVisiblePos).getTimestamp() / 1000;
            }

            FileLogUtils.d(TAG, " firstVisibleTimestamp " + firstVisibleTimestamp);
            // The oldest loaded message is newer than the error, so older messages are loaded from
            // that point instead of scrolling, and this call returns false.
            if ((firstVisibleTimestamp > messageTimeStamp)) {

                // load one page messages, then do the errmessage check and load messages if required.
                loadErrorConversations(firstVisibleTimestamp);
            }else if (firstVisibleTimestamp <= messageTimeStamp) {

                returnVal = scrollToErrorMessagePosition(messageTimeStamp);
            }

            // Conversation Size < page size
        } else if( adapter.getItemCount() > 0) {

            //For small data sets, we do have the error message already.
            returnVal = scrollToErrorMessagePosition(messageTimeStamp);
        }

        return returnVal;
    }

    private boolean scrollToErrorMessagePosition(long messageTimeStamp) {
        // 0 doubles as "not found", so a match at position 0 is treated as no match and leaves
        // mShowErrMessage set.
        int errPos = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if(adapter.getItem(i).isHeader()) {
                continue;
            }else {
                long itemTimestamp = adapter.getItem(i).getTimestamp() / 1000;
                if (itemTimestamp == messageTimeStamp) {
                    errPos = i;
                    break;
                }
            }
        }

        FileLogUtils.d(TAG, " checkAndLoadErrorMessage " + messageTimeStamp + " scrollToErrorMessagePosition" + errPos);
        if(errPos > 0) {
            mShowErrMessage = false;
        }

        if((errPos > 0) && !isVisible(errPos) ) {
            // Scroll listeners are removed so this programmatic jump is not handled as a user
            // scroll; they are added back after 1000 ms on mHandler.
            removeScrollListeners();
            recyclerView.getLayoutManager().scrollToPosition(errPos);
            mHandler.postDelayed(() -> {
                addScrollListeners();
            }, 1000);
            return true;
        }

        return false;
    }

    /**
     * Only completely visible rows count. When none are, both bounds are -1, so no position of 0
     * or more counts as visible.
     */
    private boolean isVisible(int i) {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = llm.findFirstCompletelyVisibleItemPosition();
        int last =  llm.findLastCompletelyVisibleItemPosition();

        FileLogUtils.d(TAG, " isVisible " + i + "? first : " + first + " last:" + last);

        if(first<= i && i<= last) {
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void onConversationParticipantDataLoaded(ParticipantData participantData) {
        FileLogUtils.d(TAG, " onConversationParticipantDataLoaded " + participantData);
        mContacts = participantData.getParticipantsData();
        // contact is set only for a single participant with thread type 0; otherwise it keeps its
        // earlier value.
        if(mContacts.size() == 1 && presenter.getThreadType() == 0) {
            contact = mContacts.get(0);
        }

        updateTitle(mContacts);
        // The toolbar is rebuilt only after a menu inflater exists; until then the title alone is
        // updated.
        if(menuInflater != null) {
            setupToolbarOptions();
        }
    }

    /**
     * Loose number match with PhoneNumberUtils.compare; the first match wins and null means no
     * participant matched.
     */
    public Contact getContactData(String number){
        for ( Contact contact : mContacts ) {
            if(PhoneNumberUtils.compare(number, contact.getNumber())){
                return contact;
            }
        }
        return null;
    }

    @Override
    public void startActivityFromConversation(ResolveInfo resolvedInfo) {
        ActivityInfo activity=resolvedInfo.activityInfo;

        ComponentName name=new ComponentName(activity.applicationInfo.packageName,
                activity.name);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");
        // The explicit component sends the request only to the app the user chose; its result
        // arrives in onActivityResult under code 3005.
        intent.setComponent(name);
        try {
            startActivityForResult(intent, 3005);

        }catch(Exception e) {
            FileLogUtils.d(TAG, "startActivityFromConversation() ==> Exception: " + e.toString());
            Toast.makeText(getContext(), "Permission denied, can not process the request!", Toast.LENGTH_SHORT).show();
        }
        return;
    }

    public void setShowErrorMessage(boolean show, long time) {
        FileLogUtils.d(TAG, " setShowErrorMessage " + show + " time " + time);

        mShowErrMessage = show;
        mErrMsgTimeStamp = time;
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    /**
     * When true, group message updates do not scroll to the newest item.
     */
    private boolean enableMessageIndicator = false;
    public long getThreadId() {
        // 0 is returned while no presenter is attached.
        if(presenter!=null) {
            return presenter.getThreadId();
        }
        return 0;
    }

    @Override
    public void onEmojiKeyboardShown() {
        hideAttachmentView();
    }

    AudioManager mAudioManager;

    private void abandonFocus() {
        mAudioManager.abandonAudioFocus(this);
    }


    @Override
    public void onForward(String path) {
        forwardMessage(path, "");
        removeFullScreenFragment();
    }

    @Override
    public void onDelete(int bitmask, int objectId, String msg, String path, String fileUrl, long timeMillis) {
        // The full screen image is closed before the message is removed so it no longer shows
        // deleted content.
        showImageFullScreen(false);
        presenter.removeMessage(objectId, msg, presenter.getPAFUri(), fileUrl, timeMillis);
        adapter.onDeleteMessageFinished(bitmask);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onIFFBackPressed() {
        removeFullScreenFragment();
    }

    @Override
    public void onDownloadImage(String path) {
        downloadImage(path);
    }

    private void downloadImage(String path) {
        String fileName = Utils.getFileNameFromPath(path);
        FileLogUtils.d(TAG, " downloadImage "+ path + " fileName : " + fileName);

        String destinationPath;
        // Below Android Q the download folder from FileUtils is used; from Q on, a path under the
        // Downloads directory with a DIGITS folder is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            destinationPath = Utils.checkAndRenameFile(FileUtils.DOWNLOADED_DESTINATION_FOLDER + File.separator + fileName);
        } else {
            destinationPath = Utils.checkAndRenameFile(Environment.DIRECTORY_DOWNLOADS + File.separator + "DIGITS" + File.separator + fileName);
        }
        presenter.downloadImage(path, destinationPath);

    }

    /**
     * Order sets priority: emoji panel, search bar, right drawer, compose fragment, then full
     * screen image. The first one that consumes the press returns true.
     */
    public boolean handleBackPressed() {
        if(emojiPopup!=null) {
            final boolean isToHandle = emojiPopup.handleBackPress();
            if(isToHandle) {
                return true;
            }
        }

        if (searchParentLayout != null && searchParentLayout.getVisibility()== View.VISIBLE) {
            // Search results are reset only if a key was entered; closing an empty search just
            // hides the bar.
            if(!TextUtils.isEmpty(mSearchKey)) {
                loadSearchConversations("");
                searchTextInput.setText("");
            }
            showSearchBar(false);
            return true;
        }

        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            removeDetailsFragment();
            return true;
        }

        boolean isTodo = removeComposeMessageFragment();
        if (isTodo)
            return true;

        isTodo = removeFullScreenFragment();
        return isTodo;
    }

    private boolean removeComposeMessageFragment() {
        boolean isTodo = false;
        if (getActivity() == null || getParentFragment() == null || getParentFragment().getChildFragmentManager() == null )
            return isTodo;
        ComposeMessageFragment previousComposeMeesageFragment = (ComposeMessageFragment) getParentFragment().getChildFragmentManager().findFragmentByTag("compose_message");
        if (previousComposeMeesageFragment != null) {
            getParentFragment().getChildFragmentManager().beginTransaction().remove(previousComposeMeesageFragment).commit();
            isTodo = true;
        }
        return isTodo;
    }

    private boolean removeDetailsFragment() {
        if (getActivity() == null || getParentFragment() == null || getParentFragment().getChildFragmentManager() == null || getParentFragment().getChildFragmentManager().findFragmentByTag("ContactDetailsFragment") == null)
            return false;

        // The tag only gates the call; popBackStack removes whatever entry is on top of the
        // parent's child back stack.
        getParentFragment().getChildFragmentManager().popBackStack();

        return true;
    }

    public void registerReceivers() {
        IntentFilter _actionsReceived = new IntentFilter();
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        _actionsReceived.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        // Listens for registration result broadcasts; receiver is registered on the host context.
        getContext().registerReceiver(receiver, _actionsReceived);
    }


    public void initiateNewMessage(String phoneNumber, String messageBody ){

        boolean isPhoneNumber = Utils.isPhoneNumber(phoneNumber);

        FileLogUtils.d(TAG, "isPhoneNumber : " + isPhoneNumber);

        if(isPhoneNumber) {

            // Numbers are normalised to E.164 with US as the default region, then the plus is
            // dropped: "2125550100" becomes "+12125550100", then "12125550100". If formatting
            // returns null, the input is kept as typed.
            String e164Number = PhoneNumberUtils.formatNumberToE164(phoneNumber, "US");
            FileLogUtils.d(TAG, "e164Number : " + e164Number);
            if(e164Number!=null)
                phoneNumber = e164Number.replace("+", "");
        }

        final String mTelephonyNumber = phoneNumber;

        // Launch the conversation
        launchMessageConversation("", mTelephonyNumber, presenter.getThreadIdForConversation(mTelephonyNumber, messageBody, messageBody), messageBody);

    }

    private void updateFTGroupMessage(String messageId, String imdnMsgId) {
        // Tries the IMDN id first and falls back to messageId. If neither finds a message the
        // callable returns null, which RxJava 2 sends to onError as a NullPointerException, so the
        // adapter is left unchanged.
        Observable<MessagesData> updateObservable = Observable.fromCallable(() -> {
            MessagesData result = null;
            if (imdnMsgId != null)
                result = presenter.imGetMessagesDataByMessageId(imdnMsgId, 1, presenter.getPAFUri());

            if (result == null && messageId != null)
                result = presenter.imGetMessagesDataByMessageId(messageId, 1, presenter.getPAFUri());
            return result;
        });

        updateObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MessagesData>() {
                    @Override
                    public void onNext(MessagesData messagesData) {
                        ConversationAdapter.MessageUpdateStatus status = adapter.updateGroupMessage(messagesData);
                        // Status is read aloud and the list scrolled only when the adapter reports
                        // Updated; the scroll is skipped while enableMessageIndicator is true.
                        if(status == ConversationAdapter.MessageUpdateStatus.Updated) {
                            readOutMessageStatus(messagesData);
                        }
                        if(!enableMessageIndicator && status == ConversationAdapter.MessageUpdateStatus.Updated) {
                            scrollToPosition(adapter.getItemCount() - 1);
                        }
                        // fromCallable emits at most one item, so disposing after the first onNext
                        // ends the subscription.
                        dispose();
                        FileLogUtils.d(TAG, "onNext() ==>> updateFTGroupMessage() :: isDisposed: " + isDisposed());
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.d(TAG, "onError() ==>> updateFTGroupMessage() :: exception: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "onComplete() ==>> updateFTGroupMessage()!");
                    }
                });
    }

    private void readOutIncomingMessage(MessagesData messagesData) {
        if(!Utils.isAccessibilitySettingsOn(getActivity())) {
            FileLogUtils.d(TAG, "Accessibility is off");
            return;
        }

        // Delayed 2000 ms; file messages are announced without the body text.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String msgBody = messagesData.mMessageBody;
                String fileUrl = messagesData.mFileUrl;
                String number = messagesData.mCorrespondentPhoneNumber;

                Contact contact = ContactSearch.getContactFromNumber(messagesData.mCorrespondentPhoneNumber);
                String sender = contact != null? contact.getName():
                        number.replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ");
                FileLogUtils.d(TAG, " read out notif body : " + msgBody + " file " + fileUrl + " sender " + sender);

                if(manager!= null && manager.isEnabled() ) {
                    if(!TextUtils.isEmpty(fileUrl)) {
                        readOutData(String.format(getString(R.string.incoming_message_desc), getString(R.string.file), sender, ""));
                    } else {
                        readOutData(String.format(getString(R.string.incoming_message_desc), getString(R.string.message), sender, msgBody));
                    }
                }
            }
        }, 2000);

    }

    private void readOutMessageStatus(MessagesData messagesData) {
        if(!Utils.isAccessibilitySettingsOn(getActivity())) {
            FileLogUtils.d(TAG, "Accessibility is off");
            return;
        }

        if(messagesData == null) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileLogUtils.d(TAG, " read out status ");
                // The runnable fires 2000 ms later, when the fragment may be detached; getString
                // needs an attached fragment, so a missing or finishing activity skips it.
                if(messagesData!=null && getActivity() != null && !getActivity().isFinishing() ) {
                    String fileUrl = messagesData.mFileUrl;
                    ConversationStatus msgStatus = ConversationStatus.get(messagesData.mMessageStatus);
                    String status = "";
                    // Statuses other than these four leave status empty, so nothing is read out.
                    switch (msgStatus) {
                        case STATUS_SENT:
                            status = getString(R.string.me_message_status_sent);
                            break;
                        case STATUS_SENT_DELIVERED:
                            status = getString(R.string.me_message_status_delivered);
                            break;
                        case STATUS_SENT_READ:
                            status = getString(R.string.me_message_status_read);
                            break;
                        case STATUS_SENDING_ERROR:
                            DeviceConfigMessagesModel notifMsg = DeviceConfigData.getInstance().getModalMessage("CDM02");
                            // With no "CDM02" entry in the device config, a local message with the
                            // built-in not-sent text is used instead.
                            if(notifMsg == null) {
                                notifMsg = new DeviceConfigMessagesModel();
                                notifMsg.setHeadertext("");
                                notifMsg.setBodytext(getString(R.string.error_message_not_sent));
                                notifMsg.setCleft("");
                                notifMsg.setCright("");
                            }

                            status = notifMsg.getBodytext();
                            break;
                    }

                    if(!TextUtils.isEmpty(status)) {
                        if(!TextUtils.isEmpty(fileUrl)) {
                            readOutData(String.format(getString(R.string.status_message_desc), getString(R.string.file), status));
                        } else {
                            readOutData(String.format(getString(R.string.status_message_desc), getString(R.string.message), status));
                        }
                    }
                }
            }
        }, 2000);

    }

    private Line line;
    @BindView(R.id.etMessage)
    ConnectionEditText etMessage;

    @BindView(R.id.bSelectLocation)
    LinearLayout bSelectLocation;

    @BindView(R.id.layoutSendMessage)
    LinearLayout layoutSendMessage;

    @BindView(R.id.btnSendMessage)
    ImageView btSendMsg;

    @BindView(R.id.btnSendEmoji)
    ImageView btnSendEmoji;

    private void setUpConnectionStatusChangeListener() {
        if (getActivity() != null) {
            // The initial alpha is set only for a BaseActivity host; a ConversationScreenActivity
            // host only registers the listener.
            if (getActivity() instanceof BaseActivity) {
                if (BaseActivity.mClientHasConnectivity)
                    bSelectLocation.setAlpha(1f);
                else
                    bSelectLocation.setAlpha(0.4f);
                ((BaseActivity)getActivity()).addCallbackListener(this);
            } else if (getActivity() instanceof ConversationScreenActivity) {
                ((ConversationScreenActivity)getActivity()).addCallbackListener(this);
            }
        }
    }

    private void onConnectionStateChange(boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectionStateChange: isConnected: " + isConnected );
        if (getActivity() != null) {
            // Work is posted to the UI thread because these views may only be changed there.
            getActivity().runOnUiThread(() -> {
                bSelectLocation.setAlpha(isConnected ? 1f:.4f);
                // Input is disabled only when offline and the line is not both enabled and
                // registered; it is re-enabled only when online and the line is enabled. Any other
                // case, or a null line, changes only the location button alpha.
                if (!isConnected && line != null && !(line.enabled && line.registered)) {
                    etMessage.setEnabled(false);
                    layoutSendMessage.setAlpha(0.5f);
                    btnSendEmoji.setEnabled(false);
                    btSendMsg.setEnabled(false);
                }  else if (isConnected && line!=null && line.enabled){
                    etMessage.setEnabled(true);
                    layoutSendMessage.setAlpha(1f);
                    btnSendEmoji.setEnabled(true);
                    btSendMsg.setEnabled(true);
                }
            });
        }
     }

    @Override
    public void onConnectivityStatusChanged(boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectivityStatusChanged: " + isConnected);
        onConnectionStateChange(isConnected);
    }

    private void updateGroupMessage(String messageId, String imdnMsgId, int type, String filePath) {

        FileLogUtils.d(TAG, "updateGroupMessage() ==>> messageId: " + messageId + ", imdnMsgId: " + imdnMsgId);
        // Same lookup order as updateFTGroupMessage, but with the caller's type and filePath, and
        // it neither scrolls nor reads anything aloud.
        Observable<MessagesData> updateObservable = Observable.fromCallable(() -> {
            MessagesData result = null;
            if (imdnMsgId != null)
                result = presenter.imGetMessagesDataByMessageId(imdnMsgId, type, filePath);

            if (result == null && messageId != null)
                result = presenter.imGetMessagesDataByMessageId(messageId, type, filePath);
            return result;
        });

        updateObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MessagesData>() {
                    @Override
                    public void onNext(MessagesData messagesData) {
                        adapter.updateGroupMessage(messagesData);
                        dispose();
                        FileLogUtils.d(TAG, "onNext() ==>> updateGroupMessage() :: isDisposed: " + isDisposed());
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.d(TAG, "onError() ==>> updateGroupMessage() :: exception: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "onComplete() ==>> updateGroupMessage()!");
                    }
                });
    }
}
