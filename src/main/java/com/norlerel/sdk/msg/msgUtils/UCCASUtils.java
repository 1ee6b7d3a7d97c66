/*
 * Builds chat gateway URLs and request bodies for one-to-one, emergency and group chat, overriding
 * the MsgUtils hooks with variant-specific paths. The two setup methods build a URL with a
 * build*Url method, wrap it in an HttpJsonObjectRequest carrying the account and conversation, and
 * add it to the MessageVolleyController singleton queue with the app context. Their boolean result
 * reports whether the request was queued, not what the server answered. Most URLs are the account
 * gateway URL, a path, the tenant id, a chat segment and a clientId query. Others reuse URLs
 * already stored on the conversation, and some builders return null.
 */
package com.norlerel.sdk.msg.msgUtils;

import android.text.TextUtils;
import android.util.Pair;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class UCCASUtils extends MsgUtils {


	private static final String TAG = UCCASUtils.class.getSimpleName();

	@Override
	public boolean setupChatSession(Account account, ConversationObject convObj,
			                                 final HttpConnListener listener) {
		Log.i(TAG, "setupChatSession : START ");
		// The URL uses participantList.get(0), so an empty participant list throws
		// IndexOutOfBoundsException here, before anything is queued.
		String url = buildChatSessionSetupUrl(account, convObj);

		// 1 = POST
		HttpJsonObjectRequest jsonObjReq = new HttpJsonObjectRequest(
				1, url, null,
				HttpJsonObjectRequest.Request.HTTP_REQ_CHAT_SETUP, listener, account, convObj,null, true);

		// The body comes from getSetupChatJSONBody, and it uses the same first participant as the
		// URL for its target address and name.
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				jsonObjReq.getSetupChatRequest(getSetupChatJSONBody(account,
				convObj.getOriginator(), convObj.getSubject(), convObj.getParticipantList()),
				account.getSessionId(), account.getClientId(), account.getUserAgent()),
				SDKManager.getAppContext());

		// This always returns true once the request is queued, whatever the server later answers.
		return true;
	}

	@Override
	public boolean setupEmergencyChatSession(Account account, ConversationObject convObj,
														final HttpConnListener listener) {
		Log.i(TAG, "setupEmergencyChatSession : START ");
		// did stays empty when the profile has no DIDs. The URL then gets an empty segment, such
		// as G/chat/v1//oneToOne/urn:service:sos.messaging?clientId=C, and the body gets an empty
		// originatorAddress.
		String did = "";
		if (account.getProfileInfo().getDids() != null && account.getProfileInfo().getDids().length > 0) {
			did = account.getProfileInfo().getDids()[0].getDid();
		}

		// locationLink is always empty here, and buildEmergencyChatSessionSetupUrl does not read
		// it.
		String locationLink = "";

		String url = buildEmergencyChatSessionSetupUrl(account, did, locationLink);

		try {
			List<Pair<String, String>> chatSessionInfo = new ArrayList<>();
			// A new random UUID is made on each call, so every setup request carries its own
			// correlator.
			chatSessionInfo.add(new Pair<>("clientCorrelator", UUID.randomUUID().toString()));
			chatSessionInfo.add(new Pair<>("originatorAddress", did));
			chatSessionInfo.add(new Pair<>("originatorName", convObj.getOriginatorName()));
			chatSessionInfo.add(new Pair<>("subject", ""));
			// The target is the fixed sos messaging URN, the same one
			// buildEmergencyChatSessionSetupUrl puts in the path.
			chatSessionInfo.add(new Pair<>("tParticipantAddress", "urn:service:sos.messaging"));
			chatSessionInfo.add(new Pair<>("tParticipantName", "sos"));
			String requestBody = SdkUtils.getJsonFormat("chatSessionInformation", chatSessionInfo);
			// Appends Math.random() to the tenant id hash and drops the first two characters. For
			// example, hash 12345 and random 0.678 give "123450.678" and then "3450.678". A
			// negative hash such as -5 with 0.4 gives "-50.4" and then "0.4". The random part
			// means the boundary differs on each call.
			String boundary = ("" + account.getProfileInfo().getTenantId().hashCode() + Math.random()).substring(2);
			// The conversation's PIDF-LO XML and the JSON body are framed with this boundary. The
			// same boundary is also passed to getSetupEmergencyChatRequest below, so the two must
			// stay in step.
			String multipartBody = frameMultipart(convObj.getXmlPidflo(), requestBody, boundary);
			// 1 = POST
			HttpJsonObjectRequest jsonObjReq = new HttpJsonObjectRequest(
					1, url, null,
					HttpJsonObjectRequest.Request.HTTP_REQ_EMERGENCY_CHAT_SETUP, listener, account, convObj,null, true);
			// The framed body goes through SdkUtils.replaceBSFSWithFS before it is queued.
			MessageVolleyController.getInstance().addToMessageRequestQueue(
					jsonObjReq.getSetupEmergencyChatRequest(
					SdkUtils.replaceBSFSWithFS(multipartBody),
					account.getSessionId(), account.getClientId(), account.getUserAgent(), boundary),
					SDKManager.getAppContext());
			// Returns true only on this path. An SDKException raised anywhere in the try block is
			// logged, and the method falls through to false. Other exception types are not caught
			// here.
			return true;
		} catch (SDKException e) {
			Log.v(TAG,"e.printStackTrace(): " + e.toString());
		}
		return false;
	}

	/**
	 * Builds {"chatSessionInformation": {...}} for a one-to-one setup. The originator is reduced
	 * with SdkUtils.extractEmailFromUri, and the first participant is the target.
	 */
	protected String getSetupChatJSONBody(Account account, String originator,
							  String subject, ArrayList<String> participantList) {
		JSONObject messageObj = new JSONObject();
		try {
			JSONObject CSI = new JSONObject();
			String clientCorrelator = UUID.randomUUID().toString();

			CSI.put("clientCorrelator", clientCorrelator);
			CSI.put("originatorAddress", SdkUtils.extractEmailFromUri(originator));
			// The line name is looked up for the extracted originator id. If none matches, the
			// empty result selects the fixed "DisplayMe" name instead.
			if (!TextUtils.isEmpty(getUccLineName(account, SdkUtils.extractEmailFromUri(originator)))) {
				CSI.put("originatorName", getUccLineName(account, SdkUtils.extractEmailFromUri(originator)));
			} else {
				CSI.put("originatorName", "DisplayMe");
			}
			CSI.put("subject", "");
			// The address is the extracted form of the first participant, while the name is that
			// participant string as given.
			CSI.put("tParticipantAddress", SdkUtils.extractEmailFromUri(participantList.get(0)));
			CSI.put("tParticipantName", participantList.get(0));

			messageObj.put("chatSessionInformation", CSI);
		} catch (Exception exception) {
			// Any exception, such as an empty participant list, is only logged. The object is
			// still returned, as "{}" if the failure came before chatSessionInformation was added.
			Log.v(TAG,"e.printStackTrace(): " + exception.toString());
		}
		return messageObj.toString();
	}

	/**
	 * Scans every LineInfo and compares ids after both pass through extractEmailFromUri. The loop
	 * never breaks, so the last matching line wins. The result is "" when the list is null or
	 * empty or nothing matches.
	 */
	protected String getUccLineName(Account account, String originatorId) {
		String preparedOriginatorId;
		String preparedLineId;

		String uccLineInfo = "";

		if(account.getLineInfos() != null) {
			if (account.getLineInfos().size() > 0) {
				for (int x = 0; x < account.getLineInfos().size(); x++) {
					LineInfo currentLineInfo = account.getLineInfos().get(x);

					if (currentLineInfo != null) {
						preparedOriginatorId = SdkUtils.extractEmailFromUri(originatorId);
						preparedLineId = SdkUtils.extractEmailFromUri(currentLineInfo.getLineId());

						Log.i(TAG, "getUccLineName : preparedOriginatorId: " + preparedOriginatorId
								+ " , preparedLineId: " + preparedLineId);

						if (preparedOriginatorId != null && preparedLineId != null) {
							if (preparedOriginatorId.equals(preparedLineId)) {
								// A matching line marked as CWL gives its CWL name, and any other
								// match gives its given name.
								if (currentLineInfo.getIsCwl()) {
									uccLineInfo = currentLineInfo.getCwlName();
									Log.i(TAG, "getUccLineName : matched, grabbing " +
											"currentLineInfo.getCwlName() uccLineInfo: "
											+ uccLineInfo);
								} else {
									uccLineInfo = currentLineInfo.getGivenName();
									Log.i(TAG, "getUccLineName : matched, grabbing " +
											"currentLineInfo.getGivenName() uccLineInfo: "
											+ uccLineInfo);

								}
							}
						}
					}
				}
			}
		}

		return uccLineInfo;
	}

	@Override
	public String buildChatSessionSetupUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/oneToOne/");
		buffer.append(convObj.getParticipantList().get(0));
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildEmergencyChatSessionSetupUrl(Account account, String did, String locationLink) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/v1/");
		buffer.append(did);
		buffer.append("/oneToOne/");
		buffer.append("urn:service:sos.messaging");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildRejoinEmergencyChatSessionUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/v1/");
		buffer.append(account.getSessionId());
		buffer.append("/oneToOne/");
		buffer.append(convObj.getOriginator());
		buffer.append("/");
		buffer.append(convObj.getSessionId());
		return buffer.toString();
	}

	@Override
	public String buildAcceptChatSessionSetupUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/oneToOne/");
		buffer.append(convObj.getOriginator());
		buffer.append("/");
		buffer.append(convObj.getSessionId());
		buffer.append("/status");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildSendMessageUrl(Account account, MsgObject msgObj) {
		// The group choice comes from the conversation looked up by the message's session id. If
		// no conversation is found, the URL is one-to-one, which needs a non-empty participant
		// list.
		ConversationObject convObj = getConvObjFromHash(msgObj.getSessionId());
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		if (convObj != null && convObj.isGroup()) {
			// No trailing slash is needed because "/" is appended after both branches, giving
			// "/group/S" or "/oneToOne/P/S".
			buffer.append("/group");
		} else {
			buffer.append("/oneToOne/");
			buffer.append(msgObj.getParticipantList().get(0));
		}
		buffer.append("/");
		buffer.append(msgObj.getSessionId());
		buffer.append("/messages");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildNotifyMessageReadStatusUrl(Account account, MsgObject msgObj, String readStatus) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		if (msgObj.getParticipantList().size() > 1) {
			buffer.append("/group");
		} else {
			buffer.append("/oneToOne/");
			buffer.append(msgObj.getParticipantList().get(0));
		}
		buffer.append("/");
		buffer.append(msgObj.getSessionId());
		buffer.append("/messages");
		buffer.append("/");
		buffer.append(msgObj.getMessageId());
		buffer.append("/status");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildNotifyMessageDeliveredStatusUrl(Account account, MsgObject msgObj, String deliveredStatus) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		if (msgObj.getParticipantList().size() > 1) {
			buffer.append("/group");
		} else {
			buffer.append("/oneToOne/");
			buffer.append(msgObj.getParticipantList().get(0));
		}
		buffer.append("/");
		buffer.append(msgObj.getSessionId());
		buffer.append("/messages");
		buffer.append("/");
		buffer.append(msgObj.getMessageId());
		buffer.append("/status");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildSendMessageToEmailUrl(Account account, MsgObject msgObj) {
		return null;
	}

	@Override
	public String buildDeleteMessageForEveryoneUrl(Account account, MsgObject msgObj) {
		return null;
	}

	@Override
	public String buildSendIsComposingUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		if (convObj.isGroup()) {
			buffer.append("/group");
		} else {
			buffer.append("/oneToOne/");
			buffer.append(convObj.getOriginator());
		}
		buffer.append("/");
		buffer.append(convObj.getSessionId());
		buffer.append("/messages");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildGroupChatSetupUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/group");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildOpenGroupChatSetupUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/group");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildAcceptGroupChatSessionSetupUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(convObj.getParticipantURL());
		buffer.append("/status");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildRejoinOpenGroupChatUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/group/");
		buffer.append(convObj.getSessionId());
		buffer.append("/participants");
		return buffer.toString();
	}

	@Override
	public String buildAddParticipantsToChatUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/group/");
		buffer.append(convObj.getSessionId());
		buffer.append("/participants");
		return buffer.toString();
	}

	@Override
	public String buildUpdateGroupNameUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/v1/");
		buffer.append(convObj.getOriginator());
		buffer.append("/group/");
		buffer.append(convObj.getSessionId());
		buffer.append("/messages");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildUpdateGroupIconUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/v1/");
		buffer.append(convObj.getOriginator());
		buffer.append("/group/");
		buffer.append(convObj.getSessionId());
		buffer.append("/messages");
		buffer.append("?clientId=" + account.getClientId());
		return buffer.toString();
	}

	@Override
	public String buildGetCapabilitiesUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/capabilitydiscovery/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/adhocContactListCapabilities");
		return buffer.toString();
	}

	@Override
	public String buildEditMessageUrl(Account account, MsgObject msgObj) {
		return null;
	}

	@Override
	public String buildInReplyToUrl(Account account, MsgObject msgObj) {
		return null;
	}

	@Override
	public String buildIsSessionAvailableUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/group/");
		buffer.append(convObj.getSessionId());
		return buffer.toString();
	}

	@Override
	public boolean isMultiId() {
		return false;
	}

	@Override
	public String buildGetChatSessionInfoUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(convObj.getResourceURL());
		return buffer.toString();
	}

	@Override
	public String buildChangeAdminStatusUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(account.getGatewayUrl());
		buffer.append("/chat/chat/v1/");
		buffer.append(account.getProfileInfo().getTenantId());
		buffer.append("/group/");
		buffer.append(convObj.getSessionId());
		buffer.append("/messages");
		return buffer.toString();
	}

	@Override
	public String buildRemoveParticipantUrl(Account account, ConversationObject convObj, String participantUrl) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(participantUrl);
		return buffer.toString();
	}

	@Override
	public String buildLeaveFromChatSessionUrl(Account account, ConversationObject convObj) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(convObj.getParticipantURL());
		return buffer.toString();
	}

	@Override
	public boolean isUccas() {
		return true;
	}

	@Override
	public boolean isConsumer() {
		return false;
	}
}
