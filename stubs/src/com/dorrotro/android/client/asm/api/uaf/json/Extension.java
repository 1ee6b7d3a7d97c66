/*
 * Stand-in for the FIDO client SDK's UAF extension (com.dorrotro asm.api.uaf.json, not served): the
 * extension entry of a UAF message (id, data, fail_if_unknown), read and written with Gson.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;

    public Extension(String id, String data, boolean failIfUnknown) {
        this.id = id;
        this.data = data;
        this.fail_if_unknown = failIfUnknown;
    }
}
