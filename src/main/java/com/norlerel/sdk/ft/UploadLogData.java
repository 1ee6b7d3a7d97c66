package com.norlerel.sdk.ft;

import java.util.LinkedHashMap;

/**
 * The log-upload request's JSON part, as the app hands it in (FTManager.uploadLogAPI's fileJson).
 * FTUtils.uploadLogAPI reads it with Gson and writes it back as the request part; as a map it
 * keeps every field the app sent, in its order.
 */
public class UploadLogData extends LinkedHashMap<String, Object> {
}
