/*
 * Takes a JSON response, Base64-decodes its "device-config" entry into XML, writes that XML to the
 * app's files directory and walks it with ConfigXmlParser. Scalar settings such as the global
 * timer, file size limit, emergency error text and profile refresh timer are stored as soon as
 * their elements are read. Suggestion keywords and emergency calling and messaging codes are
 * collected during the walk and stored once parsing has finished. All storage goes through
 * ContactSettingsPreference and PersistenceManager.
 */
package com.valsaro.digits.deviceconfig;

import android.util.Base64;

import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UtilsDeviceConfig {

    private static final String TAG = "UtilsDeviceConfig";
    private static UtilsDeviceConfig mUtilsDeviceConfig;
    public static final String DEVICE_CONFIG_FILE = "device_config.xml";

    /**
     * UtilsDeviceConfig as singleton
     */
    public static UtilsDeviceConfig getInstance() {
        // Created on first call. The class keeps no per-instance state, so callers behave the same
        // on any instance.
        if (mUtilsDeviceConfig == null) {
            mUtilsDeviceConfig = new UtilsDeviceConfig();
        }
        return mUtilsDeviceConfig;
    }

    /**
     * Returns null when the object is null, has no "device-config" key, or getString throws
     * JSONException. Otherwise the decoded bytes become a String in the platform default charset.
     */
    private String getaBase64DecodedDeviceConfig(JSONObject jObject) {
        String decodedDeviceConfig = null;
        if (jObject != null) {
            try {
                if (jObject.has("device-config")) {
                    // Input that is not valid Base64 makes decode throw IllegalArgumentException,
                    // which is not caught here.
                    byte[] decodedByte = Base64.decode(jObject.getString("device-config"),Base64.DEFAULT);
                    decodedDeviceConfig = new String(decodedByte);
                }
            } catch (JSONException e) {
                FileLogUtils.d(TAG, "JSonException => "+e.toString());
            }
        }
        return decodedDeviceConfig;
    }

    public void processDeviceConfig(JSONObject responseData) {
        FileLogUtils.d(TAG, "processDeviceConfig");
        String response = getaBase64DecodedDeviceConfig(responseData);
        // Without a config, nothing is written or stored, so values persisted earlier stay in
        // place.
        if (response == null) {
            FileLogUtils.d(TAG, "DeviceConfig => no device-config in response");
            return;
        }

        // The decoded XML overwrites the previous file. A write failure is only
        // logged, and parsing still runs from the in-memory string.
        File configFile = new File(UCCMainApp.getInstance().getFilesDir(),
                DEVICE_CONFIG_FILE);
        try (FileWriter fileWriter = new FileWriter(configFile)) {
            fileWriter.write(response);
        } catch (IOException e) {
            FileLogUtils.d(TAG, "DeviceConfig => "+e.toString());
        }

        // These collections are filled across callbacks and stored after parse returns. The sets
        // drop repeated codes, while the suggestion list keeps document order and duplicates.
        List<String> strSuggestion = new ArrayList<String>();
        Set<String> emergencyCallingNumbers = new HashSet<>();
        Set<String> emergencyMessagingNumbers = new HashSet<>();

        new ConfigXmlParser().parse(response, new ConfigXmlParser.ParsingListener() {
            @Override
            public void onElementStart(String parentTag, String currentTag, XmlPullParser parser) {

            }

            @Override
            public void onElementValue(String parentTag, String currentTag, String value) {
                // parentTag is the path of the ancestors and currentTag is the element holding the
                // text; for example <DeviceConfiguration><GlobalTimer>60</GlobalTimer> arrives as
                // ("/DeviceConfiguration", "GlobalTimer", "60").
                if("/DeviceConfiguration".equals(parentTag)){
                    if ("GlobalRetry".equals(currentTag)){
                        // Integer.valueOf only feeds the log. A non-numeric value throws
                        // NumberFormatException out of parse, because ConfigXmlParser wraps only
                        // parser and I/O exceptions.
                        FileLogUtils.d(TAG, "retry => "+Integer.valueOf(value));
                    } else if ("GlobalTimer".equals(currentTag)){
                        FileLogUtils.d(TAG, "timer =>"+Integer.valueOf(value));
                        // Stored as soon as it is read, so a relative ProfileRefresh that comes
                        // later in the document multiplies this new value.
                        ContactSettingsPreference.storeGlobalTimerValue(UCCMainApp.getInstance().getApplicationContext(), value);
                    }
                } else if("/DeviceConfiguration/configInfo".equals(parentTag)){
                    if ("configInfo".equals(currentTag)){
                        FileLogUtils.d(TAG, "retry => "+value);
                    }
                }
                else if("/DeviceConfiguration/Messaging".equals(parentTag)){
                    if ("maxFileSize".equals(currentTag)){
                        // Saved immediately, so unlike the collected sets it is kept even if
                        // parsing fails later on.
                        PersistenceManager.getInstance().storeUccFTSize(value);
                        FileLogUtils.d(TAG, "Size => "+value);
                    }
                } else if("/DeviceConfiguration/SM_Adhoc/Suggestions".equals(parentTag)){
                    if ("keywords".equals(currentTag)){
                        strSuggestion.add(value);
                        FileLogUtils.d(TAG, "Suggestion => "+value);
                    }
                } else if ("/DeviceConfiguration/Calling/EmergencyCalling".equals(parentTag)){
                    if ("code".equals(currentTag)){
                        if(!emergencyCallingNumbers.contains(value)){
                            emergencyCallingNumbers.add(value);
                        }
                    }
                } else if ("/DeviceConfiguration/Calling".equals(parentTag)){
                    if ("EmergencyErrorText".equals(currentTag)){
                        PersistenceManager.getInstance().storeUccEmergencyErrorText(value);
                    }

                }
                else if ("/DeviceConfiguration/Messaging/EmergencyMessaging".equals(parentTag)){
                    if ("code".equals(currentTag)){
                        if(!emergencyMessagingNumbers.contains(value)){
                            emergencyMessagingNumbers.add(value);
                        }
                    }
                }
                else if ("/DeviceConfiguration/Contacts".equals(parentTag)){
                    if ("ProfileRefresh".equals(currentTag)){
                        FileLogUtils.d(TAG, "ProfileRefresh => "+value);
                        // Null or empty text leaves the stored refresh timer untouched. A value
                        // without '*' is stored as written, so "300" stays "300".
                        if(value != null && !value.isEmpty()) {
                            //Handling static timer and relative timer
                            if (value.contains("*")){
                                /* Refresh value is like this: "GlobalTimer*Multiplicator"*/
                                /* The stored global timer is multiplied by the multiplicator */
                                int ratio = Integer.parseInt(value.substring(value.indexOf("*")+1));
                                // Example: "GlobalTimer*3" gives a ratio of 3, taken from the text
                                // after the first '*'. With a stored global timer of 60, the
                                // refresh timer becomes "180". The product is computed as a long,
                                // and the timer used is whatever was stored when this element was
                                // reached.
                                long defaultRefreshValue = ContactSettingsPreference.getGlobalTimerValue(UCCMainApp.getInstance().getApplicationContext());
                                ContactSettingsPreference.storeContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext(), String.valueOf(defaultRefreshValue * ratio));
                                FileLogUtils.d(TAG,"ProfileRefresh Actual Value stored => " + defaultRefreshValue * ratio);
                            } else {
                                /* Else store the plain refresh value*/
                                ContactSettingsPreference.storeContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext(), value);
                                FileLogUtils.d(TAG,"ProfileRefresh Actual Value stored is default global timer value");

                            }
                        }

                    }
                }
            }

            @Override
            public void onElementEnd(String parentTag, String currentTag) {

            }
        });
        // Each collection is stored only when it is non-empty, so a config without such entries
        // keeps earlier stored values. If parse throws, none of these stores runs.
        if(emergencyMessagingNumbers.size() > 0) {
            PersistenceManager.getInstance().storeUccEmergencyMessagingNumbers(emergencyMessagingNumbers);
        }
        if(strSuggestion.size() > 0) {
            PersistenceManager.getInstance().storeUccSuggestionStr(strSuggestion);
        }
        if(emergencyCallingNumbers.size() > 0) {
            PersistenceManager.getInstance().storeUccEmergencyCallingNumbers(emergencyCallingNumbers);
        }
    }


}
