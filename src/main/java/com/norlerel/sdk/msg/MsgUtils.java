/*
 * Builds and queues the HTTP requests for chat messaging: one-to-one, group, emergency,
 * pager-mode, location and email messages, delivery and read reports, typing notices, capability
 * queries and group administration. Each public request method gets its URL from a build…Url
 * method, many of them abstract and supplied by a subclass. It wraps that URL in an
 * HttpJsonObjectRequest tagged with a Request type, the caller's listener and the conversation or
 * message, adds a body and the account's session id, client id and user agent, and passes it to
 * MessageVolleyController. Results arrive later through the listener, so a true return from a
 * non-bot path means only that the request was handed on. Static synchronized helpers guard the
 * conversation and message maps held by MsgHandler.
 */
package com.norlerel.sdk.msg;

import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Request.Method;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.chatbot.BotUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply every URL builder marked abstract plus the isUccas(), isConsumer() and
 * isMultiId() flags. The flags are read afresh on each request, so a subclass may answer
 * differently over time. Most requests pass isUccas() || isConsumer() as the last constructor
 * argument of HttpJsonObjectRequest, and several body builders branch on the same flags.
 */
public abstract class MsgUtils {
	
	private static final String TAG = MsgUtils.class.getSimpleName();

	public MsgUtils() {};
	
	/**
	 * Being static synchronized, this locks on MsgUtils.class, so it is serialized with the five
	 * other map helpers here but not with code that reads or writes MsgHandler's maps directly.
	 * Returns null when no conversation is stored under the session id.
	 */
	public static synchronized ConversationObject getConvObjFromHash(String msgSessionId) {
		ConversationObject convObj = MsgHandler.getConvObjectHash().get(msgSessionId);
		if (convObj == null) {
			return null;
		}
		return convObj;
	}
	
	/**
	 * Insert-if-absent: the lookup and the put run under the same class lock, so of two threads
	 * racing with the same session id only one gets true. A key that already has a conversation
	 * keeps its existing object, and the new one is dropped with a false result.
	 */
	public static synchronized boolean putConvObjIntoHash(ConversationObject convObj, String msgSessionId) {
		if (MsgHandler.getConvObjectHash().get(msgSessionId) == null) {
			MsgHandler.getConvObjectHash().put(msgSessionId, convObj);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false when nothing is stored under the id, and true after removing the stored
	 * conversation, so callers can tell whether the conversation was known.
	 */
	public static synchronized boolean removeConvObjFromHash(String msgSessionId) {
		if (MsgHandler.getConvObjectHash().get(msgSessionId) == null) {
			return false;
		}
		MsgHandler.getConvObjectHash().remove(msgSessionId);
		return true;
	}

	/**
	 * Not synchronized itself; it only calls the synchronized getter. Another thread may store the
	 * conversation between this check and any later put. To claim a session id in one step, rely
	 * on the boolean returned by putConvObjIntoHash instead.
	 */
	public static boolean isNewConversation(String messageSessionId) {
		if(getConvObjFromHash(messageSessionId) == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same contract as the conversation lookup, but keyed by message id in MsgHandler's message
	 * map; returns null when the id is unknown.
	 */
	public static synchronized MsgObject getMsgObjFromHash(String messageId) {
		MsgObject msgObj = MsgHandler.getMsgObjectHash().get(messageId);
		if (msgObj == null) {
			return null;
		}
		return msgObj;
	}
	
	/**
	 * Insert-if-absent for messages: true when the message was stored, false when the id already
	 * maps to a message, which is left untouched.
	 */
	public static synchronized boolean putMsgObjIntoHash(MsgObject msgObj, String messageId) {
		if (MsgHandler.getMsgObjectHash().get(messageId) == null) {
			MsgHandler.getMsgObjectHash().put(messageId, msgObj);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false when the id is unknown, and true once the stored message is removed.
	 */
	public static synchronized boolean removeMsgObjFromHash(String messageId) {
		if (MsgHandler.getMsgObjectHash().get(messageId) == null) {
			return false;
		}
		MsgHandler.getMsgObjectHash().remove(messageId);
		return true;
	}
	
	/**
	 * The request object is built before the branch so that the bot path receives the same tagged
	 * request and listener. For a bot conversation the result comes from BotUtils. Otherwise the
	 * POST is queued with a body from getSetupChatJSONBody and the method returns true without
	 * waiting for the server.
	 */
	public boolean setupChatSession(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "setupChatSession : START");
		
		String url = buildChatSessionSetupUrl(account, convObj);
		HttpJsonObjectRequest chatSetupRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_REQ_CHAT_SETUP, httpListener, account, convObj, null, (isUccas() || isConsumer()));
	    
		if(convObj.isBotConversation()) {			
			//Bot conversations are set up through BotUtils
			return BotUtils.getInstance().setupChatBotSession(account, convObj, chatSetupRequest);
			
		} else {
			// Only the first entry of the participant list becomes the invited party; any further
			// participants are not sent by this one-to-one setup.
			MessageVolleyController.getInstance().addToMessageRequestQueue(
										chatSetupRequest.getSetupChatRequest(
											getSetupChatJSONBody(convObj.getOriginator(), convObj.getSubject(), convObj.getParticipantList()),
											account.getSessionId(),
											account.getClientId(),
											account.getUserAgent()), SDKManager.getAppContext());
			return true; 
		}
	}
	
	/**
	 * Builds {"chatSessionInformation":{...}} with a fresh random clientCorrelator on every call,
	 * so a retried setup carries a different correlator. Address fields go through
	 * SdkUtils.extractEmailFromUri while the name fields keep the raw URI, and a null subject is
	 * sent as "". Any exception, such as an empty participant list failing at get(0), is caught
	 * and logged. Because the outer key is added last, the result is then "{}".
	 */
	public static String getSetupChatJSONBody(String originator, String subject, ArrayList<String> participantList) {
		JSONObject jsonObjBody = new JSONObject();
		try {
			JSONObject jsonObjChatSessionInfo = new JSONObject();
			jsonObjChatSessionInfo.put("clientCorrelator", UUID.randomUUID().toString());
			jsonObjChatSessionInfo.put("originatorAddress", SdkUtils.extractEmailFromUri(originator));
			jsonObjChatSessionInfo.put("originatorName", originator);
			jsonObjChatSessionInfo.put("subject", subject == null ? "" : subject);
			jsonObjChatSessionInfo.put("tParticipantAddress", SdkUtils.extractEmailFromUri(participantList.get(0)));
			jsonObjChatSessionInfo.put("tParticipantName", participantList.get(0));
	        	jsonObjBody.put("chatSessionInformation", jsonObjChatSessionInfo);
	    	} 
		catch(Exception e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
	    	}
		return jsonObjBody.toString();
	}
	
	/**
	 * Emergency setup sends a multipart body whose first part is the JSON session info and whose
	 * optional second part is the conversation's PIDF-LO XML. The sender address is the first DID
	 * of the profile, or "" when the profile has none. Only SDKException is caught and turned into
	 * false. Other runtime exceptions reach the caller, such as a NullPointerException from a null
	 * tenant id.
	 */
	public boolean setupEmergencyChatSession(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "setupEmergencyChatSession : START ");		
		String did = "";
		// The null and length checks keep an account without DIDs from failing here; the request
		// then goes out with an empty originatorAddress.
		if (account.getProfileInfo().getDids() != null && account.getProfileInfo().getDids().length > 0) {            		
            did = account.getProfileInfo().getDids()[0].getDid();
          }
		String text = "";		
		String url = buildEmergencyChatSessionSetupUrl(account, did, text);		
		try {	
			
			// The target address "urn:service:sos.messaging", the name "sos" and the empty subject
			// are fixed for every emergency session; only the correlator, DID and originator name
			// vary.
			List<Pair<String, String>> chatSessionInfo = new ArrayList<>();					
			chatSessionInfo.add(new Pair<>("clientCorrelator", UUID.randomUUID().toString()));						
			chatSessionInfo.add(new Pair<>("originatorAddress", did));						
			chatSessionInfo.add(new Pair<>("originatorName", convObj.getOriginatorName()));						
			chatSessionInfo.add(new Pair<>("subject", ""));						
			chatSessionInfo.add(new Pair<>("tParticipantAddress", "urn:service:sos.messaging"));						
			chatSessionInfo.add(new Pair<>("tParticipantName", "sos"));					
			String jsonChatSessionInfo = SdkUtils.getJsonFormat("chatSessionInformation", chatSessionInfo);
			// The boundary is the tenant id's hash code followed by Math.random(), minus the first
			// two characters. For example, hash -12345 and random 0.678 give "-123450.678", which
			// becomes "23450.678". The same string must reach both frameMultipart and the request
			// factory, so the body's delimiters match the declared Content-Type.
			String boundary = (account.getProfileInfo().getTenantId().hashCode() + ""+ Math.random()).substring(2);			
			String multipartBody = frameMultipart(convObj.getXmlPidflo(), jsonChatSessionInfo, boundary);	
			HttpJsonObjectRequest chatSetupRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
			Request.HTTP_REQ_EMERGENCY_CHAT_SETUP, httpListener, account, convObj, null, (isUccas() || isConsumer()));
						
			// SdkUtils.replaceBSFSWithFS is applied to the whole multipart body, XML part
			// included, after framing and before queuing.
			MessageVolleyController.getInstance().addToMessageRequestQueue(
					chatSetupRequest.getSetupEmergencyChatRequest(SdkUtils.replaceBSFSWithFS(multipartBody),account.getSessionId(), account.getClientId(),
						account.getUserAgent(),	boundary), SDKManager.getAppContext());
		}catch(SDKException ex){
			Log.v(TAG, "e.printStackTrace(): " +ex.toString());	
			return false;
		}
		return true;
	}
	
	/**
	 * Rejoins an existing emergency session with a GET; unlike the other requests, the last
	 * constructor argument is the literal true rather than the subclass flags.
	 */
	public boolean rejoinEmergencyChatSession(Account account, ConversationObject convObj,final HttpConnListener httpListener){
		Log.i(TAG, "rejoinEmergencyChatSession : START ");		
		String hostUrl = convObj.getOriginator();		
		// Mutates the shared conversation object: an originator "1234@host" is stored back as
		// "1234", so every later user of this ConversationObject sees the shortened value, and the
		// rejoin URL is built from it.
		if(hostUrl.contains("@")){
			convObj.setOriginator(hostUrl.substring(0, hostUrl.indexOf("@")));
		}
			
		String url =buildRejoinEmergencyChatSessionUrl(account, convObj);			
		try {				
			HttpJsonObjectRequest rejoinRequest = new HttpJsonObjectRequest(Method.GET, url, null, 
					Request.HTTP_REJOIN_EMERGENCY_CHAT_SESSION, httpListener, account, convObj, null, true);
							
			MessageVolleyController.getInstance().addToMessageRequestQueue(
						rejoinRequest.getRejoinEmergencyChatRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()),
							SDKManager.getAppContext());
		}catch(SDKException ex){
			Log.v(TAG, "e.printStackTrace(): " +ex.toString());				
			return false;
		}
		return true;
	}
	
	/**
	 * Produces a multipart/form-data body delimited by the given boundary. With boundary "b" and
	 * no XML it is "--b", the root-fields headers, a blank line, the JSON, a blank line and
	 * "--b--". A second part named attachments and typed application/pidf+xml is inserted before
	 * the closing delimiter only when xmlPidfLo is non-empty.
	 */
	protected String frameMultipart(String xmlPidfLo,String textBody,String boundary) {		
		StringBuffer sbdata = new StringBuffer();		
		sbdata.append("--");
		sbdata.append(boundary);
		sbdata.append("\r\nContent-Disposition: form-data; name=root-fields");
		sbdata.append("\r\nContent-Type: application/json");
		// The JSON part's Content-Length counts UTF-8 bytes, not chars, so a body containing "é"
		// counts that character as two.
		sbdata.append("\r\nContent-Length: ").append(textBody.getBytes(StandardCharsets.UTF_8).length);
		sbdata.append("\r\n\r\n");
		sbdata.append(textBody);
		sbdata.append("\r\n\r\n");		
		// TextUtils.isEmpty treats both null and "" as absent, so a conversation without location
		// XML yields a single-part body.
		if(!TextUtils.isEmpty(xmlPidfLo)) {
			sbdata.append("--");
			sbdata.append(boundary);
			sbdata.append("\r\nContent-Disposition: form-data; name=attachments");
			sbdata.append("\r\nContent-Type: application/pidf+xml");
			sbdata.append("\r\nContent-Length: ").append(xmlPidfLo.length());
			sbdata.append("\r\n\r\n");
			sbdata.append(xmlPidfLo);
			sbdata.append("\r\n\r\n");
		}
		// The final "--boundary--" closes the multipart; without the trailing dashes the server
		// would see an unterminated body.
		sbdata.append("--");
		sbdata.append(boundary);
		sbdata.append("--");		

		return sbdata.toString();
	}	
	
	/**
	 * Accepts an incoming one-to-one invitation with a PUT whose body reports the participant
	 * status "Connected"; acceptGroupChatSession sends the same body through a different request
	 * factory.
	 */
	public boolean acceptChatSession(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "acceptChatSession : START");
				
		String url = buildAcceptChatSessionSetupUrl(account, convObj);		
		HttpJsonObjectRequest acceptChatRequest = new HttpJsonObjectRequest(Method.PUT, url, null, 
				Request.HTTP_CHAT_SETUP_REQ_ACCEPT, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				acceptChatRequest.getAcceptChatSessionSetupRequest(
					getAcceptChatSetupJSONBody().toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Returns {"participantSessionStatus":{"status":"Connected"}} as a JSONObject; callers turn it
	 * into a string themselves. It is static, so it needs no subclass instance.
	 */
	public static JSONObject getAcceptChatSetupJSONBody() {
		JSONObject jsonObjBody = new JSONObject();
		try {
			JSONObject jsonObjParticipantInfo = new JSONObject();
			jsonObjParticipantInfo.put("status", "Connected");
	        jsonObjBody.put("participantSessionStatus", jsonObjParticipantInfo);
	    } 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
	    }
		return jsonObjBody;
	}

	/**
	 * URL layout: gateway, "/chat/chat/v1/", the account session id, "/oneToOne/", the first
	 * participant, then "/adhoc" followed at once by the message's session id and "/messages". The
	 * participant list must be non-empty, or get(0) throws.
	 */
	public String buildAdhocMessageUrl(Account account, MsgObject msgObj) {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(account.getGatewayUrl());
		sbUrl.append("/chat/chat/v1/");
		sbUrl.append(account.getSessionId());
		sbUrl.append("/oneToOne/");			
		sbUrl.append(msgObj.getParticipantList().get(0));
		sbUrl.append("/adhoc");
		sbUrl.append(msgObj.getSessionId());
		sbUrl.append("/messages"); 
		
		return sbUrl.toString();
	}

	/**
	 * Ad hoc messages carry no conversation object, only the message, and reuse the one-to-one
	 * message body from getSendMessageJSONBody.
	 */
	public boolean sendAdhocMessage(Account account, MsgObject msgObj, final HttpConnListener httpListener) {				
		String url = buildAdhocMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendAdhocMsgRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_SEND_ADHOC_MSG, httpListener, account, null, msgObj, (isUccas() || isConsumer()));				
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				sendAdhocMsgRequest.getSendMessageRequest(
						getSendMessageJSONBody(msgObj),
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Used by sendMessage, sendLocation and sendMessageInReplyTo, so all three post to whatever
	 * URL the subclass builds here.
	 */
	public abstract String buildSendMessageUrl(Account account, MsgObject msgObj);
	
	/**
	 * The originator is expected as bare digits, since "tel:+" is prepended: originator "15551234"
	 * gives gateway + "/messaging/v1/outbound/tel:+15551234/requests". A value that already holds
	 * "+" or "tel:" would be doubled.
	 */
	public String buildSLMMessageUrl(Account account, MsgObject msgObj) {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(account.getGatewayUrl());
		sbUrl.append("/messaging/v1/outbound/");
		String did = "tel:+" + msgObj.getOriginator();
		sbUrl.append(did);
		sbUrl.append("/requests");
		
		return sbUrl.toString();
	}
	
	/**
	 * Unlike buildSLMMessageUrl, the path segment here is the account session id rather than the
	 * sender address, and the message object is not consulted.
	 */
	public String buildSLMLocationUrl(Account account) {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(account.getGatewayUrl());
		sbUrl.append("/messaging/v1/outbound/");
		sbUrl.append(account.getSessionId());
		sbUrl.append("/requests");
		
		return sbUrl.toString();
	}

	/**
	 * Pager mode and large mode differ only in the Request tag and the imFormat value
	 * ("IMPagerMode" or "IMLargeMode"); both use getSendPagerMessageRequest and the websocket
	 * callback URL as the notify target.
	 */
	public boolean sendPagerModeMessage(Account account, MsgObject msgObj, final HttpConnListener httpListener) {		
		String url = buildSLMMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendSLMessageRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_SEND_PAGER_MODE_MSG, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
		
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				sendSLMessageRequest.getSendPagerMessageRequest(
						getSendSLMMessageJSONBody(msgObj, account.getWebSocketInfo().getCallbackURL(), "IMPagerMode"), 
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Same request shape as sendPagerModeMessage; the body's imFormat is "IMLargeMode" and the
	 * listener sees HTTP_SEND_LARGE_MODE_MSG.
	 */
	public boolean sendLargeModeMessage(Account account, MsgObject msgObj, final HttpConnListener httpListener) {				
		String url = buildSLMMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendSLMessageRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_SEND_LARGE_MODE_MSG, httpListener, account, null, msgObj, (isUccas() || isConsumer()));				
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				sendSLMessageRequest.getSendPagerMessageRequest(
						getSendSLMMessageJSONBody(msgObj, account.getWebSocketInfo().getCallbackURL(), "IMLargeMode"),
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * The boundary comes from the hash of a random UUID joined with Math.random() and cut by two
	 * characters, as in the emergency setup. It is passed both into the body builder and into
	 * getSendSLMLocationRequest, so the header and the body agree.
	 */
	public boolean sendSLMLocation(Account account, MsgObject msgObj,final HttpConnListener httpListener) {
		String url = buildSLMLocationUrl(account);
		HttpJsonObjectRequest sendSLMessageRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
			Request.HTTP_SEND_SLM_LOCATION, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
		String boundary = ((UUID.randomUUID().toString().hashCode() + "") + Math.random()).substring(2);	
		MessageVolleyController.getInstance().addToMessageRequestQueue(
			sendSLMessageRequest.getSendSLMLocationRequest(
			getSendSLMLocationJSONBody(msgObj, account.getWebSocketInfo().getCallbackURL(), boundary), 
			account.getSessionId(),
			account.getClientId(),
			account.getUserAgent(),boundary), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Bot messages go to BotUtils with the URL and listener only; the sendMessageRequest built
	 * above is not handed on in that branch. Other messages are queued as a POST with the escaped
	 * text body.
	 */
	public boolean sendMessage(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "send1to1Message ==>>: START");		
		String url = buildSendMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendMessageRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_SEND_MSG, httpListener, account, null, msgObj, (isUccas() || isConsumer()));

		if(msgObj.isBotMessage()) {
			return BotUtils.getInstance().sendBotMessage(account, msgObj, url, httpListener);
		} else {
			MessageVolleyController.getInstance().addToMessageRequestQueue(
										sendMessageRequest.getSendMessageRequest(
												getSendMessageJSONBody(msgObj),
												account.getSessionId(),
												account.getClientId(),
												account.getUserAgent()), SDKManager.getAppContext());
			return true;	
		}
	}

	public static String getSendMessageJSONBody(MsgObject chatMsgObj) {
		String msgText = "";
		char[] chars = chatMsgObj.getMessageContent().toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char ch : chars) {
			switch(ch){
				case '\r':
				sb.append("\\r");
				break;
				case '\n':
				sb.append("\\n");
				break;
				case '"':
				sb.append("\\\"");
				break;
				case '\\':
				sb.append("\\\\");
				break;
				default:
				if (ch < 0x20) {
					sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
				break;
			}
		}
			msgText = sb.toString();
		// reportRequest is fixed to "Displayed", so every message sent this way asks for a display
		// report.
		return "{\"chatMessage\":{\"reportRequest\":\"Displayed\",\"text\":\"" +msgText+ "\", \"fromIMPU\":" +quoteJson(chatMsgObj.getOriginator())+ "}}";
	}

	/**
	 * JSONObject.quote wraps the value in double quotes and escapes it, so the result can be
	 * spliced into hand-built JSON as a complete string value; SdkUtils.replaceBSFSWithFS is then
	 * applied to that quoted form.
	 */
	private static String quoteJson(String value) {
		return SdkUtils.replaceBSFSWithFS(JSONObject.quote(value));
	}
	
	/**
	 * Builds {"outboundMessageRequest":{...}} for pager and large-mode messages. Each participant
	 * gets "tel:+" prepended, so ["111","222"] becomes ["tel:+111","tel:+222"], and an empty list
	 * gives an empty address array. The sender name is the raw originator and the sender address
	 * is "tel:+" plus the originator. On any exception the outer key is never added and "{}" is
	 * returned.
	 */
	public static String getSendSLMMessageJSONBody(MsgObject chatMsgObj,String callBackUrl,String imFormat) {					
		JSONObject jsonObjBody = new JSONObject();
		try {
			JSONObject jsonObjChatSessionInfo = new JSONObject();			
			JSONArray address = new JSONArray();
			Iterator<String> iterator = chatMsgObj.getParticipantList().iterator();
			while (iterator.hasNext()) {
				String receiver = iterator.next();
				String rxAddress = "tel:+" + receiver;
				address.put(rxAddress);
			}
			jsonObjChatSessionInfo.put("address", address);
			
			jsonObjChatSessionInfo.put("clientCorrelator", UUID.randomUUID().toString());
			JSONObject receiptRequest = new JSONObject();
			// callbackData is the fixed string "12345" for every request; only notifyURL varies
			// with the account's websocket info.
			receiptRequest.put("callbackData", "12345");
			receiptRequest.put("notifyURL", callBackUrl);
			jsonObjChatSessionInfo.put("receiptRequest", receiptRequest);
			
			// Asks for both "DeliveredToTerminal" and "Displayed" reports, in that order.
			JSONArray reportRequest = new JSONArray();
			reportRequest.put("DeliveredToTerminal");
			reportRequest.put("Displayed");
			jsonObjChatSessionInfo.put("reportRequest", reportRequest);
			
			jsonObjChatSessionInfo.put("senderAddress", "tel:+" + chatMsgObj.getOriginator());
			jsonObjChatSessionInfo.put("senderName", chatMsgObj.getOriginator());
			JSONObject outboundIMMsg = new JSONObject();
			outboundIMMsg.put("bodyText",chatMsgObj.getMessageContent());
			outboundIMMsg.put("imFormat", imFormat);
			jsonObjChatSessionInfo.put("outboundIMMessage", outboundIMMsg);
        	jsonObjBody.put("outboundMessageRequest", jsonObjChatSessionInfo);
    	} 
		catch(Exception e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
    	}
		return jsonObjBody.toString();
	}
	
	/**
	 * Read reports use MessageVolleyController's status-update queue, not the message queue used
	 * for sends. getAcceptChatSessionSetupRequest serves as the carrier that takes a string body.
	 * For bot messages the body string and the tagged request go to BotUtils instead.
	 */
	public boolean sendMessageReadStatus(Account account, MsgObject msgObj, final HttpConnListener httpListener, String receiver) {
		Log.i(TAG, "sendMessageReadStatus : START");
		
		String url = buildNotifyMessageReadStatusUrl(account, msgObj, receiver);
		HttpJsonObjectRequest messageStatusRequest = new HttpJsonObjectRequest(Method.PUT, url, null, 
				Request.HTTP_NOTIFY_MSG_READ_STATUS, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
		
		if (msgObj.isBotMessage()) {
			return BotUtils.getInstance().sendMessageStatusToBot(getNotifyMessageReadStatusJSONBody(msgObj, receiver).toString(), account, messageStatusRequest);			
		} else {
			MessageVolleyController.getInstance().addToMessageStatusUpdateRequestQueue(
					messageStatusRequest.getAcceptChatSessionSetupRequest(
						getNotifyMessageReadStatusJSONBody(msgObj, receiver).toString(),
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
			return true;
		}
	}
	
	/**
	 * Produces {"messageStatusReport":{"status":"Displayed","senderAddress":...}}. receiverAddress
	 * is added only when isUccas() is true, so the receiver argument is otherwise ignored. Both
	 * addresses pass through SdkUtils.extractEmailFromUri.
	 */
	public JSONObject getNotifyMessageReadStatusJSONBody(MsgObject chatMsgObj, String receiver) {
		JSONObject jsonObjBody = new JSONObject();
		try {
			JSONObject jsonObjMessageStatus = new JSONObject();
			jsonObjMessageStatus.put("status", "Displayed");
			jsonObjMessageStatus.put("senderAddress", SdkUtils.extractEmailFromUri(chatMsgObj.getOriginator()));
			if (isUccas()) {
				jsonObjMessageStatus.put("receiverAddress", SdkUtils.extractEmailFromUri(receiver));
			}
	        jsonObjBody.put("messageStatusReport", jsonObjMessageStatus);
	    } 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
	    }
		return jsonObjBody;
	}
	
	/**
	 * Mirrors sendMessageReadStatus with a delivered body and the HTTP_UPDATE_DELIVERY_STATUS tag;
	 * both status kinds go to the same status-update queue.
	 */
	public boolean sendMessageDeliveredStatus(Account account, MsgObject msgObj, final HttpConnListener httpListener, String receiver) {
		Log.i(TAG, "sendMessageDeliveredStatus : START");
		
		String url = buildNotifyMessageDeliveredStatusUrl(account, msgObj, receiver);
		HttpJsonObjectRequest messageStatusRequest = new HttpJsonObjectRequest(Method.PUT, url, null, 
				Request.HTTP_UPDATE_DELIVERY_STATUS, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
							
		if (msgObj.isBotMessage()) {			
			return BotUtils.getInstance().sendMessageStatusToBot(getNotifyMessageDeliveredStatusJSONBody(msgObj, receiver).toString(), account, messageStatusRequest);			
		} else {			
			MessageVolleyController.getInstance().addToMessageStatusUpdateRequestQueue(
					messageStatusRequest.getAcceptChatSessionSetupRequest(
							getNotifyMessageDeliveredStatusJSONBody(msgObj, receiver).toString(),
							account.getSessionId(),
							account.getClientId(),
							account.getUserAgent()), SDKManager.getAppContext());
			return true;
		}
	}

	/**
	 * Identical to the read-report body except that status is "Delivered"; any change to the
	 * report format must be made in both builders.
	 */
	public JSONObject getNotifyMessageDeliveredStatusJSONBody(MsgObject chatMsgObj, String receiver) {
		JSONObject jsonObjBody = new JSONObject();
		try {
			JSONObject jsonObjMessageStatus = new JSONObject();
			jsonObjMessageStatus.put("status", "Delivered");
			jsonObjMessageStatus.put("senderAddress", SdkUtils.extractEmailFromUri(chatMsgObj.getOriginator()));
			if (isUccas()) {
				jsonObjMessageStatus.put("receiverAddress", SdkUtils.extractEmailFromUri(receiver));
			}
			jsonObjBody.put("messageStatusReport", jsonObjMessageStatus);
	    } 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
	    }
		return jsonObjBody;
	}
	
	/**
	 * active is passed through to getIsComposingJSONBody, where "idle" in any case stops the
	 * indicator and every other value starts it. Bot conversations receive the body through
	 * BotUtils.sendMessageStatusToBot.
	 */
	public boolean sendIsComposing(Account account, ConversationObject convObj, final HttpConnListener httpListener, String active) {
		Log.i(TAG, "sendIsComposing : START");		
		String url = buildSendIsComposingUrl(account, convObj);
		HttpJsonObjectRequest isComposingRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_IS_COMPOSING, httpListener, account, convObj, null, (isUccas() || isConsumer()));
			
		if(convObj.isBotConversation()) {
			return BotUtils.getInstance().sendMessageStatusToBot(getIsComposingJSONBody(active, account).toString(), account, isComposingRequest);
		} else {
			MessageVolleyController.getInstance().addToMessageRequestQueue(
					isComposingRequest.getSendIsComposingRequest(
						getIsComposingJSONBody(active, account).toString(),
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
			return true;
		}
	}
	
	/**
	 * A static method, so it reads the consumer setting from account.getConfigUtils() rather than
	 * this class's isConsumer(). For "IDLE" it gives
	 * {"isComposing":{"contenttype":"text/plain","refresh":"0","state":"idle"}}. Any other value
	 * gives state "active" with refresh "60" for consumer accounts or "7" otherwise. The refresh
	 * values are strings, not numbers. A null active throws at equalsIgnoreCase.
	 */
	public static JSONObject getIsComposingJSONBody(String active, Account account) {
		JSONObject jsonObjBody = new JSONObject();
		try {
			Date today = new Date();
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());			
			JSONObject jsonObjIsComposing = new JSONObject();
			jsonObjIsComposing.put("contenttype", "text/plain");
			if(active.equalsIgnoreCase("idle")) {
				jsonObjIsComposing.put("refresh", "0");
				jsonObjIsComposing.put("state", "idle");
			} else {
				if (account.getConfigUtils().isConsumer()) {					
					jsonObjIsComposing.put("refresh", "60");					
				} else {
					jsonObjIsComposing.put("refresh", "7");
				}
				jsonObjIsComposing.put("state", "active");
			}		
			jsonObjBody.put("isComposing", jsonObjIsComposing);
	    } 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
	    }
		return jsonObjBody;
	}
	
	/**
	 * No URL builder is involved: the DELETE goes to the resource URL stored on the conversation,
	 * so this only works for a conversation that already has one from the server.
	 */
	public boolean deleteChat(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "deleteChat : START");		
		String url = convObj.getResourceURL();
		HttpJsonObjectRequest deleteChatRequest = new HttpJsonObjectRequest(Method.DELETE, url, null, 
				Request.HTTP_DELETE_CHAT, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				deleteChatRequest.getDeleteRequest(
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * isOpen() picks between the open and closed group URL builders. The body builder reads the
	 * same flag to set isClosed, so the two stay consistent.
	 */
	public boolean setupGroupChatSession(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "setupGroupChatSession : START");
		
		String url = convObj.isOpen() ? buildOpenGroupChatSetupUrl(account, convObj) : buildGroupChatSetupUrl(account, convObj);
		HttpJsonObjectRequest groupChatSetupRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
	    		Request.HTTP_GROUP_CHAT_SETUP, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				groupChatSetupRequest.getGroupChatSetupRequest(
				getGroupChatSetupJSONBody(convObj),
				account.getSessionId(),
				account.getClientId(),
				account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * The originator is always the first participant entry, with isOriginator "true". Its name is
	 * the originator name under isUccas(), otherwise the URI itself. Each listed participant
	 * follows with its URI as both address and name, so two participants give three entries.
	 * isClosed is the string opposite of isOpen(). The final string passes through
	 * SdkUtils.replaceBSFSWithFS.
	 */
	private String getGroupChatSetupJSONBody(ConversationObject convObj) {
		JSONObject jsonObjBody = new JSONObject();
		String uri = convObj.getOriginator();
		try {
			JSONObject jsonObjSessionInfo = new JSONObject();
			jsonObjSessionInfo.put("clientCorrelator", UUID.randomUUID().toString());
			
			if (convObj.isOpen()) {
				jsonObjSessionInfo.put("isClosed", "false");
			} else {
				jsonObjSessionInfo.put("isClosed", "true");
			}
			
			JSONArray jsonParticipants = new JSONArray();
			JSONObject jsonObjOriginator = new JSONObject();
			jsonObjOriginator.put("address", uri);
			jsonObjOriginator.put("isOriginator", "true");
			if (isUccas()) {
				jsonObjOriginator.put("name", convObj.getOriginatorName());
			} else {
				jsonObjOriginator.put("name", uri);
			}
			jsonParticipants.put(jsonObjOriginator);
			
			// The participant list must be non-null here; unlike getAddParticipantsToChatJSONBody,
			// no null check guards this loop, and only JSONException is caught.
			for(String uriParticipant : convObj.getParticipantList()){
				JSONObject jsonObjParticipant = new JSONObject();
				jsonObjParticipant.put("address", uriParticipant);
				jsonObjParticipant.put("name", uriParticipant);
				jsonParticipants.put(jsonObjParticipant);
			}
			jsonObjSessionInfo.put("participant", jsonParticipants);
			jsonObjSessionInfo.put("subject", convObj.getSubject());
			jsonObjBody.put("groupChatSessionInformation", jsonObjSessionInfo);
		}
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());
		}
		return SdkUtils.replaceBSFSWithFS(jsonObjBody.toString());
	}
	
	
	private static void httpRequest(String urlString, Account account, ConversationObject convObj, MsgObject msgObj, String body) {
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");

			// Set the required http headers here
			con.setRequestProperty("X-Session-ID", account.getSessionId());
			con.setRequestProperty("User-Agent", account.getUserAgent());
			con.setRequestProperty("X-Client-ID", account.getClientId());
			if (msgObj != null) {
				con.setRequestProperty("X-P-Associated-From", msgObj.getOriginator());
				con.setRequestProperty("X-Message-ID", msgObj.getMessageId());
			}
			con.setRequestProperty("Content-Type", "application/json");

			// Write the body of the http request
			byte[] outputInBytes = body.getBytes("UTF-8");
			OutputStream os = con.getOutputStream();
			try {
				os.write(outputInBytes);
			} finally {
				os.close();
			}

			// Send the http request
			con.connect();

			Log.i(TAG, " http session url ResponseCode ==>>  " +con.getResponseCode()+ " :: ResponseMessage ==  " +con.getResponseMessage());
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = null;
			try {
				while((line = in.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				in.close();
			}
			Log.i(TAG, " http session url Response ==>>  " +sb.toString());

		} catch (IOException e) {
			 Log.v(TAG, "e.printStackTrace(): " +e.toString());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	
	/**
	 * Same PUT body as the one-to-one accept; only the Request tag and the request factory differ.
	 */
	public boolean acceptGroupChatSession(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "acceptGroupChatSession : START");
		
		String url = buildAcceptGroupChatSessionSetupUrl(account, convObj);		
		HttpJsonObjectRequest acceptGroupRequest = new HttpJsonObjectRequest(Method.PUT, url, null, 
				Request.HTTP_GROUP_CHAT_SETUP_REQ_ACCEPT, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				acceptGroupRequest.getAcceptGroupChatSessionSetupRequest(
					getAcceptChatSetupJSONBody().toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Rejoins an open group by re-adding participants, with the originator appended as well.
	 * Consumer accounts use getRejoinGroupChatRequest, which also receives isOpen(), with the
	 * originator named by address. Other accounts use the getSendIsComposingRequest factory, and
	 * under isUccas() the originator entry carries the originator name.
	 */
	public boolean rejoinOpenGroupChat(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "rejoinOpenGroupChat : START");
		
		String url = buildRejoinOpenGroupChatUrl(account, convObj);
		Log.i(TAG, "rejoinOpenGroupChat ==> Request Url: " +url);
		HttpJsonObjectRequest rejoinOpenChatRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_REJOIN_OPEN_GROUP_CHAT, httpListener, account, convObj, null, (isUccas() || isConsumer()) );
		// The ternary chooses both the factory and the body flags in one expression, so any change
		// to the consumer branch must keep the argument order of each factory.
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				isConsumer() ?
						rejoinOpenChatRequest.getRejoinGroupChatRequest(
							getAddParticipantsToChatJSONBody(convObj, true, false).toString(),
							account.getSessionId(),
							account.getClientId(),
							account.getUserAgent(),
							convObj.isOpen()) :
						rejoinOpenChatRequest.getSendIsComposingRequest(
							getAddParticipantsToChatJSONBody(convObj, true, isUccas()).toString(),
							account.getSessionId(),
							account.getClientId(),
							account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Passes isOpen=false to the body builder, so only the conversation's listed participants are
	 * sent, with no originator entry and no clientCorrelator.
	 */
	public boolean addParticipantsToChat(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "addParticipantsToChat : START");
		
		String url = buildAddParticipantsToChatUrl(account, convObj);
		HttpJsonObjectRequest addParticipantRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_ADD_PARTICIPANT, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				addParticipantRequest.getSendIsComposingRequest(
					getAddParticipantsToChatJSONBody(convObj, false, false).toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * With participants [A,B], isOpen true and originator O, the array holds A, B and O, each with
	 * its own fresh clientCorrelator. The name equals the address, except that entries matching O
	 * take the originator name when the third flag is set and that name is non-empty. A null or
	 * empty list with isOpen false returns {} with no participantList key.
	 */
	private static JSONObject getAddParticipantsToChatJSONBody(ConversationObject convObj, boolean isOpen, boolean containsJustOriginator) {		
		ArrayList<String> participants = new ArrayList<String>();
		String originator = "";
		if ((convObj.getParticipantList() != null) && (convObj.getParticipantList().size() > 0)) {
			participants.addAll(convObj.getParticipantList());
		}
		
		// The originator is appended after the listed participants, so it is always the last entry
		// when isOpen is true.
		if (isOpen) {			
			participants.add(convObj.getOriginator());//add the originator
			originator = convObj.getOriginator();
		}		
		
		JSONObject jsonObjAddPartiipantsBody = new JSONObject();
		JSONObject participantBody = new JSONObject();
		try {
			JSONArray jsonObjAddParticipantInfoArray = new JSONArray();					
			if (participants.size() > 0) {
				for (String participant : participants) {
					JSONObject jsonObjAddParticipantInfo = new JSONObject();  
					jsonObjAddParticipantInfo.put("address", participant);
					if (isOpen) {
						jsonObjAddParticipantInfo.put("clientCorrelator", UUID.randomUUID().toString());
					}
					// The match is by string equality, so if the originator also appears in the
					// participant list, both of its entries get the originator name.
					if(containsJustOriginator && !TextUtils.isEmpty(originator) && participant.equals(originator)){
						if(!TextUtils.isEmpty(convObj.getOriginatorName())) {
							jsonObjAddParticipantInfo.put("name", convObj.getOriginatorName());
						} else {
							jsonObjAddParticipantInfo.put("name", participant);							
						}
					} else {
						jsonObjAddParticipantInfo.put("name", participant);						
					}					
					jsonObjAddParticipantInfoArray.put(jsonObjAddParticipantInfo);  
				}
				participantBody.put("participant", jsonObjAddParticipantInfoArray); 			
				jsonObjAddPartiipantsBody.put("participantList", participantBody);
			}
		} 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
		}
		return jsonObjAddPartiipantsBody;
	}
	
	/**
	 * Renames a group with a POST through the getSendIsComposingRequest factory, which serves here
	 * as a generic carrier for a string body.
	 */
	public boolean updateGroupName(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "updateGroupName : START");
		
		String url = buildUpdateGroupNameUrl(account, convObj);
		HttpJsonObjectRequest updateGroupNameRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_UPDATE_GROUP_NAME, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				updateGroupNameRequest.getSendIsComposingRequest(
					getUpdateGroupNameJsonBody(convObj.getSubject()).toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Produces {"chatSessionData":{"subject":...,"action":"set"}}. With org.json, put with a null
	 * value removes the key, so a null group name yields a body without subject.
	 */
	public JSONObject getUpdateGroupNameJsonBody(String groupName) {		
		JSONObject jsonObjBody = new JSONObject();
		JSONObject jsonObjGroupNameInfo = new JSONObject();
		try {   
			jsonObjGroupNameInfo.put("subject", groupName);				
			jsonObjGroupNameInfo.put("action", "set");
			jsonObjBody.put("chatSessionData", jsonObjGroupNameInfo);
		} 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
		}
		return jsonObjBody;
	}
	
	/**
	 * iconPidfxml is sent as the icon value with action "set"; deleteGroupIcon uses the same URL
	 * with action "delete".
	 */
	public boolean updateGroupIcon(Account account, ConversationObject convObj, final HttpConnListener httpListener, String iconPidfxml) {
		Log.i(TAG, "updateGroupIcon : START");
		
		String url = buildUpdateGroupIconUrl(account, convObj);
		HttpJsonObjectRequest updateGroupIconRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_UPDATE_GROUP_ICON, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				updateGroupIconRequest.getSendIsComposingRequest(
					getUpdateGroupIconJsonBody(iconPidfxml, "set").toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * A null icon is replaced by "" so the icon key is always present. Otherwise org.json's put
	 * with null would drop it, which matters for the delete action.
	 */
	public JSONObject getUpdateGroupIconJsonBody(String iconPidfxml, String action) {
		JSONObject jsonObjBody = new JSONObject();
		JSONObject jsonObjGroupIconInfo = new JSONObject();
		try {  
			if(iconPidfxml == null) {
				iconPidfxml = "";
			}
			jsonObjGroupIconInfo.put("icon", iconPidfxml);
			jsonObjGroupIconInfo.put("action", action);
			jsonObjBody.put("chatSessionData", jsonObjGroupIconInfo);
		} 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
		}
		return jsonObjBody;
	}
	
	/**
	 * Deleting the icon is a POST to the update-icon URL, not an HTTP DELETE; the server tells the
	 * cases apart by the body's action "delete" and the empty icon.
	 */
	public boolean deleteGroupIcon(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "deleteGroupIcon : START");
		
		String url = buildUpdateGroupIconUrl(account, convObj);
		HttpJsonObjectRequest deleteGroupIconRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_DELETE_GROUP_ICON, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				deleteGroupIconRequest.getSendIsComposingRequest(
					getUpdateGroupIconJsonBody(null, "delete").toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}

	/**
	 * The participant to remove is identified only through uri in the URL; removeParticipant
	 * builds a request without a body.
	 */
	public boolean removeParticipantsFromChat(Account account, ConversationObject convObj, final HttpConnListener httpListener, String uri) {
		Log.i(TAG, "removeParticipantsFromChat : START");
		
		String url = buildRemoveParticipantUrl(account, convObj, uri);
		HttpJsonObjectRequest removeParticipantRequest = new HttpJsonObjectRequest(Method.DELETE, url, null, 
				Request.HTTP_REMOVE_PARTICIPANT, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				removeParticipantRequest.removeParticipant(
 						account.getSessionId(), 
 						account.getClientId(), 
 						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Leaving uses the same body-less removeParticipant factory with DELETE; the subclass URL
	 * decides that it is the user's own participation being removed.
	 */
	public boolean leaveFromChatSession(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "leaveFromChatSession : START");
		
		String url = buildLeaveFromChatSessionUrl(account, convObj);
		HttpJsonObjectRequest leaveSessionRequest = new HttpJsonObjectRequest(Method.DELETE, url, null, 
				Request.HTTP_LEAVE_CHAT_SESSION, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				leaveSessionRequest.removeParticipant(
						account.getSessionId(),
						account.getClientId(), 
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Cuts a URI at the first ';' or '@' so that only the number part remains,
	 * e.g. "+1998@host;param" gives "+1998".
	 * @param uri the URI, may be null
	 * @return the number part, or the input when it has neither character
	 */
	public static String extractOnlyNumberFromUri(String uri) {
		// A null URI comes back as null, and "" comes back as "" because neither character is
		// found.
		if(uri == null) {
			return uri;
		}
		
		int semiColonIndexOf = uri.indexOf(';');
		int atIdeaIndexOf = uri.indexOf('@');

		// When both characters occur, the earlier one wins: "12;x@y" gives "12" and "12@y;x" also
		// gives "12".
		if(((semiColonIndexOf > -1) && (atIdeaIndexOf > -1))) {                  
			int val2 = Math.min(semiColonIndexOf, atIdeaIndexOf);
			return uri.substring(0, val2);
		} else if(atIdeaIndexOf > -1) {
			return uri.substring(0, atIdeaIndexOf);
		} else if(semiColonIndexOf > -1)  {        
			return uri.substring(0, semiColonIndexOf);
		} else {
			return uri;
		}
	}
	
	/**
	 * Queries capabilities for every participant with one POST; the body actually sent is built by
	 * getCapabilitiesJsonBody.
	 */
	public boolean getCapabilities(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "getCapabilities : START");
		
		String url = buildGetCapabilitiesUrl(account, convObj);		
		String bodyString = "{"+"\"adhocContactList\":{\""+"contactId\":[\"" ;
		for (int index = 0; index < convObj.getParticipantList().size();index++) {		
			String participantNumber = convObj.getParticipantList().get(index);
			if(isUccas()) {
				bodyString += "\"" +participantNumber+ "\"";
			} else {
				bodyString += "tel:" +participantNumber+ "\"";
			}
			
			if(index != convObj.getParticipantList().size() -1){
				bodyString +=",\"";	
			}		
		}
		HttpJsonObjectRequest getCapabilitiesReq = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_GET_CAPABILITIES, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
			getCapabilitiesReq.getCapabilitiesRequest(
				getCapabilitiesJsonBody(convObj).toString(),
				account.getSessionId(),
				account.getClientId(),
				account.getUserAgent()), SDKManager.getAppContext());
		
		return true;
	}
	
	/**
	 * Produces {"adhocContactList":{"contactId":[...]}}. isUccas() is tested first, so it wins
	 * when both flags are true. Participant "5551234" is sent raw under isUccas(), as
	 * "tel:+5551234" for consumers, and as "tel:5551234" otherwise. An empty list gives an empty
	 * contactId array.
	 */
	private JSONObject getCapabilitiesJsonBody(ConversationObject convObj) {		
		JSONObject jsonObjCapabilities = new JSONObject();
		JSONObject jsonObjCapabilitiesHeader = new JSONObject();
		ArrayList<String> contactList = new ArrayList<String>();
		try {  			
			for (int index = 0; index < convObj.getParticipantList().size();index++) {
				
				if(isUccas()) {
					contactList.add(convObj.getParticipantList().get(index));
				} else if (isConsumer()) {
					contactList.add("tel:+" +convObj.getParticipantList().get(index));					
				} else {
					contactList.add("tel:" +convObj.getParticipantList().get(index));
				}
			}
			jsonObjCapabilities.put("contactId", new JSONArray(contactList));
			jsonObjCapabilitiesHeader.put("adhocContactList", jsonObjCapabilities);
		} 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());			
		}
		return jsonObjCapabilitiesHeader;
	}
	
	/**
	 * Asks for a single contact's capabilities with a GET and no body; the contact is the first
	 * participant, taken by buildGetCapabilityUrl.
	 */
	public boolean getCapability(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "getCapability : START " +convObj.getSessionId());
		
		String url = buildGetCapabilityUrl(account, convObj);		
		HttpJsonObjectRequest getCapabilitiesReq = new HttpJsonObjectRequest(Method.GET, url, null, 
				Request.HTTP_GET_CAPABILITY, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				getCapabilitiesReq.getCapabilityRequest(
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		
		return true;
	}
	
	/**
	 * Gives gateway + "/capabilitydiscovery/v1/" + session id + "/contactCapabilities/" + first
	 * participant, appended as stored with no "tel:" prefix. An empty participant list makes
	 * get(0) throw IndexOutOfBoundsException.
	 */
	public String buildGetCapabilityUrl(Account account, ConversationObject convObj) {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(account.getGatewayUrl());  
		sbUrl.append("/capabilitydiscovery/v1/");
		sbUrl.append(account.getSessionId());
		sbUrl.append("/contactCapabilities/");
		String participantNumber = convObj.getParticipantList().get(0);
		sbUrl.append(participantNumber);
		return sbUrl.toString();
	}

	/**
	 * A GET through the body-less removeParticipant factory; the HTTP verb comes from the Method
	 * passed to the constructor, not from the factory's name.
	 */
	public boolean isSessionAvailable(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "isSessionAvailable : START");
		
		String url = buildIsSessionAvailableUrl(account, convObj);		
		HttpJsonObjectRequest isSessionAvailabeRequest = new HttpJsonObjectRequest(Method.GET, url, null, 
				Request.HTTP_IS_SESSION_AVAILABLE, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				isSessionAvailabeRequest.removeParticipant(
 						account.getSessionId(), 
 						account.getClientId(), 
 						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Same GET pattern as isSessionAvailable; the listener tells the two apart by the
	 * HTTP_GET_CHAT_SESSION_INFO tag.
	 */
	public boolean getChatSessionInfo(Account account, ConversationObject convObj, final HttpConnListener httpListener) { 
		Log.i(TAG, "getChatSessionInfo : START");
		
		String url = buildGetChatSessionInfoUrl(account, convObj);
		HttpJsonObjectRequest getConvInfoRequest = new HttpJsonObjectRequest(Method.GET, url, null, 
				Request.HTTP_GET_CHAT_SESSION_INFO, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				getConvInfoRequest.removeParticipant(
 						account.getSessionId(), 
 						account.getClientId(), 
 						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}

	/**
	 * Granting and revoking admin share one URL and request factory; only the body's action
	 * differs, "set" here.
	 */
	public boolean makeAdmin(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "makeAdmin : START");
		
		String url = buildChangeAdminStatusUrl(account, convObj);		
		HttpJsonObjectRequest makeAdminRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_MAKE_ADMIN, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				makeAdminRequest.getSendIsComposingRequest(
					getMakeAdminJsonBody(convObj).toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Targets the first participant with role "Administrator". An empty list makes get(0) throw
	 * IndexOutOfBoundsException, which the JSONException catch does not cover, so it reaches the
	 * caller.
	 */
	private JSONObject getMakeAdminJsonBody(ConversationObject convObj) {
		JSONObject jsonObjParticipateRoleInfo = new JSONObject();
		JSONObject jsonObjBody = new JSONObject();
		try {           
			JSONObject jsonObjParticipantInfo = new JSONObject();        
			jsonObjParticipantInfo.put("address", convObj.getParticipantList().get(0));
			jsonObjParticipantInfo.put("role", "Administrator");
			jsonObjParticipateRoleInfo.put("participantRole", jsonObjParticipantInfo);
			jsonObjParticipateRoleInfo.put("action", "set");
			jsonObjBody.put("chatSessionData", jsonObjParticipateRoleInfo);
		} 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());
		}
		return jsonObjBody;
	}
	
	/**
	 * Revoking admin is a POST like makeAdmin, not an HTTP DELETE; the body's action "delete"
	 * carries the intent.
	 */
	public boolean removeAdmin(Account account, ConversationObject convObj, final HttpConnListener httpListener) {
		Log.i(TAG, "removeAdmin : START");
		
		String url = buildChangeAdminStatusUrl(account, convObj);
		HttpJsonObjectRequest removeAdminRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_REMOVE_ADMIN, httpListener, account, convObj, null, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				removeAdminRequest.getSendIsComposingRequest(
					getRemoveAdminJsonBody(convObj).toString(),
					account.getSessionId(),
					account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Differs from getMakeAdminJsonBody only in the action value; the same first-participant
	 * precondition applies.
	 */
	private JSONObject getRemoveAdminJsonBody(ConversationObject convObj) {	
		JSONObject jsonObjParticipateRoleInfo = new JSONObject();
		JSONObject jsonObjBody = new JSONObject();
		try {           
			JSONObject jsonObjParticipantInfo = new JSONObject();        
			jsonObjParticipantInfo.put("address", convObj.getParticipantList().get(0));
			jsonObjParticipantInfo.put("role", "Administrator");
			jsonObjParticipateRoleInfo.put("participantRole", jsonObjParticipantInfo);
			jsonObjParticipateRoleInfo.put("action", "delete");
			jsonObjBody.put("chatSessionData", jsonObjParticipateRoleInfo);
		} 
		catch(JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " +e.toString());
		}
		return jsonObjBody;
	}
	
	/**
	 * Bot locations go through BotUtils.sendBotLocation with the URL. Otherwise the body from
	 * getSendLocationJSONBody is passed through SdkUtils.replaceBSFSWithFS and posted to the same
	 * URL as text messages.
	 */
	public boolean sendLocation(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "sendLocation ==>>: START");

		String url = buildSendMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendLocationRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.HTTP_SEND_LOCATION, httpListener,
				account, null, msgObj, (isUccas() || isConsumer()));

		if (msgObj.isBotMessage()) {
			return BotUtils.getInstance().sendBotLocation(account, msgObj, url, httpListener);
		} else {
			String locationMessage = SdkUtils.replaceBSFSWithFS(getSendLocationJSONBody(account, msgObj));
			MessageVolleyController.getInstance().addToMessageRequestQueue(sendLocationRequest
					.getSendMessageRequest(locationMessage, account.getSessionId(), account.getClientId(), account.getUserAgent()),
					SDKManager.getAppContext());
			return true;
		}
	}
	
	public boolean sendAdhocLocation(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "sendAdhocLocation ==>>: START");
		return false;
	}
	
	/**
	 * Message content is expected as "lat||||lon||||label". "51.5||||-0.12||||Home" gives the text
	 * "geo:51.5,-0.12;timestamp=T;label:Home", with ";crs=wgs84" after the longitude for
	 * consumers. Content without "||||" leaves all three parts empty. An InReplyTo link is added
	 * only when a quoted message id is set. A JSONException returns "".
	 */
	private String getSendLocationJSONBody(Account account, MsgObject msgObj) {
		JSONObject jsonObjSendLoc = new JSONObject();
		try {
			String gmtTimeStamp = SdkUtils.getGMT();
			String customContent = msgObj.getMessageContent();
			String latitude = "", longitude = "", locText = "";
			if(customContent != null && customContent.contains("||||")) {
				// The limit of -1 keeps trailing empty fields, so "1||||2||||" still yields three
				// parts with an empty label rather than two.
				String[] st = customContent.split("\\|\\|\\|\\|", -1);
				latitude = st[0];
				if(st.length > 1) {
					longitude = st[1];
				}
				if(st.length > 2) {
					locText = st[2];
				}
			}
			
			JSONObject jsonObjAttachment = new JSONObject();			
			jsonObjAttachment.put("contentType","application/vnd.gsma.rcspushlocation+xml");
			
			JSONObject jsonObjOutgoingMediaChat = new JSONObject();
			jsonObjOutgoingMediaChat.put("reportRequest", "Displayed");
			if (isConsumer()) {
				jsonObjOutgoingMediaChat.put("text", "geo:" + latitude + "," + longitude+";crs=wgs84;timestamp=" + gmtTimeStamp + ";label:" + locText);
			} else {
				jsonObjOutgoingMediaChat.put("text", "geo:" + latitude + "," + longitude+";timestamp=" + gmtTimeStamp + ";label:" + locText);
			}
			jsonObjOutgoingMediaChat.put("attachment", jsonObjAttachment);
			jsonObjOutgoingMediaChat.put("fromIMPU", msgObj.getOriginator());
			if (!TextUtils.isEmpty(msgObj.getQuotedMsgId())) {
				JSONObject jsonLink = new JSONObject();
				jsonLink.put("rel", "InReplyTo");
				jsonLink.put("href", buildInReplyToUrl(account, msgObj));
				jsonObjOutgoingMediaChat.put("link", jsonLink);
			}
			
			jsonObjSendLoc.put("outgoingMultimediaChatMessage", jsonObjOutgoingMediaChat);
		} catch (JSONException e) {
			Log.v(TAG, "e.printStackTrace(): " + e.toString());
			return "";
		}
		return jsonObjSendLoc.toString();
	}
	
	/**
	 * Uses the same "lat||||lon||||label" content format as getSendLocationJSONBody. The
	 * destination is the first participant, quoted as stored, and the sender address is "tel:"
	 * plus the originator with no "+", unlike the pager-mode body. The JSON is hand-built with
	 * quoteJson and then framed with the location XML.
	 */
	private String getSendSLMLocationJSONBody(MsgObject msgObj,String callbackUrl,String boundary) {	
		String customContent = msgObj.getMessageContent();
		String destination = msgObj.getParticipantList().get(0);
		String origin = msgObj.getOriginator();
		String latitude = "", longitude = "", locText = "";
		String jsnBody = null;
		if(customContent != null && customContent.contains("||||")) {
			String[] st = customContent.split("\\|\\|\\|\\|", -1);
			latitude = st[0];
			if(st.length > 1) {
				longitude = st[1];
			}
			if(st.length > 2) {
				locText = st[2];
			}
		}
		jsnBody = "{\"outboundMessageRequest\":{\"address\":[" + quoteJson(destination) + "],\"clientCorrelator\":" + quoteJson(UUID.randomUUID().toString()) + ",\"outboundMMSMessage\":{\"priority\":\"High\",\"subject\":\"\"},\"receiptRequest\":{\"callbackData\":\"12345\",\"notifyURL\":" + quoteJson(callbackUrl) + "},\"senderAddress\":" + quoteJson("tel:" + origin) + ",\"senderName\":\"\"}}";		
		return frameMultipartFormDataForLocation(jsnBody,boundary,latitude,longitude,locText,origin);
	}
	
	/**
	 * Has no bot branch, unlike sendMessage: every reply is posted through the message queue.
	 */
	public boolean sendMessageInReplyTo(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "sendMessageInReplyTo ==>>: START");
		String url = buildSendMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendMessageRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_SEND_MESSAGE_IN_REPLY_TO, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				sendMessageRequest.getSendMessageRequest(
						getSendMessageInReplyToJSONBody(account, msgObj),
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	public abstract String buildInReplyToUrl(Account account, MsgObject msgObj);
	
	/**
	 * Uses the same escaping loop as getSendMessageJSONBody, so any change to escaping must be
	 * made in both. This body adds a link with rel "InReplyTo", whose href comes from the
	 * subclass's buildInReplyToUrl, and has no fromIMPU field.
	 */
	private String getSendMessageInReplyToJSONBody(Account account, MsgObject chatMsgObj) {
		String msgText = "";
		char[] chars = chatMsgObj.getMessageContent().toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char ch : chars) {
			switch(ch) {
				case '\r':
				sb.append("\\r");
				break;
				case '\n':
				sb.append("\\n");
				break;
				case '"':
				sb.append("\\\"");
				break;
				case '\\':
				sb.append("\\\\");
				break;
				default:
				if (ch < 0x20) {
					sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
				break;
			}
		}
			msgText = sb.toString();
		return "{\"chatMessage\":{\"reportRequest\":\"Displayed\",\"text\":\"" +msgText+ "\",\"link\":{\"rel\": \"InReplyTo\", \"href\": \"" +buildInReplyToUrl(account, chatMsgObj)+ "\"}}}";
	}
	
	/**
	 * An edit sends the full message body from getSendMessageJSONBody with PUT to the edit URL;
	 * the server replaces the text rather than receiving a delta.
	 */
	public boolean editMessage(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "editMessage ==>>: START");
		String url = buildEditMessageUrl(account, msgObj);
		HttpJsonObjectRequest sendMessageRequest = new HttpJsonObjectRequest(Method.PUT, url, null, 
				Request.HTTP_EDIT_MSG, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				sendMessageRequest.getSendMessageRequest(
						getSendMessageJSONBody(msgObj),
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Deletes for all parties with a DELETE and no body; the subclass URL identifies the message.
	 */
	public boolean deleteMessageForEveryone(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "deleteMessageForEveryone ==>>: START");
		String url = buildDeleteMessageForEveryoneUrl(account, msgObj);
		HttpJsonObjectRequest sendMessageRequest = new HttpJsonObjectRequest(Method.DELETE, url, null, 
				Request.HTTP_DELETE_MSG_FOR_EVERYONE, httpListener, account, null, msgObj, (isUccas() || isConsumer()));
		MessageVolleyController.getInstance().addToMessageRequestQueue(
				sendMessageRequest.getDeleteMessageForEveryoneRequest(
						account.getSessionId(),
						account.getClientId(),
						account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Sends the message text as a base64 attachment inside a nested multipart body, with a JSON
	 * root part addressed to the first participant. The boundary is built as in sendSLMLocation
	 * and passed to both the framer and the request so they match.
	 */
	public boolean sendMessageToEmail(Account account, MsgObject msgObj, final HttpConnListener httpListener) {
		Log.i(TAG, "sendMessageToEmail ==>>: START");	
				
		String url = buildSendMessageToEmailUrl(account, msgObj);
		String boundary = ((UUID.randomUUID().toString().hashCode() + "")+ Math.random()).substring(2);	
		
		String textBody = getJsonDataForMessageToEmail(msgObj.getOriginator(), msgObj.getParticipantList().get(0), "", account.getWebSocketInfo().getCallbackURL());
		// String.getBytes() with no argument uses the platform default charset, which is UTF-8 on
		// Android.
		byte[] binary = SdkUtils.base64Encode(msgObj.getMessageContent().getBytes(), false);
		String textBase64Data = new String(binary);
		String multipartBody = frameMultipartFormDataForUploadTextToEmail(textBody, "", boundary, textBase64Data);
		HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Method.POST, url, null, 
				Request.HTTP_SEND_MESSAGE_TO_EMAIL, httpListener, account, null, msgObj, (isUccas() || isConsumer()));

		MessageVolleyController.getInstance().addToMessageRequestQueue(
				httpJsonObjectRequest.getSendMessageToEmailRequest( multipartBody, account.getSessionId(), account.getClientId(), 
						account.getUserAgent(), boundary), SDKManager.getAppContext());
		return true;
	}
	
	/**
	 * Gives
	 * {"outboundMessageRequest":{"address":[to],"clientCorrelator":...,"outboundMMSMessage":{"priority":"High","subject":...},"receiptRequest":{"callbackData":"12345","notifyURL":...},"senderAddress":"tel:"+originator,"senderName":""}}.
	 * Every variable value goes through quoteJson.
	 */
	private static String getJsonDataForMessageToEmail(String originator, String to, String subject, String callbackUrl) {
		StringBuffer sbJson = new StringBuffer();
		sbJson.append("{");
		sbJson.append("\"outboundMessageRequest\":{");
		sbJson.append("\"address\":[").append(quoteJson(to)).append("],");
		sbJson.append("\"clientCorrelator\":").append(quoteJson(UUID.randomUUID().toString())).append(",");
		sbJson.append("\"outboundMMSMessage\":{\"priority\":\"High\",\"subject\":").append(quoteJson(subject)).append("},");
		sbJson.append("\"receiptRequest\":{\"callbackData\":\"12345\",");
		sbJson.append("\"notifyURL\":").append(quoteJson(callbackUrl)).append("},");
		sbJson.append("\"senderAddress\":").append(quoteJson("tel:" + originator)).append(",");
		sbJson.append("\"senderName\":\"\"}}");
		return sbJson.toString();
	}
	
	/**
	 * The attachment part is built first because its length feeds the root part's Content-Length.
	 * The inner boundary is derived from the outer boundary's hash plus Math.random(), cut by two
	 * characters. The outer closing delimiter sits at the end of the second part, so appending it
	 * to the first part completes the body.
	 */
	private static String frameMultipartFormDataForUploadTextToEmail(String jsonStringData, String subject, String boundary,
			String textBase64Data){
		String sndBoundary = (boundary.hashCode() + "" + Math.random()).substring(2);
		StringBuffer secondPart = new StringBuffer();
		secondPart.append("--").append(boundary);
		secondPart.append("\r\nContent-Disposition: form-data; name=attachments");
		secondPart.append("\r\nContent-Type: multipart/mixed; boundary=\"").append(sndBoundary).append("\"");
		secondPart.append("\r\n\r\n--").append(sndBoundary);
		secondPart.append("\r\nContent-Disposition: attachment;");
		secondPart.append("\r\nContent-Type: text/plain;");
		secondPart.append("\r\nContent-Transfer-Encoding: base64");
		secondPart.append("\r\nContent-Length: ").append(textBase64Data.length());
		secondPart.append("\r\n\r\n").append(textBase64Data);
		secondPart.append("\r\n\r\n--").append(sndBoundary).append("--");
		secondPart.append("\r\n--").append(boundary).append("--");

		StringBuffer firstPart = new StringBuffer();
		firstPart.append("--").append(boundary);
		firstPart.append("\r\nContent-Disposition: form-data; name=root-fields");
		firstPart.append("\r\nContent-Type: application/json");
		firstPart.append("\r\nContent-Length: ").append(jsonStringData.length() + secondPart.length());
		firstPart.append("\r\n\r\n").append(jsonStringData);
		firstPart.append("\r\n\r\n");
		firstPart.append(secondPart);
		return firstPart.toString();
	}
	
	/**
	 * Same nesting as the email framer, with the location XML as the inner attachment; the inner
	 * Content-Length counts the XML's UTF-8 bytes.
	 */
	private static String frameMultipartFormDataForLocation(String jsnBody,String boundary,String latitude, String longitude, String text, String origin) {
		String locXML = getLocationXml(latitude,longitude,text,origin);
		String sndBoundary = (boundary.hashCode() + "" + Math.random()).substring(2);
		StringBuffer secondPart = new StringBuffer();
		secondPart.append("--").append(boundary);
		secondPart.append("\r\nContent-Disposition: form-data; name=attachments");
		secondPart.append("\r\nContent-Type: multipart/mixed; boundary=\"").append(sndBoundary).append("\"");
		secondPart.append("\r\n\r\n--").append(sndBoundary);
		secondPart.append("\r\nContent-Disposition: attachment;");
		secondPart.append("\r\nContent-Type: application/vnd.gsma.rcspushlocation+xml;");
		secondPart.append("\r\nContent-Length: ").append(locXML.getBytes(StandardCharsets.UTF_8).length);
		secondPart.append("\r\n\r\n").append(locXML);
		secondPart.append("\r\n\r\n--").append(sndBoundary).append("--");
		secondPart.append("\r\n--").append(boundary).append("--");
		StringBuffer firstPart = new StringBuffer();
		firstPart.append("--").append(boundary);
		firstPart.append("\r\nContent-Disposition: form-data; name=root-fields");
		firstPart.append("\r\nContent-Type: application/json");
		firstPart.append("\r\nContent-Length: ").append(jsnBody.length() + secondPart.length());
		firstPart.append("\r\n\r\n").append(jsnBody);
		firstPart.append("\r\n\r\n");
		firstPart.append(secondPart);
		return firstPart.toString();
	}
	
	/**
	 * Builds the location envelope with the entity "tel:" plus the origin. The position is written
	 * as "lat lon", space-separated, inside a circle of fixed radius 10. The timestamp comes from
	 * SdkUtils.getGMT at call time.
	 */
	private static String getLocationXml(String latitude, String longitude, String text, String origin) {
		String timeStamp = SdkUtils.getGMT();
		StringBuffer locationXml = new StringBuffer();
		locationXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rcsenvelope xmlns=\"urn:gsma:params:xml:ns:rcs:rcs:geolocation\""+
				" xmlns:rpid=\"urn:ietf:params:xml:ns:pidf:rpid\""+
				" xmlns:gp=\"urn:ietf:params:xml:ns:pidf:geopriv10\""+
				" xmlns:gml=\"http://www.opengis.net/gml\""+
				" xmlns:gs=\"http://www.opengis.net/pidflo/1.0\""+
				" entity=\"tel:"+origin+"\"> ");
		
		// TextUtils.htmlEncode escapes quotes, ampersands and angle brackets, so a label such as
		// `A "B" & C` cannot break the XML attribute; an empty or null label omits the attribute.
		if (!TextUtils.isEmpty(text)) {
			locationXml.append("<rcspushlocation id=\"a1233\" label=\"" + TextUtils.htmlEncode(text) + "\">");
		} else {
			locationXml.append("<rcspushlocation id=\"a1233\">");
		}
		
		locationXml.append("+<gp:geopriv> <gp:location-info> <gs:Circle srsName=\"urn:ogc:def:crs:EPSG::4326\"><gml:pos>"+latitude+" "+longitude+"</gml:pos>"+
				"<gs:radius uom=\"urn:ogc:def:uom:EPSG::9001\">10</gs:radius> </gs:Circle> </gp:location-info></gp:geopriv>"+
				" <timestamp>"+timeStamp+"</timestamp>"+
				" </rcspushlocation> </rcsenvelope>");
		return locationXml.toString();
	}
	
	public abstract String buildAcceptChatSessionSetupUrl(Account account, ConversationObject convObj);
	
	public abstract String buildSendIsComposingUrl(Account account, ConversationObject convObj);
	
	public abstract String buildNotifyMessageDeliveredStatusUrl(Account account, MsgObject msgObj, String receiver);
	
	public abstract String buildNotifyMessageReadStatusUrl(Account account, MsgObject msgObj, String receiver);
	
	public abstract String buildEditMessageUrl(Account account, MsgObject msgObj);
	
	public abstract String buildDeleteMessageForEveryoneUrl(Account account, MsgObject msgObj);
	
	public abstract String buildEmergencyChatSessionSetupUrl(Account account, String did, String text);
	
	public abstract String buildChatSessionSetupUrl(Account account, ConversationObject convObj);
		
	public abstract String buildAcceptGroupChatSessionSetupUrl(Account account, ConversationObject convObj);

	public abstract String buildGroupChatSetupUrl(Account account, ConversationObject convObj);

	public abstract String buildOpenGroupChatSetupUrl(Account account, ConversationObject convObj);

	public abstract String buildRejoinEmergencyChatSessionUrl(Account account, ConversationObject convObj);
	
	public abstract String buildRejoinOpenGroupChatUrl(Account account, ConversationObject convObj);

	public abstract String buildRemoveParticipantUrl(Account account, ConversationObject convObj, String uri);

	public abstract String buildLeaveFromChatSessionUrl(Account account, ConversationObject convObj);

	public abstract String buildGetCapabilitiesUrl(Account account, ConversationObject convObj);
	
	public abstract String buildIsSessionAvailableUrl(Account account, ConversationObject convObj);
	
	public abstract String buildGetChatSessionInfoUrl(Account account, ConversationObject convObj);

	public abstract String buildChangeAdminStatusUrl(Account account, ConversationObject convObj);
		
	public abstract String buildAddParticipantsToChatUrl(Account account, ConversationObject convObj);

	public abstract String buildUpdateGroupNameUrl(Account account, ConversationObject convObj);

	public abstract String buildUpdateGroupIconUrl(Account account, ConversationObject convObj);

	public abstract boolean isMultiId();
	
	/**
	 * Where both flags are tested, as in getCapabilitiesJsonBody, isUccas() is checked before
	 * isConsumer().
	 */
	public abstract boolean isUccas();
	
	public abstract boolean isConsumer();
	
	public abstract String buildSendMessageToEmailUrl(Account account, MsgObject msgObj);

	/**
	 * Expects {"requestError":{...}}; a missing requestError object or malformed text throws
	 * JSONException to the caller. Missing serviceException or link fields stay unset. Both
	 * sub-objects are attached even when absent from the response, so the result always has a
	 * ServiceException and a Link.
	 */
	public RequestError parseRequestError(String responseStr, Account account) throws JSONException {
		Log.i(TAG, "parseRequestError : START");
		JSONObject requestError = new JSONObject(responseStr);
		RequestError reqError = new RequestError();
		// ServiceException and Link are inner classes of RequestError, so they are created through
		// the reqError instance.
		RequestError.ServiceException serviceException = reqError.new ServiceException();
		RequestError.Link link = reqError.new Link();
		JSONObject jsonObj = requestError.getJSONObject("requestError");
		if(jsonObj.has("serviceException")) {
			JSONObject soapObj = jsonObj.getJSONObject("serviceException");
			if(soapObj.has("messageId"))
				serviceException.setMessageId(soapObj.getString("messageId"));
			if(soapObj.has("text"))
				serviceException.setText(soapObj.getString("text"));
			if(soapObj.has("variable"))
				serviceException.setVariable(soapObj.getString("variable"));
		}
		
		if(jsonObj.has("link")) {
			JSONObject linkObj = jsonObj.getJSONObject("link");
			if(linkObj.has("href")) 
				link.setHref(linkObj.getString("href"));
			if(linkObj.has("rel")) 
				link.setRel(linkObj.getString("rel"));
		}
		
		reqError.setServiceException(serviceException);
		reqError.setLink(link);
		
		Log.d(TAG, "parseRequestError : requestError " + reqError.toString());
		
		return reqError;
	}
	
	
	/**
	 * Compares the originator with each line id after both pass through
	 * SdkUtils.extractEmailFromUri, skipping null lines. The loop does not stop at a match, so the
	 * last matching line wins. Returns "" when there are no lines or no match.
	 */
	protected String getUccLineName(Account account, ConversationObject convObj) {
		String uccLineInfo = "";
		if((account.getLineInfos() != null) && (account.getLineInfos().size() > 0)) {
			for(int i=0; i<account.getLineInfos().size(); i++) {
				LineInfo currentLineInfo = account.getLineInfos().get(i);
				if(currentLineInfo != null) {
                    String preparedOriginatorId = SdkUtils.extractEmailFromUri(convObj.getOriginator());
                    String preparedLineId = SdkUtils.extractEmailFromUri(currentLineInfo.getLineId());
					Log.i(TAG, "getUccLineName : preparedOriginatorId: " +preparedOriginatorId+" , preparedLineId: " +preparedLineId);
					if((preparedOriginatorId != null) && (preparedLineId != null) && (preparedOriginatorId.equals(preparedLineId))) { 
						
						// A line with getIsCwl() true supplies its CWL name; any other matching
						// line supplies its given name.
						if(currentLineInfo.getIsCwl()) {
							uccLineInfo = currentLineInfo.getCwlName();
							Log.i(TAG, "getUccLineName : matched, grabbing currentLineInfo.getCwlName() uccLineInfo: " +uccLineInfo);
						} else {
							uccLineInfo = currentLineInfo.getGivenName();
							Log.i(TAG, "getUccLineName : matched, grabbing currentLineInfo.getGivenName() uccLineInfo: " +uccLineInfo);
						}
					}
				}
			}
		}
	
		return uccLineInfo;
	}
	
	
	/**
	 * Produces
	 * {"SDKAPI":...,"TenantID":...,"Date":...,"ResponseCode":...,"ResponseDescription":...}.
	 * TenantID is "" when the account or its profile is null, and a null description becomes "".
	 * For ("send", null, 400, null) it gives TenantID "", ResponseCode 400 and ResponseDescription
	 * "". Any exception is swallowed and the preset failure string is returned.
	 */
	public static String generateAPIErrorJson(String apiName, Account account, int errorCode, String errorDescription) {
		String jsnBody = "generateAPIErrorJson FAILED!";
		JSONObject jsonObjRoot = new JSONObject();
		try {
			jsonObjRoot.put("SDKAPI", apiName);
			if (account != null && account.getProfileInfo() != null) {
				jsonObjRoot.put("TenantID", account.getProfileInfo().getTenantId());
			} else {
				jsonObjRoot.put("TenantID", "");
			}
			jsonObjRoot.put("Date", SdkUtils.getGMT());
			jsonObjRoot.put("ResponseCode", errorCode);
			if (errorDescription == null) {
				errorDescription = "";
			}
			jsonObjRoot.put("ResponseDescription", errorDescription);
			jsnBody = jsonObjRoot.toString();
		}catch (Exception e) {
		}
		return jsnBody;
	}

}
