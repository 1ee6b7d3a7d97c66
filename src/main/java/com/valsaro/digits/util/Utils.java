package com.valsaro.digits.util;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.CellInfo;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.PermissionsManager;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.domain.dataaccess.sdk.AuthManager;
import com.valsaro.digits.domain.dataaccess.sdk.CallManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.fingerlock.AppLockManager;
import com.valsaro.digits.gcm.FcmClient;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.messages.GroupChatParticipant;
import com.valsaro.digits.settings.ui.activity.DeviceSettingsActivity;
import com.valsaro.digits.settings.ui.activity.HelpActivity;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DNDUpgradeInfoActivity;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.ui.call.DialerActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.LineErrorFragment;
import com.valsaro.digits.voicemail.utils.VoicemailParser;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Matched against the whole input by isPhoneNumber: an optional '+' country part, an optional
     * '1 (area)' part, then a core that starts and ends with a digit and is at least four
     * characters of digits, hyphens, spaces or dots. Tracing '+1 (201) 555-0123': '+1 ' fills the
     * first group, '(201) ' the second and '555-0123' the core; '123' fails because the core needs
     * four characters.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?(1?[ ]*\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");

    public static final String TAG = "Utils";
    /**
     * Substring looked for in the settings activity name of each enabled spoken-feedback
     * accessibility service; a match is what isAccessibilitySettingsOn and
     * isTalkBackAccessibilitySettings treat as a screen reader being on.
     */
    private static final String TALKBACK_SETTING_ACTIVITY_NAME = "TalkBackPreferencesActivity";
    /* Lock screen enabling switch */
    public static boolean lockScreen = true;
    /** The preferences file name for the application. */
    public static final String PREFERENCE_NAME = "com.valsaro.digits.PRFERENCE_FILE";
    public static final int ACCESS_FINE_LOCATION = 17;
    /**
     * Host appended as '@' plus this value by the one-argument numbersToUris overload when a
     * number carries no '@'.
     */
    public static final String SIP_DOMAIN = "dev.sip.example";
    public static final String RX_RESULT_ERROR = "error";

    /**
     * Type values for Number.numberToUri(number, domain, type): TEL produces a 'tel:' URI, and any
     * other value, SIP included, takes the 'sip:' branch with the domain appended.
     */
    public static final int OPTION_URI_FORMAT_TEL = 0;
    public static final int OPTION_URI_FORMAT_SIP = 1;
    /**
     * Created on first use by getRandomNumber and reused by every later call; it stays null until
     * then.
     */
    private static Random mRandomGenerator;

    /**
     * Permission checked by hasAllE911Permissions.
     */
    public static final String mLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final int MeetingReqTimeout = 30000;

    /**
     * Shows the first participant and a count of the rest: ['A','B'] gives 'A & 1 other',
     * ['A','B','C'] gives 'A & 2 others', a single entry is returned alone, and null or empty
     * input gives an empty string.
     */
    public static String getGroupChatDisplayName(String[] participantNumbers) {
        String groupChatDisplayName = "";
        if (participantNumbers != null && participantNumbers.length > 0) {
            groupChatDisplayName = participantNumbers[0];
            if (participantNumbers.length > 1) {
                String othersNumberText = (participantNumbers.length == 2) ? "1 other" : (participantNumbers.length - 1) +" others";
                groupChatDisplayName = groupChatDisplayName + " & " + othersNumberText;
            }
        }
        return groupChatDisplayName;
    }

    /**
     * Swaps the session segment stored inside a resource URL for the current UCC session ID; the
     * URL comes back unchanged when either ID is empty. For '.../mystore/OLD/obj' with current ID
     * NEW the result is '.../mystore/NEW/obj'. String.replace swaps every occurrence of the old ID
     * text, not only the path segment.
     */
    public static String getUpdatedResourceUrl(String resourceUrl) {
        String currentSessionId = PersistenceManager.getInstance().getUCCSessionId();
        String oldSessionId = getSessionIdFromWRGResourceUrl(resourceUrl);
        FileLogUtils.d(TAG, " oldSessionId "+ oldSessionId + " currentSessionId "+ currentSessionId);
        if(!TextUtils.isEmpty(oldSessionId) && !TextUtils.isEmpty(currentSessionId)) {
            resourceUrl = resourceUrl.replace(oldSessionId, currentSessionId);
        }
        FileLogUtils.d(TAG, "getUpdatedResourceUrl resourceUrl "+ resourceUrl);
        return resourceUrl;
    }

    private static String getSessionIdFromWRGResourceUrl(String resourceUrl) {
        if(!TextUtils.isEmpty(resourceUrl)) {
            String[] conversationId = resourceUrl.split("/");
            for (int i=0; i< conversationId.length; i++) {
                String split = conversationId[i];
                if(split != null && split.equalsIgnoreCase("mystore")) {
                    return conversationId[++i];
                }
            }
        }
        return null;
    }

    public static String getUpdatedResUrl(String resourceUrl, String currentFQDN) {
        FileLogUtils.d(TAG, " getUpdatedResUrl " + resourceUrl + " currentFQDN "+ currentFQDN);
        String oldFQDN = getFQDNFromWRGResourceUrl(resourceUrl);
        FileLogUtils.d(TAG, " oldFQDN "+ oldFQDN + " currentFQDN "+ currentFQDN);
        if(!TextUtils.isEmpty(oldFQDN) && !TextUtils.isEmpty(currentFQDN)) {
            if(resourceUrl.contains(":443") && currentFQDN.contains(":443")) {
                currentFQDN = currentFQDN.substring(0, currentFQDN.indexOf(":443"));
                FileLogUtils.d(TAG, " currentFQDN "+ currentFQDN);
            }
            resourceUrl = resourceUrl.replace(oldFQDN, currentFQDN);
        }
        FileLogUtils.d(TAG, "getUpdatedResourceUrl resourceUrl "+ resourceUrl);
        return resourceUrl;
    }

    private static String getFQDNFromWRGResourceUrl(String resourceUrl) {
        if(!TextUtils.isEmpty(resourceUrl)) {
            String[] conversationId = resourceUrl.split("/");
            for (int i=0; i< conversationId.length; i++) {
                String split = conversationId[i];
                if(split != null && split.contains("https:")) {
                    String fqdn = conversationId[i+2];
                    FileLogUtils.d(TAG,"Old fqdn : " + fqdn);
                    if(fqdn.contains(":")) {
                        int index = fqdn.indexOf(":");
                        return "https://"+ fqdn.substring(0,index);
                    }
                    return "https://"+ fqdn;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text before the first ':' ('abc:def' gives 'abc'), or null when the ID is null
     * or has no colon.
     */
    public static String getConversationIdFromSession(String sessionId) {
        if(sessionId != null && sessionId.contains(":")) {
            String[] conversationId = sessionId.split(":");
            return conversationId[0];
        }
        return null;
    }

    /**
     * Returns participants of the new list whose number matches nobody in the old list, using
     * PhoneNumberUtils.compare so differently formatted forms of one number count as the same.
     * Entries already marked 'Disconnected-Departed' are not reported as added. Each new
     * participant is checked against the whole old list, so the cost grows with the product of the
     * two sizes.
     */
    public static ArrayList<GroupChatParticipant> getAddedParticipants(ArrayList<GroupChatParticipant> groupChatParticipantsOld, ArrayList<GroupChatParticipant> groupChatParticipantsNew) {
        ArrayList<GroupChatParticipant> diffParticipants = new ArrayList<>();
        for(GroupChatParticipant newP : groupChatParticipantsNew) {
            boolean equalContact = false;
            for(GroupChatParticipant oldP : groupChatParticipantsOld) {
                if(PhoneNumberUtils.compare(oldP.getNumber(), newP.getNumber())) {
                    equalContact = true;
                    break;
                }
            }
            //Check participants to only add Connectedparticipants
            if(!equalContact && !newP.getStatus().equalsIgnoreCase("Disconnected-Departed")){
                diffParticipants.add(newP);
            }
        }
        return diffParticipants;
    }

    /**
     * An old participant counts as removed only when a matching number appears in the new list
     * with status 'Disconnected-Departed'; old participants absent from the new list stay
     * unreported because the flag starts true. The search for each old participant stops at the
     * first matching new entry.
     */
    public static ArrayList<GroupChatParticipant> getRemovedParticipants(ArrayList<GroupChatParticipant> groupChatParticipantsOld, ArrayList<GroupChatParticipant> groupChatParticipantsNew) {
        ArrayList<GroupChatParticipant> diffParticipants = new ArrayList<>();
        for(GroupChatParticipant oldP : groupChatParticipantsOld) {
            // Only participants reported as departed in the new list count as removed
            boolean equalContact = true;
            for(GroupChatParticipant newP : groupChatParticipantsNew) {
                if(PhoneNumberUtils.compare(newP.getNumber(), oldP.getNumber())) {
                    if(newP.getStatus() != null && newP.getStatus().equalsIgnoreCase("Disconnected-Departed")){
                        equalContact = false;
                        // Overwrites the caller's old participant object with the number as
                        // written in the new list, so both the returned entry and the caller's old
                        // list carry that form afterwards.
                        oldP.setNumber(newP.getNumber());
                    } else {
                        equalContact = true;
                    }
                    break;
                }
            }
            if(!equalContact){
                diffParticipants.add(oldP);
            }
        }
        return diffParticipants;
    }

    /**
     * Keeps the first participant for each number in input order; later entries whose numbers
     * PhoneNumberUtils.compare treats as equal are dropped. The empty-list branch only seeds the
     * result with the first entry.
     */
    public static ArrayList<GroupChatParticipant> removeDuplicateParticipants(ArrayList<GroupChatParticipant> groupChatParticipants){
        ArrayList<GroupChatParticipant> refinedList=new ArrayList<>();
        for(GroupChatParticipant participant : groupChatParticipants) {
            if(refinedList.size()==0){
                refinedList.add(participant);
            }else{
                boolean equalContact = false;
                for(GroupChatParticipant refinedParticipants : refinedList) {
                    if(PhoneNumberUtils.compare(participant.getNumber(), refinedParticipants.getNumber())) {
                        equalContact = true;
                        break;
                    }
                }
                if(!equalContact){
                    refinedList.add(participant);
                }
            }
        }
        return refinedList;
    }

    public static boolean checkHTTPFTCapability(List<CapabilityModel> capabilityModelList) {
        // True unless some contact lacks file transfer via HTTP
        boolean checkCapability = true;
        // A null or empty list skips the loop and yields true. Otherwise each contact needs at
        // least one service capability of type file transfer via HTTP whose status is true; the
        // first contact without one sets false and ends the scan.
        if(capabilityModelList != null && capabilityModelList.size() > 0) {
            boolean isCapabilitySet;
            Iterator<CapabilityModel> iterator = capabilityModelList.iterator();
            while (iterator.hasNext()) {
                CapabilityModel capabilityModel = iterator.next();
                List<CapabilityModel.ServiceCapability> serviceCapabilities = capabilityModel.getServiceCapability();
                isCapabilitySet = false;
                FileLogUtils.d(TAG," Check capability for : "+ capabilityModel.getContactId());
                if(serviceCapabilities != null && serviceCapabilities.size() > 0) {
                    Iterator<CapabilityModel.ServiceCapability> iteratorCapability = serviceCapabilities.iterator();
                    while (iteratorCapability.hasNext()) {
                        CapabilityModel.ServiceCapability serviceCapability = iteratorCapability.next();
                        FileLogUtils.d(TAG, " cap "+ serviceCapability);
                        if (serviceCapability.getCapabilityType() == CapabilityModel.ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP &&
                                serviceCapability.getCapabilityStatus()) {
                            isCapabilitySet = true;
                            break;
                        }
                    }
                }
                if(!isCapabilitySet) {
                    checkCapability = false;
                    break;
                }
            }
        }
        return checkCapability;
    }

    /**
     * Keeps the trailing ten characters of longer strings: '+12015550123' (12 characters) becomes
     * '2015550123'. Null and strings of ten characters or fewer are returned as given.
     */
    public static String getLast10Digits(String number) {
        if(number != null && number.length() > 10) {
            return number.substring(number.length()-10,number.length());
        }
        return number;
    }

    /**
     * Compares against bare extensions or subtypes such as 'png', not full MIME types like
     * 'image/png', ignoring case; the argument must be non-null since equalsIgnoreCase is called
     * on it.
     */
    public static boolean isImageFormat(String mimeType) {
        return mimeType.equalsIgnoreCase("bmp") || mimeType.equalsIgnoreCase("png") ||
                mimeType.equalsIgnoreCase("jpeg") || mimeType.equalsIgnoreCase("jpg") ||
                mimeType.equalsIgnoreCase("gif")|| mimeType.equalsIgnoreCase("webp") ||
                mimeType.equalsIgnoreCase("heic") || mimeType.equalsIgnoreCase("heif") ||
                mimeType.equalsIgnoreCase("wbmp");
    }

    /**
     * Same contract as isImageFormat for video tokens: a bare, non-null extension or subtype
     * compared without case.
     */
    public static boolean isVideoFormat(String mimeType) {
        return mimeType.equalsIgnoreCase("3gp") || mimeType.equalsIgnoreCase("3gpp") ||
                mimeType.equalsIgnoreCase("mp4") || mimeType.equalsIgnoreCase("mkv")||
                mimeType.equalsIgnoreCase("wmv") || mimeType.equalsIgnoreCase("webm") ||
                mimeType.equalsIgnoreCase("avi") || mimeType.equalsIgnoreCase("m4v") ||
                mimeType.equalsIgnoreCase("mov") || mimeType.equalsIgnoreCase("flv");
    }

    /**
     * Same contract for audio tokens, compared without case; a null argument throws.
     */
    public static boolean isAudioFormat(String mimeType) {
        return mimeType.equalsIgnoreCase("mp3") || mimeType.equalsIgnoreCase("amr") ||
                mimeType.equalsIgnoreCase("acc") || mimeType.equalsIgnoreCase("wav") ||
                mimeType.equalsIgnoreCase("wma")|| mimeType.equalsIgnoreCase("m4a") ||
                mimeType.equalsIgnoreCase("mpeg") || mimeType.equalsIgnoreCase("amr-wb") ||
                mimeType.equalsIgnoreCase("aiff") || mimeType.equalsIgnoreCase("opus") ||
                mimeType.equalsIgnoreCase("aac") || mimeType.equalsIgnoreCase("awb");
    }

    /**
     * Unlike isImageFormat, this takes a full MIME type and tests its top-level prefix, so
     * 'image/png' is true and 'png' is false; null gives false. The video and audio variants below
     * work the same way.
     */
    public static boolean isImageFile(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isAudioFile(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    public static String getMimeType(Context mContext, Uri uri) {
        String extension;

        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(mContext.getContentResolver().getType(uri));
        } else {
            extension = FileUtils.getExtensionFromFileUrl(android.net.Uri.fromFile(new File(uri.getPath())).toString());
        }
        if(extension==null) {
            String mineType = mContext.getContentResolver().getType(uri);
            // With no resolver type the index is 0, which fails the next check and leaves the
            // extension null; the upper bound also rejects a type that ends in '/'.
            int slashIndex = mineType != null ? mineType.lastIndexOf('/') : 0;
            if (slashIndex > 0 && slashIndex < mineType.length() - 1) {
                extension = mineType.substring(slashIndex + 1).toLowerCase();
            }
        }
        return extension;
    }

    /**
     * Suffix test, so both 'image/tiff' and 'tiff' match while 'tif' does not; a null argument
     * throws.
     */
    public static final boolean isTiffFile(String mimeType) {
        return mimeType.endsWith("tiff");
    }

    /**
     * Turns a colon-separated duration into speech-friendly text: '00:45' gives '45 seconds',
     * '02:05' gives '02 minutes 05 seconds', '1:02:03' gives '1 hours 02 minutes 03 seconds'.
     * Leading zeros are kept, except that a first field of exactly '00' is dropped in the two-part
     * form. Input without a colon, or with four or more parts, falls through to '0 seconds'.
     */
    public static CharSequence getCallDurationDescription(CharSequence charSequence) {
        if(charSequence != null && charSequence.toString().contains(":")) {
            String time = charSequence.toString();
            String first, second, third;
            String[] timearr = time.split(":");
            if(timearr != null) {
                switch (timearr.length) {
                    case 1:
                        return charSequence.toString() + " seconds";
                    case 2:
                        if (timearr[0] != null && timearr[1] != null) {
                            first = timearr[0];
                            second = timearr[1];
                            if (first.equals("00")) {
                                return second + " seconds";
                            } else {
                                return first + " minutes " + second + " seconds";
                            }
                        }
                        break;
                    case 3:
                        if (timearr[0] != null && timearr[1] != null && timearr[2] != null) {
                            first = timearr[0];
                            second = timearr[1];
                            third = timearr[2];
                            return first + " hours " + second + " minutes " + third + " seconds";
                        }
                        break;
                }
            }
        }
        return "0 seconds";
    }

    /**
     * Keeps the first entry for each call time and drops later entries with the same time,
     * preserving input order; the nested scan makes it quadratic in the list size.
     */
    public static List<CallLogEntry> unique(List<CallLogEntry> list) {
        List<CallLogEntry> uniqueList = new ArrayList<>();
        for (CallLogEntry list1 : list) {
            FileLogUtils.d(TAG,"timestamp :" + list1.getCallTime());
            boolean isUnique = true;
            for (CallLogEntry uniqueList1 : uniqueList) {
                if (uniqueList1.getCallTime() == list1.getCallTime())
                    isUnique = false;
            }
            // if item is unique, add it
            if (isUnique)
                uniqueList.add(list1);
        }
        return uniqueList;
    }

    /**
     * Filters character by character, so 'My-Phone #2' becomes 'My-Phone 2'; non-ASCII letters are
     * removed as well because only the ASCII ranges pass. A null argument throws.
     */
    public static String removeInvalidUserAgentCharacters(String s) {
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')
                stringBuilder.append(c);
            // Only the above characters, a-z, A-Z, 0-9, and the following
            // characters, "." "_" "-" " ", are valid in a user-agent.
            // anything else must be removed from the User-Agent header string.
            else if (c == '.' || c == '_' || c == '-' || c == ' ')
                stringBuilder.append(c);
        }

        return stringBuilder.toString();
    }
    /**
     * This method is used to check if the mobile external storage is full
     *
     * @param context context
     */
    public static void checkExternalStorageSpace(Context context) {
        // Measures free space on an I/O thread, then checks it on the main thread where the dialog
        // can be shown. The -1 failure value is skipped, so the storage dialog appears only for a
        // successful reading under 100 MB. The context stays referenced by the lambda until the
        // reading arrives.
        Observable.fromCallable(() -> getAvailableStorageSpace())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(availableStorageSpace -> {
                    FileLogUtils.d(TAG, "Available storage space in MB : " + String.valueOf(availableStorageSpace));
                    if (availableStorageSpace != -1 && availableStorageSpace < 100) {
                        showStorageFullDialog(context);
                    }
                });
    }

    /**
     * This method is used to get the mobile external storage space.
     *
     * @return space available in MB, or -1 on failure
     */
    private static long getAvailableStorageSpace() {
        // -1 marks failure and survives the MB conversion below.
        long totalAvailableStorageInBytes = -1;

        // On Android 11 and later the allocatable bytes of the volume holding the app's external
        // files directory are used, a figure the platform may raise by clearing cached data; older
        // versions read the plain available bytes from StatFs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                //Get the storage manager service
                StorageManager storageManager = UCCMainApp.getInstance().getSystemService(StorageManager.class);

                //Retrieve an application specific external storage directory
                File externalFilesDir = FileUtils.getExternalFilesDir();

                //Get the UUID of the storage volume that our desired file path is created
                UUID uuid = storageManager.getUuidForPath(externalFilesDir);

                //Checks how many bytes of storage is available for use by the application for allocate
                long availableBytes = storageManager.getAllocatableBytes(uuid);

                totalAvailableStorageInBytes = availableBytes;
            } catch (IOException e) {
                FileLogUtils.e(TAG, "getAvailableStorageSpace exception " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            try {
                StatFs stats = new StatFs(FileUtils.getExternalFilesDir().getPath());
                totalAvailableStorageInBytes = stats.getAvailableBytes();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getAvailableStorageSpace exception " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Integer division floors: 524288000 bytes give 500 MB, and 104857599 bytes give 99 MB,
        // which is already under the 100 MB threshold.
        long totalAvailableStorageInMB = totalAvailableStorageInBytes < 0 ? -1 : totalAvailableStorageInBytes / (1024 * 1024);
        FileLogUtils.d(TAG, "getAvailableStorageSpace " + totalAvailableStorageInMB + " MB");

        return totalAvailableStorageInMB;
    }

    /**
     * This method is used to show Storage full error dialog
     *
     * @param context
     */
    private static void showStorageFullDialog(Context context) {
        // Uses the server-configured message for key 'CD13' when present; otherwise builds one
        // from string resources with an empty left button and an OK right button.
        DeviceConfigMessagesModel messagesModel = DeviceConfigData.getInstance().getModalMessage("CD13");
        if (messagesModel == null) {
            messagesModel = new DeviceConfigMessagesModel();
            messagesModel.setHeadertext(context.getString(R.string.cd13_header_text));
            messagesModel.setBodytext(context.getString(R.string.cd13_body_text));
            messagesModel.setCleft("");
            messagesModel.setCright(context.getString(R.string.ok));
        }
        Utils.showErrorDialog(messagesModel, context);
    }

    /**
     * Maps null, empty and the literal text 'null' to an empty string; the comparison is
     * case-sensitive, so 'NULL' is returned unchanged.
     */
    public static String getNotNullString(String string) {
        if(TextUtils.isEmpty(string) || string.equals("null")) {
            return "";
        }
        return string;
    }

    public static void hideKeyBoard(View v) {
        if (v != null) {
            // Uses the view's window token, so the view must be attached to the window that owns
            // the keyboard.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            FileLogUtils.e(TAG,"hideKeyBoard(View v) view was null");
        }
    }

    /**
     * True for null, empty, or any number containing 'unknown', 'anonymous' or 'private' in any
     * case, e.g. 'Private Caller'. Unlike Number.isNumberWithheld, these are substring tests, not
     * exact matches.
     */
    public static boolean isInvalidNumber(String tel) {
        if(tel == null) {
            return true;
        }
        if (tel.length() == 0) {
            return true;
        }
        if (tel.toLowerCase().contains("unknown")) {
            return true;
        }
        if (tel.toLowerCase().contains("anonymous")) {
            return true;
        }
        if (tel.toLowerCase().contains("private")) {
            return true;
        }

        return false;
    }

    public static void setPreferenceString(Context ctx, String key,String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getPreferenceString already sees the new value.
        SharedPreferences.Editor mEditor = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public static String getPreferenceString(Context ctx, String key) {
        SharedPreferences mPrefs = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (mPrefs != null) {
            // Null when the key was never stored.
            return mPrefs.getString(key, null);
        } else
            return null;
    }

    public static String getCharByCharReadability(String string) {
        return getCharByCharReadability(string, " ");
    }

    /**
     * Appends the separator after every character, the last one included: '123' gives '1 2 3 '
     * with the default space. Null or empty input gives an empty string.
     */
    public static String getCharByCharReadability(String string, String spaceValue) {
        String charByChar = "";
        if (!TextUtils.isEmpty(string)) {
            char array[] = string.toCharArray();
            for (char c : array) {
                charByChar += c;
                charByChar += spaceValue;
            }
        }
        return charByChar;
    }

    /**
     * Returns a value in [0, |max|), or [0, |max|] with includeMax, negated when max is negative:
     * max -5 with includeMax draws nextInt(6), 0 to 5, and returns 0 to -5. max 0 without
     * includeMax calls nextInt(0), which throws IllegalArgumentException. A SHA1PRNG SecureRandom
     * is tried first and a plain Random is used if that provider is unavailable.
     */
    public static int getRandomNumber(int max, boolean includeMax) {
        if (mRandomGenerator == null) {
            try {
                mRandomGenerator = SecureRandom.getInstance("SHA1PRNG");
            } catch (Exception e) {
                FileLogUtils.e(TAG, "generateRandomInteger(): Using regular Random(), exception: " + e);
                mRandomGenerator = new java.util.Random();
            }
        }
        int number = mRandomGenerator.nextInt(Math.abs(max) + (includeMax ? 1 : 0));

        FileLogUtils.d(TAG, " getRandomNumber() number: " + number);

        if (max < 0) {
            number = -number;
        }
        return number;
    }

    /**
     * Resolves a display name through a chain that stops at the first non-null value: a
     * manufacturer-specific settings key (only when Build.MANUFACTURER equals the exact value
     * tested), the 'device_name' key in System then Global settings, the Bluetooth adapter name,
     * and finally Build.MODEL. Only the last two sources pass through capitalize.
     */
    public static String getDeviceName () {
        String deviceName = null;
        if (android.os.Build.MANUFACTURER.equals("LGE")) { // Match exact Manufacturer so as not to
            // impact other OEM
            deviceName = android.provider.Settings.System.getString(UCCMainApp.getInstance().getContentResolver(),
                    "lg_device_name");

            FileLogUtils.i(TAG, "DeviceName is " + deviceName + " in System. LG");
            if (null == deviceName) {
                deviceName = android.provider.Settings.Global.getString(UCCMainApp.getInstance()
                        .getContentResolver(), "lg_device_name");
                FileLogUtils.i(TAG, "DeviceName is " + deviceName + " in Global. LG");
            }
        }
        if (null == deviceName) {
            deviceName = android.provider.Settings.System.getString(UCCMainApp.getInstance()
                    .getContentResolver(), "device_name");
            if(null == deviceName) {
                FileLogUtils.i(TAG, "DeviceName is Null in System. Manufacturer : " + Build.MANUFACTURER);
                deviceName = android.provider.Settings.Global.getString(UCCMainApp.getInstance()
                        .getContentResolver(), "device_name");
            }
        }
        if (null == deviceName) {
            FileLogUtils.i(TAG, "DeviceName is Null in Settings.");
            String name = null;
            // Null when the device has no Bluetooth hardware.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // if device supports Bluetooth
            if (bluetoothAdapter != null){
                name = bluetoothAdapter.getName();
            }
            FileLogUtils.i(TAG, "DeviceName from Bluetooth adapter is " + name);
            if (TextUtils.isEmpty(name)) {
                name = android.os.Build.MODEL;
                FileLogUtils.i(TAG, "DeviceName is null from Bluetooth adapter." + name);
            }
            deviceName = Utils.capitalize(name);
        }
        FileLogUtils.i(TAG, "DeviceName : " + deviceName);
        return deviceName;
    }

    /**
     * The single literal tested first is rejected outright. Otherwise the text must start with one
     * '#' but not '##', end with '#', be at least five characters and contain neither ',' nor
     * '004': '#225#' passes, while '##002#' and '#12#' do not. The argument must be non-null.
     */
    public static boolean isUSSDNumber(String displayNumber) {
        if(displayNumber.equals("*7808")){
            return false;
        }
        else {
            return displayNumber.startsWith("#") && !displayNumber.startsWith("##") && displayNumber.endsWith("#") &&
                    displayNumber.length() >= 5 && !displayNumber.contains(",") && !displayNumber.contains("004");
        }
    }

    /**
     * True for strings of at least three characters that start with '**' or '##', equal one of the
     * listed codes, or start with one of the two listed prefixes; null gives false.
     */
    public static boolean isCallServiceNumber(String phoneNumber) {
        return phoneNumber != null && phoneNumber.length() >= 3 && (phoneNumber.startsWith("**") || phoneNumber.startsWith("##")
                || phoneNumber.equals("*43#") || phoneNumber.equals("#43#") || phoneNumber.equals("#31#") || phoneNumber.equals("*#31#")
                || phoneNumber.equals("*31#") || phoneNumber.equals("*73") || phoneNumber.equals("*93") || phoneNumber.startsWith("*72")
                || phoneNumber.startsWith("*42"));
    }

    /**
     * Exact match against the five listed three-digit strings; null gives false.
     */
    public static boolean isN11Number(String phoneNumber) {
        return phoneNumber != null && phoneNumber.length() >= 3 && (phoneNumber.equals("211") || phoneNumber.equals("411")
                || phoneNumber.equals("511") || phoneNumber.equals("711") || phoneNumber.equals("811"));
    }

    /**
     * Upper-cases only the first character: 'phone x' gives 'Phone x'; null or empty gives an
     * empty string.
     */
    private static String capitalize(String str) {
        if(str == null || str.length() == 0){
            return "";
        }

        char first = str.charAt(0);
        if(Character.isUpperCase(first)){
            return str;
        }else{
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Each comma-separated entry that matches PHONE_PATTERN goes through formatNumberToE164 with
     * region US and loses its '+', entries the formatter rejects lose only the '+', and other
     * entries, such as emails, stay as written. If the formatter turns '2015550123' into
     * '+12015550123', that entry becomes '12015550123'. The sorted entries are joined with commas.
     */
    public static String getGroupChatNumberFormattedRecipient(String finalRecipient) {
        List<String> stringList = Array.splitToList(finalRecipient, ",");
        List<String> formattedNumberList = new ArrayList<>();
        for (String number : stringList) {
            boolean isPhoneNumber = isPhoneNumber(number);
            FileLogUtils.d(TAG, "isPhoneNumber : " + isPhoneNumber + " number " + number);
            if (isPhoneNumber) {
                String e164Number = PhoneNumberUtils.formatNumberToE164(number, "US");
                FileLogUtils.d(TAG, "e164Number : " + e164Number);
                if (e164Number != null) {
                    formattedNumberList.add(e164Number.replace("+", ""));
                } else {
                    formattedNumberList.add(number.replace("+", ""));
                }
            } else {
                formattedNumberList.add(number);
            }
        }
        //To ensure finalRecipient 1,2 is equal to 2,1
        Collections.sort(formattedNumberList);
        FileLogUtils.d(TAG, "formattedNumberList : " + formattedNumberList);
        return Array.joinToString(formattedNumberList, ",");
    }

    /**
     * Returns the first non-empty entry, or an empty string when every entry is empty; the list
     * itself must be non-null.
     */
    public static String getValidFirstCWL(List<String> list) {
        String cwlNumberValid = "";
        for(String cwlNumber : list){
            if(!TextUtils.isEmpty(cwlNumber)) {
                cwlNumberValid = cwlNumber;
                break;
            }
        }
        return cwlNumberValid;
    }

    /**
     * Strips URI decoration from a recipient up to the '@'. 'sip:+12015550123@h' is cut after the
     * first ':' and gives '+12015550123'; '+12015550123@h' and '12015550123@h' keep everything
     * before '@'. Entries with none of those prefixes, such as '2015550123@h', keep the part
     * before '@' and pass through formatNumberWithCountryCode, giving '12015550123'. Input without
     * '@' comes back unchanged.
     */
    public static String getDidNoFromRecipient(String finalRecipient) {
        int indexAt = finalRecipient.indexOf("@");
        int indexFrom = 0;
        if (finalRecipient.startsWith("sip:") || finalRecipient.startsWith("+") || finalRecipient.startsWith("1")) {
            if (finalRecipient.startsWith("sip:")) {
                indexFrom = finalRecipient.indexOf(":");
            } else {
                if (!finalRecipient.startsWith("1")) {
                    indexFrom = finalRecipient.indexOf("+");
                }
            }
            if (indexFrom > 0 && indexAt > 0) {
                finalRecipient = finalRecipient.substring(indexFrom + 1, indexAt);
            } else if ((indexFrom == 0) && indexAt > 0) {
                finalRecipient = finalRecipient.substring(indexFrom, indexAt);
            }
        } else {
            if (indexAt > 0) {
                finalRecipient = finalRecipient.substring(0, indexAt);
                finalRecipient = formatNumberWithCountryCode(finalRecipient);
            }
        }
        return finalRecipient;
    }

    public static String getDidNosFromRecipients(String remoteUri) {
        // A comma-separated group has each member reduced with getDidNoFromRecipient and then
        // passed through getRemoteUriFromList, which sorts, strips '+' and rejoins; a single
        // recipient is reduced without sorting or '+' removal.
        if(isGroup(remoteUri)){
            ArrayList<String> remoteUriList = getParticipantList(remoteUri);
            ArrayList<String> didNumberList = new ArrayList<>();
            for(String uri : remoteUriList){
                didNumberList.add(getDidNoFromRecipient(uri));
            }
            return getRemoteUriFromList(didNumberList);
        }else{
            return getDidNoFromRecipient(remoteUri);
        }
    }

    /**
     * Parses an ISO-style timestamp to epoch milliseconds. Any 'Z' in the text selects the pattern
     * with a literal Z read as GMT; otherwise the pattern ends in an RFC 822 offset such as -0700,
     * which sets the zone from the text itself. Null, empty or unparsable text gives 0.
     */
    public static long getDateInMilliSecond(String dateTime) {
        long timeInMilliSecond = 0;
        if (dateTime != null && !dateTime.isEmpty()) {
            SimpleDateFormat simpleDateFormat = null;
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            if (dateTime.contains("Z")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                simpleDateFormat.setTimeZone(tz);
            }
            Date date = null;
            try {
                date = simpleDateFormat.parse(dateTime);
                timeInMilliSecond = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeInMilliSecond;
    }

    /**
     * Accepts three shapes: text with ', ' is read as 'EEE, dd MMM yyyy HH:mm:ss z' in the default
     * locale, text with '-' and 'Z' as UTC with a literal Z, and text with '-' alone as carrying a
     * numeric offset. Other text, null and empty give 0, while a recognised shape that fails to
     * parse gives the current time, unlike getDateInMilliSecond.
     */
    public static long getTimeAsLongValue(String dateTime) {
        long timeInMilliSecond = 0;
        if (dateTime != null && !dateTime.isEmpty()) {
            SimpleDateFormat simpleDateFormat = null;
            if (dateTime.contains(", ")) {
                simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.getDefault());
            } else if (dateTime.contains("-") && dateTime.contains("Z")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            } else if (dateTime.contains("-")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            }

            if(simpleDateFormat != null) {
                Date date = null;
                try {
                    date = simpleDateFormat.parse(dateTime);
                    timeInMilliSecond = date.getTime();
                } catch (ParseException e) {
                    timeInMilliSecond = System.currentTimeMillis();
                    e.printStackTrace();
                }
            }
        }
        return timeInMilliSecond;
    }

    /**
     * A group is any string that splits into more than one entry on commas with optional
     * surrounding whitespace: 'a, b' is a group, while 'a,' is not because split drops the
     * trailing empty entry.
     */
    public static boolean isGroup(String remoteUri) {
        boolean isGroup = false;
        if(!TextUtils.isEmpty(remoteUri)) {
            List<String> stringList = Arrays.asList(remoteUri.split("\\s*,\\s*"));
            if (stringList.size() > 1) {
               isGroup = true;
            }
        }
        Log.d(TAG, "isGroup : " + isGroup);
        return isGroup;
    }

    /**
     * For groups, drops the first entry equal, ignoring case, to the user's stored email; a single
     * entry is kept even when it matches. Breaking right after the removal keeps the for-each loop
     * from touching the modified list again, which would throw ConcurrentModificationException.
     */
    public static ArrayList<String> getParticipantListWithOutSelfUri(String remoteUri) {
        Log.d(TAG,"getParticipantListWithOutSelfUri remoteUri : " + remoteUri);
        ArrayList<String> participantsList = new ArrayList<>(Arrays.asList(remoteUri.split("\\s*,\\s*")));
        if(participantsList.size() > 1) {
            String selfUri = PersistenceManager.getInstance().getUserProfile().getmEmail();
            Log.d(TAG,"selfUri : " + selfUri);
            for (String participant : participantsList) {
                Log.d(TAG,"participant : " + participant);
                if (participant.equalsIgnoreCase(selfUri)) {
                    Log.d("Utils :", "List contain self participant so removing self URI : " + selfUri);
                    participantsList.remove(participant);
                    break;
                }
            }
        }
        Log.d(TAG,"participantsList size : " + participantsList.size());
        return participantsList;
    }

    /**
     * Splits on commas and hands the list to excludeFromList, which removes every entry
     * PhoneNumberUtils.compare matches to the originator, but only when there are at least two
     * entries.
     */
    public static ArrayList<String> getParticipantListWithOutOriginator(String remoteUri, String originator) {
        ArrayList<String> participantsList = new ArrayList<>(Arrays.asList(remoteUri.split("\\s*,\\s*")));
        return excludeFromList(participantsList, originator);
    }

    /**
     * Builds the participant list JSON body from the given participants.
     * @param participantsList
     * @return String
     */
    public static String getParticipantsInJsonFormat(ArrayList<String> participantsList) {
        // Sorts the caller's list in place, then builds {participantList:{participant:[{address,
        // name}, ...]}} with the same text in both fields. An empty list produces '{}', and a null
        // list throws at the size log.
        Log.d(TAG,"getParticipantsInJsonFormat participantsList.size() : " + participantsList.size());
        Collections.sort(participantsList);
        JSONObject json = new JSONObject();
        JSONObject mRootParticipantList = new JSONObject();
        try {

            JSONArray pList = new JSONArray();
            if (participantsList.size() > 0) {
                for (String participant : participantsList) {
                    Log.d(TAG,"participant : " + participant);
                    JSONObject pObj = new JSONObject();
                    pObj.put("address", participant);
                    pObj.put("name", participant);
                    pList.put(pObj);
                }
                json.put("participant", pList);
                mRootParticipantList.put("participantList", json);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String participants = mRootParticipantList.toString();
        Log.d(TAG,"participants : " + participants);
        return participants;
    }

    /**
     * Builds the participant list JSON body from a comma separated list, leaving out the given lineId
     * @param participantsList
     * @param lineId
     * @return participantListInJsonFormat
     */
    public static String getParticipantsInJsonFormat(String participantsList, String lineId) {
        // Same JSON shape as the list overload, but the input is split on bare commas without
        // trimming, is not sorted, and entries that are empty or exactly equal to lineId are
        // skipped. Because the length test runs before filtering, the wrapper is written whenever
        // the split yields pieces, even if every piece is filtered out, giving an empty
        // participant array; empty input yields one empty piece and so that form too.
        Log.d(TAG,"getParticipantsInJsonFormat participantsList " + participantsList);
        String[] participantsArray = participantsList.split(",");
        JSONObject json = new JSONObject();
        JSONObject mRootParticipantList = new JSONObject();
        try {

            JSONArray pList = new JSONArray();
            if (participantsArray.length > 0) {
                for (String participant : participantsArray) {
                    Log.d(TAG,"participant : " + participant);
                    if(!TextUtils.isEmpty(participant) && !TextUtils.equals(participant, lineId)) {
                        JSONObject pObj = new JSONObject();
                        pObj.put("address", participant);
                        pObj.put("name", participant);
                        pList.put(pObj);
                    }
                }
                json.put("participant", pList);
                mRootParticipantList.put("participantList", json);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String participants = mRootParticipantList.toString();
        Log.d(TAG,"participants : " + participants);
        return participants;
    }

    /**
     * Parse participantLIst from JSON data
     * @param jsonData This is a JSON packet
     * @return ParticipantList with , (comma) separated RemoteUri from JSON packet
     */
    public static String getRemoteListFromJsonData(String jsonData){
        // Walks nsMsg, content, groupChatSessionInvitationNotification and its participant array,
        // collecting each address; an absent level leaves the list empty, and malformed JSON is
        // logged and treated the same. The addresses then go through getRemoteUriFromList, so the
        // result is sorted, scheme-free and without '+'.
        Log.d(TAG,"parseRemoteListFromJsonData jsonData : " + jsonData);
        ArrayList<String> participantList = new ArrayList<>();
        try {
            JSONObject mJSONObject = new JSONObject(jsonData);
            if(mJSONObject.has("nsMsg")) {
                JSONObject mNsMsgJsonObject = mJSONObject.getJSONObject("nsMsg");
                if (mNsMsgJsonObject.has("content")) {
                    JSONObject mContentJSONObject = mNsMsgJsonObject.getJSONObject("content");
                    if (mContentJSONObject.has("groupChatSessionInvitationNotification")) {
                        JSONObject mGroupChatJSONObject = mContentJSONObject.getJSONObject("groupChatSessionInvitationNotification");
                        if(mGroupChatJSONObject.has("participant")) {
                            JSONArray mParticipantArrays = mGroupChatJSONObject.getJSONArray("participant");
                            for(int i=0; i < mParticipantArrays.length(); i++) {
                                JSONObject mParticipantJSONObject = mParticipantArrays.getJSONObject(i);
                                if(mParticipantJSONObject.has("address")) {
                                    Log.d(TAG,"parseRemoteListFromJsonData jsonData : " + mParticipantJSONObject.getString("address"));
                                    participantList.add(mParticipantJSONObject.getString("address"));
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        Log.d(TAG,"participantList.size() : " + participantList.size());
        String participants = getRemoteUriFromList(participantList);
        Log.d(TAG,"participants : " + participants);
        return participants;
    }

    /**
     * Validate remoteUri after add participants and check if size of participant list is same as before then no need to update in usermessages table of participants size
     * @param localRemoteUri This is the Remote uri which is from USERMESSAGES table
     * @param remoteUri This is the Remote uri which is from WS
     * @return boolean value
     */
    public static boolean getValidateRemoteUri(String localRemoteUri, String remoteUri) {
        // True only when both lists parse and their sizes differ; equal counts with different
        // members give false, as does null on either side.
        ArrayList<String> localRemoteUriParticipantsList = getParticipantList(localRemoteUri);
        ArrayList<String> remoteUriParticipantsList = getParticipantList(remoteUri);
        if(localRemoteUriParticipantsList != null && remoteUriParticipantsList !=null && localRemoteUriParticipantsList.size() != remoteUriParticipantsList.size()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parse participantLIst from JSON data
     * @param jsonData This is a JSON packet
     * @return ParticipantList with , (comma) separated RemoteUri from JSON packet
     */
    public static String getRemoteListAddParticipantFromJsonData(String jsonData){
        // Same walk as getRemoteListFromJsonData but under chatParticipantStatusNotification,
        // where each entry also carries 'yourown': entries whose value equals 'true' and addresses
        // already collected are skipped before normalizing.
        Log.d(TAG,"parseRemoteListFromJsonData jsonData : " + jsonData);
        ArrayList<String> participantList = new ArrayList<>();
        try {
            JSONObject mJSONObject = new JSONObject(jsonData);
            if(mJSONObject.has("nsMsg")) {
                JSONObject mNsMsgJsonObject = mJSONObject.getJSONObject("nsMsg");
                if (mNsMsgJsonObject.has("content")) {
                    JSONObject mContentJSONObject = mNsMsgJsonObject.getJSONObject("content");
                    if (mContentJSONObject.has("chatParticipantStatusNotification")) {
                        JSONObject mGroupChatJSONObject = mContentJSONObject.getJSONObject("chatParticipantStatusNotification");
                        if(mGroupChatJSONObject.has("participant")) {
                            JSONArray mParticipantArrays = mGroupChatJSONObject.getJSONArray("participant");
                            for(int i=0; i < mParticipantArrays.length(); i++) {
                                JSONObject mParticipantJSONObject = mParticipantArrays.getJSONObject(i);
                                if(mParticipantJSONObject.has("address")) {
                                    Log.d(TAG,"parseRemoteListFromJsonData jsonData : " + mParticipantJSONObject.getString("address"));
                                    String pAddress = mParticipantJSONObject.getString("address");
                                    String yourown = mParticipantJSONObject.getString("yourown");
                                    if(!yourown.equals("true") && !participantList.contains(pAddress)) {
                                        participantList.add(pAddress);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        Log.d(TAG,"participantList.size() : " + participantList.size());
        String participants = getRemoteUriFromList(participantList);
        Log.d(TAG,"participants : " + participants);
        return participants;
    }

    /**
     * Splits on commas with surrounding whitespace trimmed; null gives null and an empty string
     * gives one empty entry. The result is a fresh ArrayList, so callers may add or remove
     * entries.
     */
    public static ArrayList<String> getParticipantList(String remoteList) {
        if(remoteList == null) return null;
        ArrayList<String> participantsList = new ArrayList<>(Arrays.asList(remoteList.split("\\s*,\\s*")));
        FileLogUtils.d(TAG,"participantsList size : " + participantsList.size());
        return participantsList;
    }

    /**
     * Null gives an empty string; otherwise the participants' numbers are sorted, normalized and
     * joined by getRemoteUriFromList.
     */
    public static String getRemoteUriFromParticipants(ArrayList<GroupChatParticipant> groupChatParticipants) {
        if(groupChatParticipants == null) return "";
        ArrayList<String> participantsList = new ArrayList<>();
        for(GroupChatParticipant participant : groupChatParticipants){
            participantsList.add(participant.getNumber());
        }
        return getRemoteUriFromList(participantsList);
    }

    public static ArrayList<GroupChatParticipant> getGroupParticipants(String remoteUri) {
        // Wraps each entry of the comma list as a participant with the other two constructor
        // arguments empty; null input gives an empty list.
        ArrayList<String> participantsList = getParticipantList(remoteUri);
        ArrayList<GroupChatParticipant> participants = new ArrayList<>();
        if(participantsList != null){
            for(String uriNumber : participantsList){
                GroupChatParticipant participant = new GroupChatParticipant(uriNumber, "", "");
                participants.add(participant);
            }
        }
        return participants;
    }

    /**
     * Parse participantLIst from JSON data
     * @param groupChatRequestData This is a JSON packet
     * @return list of participants found in the JSON packet
     */
    public static ArrayList<GroupChatParticipant> getGroupParticipantsFromJsonData(String groupChatRequestData){
        // Follows the same JSON path as getRemoteListFromJsonData but keeps each address exactly
        // as received, unsorted and unnormalized, wrapped in a participant object.
        Log.d(TAG,"parseRemoteListFromJsonData jsonData : " + groupChatRequestData);
        ArrayList<GroupChatParticipant> groupChatParticipantList = new ArrayList<>();
        try {
            JSONObject mJSONObject = new JSONObject(groupChatRequestData);
            if(mJSONObject.has("nsMsg")) {
                JSONObject mNsMsgJsonObject = mJSONObject.getJSONObject("nsMsg");
                if (mNsMsgJsonObject.has("content")) {
                    JSONObject mContentJSONObject = mNsMsgJsonObject.getJSONObject("content");
                    if (mContentJSONObject.has("groupChatSessionInvitationNotification")) {
                        JSONObject mGroupChatJSONObject = mContentJSONObject.getJSONObject("groupChatSessionInvitationNotification");
                        if(mGroupChatJSONObject.has("participant")) {
                            JSONArray mParticipantArrays = mGroupChatJSONObject.getJSONArray("participant");
                            for(int i=0; i < mParticipantArrays.length(); i++) {
                                JSONObject mParticipantJSONObject = mParticipantArrays.getJSONObject(i);
                                if(mParticipantJSONObject.has("address")) {
                                    Log.d(TAG,"parseRemoteListFromJsonData jsonData : " + mParticipantJSONObject.getString("address"));
                                    groupChatParticipantList.add(new GroupChatParticipant(mParticipantJSONObject.getString("address"), "", ""));
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        Log.d(TAG,"participantList.size() : " + groupChatParticipantList.size());
        Log.d(TAG,"participants : " + groupChatParticipantList);
        return groupChatParticipantList;
    }

    public static String getRemoteUriFromGroupChatParticipants(ArrayList<GroupChatParticipant> groupChatParticipantArrayList) {
        // Joins the numbers with commas in list order and drops the trailing comma. The list must
        // be non-empty: with no entries lastIndexOf returns -1 and deleteCharAt throws.
        StringBuilder mRemoteUri = new StringBuilder("");
        for (GroupChatParticipant participant : groupChatParticipantArrayList) {
            mRemoteUri.append(participant.getNumber());
            mRemoteUri.append(",");
        }
        mRemoteUri.deleteCharAt(mRemoteUri.lastIndexOf(","));
        return mRemoteUri.toString();
    }

    public static String getRemoteUriFromList(ArrayList<String> participantsList) {
        // Sorts the caller's list in place by the raw strings, before any normalizing, then
        // reduces each non-null entry with Number.extractOnlyNumberFromUri, removes '+', skips
        // empty results and joins with commas. ['tel:+12015550123', 'sip:2015550199@h'] sorts the
        // 'sip:' entry first and yields '2015550199,12015550123'.
        Collections.sort(participantsList);
        StringBuilder mRemoteUri = new StringBuilder();
        int index = 0;
        for (String pList : participantsList) {
            FileLogUtils.d(TAG,"getRemoteUriFromList  " + pList);
            if(pList != null) {
                //Formatting to exclude any non-numeric characters
                String onlyNumber = Number.extractOnlyNumberFromUri(pList);
                String participant = null;
                if (onlyNumber != null) {
                    participant = onlyNumber.replace("+", "");
                }
                if(!TextUtils.isEmpty(participant)) {
                    participant = index > 0 ? ("," + participant) : participant;
                    mRemoteUri.append(participant);
                }
                // index counts every non-null entry, including those whose result was empty, and
                // only decides whether a comma is prefixed.
                index++;
            }
        }
        String participants = mRemoteUri.toString();
        FileLogUtils.d(TAG, "RemoteUri from list : " + participants);
        return mRemoteUri.toString();
    }

    /**
     * Maps each URI through Number.extractOnlyNumberFromUri in order; a null entry stays null.
     */
    public static ArrayList<String> toOnlyNumbers(ArrayList<String> formedList) {
        ArrayList<String> list = new ArrayList<>();
        for (String uri : formedList){
            list.add(Number.extractOnlyNumberFromUri(uri));
        }
        return list;
    }

    /**
     * Joins the extracted numbers with commas in list order, keeping any '+'. The list must be
     * non-empty because the first element is read unconditionally.
     */
    public static String particpantListToNumberStr(ArrayList<String> formedList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Number.extractOnlyNumberFromUri(formedList.get(0)));
        for (int i =1; i < formedList.size(); i ++) {
            stringBuilder.append(",").append((Number.extractOnlyNumberFromUri(formedList.get(i))));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the first configured line, in Lines order, whose lineId equals one of the entries
     * exactly; otherwise an empty string.
     */
    public static String getLineIdFromParticipants(Context context, ArrayList<String> formedList) {
        for (Line line : Lines.getInstance(context).getLines()){
            if(formedList.contains(line.lineId)){
                return line.lineId;
            }
        }
        return "";
    }

    public static String getRemoteUriFromListForeDigits(ArrayList<String> participantsList, String lineIdForeDigitsGroupChat) {
        // For a group, adds the user's own line ID when no entry equals it exactly, which changes
        // the caller's list. The result then goes through getRemoteUriFromList, which sorts and
        // normalizes.
        if(participantsList.size() > 1 && lineIdForeDigitsGroupChat != null && lineIdForeDigitsGroupChat.isEmpty() == false){
            Log.d("Utils :", "LineId : " + lineIdForeDigitsGroupChat);
            if(!participantsList.contains(lineIdForeDigitsGroupChat)) {
                Log.d("Utils :", "List does not contain self participant so adding self lineId : " + lineIdForeDigitsGroupChat);
                participantsList.add(lineIdForeDigitsGroupChat);
            }
        }
        Collections.sort(participantsList);
        return getRemoteUriFromList(participantsList);
    }

    public static String getRemoteUriFromArray(String[] recipientArray) {
        // Sorts the caller's array in place and joins it with commas. Entries that look like email
        // addresses are kept as written; the rest go through getDidNoFromRecipient, which keeps
        // any leading '+', unlike getRemoteUriFromList.
        Arrays.sort(recipientArray);
        StringBuilder recipients = new StringBuilder();
        for (String recipient : recipientArray) {
            if (recipients.length() > 0) {
                recipients.append(',');
            }
            //Avoid for group to avoid group creation failure if selected DID number
            if(!Number.isEmailAddress(recipient)) {
                recipient = getDidNoFromRecipient(recipient);
            }
            recipients.append(recipient);
        }
        String remoteUri = recipients.toString();
        FileLogUtils.d(TAG, "RemoteUri from array => " + remoteUri);
        return remoteUri;
    }

    /**
     * Removes a scheme prefix and then decoration up to '@' through getDidNoFromRecipient; null
     * gives an empty string. String.replace removes every occurrence of the prefix text, not only
     * the leading one.
     */
    public static String getParseRemoteUri(String remoteUri) {
        if(remoteUri != null){
            if(remoteUri.startsWith("tel:")){
                remoteUri = remoteUri.replace("tel:","");
            }else if(remoteUri.startsWith("sip:")){
                remoteUri = remoteUri.replace("sip:","");
            }else if(remoteUri.startsWith("uid:")){
                remoteUri = remoteUri.replace("uid:","");
            }
            remoteUri = getDidNoFromRecipient(remoteUri);
            Log.d("Utils :", "RemoteUri from list : " + remoteUri);
            return remoteUri;
        }else{
            return "";
        }
    }

    /**
     * Expects text in Date.toString() form and returns the time as 'HH:mm a', so the hour is
     * 24-hour but an AM/PM marker is still added, e.g. '14:05 PM'. Unparsable text gives null.
     */
    public static String formatDeviceTimeDate(String format) {
        SimpleDateFormat simpleDateFormat;
        String dateString = null;
        simpleDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy");
        try {
            Date d = simpleDateFormat.parse(format);
            dateString = new SimpleDateFormat("HH:mm a").format(d);
            FileLogUtils.d(TAG, "selectedDate Mytest: formattedDate " + dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            FileLogUtils.d(TAG, "selectedDate Mytest: formattedDate ParseException " + e.getMessage());
        }
        return dateString;
    }

    public static String getCurrentDayTextual() {
        // Day name in English regardless of the device locale, e.g. 'Monday'.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
        return dayFormat.format(Calendar.getInstance().getTime());
    }

    public static String getCurrentDayInMonth() {
        // Day of month without a leading zero, '1' to '31'.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return Integer.toString(day);
    }

    /**
     * Reduces a remote URI to bare numbers. Empty input and chatbot addresses come back unchanged.
     * In a group each entry has its scheme and every '+' removed before getDidNoFromRecipient. A
     * single entry like 'Name <sip:+12015550123@h>' takes the text inside the angle brackets and
     * drops '+', then getParseRemoteUri strips 'sip:' and getDidNoFromRecipient keeps
     * '12015550123'.
     */
    public static String getRemoteUriReplaced(String remoteUri) {
        String formattedStr = null;
        if (TextUtils.isEmpty(remoteUri)) {
            FileLogUtils.d(TAG, "getRemoteUriReplaced:: uri: " + remoteUri);
            return remoteUri;
        }
        if (Number.isChatbotContact(remoteUri)) {
            FileLogUtils.d(TAG, "getRemoteUriReplaced:: uri: " + remoteUri);
            return remoteUri;
        }
        if (!TextUtils.isEmpty(remoteUri)) {
            if(remoteUri.contains(",")) {
                ArrayList<String> participantList = Utils.getParticipantList(remoteUri);
                StringBuilder recipients = new StringBuilder();
                for (String recipient : participantList) {
                    if (recipients.length() > 0) {
                        recipients.append(',');
                    }
                    if (recipient.startsWith("tel:")) {
                        recipient = recipient.replace("tel:", "");
                    } else if (recipient.startsWith("sip:")) {
                        recipient = recipient.replace("sip:", "");
                    } else if (recipient.startsWith("uid:")) {
                        recipient = recipient.replace("uid:", "");
                    }
                    recipient = recipient.replace("+", "");
                    recipient = Utils.getDidNoFromRecipient(recipient);
                    recipients.append(recipient);
                }
                formattedStr = recipients.toString();
            } else {
                if (remoteUri.contains("<") && remoteUri.contains(">")) {
                    remoteUri = remoteUri.substring(remoteUri.indexOf("<") + 1, remoteUri.indexOf(">"));
                    remoteUri = remoteUri.replace("+", "");
                } else {
                    remoteUri = remoteUri.replace("+", "");
                    remoteUri = remoteUri.replace("<", "");
                }
                remoteUri = Utils.getParseRemoteUri(remoteUri);
                formattedStr = remoteUri;
            }
        }
        return formattedStr;
    }

    /**
     * True when the first character is not a letter, so a leading digit or '+' counts as well:
     * '1abc' gives true, 'abc' false, and empty or null false.
     */
    public static boolean hasFirstSpecialCharacter(String string) {
        if(TextUtils.isEmpty(string)) {
            return false;
        }
        return !Character.isLetter(string.charAt(0));
    }

    /**
     * Removes spaces, hyphens and parentheses but keeps '+' and dots: '(201) 555-0123' gives
     * '2015550123'. The exact text 'Private number' is returned untouched and null stays null.
     */
    public static String removeAllConfusingCharactersFromNumber(String remote) {
        if(remote == null) {
            return null;
        }else if(remote.contentEquals("Private number")){
            return remote;
        }
        String result = remote.replace(" ", "");
        result = result.replace("-", "");
        result = result.replace(")", "");
        return result.replace("(", "");
    }

    public static String getNormalizedParticipants(String remoteUri) {
        // Formats each participant with getFormattedUSNumber and rejoins with commas. A string
        // such as ',' splits to no entries and is formatted whole; null input ends as null.
        ArrayList<String> list = Utils.getParticipantList(remoteUri);

        String participants = "";
        if(list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                participants += Utils.getFormattedUSNumber(list.get(i));
                if (i != list.size() - 1) {
                    participants += ",";
                }
            }
        } else {
            participants = Utils.getFormattedUSNumber(remoteUri);
        }

        return participants;
    }

    /**
     * Reformats only numbers libphonenumber treats as valid for region US, choosing by the raw
     * length: 10 characters become the national form '(201) 555-0123', 11 starting with '1' become
     * '1(201) 555-0123', and 12 starting with '+1' become '+1(201) 555-0123'. Other lengths,
     * invalid numbers and parse failures come back unchanged.
     */
    public static String getFormattedUSNumber(String remoteUri) {
        if(remoteUri == null) return null;
        PhoneNumberUtil phoneNumberUtil=PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(remoteUri, "US");
            boolean result = phoneNumberUtil.isValidNumber(phoneNumberProto);
            if(result) {
               if(remoteUri.length() == 10) {
                   remoteUri = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
               } else if(remoteUri.length() == 11) {
                   if(remoteUri.startsWith("1")) {
                       remoteUri = "1" + phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                   }
               } else if (remoteUri.length() == 12) {
                   if (remoteUri.startsWith("+1")) {
                       remoteUri = "+1" + phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                   }
               }
            }
        } catch (NumberParseException numberParseException) {
            FileLogUtils.e(TAG, "getFormattedUSNumber() invalid number " + numberParseException);
        }
        return remoteUri;
    }

    /**
     * Same as getFormattedUSNumber except that the 12-character '+1' form comes back with '1'
     * instead of '+1', e.g. '1(201) 555-0123'.
     */
    public static String getFormattedUSNumberForCall(String remoteUri) {
        PhoneNumberUtil phoneNumberUtil=PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(remoteUri, "US");
            boolean result = phoneNumberUtil.isValidNumber(phoneNumberProto);
            if(result) {
                if(remoteUri.length() == 10) {
                    remoteUri = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } else if(remoteUri.length() == 11) {
                    if(remoteUri.startsWith("1")) {
                        remoteUri = "1" + phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    }
                } else if (remoteUri.length() == 12) {
                    if (remoteUri.startsWith("+1")) {
                        remoteUri = "1" + phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    }
                }
            }
        } catch (NumberParseException numberParseException) {
            FileLogUtils.e(TAG, "getFormattedUSNumberForCall() invalid number " + numberParseException);
        }
        return remoteUri;
    }

    /**
     * Adds a leading '1' to exactly ten-character input: '2015550123' gives '12015550123'. Text
     * starting with '1' and other lengths, '+12015550123' included, are returned as is; null or
     * empty gives an empty string. The characters are not checked for being digits.
     */
    public static String formatNumberWithCountryCode(String number) {
        if(!TextUtils.isEmpty(number)) {
            if(number.startsWith("1")) {
                return number;
            } else if(number.length() == 10) {
                return "1" + number;
            }
        } else {
            number = "";
        }
        return number;
    }

    /**
     * All three recognised lengths map to the bare national form with no country prefix:
     * '12015550123' and '+12015550123' both give '(201) 555-0123'.
     */
    public static String getFormattedUSNumberForHome(String remoteUri) {
        PhoneNumberUtil phoneNumberUtil=PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(remoteUri, "US");
            boolean result = phoneNumberUtil.isValidNumber(phoneNumberProto);
            if(result) {
                if(remoteUri.length() == 10) {
                    remoteUri = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } else if(remoteUri.length() == 11) {
                    if(remoteUri.startsWith("1")) {
                        remoteUri = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    }
                } else if (remoteUri.length() == 12) {
                    if (remoteUri.startsWith("+1")) {
                        remoteUri = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    }
                }
            }
        } catch (NumberParseException numberParseException) {
            FileLogUtils.e(TAG, "getFormattedUSNumberForHome() invalid number " + numberParseException);
        }
        return remoteUri;
    }

    /**
     * Parses with default region US; text that cannot be parsed as a number gives false instead of
     * an exception.
     */
    public static boolean isValidPhoneNumber(String phonenumber) {
        PhoneNumberUtil phoneNumberUtil=PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phonenumber, "US");
            boolean result = phoneNumberUtil.isValidNumber(phoneNumberProto);
            return result;
        } catch (NumberParseException numberParseException) {
            FileLogUtils.e(TAG, "isValidPhoneNumber() invalid number " + numberParseException);
        }
        return false;
    }

    /**
     * Removes every ',' and ';' from the text before splitting on whitespace, so returned URLs
     * lack those characters; tokens starting with 'http' or 'www' are kept, with case-sensitive
     * prefixes. Null text throws.
     */
    public static List<String> extractUrls(String text) {
        String urlString = text;
        List<String> imageURLList = new ArrayList<>();
        urlString = urlString.replaceAll("[,;]","");
        String[] parts = urlString.split("\\s+");
        for (String item : parts)
            if(item.startsWith("http") || item.startsWith("https") || item.startsWith("www"))
                imageURLList.add(item);
        return imageURLList;
    }

    /**
     * Case-insensitive variant that returns the last URL-like token, or an empty string when none
     * is found.
     */
    public static String extractUrl(String text) {
        String urlString = text;
        String imageURL = "";
        urlString = urlString.replaceAll("[,;]","");
        String[] parts = urlString.split("\\s+");
        for (String item : parts) {
            if (item.toLowerCase().startsWith("http") || item.toLowerCase().startsWith("https") || item.toLowerCase().startsWith("www"))
                imageURL = item;
        }
        return imageURL;
    }

    public static boolean hasOnlyURL(String text) {
        // True only when every whitespace-separated token starts with 'http' or 'www'; empty text
        // splits to one empty token and gives false.
        boolean hasOnlyURL = true;
        String urlString = text;
        urlString = urlString.replaceAll("[,;]","");
        String[] parts = urlString.split("\\s+");
        for (String item : parts) {
            if (item.startsWith("http") || item.startsWith("https") || item.startsWith("www")) {
                hasOnlyURL = true;
            } else {
                hasOnlyURL = false;
                break;
            }
        }
        Log.d(TAG, "hasOnlyURL : " + hasOnlyURL);
        return hasOnlyURL;
    }

    public static String getTrimURLFromString(String messageBody) {
        // Removes every occurrence of each token found by extractUrls from the original body,
        // leaving the surrounding whitespace in place.
        String trimURLFromString = messageBody;
        List<String> URLList = extractUrls(messageBody);
        for (String item : URLList) {
            trimURLFromString = trimURLFromString.replace(item, "");
        }
        Log.d(TAG, "messageBody : " + messageBody + " trimURLFromString : " + trimURLFromString);
        return trimURLFromString;
    }

    public static String getHttpReplacedWithHttps(String url, boolean forceReplace) {
        FileLogUtils.i(TAG, "getHttpReplacedWithHttps() :: Url ==> Before Replaced: " + url + ", ignorePermittedDomain: " + forceReplace);
        if (!URLUtil.isHttpUrl(url)) {
            return url;
        }
        if (!forceReplace) {
            /*
             * Below config file have list of domain where the clear text traffic allowed by the app server.
             * */
            String[] excludeDomains = UCCMainApp.getInstance().getResources().getStringArray(R.array.CleartextTrafficPermitted);
            FileLogUtils.d(TAG, "getHttpReplacedWithHttps() :: Url ==> excludeDomains: " + Arrays.toString(excludeDomains));
            for (String permitDomain : excludeDomains) {
                if (url.contains(permitDomain)) {
                    return url;
                }
            }
        }
        url = "https://" + url.substring(7);
        FileLogUtils.i(TAG, "getHttpReplacedWithHttps() :: Url ==> After Replaced: " + url);
        return url;
    }

    public static String makePlaceholders(int len) {
        // Builds a comma-separated list of '?' marks for bound arguments: 3 gives '?,?,?', and the
        // builder's capacity len * 2 - 1 is exactly that length. Zero or negative len throws
        // RuntimeException.
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public static boolean isGPSEnabled(LocationManager locationManager) {
        // The manager must be non-null; hasAllE911Permissions calls hasGPSDevice first, which
        // already returns false for a null manager.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     *
     * @param mLocationManager
     * @return if device have gps module
     */
    public static boolean hasGPSDevice(LocationManager mLocationManager) {
        // False for a null manager, a null provider list or a device without a GPS provider; it
        // says nothing about whether GPS is switched on.
        if (mLocationManager == null) {
            return false;
        }
        final List<String> providers = mLocationManager.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean isTablet(Context context) {
        // Reads a boolean resource, so the answer follows whatever resource qualifiers define
        // is_tablet.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isSupportEarPiece() {
        // Scans output devices only and returns true on the first built-in earpiece.
        AudioManager audioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo deviceInfo : audioDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                return true;
            }
        }
        return false;
    }

    public static String getRegisteredDevicesInJson(ArrayList<RegisteredDevice> regDevicesInfo) {
        // Produces {registeredDevicesList:{registeredDevices:[{name, instanceId}, ...]}}; an empty
        // list produces '{}'. org.json's put drops a key whose value is null, so a device without
        // a name has no name field.
        JSONObject json = new JSONObject();
        JSONObject mRootregDevicesInPayload = new JSONObject();
        try {

            JSONArray regDevices = new JSONArray();
            if (regDevicesInfo.size() > 0) {
                for (RegisteredDevice registeredDevice : regDevicesInfo) {
                    Log.d(TAG,"registeredDevice : " + registeredDevice);
                    JSONObject pObj = new JSONObject();
                    pObj.put("name", registeredDevice.name);
                    pObj.put("instanceId", registeredDevice.InstanceId);
                    regDevices.put(pObj);
                }
                json.put("registeredDevices", regDevices);
                mRootregDevicesInPayload.put("registeredDevicesList", json);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String regDeviceJson = mRootregDevicesInPayload.toString();
        Log.d(TAG,"regDeviceJson : " + regDeviceJson);
        return regDeviceJson;
    }

    /**
     * Sets a light status bar with the theme color
     */
    public static void setDeviceStatusBarColor(Activity activity) {
        // A null activity is ignored. On API 23 and later the light-status-bar flag switches icons
        // to a dark tint, and the translucent flag is cleared and system-bar backgrounds enabled
        // because setStatusBarColor has no visible effect without those window flags.
        if (activity == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.tm_theme_light));
        }
    }

    /**
     * set status bar color for all the in call screens
     */
    public static void setInCallStatusBarColor(Activity activity){
        // Counterpart of setDeviceStatusBarColor: the light-status-bar bit is masked off so icons
        // return to a light tint over the banner color. The activity must be non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.banner_color));
        }
    }
    /**
     * this method return equivalent pixel from dp
     *@param dp :width and height in dp
     *@param context : the UI context
     *@return : equivalent pixel
     */
    public static int convertDpToPx(int dp, Context context)
    {
        // Truncates toward zero: 16 dp at a density of 2.625 is 42.0 and gives 42, while 15 dp is
        // 39.375 and gives 39. A null context gives 0.
        int px = 0;
        if (null != context) {
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, context.getResources().getDisplayMetrics());
        }
        return px;
    }

    /*
        Expected format:
        "GeoLocation||||" + lat + "||||" + lon + "||||" + map_message
     */
    public static boolean isGeoLocation(String mapDataToVerify){
        if (null != mapDataToVerify && !TextUtils.isEmpty(mapDataToVerify)) {
            // Counts '||||' separators up to and including the last one:
            // 'GeoLocation||||1||||2||||addr' has three and starts with 'GeoLocation', so it
            // passes. With no separator, lastIndexOf gives -1 and startIndex becomes 3; the bound
            // check then keeps substring from throwing on strings shorter than three characters.
            // An address that itself contains '||||' raises the count and fails this test.
            int startIndex = mapDataToVerify.lastIndexOf("||||") + "||||".length();
            if (startIndex <= mapDataToVerify.length()) {
                String subStr = mapDataToVerify.substring(0, startIndex);
                String quoteStr = subStr.replaceAll(Pattern.quote("||||"), "");
                int countSC = (subStr.length() - quoteStr.length()) / "||||".length();
                Log.d(TAG, "isGeoLocation: count : " + countSC + " , subStr: " + subStr + " len : " + subStr.length() + " replacedSub : " + quoteStr
                        + " len : " + quoteStr.length() + " count : " + countSC);
                if (mapDataToVerify.indexOf("GeoLocation") == 0 && countSC == 3) {
                    Log.d(TAG, "isGeoLocation: true");
                    return true;
                }
            }
            // Fallback markers for other location formats: a GML position element, a geo URI with
            // a WGS84 reference, or either of the two map link prefixes anywhere in the text.
            if(mapDataToVerify.contains("gml:pos")){
                return true;
            } else if (mapDataToVerify.contains("geo:") && mapDataToVerify.contains("crs=wgs84")) {
                return true;
            } else if (mapDataToVerify.contains("Here is my Location http://maps.google.com/maps")){
                return true;
            } else if (mapDataToVerify.contains("https://www.google.com/maps/search/?api=1&query=")){
                return true;
            }

        }
        return false;
    }

    /**
     * Checks whether the text is a rich card payload without a persistent menu
     *
     * @param text text
     * @return true if it is a valid rich card or false
     */
    public static boolean isRichCard(String text){
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Detection is by text search for the JSON keys, with or without a space before the colon,
        // not by parsing; a message that also has a persistentMenu key is rejected.
        boolean isCardCarousel = text.contains("\"generalPurposeCardCarousel\":") || text.contains("\"generalPurposeCardCarousel\" :");
        boolean isCard = text.contains("\"generalPurposeCard\":") || text.contains("\"generalPurposeCard\" :");
        boolean isSuggestion = text.contains("\"suggestions\":") || text.contains("\"suggestions\" :");
        boolean isPersistedMenu = text.contains("\"persistentMenu\":") || text.contains("\"persistentMenu\" :");

        return !isPersistedMenu && (isCardCarousel || isCard || isSuggestion);
    }

    /**
     * True only when the text starts exactly with one of the two reply or action prefixes, so
     * leading whitespace or a different key order gives false.
     */
    public static boolean isRichcardAction(String text) {
        boolean isRichcardAction = false;
        if (TextUtils.isEmpty(text)) {
            return isRichcardAction;
        }
        if(text.startsWith("{\"response\":{\"reply\":") || text.startsWith("{\"response\":{\"action\":")){
            isRichcardAction = true;
        }
        return isRichcardAction;
    }

    /**
     * Returns a path for the file that does not exist yet, appending a counter such as file(1).ext, file(2).ext
     * @param duplicateName
     * @return the path to use for the file
     */
    public static String checkAndRenameFile(String duplicateName){
        // Only paths containing "/" are checked and renamed
        if(duplicateName.contains("/")){
            // Splits off the last path segment as the file name and the rest, without its trailing
            // '/', as the directory. Names without a '.' are returned as given.
            String[] parts = duplicateName.split("/");
            String fileName = parts[parts.length - 1];
            String dirPath = duplicateName.substring(0, duplicateName.indexOf(fileName)-1);
            FileLogUtils.d(TAG, "checkAndRenameFile " + fileName + " " + dirPath);
            if(!TextUtils.isEmpty(fileName) && fileName.contains(".")){
                int fNameIndex = fileName.lastIndexOf('.');
                String ex = fileName.substring(fNameIndex+1);
                String nameWithoutExtension = fileName.substring(0,fNameIndex);
                // An existing '(n)' counter is stripped before counting so renaming does not stack
                // counters: with 'a(2).txt' taken, the search restarts at 'a(1).txt' rather than
                // producing 'a(2)(1).txt'.
                if(nameWithoutExtension.contains("(") && nameWithoutExtension.contains(")")){
                    int substringBegin = nameWithoutExtension.lastIndexOf("(");
                    int substringEnd  = nameWithoutExtension.lastIndexOf(")");
                    String suffix = nameWithoutExtension.substring(substringBegin + 1, substringEnd);
                    FileLogUtils.d(TAG, "checkAndRenameFile count exists in file ? " + suffix);
                    try {
                        nameWithoutExtension = nameWithoutExtension.replace("(" + suffix + ")", "");
                        FileLogUtils.d(TAG, "checkAndRenameFile count exists in file. New name: " + nameWithoutExtension);
                    }catch (NumberFormatException e){
                        FileLogUtils.d(TAG, "checkAndRenameFile NumberFormatException " + suffix);
                    }
                }
                // The counter climbs from 1 until no file of that name exists: with 'a.txt' and
                // 'a(1).txt' present, 'a.txt' resolves to 'a(2).txt'. If the original path is free
                // it is returned unchanged, even with its '(n)' suffix.
                File file = new File(dirPath, fileName);
                int count=1;
                while(file.exists()) {
                    fileName = nameWithoutExtension + "(" + count + ")" + "." + ex;
                    file = new File(dirPath, fileName);
                    duplicateName = file.getAbsolutePath();
                    FileLogUtils.d(TAG, "checkAndRenameFile new name " + duplicateName);
                    count++;
                }
            }
        }
        return duplicateName;
    }

    /**
     * Last '/' segment of the path; a trailing slash is ignored because split drops empty trailing
     * pieces, so 'a/b/' gives 'b'. A null path is caught and gives null.
     */
    public static String getFileNameFromPath(String path) {
        String fileName = null;
        try {
            String[] parts = path.split("/");
            fileName = parts[parts.length - 1];
        }catch (Exception e){
            FileLogUtils.d(TAG, " Exception getting filename " + e.getMessage());
        }
        return fileName;
    }

    public static String intentToString(Intent intent) {
        if (intent == null)
            return null;

        // Appends the extras through bundleToString, since Intent.toString shows only that extras
        // exist, not their values.
        return intent.toString() + " " + bundleToString(intent.getExtras());
    }

    /**
     * Renders 'Bundle[key=value, ...]'. Arrays go through Arrays.toString because their own
     * toString prints only type and hash, and nested bundles recurse, so a=1 with b as int array
     * {1,2} prints 'Bundle[a=1, b=[1, 2]]'. Null prints 'Bundle[null]'.
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder out = new StringBuilder("Bundle[");

        if (bundle == null) {
            out.append("null");
        } else {
            boolean first = true;
            for (String key : bundle.keySet()) {
                if (!first) 
                    out.append(", ");

                out.append(key).append('=');

                Object value = bundle.get(key);

                if (value instanceof int[]) {
                    out.append(Arrays.toString((int[]) value));
                } else if (value instanceof byte[]) {
                    out.append(Arrays.toString((byte[]) value));
                } else if (value instanceof boolean[]) {
                    out.append(Arrays.toString((boolean[]) value));
                } else if (value instanceof short[]) {
                    out.append(Arrays.toString((short[]) value));
                } else if (value instanceof long[]) {
                    out.append(Arrays.toString((long[]) value));
                } else if (value instanceof float[]) {
                    out.append(Arrays.toString((float[]) value));
                } else if (value instanceof double[]) {
                    out.append(Arrays.toString((double[]) value));
                } else if (value instanceof String[]) {
                    out.append(Arrays.toString((String[]) value));
                } else if (value instanceof CharSequence[]) {
                    out.append(Arrays.toString((CharSequence[]) value));
                } else if (value instanceof Parcelable[]) {
                    out.append(Arrays.toString((Parcelable[]) value));
                } else if (value instanceof Bundle) {
                    out.append(bundleToString((Bundle) value));
                } else {
                    out.append(value);
                }

                first = false;
            }
        }

        out.append("]");
        return out.toString();
    }

    public static void startService(Context context, Intent intent) {
        // Restricts the intent to this app's package before starting it. A plain start is tried
        // first with the foreground extra false; if that throws (Android 8 and later reject
        // background service starts with IllegalStateException) and the app is in the background
        // on such a version, the same intent is retried as a foreground service with the extra set
        // true. An exception while in the foreground is only logged.
        intent.setPackage(context.getPackageName());

        String className = null;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        }

        try {
            FileLogUtils.d(TAG, "In startService(): starting service. className="+ className);
            intent.putExtra("WorkerThreadService.ForeGroundService",false);
            context.startService(intent);
        } catch (Exception e) {
            FileLogUtils.d(TAG,"In startService(): exception while start service, exception is " + e);
            if (UCCMainApp.getInstance().isAppInBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("WorkerThreadService.ForeGroundService",true);
                FileLogUtils.d(TAG, "In startService(): starting foreground service. className="+ className);
                context.startForegroundService(intent);
            }
        }
    }


    /**
     * Extract the Method information from the request body for better debugging
     *
     * @param requestBody The JSONObject/JSONArray as string which holds the method info
     */
    public static void getESRequestMethodWithOperationCode(String requestBody, StringBuffer methodName, StringBuffer operationCode) {
        // Appends to the caller's buffers rather than returning. A single object contributes its
        // 'method' and 'operation' values; for an array the object constructor fails, each
        // element's methods are joined with ' : ', and operations are appended back to back with
        // no separator. Empty or invalid JSON leaves the buffers untouched.
        if(TextUtils.isEmpty(requestBody)) {
            return;
        }
        if(!isJSONValid(requestBody)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(requestBody);
            if(jsonObject.has("method")) {
                methodName.append(jsonObject.getString("method"));
            }
            if(jsonObject.has("operation")) {
                operationCode.append(jsonObject.getString("operation"));
            }
        } catch (JSONException jsonException) {
            try {
                JSONArray jsonArray = new JSONArray(requestBody);
                for (int i =0 ; i< jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject != null) {
                        if (jsonObject.has("method")) {
                            if (!TextUtils.isEmpty(methodName.toString())) {
                                methodName.append(" : ");
                            }
                            methodName.append(jsonObject.getString("method"));
                        }
                        if (jsonObject.has("operation")) {
                            operationCode.append(jsonObject.getString("operation"));
                        }
                    }
                }
            }catch (JSONException jsonException1) {
                FileLogUtils.e(TAG, "getESRequestMethodWithOperationCode exception:" + jsonException.getMessage());
            }
        }
    }


    /**
     * Extract the Answer response code from the JsonObject or JsonArray for better debugging
     *
     * @param responseData The JSONObject/JSONArray as string which holds the answer info
     */
    public static String getESAnswerResponseCode(String responseData) {
        // Object input returns its 'response-code'; array input joins each element's code with ' :
        // ', so two elements with codes 'a' and 'b' give 'a : b'. Empty or invalid JSON, or no
        // code at all, gives an empty string.
        String responseCode = "";
        if(TextUtils.isEmpty(responseData)) {
            return responseCode;
        }
        if(!isJSONValid(responseData)) {
            return responseCode;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if(jsonObject.has("response-code")) {
                responseCode = jsonObject.getString("response-code");
            }
        } catch (JSONException jsonException) {
            try {
                JSONArray jsonArray = new JSONArray(responseData);
                for (int i =0 ; i< jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject != null) {
                        if (jsonObject.has("response-code")) {
                            if (!TextUtils.isEmpty(responseCode)) {
                                responseCode += " : ";
                            }
                            responseCode += jsonObject.getString("response-code");
                        }
                    }
                }
            }catch (JSONException jsonException1) {
                FileLogUtils.e(TAG, "getESAnswerResponseCode exception:" + jsonException.getMessage());
            }
        }
        return responseCode;
    }


    /**
     * Extract the Answer response code for specific method, just to add additional info into log report
     *
     * @param responseBody The JSONObject/JSONArray as string which holds the method info
     * @param methodId The method id as string which was used to add the log report
     */
    public static void getESResponseCodeForMethodId(String responseBody, String methodId, StringBuffer responseCode) {
        // Appends the 'response-code' of the entry whose 'message-id' equals methodId ignoring
        // case. For an array, the first matching entry that has a code ends the search; matching
        // entries without a code are passed over.
        if(TextUtils.isEmpty(responseBody)) {
            return;
        }
        if(!isJSONValid(responseBody)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            if(jsonObject.has("message-id")) {
                String message_id = jsonObject.getString("message-id");
                if(!TextUtils.isEmpty(message_id) && message_id.equalsIgnoreCase(methodId)) {
                    if(jsonObject.has("response-code")) {
                        responseCode.append(jsonObject.getString("response-code"));
                    }
                }
            }
        } catch (JSONException jsonException) {
            try {
                JSONArray jsonArray = new JSONArray(responseBody);
                for (int i =0 ; i< jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject != null) {
                        if (jsonObject.has("message-id")) {
                            String message_id = jsonObject.getString("message-id");
                            if (!TextUtils.isEmpty(message_id) && message_id.equalsIgnoreCase(methodId)) {
                                if(jsonObject.has("response-code")) {
                                    responseCode.append(jsonObject.getString("response-code"));
                                    return;
                                }
                            }
                        }
                    }
                }
            }catch (JSONException jsonException1) {
                FileLogUtils.e(TAG, "getESRequestMethodWithOperationCode exception:" + jsonException.getMessage());
            }
        }
    }

    /**
     * JSONObject/JSONArray validation from string data
     *
     * @param jsonData The JSONObject/JSONArray as string which holds the data
     * @return boolean True, if the data is valid JSONObject/JSONArray or else False
     */
    public static boolean isJSONValid(String jsonData) {
        // True when the text parses as either a JSON object or a JSON array; empty text fails both
        // constructors and gives false.
        try {
            new JSONObject(jsonData);
        } catch (JSONException exObj) {
            try {
                new JSONArray(jsonData);
            } catch (JSONException exArray) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts a Drawable to Bitmap
     *
     * @param drawable The Drawable which needs conversion
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable with a bitmap returns that bitmap object directly. Other drawables are
        // drawn into a new ARGB_8888 bitmap at their intrinsic size, and drawables without one,
        // such as a plain color, get a 1x1 bitmap. setBounds changes the drawable's own bounds as
        // a side effect.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Check for if accessibility settings is on
     *
     * @return boolean True if accessibility is on else false
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // True when an enabled spoken-feedback service has a settings activity name containing
        // TALKBACK_SETTING_ACTIVITY_NAME; a missing manager or any exception gives false. The
        // check matches isTalkBackAccessibilitySettings.
        boolean accessibilityEnabled = false;
        FileLogUtils.d(TAG, " Accessibility settings check" );
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null) {
                return false;
            }
            List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            if (enabledServices!= null) {
                for (AccessibilityServiceInfo enabledService : enabledServices) {
                    String serviceName = enabledService.getSettingsActivityName();
                    if (!TextUtils.isEmpty(serviceName) && (serviceName.contains(TALKBACK_SETTING_ACTIVITY_NAME))) {
                        accessibilityEnabled = true;
                        break;
                    }
                }
            }
            FileLogUtils.d(TAG, " Accessibility settings service list:" +(enabledServices!= null ? enabledServices.size():0));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "isAccessibilitySettingsOn Exception : " + Arrays.toString(e.getStackTrace()));
        }
        return accessibilityEnabled;
    }

    public static String getObjectId(String imageUrl) {
        // Text after the last '/', or the whole string when there is none because lastIndexOf
        // gives -1; null or empty gives an empty string.
        String objectId = !TextUtils.isEmpty(imageUrl) ? imageUrl.substring(imageUrl.lastIndexOf("/") + 1) : "";
        return objectId;
    }

    public static String getWsgObjectId(String objectId) {
        // Cuts the ID before the first '_webgw_': 'abc_webgw_1' gives 'abc'. IDs without the
        // marker, null included, are returned as given.
        FileLogUtils.d(TAG, "getWsgObjectId() ==>> objectId: " + objectId);
        if (!TextUtils.isEmpty(objectId) && objectId.contains("_webgw_")) {
            objectId =  objectId.substring(0, objectId.indexOf("_webgw_"));
        }
        return objectId;
    }

    /**
     * Shows the given dialog model when the context is a FragmentActivity
     * @param deviceConfigMessagesModel
     * @param ctx
     */
    public static void showErrorDialog(DeviceConfigMessagesModel deviceConfigMessagesModel, Context ctx) {
        // Shown as a non-cancelable dialog tagged 'dialog' only when the context is a
        // FragmentActivity; any other context, such as the application context, shows nothing.
        AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        FragmentManager fragmentManager = null;
        if(ctx instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            alertFrag.setCancelable(false);
            alertFrag.show(fragmentManager, "dialog");
        }
    }

    public static DeviceConfigMessagesModel errorDialogText(String errorcode, String description, Context ctx) {
        // Three error codes look up their server-configured message. A configured body without
        // '%s' gets ' %s' appended so the description is inserted. Without a configuration,
        // CDACT05 and CDACT06 fall back to string resources with no placeholder added, so the
        // description appears only if the resource text has its own.
        DeviceConfigMessagesModel deviceConfigMessagesModel = null;
        if (errorcode.equals("CDACT05")) {
            deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDACT05");
        } else if (errorcode.equals("CDACT06")) {
            deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDACT06");
        } else if (errorcode.equals("CD04")) {
            deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CD04");
        }

        if (deviceConfigMessagesModel == null) {
            deviceConfigMessagesModel = new DeviceConfigMessagesModel();
            if (errorcode.equals("CDACT05")) {
                deviceConfigMessagesModel.setBodytext(ctx.getResources().getString(R.string.es_system_error));
                deviceConfigMessagesModel.setCright(ctx.getResources().getString(R.string.cdact05_cright));
                deviceConfigMessagesModel.setCleft(ctx.getResources().getString(R.string.cdact05_cleft));
            } else if (errorcode.equals("CDACT06")) {
                deviceConfigMessagesModel.setBodytext(ctx.getResources().getString(R.string.system_error_sign_out_text));
                deviceConfigMessagesModel.setCright(ctx.getResources().getString(R.string.cdact06_cright));
                deviceConfigMessagesModel.setCleft("");
            }
            deviceConfigMessagesModel.setHeadertext("");
        } else {
            if (!deviceConfigMessagesModel.getBodytext().contains("%s")) {
                deviceConfigMessagesModel.setBodytext(deviceConfigMessagesModel.getBodytext() + " %s");
            }
        }
        // The literal '611' in the body is replaced by the configured customer care number, or by
        // a string resource when none is configured.
        if (deviceConfigMessagesModel.getBodytext().contains("611")) {
            String customerNumber = DeviceConfigData.getInstance().getCustomerCarePhoneNumber();
            deviceConfigMessagesModel.setBodytext(deviceConfigMessagesModel.getBodytext().replace("611", TextUtils.isEmpty(customerNumber) ? ctx.getString(R.string.t_mobile_customer_support_number) : customerNumber));
        }
        // String.format fills the first %s with the description; concatenating with '' turns a
        // null description into 'null'. Any other '%' in the body is also read as a format
        // directive.
        deviceConfigMessagesModel.setBodytext(String.format(deviceConfigMessagesModel.getBodytext(), ("" + description)));
        return deviceConfigMessagesModel;
    }

    public static void showErrorDialog(DeviceConfigMessagesModel errorcode, Context ctx, String visualVoicemailUrl, boolean isInvalidOrEmptyDownloadUrl,
                                       String associatedLineId, String messageId) {
        // The context must be a DashBoardActivity; any other type throws ClassCastException at the
        // cast. On the positive button, a voicemail URL without 'wsg' first gets its session
        // segment updated and, if the result lacks 'mstore', its host replaced with the current
        // WRG URL, before the download is requested.
        AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(errorcode);
        alertFrag.show(((DashBoardActivity) ctx).getSupportFragmentManager(), "dialog");
        alertFrag.setCancelable(false);

        alertFrag.setDialogClickListener(new AlertDialogInterface() {

            @Override
            public void onPositiveButtonClicked() {
                String resourceUrl = visualVoicemailUrl;
                if(!TextUtils.isEmpty(visualVoicemailUrl) && !visualVoicemailUrl.contains("wsg")) {
                    resourceUrl = getUpdatedResourceUrl(resourceUrl);
                    if(!resourceUrl.contains("mstore")) {
                        resourceUrl = Utils.getUpdatedResUrl(resourceUrl, LoginUtils.getInstance().getWRGURL());
                    }
                }
                FileLogUtils.d(TAG, "Changed " + visualVoicemailUrl + " to " + resourceUrl);
                VoicemailParser.downloadLog(resourceUrl, isInvalidOrEmptyDownloadUrl, associatedLineId, messageId, true);
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * This method is used to check the available sim count and return true if sim is not present.
     *
     * @param context
     * @return
     */
    public static boolean isSimNotPresentInCMMode (Context context) {
        // A missing SIM is reported only in CM mode and only when READ_PHONE_STATE is granted;
        // without the permission the answer is false.
        FileLogUtils.d(TAG, "isSimNotPresentInCMMode getUccCMModeStatus " + PersistenceManager.getInstance().getUccCMModeStatus());
        if (PersistenceManager.getInstance().getUccCMModeStatus() && PermissionsUtil.getInstance().hasPermission(UCCMainApp.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            FileLogUtils.d(TAG, "isSimNotPresentInCMMode isSimCardAvailable: " + TelephonyUtils.isSimCardAvailable(context));
            return !TelephonyUtils.isSimCardAvailable(context);
        }
        return false;
    }

    /**
     * This method is used to show call service error if sim is not inserted in CM mode.
     *
     * @param context
     */
    public static void showSimNotPresentDialog(Context context) {
        // Only DashBoardActivity and DialerActivity contexts supply a fragment manager here.
        DeviceConfigMessagesModel errorMessage = new DeviceConfigMessagesModel();
        errorMessage.setBodytext(context.getString(R.string.sim_not_present));
        errorMessage.setCright(context.getString(R.string.ok));
        AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(errorMessage);
        alertFrag.setCancelable(false);
        FragmentManager fragmentManager = null;
        if (context instanceof DashBoardActivity) {
            fragmentManager = ((DashBoardActivity) context).getSupportFragmentManager();
        } else if (context instanceof DialerActivity) {
            fragmentManager = ((DialerActivity) context).getSupportFragmentManager();
        }
        alertFrag.show(fragmentManager, "dialog");
    }

    /**
     * The context must be a DashBoardActivity. Pressing the positive button opens the activation
     * dialog when some device line is enabled.
     */
    public static void showUpgradeErrorDialog(String description, String title, Context ctx) {
        DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
        deviceConfigMessagesModel.setHeadertext(title);
        deviceConfigMessagesModel.setBodytext(description);
        deviceConfigMessagesModel.setCright(ctx.getString(R.string.ok));
        AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        alertFrag.show(((DashBoardActivity) ctx).getSupportFragmentManager(), "dialog");
        alertFrag.setCancelable(false);
        alertFrag.setDialogClickListener(new AlertDialogInterface() {

            @Override
            public void onPositiveButtonClicked() {
                if (isDeviceLineActivaed(ctx)) {
                    showActivationDialog(ctx);
                }
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * Empty or null text is false; otherwise PHONE_PATTERN must match the whole string, not just a
     * part of it.
     */
    public static boolean isPhoneNumber(String numberString){
        if (TextUtils.isEmpty(numberString)) {
            return false;
        }
        Matcher matcher = PHONE_PATTERN.matcher(numberString);
        return matcher.matches();
    }

    public static void goToNotificationSettings(String channel, Context context) {
        // Builds the notification settings intent per platform level. From Android 8 the channel
        // page opens when a channel is given and the app page otherwise, both for the package of
        // the default SMS app rather than this app. Android 7.1 opens this app's page. Older
        // levels pass the SMS app's package and uid through the legacy 'app_package' and 'app_uid'
        // extras. Only the Android 9 branch adds FLAG_ACTIVITY_NEW_TASK.
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (channel != null) {
                i.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                i.putExtra(Settings.EXTRA_CHANNEL_ID, channel);
            } else {
                i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            i.putExtra(Settings.EXTRA_APP_PACKAGE, Telephony.Sms.getDefaultSmsPackage(context));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel != null) {
                i.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                i.putExtra(Settings.EXTRA_CHANNEL_ID, channel);
            } else {
                i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            i.putExtra(Settings.EXTRA_APP_PACKAGE, Telephony.Sms.getDefaultSmsPackage(context));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra("app_package", Telephony.Sms.getDefaultSmsPackage(context));

            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(Telephony.Sms.getDefaultSmsPackage(context), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            i.putExtra("app_uid", applicationInfo != null ? applicationInfo.uid : null);
        }
        context.startActivity(i);
    }

    public static boolean isDeviceLineActivaed(Context context) {
        // True as soon as one line is both a device line and enabled.
        boolean isDeviceLineActivated = false;
        for (Line line : Lines.getInstance(context).getLines()) {
            if (line.isDeviceLine()) {
                if (line.enabled) {
                    isDeviceLineActivated = true;
                    break;
                }
            }
        }
        return isDeviceLineActivated;
    }

    public static void showActivationDialog(Context context) {
        // Inflates a custom body with fixed English text; the fragment manager comes from
        // HelpActivity, DeviceSettingsActivity or DashBoardActivity. The positive button opens the
        // app-level notification settings by passing a null channel.
        View layout = LayoutInflater.from(context).inflate(R.layout.deviceline_alert_dialog, null);
        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText("To receive messages on DIGITS without getting dual notifications, go to Settings in Android Messages and turn off notifications.");

        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setCright(context.getString(R.string.go_to_settings));
        messagesModel.setCleft(context.getString(R.string.cd_close_button));
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
        FragmentManager fragmentManager = null;
        if (context instanceof HelpActivity) {
            fragmentManager = ((HelpActivity) context).getSupportFragmentManager();
        } else if (context instanceof DeviceSettingsActivity) {
            fragmentManager = ((DeviceSettingsActivity) context).getSupportFragmentManager();
        } else if (context instanceof DashBoardActivity) {
            fragmentManager = ((DashBoardActivity) context).getSupportFragmentManager();
        }
        alertDialogFragment.show(fragmentManager, "dialog");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.setview(layout);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                goToNotificationSettings(null, context);
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });

    }

    /**
     * This method will return True or False based on the current status of device,
     * it will check if the device is not interactive, which covers
     * Doze Mode, inactive mode or low-power
     *
     * @param context The context of app which needs check the device idle or interactiveMode
     * @return isDeviceIdleModeOrNotInteractibeMode The boolean value which tells whether it is in idle mode or nor
     */
    public static boolean isDeviceIdleMode(Context context) {
        // A null context falls back to the application instance.
        if (context == null)
            context = UCCMainApp.getInstance();
        PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        FileLogUtils.d(TAG, "(powerManager.isDeviceIdleMode(): " + powerManager.isDeviceIdleMode() + "powerManager.isInteractive(): " + powerManager.isInteractive());
        // Only powerManager.isInteractive() decides the result
        boolean isDeviceIdleModeOrNotInteractibeMode = !powerManager.isInteractive();
        return isDeviceIdleModeOrNotInteractibeMode;
    }

    /*
     * This method is used to generate unique DeviceId used as part of user-agent header for registration
     *
     * @param context the context used to read the secure settings
     */
    public static String getUniqueDeviceId(Context context) {
        // ANDROID_ID; from Android 8 the value differs per app signing key and user, so it is
        // stable for this app on this device but not shared with other apps.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Method to get the mime type of the file using the file extension
     *
     * @param filePath
     * @return mime type
     */
    public static String getMimeTypeByFileName(String filePath) {
        String extension = FileUtils.getExtensionFromFileUrl(filePath).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        if (mimeType.contains("video/")) {
            mimeType = "video/*";
        } else if (mimeType.contains("image/")) {
            mimeType = "image/*";
        } else if (mimeType.contains("audio/")) {
            mimeType = "audio/*";
        }
        return mimeType;
    }

    /**
     * This method is used to decide whether the location permission dialog should be shown
     *
     * @param context           the context
     * @param locationPermissionManifest This is a string variable having manifest permission
     * @return boolean If permission not granted then returns true or else false
     */
    public static boolean showLocationDialogIfNeeded(Context context, String locationPermissionManifest) {
        // False whenever the permission manager says no requests should be made. Otherwise true on
        // the first ask for this permission, even if it is already granted, or whenever it is not
        // granted.
        return PermissionsManager.shouldRequestPermission() &&
                (PersistenceManager.getInstance().isFirstTimeAskingPermission(locationPermissionManifest)
                        || !PermissionsUtil.getInstance().hasPermission(context, locationPermissionManifest));
    }

    public static boolean isLineNotActiveShowErrorDialog(Context context) {
        // Shows a short toast as a side effect and returns true when no line is active.
        int activeLineCount = Lines.getInstance(context).getActiveLines().size();
        boolean isLineNotActive = activeLineCount <= 0;
        if (isLineNotActive) {
            Toast.makeText(context, context.getText(R.string.no_line_active), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public static boolean isBluetoothHeadsetConnected() {
        // Reports a connection on either the A2DP or the HEADSET profile; a null adapter means no
        // Bluetooth hardware and gives false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        boolean isBluetoothHeadsetConnected = (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
        if (!isBluetoothHeadsetConnected) {
            isBluetoothHeadsetConnected = (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
        }
        FileLogUtils.d(TAG, "isBluetoothHeadsetConnected :" + isBluetoothHeadsetConnected);
        return isBluetoothHeadsetConnected;
    }

    public static boolean isHeadphonesPlugged() {
        // Checks input and output devices for wired headphones, wired headsets and USB headsets;
        // Bluetooth devices are left to isBluetoothHeadsetConnected.
        AudioManager audioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS | AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo deviceInfo : audioDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || deviceInfo.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                FileLogUtils.d(TAG, "isHeadphonesPlugged() :true");
                return true;
            }
        }
        FileLogUtils.d(TAG, "isHeadphonesPlugged() : false");
        return false;
    }

    public static String getFormattedGoogleMapData(String longitude, String latitude, String address) {
        // Builds the 'GeoLocation||||' form that isGeoLocation accepts, placing longitude before
        // latitude. Any empty part gives null.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(address)) {
            return null;
        }
        return "GeoLocation" + "||||"
                + longitude + "||||" + latitude
                + "||||" + address;
    }

    /*
        This method is to check force logout flag is set on configuration.
     */
    public static boolean isForceLogoutOnConfig(Account account) {
        // Forcing logout requires an account without an access token together with an empty
        // session ID or client ID. A null account gives false.
        FileLogUtils.d(TAG, "isForceLogoutOnConfig()");
        boolean forceLogout = false;
        if (account == null) {
            FileLogUtils.d(TAG, "isForceLogoutOnConfig() ==>> account: null");
        } else {
            forceLogout = TextUtils.isEmpty(account.getAccessToken()) &&
                    (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId()) ||
                            TextUtils.isEmpty(PersistenceManager.getInstance().getUCCClientId()));
            if (forceLogout) {
                FileLogUtils.d(TAG, "isForceLogoutOnConfig() ==>> forceLogout: " + forceLogout);
            }
        }
        return forceLogout;
    }

    /*
    This method is used to reset the stored app state when the user signs out.
   */
    public static void resetDataOnSignOut() {
        // cancel app notification
        NotificationMngr.getInstance().cancelAllNotificatoins();
        //Delete stored huntgroup if exist.
        UCCMainApp.getInstance().getESIntertactor().deleteHuntGroup();
        // Clears sign-out state in sequence after notifications are cancelled and the hunt group
        // deleted: logout flags, device name, session info, CM mode, unused-line data, the stored
        // lines, recovery flags, session and client IDs, profile and registration status, then the
        // push token and the account.
        PersistenceManager.getInstance().storeUserLogoutStatus(true);
        PersistenceManager.getInstance().storeLinesActivationState(false);
        PersistenceManager.getInstance().setLogoutRequired(false);
        PersistenceManager.getInstance().setAppLogoutError("");
        PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage
                .PushEventMessageTag.UNKNOWN);
        PersistenceManager.getInstance().removeDeviceName();
        // The stored others URL is kept when the test environment type is set, so it survives
        // sign-out there.
        if (!LoginUtils.getInstance().isOthersTestEnviormentType()) {
            PersistenceManager.getInstance().storeOthersUrl("");
        }
        PersistenceManager.getInstance().storeUCCSessionInfo("");
        PersistenceManager.getInstance().storeUccCMModeStatus(false);
        PersistenceManager.getInstance().storeUnUsedLinesSynchedTime(-1L);//reset the last synched time
        PersistenceManager.getInstance().storeUnUsedVirtualLines(new LinkedHashMap<>());
        Lines.getInstance(UCCMainApp.getInstance()).deleteLines();
        LineErrorFragment.setIsSigningOut(false);
        RegUtils.resetAllRecoveryFlag();
        PersistenceManager.getInstance().storeUCCSessionId("");
        PersistenceManager.getInstance().storeUCCClientId("");
        PersistenceManager.getInstance().storeMavSDKUserProfile(null);
        PersistenceManager.getInstance().storeRegStatus(false);
        PersistenceManager.getInstance().storeSessionChannelInformation("");
        PersistenceManager.getInstance().storeFreshLineActivationState(true);

        //reset datastore & FCM pushToken
        Completable.fromCallable(() -> {
            // Deleting the instance ID blocks on the network, so it runs on an I/O thread and is
            // skipped offline; failures are only printed. The stored token below is cleared right
            // away without waiting for it.
            if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        PersistenceManager.getInstance().storePushToken("");
        new FcmClient().storeRegistrationId(UCCMainApp.getInstance(), "");
        AuthManager.getInstance().updateAccount(null);
    }

    /*
      This method is used to clear the task when user signout from app
      Parameter activity used when calling from dashboard activity when user signout
     */
    public static void clearTaskOnSignOut(Activity dashBoardActivity){
        // Resets the app icon badge, then finishes the screen one second later on a Handler bound
        // to the calling thread's looper, so this must run on a looper thread such as the main
        // thread. The SDK stop request is issued immediately, before the delayed finish.
        UCCMainApp.getInstance().updateAppIconBadge(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(dashBoardActivity != null) {
                        FileLogUtils.i(TAG, "signOut Activity :" + dashBoardActivity);
                        dashBoardActivity.finish();
                    } else {
                        // Without an explicit activity, the visible activity is finished unless it
                        // is the login screen; when no visible activity is known, the current
                        // activity is finished instead.
                        Activity mCurrentActivity = UCCMainApp.getInstance().getCurrentVisibleActivityContext();
                        FileLogUtils.i(TAG, "signOut mCurrentActivity :" + mCurrentActivity);
                        if (!(mCurrentActivity instanceof LoginActivity)) {
                            FileLogUtils.d(TAG,"signOut mCurrentActivity if  :" + mCurrentActivity + ", currentActivity: " + UCCMainApp.getInstance().getCurrentActivity());
                            if(mCurrentActivity != null) {
                                mCurrentActivity.finish();
                            } else if (UCCMainApp.getInstance().getCurrentActivity() != null) {
                                UCCMainApp.getInstance().getCurrentActivity().finish();
                            }
                        }
                    }
                } catch (Exception ex) {
                    FileLogUtils.e(TAG, "signOut Activity Finish Exception :" + ex.getMessage());
                }
            }
        }, 1000);
        stopSDKService();

    }

    private static void stopSDKService() {
        FileLogUtils.e(TAG, "stopSDKService() ==>> isServiceActive: "+ UCCSDKManagerImpl.isServiceActive());
        // Sends the stop action only while the SDK service is active, through startService so a
        // background app falls back to a foreground start.
        if (UCCSDKManagerImpl.isServiceActive()) {
            try {
                Class<?> clazz = UCCSDKManagerImpl.class;
                try {
                    clazz = Class.forName("com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(UCCMainApp.getInstance(), clazz);
                intent.setAction("com.valsaro.digits.android.ActionStopSDKManagerImplService");
                Utils.startService(UCCMainApp.getInstance(), intent);
            } catch (Exception serviceEx) {
                FileLogUtils.e(TAG, "signOut service start Exception :" + serviceEx.getMessage());
            }
        }
    }

    //Check the session invite to match with current Line and current active Session.
    public static boolean isCallInviteAllowed(JSONObject mBody) {
        // Anything that is not a session invitation is allowed. An invitation must target an
        // active line and match the current session ID; the line check runs first, and when it
        // fails it also requests a line status query and the session check is skipped. An
        // exception during the checks also reaches the final true.
        FileLogUtils.d(TAG, "isCallInviteAllowed");
        JSONObject sessionInviteObject = null;
        if(mBody != null && mBody.has("sessionInvitationNotification")) {
            try {
                if(mBody != null) {
                    sessionInviteObject = mBody.getJSONObject("sessionInvitationNotification");
                } else {
                    return false;
                }
                //Verify if call invite is on active line
                return (sessionInviteObject != null && isCallInviteOnActiveLine(sessionInviteObject) && isCallInviteMatchSessionId(sessionInviteObject));
            } catch (Exception lineEx) {
                FileLogUtils.e(TAG, "isCallInviteAllowed Exception:" + lineEx.getMessage());
            }
        }
        FileLogUtils.d(TAG, "isCallInviteAllowed allow since its not sessionInvitationNotification");
        return true;
    }

    public static boolean isCallInviteMatchSessionId(JSONObject sessionInviteObject) {
        FileLogUtils.d(TAG, "isCallInviteMatchSessionId");
        if(sessionInviteObject.has("callObjectRef")) {
            try {
                // Takes the text between 'v1/' and '/sessions' in callObjectRef and compares it,
                // ignoring case, with the stored session ID: '.../v1/abc123/sessions/...' yields
                // 'abc123'. If '/sessions' is absent the substring call throws, which is caught
                // and gives false.
                String callObjectRef = sessionInviteObject.getString("callObjectRef");
                if (!TextUtils.isEmpty(callObjectRef)) {
                    int startIndex = callObjectRef.indexOf("v1/");
                    int endIndex = callObjectRef.indexOf("/sessions");

                    String scriptId = callObjectRef.substring(startIndex + 3, endIndex);
                    FileLogUtils.d(TAG, "isCallInviteMatchSessionId :" + scriptId + " Local wrg sessionId:" + PersistenceManager.getInstance().getUCCSessionId());

                    if (scriptId.equalsIgnoreCase(PersistenceManager.getInstance().getUCCSessionId()))  {
                        FileLogUtils.d(TAG, "isCallInviteMatchSessionId true");
                        return true;
                    }
                    FileLogUtils.d(TAG, "isCallInviteMatchSessionId false");
                    return false;
                }

            } catch (Exception lineEx) {
                FileLogUtils.e(TAG, "isCallInviteMatchSessionId");
            }
        }
        FileLogUtils.d(TAG, "isCallInviteMatchSessionId No call object");
        return false;
    }

    public static boolean isCallInviteOnActiveLine(JSONObject sessionInviteObject) {
        FileLogUtils.d(TAG, "isCallInviteOnActiveLine");
        if(sessionInviteObject.has("receiverAddress")){
            try {
                // The receiver address is reduced to a number and compared with each registrable
                // phone line through PhoneNumberUtils.compare. With no match, the number is
                // flagged for a line status query before false is returned; an empty address or an
                // exception gives false without that flag.
                String inviteOnLine = sessionInviteObject.getString("receiverAddress");
                if (!TextUtils.isEmpty(inviteOnLine)) {
                    String callInviteLine = Number.extractOnlyNumberFromUri(inviteOnLine);
                    for (Line line : Lines.getInstance(UCCMainApp.getInstance()).getRegisterablePhoneLines()) {
                        if (PhoneNumberUtils.compare(line.lineId, callInviteLine)) {
                            FileLogUtils.d(TAG, "isCallInviteOnActiveLine true");
                            return true;
                        }
                    }
                    FileLogUtils.d(TAG, "isCallInviteOnActiveLine false");
                    PersistenceManager.getInstance().needLineStatusQuery(callInviteLine);
                    return false;
                }

            }catch (Exception lineEx) {
                FileLogUtils.e(TAG, "isCallInviteOnActiveLine");
            }
        }
        FileLogUtils.d(TAG, "isCallInviteOnActiveLine No line");
        return false;
    }

    /**
     * Method which reads aloud the passed message
     *
     * @param msg     message to be read aloud
     * @param context context of the app
     */
    public static void readOutData(String msg, Context context) {
        // Sends the message as an accessibility announcement event only when a screen reader was
        // detected; otherwise nothing is sent.
        if (isAccessibilitySettingsOn(context)) {
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
            accessibilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accessibilityEvent.getText().add(msg);
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
        }
    }

    /**
     * Method which is used to set the label of the click action
     *
     * @param view                view on which accessibility action should be added
     * @param accessibilityAction action label to be added
     */
    public static void updateAccessibilityReadout(View view, final String accessibilityAction) {
        // Replaces any accessibility delegate already set on the view, labelling its click action
        // with the given text so screen readers announce that label for the action.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, accessibilityAction));
            }
        });
    }

    /**
     * Method to check if TalkBack is enabled or not
     *
     * @param context
     * @return true if Talkback is enabled else false
     */
    public static boolean isTalkBackAccessibilitySettings(Context context) {
        // Same check as isAccessibilitySettingsOn, logged under its own messages.
        boolean accessibilityEnabled = false;
        FileLogUtils.d(TAG, " TalkBack Accessibility settings check");
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null) {
                return false;
            }
            List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            if (enabledServices != null) {
                for (AccessibilityServiceInfo enabledService : enabledServices) {
                    String serviceName = enabledService.getSettingsActivityName();
                    if (!TextUtils.isEmpty(serviceName) && (serviceName.contains(TALKBACK_SETTING_ACTIVITY_NAME))) {
                        accessibilityEnabled = true;
                        break;
                    }
                }
            }
            FileLogUtils.d(TAG, "TalkBack Accessibility settings service list:" + (enabledServices != null ? enabledServices.size() : 0));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "isTalkBackAccessibilitySettings Exception : " + Arrays.toString(e.getStackTrace()));
        }
        return accessibilityEnabled;
    }

    public static int itemRemovalTimeout() {
        // Gives screen-reader users five times as long: 15000 instead of 3000.
        return (Utils.isTalkBackAccessibilitySettings(UCCMainApp.getInstance())) ? 15000 : 3000;
    }

    public static boolean isEmailShortCodeNumber(String number) {
        // Only four-character input is considered, and non-numeric text leaves the value 0, which
        // falls in no range. Accepted values lie in 9701–9901, 4100–4299, 9101–9300, 3700–3899,
        // 3900–4099 or 9500–9700, or equal 6245, so '4150' gives true and '12345' false.
        int phoneNumber = 0;
        if(!TextUtils.isEmpty(number) && number.length() == 4) {
            try {
                phoneNumber = Integer.parseInt(number);
            } catch(Exception e) {
                FileLogUtils.e(TAG,"isEmailShortCodeNumber Exception :" + e.getMessage());
            }
            return  ((phoneNumber >= 9701 && phoneNumber <= 9901) || (phoneNumber >= 4100 && phoneNumber <= 4299)
                    || (phoneNumber >= 9101 && phoneNumber <= 9300) || (phoneNumber >= 3700 && phoneNumber <= 3899)
                    || (phoneNumber >= 3900 && phoneNumber <= 4099) || (phoneNumber >= 9500 && phoneNumber <= 9700)
                    || phoneNumber == 6245);
        }
        return false;
    }

    public static void launchE911PermissionsActivity(Activity activity, int requestCode, int permissionRequestCode) {
        // The permission request code travels as an extra; the result arrives in this activity's
        // onActivityResult under requestCode.
        Intent intent = new Intent(activity, LocationPermissionActivity.class);
        intent.putExtra("key_permission_request_code", permissionRequestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchE911PermissionsActivity(Fragment fragment, int requestCode, int permissionRequestCode) {
        // Fragment variant: the result returns to the fragment's onActivityResult, and the
        // fragment must be attached so getContext is non-null.
        Intent intent = new Intent(fragment.getContext(), LocationPermissionActivity.class);
        intent.putExtra("key_permission_request_code", permissionRequestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static boolean hasAllE911Permissions(Context context) {
        // Needs the fine location permission, a GPS provider on the device and GPS switched on;
        // hasGPSDevice runs before isGPSEnabled, so a null manager ends the chain before
        // isGPSEnabled would throw.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return PermissionsUtil.getInstance().hasPermission(context, mLocationPermission) && Utils.hasGPSDevice(locationManager)
                && Utils.isGPSEnabled(locationManager);
    }

    public static boolean shouldRefreshPushToken() {
        // Compares seconds since the last refresh with the configured TTL, so the TTL is read as
        // seconds. A stored time of 0 gives the whole epoch age, which passes any realistic TTL.
        long lastRefreshTime = PersistenceManager.getInstance().getPushTokenRefreshTime();
        long timeElapsed = (System.currentTimeMillis() - lastRefreshTime) / 1000L;
        FileLogUtils.i(TAG, "shouldRefreshPushToken lastRefreshTime:"+ lastRefreshTime+" TTL:"+DeviceConfigData.getInstance().getPushTokenTTL()+ " time elapsed:"+ timeElapsed);
        return timeElapsed >= DeviceConfigData.getInstance().getPushTokenTTL();
    }

    public static void showNoNetworkToast(Context context) {
        if (context != null) {
            // Uses the header text of configured message CD15 as the toast text, or a string
            // resource when none is configured; a null context shows nothing.
            DeviceConfigMessagesModel toastModalMessage = DeviceConfigData.getInstance().getModalMessage("CD15");
            if (toastModalMessage != null) {
                Toast.makeText(context, toastModalMessage.getHeadertext(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.offline_refresh_toast), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void showNoLinesEnabledDialog(Context context, boolean isTextLineDisabled) {
        if (context != null) {
            // The flag picks CDACT12 for a disabled text line and CDACT13 otherwise, each with a
            // matching string-resource fallback.
            DeviceConfigMessagesModel errorDescription = DeviceConfigData.getInstance().getModalMessage(isTextLineDisabled ? "CDACT12" : "CDACT13");
            if (errorDescription == null) {
                errorDescription = new DeviceConfigMessagesModel();
                errorDescription.setHeadertext(context.getString(isTextLineDisabled ? R.string.msg_refresh_no_line_error : R.string.call_refresh_no_line_error));
                errorDescription.setBodytext("");
                errorDescription.setCleft("");
                errorDescription.setCright(context.getString(R.string.ok));
            }
            Utils.showErrorDialog(errorDescription, context);
        }
    }

    public static void showNoConnectionBanner(boolean showBanner, boolean isAirplaneMode, TextView noNetworkBanner, Context context) {
        // When the banner is requested, airplane mode wins over recovery mode, which wins over the
        // plain no-internet text. When it is not requested, recovery mode with a working
        // connection still forces it visible with the recovery text. A null banner view changes
        // nothing but the log.
        FileLogUtils.d(TAG, "showNoConnectionBanner: show: " + showBanner + ", isAirplaneMode:" + isAirplaneMode);
        if (noNetworkBanner != null) {
            if (showBanner) {
                if (isAirplaneMode) {
                    noNetworkBanner.setText(context.getResources().getText(R.string.airplane_mode));
                } else if (PersistenceManager.getInstance().isForceRecover() && ConnectivityUtils.isInternetConnectivityAvailable()) {
                    noNetworkBanner.setText(context.getResources().getText(R.string.recovery_mode));
                } else {
                    noNetworkBanner.setText(context.getResources().getText(R.string.no_internet_connection));
                }
            } else {
                if (PersistenceManager.getInstance().isForceRecover() && ConnectivityUtils.isInternetConnectivityAvailable()) {
                    noNetworkBanner.setText(context.getResources().getText(R.string.recovery_mode));
                    showBanner = true;
                }
            }

            if (showBanner) {
                noNetworkBanner.setVisibility(View.VISIBLE);
            } else {
                noNetworkBanner.setVisibility(View.GONE);
            }
        }

        FileLogUtils.i(TAG, "isConnected: " + !showBanner + " and AirplaneMode: " + isAirplaneMode);
    }

    public static void showE911AddressUpdatedDialog(Context context) {
        if (context != null) {
            // Shown through showLineErrorDialog, so it appears only for a FragmentActivity
            // context.
            DeviceConfigMessagesModel errorDescription = DeviceConfigData.getInstance().getModalMessage("CD17");
            if (errorDescription == null) {
                errorDescription = new DeviceConfigMessagesModel();
                errorDescription.setHeadertext(context.getString(R.string.cd17_header_text));
                errorDescription.setBodytext(context.getString(R.string.cd17_desc_text));
                errorDescription.setCleft("");
                errorDescription.setCright(context.getString(R.string.ok));
            }
            showLineErrorDialog(errorDescription, context);
        }
    }

    //Show busy state dialog if line is getting activated/deactivated
    public static void showLineInProgressDialog(Context context) {
        // Suppressed entirely while a forced recovery is in progress.
        if(PersistenceManager.getInstance().isForceRecover()){
            FileLogUtils.d(TAG,"showLineInProgressDialog don't show when in recovery state");
            return;
        }
        if (context != null) {
            DeviceConfigMessagesModel modalMessage = DeviceConfigData.getInstance().getModalMessage("CDACT11");
            if (modalMessage == null) {
                modalMessage = new DeviceConfigMessagesModel();
                modalMessage.setHeadertext(context.getString(R.string.cdact11_header_text));
                modalMessage.setBodytext(context.getString(R.string.cdact11_desc_text));
                modalMessage.setCleft("");
                modalMessage.setCright(context.getString(R.string.cdact11_cright));
            }
            showLineErrorDialog(modalMessage,context);
        }
    }

    private static void showLineErrorDialog(DeviceConfigMessagesModel deviceConfigMessagesModel, Context ctx) {
        // Non-cancelable dialog shown only when the context is a FragmentActivity; otherwise
        // nothing appears.
        FileLogUtils.d(TAG," showLineErrorDialog "+deviceConfigMessagesModel.getBodytext());
        AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        alertFrag.setCancelable(false);
        FragmentManager fragmentManager = null;
        if(ctx instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            alertFrag.show(fragmentManager, "dialog");
        }
    }

    public static FragmentActivity unwrapContext(Context context) {
        // Unwraps ContextWrapper layers until a FragmentActivity is found. If the chain ends in
        // some other context the final cast throws ClassCastException; a null context returns
        // null.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    /**
     * Shows the call in progress dialog.
     * @param context current context
     */
    public static void showCallInProgressDialog(Context context) {
        if (context != null) {
            // Uses configured message CDACT14 or resource text, shown through showErrorDialog.
            DeviceConfigMessagesModel modalMessage = DeviceConfigData.getInstance().getModalMessage("CDACT14");
            if (modalMessage == null) {
                modalMessage = new DeviceConfigMessagesModel();
                modalMessage.setHeadertext(context.getString(R.string.cdact14_header_text));
                modalMessage.setBodytext(context.getString(R.string.cdact14_desc_text));
                modalMessage.setCleft("");
                modalMessage.setCright(context.getString(R.string.cdact14_cright));
            }
            Utils.showErrorDialog(modalMessage, context);
        }
    }

    /**
     * Remove lineId from list of participants
     * @param participantsList The particpantList from which the lineid has to be removed
     * @param lineId The LineId which has to be removed from particpantList
     * @return participantsList after removing given lineId from it.
     */
    public static ArrayList<String> excludeFromList(ArrayList<String> participantsList, String lineId) {
        // Changes the caller's list. Every entry PhoneNumberUtils.compare matches to lineId is
        // removed through Iterator.remove, which lets the loop continue without
        // ConcurrentModificationException; a single-entry list is left alone and so is not
        // emptied.
        if(participantsList.size() > 1) {
            Log.d(TAG,"excludeFromList:: lineId : " + lineId);
            Iterator<String> iterator = participantsList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (PhoneNumberUtils.compare(next, lineId)) {
                    iterator.remove();
                }
            }
        }
        Log.d(TAG,"excludeFromList:: participantsList size : " + participantsList.size());
        return participantsList;
    }

    public static String getGroupResourceUrl(String groupId) {
        // Appends ':443' when the WRG URL does not already end with it, then '/chat/v1/', the
        // session ID, '/group/' and the group ID: host h with session S and group G gives
        // 'h:443/chat/v1/S/group/G'.
        String wrgFqdnUrl = LoginUtils.getInstance().getWRGURL();
        wrgFqdnUrl = wrgFqdnUrl + (wrgFqdnUrl.endsWith(":443") ? "/chat/v1/" : ":443/chat/v1/");
        String sessionId = PersistenceManager.getInstance().getUCCSessionId();
        String url = wrgFqdnUrl + sessionId + "/group/" + groupId;
        return url;
    }

    /**
     * True when both dimensions are at most 500, boundaries included.
     */
    public static boolean isSticker(int height, int width) {
        FileLogUtils.d(TAG, "isSticker height:" + height + " width:" + width);
        if(height <= 500 && width <= 500 )  {
            FileLogUtils.d(TAG, "isSticker true height:" + height + " width:" + width);
            return true;
        }
        return false;
    }

    /**
     * Formats a matched group for search results. When the first member contains the key the usual
     * display name is used; otherwise the first matching member leads, followed by a count of
     * everyone else: 'a,b,c' searched for 'b' gives 'b & 2 others'. Strings without a comma, or
     * with no match, come back unchanged.
     */
    public static String getSearchedPhoneNumber(String phoneNumber, String searchedKey) {
        String match = "";
        FileLogUtils.d(TAG," getSearchedPhoneNumber from " + phoneNumber + " key " + searchedKey);
        if(phoneNumber.contains(",")) {
            String[] split = phoneNumber.split(",");
            if(split[0].contains(searchedKey)) {
                return Utils.getGroupChatDisplayName(split);
            } else {
                for (int item = 0; item < split.length; item++) {
                    if (split[item].contains(searchedKey)) {
                        match = split[item];
                        break;
                    }
                }
                if(!TextUtils.isEmpty(match)) {
                    if (split.length > 1) {
                        String othersNumberText = (split.length == 2) ? "1 other" : (split.length - 1) + " others";
                        phoneNumber = match + " & " + othersNumberText;
                    } else {
                        phoneNumber = match;
                    }
                }
            }
        }
        FileLogUtils.d(TAG," getSearchedPhoneNumber return " + phoneNumber);
        return phoneNumber;
    }

    public static String getLineRevokedNotificationMsg(Context context) {
        // Configured text without a placeholder gets '%s ' prefixed, so a later String.format puts
        // its argument at the start.
        String notificationText = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT08");
        if (TextUtils.isEmpty(notificationText)) {
            notificationText = context.getString(R.string.notification_account_revoked);
        } else if(!notificationText.contains("%s")) {
            notificationText = "%s" + " " + notificationText;
        }
        return notificationText;
    }

    public static String createResourceUrl(int mConversationType, String resourceUrl, String remoteUri) {
        // Type 0 builds the one-to-one path '/oneToOne/<remoteUri>/<resourceUrl>'; any other type
        // treats resourceUrl as the group ID and builds
        // '/group/<resourceUrl>/participants/<remoteUri>'. The host gets ':443' unless it already
        // ends with it.
        String wrgFqdnUrl = LoginUtils.getInstance().getWRGURL();
        wrgFqdnUrl = wrgFqdnUrl + (wrgFqdnUrl.endsWith(":443") ? "/chat/v1/" : ":443/chat/v1/");
        String sessionId = PersistenceManager.getInstance().getUCCSessionId();
        if(mConversationType == 0) {
            resourceUrl = wrgFqdnUrl + sessionId + "/oneToOne/"+remoteUri + "/" + resourceUrl;
        } else {
            resourceUrl = wrgFqdnUrl + sessionId + "/group/" + resourceUrl + "/participants/"+remoteUri ;
        }
        return resourceUrl;
    }

    public static FileType getFileType(String filePath) {
        // Looks at the text after the last '.', case-sensitive, so 'a.PDF' is FileType.other;
        // paths without a dot are other as well.
        String ex = null;
        int nameIndex = filePath.lastIndexOf('.');
        if (nameIndex != -1) {
            ex = filePath.substring(nameIndex + 1);
        }
        return ex != null && ex.equals("txt") ? FileType.Txt : ex != null && ex.equals("pdf") ? FileType.Pdf
                : ex != null && ex.equals("vcf") ? FileType.VCard : FileType.other;
    }


    /**
     * Check and format remote uri to E164
     * @param remoteUri remote uri to be formatted
     * @return formatted E164 remoteUri
     */
    public static String getFormattedRemoteUri(String remoteUri) {
        FileLogUtils.d(TAG, "getFormattedRemoteUri()!");
        // Chooses by the first characters: a leading '0' keeps only digits and '+'; a leading '+'
        // takes the DTMF-preserving branch; parentheses go through normalizeNumber, which turns
        // letters into keypad digits. Anything else matching PHONE_PATTERN becomes E.164 for
        // region US when the formatter accepts it, so '201-555-0123' may become '+12015550123'.
        // Input must be non-null.
        if (remoteUri.startsWith("0")) {
            remoteUri = Number.removeNonNumericChars(remoteUri);
            FileLogUtils.d(TAG, "remoteUri after removeNonNumericChars : " + remoteUri);
        } else if (remoteUri.startsWith("+")) {
            // Keep DTMF signals such as * # , in numbers starting with +
            remoteUri = Number.removeNonNumericCharsLeaveDtmfSignals(remoteUri);
            FileLogUtils.d(TAG, "remoteUri is starting with + don't do number formatting : " + remoteUri);

        } else if (remoteUri.contains("(") || remoteUri.contains(")")) {
            remoteUri = Number.normalizeNumber(remoteUri);
            FileLogUtils.i(TAG, "remoteUri after Number.normalizeNumber : " + remoteUri);
        }else {
            boolean isPhoneNumber = isPhoneNumber(remoteUri);
            FileLogUtils.i(TAG, "isPhoneNumber : " + isPhoneNumber);
            if (isPhoneNumber) {
                String e164Number = PhoneNumberUtils.formatNumberToE164(remoteUri, "US");
                FileLogUtils.i(TAG, "e164Number : " + e164Number);
                if (!TextUtils.isEmpty(e164Number)) {
                    remoteUri = e164Number;
                }
            }
        }
        return remoteUri;
    }

    public static String getRemoteUri(ArrayList<String> participantsList, String remoteUri) {
        // Null gives an empty string and one participant is normalized alone. For groups, the
        // originator is added when no participant reduces to the same text through
        // getRemoteUriReplaced; the caller's list is changed and then sorted and normalized by
        // getRemoteUriFromList.
        String remoteUriStr;
        if(participantsList == null) {
            remoteUriStr = "";
        }else if(participantsList.size() == 1){
            remoteUriStr = Utils.getRemoteUriFromList(participantsList);
        }else{
            boolean originatorExists = false;
            String orginatorNumber = Utils.getRemoteUriReplaced(remoteUri);
            for(String number : participantsList){
                if(orginatorNumber.equalsIgnoreCase(Utils.getRemoteUriReplaced(number))){
                    originatorExists = true;
                    break;
                }
            }
            if(!originatorExists){
                participantsList.add(orginatorNumber);
            }
            remoteUriStr =  Utils.getRemoteUriFromList(participantsList);
        }
        return remoteUriStr;
    }

    public static ArrayList<String> getParticipantList(String remoteUri, String fromAddress) {
        ArrayList<String> participantsList ;
        // A group string loses entries matching fromAddress; a single entry is kept even when it
        // is the originator.
        if(remoteUri.contains(",")) {
            participantsList = Utils.getParticipantListWithOutOriginator(remoteUri, fromAddress);
        } else {
            participantsList  = new ArrayList<>();
            participantsList.add(remoteUri);
        }
        return participantsList;
    }

    public static String getContactThumbnailPath(Context context) {
        String photoFile = null;
        // Writes the shared-contact drawable to a new uniquely named temp file in the external
        // cache on each call; any failure, including a drawable that is not a BitmapDrawable,
        // gives null.
        try {
            Bitmap bm = ((BitmapDrawable) context.getDrawable(R.drawable.contact_shared)).getBitmap();
            File file = File.createTempFile("temp-contact-tmb", ".jpg", context.getExternalCacheDir());
            OutputStream os = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            photoFile = file.getAbsolutePath();
        } catch (Exception ex) {
            // Ignore, tmb is not mandatory
            FileLogUtils.e("contact_info_fail", "contact_info_fail", ex);
        }
        return photoFile;
    }

    public static boolean containsGoogleMapUrl(String message) {
        // Null-tolerant test for the map link prefix that extractGoogleMapUrl parses.
        return !TextUtils.isEmpty(message) && message.contains("http://maps.google.com/maps?f=q&q=");
    }

    public static String extractGoogleMapUrl(String message) {
        // Reads the text from the '(' after the map link to the next ')', splits it on ',' and
        // needs at least two parts. The '(' itself is included, so '(47.6,-122.3)' yields
        // ['(47.6', '-122.3'] for StringUtils.createLocationLink. A null message throws.
        String googleMapData = null;
        if (message.contains("http://maps.google.com/maps?f=q&q=")) {
            int start = message.indexOf("(", message.indexOf("http://maps.google.com/maps?f=q&q="));
            if (start > 0) {
                int end = message.indexOf(")", start);
                if (end > 0) {
                    String latlong = message.substring(start, end);
                    String[] splitLatLong = latlong.split(",");
                    if(splitLatLong != null && splitLatLong.length > 1) {
                        googleMapData = StringUtils.createLocationLink(splitLatLong);
                    }
                }
            }
        }
        return googleMapData;
    }

    public static void copyInputStreamToFile(InputStream in, File file) {
        // Copies in 1 KB chunks. The output closes through try-with-resources and the input is
        // closed after a complete copy; errors are printed, not rethrown.
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the state of screen power and return true
     * if it is off
     */
    public static boolean isScreenOff() {
        // True if any display reports STATE_OFF; a null DisplayManager gives false.
        DisplayManager displayManager = (DisplayManager) UCCMainApp.getInstance()
                .getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) return false;
        Display[] displays = displayManager.getDisplays();
        boolean screenOff = false;
        for (Display display : displays) {
            if (display.getState() == Display.STATE_OFF) {
                screenOff = true;
            }
        }
        return screenOff;
    }

    public static boolean isCallIdPresent(String callId) {
        return CallManager.isCallIdPresent(callId);
    }

    /**
     * colorId is a color resource ID resolved through the view's context. SRC_IN tints every
     * opaque pixel of each compound drawable while keeping its alpha; empty drawable slots are
     * skipped.
     */
    public static void setTextViewDrawableColor(TextView textView, int colorId) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), colorId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Returns msg as per accessibility rules for talkback
     * @param cntx
     * @param sender
     * @param msgType
     * @param msgText
     * @param msgTxt
     * @param timeMillis
     * @param docType
     * @return
     */
    public static String getContentDescriptionForMsg(Context cntx, String sender, int msgType, String msgText, String msgTxt, long timeMillis, String docType) {
        // Builds a spoken description: sender, then a type label where 0 is photo, 1 video, 2
        // sticker, 3 contact, 4 audio, 5 document (or '<docType> file'), 6 location and anything
        // else text, then message text, status, 'at' and the formatted time. Empty parts are
        // skipped, though a sender leaves a double space before the label.
        FileLogUtils.d(TAG, "getContentDescriptionForMsg() ==>> sender: " + sender + ", mediaType: " + msgType + ", actualMessage: " + msgText 
                + ", msgStatus: " + msgTxt + ", timeStamp: " + timeMillis + ", ftType: " + docType);
        String str = TextUtils.isEmpty(sender) ? "" : sender + " ";
        switch (msgType) {
            case 0:
                str += " " + cntx.getResources().getString(R.string.photo_msg);
                break;
            case 1:
                str += " " + cntx.getResources().getString(R.string.video_msg);
                break;
            case 6:
                str += " " + cntx.getResources().getString(R.string.location_msg);
                break;
            case 4:
                str += " " + cntx.getResources().getString(R.string.audio_msg);
                break;
            case 2:
                str += " " + cntx.getResources().getString(R.string.sticker_msg);
                break;
            case 3:
                str += " " + cntx.getResources().getString(R.string.contact_msg);
                break;
            case 5:
                if (TextUtils.isEmpty(docType)) {
                    str += " " + cntx.getResources().getString(R.string.document_msg);
                } else {
                    str += " " + docType + " " + cntx.getResources().getString(R.string.file);
                }
                break;
            default:
                str += " " + cntx.getResources().getString(R.string.text_msg);
                break;
        }
        str += " " + (TextUtils.isEmpty(msgText) ? "" : msgText + " ")
                + (!TextUtils.isEmpty(msgTxt) ? msgTxt + " " : "")
                + cntx.getResources().getString(R.string.at) + " "
                + DateUtils.Date.getTime(cntx, timeMillis);
        return str;
    }

    public static String getTalkBackSenderNameFormat(Context cntx, String sender, boolean isSent) {
        FileLogUtils.d(TAG, "getTalkBackSenderNameFormat() ==>> sender: " + sender + ", isOutGoing: " + isSent);
        // Sent messages use the 'your' string. A received sender that is a valid phone number once
        // spaces are removed has hyphens dropped and two spaces put after every character but the
        // last, so '201' becomes '2  0  1' with each digit standing apart.
        if (isSent) {
            sender = cntx.getResources().getString(R.string.your);
        } else if(NumberUtils.isValidPhoneNumber(sender.replaceAll(" ",""))){
            sender = sender.replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ");
        }
        return sender;
    }

    /**
     * Check searchKeyword in the name and the number
     * @param item
     * @param searchedString
     * @return
     */
    public static boolean isSearchKeyExists(CallLogEntry item, String searchedString) {
        // The name has parentheses with adjacent whitespace, and hyphens, removed: '(201)
        // 555-0123' becomes '2015550123'. The key is quoted so regex characters match literally,
        // and it is searched case-insensitively in that name, the name without spaces, and the raw
        // number.
        String name=item.getName().replaceAll("\\s*([()])\\s*", "").replaceAll("-", "");
        return (Pattern.compile(Pattern.quote(searchedString), Pattern.CASE_INSENSITIVE).matcher(name).find()
                || Pattern.compile(Pattern.quote(searchedString), Pattern.CASE_INSENSITIVE).matcher(name.replace(" ","")).find()
                || Pattern.compile(Pattern.quote(searchedString), Pattern.CASE_INSENSITIVE).matcher(item.getNumber()).find());
    }

    public static void readDataForChipAccessibility(Contact contact, String accessibilityContent) {
        // Reads the first non-empty of name, number and email followed by the extra content; a
        // phone-like name or number is spaced digit by digit the same way as in
        // getTalkBackSenderNameFormat.
        if (!TextUtils.isEmpty(contact.getName())) {
            if (NumberUtils.isValidPhoneNumber(contact.getName())) {
                Utils.readOutData((contact.getName().replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ")) + accessibilityContent, UCCMainApp.getInstance());
            } else {
                Utils.readOutData(contact.getName() + accessibilityContent, UCCMainApp.getInstance());
            }
        } else if (!TextUtils.isEmpty(contact.getNumber())) {
            if (NumberUtils.isValidPhoneNumber(contact.getNumber())) {
                Utils.readOutData((contact.getNumber().replaceAll("[-]", "").replaceAll(".(?!$)", "$0  ")) + accessibilityContent, UCCMainApp.getInstance());
            } else {
                Utils.readOutData(contact.getNumber() + accessibilityContent, UCCMainApp.getInstance());
            }
        } else if (!TextUtils.isEmpty(contact.getEmail())) {
            Utils.readOutData(contact.getEmail() + accessibilityContent, UCCMainApp.getInstance());
        }
    }

    /**
     * This method is used to re-register wrg only if there was change in CMFallback.
     *
     * @param storedCMFallback
     * @param currentCMFallback
     */
    public static void sendReRegisterForCMFallback(boolean storedCMFallback, boolean currentCMFallback) {
        FileLogUtils.e(TAG, "sendReRegisterForCMFallback storedCMFallback:" + storedCMFallback);
        // Re-registration is requested only when the CM fallback setting changed; the action goes
        // to the SDK manager class through startService.
        if (storedCMFallback != currentCMFallback) {
            try {
                Intent serviceIntent = new Intent(UCCMainApp.getInstance(), UCCMainApp.getInstance().getSDKManagerClass());
                serviceIntent.setAction("com.valsaro.digits.android.UCC_WRG_REG_TERMINATED_RECOVERY_PNS");
                startService(UCCMainApp.getInstance(), serviceIntent);
            } catch (Exception serviceEx) {
                FileLogUtils.e(TAG, "sendReRegisterForCMFallback Exception:" + serviceEx.getMessage());
            }
        }
    }

    /**
     * This method is used to return the size of navigation bar.
     *
     * @param activity
     * @return
     */
    public static int getNavigationBarHeight(Context activity) {
        int result = 0;
        // Reports the platform navigation bar dimension, or 0 when the device has a permanent menu
        // key or the resource is absent; it does not check whether a bar is actually on screen.
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (resourceId > 0) {
            if (!hasMenuKey) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        FileLogUtils.d(TAG, "getNavigationBarHeight() ==>> height: " + result);
        return result;
    }

    public static void handleDndonUpgrade(Context context) {
        // For each line awaiting activation, clears its missed-call, message and voicemail
        // notification status, then opens the upgrade info screen and asks for the lines to be
        // reactivated.
        for (Line line : Lines.getInstance(UCCMainApp.getInstance()).getLinesToBeActivated()) {
            PersistenceManager.getInstance().clearMissedCallNotificationsStatus(line.lineId);
            PersistenceManager.getInstance().clearNewMessageNotificationsStatus(line.lineId);
            PersistenceManager.getInstance().clearNewVMNotificationsStatus(line.lineId);
        }
        context.startActivity(new Intent(context, DNDUpgradeInfoActivity.class));
        UCCMainApp.getInstance().getESIntertactor().reactivateLinesOnUpgradeToDnd();
    }

    public static boolean isDNDOn(String lineId) {
        // True only when the line exists and its dndState is 0.
        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
        return null != line && line.dndState == 0;
    }

    public static void hideScreenFromRecents(Activity activity, boolean startAfterAppEnable) {
        // FLAG_SECURE blocks screenshots and blanks the recents thumbnail; it is set only when
        // requested and the app lock is password-locked, and cleared otherwise.
        if(startAfterAppEnable && AppLockManager.getInstance().getAppLock().isPasswordLocked()){
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }else{
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static String getNetworkLocationInfoData(Context context) {
        // Needs coarse location permission; the header is built from the first registered cell,
        // with a separate builder on Android 11 and later. No permission, no cells or no
        // registered cell gives null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && ActivityCompat.checkSelfPermission(UCCMainApp.getInstance(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<CellInfo> cell = tm.getAllCellInfo();
            if (cell != null && cell.size() > 0) {
                FileLogUtils.d(TAG, "[getNetworkLocationInfoData] "+cell);
                for (CellInfo cellInfo : cell) {
                    if (cellInfo.isRegistered()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            return com.norlerel.sdk.conn.utils.ConnectivityUtils.getPANIHeaderAndroid11(cellInfo, tm.getNetworkOperator());
                        } else {
                            return com.norlerel.sdk.conn.utils.ConnectivityUtils.getPANIHeader(cellInfo, tm.getNetworkOperator());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
        This method is used to get the google map key from meta data
       @return String map key
     */
    public static String getMapKey() {
        // Reads the map API key from the app's manifest meta-data. An exception, such as a missing
        // meta-data bundle, leaves an empty string, while a bundle without that key gives null.
        String key = "";
        try {
            Context context = UCCMainApp.getInstance();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            key = bundle.getString("com.google.android.geo.API_KEY");
        } catch (Exception e) {
            FileLogUtils.e(TAG,"getMapKey Exception : " + e.getMessage());
        }
        return key;
    }

    /**
     * Inclusive ranges: 20–22 and 25–29 count as images.
     */
    public static boolean isImage(int type) {
        return (((type >= 20) && (type <= 22)) || ((type >= 25) && (type <= 29)));
    }

    /**
     * Inclusive range 30–38 counts as video.
     */
    public static boolean isVideo(int type) {
        return (((type >= 30) && (type <= 38)));
    }

    /**
     * 23 and 24 count as stickers; unrelated to isSticker(int, int), which tests dimensions.
     */
    public static boolean isSticker(int type) {
        return (type == 24) || (type == 23);
    }

    /**
     * Inclusive ranges 40–49 and 400–401 count as audio.
     */
    public static boolean isAudio(int type) {
        return (((type >= 40) && (type <= 49)) || ((type >= 400) && (type <= 401)));
    }

    /**
     * Only 60 counts as a contact.
     */
    public static boolean isContact(int type) {
        return (type == 60);
    }

    public static class Array {
        /**
         * Null gives an empty array; a null element throws when unboxed.
         */
        public static int[] toIntArray(List<Integer> values) {
            if (values == null) {
                return new int[0];
            }
            int[] arr = new int[values.size()];
            int i = 0;
            Iterator<Integer> iterator = values.iterator();
            while (iterator.hasNext()) {
                arr[i++] = iterator.next().intValue();
            }
            return arr;
        }

        /**
         * Gives '[1, 2, 3]' for {1, 2, 3}, '[]' for an empty array and '' for null; the trailing
         * ', ' is cut at the last comma.
         */
        public static String toString(int[] arr) {
            if (arr == null) {
                return "";
            }
            String out = "[";
            if (arr.length > 0) {
                // print all elements, each followed by ", "
                for (int i : arr) {
                    out += String.valueOf(i) + ", ";
                }
                // remove the last , from previous for statement
                out = out.substring(0, out.lastIndexOf(","));
            }

            out += "]";
            return out;
        }

        /**
         * Joins with the separator between items only; a null list gives '' and null items print
         * as 'null'.
         */
        public static String toString(ArrayList<String> nameList, final String SEPARATOR_COMMA) {
            if (nameList == null) {
                return "";
            }
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < nameList.size(); i++) {
                result.append(nameList.get(i));
                if (i != nameList.size() - 1) {
                    result.append(SEPARATOR_COMMA);
                }
            }
            return result.toString();
        }

        /**
         * Array form of the same join, with the same null handling.
         */
        public static String toString(String[] stringArray, final String separator) {
            if (stringArray == null) {
                return "";
            }
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < stringArray.length; i++) {
                result.append(stringArray[i]);
                if (i != stringArray.length - 1) {
                    result.append(separator);
                }
            }
            return result.toString();
        }

        /**
         * Order follows the set's iteration order; null gives an empty array.
         */
        public static String[] toStringArray(Set<String> set) {
            if (set == null) {
                return new String[0];
            }
            String[] arr = new String[set.size()];
            int i = 0;
            for (String s : set) {
                arr[i++] = s;
            }
            return arr;
        }

        /**
         * Copies in list order; null gives an empty array.
         */
        public static String[] toStringArray(List<String> list) {
            if (list == null) {
                return new String[0];
            }
            String[] arr = new String[list.size()];
            int i = 0;
            for (String s : list) {
                arr[i++] = s;
            }
            return arr;
        }

        /**
         * Null gives a new empty list that callers may add to.
         */
        public static ArrayList<String> toStringArrayList(String[] arr) {
            if (arr == null) {
                return new ArrayList<>();
            }
            ArrayList<String> list = new ArrayList<>(arr.length);
            for (String s : arr) {
                list.add(s);
            }
            return list;
        }

        /**
         * Duplicates collapse and order is lost because a HashSet is used; null gives an empty
         * set.
         */
        public static Set<String> toStringSet(String[] arr) {
            if (arr == null) {
                return new HashSet<>();
            }
            Set<String> set = new HashSet<>();
            for (String s : arr) {
                set.add(s);
            }
            return set;
        }

        /**
         * Natural String order, or reversed when asked; the set must be non-null and free of null
         * elements, which TreeSet rejects.
         */
        public static SortedSet<String> sortSet(Set<String> set, boolean isReverseOrder) {
            SortedSet<String> sortedSet;
            if (isReverseOrder) {
                sortedSet = new TreeSet<>(Collections.reverseOrder());
            } else {
                sortedSet = new TreeSet<>();
            }
            sortedSet.addAll(set);
            return sortedSet;
        }

        /**
         * Split the string on the delimiter.
         *
         * @param value
         * @param delimiter
         * @return
         */
        public static List<String> splitToList(String value, String delimiter) {
            // The delimiter is a regular expression because String.split is used, so '.' or '|'
            // must be escaped. Trailing empty pieces are dropped: 'a,,b,' gives ['a', '', 'b'].
            // Null gives Collections.emptyList(), which cannot be modified.
            List<String> result = null;
            if (value != null) {
                String[] arr = value.split(delimiter);
                if (arr.length > 0) {
                    result = new ArrayList<>(arr.length);
                    java.util.Collections.addAll(result, arr);
                }
            }
            return result == null ? Collections.<String>emptyList() : result;
        }

        /**
         * Split the string on the delimiter.
         *
         * @param value
         * @param delimiter
         * @return
         */
        public static String[] splitToStringArray(String value, String delimiter) {
            // Same splitting rules as splitToList, returned as an array.
            return toStringArray(splitToList(value, delimiter));
        }

        /**
         * Pieces that do not parse as integers are logged and skipped: '1,x,3' gives [1, 3], and '
         * 2' with a space also fails parseInt. Empty text or delimiter gives an empty array.
         */
        public static int[] splitToIntArray(String str, String delimiter) {
            List<Integer> list = new ArrayList<>();
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(delimiter)) {
                String[] arr = str.split(delimiter);
                for (String s : arr) {
                    try {
                        list.add(Integer.parseInt(s));
                    } catch (NumberFormatException ex) {
                        FileLogUtils.e(TAG, "splitToIntArray()  " + ex);
                    }
                }
            }
            return toIntArray(list);
        }


        /**
         * A delimiter is added only once the builder holds text, so leading empty or null items
         * add nothing: [null, 'a'] gives 'a' while ['a', '', 'b'] gives 'a,,b'. The list must be
         * non-null.
         */
        public static String joinToString(List<String> list, String delimiter) {
            StringBuilder result = new StringBuilder();
            for (String s : list) {
                if (result.length() > 0) {
                    result.append(delimiter);
                }
                if (s != null) {
                    result.append(s);
                }
            }
            return result.toString();
        }

        /**
         * Joins the array elements with the delimiter.
         *
         * @param stringArray
         * @param delimiter
         * @return
         */
        public static String joinToString(String[] stringArray, String delimiter) {
            // A null array or delimiter gives ''; null elements print as 'null'.
            String result = "";
            if (stringArray != null && delimiter != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stringArray.length; i++) {
                    stringBuilder.append(stringArray[i]);
                    if (i != stringArray.length - 1) {
                        stringBuilder.append(delimiter);
                    }
                }
                result = stringBuilder.toString();
            }
            return result;
        }

        /**
         * A null array or delimiter gives ''.
         */
        public static String joinToString(int[] intArray, String delimiter) {
            StringBuilder result = new StringBuilder();
            if (intArray != null && delimiter != null) {
                for (int item : intArray) {
                    if (result.length() > 0) {
                        result.append(delimiter);
                    }
                    result.append(item);
                }
                return result.toString();
            }
            return "";
        }

        /**
         * Boxed variant; a null element throws when unboxed in the loop.
         */
        public static String joinToString(Integer[] intArray, String delimiter) {
            StringBuilder result = new StringBuilder();
            if (intArray != null && delimiter != null) {
                for (int item : intArray) {
                    if (result.length() > 0) {
                        result.append(delimiter);
                    }
                    result.append(item);
                }
                return result.toString();
            }
            return "";
        }
    }

    public static class Number {
        /**
         * Characters removed by stripSeparators; the set below is filled from this array once when
         * the class loads.
         */
        private static final char[] SEPARATORS = {'-', '(', ')', ' ', '/', '\\'};
        private static HashSet<Character> numberSeparatorsSet = new HashSet<>(SEPARATORS.length);
        static {
            for (char ch : SEPARATORS)
                numberSeparatorsSet.add(ch);
        }

        // Remove anything but numbers and + from the passed string
        public static String removeNonNumericChars(String inputNumber) {
            // '+1 (201) 555-0123' gives '+12015550123'; a '+' in any position survives.
            if(inputNumber == null){
                return null;
            }
            return inputNumber.replaceAll("[^+0-9]", "");
        }

        /**
         * Also keeps '*', '#' and ',', so '+1 425,,123#' gives '+1425,,123#'; null or empty is
         * returned as is.
         */
        public static String removeNonNumericCharsLeaveDtmfSignals(String number) {
            if (TextUtils.isEmpty(number)) {
                return number;
            }
            return number.replaceAll("[^\\+\\*\\#,0-9]", "");
        }

        /*
        Keeps only digits (and a leading +); if letters are present they are
        converted to keypad digits first.
         */
        public static String normalizeNumber(String inputNumber) {
            // A '+' survives only at position 0. The first ASCII letter restarts the work on the
            // whole input with letters turned into keypad digits, so '1-800-ABCDEFG' gives
            // '18002223334'; the converted text has no letters, so the recursion ends after one
            // level. Character.digit also accepts non-ASCII decimal digits and writes their ASCII
            // value.
            if (inputNumber == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0, count = inputNumber.length(); i < count; i++) {
                char ch = inputNumber.charAt(i);
                int value = Character.digit(ch, 10);
                if (value != -1) {
                    builder.append(value);
                } else if(i == 0 && (ch == '+')) {
                    builder.append(ch);  //To allow only + in begining
                } else if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                    FileLogUtils.d(TAG, "normalizeNumber(): " + "number before: " + inputNumber);
                    String convertedNumber = normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(inputNumber));
                    FileLogUtils.d(TAG, "normalizeNumber(): " + "number after: " + convertedNumber);
                    return convertedNumber;
                }
            }
            return builder.toString();
        }

        /**
         * Only ASCII letters count; null gives false.
         */
        public static boolean containsLetters(String uri) {
            boolean contains = false;
            if (uri != null) {
                for (int i = 0, count = uri.length(); i < count; i++) {
                    char ch = uri.charAt(i);
                    if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                        contains = true;
                        break;
                    }
                }
            }
            return contains;
        }

        /**
         * Normalizes each entry in order; the list must be non-null.
         */
        public static ArrayList<String> normalizeNumberList(ArrayList<String> numbers) {
            ArrayList<String> uris = new ArrayList<String>(numbers.size());

            for (String uri : numbers) {
                uris.add(normalizeNumber(uri));
            }
            return uris;
        }

        /**
         * Normalizes the user part between a 'sip:' or 'tel:' prefix and any '@': 'sip:+1 (201)
         * 555-0123@h' gives 'sip:+12015550123@h'. The prefix is taken as the first four
         * characters. Input containing neither scheme leaves the number empty, so the result is an
         * empty string.
         */
        public static String reformatUri(String uri) {
            String domain = "";
            String number = "";
            String prefix = "";
            if (uri.contains("sip:") || uri.contains("tel:")) {
                prefix = uri.substring(0, 4);
                if(uri.contains("@")) {
                    domain = uri.substring(uri.indexOf("@"));
                    number = uri.substring(4, uri.indexOf("@"));
                } else {
                    number = uri.substring(4);
                }
            }
            number = Utils.Number.normalizeNumber(number);
            uri = prefix + number + domain;
            return uri;
        }

        /**
         * True when the domain after '@', up to any ';', contains ':', as in 'a@host:5060'.
         */
        public static boolean isDomainContainsIPPort(String uri) {
            String domain = extractDomain(uri);
            return (domain != null && domain.contains(":"));
        }

        /**
         * Chatbot URIs keep their domain and lose only ';user=phone'. Otherwise one scheme prefix
         * is removed, and a parameter-free value that passes isValidEmailAddress and has no port
         * comes back as a lower-cased, trimmed email. The rest is cut at the earlier of ';' and
         * '@' and has spaces removed: 'sip:+12015550123@h;user=phone' gives '+12015550123'. Null
         * stays null.
         */
        public static String extractOnlyNumberFromUri(String uri) {
            if(isChatbotContact(uri)){
                if(uri.contains(";user=phone")) {
                    uri = uri.replace(";user=phone", "");
                }
                return uri;
            }
            if (uri != null) {
                if (uri.startsWith("sip:")) {
                    uri = uri.substring(4);
                } else if (uri.startsWith("<sip:")) {
                    uri = uri.substring(5);
                } else if (uri.startsWith("tel:")) {
                    uri = uri.substring(4);
                } else if (uri.startsWith("<tel:")) {
                    uri = uri.substring(5);
                }

                //if the uri does have any "name port param, ignore the email address"
                if (!uri.contains(";")) {
                    if (isValidEmailAddress(uri) && !isDomainContainsIPPort(uri)) {
                        return uri.toLowerCase(Locale.ROOT).trim();
                    }
                }
                // Holds the index of ';' first and then the earlier of ';' and '@'.
                int firstIndexOfColonOrAt = uri.indexOf(';');
                int firstIndexOfAt = uri.indexOf('@');
                if (firstIndexOfColonOrAt > -1 && firstIndexOfAt > -1) {
                    firstIndexOfColonOrAt = Math.min(firstIndexOfColonOrAt, firstIndexOfAt);
                } else if (firstIndexOfAt > -1) {
                    firstIndexOfColonOrAt = firstIndexOfAt;
                }
                if (firstIndexOfColonOrAt > -1) {
                    uri = uri.substring(0, firstIndexOfColonOrAt);
                }
            }

            return uri != null ? uri.replaceAll(" ", "") : null;
        }
        /**
         * Addresses on domains containing '.carrier.example' or '3gppnetwork' are excluded so
         * network identities are not taken for email.
         */
        private static boolean isValidEmailAddress(String uri) {
            String domain = extractDomain(uri);
            if (domain != null && !domain.contains(".carrier.example") && !domain.contains("3gppnetwork")) {
                return isEmailAddress(uri);
            } else {
                return false;
            }
        }

        public static String extractNumberFromUriWithDomain(String uri) {
            // Keeps everything before '@', scheme included: 'sip:425@h' gives 'sip:425'.
            if(!TextUtils.isEmpty(uri) && uri.contains("@")){
                int endIndex = uri.indexOf('@');
                uri = uri.substring(0,endIndex);
            }
            return uri;
        }

        public static String extractNumberFromUri(String uri) {
            // Unlike extractOnlyNumberFromUri, 'tel:+' drops the '+', emails are lower-cased
            // without the domain exclusion or trimming, and spaces are kept: 'tel:+12015550123;x'
            // gives '12015550123'.
            if (uri != null) {
                if (uri.startsWith("sip:")) {
                    uri = uri.substring(4);
                } else if (uri.startsWith("<sip:")) {
                    uri = uri.substring(5);
                } else if (uri.startsWith("tel:+")) {
                    uri = uri.substring(5);
                } else if (uri.startsWith("tel:")) {
                    uri = uri.substring(4);
                } else if (uri.startsWith("<tel:")) {
                    uri = uri.substring(5);
                }
                if (isEmailAddress(uri)) {
                   return uri.toLowerCase(Locale.ROOT);
                }

                int firstIndexOfColonOrAt = uri.indexOf(';');
                int firstIndexOfAt = uri.indexOf('@');
                if (firstIndexOfColonOrAt > -1 && firstIndexOfAt > -1) {
                    firstIndexOfColonOrAt = Math.min(firstIndexOfColonOrAt, firstIndexOfAt);
                } else if (firstIndexOfAt > -1) {
                    firstIndexOfColonOrAt = firstIndexOfAt;
                }
                if (firstIndexOfColonOrAt > -1) {
                    uri = uri.substring(0, firstIndexOfColonOrAt);
                }
            }
            return uri;
        }

        public static String extractEmailFromUri(String uri) {
            uri = uri.replaceAll("\"", "");
            if (uri.startsWith("sip:")) {
                uri = uri.substring(4);
            } else if (uri.startsWith("<sip:")) {
                uri = uri.substring(5);
            } else if (uri.startsWith("tel:")) {
                uri = uri.substring(4);
            } else if (uri.startsWith("<tel:")) {
                uri = uri.substring(5);
            }
            uri = uri.trim();


            int firstIndexOfSemiColon = uri.indexOf(";");

            if (firstIndexOfSemiColon > -1) {
                uri = uri.substring(0, firstIndexOfSemiColon);
            }
            if (uri.endsWith(">")) {
                uri = uri.substring(0, uri.length() - 1);
            }
            return uri;
        }



        public static String extractDomain(String uri) {
            // Text after the first '@' up to the first ';', so 'a@b;x' gives 'b'; without an '@'
            // the result is null.
            int firstIndexOfAt = uri.indexOf('@');
            if (firstIndexOfAt > -1) {
                uri = uri.substring(firstIndexOfAt + 1);
                int firstIndexOfSemiColon = uri.indexOf(";");

                if (firstIndexOfSemiColon > 0) {
                    return uri.substring(0, firstIndexOfSemiColon);
                }
                return uri;
            }

            return null;
        }

        /**
         * @param uriLink
         * @return number
         */
        public static String extractNumberFromUriLink(String uriLink) {
            if (uriLink != null) {
                if (uriLink.startsWith("sip://") || uriLink.startsWith("tel://")) {
                    uriLink = uriLink.replace("sip://", "");
                    uriLink = uriLink.replace("tel://", "");
                }
                if (uriLink.contains("@")) {
                    uriLink = uriLink.substring(0, uriLink.indexOf("@"));
                }


            }
            return uriLink;
        }

        public static String extractNumberFromDomain(String uri) {
            // Email-like values go through extractNumberFromUri; anything else keeps only its
            // digits, so 'tel:+1-425' gives '1425'.
            if (isEmailAddress(uri)) {
                return extractNumberFromUri(uri);
            }
            StringBuilder number = new StringBuilder();
            for (int i = 0, count = uri.length(); i < count; i++) {
                char ch = uri.charAt(i);
                if (Character.isDigit(ch)) {
                    number.append(ch);
                }
            }
            return number.toString();
        }


        public static boolean isEmailAddress(String uri) {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            if(isChatbotContact(uri)){
                return false;
            }
            String domain = extractDomain(uri);
            if (TextUtils.isEmpty(domain) || domain.indexOf('.') == -1 || IPAddress.isValidIP(domain)) {
                return false;
            }
            return true;
        }

        public static boolean isShortCode(String number) {
            // Accepted lengths are 3 to 6 and 8 to 9 characters, whatever the characters are:
            // '12345' is a short code, while seven- and ten-character strings are not.
            if (TextUtils.isEmpty(number)) {
                return false;
            }
            int length = number.length();
            FileLogUtils.d(TAG, " isShort code : " + number + " length : " + length);
            if(( length >= 3 && length <= 6 && length !=7 ) || ( length > 7 && length <10)){
                FileLogUtils.d(TAG, " Number : " + number + " is a short code");
                return true;
            }
            return false;
        }

        /**
         * Builds a number only uri, given a phonenumber and an uri template
         * by inserting the number after the first ":" of the template
         * @param number the phone number from the phone context
         * @param domain the uri template, for example "sip:@domain"
         * @return a number only uri
         */
        public static String numberToUri(String number, String domain) throws Exception {
            // Inserts the number after the template's first ':' and then reformats: '201-555-0123'
            // with 'sip:@h' gives 'sip:2015550123@h'. An empty number, an empty template or a
            // template without ':' throws.
            if (number == null || number.length() == 0) {
                throw new Exception("Number is empty!");
            }

            if (domain == null || domain.length() == 0) {
                throw new Exception("Uri template is empty!");
            }

            if (!domain.contains(":")) {
                throw new Exception("Uri template is invalid!");
            }

            StringBuilder uri = new StringBuilder(domain);
            int index = domain.indexOf(":");
            uri = uri.insert(index + 1, number);
            uri = new StringBuilder(reformatUri(uri.toString()));
            return uri.toString();
        }

        public static String numberToUri(String number, String domain, int type) {
            // An empty number gives an empty string. TEL adds 'tel:' unless the number already
            // contains it. SIP adds 'sip:' likewise and, for a number without '@', appends the
            // domain after its first four characters, so 'sip:@h' contributes '@h'; the domain
            // must be non-null on this path.
            StringBuilder userId = new StringBuilder();
            if (TextUtils.isEmpty(number)) {
                FileLogUtils.e(TAG, "numberToUri(): empty number");
                return userId.toString();
            }
            if (type == OPTION_URI_FORMAT_TEL) {
                if (!number.contains("tel:")) {
                    userId.append("tel:");
                }
                userId.append(number);
            } else {
                if (!number.contains("sip:")) {
                    userId.append("sip:");
                }
                userId.append(number);
                if (!number.contains("@") && domain.length() > 4) {
                    userId.append(domain.substring(4, domain.length()));
                }
            }
            return userId.toString();
        }

        public static String[] numbersToUris(String[] numbers, String sipDomain) {
            // Each number gets 'sip:' unless it starts with it and '@' plus sipDomain unless it
            // has an '@', then is reformatted: '201-555-0123' gives 'sip:2015550123@' followed by
            // sipDomain.
            String[] uris = new String[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                uris[i] = "";
                if (!numbers[i].startsWith("sip:")) {
                    uris[i] = "sip:";
                }
                uris[i] += numbers[i];
                if (!numbers[i].contains("@")) {
                    uris[i] += "@" + sipDomain;
                }
                uris[i] = Utils.Number.reformatUri(uris[i]);
            }
            return uris;
        }

        public static String[] numbersToUris(String[] numbers) {
            // Same as the overload above with SIP_DOMAIN as the host.
            String[] uris = new String[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                uris[i] = "";
                if (!numbers[i].startsWith("sip:")) {
                    uris[i] = "sip:";
                }
                uris[i] += numbers[i];
                if (!numbers[i].contains("@")) {
                    uris[i] += "@" + SIP_DOMAIN;
                }
                uris[i] = Utils.Number.reformatUri(uris[i]);
            }
            return uris;
        }

        public static String[] numbersToUris(ArrayList<String> numbers) {
            // A null list becomes an empty array through Array.toStringArray.
            return numbersToUris(Array.toStringArray(numbers));
        }

        /**
         *
         * @param numbers
         * @param uriTemplate uri template, the number is inserted after its first ":"
         * @return
         */
        public static ArrayList<String> numbersToUris(ArrayList<String> numbers, String uriTemplate) {
            // Same insertion as numberToUri(number, domain) for each entry, without its checks on
            // the template.
            ArrayList<String> uris = new ArrayList<String>(numbers.size());

            for (String number : numbers) {
                StringBuilder uri = new StringBuilder(uriTemplate);
                int index = uriTemplate.indexOf(":");
                uri = uri.insert(index + 1, number);
                uris.add(reformatUri(uri.toString()));
            }

            return uris;
        }

        public static String[] urisToNumbers(String[] uris) {
            // Applies extractNumberFromUri to each element in order.
            String[] numbers = new String[uris.length];
            for (int i = 0; i < uris.length; i++) {
                numbers[i] = Utils.Number.extractNumberFromUri(uris[i]);
            }
            return numbers;
        }

        public static boolean isAlphaNumericNumber(String destination) {
            // True if any character, Unicode letters included, is a letter; null throws.
            for (int i = 0, count = destination.length(); i < count; i++) {
                char ch = destination.charAt(i);
                if (Character.isLetter(ch)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isValidNumber(String number) {
            // Strips separators, then accepts only digits with an optional '+' at the start: '+1
            // (201) 555-0123' passes, '425.555' fails because '.' is not a separator.
            if (number == null || number.length() <= 0) {
                return false;
            }
            String numberWithoutSeparators = stripSeparators(number);
            for (int i = 0; i < numberWithoutSeparators.length(); i++) {
                char ch = numberWithoutSeparators.charAt(i);
                if ((ch == '+' && i == 0) || Character.isDigit(ch)) {
                    continue;
                }
                return false;
            }
            return true;
        }

        public static String stripSeparators(String phoneNumber) {
            // Removes the characters in numberSeparatorsSet; null throws.
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < phoneNumber.length(); i++) {
                char c = phoneNumber.charAt(i);
                if (!numberSeparatorsSet.contains(c)) {
                    ret.append(c);
                }
            }
            return ret.toString();
        }

        public static boolean isNumberWithheld(String number) {
            // Exact matches, unlike isInvalidNumber: null, empty, a leading '-', or exactly
            // 'unknown' or 'anonymous' in any case.
            return number == null || number.length() == 0 || number.substring(0, 1).equals("-")
                    || number.toLowerCase().equals("unknown")
                    || number.toLowerCase().equals("anonymous");
        }

        // Adds the missing "sip:" scheme to an uri that has an @ but no ":" before it
        public static String fixInvalidSipUri(String sipUri) {
            // 'u@h' and 'u@h:5060' gain 'sip:'; 'sip:u@h' and values without '@' are returned as
            // given.
            if (sipUri == null || sipUri.length() == 0) {
                return sipUri;
            }
            final int colonIndex = sipUri.indexOf(':');
            final int atIndex = sipUri.indexOf('@');

            // We can consider it invalid if there is an @ and there is no : or : is after @
            if (atIndex > -1 && (colonIndex == -1 || colonIndex > atIndex))
                return "sip:"+sipUri;
            return sipUri;
        }

        //To know whether Contact/Recipient added in recipients list is a Chatbot or not
        public static boolean isChatbotContact(String uri){
            // Marker substring used by extractOnlyNumberFromUri, isEmailAddress and
            // getRemoteUriReplaced to pass chatbot addresses through untouched.
            return uri != null && uri.contains("@botplatform.");
        }

    }

    public static class IPAddress {
        private static final String IPADDRESS_PATTERN =
                "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

        private static Pattern pattern;
        private static Matcher matcher;


        /**
         * Validate ip address with regular expression
         * @param ip ip address for validation
         * @return true valid ip address, false invalid ip address
         */
        public static boolean isValidIP(final String ip){
            // The pattern is compiled on first use and reused afterwards; null input throws.
            if (pattern == null) {
                pattern = Pattern.compile(IPADDRESS_PATTERN);
            }
            return pattern.matcher(ip).matches();
        }
    }

    public enum UserType {
        ADMIN ,
        GRANTED_ADMIN,
        BUSINESS_ADMIN,
        NON_ADMIN,
        UNKNOWN
    }

}
