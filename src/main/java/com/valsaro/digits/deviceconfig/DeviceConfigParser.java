/*
 * Turns a device configuration response into the app's configuration parameters. When a response
 * is given, its "device-config" field is Base64-decoded into XML, converted to JSON with XmlToJson
 * and saved under a fixed file name; with no response, the JSON saved under that name is read back
 * instead. Either way, the "DeviceConfiguration" object is passed as text to
 * DeviceConfigParams.initialize, and only after that succeeds is every parsed value written to the
 * file log by reading it back from DeviceConfigParams. The class keeps no parsing state between
 * calls.
 */
package com.valsaro.digits.deviceconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance; each call to parseDeviceConfig starts from scratch and uses only its
 * arguments and the saved file.
 */
public class DeviceConfigParser {

	private static final String TAG = "DeviceConfigParser";
	/**
	 * Created on the first getInstance call and then held in this static field for as long as the
	 * class stays loaded.
	 */
	private static DeviceConfigParser mDeviceConfig;
	/**
	 * The one name used both when saving the converted JSON and when reading it back, so the two
	 * branches of parseDeviceConfig refer to the same stored config.
	 */
	public static final String DEVICE_CONFIG_JSON_FILE = "device_config_json.txt";
	
	/**
	 * Every call after the first returns the instance created by the first.
	 */
	public static DeviceConfigParser getInstance(){
		if (mDeviceConfig == null) {
			mDeviceConfig = new DeviceConfigParser();
		}
		return mDeviceConfig;
	}
	
	/**
	 * This method will Decode the Encoded DeviceConfig String to Original Data
	 * @param deviceConfigResponseJsonObject - Base64 Encoded String wrapped In JsonObject
	 * @return DecodedData --> the Original String
	 */
	private String getaBase64DecodedDeviceConfig(final JSONObject deviceConfigResponseJsonObject) {
		// Both stay null unless the key is present and decoding completes, so null is the single
		// "no config" result.
		byte[] byteArray = null;
		String decodedValue = null;
		try {
			// Only decode when the response carries the device config value
			if ((null != deviceConfigResponseJsonObject) && (deviceConfigResponseJsonObject.has("device-config"))) {
				// Decode the DeviceConfig Value from Base64 To Stream of Data
				byteArray = Base64.decode(
						deviceConfigResponseJsonObject.getString("device-config"), 0);
				// Convert this Stream into String Data
				decodedValue = new String(byteArray);
			}
		} catch (JSONException e) {
			// A JSONException is only logged; decodedValue is still null here, so the caller sees
			// the same result as for a missing key.
			FileLogUtils.d(TAG, "JSonException => " + e.toString());
		}
		// Null when the object is null, lacks "device-config", or reading the field throws;
		// otherwise the decoded bytes as text.
		return decodedValue;
	}
	
	/**
	 * Parse the whole DeviceConfig object
	 * @param context used to read the stored config file
	 * @param deviceConfigResponseJsonObject response holding the encoded config, or null to use the stored file
	 */
	public void parseDeviceConfig(final Context context, final JSONObject deviceConfigResponseJsonObject) {
        // Stays null on every failure path below, and a null value at the end skips both
        // initialization and logging.
        JSONObject jsonObject = null;
        //with a response we write it to the file, otherwise we read from the file
        if (deviceConfigResponseJsonObject != null){
            // A response without a usable "device-config" field yields null here.
            String strConfigData = getaBase64DecodedDeviceConfig(deviceConfigResponseJsonObject);
            // Logs only the length, not the decoded text, with zero standing for a null result.
            FileLogUtils.i(TAG, "parseDeviceConfig : strConfigData length : " + (strConfigData == null ? 0 : strConfigData.length()));
            // Returning here means nothing is written to the file and
            // DeviceConfigParams.initialize is not called for this response.
            if (strConfigData == null) return;
            //Convert Xml To JsonFormat
            final XmlToJson xmlToJson = new XmlToJson.Builder(strConfigData).build();
            // XmlToJson nests elements as JSON objects keyed by element name, so an input such as
            // <DeviceConfiguration><GlobalTimer>…</GlobalTimer></DeviceConfiguration> becomes an
            // object with a "DeviceConfiguration" key holding a "GlobalTimer" entry, which is the
            // key read further down.
            jsonObject = xmlToJson.toJson();
            // The path comes from the application instance's files directory rather than from the
            // context parameter.
            File configFile  = new File(UCCMainApp.getInstance().getFilesDir(), DEVICE_CONFIG_JSON_FILE);
            // FileWriter replaces any earlier contents, so the file holds only the latest
            // converted config, and try-with-resources closes it even when the write throws.
            try (FileWriter fileWriter = new FileWriter(configFile)) {
                fileWriter.write(jsonObject.toString());
            } catch (IOException e) {
                // A failed save is only logged; jsonObject is already set, so the new config is
                // still applied in memory even though the stored copy may be missing or stale.
                FileLogUtils.d(TAG, "parseDeviceConfig => " + e.toString());
            }
        }else{
            // Without a response, the config comes from text previously saved under the same file
            // name.
            String jsonString = FileUtils.readRawDataFile(context,DEVICE_CONFIG_JSON_FILE);
            try {
                // TextUtils.isEmpty is true for both null and "", so a missing or empty saved file
                // leaves jsonObject null and nothing is initialized.
                if(!TextUtils.isEmpty(jsonString)){
                    // Throws JSONException for malformed saved text, which is caught below.
                    jsonObject = new JSONObject(jsonString);
                }
            } catch (JSONException e) {
                // Malformed saved text is only logged, and jsonObject stays null.
                FileLogUtils.d(TAG, "parseDeviceConfig => " + e.toString());
            }
        }
        //calling to fill Object
        if (jsonObject!= null)
        try {
            // getJSONObject throws when "DeviceConfiguration" is absent or is not an object, which
            // skips printConfigInfo; the section is passed on as a string, not as the JSONObject
            // itself.
            DeviceConfigParams.initialize(jsonObject.getJSONObject("DeviceConfiguration").toString());
            // Runs only after initialize returns without throwing, because it reads the object
            // that initialize built.
            printConfigInfo();
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "parseDeviceConfig => " + e.toString());
        }
	}

    /**
     * Logs the parsed configuration by walking the DeviceConfigObject held by DeviceConfigParams,
     * section by section, so it must be called after DeviceConfigParams.initialize.
     */
    private void printConfigInfo() {
        // Fetched once and reused for every value logged below.
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        // Start and end markers bracket the dump so one parse can be picked out of the log.
        FileLogUtils.d(TAG,"<============ deviceConfigObject parsing started ============>");
        // Scalar values from the timer, FMFMF, Contacts, ConfigInfo, WB and SM_Adhoc sections are
        // joined into one log entry; HostPassword is written as a fixed mask and its value is
        // never fetched, so it never reaches the log.
        FileLogUtils.d(TAG,"GlobalTimer : "+deviceConfigObject.getGlobalTimer()+" GlobalRetry : "+deviceConfigObject.getGlobalRetry()+" ConfigReferesh : "+deviceConfigObject.getConfigRefresh()+" CWLURL : "+deviceConfigObject.getFMFMF().getCWLURL()+" FMFMURL : "+deviceConfigObject.getFMFMF().getFMFMURL()+" MaxForwarding : "+deviceConfigObject.getFMFMF().getMaxForwarding()+" OOOURL : "+deviceConfigObject.getFMFMF().getOOOURL()+" maxOOOChar : "+deviceConfigObject.getFMFMF().getMaxOOOChar()+" MaxForking : "+deviceConfigObject.getFMFMF().getMaxForking()+" FMFMEndPoint : "+deviceConfigObject.getFMFMF().getFMFMEndPoint()+" OOOEndPoint : "+deviceConfigObject.getFMFMF().getOOOEndPoint()+" CWLEndPoint : "+deviceConfigObject.getFMFMF().getCWLEndPoint()+" ContactsEndPoint : "+deviceConfigObject.getContacts().getContactsEndPoint()+" ContactSyncLimit : "+deviceConfigObject.getContacts().getContactSyncLimit()+" maxNumberChannelGroup : "+deviceConfigObject.getContacts().getmaxNumberChannelGroup()+" SearchContactsPageSize : "+deviceConfigObject.getContacts().getSearchContactsPageSize()+" ABTextT1 : "+deviceConfigObject.getContacts().getABTextT1()+" PersonalContactsSyncURL_PCC : "+deviceConfigObject.getContacts().getPersonalContactsSyncURL_PCC()+" ABTextT2 : "+deviceConfigObject.getContacts().getABTextT2()+" DownloadAllContactsPageSize : "+deviceConfigObject.getContacts().getDownloadAllContactsPageSize()+" ProfileRefresh : "+deviceConfigObject.getContacts().getProfileRefresh()+" maxMessagesGroup : "+deviceConfigObject.getContacts().getmaxMessagesGroup() +" ContactsURL : "+deviceConfigObject.getContacts().getContactsURL()+" PersonalContactsSyncURL_AB : "+deviceConfigObject.getContacts().getPersonalContactsSyncURL_AB()+" maxEmailChannelGroup : "+deviceConfigObject.getContacts().getmaxEmailChannelGroup() +" FullSynclimit : "+deviceConfigObject.getContacts().getFullSynclimit()+" version : "+deviceConfigObject.getConfigInfo().getversion()+" UndoLimit : "+deviceConfigObject.getWB().getUndoLimit() +" SMUpdateEndpoint : "+deviceConfigObject.getSM_Adhoc().getSMUpdateEndpoint()+ " DefaultMeetingDuration : "+deviceConfigObject.getSM_Adhoc().getDefaultMeetingDuration() +" CalendarPageSize : "+deviceConfigObject.getSM_Adhoc().getCalendarPageSize()+" HostPassword : ****"+" SMSetupEndPoint : "+deviceConfigObject.getSM_Adhoc().getSMSetupEndPoint());
        FileLogUtils.d(TAG,"Suggestions => keywords");
        // Each list is logged one entry per item after a header naming its path; an empty list
        // leaves only the header line.
        for(int i=0;i<deviceConfigObject.getSM_Adhoc().getSuggestions().getKeywordsItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getSM_Adhoc().getSuggestions().getKeywordsItems().get(i).getContent()+" type : "+deviceConfigObject.getSM_Adhoc().getSuggestions().getKeywordsItems().get(i).gettype()+" id : "+deviceConfigObject.getSM_Adhoc().getSuggestions().getKeywordsItems().get(i).getid());
        }
        // Continues with the remaining SM_Adhoc values and the first Messaging values.
        FileLogUtils.d(TAG,"SMUpdateURL : "+deviceConfigObject.getSM_Adhoc().getSMUpdateURL() +" DefaultView : "+deviceConfigObject.getSM_Adhoc().getDefaultView()+" CalendarDurationStart : "+deviceConfigObject.getSM_Adhoc().getCalendarDurationStart()+" SMSetupURL : "+deviceConfigObject.getSM_Adhoc().getSMSetupURL()+" CalendarSearchEndPoint : "+deviceConfigObject.getSM_Adhoc().getCalendarSearchEndPoint()+" CalendarSearchURL : "+deviceConfigObject.getSM_Adhoc().getCalendarSearchURL()+" maxFileSizeforMessages : "+deviceConfigObject.getMessaging().getmaxFileSizeforMessages()+" MaxParticipantsforMessages : "+deviceConfigObject.getMessaging().getMaxParticipantsforMessages()+" maxBulkDeleteFolder : "+deviceConfigObject.getMessaging().getmaxBulkDeleteFolder()+" AllowEmailMessaging : "+deviceConfigObject.getMessaging().getAllowEmailMessaging());
        FileLogUtils.d(TAG,"VVM => COS_Premium => COS");
        // Lists each class-of-service item under VVM's COS_Premium with its content and id.
        for(int i=0;i<deviceConfigObject.getMessaging().getVVM().getCOS_Premium().getCOSItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getMessaging().getVVM().getCOS_Premium().getCOSItems().get(i).getContent()+" id : "+deviceConfigObject.getMessaging().getVVM().getCOS_Premium().getCOSItems().get(i).getid());
        }
        // Covers VVM size limits and the Messaging limits for channels, mStore and bulk file and
        // folder operations.
        FileLogUtils.d(TAG,"RecordedSize : "+deviceConfigObject.getMessaging().getVVM().getRecordedSize()+" MaxCustom : "+deviceConfigObject.getMessaging().getVVM().getMaxCustom()+" CustomSize : "+deviceConfigObject.getMessaging().getVVM().getCustomSize()+" GreetingLengthExceed : "+deviceConfigObject.getMessaging().getVVM().getGreetingLengthExceed()+" MaxParticipantsforNumberChannels : "+deviceConfigObject.getMessaging().getMaxParticipantsforNumberChannels()+" geoLocationURL : "+deviceConfigObject.getMessaging().getgeoLocationURL()+" mStoreFetchEntries : "+deviceConfigObject.getMessaging().getmStoreFetchEntries()+" mStoreURL : "+deviceConfigObject.getMessaging().getmStoreURL()+" mStoreEndPoint : "+deviceConfigObject.getMessaging().getmStoreEndPoint() +" maxFileSizeforNumberChannel : "+deviceConfigObject.getMessaging().getmaxFileSizeforNumberChannel()+" maxEmailChannelSubject : "+deviceConfigObject.getMessaging().getmaxEmailChannelSubject() +" maxNumberChannelSubject : "+deviceConfigObject.getMessaging().getmaxNumberChannelSubject()+" maxBulkFileCopy : "+deviceConfigObject.getMessaging().getmaxBulkFileCopy()+" maxBulkFileMove : "+deviceConfigObject.getMessaging().getmaxBulkFileMove()+" maxBulkFolderMove : "+deviceConfigObject.getMessaging().getmaxBulkFolderMove()+" maxBulkFolderCopy : "+deviceConfigObject.getMessaging().getmaxBulkFolderCopy());
        // The template under TemplateID is a single item rather than a list, so it is logged once
        // without a loop.
        FileLogUtils.d(TAG,"template : content : "+deviceConfigObject.getMessaging().getTemplateID().gettemplateItems().getContent()+" template : type : "+deviceConfigObject.getMessaging().getTemplateID().gettemplateItems().gettype()+" template : id : "+deviceConfigObject.getMessaging().getTemplateID().gettemplateItems().getid());
        FileLogUtils.d(TAG,"maxFileSizeforEmailChannel : "+deviceConfigObject.getMessaging().getmaxFileSizeforEmailChannel()+" capabilityStorage : "+deviceConfigObject.getMessaging().getcapabilityStorage());
        FileLogUtils.d(TAG,"Messaging => EmergencyMessaging => code");
        // One line per emergency messaging code, giving its content and id.
        for(int i=0;i<deviceConfigObject.getMessaging().getEmergencyMessaging().getEMMessagingCodeItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getMessaging().getEmergencyMessaging().getEMMessagingCodeItems().get(i).getContent()+" id : "+deviceConfigObject.getMessaging().getEmergencyMessaging().getEMMessagingCodeItems().get(i).getid());
        }
        FileLogUtils.d(TAG,"MaxParticipantsforEmailChannels : "+deviceConfigObject.getMessaging().getMaxParticipantsforEmailChannels()+" maxBulkDeleteFile : "+deviceConfigObject.getMessaging().getmaxBulkDeleteFile());
        FileLogUtils.d(TAG,"Notifications => RegistrationEvents => event");
        // Each registration event item is logged with its content, type and id.
        for(int i=0;i<deviceConfigObject.getNotifications().getRegistrationEvents().getRegistrationEventItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getNotifications().getRegistrationEvents().getRegistrationEventItems().get(i).getContent()+" type : "+deviceConfigObject.getNotifications().getRegistrationEvents().getRegistrationEventItems().get(i).gettype()+" id : "+deviceConfigObject.getNotifications().getRegistrationEvents().getRegistrationEventItems().get(i).getid());
        }
        FileLogUtils.d(TAG,"Calling => EmergencyCalling => code");
        // Emergency calling codes are logged the same way as the messaging codes above.
        for(int i=0;i<deviceConfigObject.getCalling().getEmergencyCalling().getEMCallingCodeItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getCalling().getEmergencyCalling().getEMCallingCodeItems().get(i).getContent()+" type : "+" id : "+deviceConfigObject.getCalling().getEmergencyCalling().getEMCallingCodeItems().get(i).getid());
        }
        // Combines the Calling values with the first part of the LoginLogout section.
        FileLogUtils.d(TAG,"MaxPerAdHoc : "+deviceConfigObject.getCalling().getMaxPerAdHoc()+" temporary_contact_name_MO : "+deviceConfigObject.getCalling().gettemporary_contact_name_MO()+" fsrvccreattempts : "+deviceConfigObject.getCalling().getfsrvccreattempts() + " EmergencyBounceBack : "+deviceConfigObject.getCalling().getEmergencyBounceBack()+" SIMIdentityEndPoint : "+deviceConfigObject.getCalling().getSIMIdentityEndPoint()+" temporary_contact_name_MT : "+deviceConfigObject.getCalling().gettemporary_contact_name_MT()+" EmergencyErrorText : "+deviceConfigObject.getCalling().getEmergencyErrorText()+" AllowEmailCalling : "+deviceConfigObject.getCalling().getAllowEmailCalling()+" UnlinkingIDURL : "+deviceConfigObject.getLoginLogout().getUnlinkingIDURL()+" getMSISDNURL : "+deviceConfigObject.getLoginLogout().getMSISDNURL()+" Wakeup : "+deviceConfigObject.getLoginLogout().getWakeup()+" UserPreferenceRefresh : "+deviceConfigObject.getLoginLogout().getUserPreferenceRefresh()+" LogoutURL : "+deviceConfigObject.getLoginLogout().getLogoutURL()+" MailCount : "+deviceConfigObject.getLoginLogout().getMailCount()+" WRGURL : "+deviceConfigObject.getLoginLogout().getWRGURL());
        FileLogUtils.d(TAG,"LoginLogout => ErrorHandling => Logout => code");
        // Logout and Retry under ErrorHandling are separate lists, each with its own header and
        // loop.
        for(int i=0;i<deviceConfigObject.getLoginLogout().getErrorHandling().getLogout().getLogoutCodeItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getLoginLogout().getErrorHandling().getLogout().getLogoutCodeItems().get(i).getContent()+" id : "+deviceConfigObject.getLoginLogout().getErrorHandling().getLogout().getLogoutCodeItems().get(i).getid());
        }
        FileLogUtils.d(TAG,"LoginLogout => ErrorHandling => Retry => code");
        for(int i=0;i<deviceConfigObject.getLoginLogout().getErrorHandling().getRetry().getRetryCodeItems().size();i++){
            FileLogUtils.d(TAG,"content : "+deviceConfigObject.getLoginLogout().getErrorHandling().getRetry().getRetryCodeItems().get(i).getContent()+" id : "+deviceConfigObject.getLoginLogout().getErrorHandling().getRetry().getRetryCodeItems().get(i).getid());
        }
        // Finishes LoginLogout, including the STUN values and the two pop-up texts nested in
        // LogoutPopUp.
        FileLogUtils.d(TAG,"LinkingIDURL : "+deviceConfigObject.getLoginLogout().getLinkingIDURL()+" UserPrefURL : "+deviceConfigObject.getLoginLogout().getUserPrefURL()+" LinkingUnlinkingEndppoint : "+deviceConfigObject.getLoginLogout().getLinkingUnlinkingEndppoint()+" STUN : "+deviceConfigObject.getLoginLogout().getSTUN()+" LogoutErrorPopUp : "+deviceConfigObject.getLoginLogout().getLogoutPopUp().getLogoutErrorPopUp()+" DataRetentionPopUp : "+deviceConfigObject.getLoginLogout().getLogoutPopUp().getDataRetentionPopUp()+" STUNPort : "+deviceConfigObject.getLoginLogout().getSTUNPort()+" UserPrefEndpoint : "+deviceConfigObject.getLoginLogout().getUserPrefEndpoint());
        // Written only when every getter above returned, so its presence marks a complete dump.
        FileLogUtils.d(TAG,"<============ deviceConfigObject parsing ended ============>");
    }

}
