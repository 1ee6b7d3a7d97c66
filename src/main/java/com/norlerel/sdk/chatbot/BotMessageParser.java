/*
 * Parses incoming A2P bot notifications into Android Bundles. The notifications arrive as MIME
 * multipart text with an embedded JSON notification. parseA2pMultimediaMessage cuts the JSON part
 * out with getRichCardMultipartSlice and builds the base Bundle with one of the two notification
 * readers. It then pulls rich card, suggestion chip or advertisement content from the same text
 * and stores it under fixed keys. Each slicing helper reads the boundary from the first
 * "boundary=" attribute and splits the whole text on it literally, so a nested multipart body is
 * reachable only by slicing it out and slicing it again.
 */
package com.norlerel.sdk.chatbot;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BotMessageParser {
    private final static String TAG = "[MaaP] " + BotUtils.class.getSimpleName();
    /**
     * Returns null unless the input is a multimediaChatMessageNotification carrying a rich card,
     * suggested chip list or advertisement list content type. After parsing starts, the Bundle built so far is returned,
     * even when a later step throws.
     */
    public static Bundle parseA2pMultimediaMessage(String input) {
        boolean isIncoming = input.contains("multimediaChatMessageNotification");
        if (isIncoming) {
            boolean isValid = input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_RICH_CARD)
                    || input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST)
                    || input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST)
                    || input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST_1);
            if (isValid) {
                // Takes the first part containing the notification key and trims it to the text
                // between its first '{' and last '}', which is then parsed as the JSON
                // notification.
                String response = getRichCardMultipartSlice(input, "multimediaChatMessageNotification", 0);
                Log.d(TAG, "multimediaChatMessageNotification slice: " + response);
                // Declared outside the try so the catch path can return whatever was assigned; it
                // stays null if the JSON parse or the notification reader throws first.
                Bundle data = null;
                try {
                    JSONObject idObject = new JSONObject(response);
                    // Branch order matters here. The combined rich-card-plus-chips case and the
                    // file-transfer chip case must be tested before the either-one branch below,
                    // which would otherwise also match those messages.
                    if (input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_RICH_CARD)
                            && input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST)) {
                        data = multimediaChatMessageNotification(idObject.getJSONObject("multimediaChatMessageNotification"));
                        // Index 1 skips the first part mentioning multipart/mixed and takes the
                        // second; if only one part matches, that part is returned instead. The
                        // part comes back whole rather than trimmed to braces, so its own
                        // boundary= attribute can be sliced again below.
                        String partInfo = getRichCardMultipartSlice(input, "multipart/mixed", 1);
                        if (partInfo.isEmpty()) {
                            Log.e(TAG, "missing multipart/mixed content type");
                            // Returning null here discards the Bundle already built from the
                            // notification.
                            return null;
                        }
                        // These slices use the boundary found inside partInfo, not the outer one.
                        response = getRichCardMultipartSlice(partInfo, BotUtils.CONTENT_TYPE_A2P_BOT_RICH_CARD, 0);
                        Log.d(TAG, "Rich Card slice: " + response);
                        String response2 = getRichCardMultipartSlice(partInfo, BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST, 0);
                        Log.d(TAG, "SuggestedChipList slice: " + response2);
                        data.putString("richCard", response);
                        data.putString("suggestedChipList", response2);
                    } else if (input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST)
                            && isHttpFtMessageNotification(idObject.getJSONObject("multimediaChatMessageNotification"))) {
                        data = multimediaFtMessageNotification(idObject.getJSONObject("multimediaChatMessageNotification"));
                        // Suggestions take priority; persistentMenu is read only when no part
                        // yields a suggestions slice.
                        response = getRichCardMultipartSlice(input, "suggestions", 0);
                        if (TextUtils.isEmpty(response)) {
                            response = getRichCardMultipartSlice(input, "persistentMenu", 0);
                        }
                        Log.d(TAG, "SuggestedChipList slice: " + response);
                        data.putString("suggestedChipList", response);
                    } else if (input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_RICH_CARD)
                            || input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_CHIP_LIST)) {
                        data = multimediaChatMessageNotification(idObject.getJSONObject("multimediaChatMessageNotification"));
                        // A generalPurposeCard part wins over chips. Suggestions are looked up and
                        // stored only when no card is found, so the Bundle carries at most one of
                        // richCard and suggestedChipList.
                        String richCardResponse = getRichCardMultipartSlice(input, "generalPurposeCard", 0);
                        String suggestions = "";
                        if (TextUtils.isEmpty(richCardResponse)) {
                            suggestions = getRichCardMultipartSlice(input, "suggestions", 0);
                            if (TextUtils.isEmpty(suggestions)) {
                                suggestions = getRichCardMultipartSlice(input, "persistentMenu", 0);
                            }
                        }
                        if (!TextUtils.isEmpty(richCardResponse)) {
                            Log.d(TAG, "Rich Card slice: " + richCardResponse);
                            data.putString("richCard", richCardResponse);
                        } else {
                            if (!TextUtils.isEmpty(suggestions)) {
                                Log.d(TAG, "SuggestedChipList slice: " + suggestions);
                                data.putString("suggestedChipList", suggestions);
                            }
                        }
                    } else if (input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST)
                            || input.contains(BotUtils.CONTENT_TYPE_A2P_BOT_SUGGESTED_ADVERTISEMENT_LIST_1)) {
                        data = multimediaChatMessageNotification(idObject.getJSONObject("multimediaChatMessageNotification"));
                        // Advertisement content is read line by line rather than as JSON. Lookup
                        // falls back from getMultipartSlice to getMultipartSliceInvisible, and
                        // from </div> to </script>. Each attempt returns a single text line, and
                        // an empty result leaves advertisementList unset.
                        String advertisementListResponse = getMultipartSlice(input, "</div>", 0);
                        if (TextUtils.isEmpty(advertisementListResponse)) {
                            advertisementListResponse = getMultipartSliceInvisible(input, "</div>", 0);
                            if (TextUtils.isEmpty(advertisementListResponse)) {
                                advertisementListResponse = getMultipartSliceInvisible(input, "</script>", 0);
                                if (TextUtils.isEmpty(advertisementListResponse)) {
                                    advertisementListResponse = getMultipartSliceInvisible(input, "</script>", 0);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(advertisementListResponse)) {
                            Log.d(TAG, "advertisement slice : " + advertisementListResponse);
                            data.putString("advertisementList", advertisementListResponse);
                        }
                    }

                    return data;
                } catch (Exception ex) {
                    // JSON errors, missing required keys in the readers, and a brace-less part in
                    // getRichCardMultipartSlice all end up here.
                    Log.e(TAG, "Exception at parseA2pMultimediaMessage(): " + ex.toString());
                    ex.printStackTrace();

                }
                return data;
            }
        }
        return null;
    }

    /**
     * Builds the base Bundle for chat notifications: resourceUrl, senderAddress, an optional
     * dateTime, and the message text under either geolocation or messageContent. Only the link
     * array is mandatory; getJSONArray throws JSONException when it is absent, and the caller
     * catches it.
     */
    private static Bundle multimediaChatMessageNotification(JSONObject triggerObj) throws Exception {
        String senderAddress = getString(triggerObj, "senderAddress");
        String dateTime = getString(triggerObj, "dateTime");
        String textMsg = "";
        boolean isGeolocation = false;
        if (triggerObj.has("message")) {
            JSONObject message = triggerObj.getJSONObject("message");
            textMsg = getString(message, "text");
            if(message.has("attachment")){
                JSONObject o = message.getJSONObject("attachment");
                String contentType = getString(o,"contentType");
                // Text counts as geolocation only for this exact push-location content type; the
                // comparison is case-sensitive.
                isGeolocation = (!TextUtils.isEmpty(contentType) &&
                        contentType.equals("application/vnd.gsma.rcspushlocation+xml"));
            }
        }

        JSONArray links = triggerObj.getJSONArray("link");
        // Maps each link's rel to its href. A repeated rel keeps the last href, and a link missing
        // either key throws.
        Map<String, String> linkRefs = new HashMap<>();
        for (int i = 0; i < links.length(); i++) {
            JSONObject linkObj = links.getJSONObject(i);
            String href = linkObj.getString("href");
            String rel = linkObj.getString("rel");
            linkRefs.put(rel, href);
        }

        // This is null when no link has this rel, and putString then stores a null value under
        // resourceUrl.
        String resourceUrl = linkRefs.get("IncomingMultimediaChatMessage");
        Bundle bundle = new Bundle();
        bundle.putString("resourceUrl", resourceUrl);
        bundle.putString("senderAddress", senderAddress);
        if (!TextUtils.isEmpty(dateTime)) {
            bundle.putString("dateTime", dateTime);
        }

        // Empty text adds neither the geolocation key nor the messageContent key.
        if (!TextUtils.isEmpty(textMsg)) {
            if(isGeolocation){
                bundle.putString("geolocation",textMsg);
            } else {
                bundle.putString("messageContent", textMsg);
            }
        }
        return bundle;
    }

    /**
     * Reads an HTTP file-transfer notification into a FileObject plus metadata. Unlike the chat
     * reader, message, attachment and attachment.link are required, and their absence throws. A
     * thumbnail is optional, but when present it must contain a link object.
     */
    private static Bundle multimediaFtMessageNotification(JSONObject triggerObj) throws Exception {
        String senderAddress = getString(triggerObj, "senderAddress");
        String dateTime = getString(triggerObj, "dateTime");

        JSONArray links = triggerObj.getJSONArray("link");
        Map<String, String> linkRefs = new HashMap<>();
        for (int i = 0; i < links.length(); i++) {
            JSONObject linkObj = links.getJSONObject(i);
            String href = linkObj.getString("href");
            String rel = linkObj.getString("rel");
            linkRefs.put(rel, href);
        }

        String resourceUrl = linkRefs.get("IncomingMultimediaChatMessage");

        JSONObject message = triggerObj.getJSONObject("message");
        JSONObject attachment = message.getJSONObject("attachment");

        String name = getString(attachment, "name");
        String contentType = getString(attachment, "contentType");
        // The size is kept as the raw string; getString gives an empty string when the key is
        // missing.
        String size = getString(attachment, "size");

        JSONObject link = attachment.getJSONObject("link");
        String contentUrl = getString(link, "href");

        FileObject fileObject = new FileObject(contentUrl,
                name,
                contentType,
                size);

        Bundle bundle = new Bundle();
        bundle.putParcelable("fileObject", fileObject);
        bundle.putString("resourceUrl", resourceUrl);
        bundle.putString("senderAddress", senderAddress);
        if(attachment.has("thumbnail")){
            JSONObject thumbnail = attachment.getJSONObject("thumbnail");
            String fileIcon = getString(thumbnail.getJSONObject("link"),"href");
            bundle.putString("fileIcon", fileIcon);
        }

        if (!TextUtils.isEmpty(dateTime)) {
            bundle.putString("dateTime", dateTime);
        }

        return bundle;
    }

    /**
     * Returns true when the attachment has the exact HTTP file-transfer content type, or otherwise
     * when attachment.link.href is non-empty. A different content type does not end the check. A
     * missing message, attachment, link or href gives false.
     */
    private static boolean isHttpFtMessageNotification(JSONObject triggerObject) throws Exception {
        if (triggerObject.has("message")) {
            JSONObject message = triggerObject.getJSONObject("message");
            if (message.has("attachment")) {
                JSONObject attachment = message.getJSONObject("attachment");
                if (attachment.has("contentType")) {
                    String value = getString(attachment, "contentType");
                    if (value.equals("application/vnd.gsma.rcs-ft-http+xml"))
                        return true;
                }
                if (attachment.has("link")) {
                    JSONObject link = attachment.getJSONObject("link");
                    if (link.has("href"))
                        return !TextUtils.isEmpty(getString(link, "href"));
                }
            }
        }
        return false;
    }

    /**
     * Find and extract a multipart slice from response, given lookup string and index
     *
     * @return String, slice extracted from the response. Empty string if no slice has been found
     */
    protected static String getMultipartSlice(String response, String lookupString, int index) {


        List<String> slice = new ArrayList<>();
        String boundary = "";
        String item = "";
        int posS, posE = -1;
        String lookup = "";

        // Boundary extraction assumes a quoted value: for boundary="b1" the start moves past the
        // opening quote and posE stops at the closing one, giving b1. The header line itself
        // contains the boundary, so the split below also cuts there.
        posS = response.indexOf("boundary=");
        if (posS != -1) {
            posS += "boundary=".length();
            posS += 1;          // ignore "
            posE = response.indexOf("\"", posS);
            if (posE != -1)
                boundary = response.substring(posS, posE);
        }
        Log.i(TAG, "getMultipartSlice posS:" + posS + ", posE:" + posE + ", boundary:" + boundary);

        if (TextUtils.isEmpty(boundary))
            return "";

        // Pattern.quote makes the boundary a literal, so characters such as '+' or '.' in it are
        // not read as regex syntax.
        String[] datas = response.split(Pattern.quote(boundary));
        if (datas.length == 0)
            return "";

        // Only the first part containing lookupString is examined; later parts are ignored even
        // when index is above zero. Escaped quotes are turned into plain quotes before the part is
        // split into lines.
        for (String data : datas) {
            if (data.contains(lookupString)) {
                lookup = data;
                lookup = lookup.replace("\\\"", "\"");
                break;
            }
        }
        Log.d(TAG, "getMultipartSlice lookup.content[" + lookup + "]");
        if (TextUtils.isEmpty(lookup))
            return "";

        item = "";
        // Splits the part into trimmed, non-blank lines and drops carriage returns. The loop stops
        // one character short, so the part's final character is never added to a line.
        for (int index2 = 0; index2 < lookup.length() - 1; index2++) {
            if (lookup.charAt(index2) == '\r')
                continue;
            if (lookup.charAt(index2) == '\n') {
                item = item.trim();
                if (!TextUtils.isEmpty(item)) {
                    slice.add(item);
                    item = "";
                }
            } else item += lookup.charAt(index2);
        }
        if (!TextUtils.isEmpty(item))
            slice.add(item);
        Log.i(TAG, "getMultipartSlice index:" + index + ", count:" + slice.size() + " lookup:" + lookupString);

        // Returns the match at position index, counting from zero. For example, with index 1 and
        // matching lines at positions 2 and 5, the first match decrements index to 0 and the line
        // at position 5 is returned.
        for (int i = 0; i < slice.size(); i++) {
            String entry = slice.get(i);
            if (entry.contains(lookupString)) {
                Log.i(TAG, "getMultipartSlice FOUND at " + i);
                if (index <= 0) {
                    return entry;
                }
                index--;
            }
        }
        Log.e(TAG, "getMultipartSlice not found");
        return "";
    }

    /**
     * Find and extract a multipart slice from response, given lookup string and index. This method is specific for Rich Cards
     *
     * @return String, slice extracted from the response. Empty string if no slice has been found
     */
    protected static String getRichCardMultipartSlice(String response, String lookupString, int index) {


        String boundary = "";
        String item = "";
        int posS, posE = -1;

        posS = response.indexOf("boundary=");
        if (posS != -1) {
            posS += "boundary=".length();
            posS += 1;          // ignore "
            posE = response.indexOf("\"", posS);
            if (posE != -1)
                boundary = response.substring(posS, posE);
        }
        Log.i(TAG, "getRichCardMultipartSlice posS:" + posS + ", posE:" + posE + ", boundary:" + boundary);

        if (TextUtils.isEmpty(boundary))
            return "";

        String[] datas = response.split(Pattern.quote(boundary));
        if (datas.length == 0) {
            return "";
        }

        // Unlike the line-based helpers, this picks whole parts. Each matching part is remembered
        // as the loop passes it, so an index beyond the number of matches falls back to the last
        // matching part: index 1 with a single match returns that match.
        for (String data : datas) {
            if (data.contains(lookupString)) {
                if (index <= 0) {
                    item = data;
                    break;
                }
                index--;
                item = data;
            }
        }
        if (TextUtils.isEmpty(item))
            return "";

        // multipart/mixed parts are returned whole so a caller can slice them again using their
        // own boundary.
        if (lookupString.equalsIgnoreCase("multipart/mixed")) {
            return item;
        }

        // Trims to the outermost braces. A part without '{' makes indexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        return item.substring(item.indexOf("{"), item.lastIndexOf("}") + 1);
    }

    /**
     * Find and extract a multipart slice from response, given lookup string and index. Also gets the invisible text specified after index
     *
     * @return String, slice extracted from the response. Empty string if no slice has been found
     */
    protected static String getMultipartSliceInvisible(String response, String lookupString, int index) {

        List<String> slice = new ArrayList<>();
        String boundary = "";
        String item = "";
        int posS, posE = -1;
        String lookup = "";

        posS = response.indexOf("boundary=");
        if (posS != -1) {
            posS += "boundary=".length();
            posS += 1;          // ignore "
            posE = response.indexOf("\"", posS);
            if (posE != -1)
                boundary = response.substring(posS, posE);
        }
        Log.i(TAG, "getMultipartSliceInvisible posS:" + posS + ", posE:" + posE + ", boundary:" + boundary);

        if (TextUtils.isEmpty(boundary))
            return "";

        String[] datas = response.split(Pattern.quote(boundary));
        if (datas == null || datas.length == 0)
            return "";

        // Lines are located and split exactly as in getMultipartSlice; only the final selection
        // below differs.
        for (String data : datas) {
            if (data.contains(lookupString)) {
                lookup = data;
                lookup = lookup.replace("\\\"", "\"");
                break;
            }
        }

        Log.d(TAG, "getMultipartSliceInvisible lookup.content[" + lookup + "]");

        if (TextUtils.isEmpty(lookup))
            return "";

        item = "";
        for (int index2 = 0; index2 < lookup.length() - 1; index2++) {
            if (lookup.charAt(index2) == '\r')
                continue;
            if (lookup.charAt(index2) == '\n') {
                item = item.trim();
                if (!TextUtils.isEmpty(item)) {
                    slice.add(item);
                    item = "";
                }
            } else item += lookup.charAt(index2);
        }
        if (!TextUtils.isEmpty(item))
            slice.add(item);

        Log.i(TAG, "getMultipartSliceInvisible index:" + index + ", count:" + slice.size() + " lookup:" + lookupString);

        // Once the first matching line is seen, flag makes every following line count toward index
        // whether or not it matches. So index 1 returns the line right after the first match,
        // while index 0 returns the first match as getMultipartSlice does.
        boolean flag = false;
        for (int i = 0; i < slice.size(); i++) {
            String entry = slice.get(i);

            if (flag || entry.contains(lookupString)) {
                if (entry.contains(lookupString)) {
                    Log.d(TAG, "getMultipartSliceInvisible FOUND at " + i);
                }
                if (index <= 0) {
                    return entry;
                }
                index--;
                flag = true;
            }
        }
        Log.i(TAG, "getMultipartSliceInvisible not found");

        return "";
    }

    /**
     * Read a string value from a JSON object
     *
     * @return String, the value of the given key. Empty string if it is missing or cannot be read
     */
    protected static String getString(JSONObject json, String name) {
        // Callers use equals and isEmpty on the result without null checks, which this
        // empty-string fallback allows.
        try {
            if (json.has(name)) {
                String value = json.getString(name);
                if (value != null)
                    return value;
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
