/*
 * Attaches a serialized exception to a UAF-style JSON message as a "dorrotro.exception" extension
 * in its exts array. createExceptionExtension walks the cause chain into a linked list of cause
 * nodes and serializes it with Gson.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;

public class ExceptionEncoder {

    /**
     * Appends a dorrotro.exception extension to the message's exts, creating either one when
     * missing; a message that already has one is returned unchanged.
     */
    public static JsonObject addExceptionExtension(JsonObject message, Throwable cause) {
        if (null == message) {
            message = new JsonObject();
        }
        JsonArray exts = message.getAsJsonArray("exts");

        if (null == exts) {
            exts = new JsonArray();
        } else {
            // Each existing entry is parsed as an Extension so its id can be checked.
            for (JsonElement jsonElement : exts) {
                Extension ext = new Gson().fromJson(jsonElement, Extension.class);
                if (ext.id.equals("dorrotro.exception"))
                    return message;
            }

            // Removed so that the array, with the new entry appended, can be re-added under the
            // same key below.
            message.remove("exts");
        }
        JsonElement je = new Gson().toJsonTree(createExceptionExtension(cause), Extension.class);
        exts.add(je);
        message.add("exts", exts);

        return message;
    }


    public static Extension createExceptionExtension(Throwable t) {
        ExceptionDescriptor ed = new ExceptionDescriptor(t.getClass().getName(), t.getMessage());
        ExceptionCause cause = new ExceptionCause(t.getMessage());
        ed.cause = cause;
        // Example: with 12 nested causes, the loop links causes 1 to 10, stops with cause 11 still
        // pending, and appends a "...." marker.
        int nCausesToDump = 10;
        int nCause = 0;
        Throwable causeT = t.getCause();
        while (nCause < nCausesToDump && causeT != null) {
            cause.next = new ExceptionCause(causeT.getMessage());
            cause = cause.next;
            nCause++;
            causeT = causeT.getCause();
        }
        // A non-null causeT here means the chain was cut at the limit.
        if (causeT != null) {
            cause.next = new ExceptionCause("....");
        }

        String exceptionField = new Gson().toJson(ed, ExceptionDescriptor.class);
        return new Extension("dorrotro.exception", exceptionField, false);
    }

    static class ExceptionDescriptor {
        ExceptionCause cause;

        public ExceptionDescriptor(String name, String message) {

        }
    }

    static class ExceptionCause {
        ExceptionCause next;

        public ExceptionCause(String message) {

        }
    }
}
