/*
 * Converts between the voicemail profile JSON and plain Java values, and builds the multipart text
 * for a greeting upload. The profile parser and the email and PIN builders all share the same
 * nesting, vvmserviceProfile, then attributes, then an attribute array of name/value pairs with
 * array values. A greeting upload reads the voice file, Base64-encodes it and wraps it with a JSON
 * metadata part in nested multipart sections whose boundaries come from RESTConstants. JSON errors
 * are caught and printed, so callers get partial or empty results rather than exceptions.
 */
package com.valsaro.digits.domain.dataaccess.httpvvmtranscript;

import android.util.Base64;

import com.valsaro.digits.util.FileLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPVMTranscriptJsonHandler {

    /**
     * Collects every string in the value array of each attribute named EmailAddress, matched
     * case-insensitively; any missing level yields an empty list. For example, an attribute array
     * holding one entry named emailaddress with value ["a@x","b@x"] returns [a@x, b@x].
     */
    public static ArrayList<String> parseGetVMTranscriptEmailAddressResponse(String jsonEmailAddresses) {
        ArrayList<String> arrEmail = new ArrayList<>();
        JSONObject jsonMainObject = null;
        try {
            jsonMainObject = new JSONObject(jsonEmailAddresses);
            JSONObject jsonMessageObject = null;
            if (jsonMainObject.has("vvmserviceProfile")) {
                jsonMessageObject = jsonMainObject.getJSONObject("vvmserviceProfile");
                if (jsonMessageObject != null) {
                    if (jsonMessageObject.has("attributes")) {
                        JSONObject attributesObject = jsonMessageObject.getJSONObject("attributes");
                        if (attributesObject != null) {
                            if (attributesObject.has("attribute")) {
                                JSONArray arrAttributes = attributesObject.getJSONArray("attribute");
                                if (arrAttributes != null) {
                                    for (int itemCount = 0; itemCount < arrAttributes.length(); itemCount++) {
                                        JSONObject objAttribute = arrAttributes.getJSONObject(itemCount);
                                        if (objAttribute != null) {
                                            if (objAttribute.has("name")) {
                                                if (objAttribute.getString("name").equalsIgnoreCase("EmailAddress")) {
                                                    if (objAttribute.has("value")) {
                                                        JSONArray arrValues = objAttribute.getJSONArray("value");
                                                        if (arrValues != null) {
                                                            for (int inner = 0; inner < arrValues.length(); inner++) {
                                                                String email = arrValues.getString(inner);
                                                                arrEmail.add(email);
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrEmail;
    }


    /**
     * Produces the nesting the parser reads, with one EmailAddress attribute whose value array
     * keeps the list's order; an empty list gives an empty value array. A null list throws
     * NullPointerException, which the JSONException handler does not catch.
     */
    public static String getUpdateVMTranscriptEmailAddressJson(ArrayList<String> emails) {
        JSONObject jsonMainObject = new JSONObject();
        try {

            JSONObject vvmserviceObject = new JSONObject();
            JSONObject attributesObject = new JSONObject();
            JSONArray arrAttribute = new JSONArray();
            JSONObject emailAttribute = new JSONObject();
            emailAttribute.put("name", "EmailAddress");
            JSONArray arrEmail = new JSONArray();
            Iterator<String> iterator = emails.iterator();

            while (iterator.hasNext()) {
                arrEmail.put(iterator.next());
            }

            emailAttribute.put("value", arrEmail);
            arrAttribute.put(emailAttribute);
            attributesObject.put("attribute", arrAttribute);

            vvmserviceObject.put("attributes", attributesObject);
            jsonMainObject.put("vvmserviceProfile", vvmserviceObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonMainObject.toString();
    }


    /**
     * Emits two attributes in a fixed order, PWD with the new PIN first, then OLD_PWD with the old
     * one, each wrapped in a one-element array.
     */
    public static String getUpdateVMTUIPinJson(String oldPin, String newPin) {
        JSONObject jsonMainObject = new JSONObject();
        try {

            JSONObject vvmserviceObject = new JSONObject();
            JSONObject attributesObject = new JSONObject();
            JSONArray arrAttribute = new JSONArray();

            JSONObject newPinAttribute = new JSONObject();
            newPinAttribute.put("name", "PWD");
            JSONArray newPinArray = new JSONArray();
            newPinArray.put(newPin);
            newPinAttribute.put("value", newPinArray);
            arrAttribute.put(newPinAttribute);
            JSONObject oldPinAttribute = new JSONObject();
            oldPinAttribute.put("name", "OLD_PWD");
            JSONArray oldPinArray = new JSONArray();
            oldPinArray.put(oldPin);
            oldPinAttribute.put("value", oldPinArray);
            arrAttribute.put(oldPinAttribute);

            attributesObject.put("attribute", arrAttribute);

            vvmserviceObject.put("attributes", attributesObject);
            jsonMainObject.put("vvmserviceProfile", vvmserviceObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonMainObject.toString();
    }


    /**
     * Builds the whole upload body as text, an outer multipart with a root-fields JSON part and an
     * attachments part that holds its own multipart/mixed section with the Base64 audio. Each part
     * is a header block, a blank line, then content, with CRLF line endings throughout. Closing
     * delimiters are appended even when reading the file fails.
     */
    public static String buildRequestForGreetingUpload(String voiceFilePath, String encodingType, int duration,
                                                       long date, String greetingType, String messageId,
                                                       String displayName, String greetingKind) {
        StringBuilder sb = new StringBuilder();
        sb.append("--" + RESTConstants.GREETING_UPLOAD_OUTER_BOUNDARY + "\r\n");
        sb.append("Content-Type: application/json\r\n");
        sb.append("Content-Disposition: form-data; name=\"root-fields\"\r\n");
        String jsonData = buildJsonRequestForVVGUpload(date, greetingType, duration, messageId);
        // This length is the character count of the JSON string.
        sb.append("Content-Length: " + jsonData.length() + "\r\n");
        sb.append("\r\n");
        sb.append(jsonData + "\r\n");
        sb.append("\r\n");
        sb.append("--" + RESTConstants.GREETING_UPLOAD_OUTER_BOUNDARY + "\r\n");
        sb.append("Content-Type: multipart/mixed;boundary=\"" + RESTConstants.GREETING_UPLOAD_INNER_BOUNDARY + "\"\r\n");
        sb.append("Content-Disposition: form-data; name=\"attachments\"\r\n");
        sb.append("\r\n");
        sb.append("--" + RESTConstants.GREETING_UPLOAD_INNER_BOUNDARY + "\r\n");

        // The file name is the quoted last path segment, so /sdcard/g1.amr gives "g1.amr" with its
        // quotes; a path with no slash, or one ending in a slash, keeps the unquoted default
        // greeting.amr.
        int slashIndex = voiceFilePath.lastIndexOf("/");
        String fileName = "greeting.amr";
        if (slashIndex != -1 && (slashIndex + 1) < voiceFilePath.length()) {
            fileName = "\"" + voiceFilePath.substring(slashIndex + 1) + "\"";
        }
        try {
            File f = new File(voiceFilePath);
            // A read failure jumps to the handlers below, so the attachment headers and data are
            // left out of the body entirely.
            byte[] fileData = loadFile(f);
            // Base64.DEFAULT inserts line breaks into the output, and the Content-Length written
            // below counts those characters too.
            String base64EncodedData = new String(Base64.encode(fileData, Base64.DEFAULT));

            sb.append("Content-Type: " + encodingType + "\r\n");
            // A name parameter is added only for a non-empty display name on a normal-greeting;
            // greetingKind is compared only after the display name check passes, so a null
            // greetingKind matters only in that case.
            if (displayName != null && !displayName.equals("") && greetingKind.equalsIgnoreCase("normal-greeting")) {
                displayName = "\"" + displayName + "\"";
                sb.append("Content-Disposition: attachment; filename=" + fileName + "; name=" + displayName + "\r\n");
            } else
                sb.append("Content-Disposition: attachment; filename=" + fileName + "\r\n");
            sb.append("Content-Transfer-Encoding: base64\r\n");
            sb.append("Content-Length: " + base64EncodedData.length() + "\r\n");
            sb.append("\r\n");
            sb.append(base64EncodedData);
            if (!f.exists()) {
                FileLogUtils.i("VMTranscHandler", " file does not exist");
            }
            FileLogUtils.i("VMTranscHandler", " restim file path :" + f.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("--" + RESTConstants.GREETING_UPLOAD_INNER_BOUNDARY + "--\r\n");
        sb.append("\r\n");
        sb.append("--" + RESTConstants.GREETING_UPLOAD_OUTER_BOUNDARY + "--");
        sb.append("\r\n");

        // The logged text includes the full Base64 audio.
        FileLogUtils.i("HTTPVMTransHandler", " Multipart Data :" + sb.toString());
        return sb.toString();
    }

    /**
     * Reads the whole file into an array sized from File.length(), looping because one read may
     * return fewer bytes than asked. Hitting end of stream before the array is full throws
     * IOException, and the finally block closes the stream on every path.
     */
    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {

        long length = file.length();
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "
                    + file.getName());
        }
        return bytes;
        } finally {
            is.close();
        }
    }

    /**
     * Wraps the attribute list with the Greetings folder path and a single \Seen flag under an
     * object key. If the attribute builder returns null, org.json's put with a null value leaves
     * the attributes key out.
     */
    private static String buildJsonRequestForVVGUpload(long date, String greetingType, int duration, String messageId) {
        JSONObject jsonMainObject = new JSONObject();
        JSONObject jsonObjectObject = new JSONObject();
        JSONObject jsonFlagsObject = new JSONObject();
        try {
            jsonObjectObject.put("parentFolderPath", RESTConstants.GREETING_FOLDER);
            jsonObjectObject.put("attributes", getJsonAttributesObjectForVVGUpload(date, greetingType, duration, messageId));
            JSONArray arrFlags = new JSONArray();
            arrFlags.put("\\Seen");
            jsonFlagsObject.put("flag", arrFlags);
            jsonObjectObject.put("flags", jsonFlagsObject);

            jsonMainObject.put("object", jsonObjectObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonMainObject.toString();
    }

    /**
     * Returns the five upload attributes in a fixed order, Date, Message-Id, MIME-Version,
     * X-CNS-Greeting-Type and Content-Duration, each value in a one-element array of strings; the
     * duration 15, for example, is sent as "15". Returns null if any put fails.
     */
    private static JSONObject getJsonAttributesObjectForVVGUpload(long date, String greetingType, int duration, String messageId) {
        JSONObject attributesObject = null;
        JSONArray arrAttribute = new JSONArray();
        JSONObject jsonDateObject = new JSONObject();
        JSONObject typeObject = new JSONObject();
        JSONObject messageIdObject = new JSONObject();
        JSONObject typeMIMEObject = new JSONObject();
        JSONObject durationObject = new JSONObject();
        try {

            jsonDateObject.put("name", "Date");
            JSONArray arrDate = new JSONArray();
            arrDate.put(getDate(date));
            jsonDateObject.put("value", arrDate);
            arrAttribute.put(jsonDateObject);


            messageIdObject.put("name", "Message-Id");
            JSONArray arrMessageId = new JSONArray();
            // The caller's message id gets a fixed domain suffix appended.
            arrMessageId.put(messageId + "@msg.example");
            messageIdObject.put("value", arrMessageId);
            arrAttribute.put(messageIdObject);

            typeMIMEObject.put("name", "MIME-Version");
            JSONArray arrMIME = new JSONArray();
            arrMIME.put("1.0");
            typeMIMEObject.put("value", arrMIME);
            arrAttribute.put(typeMIMEObject);


            typeObject.put("name", "X-CNS-Greeting-Type");
            JSONArray arrType = new JSONArray();
            arrType.put(greetingType);
            typeObject.put("value", arrType);
            arrAttribute.put(typeObject);

            durationObject.put("name", "Content-Duration");
            JSONArray arrDuration = new JSONArray();
            arrDuration.put(String.valueOf(duration));
            durationObject.put("value", arrDuration);
            arrAttribute.put(durationObject);

            attributesObject = new JSONObject();
            attributesObject.put("attribute", arrAttribute);
            FileLogUtils.i("HTTPVMTransHandler", "  json attrbutes " + attributesObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return attributesObject;

    }


    /**
     * Formats milliseconds since the epoch as UTC, for example 0 gives 1970-01-01T00:00:00Z; the
     * US locale keeps the digits ASCII whatever the device locale is.
     */
    private static String getDate(long milliSeconds) {
        Date date = new Date(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String strDate = sdf.format(date);
        return strDate;
    }

    /**
     * Turns escaped slashes back into plain ones, so a\/b becomes a/b; null is returned unchanged.
     */
    protected static String replaceBSFSWithFS(String strAddr) {
        String newAddr;
        if (strAddr != null) {
            newAddr = strAddr.replace("\\/", "/");
            return newAddr;
        } else return strAddr;
    }

}
