/*
 * Runs the dialer screen: a keypad that builds a number in etInput, a typed search field
 * (etInputText) with voice input, and a child contacts list fed by asynchronous contact searches.
 * Each key press can play a DTMF tone, inserts a character, notifies the host DialerListener and
 * starts a search. Tapping a contact either fills the number or opens a popup of that contact's
 * numbers, whose buttons dial through the listener. Lines from Lines appear as a single label or
 * as a spinner; the spinner choice is persisted and broadcast. Shared state includes
 * mSelectionMode, savedSpinnerPos, a search held back while contacts permission is requested, and
 * a tone player rebuilt whenever the system volume changes.
 */
package com.valsaro.digits.ui.call;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.ui.fragment.CallLogFragment;
import com.valsaro.digits.common.DTMFTonePlayer;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.contacts.contact_search.SearchListener;
import com.valsaro.digits.contacts.search.ContactListListener;
import com.valsaro.digits.contacts.ui.fragments.ListContactsFragment;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.messages.presenter.MessageDataHelper;
import com.valsaro.digits.settings.ui.fragment.LogsPreferenceActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.adapters.LinesAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LongClickRepeat;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for its own views and for popup rows, the sink for contact search
 * results, the spinner selection listener, the permission-flow callback, the connectivity
 * listener, the search field's TextWatcher, and the DialerView driven by DialerPresenter.
 */
public class DialerFragment extends BaseFragment implements View.OnClickListener, SearchListener, ContactListListener, AdapterView.OnItemSelectedListener, PermissionsStateListener, ConnectionStatusChangeListener, TextWatcher, DialerView {
    public static final String TAG = "DialerFragment";

    /**
     * Maps each keypad button id to the character it inserts; onClick falls back to char 0 for ids
     * not listed here, and such ids match none of the keypad cases.
     */
    private static final HashMap<Integer, Character> mDisplayMap = new HashMap<Integer, Character>();
    /**
     * Maps each character that can be inserted to the tone index passed to
     * DTMFTonePlayer.playTone; every character addToInput receives has an entry, so the lookup
     * never returns null on that path.
     */
    private static final HashMap<Character, Integer> mToneMap = new HashMap<Character, Integer>();
    private static final int TONE_LENGTH_MS = 100;
    /**
     * Request code for the add-contact intent; onActivityResult clears both inputs when it comes
     * back, whatever the result code.
     */
    private static final int ADD_TO_CONTACTS = 3008;
    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_DTMF;
    /**
     * Argument key that newInstance writes and setupUI reads into playDTMF, which decides whether
     * addToInput plays tones.
     */
    static final String KEY_PLAY_DTMF = "playDTMF";
    public static final int REQUEST_SPEECH_TO_TEXT = 1001;
    /**
     * Searcher of type NAME_AND_PHONE; searchContacts uses it when isNameSearch is true, which is
     * the keypad path through onType.
     */
    private ContactSearch contactNameSearch;

    /**
     * The two values mSelectionMode takes; they are public static but not final, so both stay
     * assignable from outside.
     */
    public static int DIALER_MODE = 0;
    public static int KEYBOARD_MODE = 1;
    /**
     * Set to KEYBOARD_MODE only by showKeyboard; hideKeyboard, updateUi (when the search text is
     * empty) and afterTextChanged (when it becomes empty) set it back to DIALER_MODE.
     * handleBackPress and updateViewToDialerKeypad branch on it.
     */
    private int mSelectionMode = DIALER_MODE;
    /**
     * Keypad number field; it and etInputText take turns on screen: inserting a digit hides
     * etInputText, and emptying this field through enablesearchView shows it again.
     */
    KeypadlessKeypad etInput;
    boolean playDTMF;
    ImageButton ibDelete;
    /**
     * Searcher of type DIALER, used by the onSearch path that starts from the typed search field.
     */
    private ContactSearch contactSearch;
    /**
     * Holds the same object as listContactsFragment; receives forwarded results, or ("", null) to
     * clear the list.
     */
    private SearchListener fragmentSearchListener;
    private ListContactsFragment listContactsFragment;
    /**
     * Main-looper handler created in onActivityCreated; it runs the delayed resets in
     * enablesearchView and the star/hash long-press, and delivers SettingsContentObserver
     * callbacks.
     */
    private Handler mHandler;
    @BindView(R.id.etInputText)
    EditText etInputText;
    @BindView(R.id.dummydelete)
    ImageView dummydelete;
    @BindView(R.id.tv_add_contact)
    TextView tv_add_contact;
    @BindView(R.id.imageview_mic)
    ImageView imageview_mic;
    @BindView(R.id.edittext_input_container)
    LinearLayout mEditTextContainer;
    @BindView(R.id.DialerNumberLayout)
    TableLayout mDialerNumberLayout;
    @BindView(R.id.containerContacts)
    FrameLayout mContainerContacts;
    /**
     * View the contact-number popup hangs from, both when first shown and when re-shown after a
     * configuration change.
     */
    @BindView(R.id.anchor)
    View mAnchor;
    ImageButton ibVoiceMail;
    ImageButton ibCallAudio;
    ImageButton ibCallVideo;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.dialer_divider)
    View dialer_divider;
    @BindView(R.id.dialer_key_container)
    TableLayout dialerKeyContainer;

    View button0;
    View button1;
    View button2;
    View button3;
    View button4;
    View button5;
    View button6;
    View button7;
    View button8;
    View button9;
    View buttonStar;
    View buttonHash;

    Toolbar toolbar;
    private RelativeLayout parent;
    private LinearLayout layout_select;
    private TextView mLineName;
    private LinesSpinner mOtherLinesSpinner;
    private LinesSpinner mLinesSpinner;
    private ImageView mMoreOption;
    private List<Line> activeLines;
    View viewBottomBar;
    private DialerPresenter mPresenter;
    private PopupWindow popupWindow;
    private DialerListener listener;
    /**
     * Becomes true on the first contacts permission request and is never reset, so
     * requestReadContactPermission asks at most once per fragment instance.
     */
    private boolean hasRequestedContactAccess;
    /**
     * Search text and search kind saved while the contacts permission is pending;
     * onRequestPermissionsResult replays them through searchContacts.
     */
    private String pendingSearchText;
    private boolean pendingSearchType;
    private ESSetupInteractor mESModule;
    private DialerIntentsReceiver mDialerIntentsReceiver;
    /**
     * Root layout height captured after the first layout pass and passed to the listener.
     */
    private int mDialerLayoutHeight = 0;
    private AudioManager mAudioManager;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Holds a one-based spinner position after onItemSelected, with 0 meaning nothing chosen;
     * setupDialerLineSpinner turns an in-range value back into a zero-based index before selecting
     * it.
     */
    private int savedSpinnerPos = 0;
    /**
     * Null when tone player creation failed; playTone then returns without sound.
     */
    private DTMFTonePlayer player = null;
    private SettingsContentObserver mSettingsObserver;
    /**
     * Rebuilds the line spinner when the line order changes, but only while resumed; setupUI
     * registers it and onDestroy unregisters it.
     */
    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
        @Override
        public void notifyLinesOrderChanged() {
            FileLogUtils.d(TAG, "notifyLinesOrderChanged getLinesCnf");
            if (isResumed()) {
                setupDialerLineSpinner();
            }
        }
    };
    /**
     * Armed by the first star or hash long-press and cleared after 1000 ms; a second long-press on
     * either key while armed opens the logs screen.
     */
    private boolean starHashButtonCheck;


    static {
        // Digits map to their own tone index; '*' and '#' use 10 and 11, and '+' reuses the tone
        // of '0', so the long-press on 0 sounds like 0.
        mToneMap.put('1', 1);
        mToneMap.put('2', 2);
        mToneMap.put('3', 3);
        mToneMap.put('4', 4);
        mToneMap.put('5', 5);
        mToneMap.put('6', 6);
        mToneMap.put('7', 7);
        mToneMap.put('8', 8);
        mToneMap.put('9', 9);
        mToneMap.put('0', 0);
        mToneMap.put('#', 11);
        mToneMap.put('*', 10);
        mToneMap.put('+', 0);

        // Only the twelve keypad buttons are listed; '+' has no button here and is inserted only
        // through the long-press on button0.
        mDisplayMap.put(R.id.button1, '1');
        mDisplayMap.put(R.id.button2, '2');
        mDisplayMap.put(R.id.button3, '3');
        mDisplayMap.put(R.id.button4, '4');
        mDisplayMap.put(R.id.button5, '5');
        mDisplayMap.put(R.id.button6, '6');
        mDisplayMap.put(R.id.button7, '7');
        mDisplayMap.put(R.id.button8, '8');
        mDisplayMap.put(R.id.button9, '9');
        mDisplayMap.put(R.id.button0, '0');
        mDisplayMap.put(R.id.buttonHash, '#');
        mDisplayMap.put(R.id.buttonStar, '*');

    }

    /**
     * Stores only the tone flag; setupUI also reads "line_pos" from the same bundle, and getInt
     * gives 0 when it is absent, so a fragment built here lets the persisted line id choose the
     * spinner selection.
     */
    public static DialerFragment newInstance(boolean playDTMF) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_PLAY_DTMF, playDTMF);
        DialerFragment fragment = new DialerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DialerFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored one-based so that 0 still means nothing chosen; picking the first item stores 1
        // and broadcasts 1.
        savedSpinnerPos = (position + 1);

        Intent intent = new Intent("action.update.line.change");
        intent.putExtra("line_pos", savedSpinnerPos);
        getActivity().sendBroadcast(intent);

        // A line without an id marks the adapter as "All Lines" and persists an empty id; with an
        // empty persisted id, setupDialerLineSpinner later starts the adapter on the first line.
        if (mLinesSpinner!= null ) {
            LinesAdapter adapter = (LinesAdapter) mLinesSpinner.getAdapter();
            Line selectedLine = (Line) mLinesSpinner.getAdapter().getItem(position);
            adapter.setSelectedPos(selectedLine.lineId != null ? selectedLine.lineId : "All Lines");
            PersistenceManager.getInstance().setDialerLineId(getActivity(),
                    selectedLine.lineId != null ? selectedLine.lineId : "");
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof DialerListener) {
                listener = (DialerListener) getParentFragment();
            } else if (getActivity() instanceof DialerListener) {
                listener = (DialerListener) getActivity();
            }
        } else if (getActivity() instanceof DialerListener) {
            listener = (DialerListener) getActivity();
        }
        // Only the test environment may run without a listener; tests then inject one through
        // testSetListener.
        if ((listener == null) && !UCCMainApp.getInstance().isTestEnvironment()) {
            throw new RuntimeException("Activity or Fragment using DialerFragment should implement DialerFragment.DialerListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Builds the tone player before super.onActivityCreated, with gain scaled from the current
        // system stream volume: at volume 7, Samsung devices get 2 × 7 = 14 and others get
        // round(6.67 × 7) = 47.
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        try {
            int minVolumeIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            int gain;
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                gain = 2 * minVolumeIndex;
            } else {
                gain = Math.round(6.67f * minVolumeIndex);
            }
            player = new DTMFTonePlayer(DIAL_TONE_STREAM_TYPE, gain);
        } catch (RuntimeException e) {
            // A failed player creation is only logged; player stays null and playTone then returns
            // quietly.
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        super.onActivityCreated(savedInstanceState);
        // The contacts list is added as a child fragment and also kept as fragmentSearchListener,
        // so every search result and every clear goes to that one instance.
        fragmentSearchListener = listContactsFragment = ListContactsFragment.newInstance(ContactSearch.Type.NAME_AND_PHONE);
        getChildFragmentManager().beginTransaction().add(R.id.containerContacts, listContactsFragment).commit();

        // Two searchers share this fragment as their SearchListener; results from both arrive in
        // onSearch(String, List), where they are forwarded or dropped.
        contactSearch = new ContactSearch(getActivity(), this, ContactSearch.Type.DIALER, null);
        contactNameSearch = new ContactSearch(getActivity(), this, ContactSearch.Type.NAME_AND_PHONE, null);

        InstrumentationCallbacks.setOnClickListenerCalled(imageview_mic,this);
        // The presenter is given the listener resolved in onAttach, so it can dial through the
        // same host.
        mPresenter = new DialerPresenter(getActivity(), this, listener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the fragment take part in the options menu before the base class inflates the view.
        setHasOptionsMenu(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden whenever the dialer comes back to the front.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Paired with unregisterVolumeChangeObserver in onPause, so tone gain only follows volume
        // changes while the screen is visible.
        registerVolumeChangeObserver();
        // Uses the search field's text when that field is visible and the keypad number otherwise,
        // so the list shown after resuming matches the visible input.
        String searchText = (etInputText.getVisibility() == View.VISIBLE && etInputText != null && etInputText.getText() != null) ? etInputText.getText().toString() : ((etInput != null && etInput.getText() != null) ? etInput.getText().toString() : "");
        try {
            // When accessibility services are on, the delete button is routed through onClick as
            // well, on top of its LongClickRepeat touch handling.
            if (Utils.isAccessibilitySettingsOn(getContext()))
                InstrumentationCallbacks.setOnClickListenerCalled(ibDelete, this);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "delete button Exception " + e.getMessage());
            e.printStackTrace();
        }
        PermissionsUtil.getInstance().dismissNeedPermissionDialog();
        Log.d(TAG, "onResume: search Text : " + searchText);
        // Returns without searching when contacts cannot be read, so resuming never starts a
        // permission request by itself.
        if (!Permission.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            FileLogUtils.i(TAG, "onResume no contact permission to read contacts");
            return;
        }
        onType(searchText);
    }

    @Override
    public void onDestroy() {
        // Detaches the spinner adapter, releases the tone player, unregisters the broadcast
        // receiver, disposes subscriptions and removes the lines listener, undoing what setupUI
        // and onActivityCreated set up.
        super.onDestroy();
        if (mLinesSpinner != null) {
            mLinesSpinner.setAdapter(null);
        }

        if (player != null) {
            player.releaseTone();
            player.setGeneratorAsNull();
        }
        if (mDialerIntentsReceiver != null) {
            getActivity().unregisterReceiver(mDialerIntentsReceiver);
            mDialerIntentsReceiver = null;
        }

        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG," setupUI() start ");
        playDTMF = getArguments().getBoolean(KEY_PLAY_DTMF);
        toolbar = getView().findViewById(R.id.toolbar);
        // The spinners, line label and more-option view are looked up in the activity's layout
        // rather than this fragment's view, so each can be null and every later use checks for
        // that.
        mLinesSpinner = getActivity().findViewById(R.id.toolbar_dialer_lines_spinner);
        mOtherLinesSpinner = getActivity().findViewById(R.id.toolbar_lines_spinner);
        mLineName = getActivity().findViewById(R.id.line_name);
        mMoreOption = getActivity().findViewById(R.id.toolbar_more_option);
        // Setting the support action bar can fail when the host is not an AppCompatActivity; the
        // exception is ignored and the screen carries on without it.
        try {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }catch(Exception e){

        }
        viewBottomBar = getView().findViewById(R.id.viewBottomBar);
        etInput=getView().findViewById(R.id.etInput);
        // The first touch on an unfocused field only takes focus and returns false so normal touch
        // handling continues; later touches go straight to the view's own onTouchEvent.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.isFocused()) {
                    etInput.requestFocus();
                    return false;
                }
                return v.onTouchEvent(event);
            }
        });
        parent = getActivity().findViewById(R.id.parent);
        layout_select = getActivity().findViewById(R.id.layout_select);

        InstrumentationCallbacks.setOnClickListenerCalled(etInput, this);
        InstrumentationCallbacks.setOnClickListenerCalled(dummydelete, this);

        // Shows the cursor and returns false so the default long-press behaviour, such as text
        // selection, still runs.
        etInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                etInput.setCursorVisible(true);
                return false;
            }
        });
        // A non-empty paste is treated like typing: the listener receives the new text with a null
        // key and the contact search reruns.
        etInput.setOnEditTextActionListener(new KeypadlessKeypad.OnEditTextActionListener() {
            @Override
            public void onPaste() {
                if (TextUtils.isEmpty(etInput.getText().toString())) return;
                listener.onType(etInput.getText().toString(), null);
                onType(etInput.getText().toString());
            }
        });
        ibDelete = getView().findViewById(R.id.ibDelete);
        // A tap deletes one character; a long press clears the whole field, switching to search
        // mode only if there was text; repeated callbacks during the hold keep deleting one
        // character at a time.
        ibDelete.setOnTouchListener(new LongClickRepeat(new LongClickRepeat.Listener() {
            @Override
            public void onClick() {
                deleteFromInput();
            }

            @Override
            public void onLongClick() {
                if (etInput.length() != 0) {
                    enablesearchView();
                }
                etInput.setText("");
            }

            @Override
            public void onLongClickRepeat() {
                deleteFromInput();
            }
        }, 700L, 100L));
        ibDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteFromInput();
                return false;
            }
        });

        // Reads the one-based line position the host passed in; 0, also the default when it is
        // absent, defers to the persisted line id.
        savedSpinnerPos = getArguments().getInt("line_pos");

        // Each keypad key sends its click to onClick, which looks up its character in mDisplayMap.
        button1 = getView().findViewById(R.id.button1);
        InstrumentationCallbacks.setOnClickListenerCalled(button1, this);
        button2 = getView().findViewById(R.id.button2);
        InstrumentationCallbacks.setOnClickListenerCalled(button2, this);
        button3 = getView().findViewById(R.id.button3);
        InstrumentationCallbacks.setOnClickListenerCalled(button3, this);
        button4 = getView().findViewById(R.id.button4);
        InstrumentationCallbacks.setOnClickListenerCalled(button4, this);
        button5 = getView().findViewById(R.id.button5);
        InstrumentationCallbacks.setOnClickListenerCalled(button5, this);
        button6 = getView().findViewById(R.id.button6);
        InstrumentationCallbacks.setOnClickListenerCalled(button6, this);
        button7 = getView().findViewById(R.id.button7);
        InstrumentationCallbacks.setOnClickListenerCalled(button7, this);
        button8 = getView().findViewById(R.id.button8);
        InstrumentationCallbacks.setOnClickListenerCalled(button8, this);
        button9 = getView().findViewById(R.id.button9);
        InstrumentationCallbacks.setOnClickListenerCalled(button9, this);
        buttonStar = getView().findViewById(R.id.buttonStar);
        InstrumentationCallbacks.setOnClickListenerCalled(buttonStar, this);
        button0 = getView().findViewById(R.id.button0);
        InstrumentationCallbacks.setOnClickListenerCalled(button0, this);
        // Returns true to consume the long press, so the '+' is the only character added and no
        // '0' follows from a click.
        button0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                addToInput('+');
                return true;
            }
        });
        buttonHash = getView().findViewById(R.id.buttonHash);
        InstrumentationCallbacks.setOnClickListenerCalled(buttonHash, this);
        ibVoiceMail = getView().findViewById(R.id.ibVoiceMail);
        InstrumentationCallbacks.setOnClickListenerCalled(ibVoiceMail, this);
        ibCallAudio = getView().findViewById(R.id.ibCallAudio);
        InstrumentationCallbacks.setOnClickListenerCalled(ibCallAudio, this);
        ibCallVideo = getView().findViewById(R.id.ibCallVideo);
        InstrumentationCallbacks.setOnClickListenerCalled(ibCallVideo, this);


        // Touching the search field focuses it, shows the cursor only when there is text, and
        // forces the keyboard up, which also switches mSelectionMode to KEYBOARD_MODE.
        etInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etInputText.requestFocus();
                if (etInputText.length() != 0) {
                    etInputText.setCursorVisible(true);
                }
                showKeyboard(etInputText);
                return false;
            }
        });

        // Enter on key-up hides the keyboard and shows the keypad again, and is consumed so no
        // newline reaches the field.
        etInputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInputText.getWindowToken(), 0);
                    mDialerNumberLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        // Typing in the search field flows through afterTextChanged, which updates the clear and
        // mic icons and runs the contact search.
        etInputText.addTextChangedListener(this);

        // Offers to create or show a contact for the current keypad number; the result is handled
        // under ADD_TO_CONTACTS.
        InstrumentationCallbacks.setOnClickListenerCalled(tv_add_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddToContacts(etInput.getText().toString());
            }
        });

        // The listener removes itself, so the host receives the dialer height from the first
        // layout pass only.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Report the dialer height once, after the first layout pass.
                mDialerLayoutHeight = rootLayout.getHeight();
                listener.onResizeFavoriteRecycleView(mDialerLayoutHeight);
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The light theme gets its own background for the input container; dark-theme backgrounds
        // are switched later as text comes and goes.
        String theme = ThemeUtils.getUserSelectedTheme(getContext());
        if(theme.equals("light"))
            mEditTextContainer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_search_new));
        // Only works once the engineering code has been validated: the first long-press arms
        // starHashButtonCheck for one second, and a second long-press on star or hash within that
        // second opens LogsPreferenceActivity and disarms the flag.
        buttonStar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PersistenceManager.getInstance().isEngineeringCodeValidated()){
                    if(starHashButtonCheck) {
                        Intent toAnotherActivity;
                        Class<?> cls;
                        try {
                            // Resolved by name, falling back to the class literal if the lookup
                            // throws.
                            cls = Class.forName("com.valsaro.digits.settings.ui.fragment.LogsPreferenceActivity");
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            cls = LogsPreferenceActivity.class;
                        }
                        toAnotherActivity = new Intent(getContext(), cls);
                        startActivity(toAnotherActivity);
                        starHashButtonCheck = false;
                    }
                    else {
                        starHashButtonCheck = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                starHashButtonCheck = false;
                            }
                        },1000);
                    }
                }
                return false;
            }
        });
        // Mirrors the star key handler and shares the same flag, so star followed by hash also
        // opens the logs screen.
        buttonHash.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PersistenceManager.getInstance().isEngineeringCodeValidated()){
                    if(starHashButtonCheck) {
                        Intent toAnotherActivity;
                        Class<?> cls;
                        try {
                            cls = Class.forName("com.valsaro.digits.settings.ui.fragment.LogsPreferenceActivity");
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            cls = LogsPreferenceActivity.class;
                        }
                        toAnotherActivity = new Intent(getContext(), cls);
                        startActivity(toAnotherActivity);
                        starHashButtonCheck = false;
                    }
                    else {
                        starHashButtonCheck = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                starHashButtonCheck = false;
                            }
                        },1000);
                    }
                }
                return false;
            }
        });
        // Long-pressing 1 dials the voicemail number from resources on the spinner's line when it
        // has an id, otherwise on the first active line; with no active lines it shows the
        // inactive-line dialog.
        button1.setOnLongClickListener(v->{
            if (anyLinesActive()) {
                List<Line> activeLines = Lines.getInstance(getActivity()).getActiveLines();
                Line selectedLine = null;
                if (mLinesSpinner != null) {
                    selectedLine = (Line) mLinesSpinner.getSelectedItem();
                }
                if (activeLines.size() > 0) {
                    listener.onDial(getString(R.string.voiemail_mailbox_number), false, selectedLine != null &&
                            !TextUtils.isEmpty(selectedLine.lineId) ? (selectedLine.lineId) :
                            activeLines.get(0).lineId);
                }
            } else {
                Utils.isLineNotActiveShowErrorDialog(getActivity());
            }
            return false;
        });
        // Long-pressing the contacts area or the keypad reveals the hidden input container, the
        // same swap addToInput makes before inserting a digit.
        mContainerContacts.setOnLongClickListener(v->{
            if (mEditTextContainer.getVisibility()==View.INVISIBLE){
                mEditTextContainer.setVisibility(View.VISIBLE);
                dialer_divider.setVisibility(View.INVISIBLE);
            }
            return false;
        });
        mDialerNumberLayout.setOnLongClickListener(v->{
            if (mEditTextContainer.getVisibility()==View.INVISIBLE){
                mEditTextContainer.setVisibility(View.VISIBLE);
                dialer_divider.setVisibility(View.INVISIBLE);
            }
            return false;
        });
        
        // updateUi builds the line label or spinner; the other-lines spinner is then forced hidden
        // so only the dialer's own spinner can show.
        updateUi();
        if (mOtherLinesSpinner != null) {
            mOtherLinesSpinner.setVisibility(View.GONE);
        }
        activeLines = Lines.getInstance(getActivity()).getActiveLines();
        // The keypad is drawn at half opacity when no line is active or the client has no
        // connectivity; the receiver and connectivity callback change this afterwards.
        if((activeLines != null && activeLines.size() == 0) || !DialerActivity.mClientHasConnectivity) {
            dialerKeyContainer.setAlpha(0.5f);
        }else if (activeLines != null && activeLines.size() > 0) {
            dialerKeyContainer.setAlpha(1.0f);
        }
        // The receiver is unregistered in onDestroy; the connectivity listener sets the starting
        // opacity from DialerActivity's static flag.
        registerReciever();
        setUpConnectionStatusChangeListener();

        FileLogUtils.d(TAG," setupUI() end ");
        // Screen readers hear digit-only text one digit at a time: the pattern adds two spaces
        // after every character except the last, so "123" is read as "1  2  3". Any other text is
        // read followed by the search hint.
        View.AccessibilityDelegate editTextAccessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String currentText = etInputText.getText().toString();
                if (!TextUtils.isEmpty(currentText) && TextUtils.isDigitsOnly(currentText)) {
                    String separatedString = currentText.replaceAll(".(?!$)","$0  ");
                    info.setText(separatedString);
                }else {
                    info.setText(currentText+getContext().getResources().getString(R.string.hint_search_contacts));
                }
            }
        };

        etInputText.setAccessibilityDelegate(editTextAccessibilityDelegate);


        // For the keypad field only digit-only text is rewritten; other text keeps the default
        // node text.
        View.AccessibilityDelegate etInputAccessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String currentText = etInput.getText().toString();
                if (!TextUtils.isEmpty(currentText) && TextUtils.isDigitsOnly(currentText)) {
                    String separatedString = currentText.replaceAll(".(?!$)","$0  ");
                    info.setText(separatedString);
                }
            }
        };

        etInput.setAccessibilityDelegate(etInputAccessibilityDelegate);

        // Registration here is undone in onDestroy; the listener itself checks isResumed before
        // rebuilding the spinner.
        mESModule = UCCMainApp.getInstance().getESIntertactor();
        mESModule.registerListener(mESListener);
    }

    /**
     * Forces the soft keyboard onto the given field and records KEYBOARD_MODE, which
     * handleBackPress and updateViewToDialerKeypad read.
     */
    public void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        mSelectionMode = KEYBOARD_MODE;

    }

    /**
     * In keyboard mode, back only clears the search text; afterTextChanged then sees empty text,
     * hides the keyboard and returns to DIALER_MODE. In dialer mode nothing happens here.
     */
    public void handleBackPress() {
        if (mSelectionMode == KEYBOARD_MODE) {
            if (etInputText != null) {
                etInputText.setText("");
            }
            return;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus hides the keypad field's cursor state while paused; the volume observer
        // stops until onResume registers a new one.
        etInput.clearFocus();
        unregisterVolumeChangeObserver();
    }

    /**
     * The tag carries the phone number only for the call buttons in the contact popup, where
     * showNumberListPopup sets it; other views leave it empty.
     */
    @Override
    public void onClick(View v) {
        String tag = "";
        if (v.getTag() != null) {
            tag = v.getTag().toString();
        }
        switch (v.getId()) {
            // Popup audio call: blocked with a dialog when no SIM is present in CM mode, needs
            // internet and call permission (request code 3021), then dials the tagged number on
            // the selected line or the first active line. The popup is dismissed whatever the
            // outcome, except when the SIM check returns first.
            case R.id.callButton:
                if(Utils.isSimNotPresentInCMMode(getContext())) {
                    Utils.showSimNotPresentDialog(getContext());
                    return;
                }
                // hasCallPermission can start a permission request; when it returns false this
                // branch shows the no-internet toast, the same as when the network is down.
                if (ConnectivityUtils.isInternetConnectivityAvailable() && hasCallPermission(3021)) {
                    if (!TextUtils.isEmpty(tag)) {
                        if (anyLinesActive()) {
                            List<Line> activeLines = Lines.getInstance(getActivity()).getActiveLines();
                            Line selectedLine = getSelectedLine();

                            listener.onDial(tag, false, selectedLine != null &&
                                    (!TextUtils.isEmpty(selectedLine.lineId)) ? (selectedLine.lineId) :
                                    activeLines.get(0).lineId);
                        } else {
                            mPresenter.displayNolinesActiveMessage();
                        }
                    }
                } else {
                    mPresenter.displayNoInternetToast();
                }
                popupWindow.dismiss();
                break;
            // Same as the audio case but dials as video and uses request code 3022.
            case R.id.videoCallButton:
                if(Utils.isSimNotPresentInCMMode(getContext())) {
                    Utils.showSimNotPresentDialog(getContext());
                    return;
                }
                if (ConnectivityUtils.isInternetConnectivityAvailable() && hasCallPermission(3022)) {
                    if (!TextUtils.isEmpty(tag)) {
                        if (anyLinesActive()) {
                            List<Line> activeLines = Lines.getInstance(getActivity()).getActiveLines();
                            Line selectedLine = getSelectedLine();

                            listener.onDial(tag, true, selectedLine != null &&
                                    (!TextUtils.isEmpty(selectedLine.lineId)) ? (selectedLine.lineId) :
                                    activeLines.get(0).lineId);
                        } else {
                            mPresenter.displayNolinesActiveMessage();
                        }
                    }
                } else {
                    mPresenter.displayNoInternetToast();
                }
                popupWindow.dismiss();
                break;

            // Keypad buttons resolve to their character; any other view gets char 0, which is
            // never inserted because only the keypad ids reach addToInput.
            default: {
                char c;
                if (mDisplayMap.containsKey(v.getId())) {
                    c = mDisplayMap.get(v.getId());
                } else {
                    c = (char) 0;
                }

                switch (v.getId()) {
                    case R.id.button0:
                    case R.id.button1:
                    case R.id.button2:
                    case R.id.button3:
                    case R.id.button4:
                    case R.id.button5:
                    case R.id.button6:
                    case R.id.button7:
                    case R.id.button8:
                    case R.id.button9:
                    case R.id.buttonStar:
                    case R.id.buttonHash:
                        addToInput(c);

                        break;
                    // The clear button of the search field empties it and brings the mic back;
                    // afterTextChanged then runs with empty text.
                    case R.id.dummydelete:
                        etInputText.setText("");
                        dummydelete.setVisibility(View.GONE);
                        imageview_mic.setVisibility(View.VISIBLE);
                        break;
                    // Tapping the number shows the cursor at its current position when there is
                    // text, then restores the keypad.
                    case R.id.etInput:
                        if (etInput.length() != 0) {
                            etInput.setCursorVisible(true);
                            // set selection on current cursor position
                            etInput.setSelection(etInput.getSelectionStart());
                        }
                        updateViewToDialerKeypad();
                        break;
                    case R.id.ibDelete:
                        FileLogUtils.d(TAG," onClick ibDelete");
                        deleteFromInput();
                        break;
                    // Audio and video call buttons pass the keypad number to the presenter, which
                    // decides how to dial.
                    case R.id.ibCallAudio:
                        mPresenter.audioCallClicked(etInput.getText().toString());
                        break;
                    case R.id.ibCallVideo:
                        mPresenter.videoCallClicked(etInput.getText().toString());
                        break;
                    // Leaving the dialer for voicemail works by setting a result code for the host
                    // and finishing the activity.
                    case R.id.ibVoiceMail:
                        Intent intent = new Intent();
                        getActivity().setResult(CallLogFragment.NAVIGATE_TO_VOICEMAIL, intent);
                        getActivity().finish();
                        break;
                    // Starts speech recognition; the recognised text arrives in onActivityResult
                    // under REQUEST_SPEECH_TO_TEXT.
                    case R.id.imageview_mic:
                        promptSpeechInput();
                        break;
                }
                break;
            }
        }
    }

    /**
     * Called after a successful dial: empties both fields and shows the search field with its mic
     * and no clear button.
     */
    @Override
    public void clearNumberEnableSearch() {
        etInput.getText().clear();
        etInputText.getText().clear();
        etInputText.setVisibility(View.VISIBLE);
        dummydelete.setVisibility(View.GONE);
        imageview_mic.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to PermissionsUtil with this fragment as the callback, so a request it starts
     * comes back through shouldRequestPermission and onRequestPermissionsResult.
     */
    @Override
    public boolean hasCallPermission(int requestCode) {
        return PermissionsUtil.getInstance().hasCallPermissions(getActivity(), requestCode, this, getChildFragmentManager());
    }

    /**
     * Fills the keypad number with the cursor at the end and shows the number container in place
     * of the search field, using the filled dark background in the dark theme.
     */
    @Override
    public void setTextContainerData(String val) {
        etInput.setText(val);
        etInput.setSelection(val.length());
        String theme = ThemeUtils.getUserSelectedTheme(getActivity());
        if (theme.equals("dark"))
            mEditTextContainer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rectangle_2));

        etInputText.setVisibility(View.GONE);
        dummydelete.setVisibility(View.GONE);
        mEditTextContainer.setVisibility(View.VISIBLE);
        dialer_divider.setVisibility(View.INVISIBLE);

    }

    /**
     * In keyboard mode, clears and hides the search field and brings back the keypad; in dialer
     * mode, only makes sure the keys and delete button are visible.
     */
    public void updateViewToDialerKeypad() {
        if (mSelectionMode == KEYBOARD_MODE) {
            mDialerNumberLayout.setVisibility(View.VISIBLE);
            etInputText.setVisibility(View.GONE);
            dummydelete.setVisibility(View.GONE);
            imageview_mic.setVisibility(View.GONE);
            etInputText.setText("");

        } else if (mSelectionMode == DIALER_MODE) {
            dialerKeyContainer.setVisibility(View.VISIBLE);
            ibDelete.setVisibility(View.VISIBLE);

        }

    }

    /**
     * True when Lines reports at least one active line; a null list counts as none.
     */
    public boolean anyLinesActive() {
        List<Line> lines = Lines.getInstance(getActivity()).getActiveLines();
        return lines != null && !lines.isEmpty();
    }

    /**
     * Inserts one keypad character at the cursor and keeps the screen in number mode, then
     * notifies the host and reruns the search.
     */
    private void addToInput(char value) {
        if (playDTMF) {
            // Every character reaching this method has a tone entry, so the Integer unboxes safely
            // into playTone.
            Integer tone = mToneMap.get(value);
            playTone(tone, TONE_LENGTH_MS);
        }

        if (mEditTextContainer.getVisibility() == View.INVISIBLE) {
            mEditTextContainer.setVisibility(View.VISIBLE);
            dialer_divider.setVisibility(View.INVISIBLE);
        }

        if (etInputText.getVisibility() == View.VISIBLE) {
            etInputText.setVisibility(View.GONE);
            dummydelete.setVisibility(View.GONE);
            imageview_mic.setVisibility(View.GONE);
        }
        // Clearing focus before inserting keeps the soft keyboard away from the keypad field.
        if (etInput.hasFocus()) etInput.clearFocus();
        // Inserts at the selection start rather than appending, so a cursor moved into the middle
        // takes the digit there: "1245" with the cursor after "12" becomes "12345" on pressing 3.
        etInput.getText().insert(etInput.getSelectionStart(), "" + value);
        Utils.readOutData(String.valueOf(value),getContext());
        int length = etInput.length();
        // The cursor is hidden only when it sits at the end with no selection; a cursor placed
        // mid-number stays visible.
        if ((length == etInput.getSelectionStart()) &&
                (length == etInput.getSelectionEnd()))
            etInput.setCursorVisible(false);

        // The dark background is applied only when the first character arrives (length 1), not on
        // every key.
        if(etInput.getText().length() > 0 && etInput.getText().length() < 2 && ThemeUtils.getUserSelectedTheme(getContext()).equals("dark")){
            mEditTextContainer.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rectangle_2));
        }
        tv_add_contact.setVisibility(View.GONE);
        // The host receives the full text plus the key pressed, then the local contact search runs
        // on the same text.
        listener.onType(etInput.getText().toString(), value);
        onType(etInput.getText().toString());
        // Haptic feedback always comes from button1's view, whichever key was pressed.
        button1.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Deletes the selected range, or else the character before the cursor, and announces what was
     * removed; emptying the field switches back to search mode.
     */
    private void deleteFromInput() {
        // Proceeds when the text is non-empty and either the cursor is past the start or a
        // selection starts at 0 and ends beyond it, so a bare cursor at position 0 deletes
        // nothing.
        if (etInput.length() > 0 && (etInput.getSelectionStart() > 0 || ((etInput.getSelectionStart() >= 0) && (etInput.getSelectionEnd() > 0)))) {
            int diff = etInput.getSelectionEnd() - etInput.getSelectionStart();
            if (etInput.hasFocus()) etInput.clearFocus();
            // With a selection of "234" in "12345", the range goes and "15" remains; with a bare
            // cursor after "3", only "3" goes, leaving "1245".
            if (diff > 0) {
                Utils.readOutData(etInput.getText().toString().substring(etInput.getSelectionStart(), etInput.getSelectionEnd()) + " deleted", getContext());
                etInput.getText().delete(etInput.getSelectionStart(), etInput.getSelectionEnd());
            } else {
                Utils.readOutData(etInput.getText().toString().substring(etInput.getSelectionStart() - 1, etInput.getSelectionStart()) + " deleted", getContext());
                etInput.getText().delete(etInput.getSelectionStart() - 1, etInput.getSelectionStart());
            }

            // An emptied field resets the screen through enablesearchView instead of notifying the
            // host with empty text.
            if (etInput.length() == 0) {
                enablesearchView();

            } else {
                listener.onType(etInput.getText().toString(), null);
                onType(etInput.getText().toString());
            }
        }
    }

    /**
     * Resets to search mode: empties both fields, hides the number container, and shows the search
     * field with its mic.
     */
    private void enablesearchView() {
        etInput.getText().clear();
        etInput.setCursorVisible(false);
        etInputText.setText("");
        String theme = ThemeUtils.getUserSelectedTheme(getContext());
        if(theme.equals("dark")){
            mEditTextContainer.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rectangle_10));
        }
        tv_add_contact.setVisibility(View.GONE);
        mEditTextContainer.setVisibility(View.INVISIBLE);
        dialer_divider.setVisibility(View.VISIBLE);
        etInputText.setVisibility(View.VISIBLE);
        dummydelete.setVisibility(View.GONE);
        imageview_mic.setVisibility(View.VISIBLE);
        // The list is cleared 300 ms later by an empty search, so a search result still in flight
        // cannot refill it after the reset.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onType("");
            }
        },300);

    }

    /**
     * Opens the system show-or-create contact screen for the number; FORCE_CREATE false lets an
     * existing contact be shown. A missing handler is only logged.
     */
    private void startAddToContacts(String number) {
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
        intent.putExtra("com.android.contacts.action.FORCE_CREATE", false);
        try {
            startActivityForResult(intent, ADD_TO_CONTACTS);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, " No activity found to handle intent : " + intent);
        }
    }

    /**
     * Skips the tone when the player failed to build or its generator has been nulled, such as
     * between a volume-change rebuild and a new player.
     */
    private void playTone(int tone, int durationMs) {
        if (player == null) {
            return;
        } else {
            if (player.getToneGenerator() == null)
                return;
        }
        player.playTone(tone, durationMs);
    }

    /**
     * Fills the keypad with the cleaned number and clears the search field; onType gets the raw
     * value, so the search uses the text as given.
     */
    public void setInput(String val) {
        etInputText.setText("");
        etInput.setText(ContactUtils.cleanNumber(val));
        etInput.setSelection(etInput.length());
        onType(val);
    }

    /**
     * Hides the search field and mic along with the soft keyboard, and shows the keypad so a
     * contact's number can be filled in.
     */
    public void visibleDialer() {

        if (etInputText.getVisibility() == View.VISIBLE) {
            etInputText.setVisibility(View.GONE);
            imageview_mic.setVisibility(View.GONE);
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInputText.getWindowToken(), 0);
        mDialerNumberLayout.setVisibility(View.VISIBLE);
        dummydelete.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and returns to DIALER_MODE; also called when the contact list starts
     * scrolling.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInputText.getWindowToken(), 0);
        mSelectionMode = DIALER_MODE;
    }

    /**
     * Routes results by request code: E911 location permission, return from add-contact, or speech
     * recognition with data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == LocationPermissionActivity.REQUEST_E911_ACTIVITY) {
            handleLocationPermissionsResult(intent);
        }else if (requestCode == ADD_TO_CONTACTS) {
            etInput.setText("");
            etInputText.setText("");
            tv_add_contact.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_SPEECH_TO_TEXT && intent != null) {
            ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Uses the first and most likely recognition result only.
            String str = result.get(0);

            // A result that looks like a phone number is reduced to its digits, so "12-34 56"
            // becomes "123456"; other phrases go in as spoken and are searched as names through
            // afterTextChanged.
            if (NumberUtils.isValidPhoneNumber(str)) {
                String Noresult = str.replaceAll("[^0-9]", "");
                etInputText.setText(Noresult);
            } else {
                etInputText.setText(str);
            }

            etInputText.setSelection(etInputText.getText().length());
            etInputText.requestFocus();

            // Shows the clear button so the spoken text can be removed in one tap.
            dummydelete.setVisibility(View.VISIBLE);
            imageview_mic.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Watches all system settings, including descendants, so that volume changes reach
     * SettingsContentObserver; only on API levels above 19.
     */
    private void registerVolumeChangeObserver(){
        if (Build.VERSION.SDK_INT > 19) {
            mSettingsObserver = new SettingsContentObserver(mHandler);
            UCCMainApp.getInstance().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mSettingsObserver);
            FileLogUtils.d(TAG, "registerVolumeChangeObserver(): Listening for volume change");
        }
    }

    private void unregisterVolumeChangeObserver(){
        if (Build.VERSION.SDK_INT > 19 && mSettingsObserver != null) {
            UCCMainApp.getInstance().getContentResolver().unregisterContentObserver(mSettingsObserver);
            FileLogUtils.d(TAG, "unregisterVolumeChangeObserver(): Stopped listening for volume change");
        }
    }

    /**
     * Hides the more-option view and line selector, shows the parent bar, rebuilds the line UI,
     * and returns to dialer mode when no search text is pending.
     */
    public void updateUi() {
        if (mMoreOption != null)
            mMoreOption.setVisibility(View.GONE);
        if (parent != null)
            parent.setVisibility(View.VISIBLE);
        if (layout_select != null)
            layout_select.setVisibility(View.GONE);
        setupDialerLineSpinner();
        if (etInputText.getText().length() == 0) {
            mDialerNumberLayout.setVisibility(View.VISIBLE);
            mSelectionMode = DIALER_MODE;
        }
        try {
            if (Utils.isAccessibilitySettingsOn(getContext()))
                InstrumentationCallbacks.setOnClickListenerCalled(ibDelete, this);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete button Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows nothing for zero phone lines, a fixed label for one, and a spinner for several; the
     * other-lines spinner is always hidden afterwards.
     */
    private void setupDialerLineSpinner() {
        List<Line> linesWC = Lines.getInstance(getActivity()).getActivePhoneLines();
        if (!linesWC.isEmpty()) {

            LinesAdapter adapter;
            // With one line the spinner is hidden and the label shows the device-line text or the
            // "me" prefix plus the line name.
            if (linesWC.size() == 1 && mLinesSpinner != null && mLineName != null) {
                mLinesSpinner.setVisibility(View.GONE);
                Line l = linesWC.get(0);
                if (l != null) {
                    // Only a non-device single line is persisted as the dialer line id.
                    if (l.isDeviceLine()) {
                        mLineName.setText(getResources().getText(R.string.device_line));
                    } else {
                        mLineName.setText(getString(R.string.me) + l.name);
                        PersistenceManager.getInstance().setDialerLineId(getActivity(),
                                l.lineId != null ? l.lineId : "");
                    }
                }
                mLineName.setVisibility(View.VISIBLE);
            } else if (linesWC.size() > 1 && mLinesSpinner != null && mLineName != null) {
                // The adapter's starting line is the first line when no id is persisted, otherwise
                // the line getSavedSpinnerPos finds for the persisted id.
                adapter = new LinesAdapter(getActivity(), R.layout.lines_spinner_item_small, R.layout.lines_spinner_item_small_dropdown,
                                null, true, false, true,
                                false,
                        (TextUtils.isEmpty(PersistenceManager.getInstance().getDialerLineId(getActivity()))?
                                linesWC.get(0): linesWC.get(getSavedSpinnerPos(linesWC))).lineId);
                mLinesSpinner.setAdapter(adapter);
                mLineName.setVisibility(View.GONE);
                mLinesSpinner.setVisibility(View.VISIBLE);
                mLinesSpinner.setOnItemSelectedListener(this);

                FileLogUtils.d(TAG, " LineSpinner savedSpinnerPos " + savedSpinnerPos);
                // A one-based value from onItemSelected or the arguments is turned zero-based when
                // it lies between 1 and the item count: 3 with four items selects index 2.
                // Anything else, including 0, falls back to the persisted id's position.
                if (savedSpinnerPos <=mLinesSpinner.getCount() && savedSpinnerPos != 0) {
                    savedSpinnerPos = savedSpinnerPos - 1;
                    FileLogUtils.d(TAG, " LineSpinner savedSpinnerPos -1 " + savedSpinnerPos);
                } else {
                    savedSpinnerPos = getSavedSpinnerPos(linesWC);

                }
                // Passes false for animate so the selection is set directly.
                mLinesSpinner.setSelection(savedSpinnerPos, false);

            }



        } else {
            // With no phone lines the spinner loses its listener as it hides, and the label is
            // hidden too.
            if (mLinesSpinner != null && mLinesSpinner.getVisibility() == View.VISIBLE) {
                mLinesSpinner.setVisibility(View.GONE);
                mLinesSpinner.setOnItemSelectedListener(null);
            }
            if(mLineName != null && mLineName.getVisibility() == View.VISIBLE) {
                mLineName.setVisibility(View.GONE);
            }
        }

        if (mOtherLinesSpinner != null && mOtherLinesSpinner.getVisibility() == View.VISIBLE) {
            mOtherLinesSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search for the persisted dialer line id; returns 0, the first line, when nothing
     * matches.
     */
    private int getSavedSpinnerPos(List<Line> linesWC) {
        int selectedPos = 0;
        String selectedLineId = PersistenceManager.getInstance().getDialerLineId(getActivity());
        for (int i = 0; i < linesWC.size(); i++) {
            if (linesWC.get(i).lineId.equals(selectedLineId)) {
                selectedPos = i;
                break;
            }
        }
        return selectedPos;
    }
    /**
     * Keypad-driven search: non-empty input searches by name and phone once permission is held,
     * otherwise starts the one-time permission request; empty input clears the list.
     */
    private void onType(String input) {
        Log.d(TAG, "onType: "+input);
        if (!TextUtils.isEmpty(input)) {
            if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                searchContacts(input,true);
            } else {
                requestReadContactPermission(input,true);
            }
        } else {
            fragmentSearchListener.onSearch("", null);
        }
    }

    /**
     * Saves the search for replay and asks only on the first call; later calls while the request
     * is pending, or after a denial, are dropped.
     */
    private void requestReadContactPermission(String searchText, boolean type){
        if (!hasRequestedContactAccess) {
            pendingSearchText = searchText;
            pendingSearchType=type;
            hasRequestedContactAccess = true;
            PermissionsUtil.getInstance().checkAndRequestReadContactsPermission(getActivity(), Constants.REQUEST_READ_CONTACT, this, getChildFragmentManager());
        }
    }

    /**
     * Same as onType but for the typed search field, using the DIALER searcher.
     */
    private void onSearch(String input) {
        Log.d(TAG, "onSearch: "+input);
        if (!TextUtils.isEmpty(input)) {
            if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                searchContacts(input,false);
            } else {
                requestReadContactPermission(input,false);

            }
        } else
            fragmentSearchListener.onSearch("", null);
    }


    /**
     * Rechecks the permission, since the permission callback calls this directly. Input the phone
     * formatter turns into a number is searched in that internal form; anything else is searched
     * as typed.
     */
    private void searchContacts(String input,boolean isNameSearch) {

        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            String transformedInput = UCCMainApp.getInstance().getFormatter().getInternalPhone(input);
            if (MingleUtils.isNumber(transformedInput)) {
                input = transformedInput;
            }
            if(isNameSearch){
                contactNameSearch.searchAsync(input);
            }else {
                contactSearch.searchAsync(input);
            }
        }
    }

    /**
     * Results come back asynchronously, so they are forwarded only while there is still input,
     * meaning keypad text with the cursor past the start or any search text; otherwise the list is
     * cleared.
     */
    @Override
    public void onSearch(String query, List<Contact> contacts) {
        if ((etInput.length() > 0 && etInput.getSelectionStart() > 0) || (etInputText.length() > 0)) {
            fragmentSearchListener.onSearch(query, contacts);
        } else {
            fragmentSearchListener.onSearch("", null);
        }
    }

    /**
     * The contact's phone rows are counted on an IO thread, and the observer acts on the main
     * thread.
     */
    @Override
    public void onContactClick(Contact contact) {
        FileLogUtils.d(TAG,"onNext() ==>> onContactClick!");
        Observable
                .fromCallable(() -> hasMultipleNumber(contact))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getHasMultipleContactObserver(contact));
    }

    /**
     * With several numbers the keyboard is hidden and the chooser popup opens; with one or none
     * the keypad is shown and filled with the contact's number. The observer disposes itself after
     * the first value.
     */
    private DisposableObserver<Boolean> getHasMultipleContactObserver(Contact contact) {
        return new DisposableObserver<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {
                FileLogUtils.d(TAG,"onNext() ==>> aBoolean: " + aBoolean);
                        if (Boolean.TRUE.equals(aBoolean)) {
                            hideKeyboard();
                            showNumberListPopup(contact);
                        } else {
                                visibleDialer();

                            if (mEditTextContainer.getVisibility() == View.INVISIBLE) {
                                mEditTextContainer.setVisibility(View.VISIBLE);
                                dialer_divider.setVisibility(View.INVISIBLE);
                            }
                            setInput(contact.getNumber());
                        }
                dispose();
                FileLogUtils.d(TAG,"onNext() ==>> getHasMultipleContactObserver() :: isDisposed: " + isDisposed());
            }

            @Override
            public void onError(Throwable e) {
                FileLogUtils.d(TAG,"onError() ==>> getHasMultipleContactObserver() :: exception: " + e.toString());
            }

            @Override
            public void onComplete() {
                FileLogUtils.d(TAG,"onComplete() ==>> getHasMultipleContactObserver()!");
            }
        };
    }

    @Override
    public void onScrollStarted() {
        hideKeyboard();
    }

    @Override
    public void enableDialer(boolean visibility) {
        if (etInputText.getText().length() > 0) {
            if (visibility) {
                mDialerNumberLayout.setVisibility(View.VISIBLE);
            } else {
                mDialerNumberLayout.setVisibility(View.GONE);
            }
        }

    }


    /**
     * True only when the contacts provider returns more than one phone row for the contact id; a
     * null cursor, a single row or any exception gives false. The cursor is closed in every case.
     */
    private boolean hasMultipleNumber(Contact contact) {
        Cursor cursor = null;

        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = null;
            String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
            String[] selectionArgs = new String[]{contact.getContactId()};
            String sortOrder = null;

            // Submit the query...
            cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 1) {
                return true;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getPath() " + e);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Dims the host, builds one row per phone row of the contact with its number, type label and
     * call buttons, and shows the popup under mAnchor; dismissing it undims.
     */
    public void showNumberListPopup(Contact contact) {

        if (listener != null) {
            listener.onDimBackground(true);
        }

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialer_contact_popup, null);
        LinearLayout ll_phone_container = popupView.findViewById(R.id.dialer_phone_container);
        ImageView contactImage = popupView.findViewById(R.id.contact_image);
        TextView tvName = popupView.findViewById(R.id.contact_name);
        tvName.setText(contact.getName());

        String photoUri = contact.getPhotoThumbnail();
        // The signature is the current time, so the cache key differs on every call and the
        // thumbnail is loaded afresh; the default avatar covers loading, errors and a null URI.
        Glide.with(getActivity())
                .load(photoUri)
                .apply(new RequestOptions().centerCrop().circleCrop())
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .into(contactImage);


        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = null;
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
        String[] selectionArgs = new String[]{contact.getContactId()};
        String sortOrder = null;

        // Submit the query...
        Cursor cursor = null;
        // Same query as hasMultipleNumber, this time reading every row.
        cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                View popupViewItem = layoutInflater.inflate(R.layout.dialer_contact_popup_item, null);
                RelativeLayout rl_dialer_contact_item = popupViewItem.findViewById(R.id.dialer_contact_item_layout);
                TextView tv_phonenumber = popupViewItem.findViewById(R.id.phone_number);
                TextView tvContactType = popupViewItem.findViewById(R.id.phoneline_type);
                ImageView ivCall = popupViewItem.findViewById(R.id.callButton);
                ImageView ivVideoCall = popupViewItem.findViewById(R.id.videoCallButton);

                // DATA2 holds the phone type code and DATA1 the number for phone rows.
                int contactType = cursor.getColumnIndex(ContactsContract.Data.DATA2);
                String contactTypestr = cursor.getString(contactType);
                int phoneNumLabel = cursor.getColumnIndex(ContactsContract.Data.DATA1);
                String phoneNum = cursor.getString(phoneNumLabel);
                tv_phonenumber.setText(phoneNum);
                String content_description = phoneNum;
                // For valid numbers, hyphens are dropped and every character is spaced for screen
                // readers, so "12-34" is described as "1  2  3  4".
                if(!TextUtils.isEmpty(phoneNum) && NumberUtils.isValidPhoneNumber(phoneNum)){
                    String Noresult = phoneNum.replaceAll("[-]", "");
                    content_description = String.valueOf(Noresult).replaceAll(".(?!$)","$0  ");
                }
                try {
                    // Known type codes get a fixed label; custom and unknown codes get the custom
                    // label and character-by-character content. A type that is not an integer is
                    // logged and the label keeps its layout default.
                    switch (Integer.parseInt(contactTypestr)) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            tvContactType.setText(getString(R.string.home_line));
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            tvContactType.setText(getString(R.string.mobile));
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            tvContactType.setText(getString(R.string.work_line));
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                            tvContactType.setText(getString(R.string.others));
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                        default:
                            tvContactType.setText(getString(R.string.greeting_custom_label));
                            tv_phonenumber.setContentDescription(Utils.getCharByCharReadability(phoneNum));
                    }
                } catch (NumberFormatException ex) {
                    FileLogUtils.e(TAG, "showNumberListPopup :" + ex.getMessage());
                }

                // Both buttons report to this fragment's onClick, which reads the number back from
                // the tag.
                InstrumentationCallbacks.setOnClickListenerCalled(ivCall, this);
                ivCall.setTag(phoneNum);
                InstrumentationCallbacks.setOnClickListenerCalled(ivVideoCall, this);
                ivVideoCall.setTag(phoneNum);
                rl_dialer_contact_item.setContentDescription(tvContactType.getText().toString()+" "+content_description);
                ivCall.setContentDescription(getString(R.string.popup_audio_call, content_description));
                ivVideoCall.setContentDescription(getString(R.string.popup_video_call,content_description));
                ll_phone_container.addView(popupViewItem);

            } while (cursor.moveToNext());
            cursor.close();
        }

        // Full width, content height, and focusable, so touches outside dismiss it and trigger the
        // undim listener.
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(mAnchor);
        // Undim the background when the popup is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDimBackground(false);
                }
            }
        });

    }

    public int getSelectionMode() {
        return mSelectionMode;
    }

    /**
     * Replaces the listener directly; the test environment uses this when onAttach found none.
     */
    public void testSetListener(DialerListener testlistener) {
        listener = testlistener;
    }

    /**
     * Listens for line registration results, line renames, logout, dialer dismissal and SDK state
     * changes. Registered not exported so only this app's broadcasts arrive; unregistered in
     * onDestroy.
     */
    private void registerReciever() {
        mDialerIntentsReceiver = new DialerIntentsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
        intentFilter.addAction("com.valsaro.digits.android.ACTION_LOGOUT_ON_WRG_SESSION_FAIL");
        intentFilter.addAction("com.valsaro.digits.ui.call.dismiss_dialer");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedSDKStateChange");
        ContextCompat.registerReceiver(getActivity(), mDialerIntentsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void StopRecycler(){

    }

    /**
     * Refreshes activeLines on every broadcast, then adjusts banner, line UI, keypad opacity or
     * closes the screen by action; any exception is caught and printed so the receiver never
     * crashes the app.
     */
    private class DialerIntentsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                activeLines = Lines.getInstance(getActivity()).getActiveLines();

                List<Line> linesWC = Lines.getInstance(getActivity()).getActivePhoneLines();
                switch (intent.getAction()) {
                    // Dashboard registration success also hides the no-connection banner when
                    // hosted by DialerActivity.
                    case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                        if (getActivity() != null && getActivity() instanceof DialerActivity) {
                            ((DialerActivity) getActivity()).showNoConnectionBanner(false, false);
                        }
                        if (!linesWC.isEmpty() || linesWC.size() != 1) {
                            setupDialerLineSpinner();
                        }
                        dialerKeyContainer.setAlpha(1.0f);
                        break;
                    // Registration, re-registration or rename: rebuild the line UI and restore
                    // full keypad opacity.
                    case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                    case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                    case "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED":
                        if (!linesWC.isEmpty() || linesWC.size() != 1) {
                            setupDialerLineSpinner();
                        }
                        dialerKeyContainer.setAlpha(1.0f);
                        break;
                    // Deregistration: rebuild the line UI and dim the keypad to half opacity.
                    case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                    case "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd":
                        if (!linesWC.isEmpty() || linesWC.size() != 1) {
                            setupDialerLineSpinner();
                        }
                        dialerKeyContainer.setAlpha(0.5f);
                        break;
                    // Both the dismiss action and a logout on session failure close the hosting
                    // activity.
                    case "com.valsaro.digits.ui.call.dismiss_dialer":
                        getActivity().finish();
                        break;
                    case "com.valsaro.digits.android.ACTION_LOGOUT_ON_WRG_SESSION_FAIL":
                        getActivity().finish();
                        break;
                    // Shows the no-connection banner, passing the airplane-mode state, only when a
                    // forced recover is flagged.
                    case "com.valsaro.digits.android.CallbackReceivedSDKStateChange":
                        if (PersistenceManager.getInstance().isForceRecover() && getActivity() != null && getActivity() instanceof DialerActivity) {
                            ((DialerActivity) getActivity()).showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                        }
                       break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String s : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(s, false);
        }
        boolean isContact = false;
        List<Line> activeLines;
        Line selectedLine;
        switch (requestCode) {
            // Records whether READ_CONTACTS was granted and broadcasts a contacts change if so,
            // then replays the saved search; searchContacts rechecks the permission, so after a
            // denial the replay does nothing.
            case Constants.REQUEST_READ_CONTACT:
                for (int i = 0; i < permissions.length; i++) {
                    PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_CONTACTS) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isContact = true;
                    }
                }
                if (isContact) {
                    PersistenceManager.getInstance().storeContactPermissionDialogCount(false);
                    MessageDataHelper.getInstance().hasContactPermission = true;
                    Intent contactIntent = new Intent("com.valsaro.digits.android.callback.contactchange");
                    getActivity().sendBroadcast(contactIntent);
                } else {
                    MessageDataHelper.getInstance().hasContactPermission = false;

                }
                searchContacts(pendingSearchText, pendingSearchType);
                break;

            // On grant, dials the keypad number on the spinner's line when it has an id, else the
            // first active line, then clears the inputs.
            case Constants.REQUEST_AUDIO_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    activeLines = Lines.getInstance(getActivity()).getActiveLines();
                    selectedLine = null;
                    if (mLinesSpinner != null) {
                        selectedLine = (Line) mLinesSpinner.getSelectedItem();
                    }
                    if (activeLines.size() > 0) {
                        listener.onDial(etInput.getText().toString(), false, selectedLine != null &&
                                !TextUtils.isEmpty(selectedLine.lineId) ? (selectedLine.lineId) : activeLines.get(0).lineId);
                        clearNumberEnableSearch();
                    }
                }
                break;
            // Same as the audio case but as a video call.
            case Constants.REQUEST_VIDEO_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    activeLines = Lines.getInstance(getActivity()).getActiveLines();
                    selectedLine = null;
                    if (mLinesSpinner != null) {
                        selectedLine = (Line) mLinesSpinner.getSelectedItem();
                    }
                    if (activeLines.size() > 0) {
                        listener.onDial(etInput.getText().toString(), true, selectedLine != null &&
                                !TextUtils.isEmpty(selectedLine.lineId) ? (selectedLine.lineId) : activeLines.get(0).lineId);
                        clearNumberEnableSearch();
                    }
                }
                break;
            // The E911 call goes ahead whatever the grant results are, as long as a line is active
            // and a listener exists.
            case Constants.REQUEST_E911_CALL:
                activeLines = Lines.getInstance(getActivity()).getActiveLines();
                selectedLine = null;
                if (mLinesSpinner != null) {
                    selectedLine = (Line) mLinesSpinner.getSelectedItem();
                }
                if (activeLines.size() > 0 && listener != null) {
                    listener.onDial(etInput.getText().toString(), false, selectedLine != null && !TextUtils.isEmpty(selectedLine.lineId) ? selectedLine.lineId : activeLines.get(0).lineId);
                    clearNumberEnableSearch();
                }
                break;
            default:
                FileLogUtils.d(TAG,"onRequestPermissionResult:: unknown requestCode: " + requestCode);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG,"shouldRequestPermission: permission: " + Arrays.toString(permissions));
        Utils.lockScreen = false;

        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG,"onPermissionGranted: permission: " + permissions);

    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG,"onPermissionPreviouslyDenied: permission: " + permissions);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG,"onPermissionRequestDisabled: permission: " + permissions + " ,requestCode: " + requestCode);

    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG,"onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG,"onAllowGoToSettings: requestCode: " + requestCode);
    }

    /**
     * Sets the starting keypad opacity from DialerActivity's static connectivity flag and
     * subscribes for later changes when the host is a DialerActivity.
     */
    private void setUpConnectionStatusChangeListener() {
        dialerKeyContainer.setAlpha(DialerActivity.mClientHasConnectivity == true ? 1.0f : 0.5f);
        if (getActivity() != null && getActivity() instanceof DialerActivity) {
            ((DialerActivity) getActivity()).addCallbackListener(this);
        }
    }

    /**
     * Posts the opacity change to the UI thread, so the view is touched there whichever thread
     * reports the change.
     */
    private void onConnectionStateChange(boolean connectivity) {
        FileLogUtils.d(TAG,"onConnectionStateChange: isConnected: " + connectivity);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                dialerKeyContainer.setAlpha(connectivity == true ? 1.0f : 0.5f);
            });
        }
    }


    @Override
    public void onConnectivityStatusChanged(boolean connectivity) {
        onConnectionStateChange(connectivity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit of the search field: switches its dark-theme background between filled
     * and empty, updates the mic and clear icons, and reruns the search.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(etInputText.getText().length() > 0 && ThemeUtils.getUserSelectedTheme(getContext()).equals("dark")){
            etInputText.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rectangle_2));
        }else if(ThemeUtils.getUserSelectedTheme(getContext()).equals("dark")){
            etInputText.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rectangle_10));
        }
        // Empty text hides the keyboard, brings back the keypad and returns to DIALER_MODE; the
        // mic shows only while the search field itself is visible.
        if (etInputText.getText().length() == 0) {
            hideKeyboard();
            mDialerNumberLayout.setVisibility(View.VISIBLE);
            if (etInputText.getVisibility() == View.VISIBLE) {
                imageview_mic.setVisibility(View.VISIBLE);
                dummydelete.setVisibility(View.GONE);
            }
            else {
                imageview_mic.setVisibility(View.GONE);
            }
            mSelectionMode = DIALER_MODE;
        }
        else if(dummydelete.getVisibility()==View.GONE) {
            // The first non-empty edit shows the clear button alongside the mic.
            dummydelete.setVisibility(View.VISIBLE);
            imageview_mic.setVisibility(View.VISIBLE);
        }

        // The host gets a space character as the key, marking typed search input apart from keypad
        // digits and the null sent after deletes and pastes.
        listener.onType(etInputText.getText().toString(), (char) 32);
        onSearch(etInputText.getText().toString());
    }

    /**
     * On tablets an open popup is dismissed and shown again under the anchor after the layout
     * change. The dismiss listener undims the host, so dimming is turned back on before the 100 ms
     * pause and the reshow.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (Utils.isTablet(getActivity()) && popupWindow != null && mAnchor != null) {
                boolean isShowing = popupWindow.isShowing();
                if (isShowing) {
                    popupWindow.dismiss();
                    if(listener != null) {
                        listener.onDimBackground(true);
                    }
                    Thread.sleep(100);
                    popupWindow.showAsDropDown(mAnchor);
                }
            }
        }catch(Exception e){
            FileLogUtils.v(TAG,e.getMessage());
        }
        super.onConfigurationChanged(newConfig);
    }

    public interface DialerFragmentInterface {
        void onCall(String remoteUri);

        void onVideoCall(String remoteUri);
    }

    /**
     * Asks for free-form recognition in the device's default language; without a recognizer a "not
     * supported" toast is shown.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        try {
            startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The permission activity reports which flow it served; only an E911 call code leads to
     * dialing the keypad number, and missing data counts as -1.
     */
    private void handleLocationPermissionsResult(Intent data) {
        int mRequestCode = data == null ? -1 : data.getIntExtra("key_permission_request_code", -1);
        if(mRequestCode == Constants.REQUEST_E911_CALL) {
            List<Line> activeLines = Lines.getInstance(getActivity()).getActiveLines();
            Line selectedLine = null;
            if (mLinesSpinner != null) {
                selectedLine = (Line) mLinesSpinner.getSelectedItem();
            }
            if (activeLines.size() > 0 && listener != null) {
                listener.onDial(etInput.getText().toString(), false, selectedLine != null && !TextUtils.isEmpty(selectedLine.lineId) ? selectedLine.lineId : activeLines.get(0).lineId);
                clearNumberEnableSearch();
            }
        }
    }

    /**
     * Returns the spinner's item when an adapter is set and the selected position is below its
     * item count; otherwise null, and callers fall back to the first active line.
     */
    @Override
    public Line getSelectedLine() {
        if(mLinesSpinner != null) {
            if(mLinesSpinner.getAdapter() !=null )
                FileLogUtils.d(TAG," " +mLinesSpinner.getAdapter() + " "+ mLinesSpinner.getSelectedItemPosition()
                        + " " + mLinesSpinner.getAdapter().getCount()+ " "+ mLinesSpinner.getSelectedItem() );
            else
                FileLogUtils.e(TAG," lines spinner is null");
            if(mLinesSpinner.getAdapter() != null && mLinesSpinner.getSelectedItemPosition() < mLinesSpinner.getAdapter().getCount()) {
                return (Line) mLinesSpinner.getSelectedItem();
            }
            return null;
        }
        return null;
    }

    /**
     * Starts the E911 permission flow; its result returns through onActivityResult to
     * handleLocationPermissionsResult.
     */
    @Override
    public void launchPermissionActivity() {
        Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
    }

    /**
     * Rebuilds the tone player with new gain when the system stream volume changes, using the same
     * formula as onActivityCreated.
     */
    private class SettingsContentObserver extends ContentObserver {

        private int mPreviousVolume;

        public SettingsContentObserver(Handler handler) {
            super(handler);
            // Records the starting volume so the first onChange can tell a real volume change from
            // other settings changes.
            mPreviousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            FileLogUtils.d(TAG, "SettingsContentObserver(): initial volume: "+mPreviousVolume);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            FileLogUtils.d(TAG, "onChange(): new volume: "+currentVolume);

            // Any settings change triggers onChange, so only a non-zero difference rebuilds the
            // player: going from 5 to 7 gives delta -2 and a new player with gain 14 on Samsung or
            // round(6.67 × 7) = 47 elsewhere.
            int delta = mPreviousVolume - currentVolume;
            mPreviousVolume = currentVolume;
            if(delta != 0){
                if (player != null) {
                    player.setGeneratorAsNull();
                }
                player = null;
                try {
                    int gain;
                    if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                        gain = 2 * currentVolume;
                    } else {
                        gain = Math.round(6.67f * currentVolume);
                    }
                    player = new DTMFTonePlayer(DIAL_TONE_STREAM_TYPE, gain);
                } catch (Exception e){
                    FileLogUtils.e(TAG, "In SettingsContentObserver.onChange(), exception is "+e.toString());
                }

            }

        }
    }

    /**
     * Host callbacks: onType receives the current text with the key pressed, null after deletes
     * and pastes or a space for the search field; onDial receives a number, the video flag and a
     * line id; onDimBackground brackets the contact popup.
     */
    public interface DialerListener {
        void setDialerVisible(boolean visible);

        void onResizeFavoriteRecycleView(int height);

        void onType(String number, Character value);

        void onDial(String number, boolean isVideoCall, String lineId);

        void onDimBackground(boolean DimBackground);
    }
}
