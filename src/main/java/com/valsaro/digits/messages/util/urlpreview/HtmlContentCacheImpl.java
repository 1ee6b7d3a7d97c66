/*
 * Keeps link previews in a private SharedPreferences file, one JSON string per message id stored
 * under the id's decimal text. addContent writes the preview fields plus the save time.
 * getHtmlContentForMessage parses them back, treats an entry without title, description and image
 * as a miss, and marks what it returns as successful. clear wipes every entry.
 */
package com.valsaro.digits.messages.util.urlpreview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlContentCacheImpl implements HtmlContentCache {

    private static final String TAG = "HtmlContentCache";
    private SharedPreferences prefs;

    public HtmlContentCacheImpl(Context context) {
        Log.d(TAG, "HtmlContentCacheImpl - onCreate()");
        // The file name is a fixed literal, so every instance of this class reads and clears the
        // same entries.
        prefs = context.getSharedPreferences("html_content_cache", context.MODE_PRIVATE);
    }

    @Override
    public void addContent(int uniqueMessageId, HtmlContent htmlContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", htmlContent.getTitle());
            jsonObject.put("description", htmlContent.getDescription());
            jsonObject.put("image", htmlContent.getImage());
            jsonObject.put("metaUrl", htmlContent.getMetaUrl());
            jsonObject.put("siteName", htmlContent.getSiteName());
            jsonObject.put("type", htmlContent.getType());
            jsonObject.put("url", htmlContent.getUrl());
            // Save time in epoch milliseconds; getHtmlContentForMessage restores it through
            // setCacheTimestamp.
            jsonObject.put("timestamp", System.currentTimeMillis());
            Log.d(TAG, "Save to cache: " + jsonObject.toString());
            // apply() updates memory at once and writes to disk in the background; saving again
            // for the same id replaces the earlier JSON.
            prefs.edit().putString(String.valueOf(uniqueMessageId), jsonObject.toString()).apply();
        } catch (JSONException e) {
            // On a JSON error nothing is written, so any earlier entry for this id stays in place.
            e.printStackTrace();
        }
    }


    @Override
    public HtmlContent getHtmlContentForMessage(int uniqueId) {
        String contentString = prefs.getString(String.valueOf(uniqueId), null);
        // No stored key for this id means a cache miss, reported as null.
        if(contentString == null) return null;
        HtmlContent htmlContent = new HtmlContent();
        try {
            JSONObject jsonObject = new JSONObject(contentString);
            Log.d(TAG, "Get from cache: " + jsonObject.toString());
            // null values are not stored, so absent keys are skipped
            if (jsonObject.has("title"))
                htmlContent.setTitle(jsonObject.getString("title"));
            if (jsonObject.has("description"))
                htmlContent.setDescription(jsonObject.getString("description"));
            if (jsonObject.has("image"))
                htmlContent.setImage(jsonObject.getString("image"));
            if (jsonObject.has("metaUrl"))
                htmlContent.setMetaUrl(jsonObject.getString("metaUrl"));
            if (jsonObject.has("siteName"))
                htmlContent.setSiteName(jsonObject.getString("siteName"));
            if (jsonObject.has("type"))
                htmlContent.setType(jsonObject.getString("type"));
            if (jsonObject.has("url"))
                htmlContent.setUrl(jsonObject.getString("url"));
            if (jsonObject.has("timestamp"))
                htmlContent.setCacheTimestamp(jsonObject.getLong("timestamp"));

        } catch (JSONException e) {
            // A corrupt entry keeps only the fields read before the error; if none of title,
            // description or image was read, the check below returns null.
            e.printStackTrace();
        }

        // return null if it does not have any data
        if (htmlContent.getImage() == null &&
                htmlContent.getDescription() == null &&
                htmlContent.getTitle() == null) {
            // Empty strings still count as data: an image-only preview stored with title "" and
            // description "" is returned.
            return null;
        }

        // Success is not part of the stored JSON, so it is restored here for each entry that
        // passes the check above.
        htmlContent.setSuccess(true);
        return htmlContent;
    }

    public void clear() {
        Log.d(TAG, "Delete HTML cache.");
        prefs.edit().clear().apply();
    }

}
