/*
 * Drives a diagnostics settings screen. It covers file logging and the Timber debug tree, log
 * levels, sharing or deleting combined log archives and copying databases. It also covers login
 * client IDs, URLs and test environment, custom latitude and longitude, reading a local or remote
 * device config, and the SDP unified-plan flag. onCreate looks up each preference by key and
 * routes its clicks and value changes back to this fragment. Each handler stores the choice in
 * PersistenceManager, DeviceConfigData or FileLogUtils, then adds or removes dependent preferences
 * on one shared screen. onResume rereads a local network-config XML file into a list that the
 * network dialog offers as choices, while LogsPreferencePresenterImpl reports file lists, toasts
 * and config-read results back through the LogPreferenceView methods.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.settings.parser.LocalNetworkConfigXmlParser;
import com.valsaro.digits.settings.parser.NetworkConfigModel;
import com.valsaro.digits.settings.presenter.LogsPreferenceContract;
import com.valsaro.digits.settings.presenter.LogsPreferencePresenterImpl;
import com.valsaro.digits.settings.ui.view.CustomSwitchPreference;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;
import com.valsaro.dsdk.sdk.SdkConfig;
import com.valsaro.environmentsdk.Environment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

/**
 * Implements both preference listener interfaces and the custom switch callback, so one click
 * handler and one change handler serve every preference and dispatch on object identity or key.
 * The presenter also receives this fragment as its view.
 */
public class LogsPreferenceFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, CustomSwitchPreference.PreferenceCallbackHander,
        LogsPreferenceContract.LogPreferenceView {

    /**
     * Tag for the FileLogUtils messages written while the network-config XML is parsed.
     */
    private static String TAG = LogsPreferenceFragment.class.getCanonicalName();

    Preference mShareTracePreference;
    Preference mCopyDB;
    CustomSwitchPreference switchLogsStatus;
    /**
     * Parent screen for every addPreference and removePreference call in this class. Options are
     * shown and hidden by attaching or detaching them here, so a preference removed from it is
     * gone until some branch adds it again.
     */
    PreferenceScreen mKeySecurityPreferenceScreen;
    Preference mDeleteCombinedLogs;
    Preference mLogLevelPreference;
    Preference mEuiTestEnvironment;

    /**
     * Created in onCreate only if still null and set to null in onDestroy. It owns selectedList,
     * which the log-file dialog edits, and mCompositeDisposable, which holds the parser
     * subscription.
     */
    private LogsPreferencePresenterImpl presenter;
    /**
     * Points at the list dialog most recently opened by showCustomListDialog. The dialog's own
     * buttons dismiss it through this field.
     */
    private CustomListViewDialog customDialog;
    /**
     * Static, so a tree planted while one fragment instance enables logging can still be uprooted
     * by a later instance that disables it. Null means this class currently has no tree planted.
     */
    private static Timber.Tree sLogsDebugTree;
    CustomSwitchPreference switch2FAAuth;
    CustomSwitchPreference switchEnableDisableEUIInput;
    CustomSwitchPreference switchEnableLatLongInput;
    CustomSwitchPreference switchChooseUser;
    private CallLogLocalDataSource callLogs;
    private VoicemailLocalDataSource voicemailLocalDataSource;

    private MessagesRepositoryInterface mRepositoryInterface;
    CustomSwitchPreference switchReadLocalRemoteDeviceConfig;
    CustomSwitchPreference switchUnifiedPlanConfig;
    private EditTextPreference mClientIdSESPreference;
    private EditTextPreference mClientIdWRGPreference;
    private EditTextPreference mURLSESPreference;
    private EditTextPreference mURLWRGPreference;
    private EditTextPreference mURLWSGPreference;
    private EditTextPreference mURLMSTOREPreference;
    private EditTextPreference mURLIAMPreference;
    private EditTextPreference mSESDeviceAuthGroup;
    private EditTextPreference mLongitudePreference;
    private EditTextPreference mLatitudePreference;
    Preference messagesCountPref;
    Preference callsCountPref;
    Preference mediaCountPref;
    Preference voicemailCountPref;

    Preference network_dialog;
    /**
     * Choices for the network dialog. It is replaced by each successful parse and cleared when the
     * XML file is missing. While it is empty, showDialog shows only a message and
     * onRequestPermissionsResult retries the read.
     */
    private ArrayList<NetworkConfigModel> mNetworkConfigModelList = new ArrayList<>();

    /**
     * Entries shown by the choose-user dialog, in display order.
     */
    private static final String[] mUserTypes = {"ADMIN", "GRANTED_ADMIN", "BUSINESS_ADMIN", "NON_ADMIN"};
    /**
     * The ten names are listed in the same order as the index checks in
     * displayEUITestEnviormentChooser, which map a tapped row back to an Environment. Reordering
     * one without the other selects the wrong environment.
     */
    static final String[] eui_test_env = { Environment.PROD.name(), Environment.PPD.name(), Environment.PPD2.name(),
            Environment.STAGING.name(), Environment.STAGING2.name(), Environment.PLAB01.name(), Environment.ILAB01.name(),
            Environment.QLAB07.name(), Environment.QLAB06.name(), Environment.QLAB01.name() };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are inflated here rather than in onCreatePreferences, which is empty. Every
        // findPreference call below depends on this running first.
        addPreferencesFromResource(R.xml.preference_logs);

        // The null check keeps a presenter that was injected through testSetPresenter before
        // onCreate ran.
        if (presenter == null) {
            presenter = new LogsPreferencePresenterImpl(this);
        }

        // Looked up by a literal key rather than a string resource, unlike the other preferences.
        mKeySecurityPreferenceScreen = (PreferenceScreen) findPreference(
                "key_log_reen_preference");
        mLogLevelPreference = findPreference(getString(R.string.pref_key_enable_log_level));
        mShareTracePreference = findPreference(getString(R.string.pref_share_traces));
        mCopyDB = findPreference(getString(R.string.pref_key_copy_db));
        mEuiTestEnvironment = findPreference(getString(R.string.pref_key_eui_test_environment));
        mDeleteCombinedLogs = findPreference(getString(R.string.pref_key_delete_logs));
        network_dialog = findPreference(getString(R.string.pref_key_network_dialog));
        messagesCountPref = findPreference(getString(R.string.pref_key_total_messages_count));
        callsCountPref = findPreference(getString(R.string.pref_key_total_calls_count));
        mediaCountPref = findPreference(getString(R.string.pref_key_total_media_count));
        voicemailCountPref = findPreference(getString(R.string.pref_key_total_voicemail_count));
        switch2FAAuth = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_disable_two_fa));
        switchEnableDisableEUIInput = (CustomSwitchPreference) findPreference(
                getString(R.string.pref_key_enable_EUI_Input_Change));
        switchEnableLatLongInput = (CustomSwitchPreference) findPreference(
                getString(R.string.pref_key_enable_LatLong_Input));
        switchChooseUser = (CustomSwitchPreference) findPreference(
                getString(R.string.pref_key_choose_user));
        switchReadLocalRemoteDeviceConfig = (CustomSwitchPreference) findPreference(
                getString(R.string.pref_key_enable_read_local_remote_device_config));
        // Only some preferences are null-checked before use. setData and the show helpers
        // dereference switchLogsStatus, the count preferences, the lat/long switch and inputs, and
        // the screen itself directly, so these must exist in preference_logs.
        if (switchReadLocalRemoteDeviceConfig != null) {
            switchReadLocalRemoteDeviceConfig.setOnPreferenceChangeListener(this);
        }

        mClientIdSESPreference = (EditTextPreference) findPreference(
                getString(R.string.pref_key_client_id_ses));
        mClientIdWRGPreference = (EditTextPreference) findPreference(
                getString(R.string.pref_key_client_id_wrg));
        mURLWRGPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_url_wrg));
        mURLSESPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_url_ses));
        mURLWSGPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_url_wsg));
        mURLMSTOREPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_url_mstore));
        mURLIAMPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_url_iam));
        mSESDeviceAuthGroup = (EditTextPreference) findPreference(getString(R.string.pref_key_ses_device_group));
        mLatitudePreference = (EditTextPreference) findPreference(getString(R.string.pref_key_latitude_input));
        mLongitudePreference = (EditTextPreference) findPreference(getString(R.string.pref_key_longitude_input));
        switchUnifiedPlanConfig = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_unified_sdp_semantics_config));

        // These three data sources serve only the four count getters, which setData calls next, so
        // they must be ready before setData runs.
        mRepositoryInterface = new MessagesRepositoryInterface(getActivity());
        callLogs = CallLogLocalDataSource.getInstance();
        voicemailLocalDataSource = VoicemailLocalDataSource.getInstance();
        // Runs after every lookup above, because it reads persisted flags and attaches or detaches
        // the preferences found above.
        setData();

        if (mShareTracePreference != null) {
            mShareTracePreference.setOnPreferenceClickListener(this);
        }
        if (mLogLevelPreference != null) {
            mLogLevelPreference.setOnPreferenceClickListener(this);
        }
        if (switchChooseUser != null) {
            switchChooseUser.setPreferenceCallbackHander(this);
            // The switch is hidden, but it is still wired to this fragment so its onclick callback
            // can open the user chooser.
            switchChooseUser.setVisible(false);
            switchChooseUser.setOnPreferenceClickListener(this);
        }
        if (mCopyDB != null) {
            mCopyDB.setOnPreferenceClickListener(this);
        }
        if (mDeleteCombinedLogs != null) {
            mDeleteCombinedLogs.setOnPreferenceClickListener(this);
        }
        if (mEuiTestEnvironment != null) {
            mEuiTestEnvironment.setOnPreferenceClickListener(this);
        }
        if (switchUnifiedPlanConfig != null) {
            switchUnifiedPlanConfig.setOnPreferenceChangeListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The file is reread on every resume, so changes made to it while the fragment was paused
        // appear in the network dialog.
        fetchDataFromStorage();
    }

    /**
     * Reads the whole file line by line and rejoins the lines with newline characters before
     * parsing. A missing file empties the list. Any exception is only printed, which leaves the
     * list as it was.
     */
    private void fetchDataFromStorage() {
        try {
            StringBuilder builder = new StringBuilder();
            // The expected location is local_network_configuration.xml directly under
            // FileUtils.getExternalFilesDir().
            File localNetworkConfigFile = new File(FileUtils.getExternalFilesDir()+File.separator+"local_network_configuration.xml");
            if (localNetworkConfigFile.exists()) {
                FileInputStream inputStream = new FileInputStream(localNetworkConfigFile);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = bufferedReader.readLine();
                while (receiveString != null) {
                    builder.append(receiveString).append("\n");
                    receiveString = bufferedReader.readLine();
                }
                bufferedReader.close();
                // Parsing is asynchronous, so mNetworkConfigModelList changes later on the main
                // thread, not before this method returns.
                parseLocalNetworkConfig(builder.toString());
            } else {
                mNetworkConfigModelList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses on the io scheduler and delivers the result on the main thread. The subscription goes
     * into the presenter's composite disposable, so clearDisposables in onDestroy can cancel a
     * parse still running when the fragment is destroyed.
     */
    public void parseLocalNetworkConfig(String xmlValue) {
        LocalNetworkConfigXmlParser localNetworkConfigXmlParser = new LocalNetworkConfigXmlParser(getContext());
        Observable<ArrayList<NetworkConfigModel>> networkConfigObservable = localNetworkConfigXmlParser.parse(xmlValue);
        networkConfigObservable.
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<NetworkConfigModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.i(TAG, "onSubscribe");
                        presenter.mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<NetworkConfigModel> response) {
                        FileLogUtils.i(TAG, "onNext size: "+response.size());
                        // The parsed list is stored in PersistenceManager before the "NONE" entry
                        // is appended, so the stored copy never contains it. For example, a file
                        // yielding 3 models stores 3 and shows 4 choices, with NONE last. An empty
                        // result stores an empty list and adds nothing, so the dialog shows its
                        // no-items message.
                        mNetworkConfigModelList = response;
                        PersistenceManager.getInstance().storeNetworkLocalConfig(mNetworkConfigModelList);
                        if (mNetworkConfigModelList.size() > 0) {
                            NetworkConfigModel configModel = new NetworkConfigModel();
                            configModel.setConfigName("NONE");
                            mNetworkConfigModelList.add(configModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.i(TAG, "onError");
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.i(TAG, "onComplete");
                    }
                });

    }

    /**
     * Left empty because the preferences are already inflated in onCreate through
     * addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paints the list background with the theme's themeBackgroundColor attribute.
        if (getListView() != null) {
            getListView().setBackgroundColor(
                    ThemeUtils.getColorFromTheme(getActivity(), R.attr.themeBackgroundColor));
        }

    }

    /**
     * Brings the switches and their titles in line with persisted state when the screen is built.
     * If logs are enabled, the four count summaries are recomputed and the log-level entry is
     * attached. If they are disabled, the count rows and the log-level entry are detached.
     */
    private void setData() {
        switchLogsStatus = (CustomSwitchPreference)
                findPreference(getString(R.string.pref_key_enable_logs));
        switchLogsStatus.setOnPreferenceChangeListener(this);

		if (PersistenceManager.getInstance().getEnableLogStatus()) {
			switchLogsStatus.setChecked(true);
			switchLogsStatus.setTitle(getString(R.string.disable_logs));
            // These summaries trigger a query on each data source. The count rows stay attached as
            // inflated, because this branch does not call showTotalDataCount.
            messagesCountPref.setSummary("Total messages "+getTotalMessageCount());
            callsCountPref.setSummary("Total CallLogs "+getTotalCallLogount());
            mediaCountPref.setSummary("Total MediaFiles "+getTotalMediaFilesCount());
            voicemailCountPref.setSummary("Total Voicemails "+getTotalVoiceMailCount());
            mKeySecurityPreferenceScreen.addPreference(mLogLevelPreference);
        } else {
			switchLogsStatus.setTitle(getString(R.string.logs_title));
			switchLogsStatus.setChecked(false);
			showTotalDataCount(false);
			mKeySecurityPreferenceScreen.removePreference(mLogLevelPreference);
        }
		// The two-factor and login-input switches are always detached when the screen is built, so
		// only code that adds them back can show them.
		mKeySecurityPreferenceScreen.removePreference(switch2FAAuth);
		mKeySecurityPreferenceScreen.removePreference(switchEnableDisableEUIInput);
		switchEnableLatLongInput.setOnPreferenceChangeListener(this);
        // The disabled branch calls showLatLongInputData(false), which also writes empty latitude
        // and longitude values to PersistenceManager on every screen build while the switch is
        // off.
        if (PersistenceManager.getInstance().isLatLongCustomInput()) {
			switchEnableLatLongInput.setChecked(true);
			showLatLongInputData(true);
        } else {
			switchEnableLatLongInput.setChecked(false);
			showLatLongInputData(false);
        }

        // The title names the action the switch would take next: it shows the disable text while
        // unified plan is on and the enable text while it is off.
        if (switchUnifiedPlanConfig != null) {
            boolean unified = DeviceConfigData.getInstance().getSDP_UnifiedPlan();
            switchUnifiedPlanConfig.setTitle(getString(unified ? R.string.disable_sdp_semantics_config: R.string.enable_sdp_semantics_config));
            switchUnifiedPlanConfig.setChecked(unified);
        }

    }

    /**
     * Passing true attaches the four count rows and recomputes all four counts on each call.
     * Passing false only detaches the rows.
     */
    private void showTotalDataCount(boolean show) {
        if (show) {
            mKeySecurityPreferenceScreen.addPreference(messagesCountPref);
            mKeySecurityPreferenceScreen.addPreference(mediaCountPref);
            mKeySecurityPreferenceScreen.addPreference(callsCountPref);
            mKeySecurityPreferenceScreen.addPreference(voicemailCountPref);
            messagesCountPref.setSummary("Total Messages "+getTotalMessageCount());
            callsCountPref.setSummary("Total CallLogs "+getTotalCallLogount());
            mediaCountPref.setSummary("Total MediaFiles "+getTotalMediaFilesCount());
            voicemailCountPref.setSummary("Total Voicemails "+getTotalVoiceMailCount());
        } else {
            mKeySecurityPreferenceScreen.removePreference(messagesCountPref);
            mKeySecurityPreferenceScreen.removePreference(mediaCountPref);
            mKeySecurityPreferenceScreen.removePreference(callsCountPref);
            mKeySecurityPreferenceScreen.removePreference(voicemailCountPref);
        }
    }

    /**
     * When enabling, attaches the ten login-override preferences, wires them to this fragment and
     * fills them from PersistenceManager. When disabling, stores empty strings for the environment
     * type and the eight override values, then detaches the same ten preferences.
     */
    private void showEUILoginInputData(boolean enable) {
        if (enable) {
            // type must not be null because of the equals call below. The string "NONE" is the
            // same sentinel that the parser observer appends as the last choice of the network
            // dialog.
            String type = LoginUtils.getInstance().getTestEnviormentType();
            network_dialog.setSummary(type);
            mKeySecurityPreferenceScreen.addPreference(mClientIdSESPreference);
            mKeySecurityPreferenceScreen.addPreference(mClientIdWRGPreference);
            mKeySecurityPreferenceScreen.addPreference(mURLWRGPreference);
            mKeySecurityPreferenceScreen.addPreference(mURLSESPreference);
            mKeySecurityPreferenceScreen.addPreference(mURLWSGPreference);
            mKeySecurityPreferenceScreen.addPreference(network_dialog);
            mKeySecurityPreferenceScreen.addPreference(mURLMSTOREPreference);
            mKeySecurityPreferenceScreen.addPreference(mURLIAMPreference);
            mKeySecurityPreferenceScreen.addPreference(mSESDeviceAuthGroup);
            mKeySecurityPreferenceScreen.addPreference(mEuiTestEnvironment);
            mClientIdSESPreference.setOnPreferenceChangeListener(this);
            mClientIdWRGPreference.setOnPreferenceChangeListener(this);
            mURLWRGPreference.setOnPreferenceChangeListener(this);
            mURLSESPreference.setOnPreferenceChangeListener(this);
            mURLWSGPreference.setOnPreferenceChangeListener(this);
            network_dialog.setOnPreferenceClickListener(this);
            mURLMSTOREPreference.setOnPreferenceChangeListener(this);
            mURLIAMPreference.setOnPreferenceChangeListener(this);
            mSESDeviceAuthGroup.setOnPreferenceChangeListener(this);
            mEuiTestEnvironment.setOnPreferenceChangeListener(this);

            String sesClientId = PersistenceManager.getInstance().getEUISESClientID();
            String wrgClientId = PersistenceManager.getInstance().getEUIWRGClientID();
            String wrgUrl = PersistenceManager.getInstance().getEUIWRGLoginUrl();
            String sesUrl = PersistenceManager.getInstance().getEUISESLoginUrl();
            String wsgUrl = PersistenceManager.getInstance().getEUIWSGLoginUrl();
            String mstoreUrl = PersistenceManager.getInstance().getMStoreUrl();
            String iamUrl = PersistenceManager.getInstance().getIAMUrl();
            String sesDeviceGroup = PersistenceManager.getInstance().getSESDeviceAuthGroup();
            Environment env = PersistenceManager.getInstance().getEuiConfigurationEnviorment();
            // getEuiConfigurationEnviorment must return a non-null Environment here, because
            // name() is called on it directly.
            mEuiTestEnvironment.setSummary(env.name());
            mEuiTestEnvironment.setDefaultValue(env.name());

            mClientIdSESPreference.setEnabled(true);
            mClientIdWRGPreference.setEnabled(true);
            mURLWRGPreference.setEnabled(true);
            mURLSESPreference.setEnabled(true);
            mURLWSGPreference.setEnabled(true);
            mURLMSTOREPreference.setEnabled(true);
            mURLIAMPreference.setEnabled(true);
            mSESDeviceAuthGroup.setEnabled(true);

            // Each field sets text for the edit dialog, the summary shown in the list, and the
            // default value. Choosing NONE blanks all three for every field without changing the
            // persisted values.
            if (!type.equals("NONE")) {
                mClientIdSESPreference.setText(sesClientId);
                mClientIdSESPreference.setSummary(sesClientId);
                mClientIdSESPreference.setDefaultValue(sesClientId);

                mClientIdWRGPreference.setText(wrgClientId);
                mClientIdWRGPreference.setSummary(wrgClientId);
                mClientIdWRGPreference.setDefaultValue(wrgClientId);

                mURLWRGPreference.setText(wrgUrl);
                mURLWRGPreference.setSummary(wrgUrl);
                mURLWRGPreference.setDefaultValue(wrgUrl);

                mURLSESPreference.setText(sesUrl);
                mURLSESPreference.setSummary(sesUrl);
                mURLSESPreference.setDefaultValue(sesUrl);

                mURLWSGPreference.setText(wsgUrl);
                mURLWSGPreference.setSummary(wsgUrl);
                mURLWSGPreference.setDefaultValue(wsgUrl);

                mURLMSTOREPreference.setText(mstoreUrl);
                mURLMSTOREPreference.setSummary(mstoreUrl);
                mURLMSTOREPreference.setDefaultValue(mstoreUrl);

                mURLIAMPreference.setText(iamUrl);
                mURLIAMPreference.setSummary(iamUrl);
                mURLIAMPreference.setDefaultValue(iamUrl);

                mSESDeviceAuthGroup.setText(sesDeviceGroup);
                mSESDeviceAuthGroup.setSummary(sesDeviceGroup);
                mSESDeviceAuthGroup.setDefaultValue(sesDeviceGroup);
            } else {
                mClientIdSESPreference.setText("");
                mClientIdSESPreference.setSummary("");
                mClientIdSESPreference.setDefaultValue("");

                mClientIdWRGPreference.setText("");
                mClientIdWRGPreference.setSummary("");
                mClientIdWRGPreference.setDefaultValue("");

                mURLWRGPreference.setText("");
                mURLWRGPreference.setSummary("");
                mURLWRGPreference.setDefaultValue("");

                mURLSESPreference.setText("");
                mURLSESPreference.setSummary("");
                mURLSESPreference.setDefaultValue("");

                mURLWSGPreference.setText("");
                mURLWSGPreference.setSummary("");
                mURLWSGPreference.setDefaultValue("");

                mURLMSTOREPreference.setText("");
                mURLMSTOREPreference.setSummary("");
                mURLMSTOREPreference.setDefaultValue("");

                mURLIAMPreference.setText("");
                mURLIAMPreference.setSummary("");
                mURLIAMPreference.setDefaultValue("");

                mSESDeviceAuthGroup.setText("");
                mSESDeviceAuthGroup.setSummary("");
                mSESDeviceAuthGroup.setDefaultValue("");
            }
        } else {
            // Disabling only stores empty strings. The nine values stay empty until the user
            // enters new ones after enabling again.
            PersistenceManager.getInstance().setLoginEnviormentType("");
            PersistenceManager.getInstance().setEUISESClientID("");
            PersistenceManager.getInstance().setEUIWRGClientID("");
            PersistenceManager.getInstance().setEUIWRGLoginUrl("");
            PersistenceManager.getInstance().setEUISESLoginUrl("");
            PersistenceManager.getInstance().setEUIWSGLoginUrl("");
            PersistenceManager.getInstance().storeMStoreUrl("");
            PersistenceManager.getInstance().storeIAMUrl("");
            PersistenceManager.getInstance().storeSESDeviceAuthGroup("");
            mKeySecurityPreferenceScreen.removePreference(mClientIdSESPreference);
            mKeySecurityPreferenceScreen.removePreference(mClientIdWRGPreference);
            mKeySecurityPreferenceScreen.removePreference(mURLWRGPreference);
            mKeySecurityPreferenceScreen.removePreference(mURLSESPreference);
            mKeySecurityPreferenceScreen.removePreference(mURLWSGPreference);
            mKeySecurityPreferenceScreen.removePreference(network_dialog);
            mKeySecurityPreferenceScreen.removePreference(mURLMSTOREPreference);
            mKeySecurityPreferenceScreen.removePreference(mURLIAMPreference);
            mKeySecurityPreferenceScreen.removePreference(mSESDeviceAuthGroup);
            mKeySecurityPreferenceScreen.removePreference(mEuiTestEnvironment);
        }
    }

    /**
     * When enabling, the summaries are updated only if a stored value is non-empty, so an empty
     * field keeps its summary from the XML. Disabling erases both stored values as well as
     * detaching the inputs.
     */
    private void showLatLongInputData(boolean enable) {
        if (enable) {
			switchEnableLatLongInput.setTitle(getString(R.string.str_disable_EUI_latlong_Change));
            mKeySecurityPreferenceScreen.addPreference(mLatitudePreference);
            mKeySecurityPreferenceScreen.addPreference(mLongitudePreference);
            mLatitudePreference.setOnPreferenceChangeListener(this);
            mLongitudePreference.setOnPreferenceChangeListener(this);
            if (!TextUtils.isEmpty(PersistenceManager.getInstance().getCustomLatitudeValue())) {
                mLatitudePreference.setSummary(PersistenceManager.getInstance().getCustomLatitudeValue());
            }
            if (!TextUtils.isEmpty(PersistenceManager.getInstance().getCustomLongitudeValue())) {
                mLongitudePreference.setSummary(PersistenceManager.getInstance().getCustomLongitudeValue());
            }
        } else {
            switchEnableLatLongInput.setTitle(getString(R.string.str_enable_latlong_Input_Change));
            PersistenceManager.getInstance().setCustomLatitudeValue("");
            PersistenceManager.getInstance().setCustomLongitudeValue("");
            mKeySecurityPreferenceScreen.removePreference(mLatitudePreference);
            mKeySecurityPreferenceScreen.removePreference(mLongitudePreference);
        }
    }

    /**
     * Updates only the switch's title and checked state. fetchRemote is true when the user flips
     * the switch, and false when isEnableReadDeviceConfig reports a result, so reporting a result
     * never starts another fetch.
     */
    private void setRemoteDeviceConfigInput(boolean isEnable, boolean fetchRemote) {
        if (switchReadLocalRemoteDeviceConfig != null) {
            if (isEnable) {
                switchReadLocalRemoteDeviceConfig.setTitle(getString(R.string.disable_read_local_remote_device_config));
                switchReadLocalRemoteDeviceConfig.setChecked(true);
                if (fetchRemote) {
                    presenter.fetchAndUpdateRemoteDeviceConfig(getContext());
                }
            } else {
                switchReadLocalRemoteDeviceConfig.setTitle(getString(R.string.enable_read_local_remote_device_config));
                switchReadLocalRemoteDeviceConfig.setChecked(false);
            }
        }
    }

    /**
     * Dispatches on the preference key, and every path returns false. The framework therefore
     * never stores newValue itself, so each branch writes the value to PersistenceManager or
     * another store and sets the checked state or text by hand.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (getString(R.string.pref_key_enable_logs).equals(preference.getKey())) {
                boolean switchOn = (boolean) newValue;
                Log.d("LogsPreferenceFragment", "onPreferenceChange() ==>> Switch On: " + switchOn);

                if (switchOn) {
                    // Enabling logs needs WRITE_EXTERNAL_STORAGE. Without it, the permission is
                    // requested with code 1 and false is returned so the switch stays off; the
                    // user has to toggle it again once permission is granted.
                    boolean hasPermissions = false;
                    if (PermissionsUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        hasPermissions = true;
                    }
                    if (!hasPermissions) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return false;
                    }
					switchLogsStatus.setTitle(getString(R.string.disable_logs));
					switchLogsStatus.setChecked(true);
                    // Opens the log file in FileLogUtils.LOG_DIRECTORY and prepares its buffer
                    // before the flags below switch logging on. Info level starts enabled by
                    // default.
                    FileLogUtils.open(FileLogUtils.LOG_DIRECTORY + "/"
                            + FileLogUtils.UCC_ANDROID_LOG_FILENAME, 2);
                    FileLogUtils.initBuffer();
                    PersistenceManager.getInstance().enableLogs(switchOn);
                    PersistenceManager.getInstance().setLogLevelInfo(true);
                    SdkConfig.INSTANCE.setIS_LOGGING_ENABLED(true);
					// The static field ensures at most one DebugTree planted by this class, even
					// when logs are switched on repeatedly.
					if (sLogsDebugTree == null) {
						sLogsDebugTree = new Timber.DebugTree();
						Timber.plant(sLogsDebugTree);
					}
                    mKeySecurityPreferenceScreen.addPreference(mLogLevelPreference);
                } else {
                    // Disabling clears buffered log data, turns off SDK logging, uproots the tree,
                    // deletes the log directory, detaches the log-level entry and turns off both
                    // level flags.
                    FileLogUtils.clearData();
					switchLogsStatus.setChecked(false);
                    showTotalDataCount(false);
                    SdkConfig.INSTANCE.setIS_LOGGING_ENABLED(false);
                    if (sLogsDebugTree != null) {
                        Timber.uproot(sLogsDebugTree);
                        sLogsDebugTree = null;
                    }
                    FileLogUtils.deleteLogDirectory();
                    mKeySecurityPreferenceScreen.removePreference(mLogLevelPreference);
                    PersistenceManager.getInstance().setLogLevelInfo(false);
                    PersistenceManager.getInstance().setLogLevelError(false);
                }
                // This tail runs for both switch states. When switching off, it recreates
                // LOG_DIRECTORY right after the deletion above and reopens the log file and
                // buffer, with debug mode set from switchOn.
                PersistenceManager.getInstance().enableLogs(switchOn);
                FileLogUtils.setDebugMode(switchOn);
                File logFile = new File(FileLogUtils.LOG_DIRECTORY);

                if (!logFile.exists()) {
                    // have the object build the directory structure, if needed.
                    logFile.mkdirs();
                    Log.d("LogsPreferenceFragment", "Created a folder on path: " + FileLogUtils.LOG_DIRECTORY);
                }
                Log.d("LogsPreferenceFragment", "onPreferenceChange() ==>> Enable Log Writing!");
                FileLogUtils.open((FileLogUtils.LOG_DIRECTORY + "/"
                        + FileLogUtils.UCC_ANDROID_LOG_FILENAME), 2);
                FileLogUtils.initBuffer();
                FileLogUtils.enableSDKTrace();
				// Sets the title for the state just chosen, overwriting the title set inside the
				// enable branch with the same text.
				switchLogsStatus.setTitle(getString(switchOn ? R.string.disable_logs : R.string.logs_title));
        } else if(getString(R.string.pref_key_disable_two_fa).equals(preference.getKey())) {
            // These states are written straight to PersistenceManager and mirrored on the switch,
            // because the method returns false.
            boolean switchOn = (boolean) newValue;
            if (switchOn) {
                PersistenceManager.getInstance().enable2FA(true);
                switch2FAAuth.setChecked(true);
            } else {
                PersistenceManager.getInstance().enable2FA(false);
                switch2FAAuth.setChecked(false);
            }
        } else if(getString(R.string.pref_key_enable_EUI_Input_Change).equals(preference.getKey())) {
            boolean switchOn = (boolean) newValue;
            if (switchOn) {
                //Enable custom EUI input
                PersistenceManager.getInstance().enableEUICustomLoginInput(true);
                switchEnableDisableEUIInput.setChecked(true);
                showEUILoginInputData(true);
            } else {
                PersistenceManager.getInstance().enableEUICustomLoginInput(false);
                switchEnableDisableEUIInput.setChecked(false);
                showEUILoginInputData(false);
            }
        } else if (getString(R.string.pref_key_client_id_ses).equals(preference.getKey())) {
            // The text fields all follow one pattern: store the value, read the summary back from
            // PersistenceManager, and set the editor text by hand, since returning false means the
            // framework leaves the text unchanged.
            PersistenceManager.getInstance().setEUISESClientID((String)newValue);
            mClientIdSESPreference.setSummary(PersistenceManager.getInstance().getEUISESClientID());
            mClientIdSESPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_client_id_wrg).equals(preference.getKey())) {
            PersistenceManager.getInstance().setEUIWRGClientID((String)newValue);
            mClientIdWRGPreference.setSummary(PersistenceManager.getInstance().getEUIWRGClientID());
            mClientIdWRGPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_url_wrg).equals(preference.getKey())) {
            // setWRGUrl stores the same value again and may also store a fallback others URL when
            // the value is empty.
            PersistenceManager.getInstance().setEUIWRGLoginUrl((String)newValue);
            setWRGUrl((String) newValue);
            mURLWRGPreference.setSummary(PersistenceManager.getInstance().getEUIWRGLoginUrl());
            mURLWRGPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_url_ses).equals(preference.getKey())) {
            PersistenceManager.getInstance().setEUISESLoginUrl((String)newValue);
            mURLSESPreference.setSummary(PersistenceManager.getInstance().getEUISESLoginUrl());
            mURLSESPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_url_wsg).equals(preference.getKey())) {
            PersistenceManager.getInstance().setEUIWSGLoginUrl((String)newValue);
            mURLWSGPreference.setSummary(PersistenceManager.getInstance().getEUIWSGLoginUrl());
            mURLWSGPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_url_mstore).equals(preference.getKey())) {
            PersistenceManager.getInstance().storeMStoreUrl((String) newValue);
            mURLMSTOREPreference.setSummary(PersistenceManager.getInstance().getMStoreUrl());
            mURLMSTOREPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_url_iam).equals(preference.getKey())) {
            PersistenceManager.getInstance().storeIAMUrl((String) newValue);
            mURLIAMPreference.setSummary(PersistenceManager.getInstance().getIAMUrl());
            mURLIAMPreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_ses_device_group).equals(preference.getKey())) {
            PersistenceManager.getInstance().storeSESDeviceAuthGroup((String) newValue);
            mSESDeviceAuthGroup.setSummary(PersistenceManager.getInstance().getSESDeviceAuthGroup());
            mSESDeviceAuthGroup.setText((String) newValue);
        } else if (getString(R.string.pref_key_enable_LatLong_Input).equals(preference.getKey())) {
            boolean switchOn = (boolean) newValue;
            if (switchOn) {
                //Enable custom Latitude and Longitude input
                PersistenceManager.getInstance().enableLatLongCustomInput(true);
                switchEnableLatLongInput.setChecked(true);
                showLatLongInputData(true);
            } else {
                PersistenceManager.getInstance().enableLatLongCustomInput(false);
                switchEnableLatLongInput.setChecked(false);
                showLatLongInputData(false);
            }
        } else if (getString(R.string.pref_key_latitude_input).equals(preference.getKey())) {
            PersistenceManager.getInstance().setCustomLatitudeValue((String) newValue);
            mLatitudePreference.setSummary(PersistenceManager.getInstance().getCustomLatitudeValue());
            mLatitudePreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_longitude_input).equals(preference.getKey())) {
            PersistenceManager.getInstance().setCustomLongitudeValue((String) newValue);
            mLongitudePreference.setSummary(PersistenceManager.getInstance().getCustomLongitudeValue());
            mLongitudePreference.setText((String) newValue);
        } else if (getString(R.string.pref_key_enable_read_local_remote_device_config).equals(preference.getKey())) {
            // Permission is checked only when enabling. Turning the option off is stored
            // immediately, with no permission needed.
            boolean isEnable = (boolean) newValue;
            if (isEnable) {
                boolean hasPermissions = false;
                if (PermissionsUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    hasPermissions = true;
                }
                if (!hasPermissions) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            }
            PersistenceManager.getInstance().setReadLocalRemoteDeviceConfig(isEnable);
            // The stored flag is written before the fetch starts. If the read fails,
            // isEnableReadDeviceConfig later writes false again and unticks the switch.
            setRemoteDeviceConfigInput(isEnable, true);
        } else if (getString(R.string.pref_key_unified_sdp_semantics_config).equals(preference.getKey())) {
            // The unified-plan flag lives in DeviceConfigData rather than PersistenceManager,
            // matching where setData reads it from.
            DeviceConfigData.getInstance().setSDP_UnifiedPlan((Boolean) newValue);
            switchUnifiedPlanConfig.setTitle(getString((Boolean) newValue? R.string.disable_sdp_semantics_config: R.string.enable_sdp_semantics_config));
            switchUnifiedPlanConfig.setChecked(((Boolean) newValue));
        }
        return false;
    }

    /**
     * Stores the URL first. Only when the URL is empty, LoginUtils reports the others environment
     * type and login is required, the others URL is set to the generic URL. For example, an empty
     * URL under those conditions sets the others URL to the generic URL, while any non-empty URL
     * is simply stored.
     */
    private void setWRGUrl(String mWrgUrl) {
        //If the URL is empty, fall back to the generic URL
        PersistenceManager.getInstance().setEUIWRGLoginUrl(mWrgUrl);
        if (TextUtils.isEmpty(mWrgUrl) && LoginUtils.getInstance().isOthersTestEnviormentType() && PersistenceManager.getInstance().isLoginRequired()) {
            PersistenceManager.getInstance().storeOthersUrl(PersistenceManager.getInstance().getGenericUrl());
        }
    }

    /**
     * Each count getter queries its data source on every call. setData and showTotalDataCount call
     * them on the main thread.
     */
    private int getTotalMessageCount() {
        return mRepositoryInterface.getTotalNumberOfMessages();
    }

    private int getTotalCallLogount() {
        return callLogs.getTotalNumberOfCallLogs(getActivity());
    }

    private int getTotalMediaFilesCount() {
        return mRepositoryInterface.getTotalMediaFilesCount();
    }

    private int getTotalVoiceMailCount() {
        return voicemailLocalDataSource.getAllVoicemailsCount(getActivity());
    }

    /**
     * Matches the clicked preference by object identity against the fields found in onCreate. It
     * returns true for each handled case, and false when a permission had to be requested or the
     * preference is not one of these.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference == mShareTracePreference) {

            boolean hasPermissions = false;

            // Sharing traces needs storage permission. Without it, the permission is requested and
            // the presenter is not called.
            if (PermissionsUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                hasPermissions = true;
            }
            if (!hasPermissions) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }

            if (presenter != null) {
                presenter.shareCombineTraces();
            }
            return true;
        }

        if (preference == mLogLevelPreference) {
            setLogLevel();
            return true;
        }

        if (preference == mCopyDB) {
            // Copies the databases synchronously and then shows a confirmation toast.
            FileLogUtils.copyDatabase(getActivity());
            showToast(getString(R.string.db_files_copied_to_device_storage));
            return true;
        }

        if (preference == mDeleteCombinedLogs) {
            if (presenter != null)
                presenter.deleteCombineTraceS();
            return true;
        }

        // This row is attached only while the login-override inputs are shown, and its click
        // listener is set in showEUILoginInputData.
        if (preference == network_dialog) {
            showDialog();
            return true;
        }

        if (preference == mEuiTestEnvironment) {
            displayEUITestEnviormentChooser();
            return true;
        }

        return false;
    }

    /**
     * Index 0 is info and index 1 is error. selectedItem starts from the persisted flags, and the
     * multi-choice listener adds or removes indices as the user ticks boxes. On Done, with info
     * on, unticking info and ticking error leaves [1], which sets info false and error true. An
     * empty selection sets info true and leaves the error flag unchanged. Cancel stores nothing.
     */
    private void setLogLevel() {
        String[] stringArray = new String[]{"Log Level Info", "Log Level Error"};
        ArrayList<Integer> selectedItem = new ArrayList<>();

        if (PersistenceManager.getInstance().isLogLevelInfoEnabled()) {
            selectedItem.add(0);
        }
        if (PersistenceManager.getInstance().isLogLevelErrorEnabled()) {
            selectedItem.add(1);
        }

        DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
        deviceConfigMessagesModel.setHeadertext(getResources().getString(R.string.log_level));
        deviceConfigMessagesModel.setStringArray(stringArray);
        deviceConfigMessagesModel.setMultiChoiseItems(true);
        deviceConfigMessagesModel.setCright(getResources().getString(R.string.done));
        deviceConfigMessagesModel.setCleft(getResources().getString(R.string.cancel));

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setMultiChliceListener((dialog1, which, checked) -> {
            if (checked) {
                selectedItem.add(which);
            } else if (selectedItem.contains(which)) {
                // Integer.valueOf makes remove delete the element equal to the index rather than
                // the element at that position; remove(int) would treat 1 as a list position.
                selectedItem.remove(Integer.valueOf(which));
            }
        });
        dialog.setDialogClickListener(new AlertDialogInterface() {

            @Override
            public void onPositiveButtonClicked() {
                if (!selectedItem.isEmpty()) {
                    if (selectedItem.contains(0)) {
                        PersistenceManager.getInstance().setLogLevelInfo(true);
                    } else {
                        PersistenceManager.getInstance().setLogLevelInfo(false);
                    }

                    if (selectedItem.contains(1)) {
                        PersistenceManager.getInstance().setLogLevelError(true);
                    } else {
                        PersistenceManager.getInstance().setLogLevelError(false);
                    }
                } else {
                    // For Info Default
                    PersistenceManager.getInstance().setLogLevelInfo(true);
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    private void displayUserChooser() {
        DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
        deviceConfigMessagesModel.setHeadertext(getResources().getString(R.string.str_choose_user));
        deviceConfigMessagesModel.setStringArray(mUserTypes);

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        dialog.show(getChildFragmentManager(), "dialog");

        dialog.setDialogListClickListener((dialogInterface, index) -> {
        });
    }

    /**
     * Called through CustomSwitchPreference.PreferenceCallbackHander. Only the choose-user key is
     * handled.
     */
    @Override
    public void onclick(String key) {
        if (getString(R.string.pref_key_choose_user).equals(key)) {
            displayUserChooser();
        }
    }

    /**
     * Lets the presenter enable or disable the share-traces entry.
     */
    @Override
    public void setEnableShareTracePref(boolean enableShareTracePref) {
        mShareTracePreference.setEnabled(enableShareTracePref);
    }

    /**
     * Both the share and delete flows use this one dialog, and isShare picks which button row it
     * shows. Nothing is shown when the fragment is detached from its activity. Touches outside are
     * ignored, so the dialog closes only through its buttons.
     */
    @Override
    public void showCustomListDialog(ArrayList<File> fileList, boolean isShare) {
        DataAdapter dataAdapter = new DataAdapter(fileList);
        if (getActivity() != null) {
            customDialog = new CustomListViewDialog(getActivity(), dataAdapter, isShare);
            customDialog.show();
            customDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the config read fails, the stored flag is reset to false and a long toast gives the
     * expected path of local_device_config.xml under the app's external files directory. Either
     * way, the switch is updated without starting another fetch.
     */
    @Override
    public void isEnableReadDeviceConfig(boolean enable) {
        if (!enable) {
            PersistenceManager.getInstance().setReadLocalRemoteDeviceConfig(false);
            String loc = getContext().getExternalFilesDir(null) + File.separator + "local_device_config.xml";
            Toast.makeText(getContext(), "Config read fail, Please check if file is present at below location : " + loc, Toast.LENGTH_LONG).show();
        }
        setRemoteDeviceConfigInput(enable, false);
    }

    /**
     * Lists log files with one checkbox each. Ticked state always comes from
     * presenter.selectedList, so recycled rows show the right state, and tapping a row toggles the
     * file's membership in that list.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.LogViewHolder> {

        private ArrayList<File> zipList;

        public DataAdapter(ArrayList<File> list) {
            this.zipList = list;
        }

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.logs_items, parent, false);
            return new LogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, final int position) {

            holder.log_name.setText(zipList.get(position).getName());
            if (presenter.selectedList.size() > 0 && presenter.selectedList.contains(zipList.get(position))) {
                holder.log_checkbox.setChecked(true);
            } else {
                holder.log_checkbox.setChecked(false);
            }
            // The click listener uses the position captured at bind time, which matches the row as
            // long as fileList does not change while the dialog is open.
            holder.layout_parent.setOnClickListener(view -> {
                if (holder.log_checkbox.isChecked()) {
                    holder.log_checkbox.setChecked(false);
                    presenter.selectedList.remove(zipList.get(position));
                } else {
                    presenter.selectedList.add(zipList.get(position));
                    holder.log_checkbox.setChecked(true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return zipList.size();
        }

        public class LogViewHolder extends RecyclerView.ViewHolder {

            public TextView log_name;
            public LinearLayout layout_parent;
            public CheckBox log_checkbox;

            public LogViewHolder(View view) {
                super(view);

                log_name = view.findViewById(R.id.log_name);
                layout_parent = view.findViewById(R.id.layout_parent);
                log_checkbox = view.findViewById(R.id.log_checkbox);
            }
        }
    }

    /**
     * Shows the file list with either Send and Cancel or Delete and Cancel buttons. Selections
     * made in the adapter go into presenter.selectedList, which the presenter's shareTraces and
     * deleteLogs calls then act on.
     */
    public class CustomListViewDialog extends Dialog {

        public Context mContext;
        RecyclerView.Adapter adapter;

        RecyclerView recyclerView;
        private RecyclerView.LayoutManager mLayoutManager;

        private TextView send, cancel, delete_cancel, delete;
        private LinearLayout layout_send, layout_delete;

        private boolean share;

        public CustomListViewDialog(Context context, RecyclerView.Adapter adapter, boolean isShare) {
            super(context);

            this.mContext = context;
            this.adapter = adapter;
            this.share = isShare;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // requestWindowFeature must be called before setContentView, because the window's
            // features are fixed once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.logs_layout);

            send = findViewById(R.id.send);
            cancel = findViewById(R.id.cancel);
            recyclerView = findViewById(R.id.logs_recycler);
            layout_send = findViewById(R.id.layout_send);
            layout_delete = findViewById(R.id.layout_delete);
            delete_cancel = findViewById(R.id.delete_cancel);
            delete = findViewById(R.id.delete);

            mLayoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);

            if (share) {
                layout_send.setVisibility(View.VISIBLE);
                layout_delete.setVisibility(View.GONE);
            } else {
                layout_send.setVisibility(View.GONE);
                layout_delete.setVisibility(View.VISIBLE);
            }

            // Both cancel buttons clear the shared selection, so a later dialog does not start
            // with files chosen in this one.
            cancel.setOnClickListener(view -> {
                presenter.selectedList.clear();
                customDialog.dismiss();
            });

            delete_cancel.setOnClickListener(view -> {
                presenter.selectedList.clear();
                customDialog.dismiss();
            });

            // Send and Delete leave selectedList to the presenter and only dismiss the dialog
            // here.
            send.setOnClickListener(view -> {
                if (presenter != null)
                    presenter.shareTraces();
                customDialog.dismiss();
            });

            delete.setOnClickListener(view -> {
                if (presenter != null) {
                    presenter.deleteLogs();
                }
                customDialog.dismiss();
            });
        }
    }

    /**
     * Disposes any parser subscription still running and drops the presenter. A new presenter is
     * created only by a later onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.clearDisposables();
            presenter = null;
        }
    }

    /**
     * Maps the tapped row index to the Environment at the same position in eui_test_env, and any
     * other index keeps PROD. For example, index 3 gives STAGING. The choice is stored, the
     * summary is refreshed from the stored value, and the current agent service and SDK login
     * object are destroyed.
     */
    private void displayEUITestEnviormentChooser() {
        DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
        deviceConfigMessagesModel.setHeadertext(getResources().getString(R.string.eui_test_environment));
        deviceConfigMessagesModel.setStringArray(eui_test_env);

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        dialog.show(getChildFragmentManager(), "dialog");

        dialog.setDialogListClickListener((dialogInterface, index) -> {
            Environment environment = Environment.PROD;
            if (index == 0) {
                environment = Environment.PROD;
            } else if (index == 1) {
                environment = Environment.PPD;
            } else if (index == 2) {
                environment = Environment.PPD2;
            } else if (index == 3) {
                environment = Environment.STAGING;
            } else if (index == 4) {
                environment = Environment.STAGING2;
            } else if (index == 5) {
                environment = Environment.PLAB01;
            } else if (index == 6) {
                environment = Environment.ILAB01;
            } else if (index == 7) {
                environment = Environment.QLAB07;
            }  else if (index == 8) {
                environment = Environment.QLAB06;
            } else if (index == 9) {
                environment = Environment.QLAB01;
            }
            PersistenceManager.getInstance().setEuiConfigurationEnviorment(environment);
            Environment env = PersistenceManager.getInstance().getEuiConfigurationEnviorment();
            mEuiTestEnvironment.setSummary(env.name());
            EUISDKLoginImpl.getInstance().destroyCurrentAgentService();
            EUISDKLoginImpl.getInstance().destroyEUISDKLogin();
        });
    }

    /**
     * Needs storage permission first, and returns after requesting it. With an empty config list
     * the dialog shows only a message and a dismiss button. Otherwise it offers an autocomplete
     * list of the parsed configs, and OK accepts only an item picked from the dropdown.
     */
    public void showDialog() {

        boolean hasPermissions = false;

        if (PermissionsUtil.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasPermissions = true;
        }
        if (!hasPermissions) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return;
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.view_autocomplete);
        dialog.setTitle("Title...");

        AutoCompleteTextView autoTXT = dialog.findViewById(R.id.auto_name);
        LinearLayout llCnfm = dialog.findViewById(R.id.ll_cnfm);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        Button clear = dialog.findViewById(R.id.clear);
        Button btnDismiss = dialog.findViewById(R.id.btn_dismiss);
        TextView txtMsg = dialog.findViewById(R.id.txtMsg);
        if (mNetworkConfigModelList.size() == 0) {
            autoTXT.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
            llCnfm.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
            btnDismiss.setVisibility(View.VISIBLE);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // An AtomicReference serves as a mutable holder that the listener lambdas below can
            // share, since a captured local variable must be effectively final.
            final AtomicReference<NetworkConfigModel> mSelectedItem = new AtomicReference<>();
            CustomAutoCompleteAdapter adapter = new CustomAutoCompleteAdapter(getActivity(), mNetworkConfigModelList);
            // A threshold of 0 lets the full list drop down before anything is typed.
            autoTXT.setThreshold(0);
            autoTXT.setAdapter(adapter);
            autoTXT.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    autoTXT.showDropDown();
                }
            });
            autoTXT.setOnTouchListener((v, event) -> {
                autoTXT.showDropDown();
                // Returning false lets the touch still reach the text field's normal handling
                // after the dropdown opens.
                return false;
            });
            autoTXT.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        clear.setVisibility(View.VISIBLE);
                        autoTXT.showDropDown();
                    } else {
                        clear.setVisibility(View.GONE);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });
            clear.setOnClickListener(v -> {
                autoTXT.setText("");
                clear.setVisibility(View.GONE);
                autoTXT.showDropDown();
                // Clearing the text also clears the selection, so OK requires a fresh pick from
                // the dropdown.
                mSelectedItem.set(null);
            });


            autoTXT.setOnItemClickListener((parent, view, position, id) -> {
                Object item = parent.getItemAtPosition(position);
                mSelectedItem.set((NetworkConfigModel) item);
                // Only this listener sets the selection. Typed text that matches a config name is
                // not selected until its dropdown item is tapped.
                autoTXT.setText(mSelectedItem.get().getConfigName());
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedItem.get() != null) {
                        // The selection is saved through LoginUtils before showEUILoginInputData
                        // rereads the type from it. Picking the appended NONE entry therefore
                        // blanks every override field.
                        LoginUtils.getInstance().setTestEnviormentType(mSelectedItem.get());
                        showEUILoginInputData(true);
                        dialog.dismiss();
                        Toast.makeText(getActivity(),
                                mSelectedItem.get().getConfigName() + " saved", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(),
                                "select any item from the dropdown", Toast.LENGTH_SHORT).show();
                }
            });
        }
        dialog.show();
    }

    /**
     * Every request in this class uses code 1, and the code is not checked here. A granted first
     * result only triggers a reread of the network config when the list is still empty. It does
     * not repeat the toggle or click that asked for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mNetworkConfigModelList.size() == 0 && grantResults != null && grantResults.length > 0) { // still no config items present
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchDataFromStorage();
            }
        }
    }

    /**
     * Package-private hook for tests. Calling it before onCreate keeps the injected presenter,
     * because onCreate creates one only when the field is null.
     */
    void testSetPresenter(LogsPreferencePresenterImpl presenter){
        this.presenter = presenter;
    }
}
