/*
 * Drives a screen that plays and acts on a single voicemail. create() reads the voicemail's
 * call-log row by id, fills the view, then chains two CallLogRepository callbacks: onLogLoaded
 * finds the contact and onLogsLoaded passes the related logs to the view. One MediaPlayer plays
 * the local file on the voice-call stream under transient audio focus. The flags mIsPlaying and
 * mIsPaused track its state, and a main-looper Handler refreshes the shown duration every second
 * while audio plays. Phone-state changes and an in-app incoming-call broadcast pause playback.
 * Call, message, share-contact and share-location actions first pick a line: with no lines a toast
 * is shown, with one line it is used directly, and with several a dialog asks. destroy()
 * unregisters the receivers, releases the player and nulls the activity and view, so the presenter
 * must not be used after that.
 */
package com.valsaro.digits.voicemail.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallDetailsContract;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MediaPlayerView;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.VoicemailWriter;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.ui.model.VoicemailItem;
import com.valsaro.digits.voicemail.ui.view.VoicemailListenView;

import java.io.File;
import java.util.List;

/**
 * Presenter for playing and handling a single voicemail
 *
 */
public class VoicemailListenPresenterImpl implements VoicemailListenPresenter, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener, CallLogDataSource.GetCallLogCallback, CallLogDataSource.LoadCallLogsCallback {

    /**
     * Log tag shared by every FileLogUtils call in this class and its inner callbacks.
     */
    private static final String TAG = "VoicemailListenPresenter";
    private FragmentActivity mActivity;
    private VoicemailListenView mView;
    /**
     * Stays null until loadDataFromDb finds the row. Most actions dereference it, so they rely on
     * create() having loaded it.
     */
    private Voicemail mVoiceMail;
    /**
     * Call-log row id of the voicemail. It is used for the content query, for markAsRead and for
     * CallLogRepository.getCallLog.
     */
    private long mDataId;
    /**
     * Bound to the main looper, so the duration runnable always runs on the UI thread and may
     * touch the view.
     */
    private Handler mHandler;

    /**
     * Created once here and reused for every play through reset(). destroy() releases it and sets
     * it to null.
     */
    private MediaPlayer mPlayer;
    private AudioManager mAudioManager;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Used both for the focus request and as the player's stream type, so the speakerphone setting
     * applies to playback. Audio on this stream goes to the earpiece unless the speakerphone is
     * on.
     */
    private static final int PLAYBACK_STREAM = AudioManager.STREAM_VOICE_CALL;

    /**
     * The two flags give three states: (false,false) stopped, (true,false) playing, (true,true)
     * paused. After audio focus is lost they become (false,true), which behaves as stopped.
     */
    private boolean mIsPlaying = false;
    /**
     * Kept across plays and applied again at each play. stopPlayingFile turns the speakerphone off
     * but leaves this flag set.
     */
    private boolean mIsSpeakerActive = false;
    private boolean mIsPaused = false;
    private boolean isTablet = false;
    /**
     * Used to check the call state before playing, and to add or remove mCallListener while
     * playback runs.
     */
    private TelephonyManager telemamanger;
    private CallLogRepository mRepository;
    private Contact mContact;
    /**
     * Set from the contact lookup in onLogLoaded and passed to the view in onLogsLoaded.
     */
    private boolean mIsKnownContact = false;
    private FragmentManager supportFragmentManager;
    /**
     * Null until onLogLoaded receives an entry. onCreateContact reads its length, so it needs that
     * callback to have run first.
     */
    private String mNumberOrUri = null;

    /**
     * Keeps at most one MediaPlayerView playing through the static
     * VoicemailItem.currentPlayingView. The first time the view plays, it also marks the voicemail
     * read.
     */
    MediaPlayerView.MediaPlayerCallBack voiceMailPlayerCallBack = new MediaPlayerView.MediaPlayerCallBack() {
        @Override
        public MediaPlayerView getPlayer(MediaPlayerView currentPlayingView) {
            // Stops the previously tracked view only when its index differs, so the same view
            // calling again does not stop itself.
            if(VoicemailItem.currentPlayingView != null && VoicemailItem.currentPlayingView.getIndex() != currentPlayingView.getIndex()) {
                VoicemailItem.currentPlayingView.stopPlayer();
            }
            VoicemailItem.currentPlayingView = currentPlayingView;
            // Always returns null. The method matters only for switching the tracked view.
            return null;
        }

        @Override
        public void play() {
            // The local isNew flag is cleared before the repository call, so later plays in this
            // session do not send markAsRead again.
            if(mVoiceMail.isNew()) {
                mVoiceMail.setIsNew(false);
                VoicemailRepository.getInstance().markAsRead(mActivity,
                        mDataId,
                        mVoiceMail.getResourceURL(),
                        mVoiceMail.getLineId(),
                        mVoiceMail.getDate());
            }
        }

        @Override
        public void pause() {

        }

        @Override
        public void stop() {

        }

        // Shows the "file not found" error dialog. It uses the text configured under key "CDVM07"
        // and falls back to built-in strings with an empty header when that key is absent.
        @Override
        public void onRetryDownload(Context mContextLocal){
            FileLogUtils.d(TAG, "onRetryDownload");
            DeviceConfigMessagesModel modelMsg = DeviceConfigData.getInstance().getModalMessage("CDVM07");
            if(modelMsg ==  null){
                modelMsg = new DeviceConfigMessagesModel();
                modelMsg.setHeadertext("");
                modelMsg.setBodytext(mContextLocal.getResources().getString(R.string.voicemail_file_not_found));
                modelMsg.setCleft(mContextLocal.getResources().getString(R.string.cdvm07_cleft));
                modelMsg.setCright(mContextLocal.getResources().getString(R.string.cdvm07_cright));
            }
            Utils.showErrorDialog(modelMsg, mContextLocal, mVoiceMail.getResourceURL(),false, mVoiceMail.getLineId(), null);
        }
    };

    /**
     * Columns read from the call log for a voicemail entry.
     */
    public static final String[] VOICEMAIL_SUMMARY_PROJECTION = {
            "_id",
            "type",
            "name",
            "number",
            "numbertype",
            "numberlabel",
            "date",
            "duration",
            "new",
            "voicemail_text",
            "voicemail_uri",
            "server_disp_name",
            "pns_object_Url",
            "custom_lineid"
    };

    /**
     * Registers both broadcast receivers here, so every instance must be paired with a destroy()
     * call that unregisters them. The passed itemView is wired to voiceMailPlayerCallBack with
     * index 0.
     */
    public VoicemailListenPresenterImpl(FragmentActivity activity, VoicemailListenView view, long dataId, MediaPlayerView itemView, FragmentManager fragmentManager) {
        mActivity = activity;
        mView = view;
        mDataId = dataId;
        mHandler = new Handler(Looper.getMainLooper());
        mPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mBroadcastReceiver = new UccBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Receives the delete confirmation and the server-side deletion indication that follow a
        // deleteClicked request.
        intentFilter.addAction("com.valsaro.digits.android.ActionLogsLogDeleteCnf");
        intentFilter.addAction("com.valsaro.digits.android.ActionVMDeletedInd");

        IntentFilter intentFilterCall = new IntentFilter();
        intentFilterCall.addAction("com.valsaro.digits.android.IncomingCallInd");

        // On API 33+ the export flag goes straight to the platform. Older versions go through
        // ContextCompat. Either way the receiver is not exported, so other apps cannot deliver
        // these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(mActivity, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // ContextCompat covers every API level on its own, so the call receiver needs no version
        // branch.
        ContextCompat.registerReceiver(mActivity, callReceiver, intentFilterCall, ContextCompat.RECEIVER_NOT_EXPORTED);

        telemamanger = (TelephonyManager) UCCMainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
        mRepository = CallLogRepository.getInstance();
        supportFragmentManager = fragmentManager;
        // The click listener is empty. Playback events reach this presenter only through
        // voiceMailPlayerCallBack.
        itemView.setClickListenerAndIndex(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, 0, voiceMailPlayerCallBack);
    }

    /**
     * Sets up the view controls before the synchronous database load, because loadDataFromDb fills
     * the voicemail card at once.
     */
    @Override
    public void create() {
        if (mView != null) {
            mView.initializeControls();
        }
        loadDataFromDb();
    }

    /**
     * Cancels duration updates while mView is still set, because cancelUpdateDuration refreshes
     * the view one last time. It then releases resources and drops the references.
     */
    @Override
    public void destroy() {
        cancelUpdateDuration();
        mActivity.unregisterReceiver(mBroadcastReceiver);
        mActivity.unregisterReceiver(callReceiver);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Turns the speakerphone off only if this screen turned it on, so the device is not left
        // routing audio to the speaker.
        if (mIsSpeakerActive) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        mActivity = null;
        mView = null;
        if (telemamanger != null && mCallListener != null)
            telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onError(String errMsg) {
        FileLogUtils.d(TAG, "onError(): " + errMsg);
        if (mView != null) {
            mView.showToastMessage(errMsg);
        }
    }

    @Override
    public void playClicked() {
        // Playing or toggling is allowed only when the phone is idle. During ringing or an active
        // call, only a toast is shown.
        int callState = telemamanger.getCallState();
        if(callState == TelephonyManager.CALL_STATE_IDLE) {
            // While playing, whether running or paused, a press toggles through pauseClicked
            // instead of restarting.
            if (mIsPlaying) { //pause
                pauseClicked();
            } else { //play
                // Playback needs the downloaded file on local storage. Without it, an error toast
                // is shown.
                if (mVoiceMail != null && mVoiceMail.getFile() != null && mVoiceMail.getFile().exists()) {
                    try {
                        // Asks for transient focus on the voice-call stream. The return value is
                        // not checked, so playback starts even if focus is denied.
                        mAudioManager.requestAudioFocus(this, PLAYBACK_STREAM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        mAudioManager.setSpeakerphoneOn(mIsSpeakerActive);
                        // reset() returns the player to its idle state, which setDataSource
                        // requires after an earlier play or stop.
                        mPlayer.reset();
                        mPlayer.setLooping(false);
                        mPlayer.setDataSource(mVoiceMail.getFile().getAbsolutePath());
                        mPlayer.setAudioStreamType(PLAYBACK_STREAM);
                        mPlayer.setOnCompletionListener(this);
                        // prepare() is synchronous and blocks the UI thread until the file is
                        // ready, so start() can follow directly.
                        mPlayer.prepare();
                        mPlayer.start();
                        FileLogUtils.d(TAG, "scheduleUpdateDuration()");
                        // Starts the one-second duration refresh loop that mUpdateDurationRunnable
                        // keeps going.
                        scheduleUpdateDuration();
                        if (mView != null) {
                            mView.onPlayingStarted();
                        }
                        if (mView != null) {
                            mView.updatePlayStatus(true, false);
                        }
                        FileLogUtils.d(TAG, "playClicked(): Playing voicemail, pos: " + mVoiceMail.getPosition() + ", file: " + mVoiceMail.getFile().getAbsolutePath());
                        mIsPlaying = true;
                        mIsPaused = false;
                        // Call-state monitoring is active only during playback. Each stop path
                        // sets it back to LISTEN_NONE.
                        telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                        // Any failure in the setup releases focus, shows the error and returns
                        // before the mark-as-read step.
                        FileLogUtils.d(TAG, "playClicked(): File: " + ((mVoiceMail.getFile() != null) ? mVoiceMail.getFile().getAbsolutePath() : "null") + ", error: " + e);
                        mAudioManager.abandonAudioFocus(this);
                        onError(mActivity.getString(R.string.voicemail_error_no_file));
                        return;
                    }
                } else {
                    // The missing-file path still falls through to mark-as-read below whenever
                    // mVoiceMail is non-null.
                    onError(mActivity.getString(R.string.voicemail_error_no_file));
                }
                //Mark as read
                if (mVoiceMail != null) {
                    // Reached after a successful start or when the file is missing, but not after
                    // an exception.
                    VoicemailRepository.getInstance().markAsRead(mActivity, mDataId,
                            mVoiceMail.getResourceURL(),
                            mVoiceMail.getLineId(),
                            mVoiceMail.getDate());
                }
            }
        }else {
            // Uses the application context for the toast and the activity for the string.
            Toast.makeText(UCCMainApp.getInstance(),mActivity.getString(R.string.can_not_plal_vm_on_call),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles between paused and resumed, and does nothing unless mIsPlaying is set. After a focus
     * loss, mIsPlaying is false, so only playClicked can restart playback, and it starts from the
     * beginning.
     */
    @Override
    public void pauseClicked() {
        if (mIsPlaying) {
            if (mIsPaused) {
                mPlayer.start();
                mIsPaused = false;
                // Resuming restarts the duration loop that the pause branch cancels.
                scheduleUpdateDuration();
                if (mView != null) {
                    mView.updatePlayStatus(mIsPlaying, mIsPaused);
                }
            } else {
                mPlayer.pause();
                mIsPaused = true;
                cancelUpdateDuration();
                if (mView != null) {
                    mView.updatePlayStatus(mIsPlaying, mIsPaused);
                }
            }
        }
    }

    /**
     * Takes effect at once, even when nothing is playing. The flag is also applied again on the
     * next play.
     */
    @Override
    public void speakerClicked() {
        mIsSpeakerActive = !mIsSpeakerActive;
        mAudioManager.setSpeakerphoneOn(mIsSpeakerActive);
        FileLogUtils.d(TAG,": speakerClicked() " + ((mIsSpeakerActive) ? "Speaker ON" : "Earpiece ON"));
        if (mView != null) {
            mView.speakerToggled(mIsSpeakerActive);
        }
    }

    /**
     * Only gives up audio focus. The player and the flags are left unchanged.
     */
    @Override
    public void stop() {
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * Stops playback, deletes the local rows, asks the server to delete by object id, deletes the
     * local file and, on tablets, removes the listen fragment. The server's replies arrive later
     * in UccBroadcastReceiver.
     */
    @Override
    public void deleteClicked() {
        stopPlayingFile();

        FileLogUtils.d(TAG, "onDelete(): Deleted " + VoicemailWriter.delete(mVoiceMail.getId()) + " entries from DB");

        FileLogUtils.d(TAG, "onDelete(): Sending delete request to server for ID: " + mVoiceMail.getObjectId());
        // The server request is broadcast with type "VoiceMail" plus the object id and line id
        // from the loaded voicemail.
        Intent intent = UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("VoiceMail", null, mVoiceMail.getObjectId(), mVoiceMail.getLineId());
        mActivity.sendBroadcast(intent);

        File file = mVoiceMail.getFile();
        if (file != null && file.exists()) {
            boolean isDeleted = file.delete();
            FileLogUtils.d(TAG, "onDelete(): File " + file.getName() + " " + (isDeleted ? " deleted" : " not deleted"));
        } else {
            FileLogUtils.d(TAG, "onDelete(): File does not exist" + ((file != null) ? ": " + file.getAbsolutePath() : ""));
        }

        // On tablets the screen is a fragment tagged "VoicemailListenFragment" inside a larger
        // activity, so it is removed instead of closing the activity.
        if (isTablet) {
            Fragment fragment;
            fragment = mActivity.getSupportFragmentManager().findFragmentByTag("VoicemailListenFragment");
            mActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Pauses active playback before the chooser opens. Nothing happens unless the file exists as a
     * regular file.
     */
    @Override
    public void shareClicked() {
        if (mIsPlaying && !mIsPaused) {
            pauseClicked();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = mVoiceMail.getFile();
        if (file != null && file.isFile() && file.exists()) {
            if (Build.VERSION.SDK_INT >= 24) {
                Uri fileURI = FileProvider.getUriForFile(mActivity,
                        mActivity.getPackageName(),
                        file);
                intent.putExtra(Intent.EXTRA_STREAM, fileURI);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileURI);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            // Failure to open the chooser, for example with no app able to handle it, is only
            // logged.
            try {
                mActivity.startActivity(Intent.createChooser(intent, "Pick an Email provider"));
            } catch (Exception e) {
                Log.e("ConversationAdapter", "viewFile " + file + " of type audio " + e);
            }
        }

    }

    /**
     * The callType string passed to showChooseLineDialog must match its literal checks. "Audio
     * Call" matches neither "Video Call" nor "message", so it leads to a voice call.
     */
    @Override
    public void onCallClicked() {
        FileLogUtils.d(TAG, "onCallClicked()");
        if (mIsPlaying && !mIsPaused) {
            pauseClicked();
        }
        showChooseLineDialog(mVoiceMail.getNumber(), "Audio Call");
    }

    @Override
    public void onMessageClicked(CallDetailsContract.MessageType msgType) {
        FileLogUtils.d(TAG, "onMessageClicked()");
        if (mIsPlaying && !mIsPaused) {
            pauseClicked();
        }
        showChooseLineDialog(mVoiceMail.getNumber(), "message");
    }

    @Override
    public void onVideoCallClicked() {
        FileLogUtils.d(TAG, "onVideoCallClicked()");
        if (mIsPlaying && !mIsPaused) {
            pauseClicked();
        }
        showChooseLineDialog(mVoiceMail.getNumber(), "Video Call");
    }

    /**
     * Only permanent focus loss is handled. Transient losses leave playback running. The player is
     * paused, but mIsPlaying is cleared, so the next play press resets the player and starts from
     * zero.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mPlayer != null) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mPlayer.pause();
                mIsPaused = true;
                mIsPlaying = false;
                cancelUpdateDuration();
                if (mView != null) {
                    mView.updatePlayStatus(false, false);
                }
                if (mView != null) {
                    mView.onPlayingStopped();
                }
                if (telemamanger != null && mCallListener != null)
                    telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    /**
     * Pauses active playback, then sends the file as an audio stream to one fixed app package. Any
     * exception, including a missing file or no matching activity, is only logged.
     */
    @Override
    public void saveClicked() {
        if (mIsPlaying && !mIsPaused) {
            pauseClicked();
        }
        try {
            File file = mVoiceMail.getFile();
            Uri contentUri = null;
            // The same API 24 content-URI rule as in shareClicked applies here.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri fileURI = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), file);
                contentUri = fileURI;
            } else {
                contentUri = Uri.fromFile(file);
            }
            Intent shareIntent = ShareCompat.IntentBuilder.from(mActivity)
                    .setText("Share Document")
                    .setType("audio/*")
                    .setStream(contentUri)
                    .getIntent().setPackage("com.google.android.apps.docs");
            mActivity.startActivity(shareIntent);

        } catch (Exception e) {
            Log.d(TAG, "Caught Exception " + e.getMessage());
        }
    }

    @Override
    public void stopClicked() {
        stopPlayingFile();
    }

    /**
     * pos is in seconds and the player expects milliseconds, so 12 becomes 12000. Seeking is
     * ignored unless the player is actually playing, including while paused.
     */
    @Override
    public void seekTo(int pos) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.seekTo(pos * 1000);
        }
    }

    @Override
    public void onShareContact() {
        showChooseLineDialogForShareContact();
    }

    @Override
    public void onShareLocation() {
        showChooseLineDialogForShareLocation(mActivity);
    }

    /**
     * Returns the index of the line among the active lines, or 0 if it is not found. For example,
     * with lines [A, B, C], "C" gives 2 and "Z" gives 0.
     */
    private int getLinePosition(Context mContext, String linetoUse) {
        List<Line> entries = Lines.getInstance(mContext).getActiveLines();
        int linePosition = 0;

        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).lineId.equals(linetoUse)) {
                linePosition = i;
                break;
            }

        }
        return linePosition;
    }

    /**
     * An 11-digit number starting with "1" is reformatted by Utils.getFormattedUSNumber and
     * prefixed with "+". The result overwrites mNumberOrUri, so later reads see the new form.
     */
    @Override
    public void onCreateContact() {
        if ((mNumberOrUri.length() == 11) && (mNumberOrUri.startsWith("1"))) {
            mNumberOrUri = "+" + Utils.getFormattedUSNumber(mNumberOrUri);
        }
        Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + mNumberOrUri));
        // FORCE_CREATE asks the contacts app to open the create form, not an existing contact.
        intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
        if (mActivity != null) {
            mActivity.startActivity(intent);
        }
    }

    @Override
    public String getContactNumber() {
        return mNumberOrUri;
    }

    /**
     * Opens the platform insert-or-edit contact picker with the number already filled in.
     */
    @Override
    public void onAddContact() {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumberOrUri);
        if (mActivity != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Nothing is done if the call-log entry cannot be loaded, so the contact fields and
     * mNumberOrUri stay unset.
     */
    @Override
    public void onDataNotAvailable() {

    }

    /**
     * stopPlayingFile resets the flags and the view. Focus is then given up even when the file
     * reference is null.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        FileLogUtils.d(TAG, "onCompletion(): Playback completed");
        if (mVoiceMail.getFile() != null) {
            stopPlayingFile();
        }
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * Queries the single call-log row whose URI ends in mDataId, builds the Voicemail from it and
     * fills the card. If a row is found, it starts the asynchronous contact and logs chain. Any
     * exception is only logged, and the cursor is always closed in finally.
     */
    private void loadDataFromDb() {
        Cursor c = null;
        try {
            c = mActivity.getContentResolver().query(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, mDataId),
                    VOICEMAIL_SUMMARY_PROJECTION, null, null, null);
            if (c != null && c.moveToFirst()) {
                mVoiceMail = new Voicemail(c);
                String name = mVoiceMail.getName();
                // An empty name falls back to the number, so the card always has a title when a
                // number exists.
                if (TextUtils.isEmpty(name)) {
                    name = mVoiceMail.getNumber();
                }
                // getTypeLabel returns the custom label when the type is custom. Otherwise it
                // returns the localized standard label for the type.
                String type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(mActivity.getResources(),
                        mVoiceMail.getType(), mVoiceMail.getTypeLabel()).toString();
                String callTime = DateUtils.Date.getMessageTimeStamp(mVoiceMail.getDate());
                boolean isNew = mVoiceMail.isNew();
                String vmText = mVoiceMail.getTranscript();
                int duration = mVoiceMail.getDuration();
                mView.updateVoiceMailCard(name, type, callTime,
                        isNew, vmText, duration, mVoiceMail.getNumber(), mVoiceMail.getFilePath());

                // Starts the callback chain getCallLog → onLogLoaded → getCallLogs → onLogsLoaded.
                mRepository.getCallLog(mActivity, mDataId, this);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, ": loadDataFromDb(): " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Does nothing unless playing. stop() leaves the player stopped, and the reset() in
     * playClicked makes it usable again. The speakerphone is turned off, but mIsSpeakerActive
     * keeps its value.
     */
    private void stopPlayingFile() {
        if (mPlayer != null && mIsPlaying) {
            FileLogUtils.d(TAG, ": stopPlayingFile()");
            cancelUpdateDuration();
            mPlayer.stop();
            mIsPlaying = false;
            if (mIsSpeakerActive) {
                mAudioManager.setSpeakerphoneOn(false);
            }
            if (mView != null) {
                mView.updatePlayStatus(false, false);
            }
            if (mView != null) {
                mView.onPlayingStopped();
            }
            if (telemamanger != null && mCallListener != null)
                telemamanger.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Re-posts itself every second. The loop ends only when cancelUpdateDuration removes the
     * pending post.
     */
    private Runnable mUpdateDurationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.updateDuration();
            }
            scheduleUpdateDuration();
        }
    };

    private void scheduleUpdateDuration() {
        mHandler.postDelayed(mUpdateDurationRunnable, 1000);
    }

    /**
     * After removing pending posts, it refreshes the view once more so the shown position matches
     * where playback stopped.
     */
    private void cancelUpdateDuration() {
        FileLogUtils.d(TAG, ": cancelUpdateDuration()");
        mHandler.removeCallbacks(mUpdateDurationRunnable);
        if (mView != null) {
            mView.updateDuration();
        }
    }

    /**
     * Registered only while playing. Any non-idle state, ringing or off-hook, pauses playback.
     */
    PhoneStateListener mCallListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                pauseMediaPlayBack();
            }
        }
    };

    /**
     * Handles the app's incoming-call broadcast by pausing, whatever extras the broadcast carries.
     */
    BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseMediaPlayBack();
        }
    };

    /**
     * Handle the line selection dialog for making a call or sending a message
     *
     * @param number
     * @param callType
     */
    private void showChooseLineDialog(String number, String callType) {


        // Only the literals "Video Call" and "message" are recognized. Any other callType is
        // treated as an audio call.
        boolean isVideo = TextUtils.equals(callType, "Video Call");
        boolean isMessage = TextUtils.equals(callType, "message");
        List<Line> activeLines = Lines.getInstance(mActivity).getActiveLines();

        // With no active lines, shows the configured "CDACT04" toast text, or a built-in string if
        // that text is empty.
        if (activeLines == null || activeLines.size() == 0) {
            String emptyMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            emptyMessage = TextUtils.isEmpty(emptyMessage) ? mActivity.getResources().getString(R.string.error_line_not_registered) : emptyMessage;
            Toast.makeText(mActivity, emptyMessage, Toast.LENGTH_SHORT).show();
        } else if (activeLines.size() == 1) {
            // With exactly one line, no dialog is shown and that line's id is used directly.
            if (isMessage)
                navigateToMessagesScreen(number, activeLines.get(0).lineId);
            else
                navigateToCallScreen(number, activeLines.get(0).lineId, isVideo);
        } else {
            //show line selection dialog
            String heading = mActivity.getResources().getString(R.string.which_line_call);
            // The dialog heading switches between call and message wording.
            if (isMessage) {
                heading = mActivity.getResources().getString(R.string.which_line_message);
            }

            LineSelectionAdapter adapter = new LineSelectionAdapter(mActivity,
                    R.layout.lines_list_item, activeLines);
            DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
            messagesModel.setHeadertext(heading);
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            alertDialogFragment.setDialogListClickListener((dialog1, which) -> {
                // BUTTON_POSITIVE is a negative constant meaning the dialog's button, not a row,
                // so it is ignored. Row indexes map to activeLines in adapter order.
                if (which == DialogInterface.BUTTON_POSITIVE)
                    return;

                if (which < activeLines.size()) {
                    if (isMessage)
                        navigateToMessagesScreen(number, activeLines.get(which).lineId);
                    else
                        navigateToCallScreen(number, activeLines.get(which).lineId, isVideo);
                }
            });
        }
    }

    /**
     * Stores the entry's number, looks up the contact and then requests the call logs, passing the
     * voicemail date as both range bounds.
     */
    @Override
    public void onLogLoaded(CallLogEntry data) {
        if (data != null) {
            mNumberOrUri = data.getNumber();
            mContact = ContactSearch.getContactFromNumber(data.getNumber());
            FileLogUtils.d(TAG, "onLogsLoaded(): isFavourite : " + (mContact != null ? mContact.getIsFavouriteContact() : false));
            // A contact is known only when ContactSearch returned one. Favourite status is read
            // from the same object later.
            mIsKnownContact = (mContact != null) ? true : false;
            mRepository.getCallLogs(mActivity, mVoiceMail.getDate(), mVoiceMail.getDate(), true, this);
        } else {
            FileLogUtils.d(TAG, "onLogsLoaded(): Failed to load call log");
        }
    }

    /**
     * logs may be null; the log then records a count of 0. The view also gets the known and
     * favourite flags worked out in onLogLoaded.
     */
    @Override
    public void onLogsLoaded(List<CallLogEntry> logs, boolean isFullSync) {
        FileLogUtils.d(TAG, "onLogsLoaded(): count: " + ((logs != null) ? logs.size() : 0));
        if (mView != null) {
            mView.setData(logs, mIsKnownContact, (mContact != null ? mContact.getIsFavouriteContact() : false));
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * Starts CallActivity with the initiate-call action. The selected line id travels in
     * "extra_lineinfo_paf_header". Nothing happens once the activity reference has been cleared.
     */
    public void navigateToCallScreen(String remoteURI, String linePafHeader, boolean video) {
        if (mActivity != null) {
            Intent callIntent = new Intent(mActivity, CallActivity.class);
            callIntent.setAction("InCallActions.ActionInitiateCall");
            callIntent.putExtra("extra_remote_uri", remoteURI);
            callIntent.putExtra("extra_lineinfo_paf_header", linePafHeader);
            callIntent.putExtra("extra_is_video_call", video);
            mActivity.startActivity(callIntent);
        }
    }

    /**
     * Opens the dashboard on its messages fragment with an empty display name, passing the line id
     * the same way as the call path.
     */
    public void navigateToMessagesScreen(String remoteURI, String linePafHeader) {
        Intent callIntent = new Intent(mActivity, DashBoardActivity.class);
        callIntent.setAction("InIMActions.ActionInitiateIM");
        callIntent.putExtra("extra_remote_uri", remoteURI);
        callIntent.putExtra("extra_display_name", "");
        callIntent.putExtra("extra_display_fragment", "MessagesFragment");
        callIntent.putExtra("extra_navigate_messages", true);
        callIntent.putExtra("extra_lineinfo_paf_header", linePafHeader);
        mActivity.startActivity(callIntent);
    }

    /*
     * add pause on media play back
     * **/
    private void pauseMediaPlayBack() {
        if (mIsPlaying) {
            mPlayer.pause();
            mIsPaused = true;
            cancelUpdateDuration();
            if (mView != null) {
                mView.updatePlayStatus(mIsPlaying, mIsPaused);
            }
        }
    }


    /**
     * Handle the line selection dialog for sharing a location
     *
     * @param context
     */
    private void showChooseLineDialogForShareLocation(final Activity context) {


        // Lines and the adapter use the passed context, but the toast string comes from mActivity.
        List<Line> activeLines = Lines.getInstance(context).getActiveLines();

        if (activeLines == null || activeLines.size() == 0) {
            Toast.makeText(context, mActivity.getString(R.string.no_registered_lines), Toast.LENGTH_SHORT).show();
        } else if (activeLines.size() == 1) {
            // With one line, sharing goes straight to the view with that line id.
            if (mView != null) {
                mView.shareLocationToContact(activeLines.get(0).lineId);
            }
        } else {
            //Instantiate Adapter
            LineSelectionAdapter adapter = new LineSelectionAdapter(context,
                    R.layout.lines_list_item, activeLines);

            DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
            messagesModel.setHeadertext(context.getString(R.string.originator_line));
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            // The same button check and index mapping as in showChooseLineDialog.
            alertDialogFragment.setDialogListClickListener((dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) return;
                if (which < activeLines.size()) {
                    if (mView != null) {
                        mView.shareLocationToContact(activeLines.get(which).lineId);
                    }
                }
            });
        }

    }

    /**
     * Handle the line selection dialog for sharing the contact
     */
    private void showChooseLineDialogForShareContact() {

        // Guards against calls after destroy() has cleared the activity.
        if (mActivity == null) {
            FileLogUtils.e(TAG, "showChooseLineDialogForShareContact: context == null");
            return;
        }

        List<Line> activeLines = Lines.getInstance(mActivity).getActiveLines();
        if (activeLines == null || activeLines.size() == 0) {
            String emptyMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            emptyMessage = TextUtils.isEmpty(emptyMessage) ? mActivity.getResources().getString(R.string.error_line_not_registered) : emptyMessage;
            Toast.makeText(mActivity, emptyMessage, Toast.LENGTH_SHORT).show();
        } else if (activeLines.size() == 1) {
            // With one line, the contact is shared without a dialog.
            shareContact(activeLines.get(0).lineId);
        } else {

            //Instantiate Adapter
            LineSelectionAdapter adapter = new LineSelectionAdapter(mActivity,
                    R.layout.lines_list_item, activeLines);

            DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
            messagesModel.setHeadertext(mActivity.getString(R.string.originator_line));
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            alertDialogFragment.setDialogListClickListener((dialog1, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) return;
                if (which < activeLines.size()) {
                    String lineId = activeLines.get(which).lineId;
                    FileLogUtils.d(TAG, "onClick: line selected : " + lineId);
                    shareContact(lineId);
                }
            });

        }
    }

    /**
     * Opens the participant picker with the contact's vCard URI, the line's position among active
     * lines and its id. The result returns to the activity under SHARE_LOCAL_DEVICE_CONTACT. It
     * relies on onLogLoaded having found a contact.
     */
    private void shareContact(String lineId) {
        Intent shareIntent = new Intent(mActivity, SelectParticipantActivity.class);
        shareIntent.setType("text/x-vcard");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, mContact.getVCardShareUri().toString());
        shareIntent.putExtra("selectedlineid", getLinePosition(mActivity, lineId));
        shareIntent.putExtra("extra_lineinfo_paf_header", lineId);
        shareIntent.putExtra("action", DigitsContactsActivity.Action.SHARE_CONTACT);
        mActivity.startActivityForResult(shareIntent, UCCServiceIntent.SHARE_LOCAL_DEVICE_CONTACT);
    }

    /**
     * Handles both delete-related broadcasts. The success flag defaults to false when the extra is
     * absent.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsLogDeleteCnf")) {
                    FileLogUtils.d(TAG, "File deletion" + (status ? " sent" : " NOT sent") + " to server");
                } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVMDeletedInd")) {
                    FileLogUtils.d(TAG, "File " + (status ? " deleted" : " NOT deleted") + " from server");
                }
                // onDeleteFinish is called for every broadcast received, whichever of the two
                // actions it carries and whether or not it succeeded.
                if (mView != null) {
                    mView.onDeleteFinish();
                }
            }
        }
    }
}
