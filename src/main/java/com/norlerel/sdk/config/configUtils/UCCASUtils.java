/*
 * Supplies the UCCAS gateway variant of the ConfigUtils hooks: it reports itself as UCCAS (not
 * consumer, not multi-ID), builds its own registration URL, and leaves most URL building and
 * request sending to the superclass. The registration response is parsed into the Account's
 * session fields, and it may move the Account's gateway to a per-node host that is also written
 * into the shared Configuration.SDKPersist. Line information is read into a UCCProfile from one of
 * two JSON layouts, chosen by the static Configuration.UCC_PROFILE_ENABLED flag.
 * sendUpdatePushToken reads the gateway URL, session ID and client ID that parseRegSrvResponse
 * stored, so it only reaches the right node after registration has been parsed.
 */
package com.norlerel.sdk.config.configUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.ServiceFlag;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.config.configObjects.UCCProfile.CwLines;
import com.norlerel.sdk.config.configObjects.UCCProfile.Device;
import com.norlerel.sdk.config.configObjects.UCCProfile.Dids;
import com.norlerel.sdk.config.configObjects.UCCProfile.Extensions;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This is a derived class which is derived from ConfigUtils class. This is used when the API gateway is UCCAS
 * 
 *
 */
public class UCCASUtils extends ConfigUtils {

	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG = UCCASUtils.class.getSimpleName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isUccas(){
		// Fixed answer, so code that asks this instance for its gateway type gets the UCCAS
		// result.
		return true;
	}

	/**
	 * Fixed false, like isMultiId below; neither depends on account or configuration.
	 */
	@Override
	public boolean isConsumer(){
		return false;
	}


	@Override
	public boolean isMultiId(){
		return false;
	}

	/**
	 * deviceUUID is accepted but used by neither branch. With DEBUG set, every {gatewayURL} and
	 * {accessToken} placeholder in the REG_SRV template is replaced; String.replace throws
	 * NullPointerException if either argument is null. Otherwise the token is appended without URL
	 * encoding, e.g. gateway G and token T give G/reg_srv?code=T, and a null token becomes the
	 * text "null".
	 */
	@Override
	public String buildRegSrvURL(String gatewayUrl, String accessToken, String deviceUUID) {
		if (Configuration.DEBUG){
			return Configuration.REG_SRV.replace("{gatewayURL}", gatewayUrl).replace("{accessToken}", accessToken);
		}
		else {
			return gatewayUrl +   "/reg_srv?code=" + accessToken;
		}
	}

	/**
	 * From here through sendDeleteNotificationChannel every override only calls ConfigUtils, so
	 * these URLs and requests behave exactly as in the superclass; to change UCCAS behaviour,
	 * replace the body here rather than editing the shared parent.
	 */
	@Override
	public String buildNotificationChannelURL(String gatewayUrl, String sessionID, String deviceUUID) {
		return super.buildNotificationChannelURL(gatewayUrl, sessionID, deviceUUID);
	}

	@Override
	public String buildDeleteNotificationChannelURL(String gatewayUrl, String sessionID, String deviceUUID) {
		return super.buildDeleteNotificationChannelURL(gatewayUrl, sessionID, deviceUUID);
	}

	@Override
	public String buildLineInfoURL(String gatewayUrl, String sessionID, String deviceUUID, String userAgent) {
		return super.buildLineInfoURL(gatewayUrl, sessionID, deviceUUID, userAgent);
	}

	@Override
	public String buildIsSessionAvailableURL(String gatewayUrl, String sessionID) {
		return super.buildIsSessionAvailableURL(gatewayUrl, sessionID);
	}

	@Override
	public String buildReRegSrvURL(String gatewayUrl, String sessionId, String clientId) {
		return super.buildReRegSrvURL(gatewayUrl, sessionId, clientId);
	}

	@Override
	public boolean sendRegSRVQuery (Account account, HttpConnListener listener) {
		return super.sendRegSRVQuery(account, listener);
	}

	@Override
	public boolean sendGetNotificationChannelURL(Account account, HttpConnListener listener) {
		return super.sendGetNotificationChannelURL(account, listener);
	}

	@Override
	public boolean sendGetLineInfo(Account account, HttpConnListener listener) {
		return super.sendGetLineInfo(account, listener);
	}

	@Override
	public boolean sendIsSessionAvailable(Account account, HttpConnListener listener) {
		return super.sendIsSessionAvailable(account, listener);
	}

	@Override
	public boolean sendReRegSRV(Account account, HttpConnListener listener) {
		return super.sendReRegSRV(account, listener);
	}

	@Override
	public boolean sendIsNotificationChannelAvailable(Account account, HttpConnListener listener) {
		return super.sendIsNotificationChannelAvailable(account, listener);
	}

	@Override
	public boolean sendDeleteNotificationChannel(Account account, HttpConnListener listener) {
		return super.sendDeleteNotificationChannel(account, listener);
	}

	/**
	 * sessionID, clientId, resourceURL and status are all required, because getString throws
	 * JSONException when a key is missing. The Account is updated field by field, so a failure on
	 * clientId leaves the new session ID already stored.
	 */
	@Override
	public void parseRegSrvResponse(String response, Account account) throws JSONException {
		Log.i(TAG, "parseRegSrvResponse : START");
		JSONObject respJsonObj = new JSONObject(response);
		JSONObject connectionInfo = respJsonObj.getJSONObject("connectionInformation");
		account.setSessionId(connectionInfo.getString("sessionID"));
		account.setClientId(connectionInfo.getString("clientId"));
		account.setResourceURL(connectionInfo.getString(("resourceURL")));
		account.setStatus(connectionInfo.getString("status"));
		if (connectionInfo.has("nodeFqdn")){
			Configuration.SDKPersist.nodeFqdn = "https://"+connectionInfo.getString("nodeFqdn");
			account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist,SDKPersist.class));
			account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
		}
	}

	/**
	 * Socket information is parsed exactly as in ConfigUtils.
	 */
	@Override
	public void parseSocketInformation(String resp, Account account) throws JSONException {
		super.parseSocketInformation(resp,account);
	}

	/**
	 * Builds a new UCCProfile and LineInfo list on every call. The flag picks the layout:
	 * lineInformationList when UCC_PROFILE_ENABLED is false, and UCC_Profile when it is true.
	 * Account setters run only after parsing succeeds, so a JSONException thrown midway leaves the
	 * Account's earlier profile in place.
	 */
	@Override
	public void parseLineInfo(String resp, Account account) throws JSONException {
		Log.i(TAG, "parseLineInfo : START");
		UCCProfile profile = new UCCProfile();
		List<LineInfo> lineInfoList = new ArrayList<LineInfo>();

		JSONObject respJsonObj = new JSONObject(resp);

		// optJSONArray returns null when lineInformation is a single object rather than an array,
		// which routes parsing to the single-entry branch below.
		if(!Configuration.UCC_PROFILE_ENABLED){
			JSONObject lineInformationList = respJsonObj.getJSONObject("lineInformationList");
			
			JSONArray lineArray = lineInformationList.optJSONArray("lineInformation");
			if (lineArray != null){
				// Array entries give the email, every extension and DID, and, as a single entry
				// does, a LineInfo for the default MSISDN line.
				List<Extensions> extList = new ArrayList<Extensions>();
				List<Dids> didList = new ArrayList<Dids>();
				// Entries without lineType are skipped, and lineType values other than the three
				// cases fall through the switch and are ignored.
				for (int i=0;i<lineArray.length();i++){
					JSONObject jsonobject = lineArray.getJSONObject(i);
					if (jsonobject.has("lineType")){
						String lineType = jsonobject.getString("lineType");
						switch (lineType) {
							case "MSISDN":
								// The email is taken from every MSISDN entry, default or not, so
								// when there are several the last one in array order stays on the
								// profile.
								if(jsonobject.has("email")) {
									profile.setEmail(jsonobject.getString("email"));
								}
								if(jsonobject.has("defaultLine") && jsonobject.getBoolean("defaultLine")) {
									LineInfo lnInfo = new LineInfo();
									// lineId is mandatory for a default line; a missing one aborts
									// the whole parse with JSONException.
									lnInfo.setLineId(jsonobject.getString("lineId"));
									lnInfo.setDefaultLine(true);
									if(jsonobject.has("email")) {
										lnInfo.setEmail(jsonobject.getString("email"));
									}
									if(jsonobject.has("tenantId")) {
										profile.setTenantId(jsonobject.getString("tenantId"));
										// The LineInfo only records that a tenant ID was present;
										// the value itself is kept on the profile.
										lnInfo.setTenantId(true);
									}
									if(jsonobject.has("givenName")) {
										lnInfo.setGivenName(jsonobject.getString("givenName"));
									}
									if(jsonobject.has("loginCount")) {
										lnInfo.setLoginCount(jsonobject.getInt("loginCount"));
									}
									if(jsonobject.has("accountStatus")) {
										lnInfo.setAccountStatus(jsonobject.getString("accountStatus"));
									}
									if(jsonobject.has("subscriberType")) {
										lnInfo.setSubscriberType(jsonobject.getString("subscriberType"));
									}
									if(jsonobject.has("priority")) {
										lnInfo.setPriority(jsonobject.getBoolean("priority"));
									}
									if(jsonobject.has("serviceFlags")) {
										ServiceFlag tms = new ServiceFlag();
										// Only the single serviceFlag object's name is read, and
										// it is marked enabled. A serviceFlag given as an array
										// makes getJSONObject throw.
										tms.setServiceName(jsonobject.getJSONObject("serviceFlags").getJSONObject("serviceFlag").getString("name"));
										tms.setServiceFlag(true);
										lnInfo.setFlag(new ServiceFlag[]{tms});
									}
									lineInfoList.add(lnInfo);
								}
								break;
							case "Extension":
								if(jsonobject.has("msisdn")) {
									Extensions[] extensions = new Extensions[1];


									for (int extCnt = 0; extCnt < 1; extCnt++) {
										// The one-pass loop always fills exactly one element. The
										// profile's array is rebuilt from extList after each
										// entry, so it holds every extension seen so far; for
										// example, entries 100 then 101 leave [100, 101].
										Extensions ext = profile.new Extensions();
										ext.setExtension(jsonobject.getString("msisdn"));
										extensions[extCnt] = ext;
									}
									extList.add(extensions[0]);
									profile.setExtensions(extList.toArray(new Extensions[0]));
								}
								break;
							case "DID":
								if(jsonobject.has("msisdn")) {
									Dids[] dids = new Dids[1];
									for (int didCnt = 0; didCnt < 1; didCnt++) {
										// Accumulates the same way as extensions: didList keeps
										// every DID in array order, and the profile copy is
										// refreshed after each one.
										Dids did = profile.new Dids();
										did.setDid(jsonobject.getString("msisdn"));
										dids[didCnt] = did;
									}
									didList.add(dids[0]);
									profile.setDids(didList.toArray(new Dids[0]));
								}
								break;
						}
					}
				}
			}
			else {
				// lineInformation must be an object here, or getJSONObject throws. Unlike the
				// array branch, this branch sets the profile lineId for any lineType, and lineId
				// is required even for Extension and DID lines.
				JSONObject lineInformation = lineInformationList.getJSONObject("lineInformation");
				profile.setLineId(lineInformation.getString("lineId"));
				if (lineInformation.has("lineType")){
					String lineType = lineInformation.getString("lineType");
					switch (lineType) {
						case "MSISDN":
							if(lineInformation.has("defaultLine") && lineInformation.getBoolean("defaultLine")) {
								LineInfo lnInfo = new LineInfo();
								lnInfo.setLineId(lineInformation.getString("lineId"));
								// Here the email reaches the profile only for a default MSISDN
								// line, whereas the array branch takes it from any MSISDN entry.
								if(lineInformation.has("email")) {
									profile.setEmail(lineInformation.getString("email"));
									lnInfo.setEmail(lineInformation.getString("email"));
								}
								if(lineInformation.has("tenantId")) {
									profile.setTenantId(lineInformation.getString("tenantId"));
									lnInfo.setTenantId(true);
								}
								if(lineInformation.has("givenName")) {
									lnInfo.setGivenName(lineInformation.getString("givenName"));
								}
								if(lineInformation.has("defaultLine")) {
									// defaultLine is already known to be true at this point, so
									// this always stores true.
									lnInfo.setDefaultLine(lineInformation.getBoolean("defaultLine"));
								}
								if(lineInformation.has("loginCount")) {
									lnInfo.setLoginCount(lineInformation.getInt("loginCount"));
								}
								if(lineInformation.has("accountStatus")) {
									lnInfo.setAccountStatus(lineInformation.getString("accountStatus"));
								}
								if(lineInformation.has("subscriberType")) {
									lnInfo.setSubscriberType(lineInformation.getString("subscriberType"));
								}
								if(lineInformation.has("priority")) {
									lnInfo.setPriority(lineInformation.getBoolean("priority"));
								}
								// With no serviceFlags the array is empty and setFlag is skipped,
								// so the LineInfo keeps whatever flag it had when it was
								// constructed.
								ServiceFlag[] flag = null;
								if(lineInformation.has("serviceFlags")) {
									JSONObject serviceFlags= lineInformation.getJSONObject("serviceFlags");
									JSONObject serviceFlag= serviceFlags.getJSONObject("serviceFlag");
									flag = new ServiceFlag[1];
									ServiceFlag tms = new ServiceFlag();
									tms.setServiceName(serviceFlag.getString("name"));
									tms.setServiceFlag(true);
									flag[0] = tms;
								}
								else {
									flag = new ServiceFlag[0];
								}

								if (flag.length >0) {
									lnInfo.setFlag(flag);
								}
								lineInfoList.add(lnInfo);
							}
							break;
						case "Extension":
							if(lineInformation.has("msisdn")) {
								Extensions[] extensions = new Extensions[1];


								for (int extCnt = 0; extCnt < 1; extCnt++) {
									Extensions ext = profile.new Extensions();
									ext.setExtension(lineInformation.getString("msisdn"));
									extensions[extCnt] = ext;
								}
								// A single entry replaces the profile's extensions with a
								// one-element array, so nothing accumulates in this branch.
								profile.setExtensions(extensions);
							}
							break;
						case "DID":
							if(lineInformation.has("msisdn")) {
								Dids[] dids = new Dids[1];
								for (int didCnt = 0; didCnt < 1; didCnt++) {
									Dids did = profile.new Dids();
									did.setDid(lineInformation.getString("msisdn"));
									dids[didCnt] = did;
								}
								profile.setDids(dids);
							}
							break;
					}
				}
			}
			
			//parse userInfos json object
			if (lineInformationList.has("userInfos") ) {
				JSONObject userInfo=null;
				JSONArray userInfos = null;
				Object test = lineInformationList.getJSONObject("userInfos").get("userInfo");
				if (test instanceof JSONArray) {
					userInfos = (JSONArray) test;
				} else {
					userInfo = (JSONObject) test;
				}
				if (userInfos !=null) {
					for (int userInfosCnt = 0; userInfosCnt < userInfos.length(); userInfosCnt++) {
						JSONObject usrInfo = userInfos.getJSONObject(userInfosCnt);
						// name is required and value must be an array. Each value calls the setter
						// that matches the name, so several values leave the last one, e.g.
						// givenName ["A","B"] sets B. Names that are not listed are ignored.
						String userInfoName = usrInfo.getString("name");
						if (usrInfo.has("value")){
							JSONArray userInfoValues = usrInfo.getJSONArray("value");
							for (int userInfoValuesCnt = 0; userInfoValuesCnt < userInfoValues.length(); userInfoValuesCnt++) {
								String value = userInfoValues.getString(userInfoValuesCnt);
								if ("userId".equals(userInfoName)) {
									profile.setUserId(value);
								} else if ("tuid".equals(userInfoName)) {
									profile.setTuid(value);
								} else if ("givenName".equals(userInfoName)) {
									profile.setGivenName(value);
								} else if ("familyName".equals(userInfoName)) {
									profile.setFamilyName(value);
								} else if ("avatarUrl".equals(userInfoName)) {
									profile.setAvatarUrl(value);
								} else if ("tenantId".equals(userInfoName)) {
									profile.setUserTenantId(value);
								}
								System.out.println(value);
							}
						}
					}
				}
				else {
					// Same name-to-setter mapping as the array case, applied to one object.
					String userInfoName = userInfo.getString("name");
					if (userInfo.has("value")){
						JSONArray userInfoValues = userInfo.getJSONArray("value");
						for (int userInfoValuesCnt = 0; userInfoValuesCnt < userInfoValues.length(); userInfoValuesCnt++) {
							String value = userInfoValues.getString(userInfoValuesCnt);
							if ("userId".equals(userInfoName)) {
								profile.setUserId(value);
							} else if ("tuid".equals(userInfoName)) {
								profile.setTuid(value);
							} else if ("givenName".equals(userInfoName)) {
								profile.setGivenName(value);
							} else if ("familyName".equals(userInfoName)) {
								profile.setFamilyName(value);
							} else if ("avatarUrl".equals(userInfoName)) {
								profile.setAvatarUrl(value);
							} else if ("tenantId".equals(userInfoName)) {
								profile.setUserTenantId(value);
							}
							System.out.println(value);
						}
					}
				}
			}
			// LineInfos and profile are written together at the end of this layout, so both
			// reflect the same response.
			account.setLineInfos(lineInfoList);
			account.setProfileInfo(profile);
		}else{

			// UCC_Profile is required. Every scalar field inside it is optional, and a field that
			// is absent stays at the new profile's default.
			JSONObject uccaProfile = respJsonObj.getJSONObject("UCC_Profile");
			if (uccaProfile.has("userId")) {
				profile.setUserId(uccaProfile.getString("userId"));
			}
			if (uccaProfile.has("email")) {
				profile.setEmail(uccaProfile.getString("email"));
			}
			if (uccaProfile.has("nickname")) {
				profile.setNickname(uccaProfile.getString("nickname"));
			}
			if (uccaProfile.has("givenName")) {
				profile.setGivenName(uccaProfile.getString("givenName"));
			}
			if (uccaProfile.has("familyName")) {
				profile.setFamilyName(uccaProfile.getString("familyName"));
			}
			if (uccaProfile.has("status")) {
				profile.setStatus(uccaProfile.getString("status"));
			}
			if (uccaProfile.has("avatarUrl")) {
				profile.setAvatarUrl(uccaProfile.getString("avatarUrl"));
			}
			if (uccaProfile.has("tenantId")) {
				profile.setTenantId(uccaProfile.getString("tenantId"));
			}
			if (uccaProfile.has("tuid")) {
				profile.setTuid(uccaProfile.getString("tuid"));
			}
			if (uccaProfile.has("tenantRealm")) {
				profile.setTenantRealm(uccaProfile.getString("tenantRealm"));
			}
			if (uccaProfile.has("contactsPreference")) {
				profile.setContactsPreference(uccaProfile.getString("contactsPreference"));
			}
			if (uccaProfile.has("domain")) {
				profile.setDomain(uccaProfile.getString("domain"));
			}
			if (uccaProfile.has("role")) {
				profile.setRole(uccaProfile.getString("role"));
			}

			// cwLines is skipped when it is absent or not an array. In each entry, adminState and
			// operationState are required, while lineOwnerId is optional.
			JSONArray cwLinesArray = uccaProfile.optJSONArray("cwLines");
			if (cwLinesArray != null) {
				CwLines[] cwArr = new CwLines[cwLinesArray.length()];
				for (int i = 0; i < cwLinesArray.length(); i++) {
					CwLines cwlines = profile.new CwLines();
					JSONObject cwLineObject = cwLinesArray.getJSONObject(i);

					if (cwLineObject.has("lineOwnerId")) {
						cwlines.setLineOwnerId(cwLineObject.getString("lineOwnerId"));
					}
					cwlines.setAdminState(cwLineObject.getString("adminState"));
					cwlines.setOperationState(cwLineObject.getString("operationState"));

					cwArr[i] = cwlines;
				}
				profile.setCwLines(cwArr);
			}

			JSONArray didsArray = uccaProfile.optJSONArray("dids");
			if (didsArray != null) {
				Dids[] didArr = new Dids[didsArray.length()];
				for (int i = 0; i < didsArray.length(); i++) {
					Dids did = profile.new Dids();
					JSONObject didObject = didsArray.getJSONObject(i);
					// Each DID object must carry a did key, and output order follows the JSON
					// array.
					did.setDid(didObject.getString("did"));
					didArr[i] = did;
				}
				profile.setDids(didArr);
			}

			JSONArray extensionsArray = uccaProfile.optJSONArray("extensions");
			if (extensionsArray != null) {
				Extensions[] extensionArr = new Extensions[extensionsArray.length()];
				for (int i = 0; i < extensionsArray.length(); i++) {
					Extensions ext = profile.new Extensions();
					JSONObject didObject = extensionsArray.getJSONObject(i);
					// Each extension object must carry an extension key, or the parse fails.
					ext.setExtension(didObject.getString("extension"));
					extensionArr[i] = ext;
				}
				profile.setExtensions(extensionArr);
			}

			// device is always required: when it is not an array it is read as one object, and
			// getJSONObject throws if it is absent. A single object becomes a one-element Device
			// array, so callers always see an array.
			JSONArray deviceArray=uccaProfile.optJSONArray("device");
			if(deviceArray == null) {
				Device[] deviceArr=new Device[1];
					Device deviceObj = profile.new Device();
					JSONObject device0Object = uccaProfile.getJSONObject("device");
					deviceObj.setDeviceId(device0Object.getString("deviceId"));
					deviceArr[0] = deviceObj;
				profile.setDevice(deviceArr);
			}else{
			Device[] deviceArr= new Device[deviceArray.length()] ;
			for (int i = 0; i < deviceArray.length(); i++) {
				Device deviceObj = profile.new Device();
				JSONObject deviceObject = deviceArray.getJSONObject(i);
				deviceObj.setDeviceId(deviceObject.getString("deviceId"));
				deviceArr[i] = deviceObj;
			}
			profile.setDevice(deviceArr);
			}
			// Only the profile is replaced in this layout; the Account's LineInfo list is left as
			// it was.
			account.setProfileInfo(profile);
		}
	}

	/**
	 * Sends the request body {"pushInformation":{deviceId, pushToken, OSName, OSVersion,
	 * appName}}. With org.json, putting a null value removes that key, so a missing account value
	 * is simply left out of the body.
	 */
	@Override
	public boolean sendUpdatePushToken(Account account, HttpConnListener listener) {
		Log.i(TAG, "sendUpdatePushToken : START");

		String updatePushTokenUrl = buildUpdatePushTokenURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());
		JSONObject request = new JSONObject();
		try {
			JSONObject pushInformation=new JSONObject();
			pushInformation.put("deviceId",account.getDeviceUUID());
			pushInformation.put("pushToken",account.getPushToken());
			pushInformation.put("OSName",account.getOsType());
			pushInformation.put("OSVersion",account.getOsVersion());
			// appName is a constant and does not come from the Account.
			pushInformation.put("appName","UCaas");
			request.put("pushInformation",pushInformation);

			// The constructor's body argument is null. The serialized JSON is supplied through
			// getReRegSRVRequest together with the session ID, client ID and user agent headers,
			// after passing through SdkUtils.replaceBSFSWithFS.
			HttpJsonObjectRequest httpJsObjRequest = new HttpJsonObjectRequest(Request.Method.POST, updatePushTokenUrl, null, HttpJsonObjectRequest.Request.UPDATE_PUSH_TOKEN, listener, account, true);



			// Queuing is asynchronous, so true only means the request was handed to Volley; the
			// outcome reaches the listener given to the request.
			VolleyController.getInstance().addToRequestQueue(
					httpJsObjRequest.getReRegSRVRequest(SdkUtils.replaceBSFSWithFS(request.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

		} catch (JSONException e) {
			// A JSONException can only come from building the body, so when it fails nothing has
			// been queued and the caller gets false.
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}

		return true;
	}


}
