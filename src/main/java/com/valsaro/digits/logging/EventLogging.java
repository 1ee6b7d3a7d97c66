/*
 * Sends push-notification events to the Mint analytics SDK and sets up its HEC session, either on
 * a background thread or on first use. initializeMint and reInitializeMint check the persisted
 * Mint-enabled flag, then start a thread that runs setUpMintInstance. That method picks the
 * collector URL and token from the login environment, lets a complete device-config entry override
 * them, restarts the session and removes Mint's activity lifecycle callbacks by reflection. The
 * shared volatile sMintInitialized is set only at the end of that synchronized setup. logPnsEvent
 * reads it with double-checked locking on the class, then sends a map of line, login and JSON
 * sections through Mint.logEvent.
 */
package com.valsaro.digits.logging;

import android.app.Application;
import android.text.TextUtils;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;
import com.valsaro.digits.deviceconfig.DeviceConfigObject;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.gcm.parser.model.PushMessage;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class EventLogging {

    private static final String TAG = "EventLogging";
    private static final boolean DEBUG = false;

    // Feature flag to enable/disable Mint
    public static final boolean MINT_ENABLED = true;

    /**
     * Volatile so that a true written by the setup thread is seen by other threads without
     * locking. It is set to true only in setUpMintInstance and cleared only in reInitializeMint.
     */
    static volatile boolean sMintInitialized = false;

    private static final String MINT_API_TOKEN = "YOUR_MINT_API_TOKEN";
    /**
     * Staging endpoint and token, used only for a non-empty login environment other than "_prod"
     * and "_generic_fqdn".
     */
    private static final String MINT_HEC_TOKEN_STAGING = "YOUR_MINT_HEC_TOKEN_STAGING";
    private static final String MINT_HEC_URL_STAGING = "https://hec-staging.example:8088/services/collector/mint";

    /**
     * Only static members are used, and the private constructor stops instances being made.
     */
    private EventLogging() {
    }

    /**
     * Returns early when Mint is disabled in persistence or a session is already marked up.
     * Otherwise setup runs on a new thread so the caller does not wait for it.
     */
    public static void initializeMint() {
        FileLogUtils.d(TAG, "initializeMint()");

        if (!PersistenceManager.getInstance().getMintEnabled()) {
            FileLogUtils.w(TAG, "initializeMint() Mint disabled, aborting initialization");
            return;
        }

        if (sMintInitialized) {
            FileLogUtils.w(TAG, "initializeMint() Mint already initialized, aborting initialization");
            return;
        }

        new Thread( () -> setUpMintInstance() ).start();
    }

    /**
     * Unlike initializeMint, this ignores the initialized flag. It tears the SDK down by
     * reflection, clears the flag so logPnsEvent will not assume a live session, and then sets up
     * again on a new thread.
     */
    public static void reInitializeMint() {
        FileLogUtils.d(TAG, "reInitializeMint()");

        if (!PersistenceManager.getInstance().getMintEnabled()) {
            FileLogUtils.w(TAG, "reInitializeMint() Mint disabled, aborting initialization");
            return;
        }

        uninitializeMint();
        sMintInitialized = false;
        new Thread( () -> setUpMintInstance() ).start();
    }

    /**
     * Synchronized on EventLogging.class, the same lock logPnsEvent takes, so two setups never
     * overlap. The URL and token start from the environment default, may be replaced by device
     * config, and then feed a restarted session.
     */
    private static synchronized void setUpMintInstance() {
        // These monitors are switched off before initAndStartSessionHEC runs, so the session
        // starts with them disabled.
        Mint.disableNetworkMonitoring();
        Mint.disableCrashMonitoring();
        Mint.disableMemoryPressureMonitoring();

        String MINT_HEC_URL = "";
        String MINT_HEC_TOKEN = "";

        String loginEnvironment = PersistenceManager.getInstance().getLoginEnviormentType();

        FileLogUtils.d(TAG, "setUpMintInstance() loginEnvironment=" + loginEnvironment + ", EuiConfigurationEnvironment=" + PersistenceManager.getInstance().getEuiConfigurationEnviorment().name() );

        // Example: a null or empty environment, "_prod" or "_generic_fqdn" each choose Prod, with
        // URL and token taken from DeviceConfigData. Any other value, such as "_stage", chooses
        // the staging constants.
        if (!TextUtils.isEmpty(loginEnvironment) && !"_prod".equals(loginEnvironment) && !"_generic_fqdn".equals(loginEnvironment)) {
            Mint.setApplicationEnvironment("Staging");
            MINT_HEC_URL = MINT_HEC_URL_STAGING;
            MINT_HEC_TOKEN = MINT_HEC_TOKEN_STAGING;
        } else {
            Mint.setApplicationEnvironment("Prod");
            MINT_HEC_URL = DeviceConfigData.getInstance().getMintHECUrlProd();
            MINT_HEC_TOKEN = DeviceConfigData.getInstance().getMintHECTokenProd();
        }

        if (DeviceConfigParams.getInstance() != null){
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfigObject != null) {
                DeviceConfigObject.MINT mintConfig = deviceConfigObject.getMINT();
                // The override applies only when all four parts are non-null. A partial set leaves
                // the environment choice in place.
                if (mintConfig != null && mintConfig.getMINTHECEndPoint() != null && mintConfig.getMINTHECPort() != null && mintConfig.getMINTHECURL() != null && mintConfig.getMINTHECToken() != null) {
                    MINT_HEC_URL = mintConfig.getMINTHECEndPoint() +":"+ mintConfig.getMINTHECPort() + mintConfig.getMINTHECURL();
                    MINT_HEC_TOKEN = mintConfig.getMINTHECToken();
                }
            }
        }

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        // Without a stored profile, no user identifier is set here.
        if (userProfile != null) {
            Mint.setUserIdentifier(userProfile.getmEmail());
        }

        // Any earlier session is closed before a new one is started with the chosen URL and token.
        Mint.closeSession(UCCMainApp.getInstance());
        FileLogUtils.d(TAG, "setUpMintInstance() RELEASE session. MINT_HEC_URL=" + MINT_HEC_URL);
        Mint.initAndStartSessionHEC(UCCMainApp.getInstance(), MINT_HEC_URL, MINT_HEC_TOKEN);

        // Reflection failures inside are logged, not thrown, so the flag below is still set when
        // this fails.
        disableMintActivityTracking();

        // Set last, so a true seen by logPnsEvent means the whole setup has run.
        sMintInitialized = true;
    }

    //Disable activity tracking for Mint
    private static void disableMintActivityTracking() {
        // Unregisters the activity lifecycle callbacks held by Mint's ActivityLifecycleCallbacksManager
        try {
            Field activityLifecycleCallbacks = null;

            //find the callbacks field
            Class mintProperties = Class.forName("com.splunk.mint.ActivityLifecycleCallbacksManager");
            // Takes the first declared field whose type is an ActivityLifecycleCallbacks. Every
            // field visited before that match is made accessible.
            Field fields[] = mintProperties.getDeclaredFields();
            for (Field field : fields) {
                // make the field accessible
                field.setAccessible(true);
                if(Application.ActivityLifecycleCallbacks.class.isAssignableFrom(field.getType())) {
                    activityLifecycleCallbacks = field;
                    break;
                }
            }

            if (activityLifecycleCallbacks == null) {
                throw new NoSuchFieldException("Can't find ActivityLifecycleCallbacks field");
            }
            activityLifecycleCallbacks.setAccessible(true);
            // get(null) reads the field as a static one, without any Mint instance.
            Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) activityLifecycleCallbacks.get(null);

            if (callbacks != null) {
                UCCMainApp.getInstance().unregisterActivityLifecycleCallbacks(callbacks);
                FileLogUtils.d(TAG, "disableMintActivityTracking() Mint Activity tracking enabled = false");
                return;
            } else {
                FileLogUtils.e(TAG, "disableActivityTracking() Mint ActivityLifecycleCallbacksManager is null");
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            FileLogUtils.e(TAG, "disableActivityTracking() ", e);
        }
        // Reached on a reflection failure or when the field is null, because only the success path
        // returns early. It therefore reports that tracking is still on.
        FileLogUtils.d(TAG, "disableMintActivityTracking() Mint Activity tracking enabled = true");
    }

    /**
     * Calls the static uninitialize() of Mint's Properties class through reflection. Failures are
     * logged by message only, and reInitializeMint goes on to set up regardless.
     */
    private static void uninitializeMint() {
        try {
            Class<?> mintPropertiesClass = Class.forName("com.splunk.mint.Properties");
            Method method = mintPropertiesClass.getDeclaredMethod("uninitialize");
            method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            FileLogUtils.e(TAG, "uninitializeMint() " + e.getMessage());
        }
    }

    /**
     * Logs and returns without sending when Mint is disabled or the message is null. If no session
     * is marked up yet, it runs setup on the caller's thread before sending.
     */
    public static void logPnsEvent(PushMessage pushMessage, boolean flushEvents){
        FileLogUtils.d(TAG, "logPnsEvent() pushMessage=" + pushMessage + ", flush=" + flushEvents);

        if (!PersistenceManager.getInstance().getMintEnabled()) {
            FileLogUtils.w(TAG, "logPnsEvent() Mint disabled, ignoring event." );
            return;
        }

        if (pushMessage == null) {
            FileLogUtils.e(TAG, "logPnsEvent(): PushMessage is NULL, aborting log");
            return;
        }

        // Example: push type "A" and subtype "B" give the event name "ADRpush - A - B".
        String PNS_EVENT_NAME = "ADRpush" + " - " + pushMessage.getPnsType() + " - " + pushMessage.getPnsSubType();

        FileLogUtils.d(TAG,"logPnsEvent() eventName = "+PNS_EVENT_NAME + ", flush = " + flushEvents);

        HashMap<String, Object> eventName = new HashMap<>();

        // The line value comes from the push message, and its status is looked up for that line
        // through the app context.
        String lineMSISDN = EventJsonCreator.getLine(pushMessage);
        String lineStatus = EventJsonCreator.getLineStatus(UCCMainApp.getInstance(), lineMSISDN);

        boolean isLogged = EventJsonCreator.getLoginStatus();
        String dateTimeStamp = PersistenceManager.getInstance().getUnqiueSessionNumber();
        // An empty or null session number becomes "DB_NOT_ACC", so a logged-in event never carries
        // an empty logSts.
        if (TextUtils.isEmpty(dateTimeStamp)) {
            dateTimeStamp = "DB_NOT_ACC";
        }

        eventName.put("line", lineMSISDN);
        eventName.put("lineSts", lineStatus);
        // logSts holds the session string when logged in and Boolean false otherwise, so its type
        // differs between events.
        if (isLogged) {
            eventName.put("logSts", dateTimeStamp);
        } else {
            eventName.put("logSts", false);
        }

        // Each JSON section is stored in the map as a String, not as a nested object.
        String pnsEvent = EventJsonCreator.createPnsEventJson(pushMessage);
        eventName.put("pnsEvent", pnsEvent);

        String pnsEvent2 = EventJsonCreator.createPnsEvent2Json(pushMessage);
        eventName.put("pnsEvent2", pnsEvent2);

        String qoeEventData = EventJsonCreator.createQoeEventDataJson(UCCMainApp.getInstance());
        eventName.put("qoeEventData", qoeEventData);

        String userData = EventJsonCreator.createUserDataJson(PersistenceManager.getInstance().getUserProfile());
        eventName.put("userData", userData);

        // The file log mirrors the map as one JSON-like line. logSts is quoted only in the
        // logged-in form.
        if (isLogged) {
            FileLogUtils.d(TAG, "logPnsEvent() {\"extraData\":{\"line\":\"" + lineMSISDN + "\", \"lineSts\":\"" + lineStatus + "\", \"logSts\":\"" + dateTimeStamp + "\", \"pnsEvent\":" + pnsEvent + ", \"pnsEvent2\":" + pnsEvent2 + ", \"qoeEventData\":" + qoeEventData + ", \"userData\":" + userData + "}}");
        } else {
            FileLogUtils.d(TAG, "logPnsEvent() {\"extraData\":{\"line\":\"" + lineMSISDN + "\", \"lineSts\":\"" + lineStatus + "\", \"logSts\":false, \"pnsEvent\":" + pnsEvent + ", \"pnsEvent2\":" + pnsEvent2 + ", \"qoeEventData\":" + qoeEventData + ", \"userData\":" + userData + "}}");
        }

        // The unlocked read skips the lock once setup is done. The second read under the class
        // lock stops a second setup if another thread finished one in the meantime.
        if (!sMintInitialized) {
            synchronized (EventLogging.class) {
                if (!sMintInitialized) {
                    FileLogUtils.w(TAG, "logPnsEvent() MINT not initialized. Calling setUpMintInstance()");
                    setUpMintInstance();
                }
            }
        }
        Mint.logEvent(PNS_EVENT_NAME, MintLogLevel.Info, eventName);

        // A flush is requested only when the caller asks for it.
        if (flushEvents) {
            Mint.flush();
        }
    }

}
