/*
 * Screen for choosing which voicemail greeting is active on a line: the system default, a recorded
 * name (type "voice-signature") or a saved personal greeting (type "normal-greeting"), each shown
 * by one switch. The recorded-name and personal rows expand by adding an inflated recording-player
 * view as their second child and collapse by removing it, and the player's buttons drive
 * GreetingsPresenter, which reports back through the GreetingsContract.View callbacks.
 * setSelectedGreeting re-reads the active greeting from GreetingsLocalDataSource and resets the
 * switches; it runs during setup, from setData, after a successful status change and when the
 * refresh broadcast arrives. The handlers share greetingType, selectedGreeting, isRecording and
 * the player-view fields, which always point at the most recently inflated player.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.contracts.GreetingsContract;
import com.valsaro.digits.voicemail.data.source.GreetingsDataSource;
import com.valsaro.digits.voicemail.data.source.local.GreetingsLocalDataSource;
import com.valsaro.digits.voicemail.model.Greeting;
import com.valsaro.digits.voicemail.presenter.GreetingsPresenter;
import com.valsaro.digits.voicemail.ui.view.RecordGreetingView;

import java.util.Arrays;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Acts as the presenter's view, the recorder's click listener, the data source's activation
 * callback and the permission-flow listener, so most of its public methods are entry points called
 * from outside rather than from this class.
 */
public class GreetingsFragment extends BaseFragment implements GreetingsContract.View, RecordGreetingView.OnClickListener, GreetingsDataSource.ChangeActiavtionStateCallback , PermissionsStateListener {

    public static final String TAG = "GreetingsFragment";

    /**
     * Bottom sheet listing saved greetings; it is reset to null by its dismiss and cancel
     * listeners and by setSelectedGreeting, so a non-null value means a sheet is currently open.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Created in setupUI and set to null in onDestroy, so presenter calls are only valid between
     * those two points.
     */
    private GreetingsContract.Presenter mPresenter;
    /**
     * Passed to the presenter as the recording limit when the recorded-name row expands.
     */
    private final int RECORDED_NAME_MAX_DURATION = 9;
    /**
     * Passed to the presenter as the recording limit for personal greetings, used as the seek-bar
     * maximum when recording a new one, and used as the threshold that decides whether a stored
     * duration is converted from milliseconds.
     */
    private final int PERSONAL_GREETING_MAX_DURATION = 180;
    /**
     * Set to "voice-signature" or "normal-greeting" when a row expands and stays null until then;
     * greetingDeleted, getRecordingFileName and uploadAlertView call methods on it, so those need
     * a row to have been expanded first.
     */
    private String greetingType;
    /**
     * Stays empty unless the arguments carry EXTRA_LINE_ID; every local lookup and save is keyed
     * by it.
     */
    private String lineID = "";
    /**
     * These player controls are reassigned by each getRecordingPlayerView call and remain null
     * until the first row expands, which is why every use is null-checked.
     */
    TextView recordnew, deleteBtn, upload;
    EditText mCustomTitle;
    TextView title_heading, title;
    /**
     * Action of the in-app broadcast that asks this screen to re-read the active greeting.
     */
    public static final String UPDATE_GREETING_REQ_RECV = "update_greeting_req_recv";
    private GreetingRefreshUIReciever mGreetingRefreshUIReciever = null;
    /**
     * Greetings most recently loaded for the bottom sheet.
     */
    private List<Greeting> greetingData;
    /**
     * Container of the player content inside the inflated view; hidden or shown independently of
     * whether the player is attached to a row.
     */
    LinearLayout layout_record;
    @BindView(R.id.layout_recorded_name)
    LinearLayout layout_recorded_name;
    @BindView(R.id.parent_recorded_name)
    LinearLayout recordedNameLinearLayout;
    @BindView(R.id.layout_sys_recording)
    LinearLayout systemRecordingLinearLayout;
    @BindView(R.id.default_switch)
    Switch defaultSwitch;
    @BindView(R.id.recorded_switch)
    Switch recordedSwitch;
    @BindView(R.id.layout_saved_recording)
    LinearLayout layoutSavedRecording;
    @BindView(R.id.saved_switch)
    Switch savedSwitch;
    @BindView(R.id.parent_personal_greeting)
    LinearLayout personalGreetingLinearLayout;
    @BindView(R.id.tv_saved_greetings)
    TextView tv_saved_greetings;
    @BindView(R.id.tv_recorded)
    TextView tv_recorded;

    /**
     * Recorder/player widget inside the current player view; callbacks such as onRecordingStarted
     * forward to it only when it exists.
     */
    RecordGreetingView mRecordingView;
    SeekBar mProgressBar;
    ImageView play, record;
    /**
     * Set true when recording starts after the permission check and cleared on stop, stopped,
     * cancelled or setRecordingState(false); while true, every row tap is refused with a toast.
     */
    private boolean isRecording = false;
    /**
     * Greeting the player acts on for play, delete and upload; set from the first stored recorded
     * name, a bottom-sheet pick or a save, and cleared after a delete.
     */
    private Greeting selectedGreeting;

    /**
     * Each expandable row keeps its header at index 0 and the inflated player at index 1, so a
     * child count of 1 means the row is collapsed.
     */
    private int CHILD_INDEX = 1;


    /**
     * Tints the icon of a menu item.
     *
     * @param context          Context
     * @param menuItem         MenuItem
     * @param serviceTextColor color resource for the tint
     */
    public static void tintMenuIcon(Context context, MenuItem menuItem,
                                     int serviceTextColor) {

        // Wrapping returns a drawable that accepts DrawableCompat tinting across API levels; the
        // wrapped copy must then be set back on the item for the tint to show.
        Drawable drawable = DrawableCompat.wrap(menuItem.getIcon());
        DrawableCompat.setTint(drawable,
                ContextCompat.getColor(context, serviceTextColor));
        menuItem.setIcon(drawable);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_greetings;
    }

    /**
     * Called from the presenter's create(), inside setupUI: the views are bound by then, and
     * setupUI goes on to fill them.
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {

        // The toolbar title is only set when hosted by DashBoardActivity; any other host keeps its
        // own toolbar.
        if (getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).handleToolbarViewsForVoicemail(getString(R.string.app_pref_voice_mail_greetings_title));
        }

        // create() calls back into initializeControls, so the bound views must already exist at
        // this point.
        mPresenter = new GreetingsPresenter(getActivity(), this);
        mPresenter.create();

        // The fragment must be created with an arguments bundle; containsKey is called on it
        // directly.
        Bundle b = getArguments();
        if (b.containsKey("EXTRA_LINE_ID")) {
            lineID = b.getString("EXTRA_LINE_ID");
        }

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // presenter.
        registerBroadcastReceiver();

        // Runs before the row click listeners are attached, so only the switch states are set
        // here.
        setSelectedGreeting();

        // Tapping the system-default row stops any playback, hides the player and asks for
        // confirmation; nothing changes until the dialog's positive button deactivates the current
        // greeting.
        systemRecordingLinearLayout.setOnClickListener(view -> {

            if (!isRecording) {
                mPresenter.stopPlayingFile(0);
                if (layout_record != null) {
                    layout_record.setVisibility(View.GONE);
                }
                defaulAalertView();
            } else {
                showToastMessage(getString(R.string.recording_in_progress));
            }

        });

        // The readout announces the action a tap would take: deactivate when the default is on,
        // activate when it is off.
        if (defaultSwitch.isChecked()) {
            Utils.updateAccessibilityReadout(systemRecordingLinearLayout, getString(R.string.name_content_description_deactivate));
        } else {
            Utils.updateAccessibilityReadout(systemRecordingLinearLayout, getString(R.string.name_content_description_activate));
        }


        // A Switch toggles itself before running its click listener; toggling back keeps the
        // switch showing the stored state, which only setSelectedGreeting changes, and the tap is
        // handed to the row instead.
        defaultSwitch.setOnClickListener(view -> {
            defaultSwitch.setChecked(!defaultSwitch.isChecked());
            systemRecordingLinearLayout.performClick();
        });


        // Consuming ACTION_MOVE stops the thumb from being dragged to a new state; down and up
        // events still reach the switch, so a tap still produces a click.
        defaultSwitch.setOnTouchListener((view, motionEvent) -> {

            int action = motionEvent.getActionMasked();

            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            } else {
                return false;
            }
        });

        recordedSwitch.setOnTouchListener((view, motionEvent) -> {

            int action = motionEvent.getActionMasked();

            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            } else {
                return false;
            }
        });

        savedSwitch.setOnTouchListener((view, motionEvent) -> {

            int action = motionEvent.getActionMasked();

            if (action == MotionEvent.ACTION_MOVE) {
                return true;
            } else {
                return false;
            }
        });


        // Same revert-and-forward pattern as the default switch: the row handler decides what
        // happens.
        recordedSwitch.setOnClickListener(view -> {
            recordedSwitch.setChecked(!recordedSwitch.isChecked());
            recordedNameLinearLayout.performClick();
        });

        savedSwitch.setOnClickListener(view -> {
            savedSwitch.setChecked(!savedSwitch.isChecked());
            personalGreetingLinearLayout.performClick();
        });
        // This readout is set once because the personal row always opens the greeting chooser,
        // whatever the switch state.
        Utils.updateAccessibilityReadout(personalGreetingLinearLayout, getString(R.string.accessibility_Choose_saved_greeting));
        updateRecordedGreetingContent();

        // A single handler both expands and collapses the recorded-name row, deciding by the row's
        // child count.
        recordedNameLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One child means collapsed, so this branch expands the row.
                if (recordedNameLinearLayout.getChildCount() == 1) {

                    if (!isRecording) {
                        Utils.readOutData(getString( R.string.expand),getActivity());

                        mPresenter.updateMaxDuration(RECORDED_NAME_MAX_DURATION ); //setting to 9sec
                        // Inflating a new player replaces every player field, so the personal
                        // row's player, if any, is removed just below so that the fields point at
                        // one visible player.
                        recordedNameLinearLayout.addView(getRecordingPlayerView());

                        layout_recorded_name.setBackgroundColor(ThemeUtils.getColorFromTheme(getContext(), R.attr.widgetBackgroundColor));
                        greetingType = "voice-signature";
                        if (layout_record != null) {
                            layout_record.setVisibility(View.GONE);
                        }
                        // Clearing the personal row's highlight and removing its player keeps at
                        // most one row expanded.
                        layoutSavedRecording.setBackgroundColor(0);
                        if(personalGreetingLinearLayout.getChildCount()>1) {
                            personalGreetingLinearLayout.removeViewAt(CHILD_INDEX);
                        }

                        // Only the first stored recorded name for the line is used; any others are
                        // ignored.
                        List<Greeting> greetingsList = GreetingsLocalDataSource.getInstance().getAllGreetingsByLineId(getActivity(), lineID, greetingType);
                        mPresenter.stopPlayingFile(0);

                        // With a stored recording, the player opens in play mode with delete and
                        // record-new; without one, it opens in record mode with a 10-unit seek
                        // bar.
                        if (greetingsList.size() > 0) {
                            selectedGreeting = greetingsList.get(0);

                            if (null != mRecordingView) {
                                mRecordingView.setMode(RecordGreetingView.Mode.Play);

                            }
                            if (null != layout_record) {
                                layout_record.setVisibility(View.VISIBLE);
                            }

                            if (null != title_heading)
                                title_heading.setVisibility(View.GONE);
                            if (null != title) {

                                title.setVisibility(View.GONE);
                            }

                            if (mCustomTitle != null) {
                                mCustomTitle.setVisibility(View.GONE);
                            }
                            if (null != play) {
                                play.setVisibility(View.VISIBLE);
                                play.setImageResource(R.drawable.play_circle);
                            }

                            if (null != deleteBtn)
                                deleteBtn.setVisibility(View.VISIBLE);
                            if (null != recordnew)
                                recordnew.setVisibility(View.VISIBLE);


                            if (null != mRecordingView) {
                                // Durations above 180 are taken as milliseconds and rounded up to
                                // seconds, smaller ones are used as they are; for example, 45200
                                // becomes ceil(45.2) = 46, while 8 stays 8.
                                if (selectedGreeting.getDuration() > PERSONAL_GREETING_MAX_DURATION) {
                                    mRecordingView.setMaxProgress((int) Math.ceil((selectedGreeting.getDuration() / 1000.0)));
                                } else {
                                    mRecordingView.setMaxProgress((int) selectedGreeting.getDuration());
                                }

                            }

                            // Equivalent to "no resource URL or not active": upload is hidden only
                            // for a greeting that is both uploaded and active.
                            if (selectedGreeting.getResourceURL() == null || (selectedGreeting.getResourceURL() != null && !selectedGreeting.isActive())) {
                                if (null != upload) {
                                    upload.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (null != upload) {
                                    upload.setVisibility(View.GONE);
                                }
                            }


                        } else {

                            if (null != layout_record) {
                                layout_record.setVisibility(View.VISIBLE);
                            }
                            if (mCustomTitle != null) {
                                mCustomTitle.setVisibility(View.GONE);
                            }
                            if (null != title_heading)
                                title_heading.setVisibility(View.GONE);
                            if (null != title)
                                title.setVisibility(View.GONE);

                            if (null != mRecordingView) {
                                mRecordingView.setMode(RecordGreetingView.Mode.Record);
                                mRecordingView.setMaxProgress(10);
                                mRecordingView.enableSeekBar(true);
                            }
                            if (null != play) {
                                play.setVisibility(View.GONE);
                            }

                            if (null != deleteBtn)
                                deleteBtn.setVisibility(View.GONE);
                            if (null != upload) {
                                upload.setVisibility(View.GONE);
                            }
                            if (null != recordnew)
                                recordnew.setVisibility(View.GONE);
                        }

                        // Hides any keyboard left open by the personal row's title field.
                        hideKeyboard();
                    } else {
                        showToastMessage(getString(R.string.recording_in_progress));
                    }


                } else {
                    if (isRecording) {
                        showToastMessage(getString(R.string.recording_in_progress));
                    } else {
                        Utils.readOutData(getString(R.string.collapse),getActivity());

                        if (layout_record != null) {
                            layout_record.setVisibility(View.GONE);
                        }
                        layout_recorded_name.setBackgroundColor(0);
                        // Guard against a player that was already removed elsewhere, for example
                        // by a cancelled recording.
                        if(recordedNameLinearLayout.getChildCount()>1) {
                            recordedNameLinearLayout.removeViewAt(CHILD_INDEX);
                        }
                    }
                }

            }


        });


        // Expanding the personal row attaches a player but keeps its content hidden and opens the
        // bottom sheet; the sheet's item pick or record-new action decides what the player shows.
        personalGreetingLinearLayout.setOnClickListener(view -> {
            FileLogUtils.d(TAG, "personalGreetingLinearLayout.OnClickListener.onClick() view=" + view);
            if (personalGreetingLinearLayout.getChildCount() == 1) {
                if (!isRecording) {

                    // Must precede showBottomSheetDialog, which loads greetings using
                    // greetingType.
                    mPresenter.updateMaxDuration(PERSONAL_GREETING_MAX_DURATION);
                    personalGreetingLinearLayout.addView(getRecordingPlayerView());
                    hideKeyboard();
                    mPresenter.stopPlayingFile(0);

                    if (null != layout_record) {
                        layout_record.setVisibility(View.GONE);
                    }
                    greetingType = "normal-greeting";

                    if (mCustomTitle != null) {
                        mCustomTitle.setVisibility(View.GONE);
                    }

                    // The heading is made visible while layout_record stays hidden, so it only
                    // appears once the sheet reveals the player.
                    if (null != title_heading)
                        title_heading.setVisibility(View.VISIBLE);
                    if (null != title)
                        title.setVisibility(View.GONE);

                    if (null != layout_record) {
                        layout_record.setVisibility(View.GONE);
                    }
                    // Collapses the recorded-name row so only this row's player is attached.
                    layout_recorded_name.setBackgroundColor(0);
                    if(recordedNameLinearLayout.getChildCount()>1) {
                        recordedNameLinearLayout.removeViewAt(CHILD_INDEX);
                    }

                    // Called after greetingType is set, because the sheet loads greetings of that
                    // type.
                    showBottomSheetDialog();

                } else {
                    showToastMessage(getString(R.string.recording_in_progress));
                }

            } else {
                if (isRecording) {
                    showToastMessage(getString(R.string.recording_in_progress));
                } else {
                    if (layout_record != null) {
                        layout_record.setVisibility(View.GONE);
                    }

                    // The title field may still have focus from a record-new flow, so the keyboard
                    // is hidden before its player is removed.
                    if (KeyboardVisibilityEvent.isKeyboardVisible(getActivity())) {
                        Utils.hideKeyBoard(mCustomTitle);
                    }
                    layoutSavedRecording.setBackgroundColor(0);
                    if(personalGreetingLinearLayout.getChildCount()>1) {
                        personalGreetingLinearLayout.removeViewAt(CHILD_INDEX);
                    }
                }
            }
        });


    }

    /**
     * Keeps the recorded-name row's spoken text in step with its switch; when checked, the content
     * description uses the ..._activate string and the readout uses ..._deactivate, and the
     * reverse when unchecked.
     */
    private void updateRecordedGreetingContent(){
        if(recordedSwitch.isChecked()){
            recordedNameLinearLayout.setContentDescription(getString(R.string.app_pref_recorded_name)
                    +" "+ getString(R.string.name_content_description_activate));

            Utils.updateAccessibilityReadout(recordedNameLinearLayout, getString(R.string.name_content_description_deactivate));
        }else {
            recordedNameLinearLayout.setContentDescription(getString(R.string.app_pref_recorded_name)
                    +" "+ getString(R.string.name_content_description_deactivate));

            Utils.updateAccessibilityReadout(recordedNameLinearLayout, getString(R.string.name_content_description_activate));
        }
    }


    @Override
    public void setSelectedGreeting() {
        // Exactly one switch ends up on: recorded name for an active "voice-signature", saved for
        // an active greeting of any other type, and system default when none is active.
        Greeting greeting = GreetingsLocalDataSource.getInstance().getActiveGreeting(getActivity(), lineID);
        if (greeting != null) {

            if (greeting.getType().equals("voice-signature")) {

                defaultSwitch.setChecked(false);
                recordedSwitch.setChecked(true);
                savedSwitch.setChecked(false);

            } else {

                defaultSwitch.setChecked(false);
                recordedSwitch.setChecked(false);
                savedSwitch.setChecked(true);

            }
        } else {
            defaultSwitch.setChecked(true);
            recordedSwitch.setChecked(false);
            savedSwitch.setChecked(false);

        }
        // Closes an open chooser, since its list may no longer match the stored state.
        if (null != mBottomSheetDialog) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog = null;

        }

        if (layout_record != null) {
            layout_record.setVisibility(View.GONE);
        }

        updateRecordedGreetingContent();

        // Any expanded row gets a click, which collapses it unless recording is in progress; in
        // that case it only shows the toast.
        if(recordedNameLinearLayout.getChildCount()!=1){
            recordedNameLinearLayout.performClick();
        }
        if(personalGreetingLinearLayout.getChildCount()!=1){
            personalGreetingLinearLayout.performClick();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Lets the presenter react to the screen leaving the foreground, for example by stopping
        // playback or recording.
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and released before the receiver is removed; a broadcast
        // arriving after this only touches views and the local data source.
        mPresenter.destroy();
        mPresenter = null;
        unRegisterBroadcastReceiver();
    }

    @Override
    public void showToastMessage(String message) {
        FileLogUtils.d(TAG, "showToastMessage() message=" + message);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setRecordingState(boolean isRecording) {
        // Lets the presenter correct the flag, for example when recording ends on its own.
        this.isRecording = isRecording;
    }

    @Override
    public void setMaxProgress(int max) {
        // The player may not have been inflated yet, in which case the new maximum is dropped.
        if (mRecordingView != null) {
            mRecordingView.setMaxProgress(max);
        }
    }

    @Override
    public void setData(List<Greeting> greetings) {

        FileLogUtils.d(TAG, "setData(): count: " + (null == greetings ? 0 : greetings.size()));
        // The supplied list is only counted for the log (null counts as 0); the screen state is
        // rebuilt from the stored active greeting.
        setSelectedGreeting();

    }

    @Override
    public void onRecordingStarted() {

        FileLogUtils.d(TAG, "onRecordingStarted()");
        if (mRecordingView != null) {
            mRecordingView.onRecordingStarted();
        }


    }

    @Override
    public void onRecordingStopped() {
        FileLogUtils.d(TAG, "onRecordingStopped()");
        // Clearing the flag lets rows be expanded and collapsed again.
        isRecording = false;
        if (mRecordingView != null) {
            mRecordingView.onRecordingStopped();
        }
    }

    @Override
    public void onRecordingCancelled() {
        FileLogUtils.d(TAG, "onRecordingCancelled()");
        if (null != mRecordingView) {
            mRecordingView.onRecordingCancelled();
        }
        isRecording = false;
        if (layout_record != null) {
            layout_record.setVisibility(View.GONE);
        }
        // Only the personal row's player is removed; a cancelled recorded-name recording leaves
        // its row expanded with the player hidden.
        if(personalGreetingLinearLayout!=null && personalGreetingLinearLayout.getChildCount()>1) {
            personalGreetingLinearLayout.removeViewAt(CHILD_INDEX);
        }
        showToastMessage(getString(R.string.greeting_toast_cancelled));
    }

    @Override
    public void onRecordingSaved() {
        FileLogUtils.d(TAG, "onRecordingSaved()");
        if (mCustomTitle != null) {
            // Clears the typed title so the next personal recording starts with an empty name.
            mCustomTitle.getText().clear();
        }
        if (null != mRecordingView) {
            mRecordingView.onRecordingSaved();
        }

    }

    @Override
    public void updateDuration() {
        if (null != mRecordingView) {
            mRecordingView.updateDuration();
        }
    }

    @Override
    public void updatePlayStatus(int length, boolean isPlaying) {

    }

    @Override
    public void onPlayingStopped() {

        if (null != mRecordingView) {
            mRecordingView.onPlaybackStopped();
        }
        // Resets the play button icon, which the play handler switched to pause.
        if (null != play)
            play.setImageResource(R.drawable.play_circle);

    }

    @Override
    public void onPlayingStarted() {
        if (mRecordingView != null) {
            mRecordingView.onPlaybackStarted();
        }
    }

    @Override
    public void greetingDeleted() {
        // For a recorded name, the player returns to the same record mode used when no recording
        // exists; for a personal greeting, the player content is simply hidden.
        selectedGreeting = null;
        if (greetingType.equals("voice-signature")) {
            if (null != layout_record) {
                layout_record.setVisibility(View.VISIBLE);
            }
            if (mCustomTitle != null) {
                mCustomTitle.setVisibility(View.GONE);
            }

            if (null != title_heading)
                title_heading.setVisibility(View.GONE);

            if (null != mRecordingView) {
                mRecordingView.setMode(RecordGreetingView.Mode.Record);
                mRecordingView.setMaxProgress(10);
                mRecordingView.enableSeekBar(true);
            }
            if (null != play) {
                play.setVisibility(View.GONE);
            }

            if (null != deleteBtn)
                deleteBtn.setVisibility(View.GONE);
            if (null != upload) {
                upload.setVisibility(View.GONE);
            }
            if (null != recordnew)
                recordnew.setVisibility(View.GONE);
        } else {
            if (null != layout_record) {
                layout_record.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void greetingSaved(Greeting greeting) {
        // After a save the player switches to play mode for the new greeting and shows upload,
        // focused for accessibility, so it can be activated next.
        selectedGreeting = greeting;
        if (null != mRecordingView)
            mRecordingView.setMode(RecordGreetingView.Mode.Play);
        if (null != layout_record) {
            layout_record.setVisibility(View.VISIBLE);
        }
        if (null != title_heading)
            title_heading.setVisibility(View.GONE);
        if (mCustomTitle != null) {
            mCustomTitle.setVisibility(View.GONE);
        }
        if (null != title) {
            // The title line only appears when the saved greeting has a non-empty title.
            if (selectedGreeting != null && !TextUtils.isEmpty(selectedGreeting.getTitle())) {
                title.setVisibility(View.VISIBLE);
                title.setText(selectedGreeting.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
        }

        if (null != play)
            play.setVisibility(View.VISIBLE);

        if (null != deleteBtn)
            deleteBtn.setVisibility(View.VISIBLE);
        if (null != recordnew)
            recordnew.setVisibility(View.GONE);

        if (null != upload) {
            upload.setVisibility(View.VISIBLE);
            upload.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        if (null != mRecordingView && null != selectedGreeting) {
            // Unlike the item and row handlers, the duration is always treated as milliseconds
            // here; for example, 7400 gives ceil(7.4) = 8.
            mRecordingView.setMaxProgress((int) Math.ceil((selectedGreeting.getDuration() / 1000.0)));


        }

    }

    @Override
    public void onSeekbarProgressChanged(int progress) {

    }

    @Override
    public void hideStop() {
        // Only restores the play icon; playback state stays with the presenter.
        if (null != play)
            play.setImageResource(R.drawable.play_circle);
    }

    /**
     * Refresh UI on activation as success response is recvied
     */
    @Override
    public void onChangeStatusSuccess(GreetingsDataSource.DataType dataType, boolean isLastGreeting, String storageId) {
        // Any successful activation or deactivation is followed by a full refresh from the stored
        // state.
        setSelectedGreeting();

    }

    @Override
    public void onChangeStatusFailed(GreetingsDataSource.DataType dataType, boolean isLastGreeting, String storageId) {

    }

    public void onDeleteClick(Greeting greeting) {
        // Shared by the replace and delete confirmation dialogs; the presenter performs the delete
        // and reports back through greetingDeleted.
        mPresenter.onDeleteClicked(greeting);
    }


    @Override
    public void onRecordClicked() {
        FileLogUtils.d(TAG, "onRecordClicked()");
        hideKeyboard();
        // Recording only starts when the helper returns true; otherwise the permission request is
        // under way and onRequestPermissionsResult calls back into this method once it is granted.
        if (PermissionsUtil.getInstance().checkAndRequestMicrophonePermission(getActivity(), Constants.REQUEST_RECORD_AUDIO, this, getChildFragmentManager())) {
            // The flag is set before the presenter starts so that row taps are refused from this
            // point on.
            isRecording = true;
            mPresenter.onRecordClicked(getRecordingFileName());
        }


    }

    @Override
    public void onStopClicked() {
        FileLogUtils.d(TAG, "onStopClicked()");
        mPresenter.onStopClicked();
        // The flag is cleared right after asking the presenter to stop, without waiting for
        // onRecordingStopped.
        isRecording = false;

    }

    @Override
    public void onSaveClicked() {
        // The presenter saves under the current type and line, then reports through greetingSaved.
        mPresenter.onSaveClicked(greetingType, lineID);
    }


    public String getRecordingFileName() {
        String fileName = null;
        // A recorded name gets a unique name built from a string resource, the current time in
        // milliseconds and the line id; a personal greeting is named by whatever was typed in the
        // title field, which can be empty, and the result is null if no player has been inflated.
        if (greetingType.contentEquals("voice-signature")) {
            fileName = getString(R.string.recorded_name) + System.currentTimeMillis() + lineID;
        } else {
            if (mCustomTitle != null) {
                fileName = mCustomTitle.getText().toString();
            }
        }
        return fileName;
    }

    public void hideKeyboard() {
        // Does nothing until a player has been inflated, because the title field supplies the
        // window token.
        if (mCustomTitle != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCustomTitle.getWindowToken(), 0);
        }
    }


    /**
     * Bottom sheet dialog listing the saved greetings.
     */
    private void showBottomSheetDialog() {
        FileLogUtils.d(TAG, "showBottomSheetDialog()");
        // A new dialog and view are built on every call; the previous dialog reference was already
        // cleared when it was dismissed or cancelled.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        RecyclerView mRecyclerView = (RecyclerView) sheetView.findViewById(R.id.recyclerView);
        TextView tv_record = (TextView) sheetView.findViewById(R.id.tv_recordnew);
        TextView cancel = (TextView) sheetView.findViewById(R.id.cancel);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is reloaded from local storage each time, filtered by the line and by
        // greetingType.
        this.greetingData = GreetingsLocalDataSource.getInstance().getAllGreetingsByLineId(getActivity(), lineID, greetingType);
        // With no saved greetings, no adapter is set and the list stays empty, but record-new and
        // cancel still work.
        if (greetingData != null && greetingData.size() > 0) {
            mRecyclerView.setAdapter(new GreetingsAdapter(greetingData));
        }

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        // A dismiss only clears the reference; the row stays expanded, which the item pick and
        // record-new paths rely on.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FileLogUtils.d(TAG, "onDismiss() :: BottomSheetDialog");
                mBottomSheetDialog = null;
            }
        });
        // Backing out of or tapping outside the sheet collapses the personal row as well.
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                FileLogUtils.d(TAG, "mBottomSheetDialog.OnCancelListener.onCancel() :: BottomSheetDialog");
                if(personalGreetingLinearLayout.getChildCount()>1) {
                    personalGreetingLinearLayout.removeViewAt(CHILD_INDEX);
                }
                mBottomSheetDialog = null;
            }
        });
        // The cancel button both dismisses the sheet and collapses the row, matching the behaviour
        // of a back press.
        cancel.setOnClickListener(v -> {
            FileLogUtils.d(TAG, "cancel.OnClickListener.onClick() v=" + v);
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
            if(personalGreetingLinearLayout.getChildCount()>1) {
                personalGreetingLinearLayout.removeViewAt(CHILD_INDEX);
            }
        });

        // Record-new turns the hidden player into an empty recorder with the title field focused
        // and a 180 maximum, then closes the sheet while leaving the row expanded.
        tv_record.setOnClickListener(v -> {
            FileLogUtils.d(TAG, "tv_recordnew.OnClickListener.onClick() view=" + v);
            if (mRecordingView != null) {
                mRecordingView.setMode(RecordGreetingView.Mode.Record);
            }
            if (null != layout_record) {
                layout_record.setVisibility(View.VISIBLE);
            }
            if (mCustomTitle != null) {
                mCustomTitle.setVisibility(View.VISIBLE);
                mCustomTitle.requestFocus();

            }
            if (null != title_heading)
                title_heading.setVisibility(View.VISIBLE);

            if (null != play)
                play.setVisibility(View.GONE);

            if (null != deleteBtn)
                deleteBtn.setVisibility(View.GONE);
            if (null != recordnew)
                recordnew.setVisibility(View.GONE);
            if (null != upload)
                upload.setVisibility(View.GONE);

            if (null != mRecordingView) {
                mRecordingView.setMaxProgress(PERSONAL_GREETING_MAX_DURATION);
                mRecordingView.enableSeekBar(true);
            }
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
            // Highlights the personal row to show its player is now in use.
            layoutSavedRecording.setBackgroundColor(ThemeUtils.getColorFromTheme(getContext(), R.attr.widgetBackgroundColor));

            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });

    }

    /**
     * Inner, non-static adapter so that item clicks can set the fragment's selectedGreeting and
     * drive its player fields directly.
     */
    public class GreetingsAdapter extends RecyclerView.Adapter<GreetingsAdapter.MyViewHolder> {

        private List<Greeting> customList;

        public GreetingsAdapter(List<Greeting> customList) {
            this.customList = customList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.greetings_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Untitled greetings are shown by their 1-based position; for example, the third item
            // with an empty title shows the greeting_ string followed by 3.
            final Greeting greeting = customList.get(position);
            final int i = position + 1;
            if (greeting.getTitle() == null || greeting.getTitle().equals("")) {
                holder.title.setText(getString(R.string.greeting_) + i);
            } else {
                holder.title.setText(greeting.getTitle());
            }
            // The check mark marks the greeting that is currently active; it is reset on every
            // bind because rows are recycled.
            holder.img_selection.setVisibility(View.GONE);
            if (greeting != null && greeting.isActive()) {
                holder.img_selection.setVisibility(View.VISIBLE);
            } else {
                holder.img_selection.setVisibility(View.GONE);
            }

            // Picking an item sets selectedGreeting and shows the player in play mode with its
            // title, play and delete; upload appears only when the greeting is not both uploaded
            // and active.
            holder.layout_main.setOnClickListener(view -> {
                if (mRecordingView != null) {
                    mRecordingView.setMode(RecordGreetingView.Mode.Play);
                }
                if (null != layout_record) {
                    layout_record.setVisibility(View.VISIBLE);
                }
                if (null != title_heading)
                    title_heading.setVisibility(View.GONE);
                selectedGreeting = greeting;
                if (mCustomTitle != null) {
                    mCustomTitle.setVisibility(View.GONE);
                }
                if ((selectedGreeting != null) && (null != title)) {
                    title.setText(selectedGreeting.getTitle());
                    title.setVisibility(View.VISIBLE);
                }

                if (null != play) {
                    play.setVisibility(View.VISIBLE);
                    play.setImageResource(R.drawable.play_circle);
                }

                if (null != deleteBtn)
                    deleteBtn.setVisibility(View.VISIBLE);
                if (null != recordnew)
                    recordnew.setVisibility(View.GONE);

                if (greeting != null) {

                    if (null != mRecordingView) {
                        // Same duration rule as the recorded-name row: above 180 is treated as
                        // milliseconds and rounded up to seconds.
                        if (greeting.getDuration() > PERSONAL_GREETING_MAX_DURATION) {
                            mRecordingView.setMaxProgress((int) Math.ceil((greeting.getDuration() / 1000.0)));
                        } else {
                            mRecordingView.setMaxProgress((int) greeting.getDuration());
                        }
                    }
                    if (greeting.getResourceURL() == null || (greeting.getResourceURL() != null && !greeting.isActive())) {
                        if (null != upload) {
                            upload.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != upload) {
                            upload.setVisibility(View.GONE);
                        }
                    }
                }
                // Dismissing rather than cancelling keeps the row expanded so the player stays
                // visible.
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return customList.size();
        }

        /**
         * Caches the three item views looked up once per inflated row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            private LinearLayout layout_main;
            private ImageView img_selection;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.tv_item);
                layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
                img_selection = (ImageView) view.findViewById(R.id.img_selection);

            }
        }
    }

    /**
     * Show alert view method
     */
    private void alertView() {


        // Confirms discarding the current greeting to record a new one; on confirmation,
        // selectedGreeting is deleted through the presenter and the player switches to record mode
        // with a 180 maximum.
        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setHeadertext(getString(R.string.greeting_new_record));
        messagesModel.setBodytext(getString(R.string.greeting_replace));
        messagesModel.setCright(getString(R.string.save));
        messagesModel.setCleft(getString(R.string.no));
        AlertDialogFragment alertArriveDialog = AlertDialogFragment.newInstance(messagesModel);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(alertArriveDialog, "dialog");
        // The transaction runs later on the main thread, so attaching the listener right after the
        // commit still happens before any button can be pressed; allowing state loss lets the
        // dialog be added even after the state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        alertArriveDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                onDeleteClick(selectedGreeting);
                if (null != layout_record) {
                    layout_record.setVisibility(View.VISIBLE);
                }
                if (mCustomTitle != null) {
                    mCustomTitle.setVisibility(View.GONE);
                }
                if (null != title_heading)
                    title_heading.setVisibility(View.GONE);
                if (null != mRecordingView) {
                    mRecordingView.setMode(RecordGreetingView.Mode.Record);
                    mRecordingView.setMaxProgress(PERSONAL_GREETING_MAX_DURATION);
                }
                if (null != play) {
                    play.setVisibility(View.GONE);
                }

                if (null != deleteBtn)
                    deleteBtn.setVisibility(View.GONE);
                if (null != upload) {
                    upload.setVisibility(View.GONE);
                }
                if (null != recordnew)
                    recordnew.setVisibility(View.GONE);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * setting SYSTEM DEFAULT:
     */
    private void defaulAalertView() {


        // The system default is reached by deactivating the currently active greeting; if nothing
        // is active, confirming does nothing.
        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setHeadertext(getString(R.string.greeting_save));
        messagesModel.setBodytext(getString(R.string.default_greeting_alert));
        messagesModel.setCright(getString(R.string.yes));
        messagesModel.setCleft(getString(R.string.no));
        AlertDialogFragment alertArriveDialog = AlertDialogFragment.newInstance(messagesModel);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(alertArriveDialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
        alertArriveDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                // Setting device default greeting type:
                Greeting activeGreeting = GreetingsLocalDataSource.getInstance().getActiveGreeting(getActivity(), lineID);

                if (null != activeGreeting) {
                    // The outcome arrives through onChangeStatusSuccess or onChangeStatusFailed.
                    mPresenter.deActivateGreeting(activeGreeting, null);
                    Toast.makeText(getActivity(), "System Default greeting activation started...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }


    /**
     * Show alert view method
     */
    private void uploadAlertView() {

        // The warning text depends on which kind of greeting would be replaced as the active one.
        String message = "";
        if (greetingType.equals("voice-signature")) {

            message = getString(R.string.greeting_existing_replace);
        } else {

            message = getString(R.string.greeting_personal_replace);

        }

        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setHeadertext(getString(R.string.greeting_active));
        messagesModel.setBodytext(message);
        messagesModel.setCright(getString(R.string.yes));
        messagesModel.setCleft(getString(R.string.no));
        AlertDialogFragment alertSAveActivateDialog = AlertDialogFragment.newInstance(messagesModel);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(alertSAveActivateDialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
        alertSAveActivateDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (null != upload) {
                    upload.setVisibility(View.GONE);
                }
                // Activate greeting
                Greeting activeGreeting = GreetingsLocalDataSource.getInstance().getActiveGreeting(getActivity(), lineID);

                // A greeting that already has a resource URL only needs activating; one without a
                // URL is uploaded and replaces the active greeting, which may be null when the
                // default is in use.
                if (selectedGreeting.getResourceURL() != null) {
                    mPresenter.activateGreeting(selectedGreeting);
                } else {
                    mPresenter.deleteAndUploadGreeting(activeGreeting, selectedGreeting);
                }

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });

    }


    /**
     * Refreshes the switches and collapses expanded rows whenever another part of the app sends
     * UPDATE_GREETING_REQ_RECV.
     */
    public class GreetingRefreshUIReciever extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action, so the check mainly guards against a receiver
            // being reused with a wider filter.
            if (intent.getAction().equals(UPDATE_GREETING_REQ_RECV)) {
                FileLogUtils.d(TAG, "GreetingRefreshUIReciever UPDATE_GREETING_REQ_RECV");
                setSelectedGreeting();

            }
        }
    }

    private void registerBroadcastReceiver() {
        mGreetingRefreshUIReciever = new GreetingRefreshUIReciever();
        IntentFilter filterdata = new IntentFilter();
        filterdata.addAction(UPDATE_GREETING_REQ_RECV);
        // Registered as not exported, so only broadcasts from within the app are delivered; it is
        // registered on the activity, so it must be unregistered from the activity as well.
        ContextCompat.registerReceiver(getActivity(), mGreetingRefreshUIReciever, filterdata, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void unRegisterBroadcastReceiver() {
        getActivity().unregisterReceiver(mGreetingRefreshUIReciever);
    }

    /**
     * The parameter shadows the field, so the greeting deleted is the one passed in at the time
     * the dialog was opened.
     */
    public void showDeleteConfirmationDialog(Greeting selectedGreeting) {

        DeviceConfigMessagesModel alertMessagesModel = new DeviceConfigMessagesModel();
        alertMessagesModel.setHeadertext(getString(R.string.greeting_delete_title));
        alertMessagesModel.setBodytext(getString(R.string.greeting_dialog_delete_message));
        alertMessagesModel.setCright(getString(R.string.yes));
        alertMessagesModel.setCleft(getString(R.string.no));
        alertMessagesModel.setResourceId(android.R.drawable.ic_dialog_alert);

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(alertMessagesModel);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(alertDialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
        alertDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {

                onDeleteClick(selectedGreeting);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }


    /**
     * Builds a fresh player and rebinds every player field to it; it is inflated without a parent,
     * so the caller must add it to a row.
     */
    private View getRecordingPlayerView() {

        View layout = getLayoutInflater().inflate(R.layout.layout_recording_player, null);
        layout_record = layout.findViewById(R.id.layout_record);
        title_heading = layout.findViewById(R.id.title_heading);
        mCustomTitle = layout.findViewById(R.id.customTitle);
        title = layout.findViewById(R.id.title);
        recordnew = layout.findViewById(R.id.recordnew);
        if (recordnew != null) {
            // Record-new in the player first asks to replace the current greeting.
            recordnew.setOnClickListener(view -> {
                alertView();

            });
        }

        deleteBtn = layout.findViewById(R.id.delete);
        if (deleteBtn != null) {
            // Delete does nothing unless a greeting is selected.
            deleteBtn.setOnClickListener(v -> {
                if (null != selectedGreeting) {
                    showDeleteConfirmationDialog(selectedGreeting);
                }

            });
        }

        mRecordingView = layout.findViewById(R.id.recordGreetingView);
        if (null != mRecordingView) {
            // Registers the fragment for the recorder's own record, stop and save callbacks.
            mRecordingView.setOnClickListener(this);
            play = mRecordingView.findViewById(R.id.play);

            if (null != play) {
                // Pauses when playback is running and not paused; otherwise it starts or resumes
                // the selected greeting and swaps the icon and spoken label to pause, and the seek
                // bar is disabled in both cases.
                play.setOnClickListener(v -> {
                    if (null != mRecordingView) {
                        mRecordingView.enableSeekBar(false);
                    }
                    if (mPresenter.isFilePlaying() && (!mPresenter.isPlayingPaused())) {
                        play.setImageResource(R.drawable.play_circle);
                        mPresenter.pausePlaying();

                        play.setContentDescription(getString(R.string.play_greeting));
                    } else {
                        play.setImageResource(R.drawable.pause_circle);
                        mPresenter.onPlayClicked(1, selectedGreeting);
                        play.setContentDescription(getString(R.string.pause_greeting));

                    }

                });
            }

            record = mRecordingView.findViewById(R.id.record);
            mProgressBar = mRecordingView.findViewById(R.id.seekBar);
            if (null != mProgressBar) {
                mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags are forwarded; progress set by playback updates would
                        // otherwise be fed back into the presenter as seeks.
                        if (fromUser) {
                            mPresenter.onSeekbarChanged(progress);
                            if (mRecordingView != null) {
                                mRecordingView.changeProgress(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }

        }

        upload = layout.findViewById(R.id.upload);
        if (upload != null) {
            // Upload never acts directly; the confirmation dialog decides between activating and
            // uploading.
            upload.setOnClickListener(view -> {
                uploadAlertView();
            });

        }
        return layout;

    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        Utils.lockScreen = false;
        // The fragment's own request routes the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {

        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {

        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {

    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {

    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {

    }

    /**
     * Starts recording once the microphone permission has been granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // allowed stays true only if every result was granted; an empty result array, as after an
        // interrupted request, also leaves it true.
        boolean allowed = true;
        for (int res : grantResults) {
            allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
        }
        for (String permission : permissions) {

            // Records that each returned permission has now been asked at least once.
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }

        if (allowed) {
            switch (requestCode) {

                // The only handled request; the extra length check stops an empty, interrupted
                // result from starting a recording.
                case Constants.REQUEST_RECORD_AUDIO:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Re-enters the record flow, which checks the permission again and then
                        // starts recording.
                        onRecordClicked();
                    }
            }
        }
    }
}
