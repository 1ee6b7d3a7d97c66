package com.valsaro.digits.messages.messages.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.android.emojikeyboardlibrary.controller.ui.listener.EmojiKeyboardListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.messages.conversation.datamodel.binding.Binding;
import com.valsaro.digits.messages.conversation.datamodel.binding.BindingBase;
import com.valsaro.digits.messages.conversation.presenter.ConversationPresenterImpl;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.conversation.ui.adapters.ConversationAdapter;
import com.valsaro.digits.messages.data.ConversationLoader;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.ui.adapters.ChooserAdapter;
import com.valsaro.digits.messages.util.WidgetsCallBack;
import com.valsaro.digits.messages.util.urlpreview.HtmlContent;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class ConversationFragment extends BaseFragment implements ConversationView,
        AppBarLayout.OnOffsetChangedListener, PreviewContainerView.PreviewModeChangeListener,
        ConnectionEditText.Listener, AudioManager.OnAudioFocusChangeListener,
        ImageFullScreenFragment.OnActionSelectedListener, ConnectionStatusChangeListener,
        PermissionsStateListener, ConversationLoader.ConversationDataListener,
        WidgetsCallBack, EmojiKeyboardListener {

    public static String TAG = ConversationFragment.class.getSimpleName();
    private Line line;

    protected ConversationAdapter adapter;
    private ChooserAdapter chooserAdapter;

    @BindView(R.id.chooser_recyclerview)
    RecyclerView chooseRecyclerview;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Ties the conversation loader to this fragment; the thread id is later pushed to it via
     * getData().
     */
    final Binding<ConversationLoader> mBinding = BindingBase.createBinding(this);
    public ConversationPresenterImpl presenter;
    public Handler mHandler = null;
    String mResourceUrl = "";
    boolean uccSdkManagerDestroyed = false;
    private boolean mIsPaused = false;
    private boolean mIsSendReadStatus = false;
    private AccessibilityManager manager;

    /**
     * Fetches the MessagesData for the given message id.
     */
    public Observable<MessagesData> getMessagesDataObservable(String messageId, int threadId, String uri) {
        FileLogUtils.d(TAG, "getMessagesDataByMsgId()!");
        // The lookup runs only when the Observable is subscribed, on whatever scheduler the caller
        // chooses.
        return Observable.fromCallable(() -> presenter.imGetMessagesDataByMessageId(messageId, threadId, uri));

    }

    /**
     * Adopts the incoming thread id when the adapter has none yet (id <= 0), keeping adapter and
     * loader on the same thread.
     */
    public void addNewMessages(MessagesData messagesData) {
        FileLogUtils.d(TAG, "addNewMessageItem()!");
        if (messagesData != null) {
            if (adapter.getThreadId() <= 0L) {
                adapter.updateThreadId(messagesData.mThreadId);
                mBinding.getData().setThreadId(messagesData.mThreadId);
            }
            adapter.addNewMessageItems(messagesData);
        }
        // A read status goes out only for type 2 messages in the thread currently shown while the
        // app is in the foreground.
        if (messagesData != null
            && messagesData.mMessageType == 2
            && messagesData.mThreadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()
            && !UCCMainApp.getInstance().isAppInBackground()) {
            presenter.msgSendChatReadStatus(messagesData.mThreadId, messagesData.mLineId);
        }
    }

    /**
     * Unlike addNewMessages, this also moves the presenter to the message's thread and never sends
     * a read status.
     */
    private void addNewMessageItems(MessagesData messagesData) {
        FileLogUtils.d(TAG, "addNewMessageItems()!");
        if (messagesData != null) {
            if (adapter.getThreadId() <= 0L) {
                adapter.updateThreadId(messagesData.mThreadId);
                mBinding.getData().setThreadId(messagesData.mThreadId);
            }
            if(messagesData.mThreadId != presenter.getThreadId()) {
                presenter.setThreadId(messagesData.mThreadId);
            }
            adapter.addNewMessageItems(messagesData);
        }
    }

    public void msgSendChatReadStatus(long threadId, String uri) {
        // When backgrounded or paused, the status is not sent; mIsSendReadStatus records that one
        // is owed.
        if ((!UCCMainApp.getInstance().isAppInBackground()) && (!mIsPaused)) {
            presenter.msgSendChatReadStatus(threadId, uri);
        } else {
            FileLogUtils.i(TAG, "msgSendChatReadStatus app is in background don't send read status");
            mIsSendReadStatus = true;
        }
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission, permissionRequestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int permissionRequestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onDeniedGoToSettings(int permissionRequestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + permissionRequestCode);
    }

    @Override
    public void onAllowGoToSettings(int permissionRequestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays and counts as not granted
        boolean granted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            granted = granted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        if (granted) {
            onPermissionGranted(requestCode);
        }

        // This switch runs after the all-granted dispatch, whatever the outcome. 3025 reaches
        // onCallClicked even when denied, while 3021 requires only the first result to be granted.
        switch (requestCode) {
            case 3021:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && presenter != null) {
                    presenter.onCallClicked(presenter.getRemoteUri());
                }
                break;

            case 3025:
                if (presenter != null)
                    presenter.onCallClicked(presenter.getRemoteUri());

                break;

            default: {
                FileLogUtils.e(TAG, "unknown onRequestPermission requestCode: " + requestCode);
            }
        }
    }

    /**
     * Reached only when every permission in the request was granted. Each code resumes the action
     * that asked for it.
     */
    private void onPermissionGranted(int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: requestCode: " + requestCode);
        switch (requestCode) {
            case 3012: {
                // audio recording
                Toast.makeText(getContext(), getResources().getString(R.string.audio_record_message), Toast.LENGTH_SHORT).show();
                break;
            }
            case 3015: {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 3023: {
                // check for internet
                if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    selectLocation();
                }
                break;
            }
            case 3025: {
                if (presenter != null)
                    presenter.onCallClicked(presenter.getRemoteUri());
                break;
            }
            case 3020: {
                FileLogUtils.e(TAG, "onPermissionGranted: REQUEST_WRITE_STORAGE");
                break;
            }
            case 3021: {
                if (presenter != null)
                    presenter.onCallClicked(presenter.getRemoteUri());
                break;
            }
            case 3002: {
                openGallery(0, 10, 3002);
                break;
            }
            case 3003: {
                attachSnapShot();
                break;
            }
            case 3004: {
                openGallery(1, 10, 3004);
                break;
            }
            case 3005:
                openFileManager();
                break;
            case 3006:
                openContacts();
                break;
            case 3007: {
                recordVideo();
                break;
            }
            default: {
                FileLogUtils.e(TAG, "onPermissionGranted: unknown request code: " + requestCode);
            }
        }
    }

    private void readOutData(String text) {
        // Announces text to accessibility services; without a manager it only logs.
        if (manager != null) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
            accessibilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accessibilityEvent.getText().add(text);
            manager.sendAccessibilityEvent(accessibilityEvent);
        }else{
            FileLogUtils.v(TAG,"Accessability manager null");
        }
    }

    public void scrollToPosition(int scrollPos) {
        FileLogUtils.d(TAG, "scrollToPosition: position: " + scrollPos);
        // Position 0 is never scrolled to. The upper bound accepts scrollPos equal to the item
        // count, one past the last index.
        if ((adapter != null) && scrollPos > 0 && adapter.getItemCount() > 0
                && scrollPos <= adapter.getItemCount()) {
            // Posted so the scroll runs after any pending layout; failures are only logged.
            recyclerView.post(() -> {
                try {
                    recyclerView.smoothScrollToPosition(scrollPos);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "scrollToPosition: failed error: " + e.getMessage(), e);
                }
            });
        }
    }

    private void launchPlacePicker() {
        final CustomPlacePicker.IntentBuilder builder = CustomPlacePicker.getInstance().getIntentBuilder();
        builder.setMapsApiKey(Utils.getMapKey());
        try {
            // Nothing is launched while detached. The result returns under request 4001, with the
            // user's theme passed as "extra_theme".
            if (getActivity() != null) {
                final Intent placeIntent = builder.build(getActivity());
                placeIntent.putExtra("extra_theme", ThemeUtils.getUserSelectedThemeResourceId(getActivity()));
                startActivityForResult(placeIntent, 4001);
            }
        } catch (ActivityNotFoundException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + e.getMessage(), e);
            Toast.makeText(getActivity(), "Google PlayServices not available: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + t.getMessage(), t);
            Toast.makeText(getActivity(), "Google PlayServices not available: " + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void parsePlacePickerResponse(Intent intent) {
        Place place = Autocomplete.getPlaceFromIntent(intent);
        // Only a place with coordinates is sent, as latitude and longitude strings plus the
        // address.
        if (place != null && place.getLatLng() != null) {
            FileLogUtils.d(TAG, "parsePlacePickerResponse: " + place.toString() + (place.getLatLng() == null ? "latLng is null!" : " lat: " + place.getLatLng().latitude + " lng: " + place.getLatLng().longitude));
            onSendGoogleMapContent(Utils.getFormattedGoogleMapData(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude), place.getAddress()), true);
        }
    }

    /**
     * Returns false when the service was destroyed; the caller must then stop, because the session
     * is only rebuilt later on the handler. Otherwise it re-sends the session info whenever the
     * presenter reports a different current session, and flags a session only when the session id
     * is non-empty.
     */
    private boolean checkChatSessionState() {
        FileLogUtils.d(TAG, " checkChatSessionState uccSdkManagerDestroyed? " + uccSdkManagerDestroyed);
        if (uccSdkManagerDestroyed) {
            reinitializeAfterServiceDestroy();
            return false;
        }
        if (!presenter.isCurrentSession(presenter.getSessionId())) {
            presenter.msgSetSessionInfo(presenter.getRemoteUri(),
                    presenter.getSessionId(), presenter.getPAFUri(),
                    presenter.getUID(), !TextUtils.isEmpty(presenter.getSessionId()),
                    presenter.getThreadType(),
                    presenter.getThreadId(),mResourceUrl);
        }

        return true;
    }

    /**
     * Rebinds the presenter 500 ms later, restores its session info and resends the read status.
     * mHandler must be set by then, since it starts as null.
     */
    private void reinitializeAfterServiceDestroy(){
        FileLogUtils.d(TAG, " reinitializeAfterServiceDestroy. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.unbind();
                    presenter.bind(ConversationFragment.this);
                    presenter.msgSetSessionInfo(presenter.getRemoteUri(),
                            presenter.getSessionId(), presenter.getPAFUri(),
                            presenter.getUID(), !TextUtils.isEmpty(presenter.getSessionId()),
                            presenter.getThreadType(),
                            presenter.getThreadId(),mResourceUrl);
                    presenter.msgSendChatReadStatus(presenter.getThreadId(), presenter.getPAFUri());
                }
            }
        }, 500);
        // The flag is cleared at once, before the delayed rebind runs, so a second session check
        // within the 500 ms window does not schedule another rebind.
        uccSdkManagerDestroyed = false;
        FileLogUtils.d(TAG, " reinitializeAfterServiceDestroy. uccSdkManagerDestroyed?" + uccSdkManagerDestroyed);
    }

    /**
     * Lists the apps that can provide content as a horizontal chooser,
     * keeping only the first app labelled "Gallery".
     */
    private void showCustomChooser() {
        // Built once and reused on later calls, so apps installed afterwards do not appear until
        // the fragment is recreated.
        if (chooserAdapter == null) {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            PackageManager pm = getActivity().getPackageManager();
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            List<ResolveInfo> resInfos = new ArrayList<>();
            // Sorting by display name first makes the kept "Gallery" the first one in label order.
            // For example, labels Drive, Gallery, Gallery, Photos become Drive, Gallery, Photos.
            Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));
            boolean isGalleryAlreadyAdded = false;
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            chooseRecyclerview.setLayoutManager(mLayoutManager);
            if (activities.size() > 0) {
                for (int i = 0; i < activities.size(); i++) {
                    // The match is on the exact label text, so a label in another language or
                    // spelling is never deduplicated.
                    if ((activities.get(i).loadLabel(pm).toString()).equals(String.valueOf("Gallery")) && (!isGalleryAlreadyAdded)) {
                        resInfos.add(activities.get(i));
                        isGalleryAlreadyAdded = true;
                    } else if (!(activities.get(i).loadLabel(pm).toString()).equals(String.valueOf("Gallery"))) {
                        resInfos.add(activities.get(i));
                    }
                }
            }
            chooserAdapter = new ChooserAdapter(pm, resInfos, this);
            chooseRecyclerview.setAdapter(chooserAdapter);
        }
    }

    private void handleLocationPermissionsResult(int resultCode, Intent data) {
        // data must be non-null. A missing extra yields -1, which matches no branch.
        final int requestCode = data.getIntExtra("key_permission_request_code", -1);
        if (requestCode == 3025) {
            presenter.onCallClicked(presenter.getRemoteUri());
        } else if (requestCode == 3029) {
            onSendBtnClick();
        } else if (requestCode == 3023 && resultCode == Activity.RESULT_OK) {
            launchPlacePicker();
        }
    }

    public void getHTMLLinkPreview(long threadId,String conversationId){
        presenter.getHTMLLinkPreview(threadId,conversationId);
    }

    @Override
    public void onHTMLContentRetrieved(int messageId, HtmlContent content) {
        FileLogUtils.d(TAG, " onHTMLContentRetrieved " +messageId +" " +content);
        // Previews without an image are dropped and never stored.
        if(!TextUtils.isEmpty(content.getImage())) {
            updateURLDataInDb(messageId, content);
        }
    }

    /**
     * Updates the UI only after the database operation completes,
     * so that the data bound to the UI is correct.
     */

    private void updateURLDataInDb(int uniqueId, HtmlContent htmlContent){
        if(getActivity() != null) {
            // The database update and reread run on the io scheduler, and the adapter is touched
            // only on the main thread.
            Single.fromCallable(new Callable<MessagesData>() {
                @Override
                public MessagesData call() throws Exception {
                    MessagesRepositoryInterface mri = new MessagesRepositoryInterface(getActivity());
                    // A null return makes RxJava 2 signal onError with a NullPointerException
                    // instead of onSuccess, so an update that touched no row ends silently in the
                    // empty onError below.
                    if(mri.updatePreviewData(uniqueId,htmlContent)>0){
                        return mri.getMessageDataByDatabaseId(uniqueId);
                    }
                    return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MessagesData>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(MessagesData messagesData) {
                    // Will trigger scroll to bottom
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Read before the adapter changes, so it reflects whether the user was at the
                    // bottom before the preview was added.
                    int lastvisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    ConversationAdapter.MessageUpdateStatus status = adapter.updateGroupMessage(messagesData);
                    FileLogUtils.d(TAG, " onSuccess pos :  lastvisibleItem: " + lastvisibleItem + " messagesData:" + messagesData);
                    if (status == ConversationAdapter.MessageUpdateStatus.Updated) {
                        // Follows the list only when the last row was fully visible. For example,
                        // with 20 items and position 19 visible, it scrolls to 19 after 200 ms;
                        // otherwise the scroll position is left alone.
                        if (lastvisibleItem == (adapter.getItemCount() - 1)) {
                            mHandler.postDelayed(() -> {
                                scrollToPosition(lastvisibleItem);
                            }, 200);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }

    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            // The recognised speech returns under request 1001. Devices without a recognizer show
            // a toast instead.
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    public String getLineId() {
        // Never null; an absent line or line id gives an empty string.
        return (line != null && line.lineId != null) ? line.lineId : "";
    }

    public ConversationAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onEmojiKeyboardDismissed() {

    }

    @Override
    public void closeConversation(String uri) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }
}
